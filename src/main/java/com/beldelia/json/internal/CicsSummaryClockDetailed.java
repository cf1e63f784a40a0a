/*
 * Accumulates one clock field over many performance records and getValue returns the results as an
 * ordered map. It keeps the total, smallest and largest timer seconds, the summed counts and the
 * OR of the flags. add reads the clock through the dictionary entry when the record shares this
 * summary's dictionary, and by field otherwise.
 */
package com.beldelia.json.internal;

import com.beldelia.smf.cics.monitoring.CicsClock;
import com.beldelia.smf.cics.monitoring.DictionaryEntry;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;
import com.beldelia.smf.cics.monitoring.fields.ClockField;

import java.util.LinkedHashMap;
import java.util.Map;

public class CicsSummaryClockDetailed extends CicsSummaryEntry {
	private ClockField f;
	private double min = 0.0;
	private double max = 0.0;
	private double tot = 0.0;
	private int count = 0;
	private int flags = 0;

	public CicsSummaryClockDetailed(String name, ClockField field, DictionaryEntry dictionaryEntry) {
		super(name, dictionaryEntry);
		f = field;
	}

	@Override
	public synchronized void add(PerformanceRecord perflog, boolean fromSameDictionary) {
		CicsClock c = fromSameDictionary
				? perflog.getClockField(this.getDictionaryEntry())
				: perflog.getField(f);

		count += c.count();
		double t = c.timerSeconds();
		tot += t;
		// Until containsData is set, the first timer seeds both min and max, so the starting 0.0
		// never wins; timers 0.4 then 0.1 give min 0.1 and max 0.4.
		min = !containsData || t < min ? t : min;
		max = !containsData || t > max ? t : max;
		flags |= c.flags();
		containsData = true;
	}

	@Override
	public synchronized Object getValue(Configuration configuration) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("min", min);
		map.put("max", max);
		map.put("total", tot);
		map.put("count", count);
		// Flags are written only when some bit was set or the configuration asks for unset flags
		// as well.
		if (flags != 0 || configuration.includeUnsetFlags())
			map.put("flags", Hexadecimal.byteString[flags]);
		if (errors() != null) { map.put("errors", errors()); }
		return map;
	}

	public synchronized boolean isZero() {
		return tot == 0.0;
	}

	public ClockField getField() {
		return f;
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
	
	public int getFlags() {
		return flags;
	}
}
