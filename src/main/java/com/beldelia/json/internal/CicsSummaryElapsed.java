/*
 * Counts performance records and sums their elapsed seconds, keeping the shortest and longest,
 * without consulting any dictionary entry.
 */
package com.beldelia.json.internal;

import com.beldelia.smf.cics.monitoring.PerformanceRecord;

import java.util.LinkedHashMap;
import java.util.Map;

public class CicsSummaryElapsed extends CicsSummaryEntry {
	private double min = 0.0;
	private double max = 0.0;
	private double tot = 0.0;
	private int count = 0;

	public CicsSummaryElapsed(String name) {
		// No dictionary entry is kept because add reads only the record's elapsed time and ignores
		// fromSameDictionary.
		super(name, null);
	}

	@Override
	public synchronized void add(PerformanceRecord perflog, boolean fromSameDictionary) {
		// count rises by one per record, so the total divided by count gives the mean elapsed
		// seconds.
		count += 1;
		double t = perflog.elapsedSeconds();
		tot += t;
		min = !containsData || t < min ? t : min;
		max = !containsData || t > max ? t : max;
		containsData = true;
	}

	@Override
	public synchronized Object getValue(Configuration configuration) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("min", min);
		map.put("max", max);
		map.put("total", tot);
		map.put("count", count);
		if (errors() != null) { map.put("errors", errors()); }
		return map;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getTotal() {
		return tot;
	}

	public int getCount() {
		return count;
	}
}
