package com.beldelia.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Use custom serialization to format floats as specific number of decimal places if requested,
 * or as few as possible.
 */
final class SerializeFloat extends TypeAdapter<Float> {
	Integer places;
	
	public SerializeFloat(Integer places) {
		this.places = places;
	}

	private static ThreadLocal<FloatFormats> formats = ThreadLocal.withInitial(FloatFormats::new);

	@Override
	public void write(JsonWriter out, Float value) throws IOException {
		if(value == null) {
			out.nullValue();
			return;
		}
		// JsonWriter writes the Number's toString(), so the formatting in getNumber decides the
		// JSON text.
		out.value(getNumber(value, this.places));
	}

	@Override
	public Float read(JsonReader in) throws IOException {
		throw new UnsupportedOperationException();
	}
	
	public static Number getNumber(final Float src, final Integer places) {
		return new Number() {
			// Number is Serializable, so the anonymous subclass declares its own serialVersionUID.
			private static final long serialVersionUID = 2625490446066543734L;
			
			private final Float value = src;
			
			public long longValue() {
				// The narrowing casts truncate toward zero; they do not round.
				return (long)value.floatValue();
			}
			
			public int intValue() {
				return (int)value.floatValue();
			}
			
			public float floatValue() {
				return value.floatValue();
			}
			
			public double doubleValue() {
				return value.floatValue();
			}
			
			public String toString() {
				// use a different set of formatters, to avoid thread collision
				FloatFormats myFormats = formats.get();
				//Use specific number of places if requested
				if(places != null) {
					// places indexes the formatter array directly, so a negative value or one past
					// the array's end throws ArrayIndexOutOfBoundsException.
					return myFormats.specificformatter[places.intValue()].format(value);
				}
				// get absolute value so that thresholds make sense
				float absValue = Math.abs(value);
				// Values of 1 or more, and values below the last threshold (including zero), fall
				// back to Float.toString.
				if(absValue >= 1f || absValue < myFormats.thresholds[myFormats.thresholds.length-1]) {
					return value.toString();
				}
				// The first threshold in array order that the value reaches picks the formatter at
				// the same index, so thresholds and formatter must be parallel arrays.
				for(int i = 0; i < myFormats.thresholds.length; i++) {
					if(absValue >= myFormats.thresholds[i]) {
						return myFormats.formatter[i].format(value);
					}
				}
				return value.toString();
			}
		};
	}
}
