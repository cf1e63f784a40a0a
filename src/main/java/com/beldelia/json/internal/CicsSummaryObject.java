/*
 * Fallback summary for fields with no specific handler: it only counts how many records were added
 * and reports that count.
 */
package com.beldelia.json.internal;

import com.beldelia.smf.cics.monitoring.DictionaryEntry;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;
import com.beldelia.smf.cics.monitoring.fields.MonitoringField;

import java.util.LinkedHashMap;
import java.util.Map;

public class CicsSummaryObject extends CicsSummaryEntry {
	private int count = 0;

	public CicsSummaryObject(String name, MonitoringField field, DictionaryEntry dictionaryEntry) {
		// The field is not stored because add never reads it.
		super(name, dictionaryEntry);
	}

	@Override
	public synchronized void add(PerformanceRecord perflog, boolean fromSameDictionary) {
		count += 1;
		containsData = true;
	}

	@Override
	public synchronized Object getValue(Configuration configuration) {
		// With no records added, the summary yields null rather than an entry count of zero.
		if (count == 0)
			return null;

		Map<String, Object> map = new LinkedHashMap<>();
		map.put("entries", count);
		if (errors() != null) { map.put("errors", errors()); }
		return map;
	}

	public int getCount() {
		return count;
	}
}
