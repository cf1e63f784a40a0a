// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf.cics.monitoring.fields;

/**
 * A clock (type S).
 */
public class ClockField extends MonitoringField {
	public ClockField(String name, String group, int id) {
		super(name, group, id);
	}
}
