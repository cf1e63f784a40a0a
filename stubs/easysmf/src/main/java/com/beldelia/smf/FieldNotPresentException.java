// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf;

/**
 * A field that the record's dictionary does not have.
 */
public class FieldNotPresentException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FieldNotPresentException(String message) {
		super(message);
	}
}
