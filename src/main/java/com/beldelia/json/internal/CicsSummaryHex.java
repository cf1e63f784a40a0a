/*
 * Collects the distinct hexadecimal renderings of a count field, each prefixed with 0x, reusing
 * the string-set summary's value set.
 */
package com.beldelia.json.internal;

import com.beldelia.smf.cics.monitoring.DictionaryEntry;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;
import com.beldelia.smf.cics.monitoring.fields.CountField;

public class CicsSummaryHex extends CicsSummaryStringSet {
	private CountField f;

	public CicsSummaryHex(String name, CountField field, DictionaryEntry dictionaryEntry) {
		// No byte-string field is passed up, since add reads the count field itself.
		super(name, null, dictionaryEntry);
		f = field;
	}

	@Override
	public synchronized void add(PerformanceRecord perflog, boolean fromSameDictionary) {
		values.add("0x" + (fromSameDictionary
				? perflog.getFieldAsHex(this.getDictionaryEntry())
						: perflog.getFieldAsHex(f)));
		containsData = true;
	}
}
