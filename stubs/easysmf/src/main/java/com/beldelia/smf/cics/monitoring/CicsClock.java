// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf.cics.monitoring;

import com.beldelia.smf.SmfData;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

/**
 * A 12-byte CICS clock: 8 bytes timer in units of 1/4096 microsecond, 1 byte flags, 3 bytes count.
 */
public class CicsClock extends SmfData {

	public CicsClock(byte[] data) {
		super(data);
	}

	public Duration timer() {
		return Duration.of(number(0, 8) >>> 12, ChronoUnit.MICROS);
	}

	public double timerSeconds() {
		return (number(0, 8) >>> 12) / 1e6;
	}

	public int flags() {
		return (int) number(8, 1);
	}

	public int count() {
		return (int) number(9, 3);
	}
}
