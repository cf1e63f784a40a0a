/*
 * Gson adapter that writes Double values as JSON numbers whose text comes from per-thread
 * formatters rather than Double.toString. write wraps each value in a Number whose toString does
 * the formatting, because JsonWriter writes a Number's string form. Reading throws.
 */
package com.beldelia.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class SerializeDouble extends TypeAdapter<Double> {

    /**
     * Null means the format is chosen by magnitude; otherwise it is an index into
     * specificformatter, so it must be a valid index there.
     */
    Integer places;
    
    public SerializeDouble(Integer places) {
        this.places = places;
    }
    /**
     * Static and per thread: each thread lazily gets its own DoubleFormats, so formatter objects
     * are never shared between threads.
     */
    private static ThreadLocal<DoubleFormats> formats = ThreadLocal.withInitial(DoubleFormats::new);

    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(getNumber(value, places));
        }
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        throw new UnsupportedOperationException();
    }


    public static Number getNumber(Double src, Integer places) {

        // The numeric accessors delegate to the wrapped Double; only toString differs.
        return new Number() {
            private static final long serialVersionUID = 2625490446066543734L;

            private final Double value = src;

            @Override
            public long longValue() {
                return value.longValue();
            }

            @Override
            public int intValue() {
                return value.intValue();
            }

            @Override
            public float floatValue() {
                return value.floatValue();
            }

            @Override
            public double doubleValue() {
                return value;
            }

            @Override
            public String toString() {
                DoubleFormats myFormats = formats.get();
                if (places != null) {
                    return myFormats.specificformatter[places].format(value);
                } else {
                    // NaN fails every comparison and falls through to Double.toString; so does
                    // 2e13, which is above the 1e13 limit and comes out as 2.0E13.
                    double absValue = Math.abs(value.doubleValue());
                    // Small path: the loop returns at the first threshold the value reaches, so
                    // the thresholds must descend, and the range check guarantees that the last
                    // one matches.
                    if (absValue < 1.0 &&
                            absValue >= myFormats.smallThresholds[myFormats.smallThresholds.length-1]) {
                        for (int i=0;i<myFormats.smallThresholds.length;i++) {
                            if (absValue >= myFormats.smallThresholds[i]) {
                                return myFormats.smallformatter[i].format(value);
                            }
                        }
                    } else if (absValue <1e13 && absValue >=myFormats.largeThresholds[0]) {
                        // Large path: returns using the first threshold at or above the value; if
                        // none of them is that high, the value falls through to the default text.
                        for (int i=0;i<myFormats.largeThresholds.length;i++) {
                            if (absValue <= myFormats.largeThresholds[i]) {
                                return myFormats.largeformatter[i].format(value);
                            }
                        }
                    }

                     // fallback to default toString behaviour
                     return value.toString();
                }

            }
        };
    }

}
