package com.beldelia.json.cics;

import com.beldelia.json.internal.CicsSummaryElapsed;
import com.beldelia.json.internal.CicsSummaryEntry;
import com.beldelia.json.internal.Configuration;
import com.beldelia.smf.cics.monitoring.Dictionary;
import com.beldelia.smf.cics.monitoring.DictionaryEntry;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Contains CicsSummary for a single CICS transaction,
 * used internally for grouping transactions with the same name.
 *
 */
public class CicsTransactionGroup {
	
	private Configuration config;
	
	private Dictionary originalDictionary = null;
	
	/**
	 * add() is not synchronized, so the count uses an atomic increment.
	 */
	private AtomicInteger count = new AtomicInteger(0);
	
	/**
	 * Volatile, since add() reads it without the lock: set after originalDictionary, it makes
	 * that dictionary seen too.
	 */
	private volatile List<CicsSummaryEntry> entries = null;

	CicsTransactionGroup(Configuration config) {
		this.config = config;
	}

	/**
	 * add() tests entries without the lock. The test is repeated here under the lock so that only
	 * the first record builds the list, and only its dictionary is kept.
	 */
	private synchronized void buildEntryList(Configuration config, Dictionary dictionary) {
		// only build the list once
		if(entries == null) {
			// first record with this name, save its dictionary
			this.originalDictionary = dictionary;
			// initialize the list, then add field values
			List<CicsSummaryEntry> result = new ArrayList<>();
			// put elapsed first out of alphabetical order
			result.add(new CicsSummaryElapsed("elapsed"));
			for(DictionaryEntry entry : dictionary.entries()) {
				// alwaysInclude specifies <name>_<id> or just <name> to match
				boolean always = config.alwaysInclude(PerformanceRecord.class, entry.cmodhead()) ||
						config.alwaysInclude(PerformanceRecord.class,entry.cmodhead() + "_" + entry.entryId()); 
				boolean exclude = config.excludeName(PerformanceRecord.class, entry.cmodhead()) ||
						config.excludeName(PerformanceRecord.class,entry.cmodhead() + "_" + entry.entryId());
				// include if always included, or not excluded by name or group
				if(always || (!exclude && !config.excludeCicsGroup(entry.cmodname()))) {
					result.add(CicsSummaryEntry.forField(entry, config));
				}
			}
			this.entries = result;
		}
	}

	/**
	 * Add a performance record to the list.
	 * @param performanceRecord the performance record
	 */
	public void add(PerformanceRecord performanceRecord) {
		// The count goes up before the entries are updated, so a record is counted even if every
		// entry fails.
		count.incrementAndGet();
		if(entries == null) {
			buildEntryList(getConfig(), performanceRecord.getDictionary());
		}
		// Entries are told whether this record shares the first record's dictionary. The list
		// itself is never rebuilt for a different dictionary.
		boolean sameDictionary = performanceRecord.getDictionary().equals(this.originalDictionary);

		for(CicsSummaryEntry entry : entries) {
			try {
				entry.add(performanceRecord, sameDictionary);
			} catch(Exception e) {
				// A failure in one entry is recorded on that entry and does not stop the remaining
				// entries or the record.
				entry.addError(e.getMessage());
			}
		}
	}
	
	/**
	 * Get summary information for this transaction.
	 * 
	 * @return the summary list
	 */
	public synchronized List<CicsSummaryEntry> getSummary() {
		// The list is empty until the first record arrives. After that the live list is returned,
		// not a copy.
		return (entries == null) ? Collections.emptyList() : entries;
	}
	
	/**
	 * Get the number of transactions summarized in this instance.
	 * 
	 * @return the count
	 */
	public synchronized int getCount() {
		return this.count.get();
	}
	
	/**
	 * Get the configuration object used to control field inclusion, etc.
	 * 
	 * @return the config
	 */
	Configuration getConfig() {
		return config;
	}
}
