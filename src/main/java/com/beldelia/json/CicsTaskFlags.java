package com.beldelia.json;

import com.beldelia.smf.SmfData;

/**
 * Wraps the four TASKFLAG bytes. Only bit 0x40 of the first byte is decoded.
 */
class CicsTaskFlags extends SmfData {

	
	CicsTaskFlags(byte[] flagBytes) {
		super(null);
		if (flagBytes.length != 4)
			throw new IllegalArgumentException("Expected 4 bytes of flags, got " + flagBytes.length);
		flags = new int[4];
		for (int i = 0; i < 4; i++)
		{
			// java bytes are signed, but we want to deal with unsigned values
			flags[i] = flagBytes[i] & 0xff;
		}
	}

	private int[] flags;

		private final int	CLOCK_ERROR			= 0x40;

	public boolean clockStartStopError()
	{
		return (flags[0] & CLOCK_ERROR) != 0;
	}

	
}
