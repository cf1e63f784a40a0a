/*
 * Checks the plain-notation number output. With a place count, a value is padded to exactly that
 * many decimals; with null, the test expects plain notation where toString would use an exponent,
 * except at the extremes.
 */
package com.beldelia.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NumberFormatTest {

    @Test
    void doublesWithPlacesInPlainNotationOrAsToString() {
        assertEquals("1.500", new SerializeDouble(3).toJson(1.5));
        assertEquals("0.1", new SerializeDouble(null).toJson(0.1));
        // Double.toString writes 1.25e-5 with an exponent, but here it must come out plain.
        assertEquals("0.0000125", new SerializeDouble(null).toJson(1.25e-5));
        assertEquals("-123456789.25", new SerializeDouble(null).toJson(-123456789.25));
        assertEquals("2.5", new SerializeDouble(null).toJson(2.5));
        // The test expects 1e13 and 1e-12 to keep toString notation.
        assertEquals("1.0E13", new SerializeDouble(null).toJson(1e13));
        assertEquals("1.0E-12", new SerializeDouble(null).toJson(1e-12));
    }

    @Test
    void floatsWithPlacesInPlainNotationOrAsToString() {
        assertEquals("0.30", new SerializeFloat(2).toJson(0.3f));
        // The float's own shortest digits give 0.1, not the longer digits of its double value.
        assertEquals("0.1", new SerializeFloat(null).toJson(0.1f));
        assertEquals("0.000015", new SerializeFloat(null).toJson(1.5e-5f));
        assertEquals("2.5", new SerializeFloat(null).toJson(2.5f));
        assertEquals("1.0E-12", new SerializeFloat(null).toJson(1e-12f));
    }
}
