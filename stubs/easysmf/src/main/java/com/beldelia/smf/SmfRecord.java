// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf;

import java.time.LocalDateTime;
import java.time.Year;

/**
 * An SMF record, its bytes starting with the RDW, and the fields of its header.
 */
public class SmfRecord extends SmfData {

	protected SmfRecord(byte[] data) {
		super(data);
	}

	public int recordType() {
		return (int) number(5, 1);
	}

	/**
	 * Zero when the header flag 0x40 says there is no subtype.
	 */
	public int subType() {
		return (number(4, 1) & 0x40) != 0 ? (int) number(22, 2) : 0;
	}

	public String system() {
		return text(14, 4).stripTrailing();
	}

	/**
	 * The date is packed 0cyydddF (c = 0: 19yy, c = 1: 20yy), the time hundredths of a second.
	 */
	public LocalDateTime smfDateTime() {
		long date = packed(10, 4);
		return Year.of(1900 + (int) (date / 1000)).atDay((int) (date % 1000)).atStartOfDay()
				.plusNanos(number(6, 4) * 10_000_000L);
	}
}
