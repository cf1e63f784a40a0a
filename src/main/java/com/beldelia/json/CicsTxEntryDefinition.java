package com.beldelia.json;

import com.beldelia.smf.cics.monitoring.DictionaryEntry;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;
import com.beldelia.smf.cics.monitoring.fields.Field;
import com.beldelia.smf.cics.monitoring.fields.MonitoringField;

import java.math.BigInteger;
import java.util.Locale;
import java.util.function.BiFunction;

/**
 * Definition of a CICS monitoring dictionary entry, used when writing
 * transaction data as JSON.
 * <p>
 * Special functions are provided for certain data, which is normalized or
 * formatted.
 */
final class CicsTxEntryDefinition {
	private String jsonName;
	private final String cmodName;
	private String ident;
	private String cmodHead;
	private final DictionaryEntry dictionaryEntry;
	private final MonitoringField field;
	private boolean alwaysInclude;
	private final BiFunction<PerformanceRecord, DictionaryEntry, Object> specialFunction;

	/**
	 * Name, ident and head come from the dictionary entry. The JSON name comes from the resolved
	 * field.
	 */
	CicsTxEntryDefinition(DictionaryEntry dictionaryEntry, boolean alwaysInclude) {
		this.cmodName = dictionaryEntry.cmodname();
		this.ident = dictionaryEntry.entryId();
		this.cmodHead = dictionaryEntry.cmodhead();
		this.dictionaryEntry = dictionaryEntry;

		// A field that Field.get knows by cmodname and ident takes precedence over the
		// dictionary's own field. Its name then drives jsonName and the special function.
		this.field = Field.get(cmodName, ident) != null ? Field.get(cmodName, ident) : dictionaryEntry.field();
		// Locale.ROOT keeps lower-casing independent of the default locale, so TRANNUM always
		// becomes trannum.
		this.jsonName = this.field.getName().toLowerCase(Locale.ROOT);
		this.alwaysInclude = alwaysInclude;

		specialFunction = getSpecialFunction(this.field);
	}

	/**
	 * Get a function that normalizes or formats some fields, to create a more
	 * meaningful JSON representation.
	 * 
	 * @param field the monitoring field
	 * @return the function, or null if the field needs no special handling
	 */
	private static BiFunction<PerformanceRecord, DictionaryEntry, Object> getSpecialFunction(MonitoringField field) {
		// Matches the field name as returned, not the lower-cased jsonName.
		switch (field.getName()) {
		case "RTYPE":
			return CicsTxEntryDefinition::rtypeValue;
		case "TERMINFO":
			return CicsTxEntryDefinition::terminfoValue;
		case "TRANFLAG":
		case "OTRANFLG":
			return CicsTxEntryDefinition::tranflagValue;
		case "TASKFLAG":
			return CicsTxEntryDefinition::taskflagValue;
		case "TRANNUM":
		case "OTRANNUM":
		case "PTTRANNO":
		case "PHTRANNO":
			return CicsTxEntryDefinition::trannumValue;
		case "NETUOWSX":
		case "TRNGRPID":
			return CicsTxEntryDefinition::hexValue;
		default:
			return null;
		}
	}

	CicsTxEntry verboseEntry(PerformanceRecord perf) {
		return new CicsTxEntry(cmodName, ident, cmodHead, getFieldValue(perf));
	}

	/**
	 * Any exception from reading or from a special function becomes the value as its message, so
	 * it is not thrown to the caller. The message itself may be null.
	 */
	Object getFieldValue(PerformanceRecord perf) {
		try {
			return (specialFunction == null) ? perf.getField(dictionaryEntry)
					: specialFunction.apply(perf, this.dictionaryEntry);
		} catch (Exception e) {
			// if the value can't be read, return the error message as the value
			return e.getMessage();
		}
	}

	/**
	 * Drops the first three characters. A string shorter than three throws, and getFieldValue
	 * turns that into the message.
	 */
	static Object rtypeValue(PerformanceRecord perf, DictionaryEntry dictionaryEntry) {
		return perf.getFieldAsString(dictionaryEntry).substring(3);
	}

	static Object terminfoValue(PerformanceRecord perf, DictionaryEntry dictionaryEntry) {
		// A zero count gives null instead of decoding the bytes.
		if (perf.getCountField(dictionaryEntry) == 0)
			return null;
		else
			return new CicsTermInfo(perf.getFieldBytes(dictionaryEntry));
	}

	static Object tranflagValue(PerformanceRecord perf, DictionaryEntry dictionaryEntry) {

		if (perf.getCountFieldAsBigInteger(dictionaryEntry).equals(BigInteger.ZERO)) {
			return null;
		} else
			return new CicsTranFlags(perf.getFieldBytes(dictionaryEntry));
	}

	/**
	 * No count check here. CicsTaskFlags throws unless the field is exactly four bytes, and that
	 * message becomes the value.
	 */
	static Object taskflagValue(PerformanceRecord perf, DictionaryEntry dictionaryEntry) {
		return new CicsTaskFlags(perf.getFieldBytes(dictionaryEntry));
	}

	static Object hexValue(PerformanceRecord perf, DictionaryEntry dictionaryEntry) {
		return perf.getFieldAsHex(dictionaryEntry);
	}

	/**
	 * A valid packed value wins. The raw bytes are inspected only when it is not valid packed.
	 */
	static Object trannumValue(PerformanceRecord txData, DictionaryEntry dictionaryEntry) {
		// return Packed value
		if (txData.isValidPacked(dictionaryEntry)) {
			return txData.getPackedField(dictionaryEntry);
		}

		// see if the first character in the field is the tran origin code (@ or
		// zero which gets
		// converted to space when interpreted as EBCDIC)
		byte first = txData.getFieldBytes(dictionaryEntry)[0];

		if (first != (byte) 0x40 && first != (byte) 0x00) {
			// if not, return unformatted string
			return txData.getFieldAsString(dictionaryEntry);
		}
		
		// Strip off the first byte and return the rest as a string
		String fieldAsString = txData.getFieldAsString(dictionaryEntry);
		// A one-character field is returned as is rather than stripped to empty.
		if (fieldAsString.length() > 1) {
			fieldAsString = fieldAsString.substring(1);
		}
		return fieldAsString;
	}

	String cmodName() {
		return cmodName;
	}

	String ident() {
		return ident;
	}

	String cmodHead() {
		return cmodHead;
	}

	DictionaryEntry getDictionaryEntry() {
		return this.dictionaryEntry;
	}

	MonitoringField getField() {
		return this.field;
	}

	boolean alwaysInclude() {
		return this.alwaysInclude;
	}

	String getJsonName() {
		return this.jsonName;
	}

}
