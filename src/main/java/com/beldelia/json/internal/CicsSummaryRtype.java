/*
 * Collects the distinct values of a byte-string field, trimmed at both ends so that padded
 * variants merge into one entry.
 */
package com.beldelia.json.internal;

import com.beldelia.smf.cics.monitoring.DictionaryEntry;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;
import com.beldelia.smf.cics.monitoring.fields.ByteStringField;

public class CicsSummaryRtype extends CicsSummaryStringSet {
	private ByteStringField f;

	public CicsSummaryRtype(String name, ByteStringField field, DictionaryEntry dictionaryEntry) {
		super(name, field, dictionaryEntry);
		f = field;
	}

	@Override
	public synchronized void add(PerformanceRecord perflog, boolean fromSameDictionary) {
		// Trimming before adding means "AB " and "AB" count as one value.
		values.add(fromSameDictionary
				? perflog.getByteStringField(this.getDictionaryEntry()).trim()
						: perflog.getField(f).trim());
		containsData = true;
	}
}
