/*
 * Collects the distinct transaction numbers of a packed field as strings: a valid packed value
 * becomes its decimal digits, and otherwise the raw field text is kept.
 */
package com.beldelia.json.internal;

import com.beldelia.smf.cics.monitoring.DictionaryEntry;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;
import com.beldelia.smf.cics.monitoring.fields.PackedField;

public class CicsSummaryTranNum extends CicsSummaryStringSet {
	private PackedField f;

	public CicsSummaryTranNum(String name, PackedField field, DictionaryEntry dictionaryEntry) {
		super(name, null, dictionaryEntry);
		f = field;
	}

	@Override
	public synchronized void add(PerformanceRecord perflog, boolean fromSameDictionary) {
		DictionaryEntry e;
		if (fromSameDictionary) {
			e = this.getDictionaryEntry();
		}
		else {
			// Records from another dictionary resolve the entry for this field through their own
			// dictionary.
			e = perflog.getDictionary().getEntry(f);
		}

		if (perflog.isValidPacked(e)) {
			values.add(Long.toString(perflog.getPackedField(e)));
		}
		else {
			byte b = perflog.getFieldBytes(e)[0];
			if (b == 0x40 // EBCDIC (blank) or ASCII (@)
			|| b == 0x00	// unusual
			) {
				String tranNum = perflog.getFieldAsString(e);
				// The first character is dropped only when more text follows, so a one-character
				// field is kept whole.
				if (tranNum.length() > 1) {
					tranNum = tranNum.substring(1);
				}
				values.add(tranNum);
			}
			else {
				values.add(perflog.getFieldAsString(e));
			}
		}
		containsData = true;
	}
}
