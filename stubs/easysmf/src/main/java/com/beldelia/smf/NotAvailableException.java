// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf;

/**
 * Data that can not be read, such as a field of a record with no dictionary.
 */
public class NotAvailableException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NotAvailableException(String message) {
		super(message);
	}
}
