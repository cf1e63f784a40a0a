/*
 * Base for per-field summaries of performance records: each subclass folds records in through add
 * and renders its totals through getValue. Subclasses share a capped error set and a containsData
 * flag that they use to seed min and max. forField picks the subclass for a dictionary entry first
 * from its field name, then from its field type, and the clock-detail setting chooses between the
 * two clock summaries.
 */
package com.beldelia.json.internal;

import com.beldelia.smf.cics.monitoring.DictionaryEntry;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;
import com.beldelia.smf.cics.monitoring.fields.ByteStringField;
import com.beldelia.smf.cics.monitoring.fields.ClockField;
import com.beldelia.smf.cics.monitoring.fields.CountField;
import com.beldelia.smf.cics.monitoring.fields.Field;
import com.beldelia.smf.cics.monitoring.fields.MonitoringField;
import com.beldelia.smf.cics.monitoring.fields.PackedField;
import com.beldelia.smf.cics.monitoring.fields.TimestampField;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public abstract class CicsSummaryEntry {
	private final DictionaryEntry entry;
	private final String name;
	/**
	 * Stays null until the first addError, so callers check errors() for null before writing an
	 * errors entry.
	 */
	private Set<String> errors = null;
	// transient: excluded from serialization
	protected transient boolean containsData = false;

	public abstract Object getValue(Configuration configuration);
	public abstract void add(PerformanceRecord perflog, boolean fromSameDictionary);
	
	protected CicsSummaryEntry(String cicsSummaryEntryName, DictionaryEntry dictionaryEntry) {
		name = cicsSummaryEntryName;
		entry = dictionaryEntry;
	}

	public synchronized void addError(String error) {
		if (errors == null) { errors = new LinkedHashSet<>(); }
		// Keeps at most three distinct messages, then adds a single "more..." marker; messages A,
		// B, C, D and E leave A, B, C and more..., because a size of 4 blocks any further
		// additions.
		if (errors.size() < 3) { errors.add(error); }
		else if (errors.size() == 3 && !errors.contains(error)) { errors.add("more..."); }
	}

	public synchronized Set<String> errors() {
		return errors;
	}

	public String getName() {
		return name;
	}

	public static CicsSummaryEntry forField(DictionaryEntry entry, Configuration configuration) {
		// The field registered for this module name and entry id takes precedence, and the entry's
		// own field is used only when none is registered.
		MonitoringField f = Field.get(entry.cmodname(), entry.entryId());
		if (f == null) f = entry.field();

		// The output name is lower-cased with the root locale, while the switch below matches the
		// original upper-case name.
		String name = f.getName().toLowerCase(Locale.ROOT);
		switch(f.getName()) {
		// Named fields get fixed summaries; each case casts entry.field(), so a field of another
		// type throws ClassCastException.
		case "RTYPE":		return new CicsSummaryRtype(name, (ByteStringField)entry.field(), entry);
		case "TERMINFO":	return new CicsSummaryHex(name, (CountField)entry.field(), entry);
		case "TASKFLAG":	return new CicsSummaryHex(name, (CountField)entry.field(), entry);
		case "TRANFLAG":	return new CicsSummaryHex(name, (CountField)entry.field(), entry);
		case "OTRANFLG":	return new CicsSummaryHex(name, (CountField)entry.field(), entry);
		case "NETUOWSX":	return new CicsSummaryHex(name, (CountField)entry.field(), entry);
		case "TRNGRPID":	return new CicsSummaryHex(name, (CountField)entry.field(), entry);
		case "TRANNUM":		return new CicsSummaryTranNum(name, (PackedField)entry.field(), entry);
		case "OTRANNUM":	return new CicsSummaryTranNum(name, (PackedField)entry.field(), entry);
		case "PTTRANNO":	return new CicsSummaryTranNum(name, (PackedField)entry.field(), entry);
		case "PHTRANNO":	return new CicsSummaryTranNum(name, (PackedField)entry.field(), entry);
		default:
			if (entry.field() instanceof CountField) {
				return new CicsSummaryCountStats(name, (CountField)entry.field(), entry);
			}
			else if (entry.field() instanceof ClockField) {
				if (configuration.cicsClockDetail()) {
					return new CicsSummaryClockDetailed(name, (ClockField)entry.field(), entry);
				}
				else {
					return new CicsSummaryClockSimple(name, (ClockField)entry.field(), entry);
				}
			}
			else if (entry.field() instanceof ByteStringField) {
				return new CicsSummaryStringSet(name, (ByteStringField)entry.field(), entry);
			}
			else if (entry.field() instanceof TimestampField) {
				return new CicsSummaryTimestamp(name, (TimestampField)entry.field(), entry);
			}
			else if (entry.field() instanceof PackedField) {
				return new CicsSummaryPacked(name, (PackedField)entry.field(), entry);
			}
			else {
				return new CicsSummaryObject(name, entry.field(), entry);
			}
		}
	}

	protected DictionaryEntry getDictionaryEntry() {
		return entry;
	}
}
