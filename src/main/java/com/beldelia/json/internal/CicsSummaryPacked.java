/*
 * Sums a packed field over many performance records and tracks its smallest and largest value. It
 * reads through the dictionary entry when the record shares that dictionary, and by field
 * otherwise.
 */
package com.beldelia.json.internal;

import com.beldelia.smf.cics.monitoring.DictionaryEntry;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;
import com.beldelia.smf.cics.monitoring.fields.PackedField;

import java.util.LinkedHashMap;
import java.util.Map;

public class CicsSummaryPacked extends CicsSummaryEntry {
	private PackedField f;
	private long min = 0;
	private long max = 0;
	private long tot = 0;

	public CicsSummaryPacked(String name, PackedField field, DictionaryEntry dictionaryEntry) {
		super(name, dictionaryEntry);
		f = field;
	}

	@Override
	public synchronized void add(PerformanceRecord perflog, boolean fromSameDictionary) {
		long l = fromSameDictionary
				? perflog.getPackedField(this.getDictionaryEntry())
						: perflog.getField(f);
		tot += l;
		// The first add seeds min and max past their starting 0 by way of containsData.
		min = !containsData || l < min ? l : min;
		max = !containsData || l > max ? l : max;
		containsData = true;
	}

	@Override
	public synchronized Object getValue(Configuration configuration) {
		// A zero total returns null, so values that cancel out or are all zero look the same as no
		// data; for example, -3 and 3 give null.
		if (tot == 0)
			return null;

		Map<String, Object> map = new LinkedHashMap<>();
		map.put("min", min);
		map.put("max", max);
		map.put("total", tot);
		if (errors() != null) { map.put("errors", errors()); }
		return map;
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
