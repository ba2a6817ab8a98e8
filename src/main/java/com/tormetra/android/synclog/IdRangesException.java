package com.tormetra.android.synclog;

/**
 * Thrown when the stored id ranges can not hand out the ids asked for (none, too few, or blocked
 * while a server check is applied).
 */
public class IdRangesException extends Exception {

	private static final long serialVersionUID = 1L;

	public IdRangesException(String message) {
		super(message);
	}
}
