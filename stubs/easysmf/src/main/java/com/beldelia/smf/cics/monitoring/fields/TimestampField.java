// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf.cics.monitoring.fields;

/**
 * A timestamp (type T).
 */
public class TimestampField extends MonitoringField {
	public TimestampField(String name, String group, int id) {
		super(name, group, id);
	}
}
