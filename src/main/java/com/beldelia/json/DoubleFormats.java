package com.beldelia.json;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * One thread's formatters for {@link SerializeDouble}; DecimalFormat is not thread-safe. They
 * write plain notation with a '.' separator and no grouping, and only the digits a double's
 * shortest form has, so 0.1 stays 0.1.
 */
final class DoubleFormats {

    /** The most decimal places that can be asked for. */
    static final int MAX_PLACES = 17;
    /** Significant decimal digits of a double. */
    private static final int DIGITS = 17;

    /** Exactly n decimal places, indexed by n. */
    final DecimalFormat[] specificformatter = new DecimalFormat[MAX_PLACES + 1];

    /**
     * Descending: smallformatter[i] writes the values from smallThresholds[i] up to the threshold
     * before it (1 for the first), which Double.toString writes with an exponent below 1e-3.
     */
    final double[] smallThresholds = {1e-1, 1e-2, 1e-3, 1e-4, 1e-5, 1e-6, 1e-7, 1e-8, 1e-9, 1e-10};
    final DecimalFormat[] smallformatter = new DecimalFormat[smallThresholds.length];

    /**
     * Ascending, from 1e7 where Double.toString turns to an exponent: largeformatter[i] writes the
     * values above the threshold before it up to largeThresholds[i].
     */
    final double[] largeThresholds = {1e7, 1e8, 1e9, 1e10, 1e11, 1e12, 1e13};
    final DecimalFormat[] largeformatter = new DecimalFormat[largeThresholds.length];

    DoubleFormats() {
        for (int i = 0; i < specificformatter.length; i++) {
            specificformatter[i] = plain(i, i);
        }
        // A value below 10^-i has i zeros after the point before its significant digits.
        for (int i = 0; i < smallformatter.length; i++) {
            smallformatter[i] = plain(0, i + DIGITS);
        }
        // A value up to 10^(7+i) has up to 7+i digits before the point.
        for (int i = 0; i < largeformatter.length; i++) {
            largeformatter[i] = plain(0, DIGITS - 7 - i);
        }
    }

    /**
     * A plain-notation format with at least min and at most max decimal places.
     */
    static DecimalFormat plain(int min, int max) {
        DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ROOT));
        format.setMinimumFractionDigits(min);
        format.setMaximumFractionDigits(max);
        return format;
    }
}
