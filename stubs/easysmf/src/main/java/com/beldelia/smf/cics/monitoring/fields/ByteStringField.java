// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf.cics.monitoring.fields;

/**
 * Text (type C).
 */
public class ByteStringField extends MonitoringField {
	public ByteStringField(String name, String group, int id) {
		super(name, group, id);
	}
}
