// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf.cics;

import com.beldelia.smf.SmfRecord;
import com.beldelia.smf.cics.monitoring.Dictionary;
import com.beldelia.smf.cics.monitoring.DictionaryEntry;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An SMF 110 subtype 1 (CICS monitoring) record. A dictionary record (class 1) becomes the
 * dictionary of its CICS instance for the performance records (class 3) read after it.
 */
public class Smf110Record extends SmfRecord {
	private static final Map<CicsInstanceId, Dictionary> dictionaries = new ConcurrentHashMap<>();

	private final List<PerformanceRecord> performanceRecords = new ArrayList<>();

	public Smf110Record(SmfRecord record) {
		super(record.getBytes());
		int product = (int) number(24, 4);
		CicsInstanceId instance = new CicsInstanceId(system(), text(product + 2, 8).stripTrailing());
		int first = (int) number(32, 4);
		int length = (int) number(36, 2);
		int count = (int) number(38, 2);
		long dataClass = number(product, 2);
		if (dataClass == 1) {
			List<DictionaryEntry> entries = new ArrayList<>();
			for (int offset = first; offset < first + count * length; offset += length) {
				entries.add(new DictionaryEntry(text(offset, 8).trim(), text(offset + 8, 1),
						(int) number(offset + 9, 2), (int) number(offset + 11, 2),
						(int) number(offset + 15, 2), text(offset + 17, 8).trim()));
			}
			dictionaries.put(instance, new Dictionary(entries));
		} else if (dataClass == 3) {
			Dictionary dictionary = dictionaries.get(instance);
			for (int offset = first; offset < first + count * length; offset += length) {
				performanceRecords.add(new PerformanceRecord(
						Arrays.copyOfRange(getBytes(), offset, offset + length), instance, dictionary));
			}
		}
	}

	public List<PerformanceRecord> performanceRecords() {
		return performanceRecords;
	}
}
