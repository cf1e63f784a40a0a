// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf.cics.monitoring.fields;

/**
 * A count of several 8-byte values.
 */
public class MultiCountField extends CountField {
	public MultiCountField(String name, String group, int id) {
		super(name, group, id);
	}
}
