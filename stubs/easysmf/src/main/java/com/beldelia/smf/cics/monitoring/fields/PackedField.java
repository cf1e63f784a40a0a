// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf.cics.monitoring.fields;

/**
 * Packed decimal (type P).
 */
public class PackedField extends MonitoringField {
	public PackedField(String name, String group, int id) {
		super(name, group, id);
	}
}
