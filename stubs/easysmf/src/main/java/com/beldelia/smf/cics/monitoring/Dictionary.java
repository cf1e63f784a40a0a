// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf.cics.monitoring;

import com.beldelia.smf.cics.monitoring.fields.MonitoringField;

import java.util.List;

/**
 * The fields of one CICS instance's performance records, from its dictionary record.
 */
public class Dictionary {
	private final List<DictionaryEntry> entries;

	public Dictionary(List<DictionaryEntry> entries) {
		this.entries = entries;
	}

	public List<DictionaryEntry> entries() {
		return entries;
	}

	/**
	 * The entry for that field, or null.
	 */
	public DictionaryEntry getEntry(MonitoringField field) {
		for (DictionaryEntry entry : entries) {
			if (entry.field().equals(field)) {
				return entry;
			}
		}
		return null;
	}
}
