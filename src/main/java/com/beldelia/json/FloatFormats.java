package com.beldelia.json;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * One thread's formatters for {@link SerializeFloat}, in plain notation like
 * {@link DoubleFormats}, from the float's own shortest digits, so 0.1f is 0.1 and not the
 * 0.10000000149 of its double value.
 */
final class FloatFormats {

    /** Significant decimal digits of a float. */
    private static final int DIGITS = 9;

    /** Exactly n decimal places, indexed by n. */
    final Formatter[] specificformatter = new Formatter[DoubleFormats.MAX_PLACES + 1];

    /**
     * Descending: formatter[i] writes the values from thresholds[i] up to the threshold before it
     * (1 for the first), which Float.toString writes with an exponent below 1e-3.
     */
    final float[] thresholds = {1e-1f, 1e-2f, 1e-3f, 1e-4f, 1e-5f, 1e-6f, 1e-7f, 1e-8f, 1e-9f, 1e-10f};
    final Formatter[] formatter = new Formatter[thresholds.length];

    FloatFormats() {
        for (int i = 0; i < specificformatter.length; i++) {
            specificformatter[i] = new Formatter(DoubleFormats.plain(i, i));
        }
        for (int i = 0; i < formatter.length; i++) {
            formatter[i] = new Formatter(DoubleFormats.plain(0, i + DIGITS));
        }
    }

    /**
     * Formats a Float from the digits of Float.toString.
     */
    static final class Formatter {
        private final DecimalFormat format;

        Formatter(DecimalFormat format) {
            this.format = format;
        }

        String format(Float value) {
            return format.format(new BigDecimal(value.toString()));
        }
    }
}
