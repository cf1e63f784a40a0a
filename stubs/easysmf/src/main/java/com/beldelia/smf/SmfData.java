// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf;

import java.nio.charset.Charset;

/**
 * A piece of SMF data with readers for its big-endian unsigned numbers, EBCDIC text and packed
 * decimal.
 */
public class SmfData extends Data {
	private static final Charset EBCDIC = Charset.forName("IBM1047");

	private final byte[] data;

	public SmfData(byte[] data) {
		this.data = data;
	}

	@Override
	public byte[] getBytes() {
		return data;
	}

	protected long number(int offset, int length) {
		long value = 0;
		for (int i = offset; i < offset + length; i++) {
			value = (value << 8) | (data[i] & 0xff);
		}
		return value;
	}

	protected String text(int offset, int length) {
		return new String(data, offset, length, EBCDIC);
	}

	private int nibble(int offset, int index) {
		int b = data[offset + index / 2] & 0xff;
		return index % 2 == 0 ? b >> 4 : b & 0x0f;
	}

	/**
	 * Valid when every digit nibble is 0-9 and the last nibble, the sign, is A-F.
	 */
	protected boolean isPacked(int offset, int length) {
		int last = length * 2 - 1;
		for (int i = 0; i < last; i++) {
			if (nibble(offset, i) > 9) {
				return false;
			}
		}
		return nibble(offset, last) >= 0x0a;
	}

	/**
	 * Two digits a byte, the last nibble the sign: D minus, any other plus.
	 */
	protected long packed(int offset, int length) {
		if (!isPacked(offset, length)) {
			throw new IllegalArgumentException("Invalid packed decimal");
		}
		int last = length * 2 - 1;
		long value = 0;
		for (int i = 0; i < last; i++) {
			value = value * 10 + nibble(offset, i);
		}
		return nibble(offset, last) == 0x0d ? -value : value;
	}
}
