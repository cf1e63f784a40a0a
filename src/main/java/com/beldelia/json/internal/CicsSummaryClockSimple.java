/*
 * Keeps the total, smallest and largest timer seconds of one clock field over many performance
 * records and reports them as an ordered map. It does not track the counts and flags that the
 * detailed variant keeps.
 */
package com.beldelia.json.internal;

import com.beldelia.smf.cics.monitoring.CicsClock;
import com.beldelia.smf.cics.monitoring.DictionaryEntry;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;
import com.beldelia.smf.cics.monitoring.fields.ClockField;

import java.util.LinkedHashMap;
import java.util.Map;

public class CicsSummaryClockSimple extends CicsSummaryEntry {
	private ClockField f;
	private double min = 0.0;
	private double max = 0.0;
	private double tot = 0.0;

	public CicsSummaryClockSimple(String name, ClockField field, DictionaryEntry dictionaryEntry) {
		super(name, dictionaryEntry);
		f = field;
	}

	@Override
	public synchronized void add(PerformanceRecord perflog, boolean fromSameDictionary) {
		CicsClock c = fromSameDictionary
				? perflog.getClockField(this.getDictionaryEntry())
				: perflog.getField(f);

		double t = c.timerSeconds();
		tot += t;
		// The first add seeds min and max whatever their starting 0.0, and before any add all
		// three report 0.0.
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
		if (errors() != null) { map.put("errors", errors()); }
		return map;
	}

	/**
	 * True when the summed seconds are exactly zero, which also holds before any add.
	 */
	public synchronized boolean isZero() {
		return tot == 0.0;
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
}
