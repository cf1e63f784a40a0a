// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf.cics.monitoring;

import com.beldelia.smf.FieldNotPresentException;
import com.beldelia.smf.NotAvailableException;
import com.beldelia.smf.SmfData;
import com.beldelia.smf.cics.CicsInstanceId;
import com.beldelia.smf.cics.monitoring.fields.ByteStringField;
import com.beldelia.smf.cics.monitoring.fields.ClockField;
import com.beldelia.smf.cics.monitoring.fields.CountField;
import com.beldelia.smf.cics.monitoring.fields.Field;
import com.beldelia.smf.cics.monitoring.fields.MonitoringField;
import com.beldelia.smf.cics.monitoring.fields.MultiCountField;
import com.beldelia.smf.cics.monitoring.fields.PackedField;
import com.beldelia.smf.cics.monitoring.fields.TimestampField;

import java.math.BigInteger;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

/**
 * One CICS performance record, read through the dictionary of its CICS instance. A field's bytes
 * are the dictionary entry's length at its offset.
 */
public class PerformanceRecord extends SmfData {
	private static final ZonedDateTime EPOCH = ZonedDateTime.of(1900, 1, 1, 0, 0, 0, 0, ZoneOffset.UTC);

	private final CicsInstanceId cicsInstanceId;
	private final Dictionary dictionary;

	public PerformanceRecord(byte[] data, CicsInstanceId cicsInstanceId, Dictionary dictionary) {
		super(data);
		this.cicsInstanceId = cicsInstanceId;
		this.dictionary = dictionary;
	}

	public Dictionary getDictionary() {
		return dictionary;
	}

	public CicsInstanceId getCicsInstanceId() {
		return cicsInstanceId;
	}

	/**
	 * STOP minus START.
	 */
	public double elapsedSeconds() {
		return Duration.between(getField(Field.START), getField(Field.STOP)).toNanos() / 1e9;
	}

	/**
	 * The value by the field's type: CicsClock, Long (BigInteger past 8 bytes, a list of them for a
	 * MultiCountField), String, Long for packed, or ZonedDateTime.
	 */
	public Object getField(DictionaryEntry entry) {
		MonitoringField field = entry.field();
		if (field instanceof ClockField) {
			return getClockField(entry);
		} else if (field instanceof MultiCountField) {
			List<BigInteger> values = new ArrayList<>();
			byte[] bytes = getFieldBytes(entry);
			for (int i = 0; i < bytes.length; i += 8) {
				values.add(new BigInteger(1, Arrays.copyOfRange(bytes, i, i + 8)));
			}
			return values;
		} else if (field instanceof CountField) {
			return entry.length() > 8 ? getCountFieldAsBigInteger(entry) : (Object) getCountField(entry);
		} else if (field instanceof PackedField) {
			return getPackedField(entry);
		} else if (field instanceof TimestampField) {
			return getTimestampField(entry);
		}
		return getByteStringField(entry);
	}

	public CicsClock getField(ClockField field) {
		return getClockField(entry(field));
	}

	public long getField(CountField field) {
		return getCountField(entry(field));
	}

	public long getField(PackedField field) {
		return getPackedField(entry(field));
	}

	public String getField(ByteStringField field) {
		return getByteStringField(entry(field));
	}

	public ZonedDateTime getField(TimestampField field) {
		return getTimestampField(entry(field));
	}

	public CicsClock getClockField(DictionaryEntry entry) {
		return new CicsClock(getFieldBytes(entry));
	}

	public long getCountField(DictionaryEntry entry) {
		check();
		return number(entry.offset(), entry.length());
	}

	public BigInteger getCountFieldAsBigInteger(DictionaryEntry entry) {
		return new BigInteger(1, getFieldBytes(entry));
	}

	public long getPackedField(DictionaryEntry entry) {
		check();
		return packed(entry.offset(), entry.length());
	}

	public boolean isValidPacked(DictionaryEntry entry) {
		check();
		return isPacked(entry.offset(), entry.length());
	}

	/**
	 * The text without its trailing blanks.
	 */
	public String getByteStringField(DictionaryEntry entry) {
		return getFieldAsString(entry).stripTrailing();
	}

	public ZonedDateTime getTimestampField(DictionaryEntry entry) {
		check();
		return EPOCH.plus(number(entry.offset(), 8) >>> 12, ChronoUnit.MICROS);
	}

	/**
	 * The text with every character, trailing blanks included.
	 */
	public String getFieldAsString(DictionaryEntry entry) {
		check();
		return text(entry.offset(), entry.length());
	}

	public byte[] getFieldBytes(DictionaryEntry entry) {
		check();
		return Arrays.copyOfRange(getBytes(), entry.offset(), entry.offset() + entry.length());
	}

	/**
	 * Two upper-case hex digits a byte.
	 */
	public String getFieldAsHex(DictionaryEntry entry) {
		return HexFormat.of().withUpperCase().formatHex(getFieldBytes(entry));
	}

	public String getFieldAsHex(MonitoringField field) {
		return getFieldAsHex(entry(field));
	}

	private void check() {
		if (dictionary == null) {
			throw new NotAvailableException("No dictionary for " + cicsInstanceId);
		}
	}

	private DictionaryEntry entry(MonitoringField field) {
		check();
		DictionaryEntry entry = dictionary.getEntry(field);
		if (entry == null) {
			throw new FieldNotPresentException(field.getName());
		}
		return entry;
	}
}
