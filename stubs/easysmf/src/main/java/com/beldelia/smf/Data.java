// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf;

/**
 * Anything read from SMF data that holds its raw bytes.
 */
public abstract class Data {
	public abstract byte[] getBytes();
}
