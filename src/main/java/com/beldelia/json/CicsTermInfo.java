/*
 * Decodes a 4-byte terminal information field into readable strings, one byte per accessor: byte 0
 * is the nature, byte 1 the session type, byte 2 the access method and byte 3 the device type.
 * Zero codes give null, and codes without a name fall back to their entry in
 * Hexadecimal.byteString.
 */
package com.beldelia.json;

import com.beldelia.json.internal.Hexadecimal;
import com.beldelia.smf.SmfData;

class CicsTermInfo extends SmfData {

	CicsTermInfo(byte[] flagBytes) {
		super(null);
		// Any length other than 4 throws IllegalArgumentException, so the accessors can index
		// flags[0] to flags[3] without checks; a null array throws NullPointerException here.
		if (flagBytes.length != 4)
			throw new IllegalArgumentException("Expected 4 bytes of flags, got " + flagBytes.length);
		flags = new int[4];
		// Masking keeps each value in 0..255, so the byteString lookups never get a negative
		// index: for example, byte 0xF5 (-11) becomes 245.
		for (int i = 0; i < 4; i++)
		{
			// java bytes are signed, but we want to deal with unsigned values
			flags[i] = flagBytes[i] & 0xff;
		}
	}


	private int[] flags;

	private final int NATURE_NOTAPPLICABLE		= 0x00;
	private final int NATURE_TERMINAL			= 0x01;
	private final int NATURE_SESSION			= 0x02;
	
	public String nature()
	{
		// For example, 0x01 gives "Terminal", 0x00 gives null, and 0x05 gives byteString[5].
		switch (flags[0]) 
		{
		case NATURE_NOTAPPLICABLE:
			return null;
		case NATURE_TERMINAL:
			return "Terminal";
		case NATURE_SESSION:
			return "Session";
		default:
			return Hexadecimal.byteString[flags[0]];
		}
	}
	
	private final int SESST_NONE	= 0x00;
	private final int SESST_IRC		= 0x01;
	private final int SESST_IRC_XM	= 0x02;
	private final int SESST_IRC_XCF	= 0x03;
	private final int SESST_LU61	= 0x04;
	private final int SESST_LU62_SING	= 0x05;
	private final int SESST_LU62_PARA	= 0x06;
	
	public String sessionType()
	{		
		// Byte 1 is only read when the nature byte is exactly 0x02, so a terminal with a nonzero
		// byte 1 still gets null.
		if (flags[0] != NATURE_SESSION)
			return null;
		
		switch(flags[1]) 
		{
		case SESST_NONE:
			return null;
		case SESST_IRC:
			return "IRC";
		case SESST_IRC_XM:
			return "IRC XM";
		case SESST_IRC_XCF:
			return "IRC XCF";
		case SESST_LU61:
			return "LU61";
		case SESST_LU62_SING:
			return "LU62 Single";
		case SESST_LU62_PARA:
			return "LU62 Parallel";
		default:
			return Hexadecimal.byteString[flags[1]];
		}
		
	}
	
	private final int AM_NONE			= 0X00;
	private final int AM_VTAM			= 0X01;
	private final int AM_BSAM			= 0x03;
	private final int AM_BGAM			= 0x06;
	private final int AM_CONSOLE		= 0x07;
		
	public String accessMethod()
	{
		switch(flags[2])
		{
			case AM_NONE:
				return null;
			case AM_VTAM:
				return "VTAM";
			case AM_BSAM:
				return "BSAM";
			case AM_BGAM:
				return "BGAM";
			case AM_CONSOLE:
				return "Console";
			default: 
				return Hexadecimal.byteString[flags[2]];
		}
	}
	
	
	public String deviceType()
	{
		// There is no name table for this byte, so every nonzero value is returned as its
		// byteString entry.
		if (flags[3] == 0) 
			return null;
		return Hexadecimal.byteString[flags[3]];
	}
	
	
	
}
