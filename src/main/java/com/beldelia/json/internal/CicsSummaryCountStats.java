/*
 * Sums a count field over many performance records and tracks its smallest and largest single
 * value. Each value is read through this summary's dictionary entry when the record shares that
 * dictionary, and by field otherwise.
 */
package com.beldelia.json.internal;

import com.beldelia.smf.cics.monitoring.DictionaryEntry;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;
import com.beldelia.smf.cics.monitoring.fields.CountField;

import java.util.LinkedHashMap;
import java.util.Map;

public class CicsSummaryCountStats extends CicsSummaryEntry {
	private CountField f;
	private long min = 0;
	private long max = 0;
	private long tot = 0;

	public CicsSummaryCountStats(String name, CountField field, DictionaryEntry dictionaryEntry) {
		super(name, dictionaryEntry);
		f = field;
	}

	@Override
	public synchronized void add(PerformanceRecord perflog, boolean fromSameDictionary) {
		long l = fromSameDictionary
				? perflog.getCountField(this.getDictionaryEntry())
				: perflog.getField(f);
		tot += l;
		// containsData gates the comparison so the first value sets both min and max; counts 5, 2
		// and 9 give min 2, max 9 and total 16.
		min = !containsData || l < min ? l : min;
		max = !containsData || l > max ? l : max;
		containsData = true;
	}

	@Override
	public synchronized Object getValue(Configuration configuration) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("min", min);
		map.put("max", max);
		map.put("total", tot);
		if (errors() != null) { map.put("errors", errors()); }
		return map;
	}

	public synchronized boolean isZero() {
		return tot == 0;
	}

	public long getMin() {
		return min;
	}

	public long getMax() {
		return max;
	}

	public long getTotal() {
		return tot;
	}
}
