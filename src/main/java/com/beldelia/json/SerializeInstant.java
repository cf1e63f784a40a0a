package com.beldelia.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DecimalFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Use custom serialization to write java.time.Instant as ISO 8601
 * timestamp string, or as seconds.fraction number
 * if epoch seconds are requested.
 */
final class SerializeInstant extends TypeAdapter<Instant> {
	
	private final boolean asEpochSeconds;

	SerializeInstant(boolean asEpochSeconds) {
		this.asEpochSeconds = asEpochSeconds;
	}
	
	private static ThreadLocal<DecimalFormat> secondFormat = ThreadLocal.withInitial(
			() -> new DecimalFormat("0"));
	
	private static ThreadLocal<DecimalFormat> fractionFormat = ThreadLocal.withInitial(
			() -> new DecimalFormat("000000000"));
	
	@Override
	public void write(JsonWriter out, Instant value) throws IOException {
		if(value == null) {
			out.nullValue();
			return;
		}
		if(asEpochSeconds) {
			out.value(getNumber(value));
		} else {
			// ISO_INSTANT writes UTC with a trailing Z.
			out.value(value.atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_INSTANT));
		}
	}

	@Override
	public Instant read(JsonReader in) throws IOException {
		throw new UnsupportedOperationException();
	}
	
	
	public static Number getNumber(final Instant src) {
		// output as a number representing the timestamp
		// seconds.fraction
		return new Number() {
			private static final long serialVersionUID = 8228502183576598224L;
			
			private final Instant value = src;
			
			public long longValue() {
				return value.getEpochSecond();
			}
			
			public int intValue() {
				// The narrowing cast keeps only the low 32 bits of the epoch seconds.
				return (int)value.getEpochSecond();
			}
			
			public float floatValue() {
				double seconds = value.getEpochSecond();
				double fraction = value.getNano()/1e9;
				// A float has a 24-bit significand. Around 1.7e9 seconds its spacing is 128
				// seconds, so the fraction is lost.
				return (float) (seconds + fraction);
			}
			
			public double doubleValue() {
				double seconds = value.getEpochSecond();
				double fraction = value.getNano()/1e9;
				return seconds + fraction;
			}
			
			public String toString() {
				long wholeSeconds = value.getEpochSecond();
				long nanos = value.getNano();
				// Before 1970 the nanoseconds still count forward from a lower second, so -2 s and
				// 500,000,000 ns is written as "-1.5".
				if (wholeSeconds < 0 && nanos > 0) {
					wholeSeconds++;
					nanos = 1_000_000_000 - nanos;
				}
				String seconds = (value.getEpochSecond() < 0 ? "-" : "") + secondFormat.get().format(Math.abs(wholeSeconds));
				String fraction = fractionFormat.get().format(nanos).replaceAll("0+$", "");
				// Trailing zeros are trimmed, so 12 s and 250,000,000 ns gives "12.25", and 12 s
				// alone gives "12".
				return fraction.isEmpty() ? seconds : seconds+"."+fraction;
			}
		};
	}
}
