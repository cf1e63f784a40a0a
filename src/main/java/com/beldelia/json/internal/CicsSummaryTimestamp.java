/*
 * Tracks the earliest and latest timestamp of one field across performance records, using a null
 * min and max as the no-data marker instead of containsData.
 */
package com.beldelia.json.internal;

import com.beldelia.smf.cics.monitoring.DictionaryEntry;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;
import com.beldelia.smf.cics.monitoring.fields.TimestampField;

import java.time.ZonedDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

public class CicsSummaryTimestamp extends CicsSummaryEntry {
	private TimestampField f;
	private ZonedDateTime min = null;
	private ZonedDateTime max = null;

	public CicsSummaryTimestamp(String name, TimestampField field, DictionaryEntry dictionaryEntry) {
		super(name, dictionaryEntry);
		f = field;
	}

	@Override
	public synchronized void add(PerformanceRecord perflog, boolean fromSameDictionary) {
		ZonedDateTime time = fromSameDictionary
				? perflog.getTimestampField(this.getDictionaryEntry())
						: perflog.getField(f);
		// A null min or max accepts the first timestamp outright, and later ones replace it only
		// when strictly earlier or later.
		min = min == null || time.isBefore(min) ? time : min;
		max = max == null || time.isAfter(max) ? time : max;
		containsData = true;
	}

	@Override
	public synchronized Object getValue(Configuration configuration) {
		// min is null exactly when nothing was added, so no data yields null.
		if (min == null)
			return null;

		Map<String, Object> map = new LinkedHashMap<>();
		map.put("min", min);
		map.put("max", max);
		if (errors() != null) { map.put("errors", errors()); }
		return map;
	}

	public ZonedDateTime getMin() {
		return min;
	}

	public ZonedDateTime getMax() {
		return max;
	}
}
