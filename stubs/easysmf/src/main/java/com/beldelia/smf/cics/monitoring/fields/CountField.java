// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf.cics.monitoring.fields;

/**
 * A count (type A).
 */
public class CountField extends MonitoringField {
	public CountField(String name, String group, int id) {
		super(name, group, id);
	}
}
