package com.beldelia.json.internal;

/**
 * Hexadecimal text for byte values.
 */
public final class Hexadecimal {

    /**
     * The two-digit upper-case hex string of each byte value, "00" to "FF", indexed by the
     * unsigned value.
     */
    public static final String[] byteString = new String[256];

    static {
        for (int i = 0; i < byteString.length; i++) {
            byteString[i] = String.format("%02X", i);
        }
    }

    private Hexadecimal() {
    }
}
