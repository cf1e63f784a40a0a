/*
 * Records the distinct values of a byte-string field in a hash set and reports them under
 * "values". Subclasses override add to feed other field kinds into the same set.
 */
package com.beldelia.json.internal;

import com.beldelia.smf.cics.monitoring.DictionaryEntry;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;
import com.beldelia.smf.cics.monitoring.fields.ByteStringField;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CicsSummaryStringSet extends CicsSummaryEntry {
	private ByteStringField f;

	/**
	 * Protected so subclasses can add to it directly; a hash set drops duplicates and keeps no
	 * insertion order.
	 */
	protected Set<String> values = new HashSet<>();

	public CicsSummaryStringSet(String name, ByteStringField field, DictionaryEntry dictionaryEntry) {
		super(name, dictionaryEntry);
		f = field;
	}

	@Override
	public synchronized void add(PerformanceRecord perflog, boolean fromSameDictionary) {
		values.add(fromSameDictionary
				? perflog.getByteStringField(this.getDictionaryEntry())
						: perflog.getField(f));
		containsData = true;
	}

	@Override
	public synchronized Map<String, Object> getValue(Configuration configuration) {
		Map<String, Object> map = new LinkedHashMap<>();
		// The map holds this same set, not a copy, so later adds show through in a map that was
		// already returned.
		map.put("values", values);
		if (errors() != null) { map.put("errors", errors()); }
		return map;
	}

	synchronized public boolean remove(String value) {
		return values.remove(value);
	}

	synchronized public boolean contains(String value) {
		return values.contains(value);
	}

	synchronized public int size() {
		return values.size();
	}

	public Set<String> getValues() {
		return values;
	}
}
