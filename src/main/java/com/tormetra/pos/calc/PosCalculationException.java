package com.tormetra.pos.calc;

/**
 * Thrown when a point-of-sale calculation has no valid result (e.g. a non-finite operand).
 */
public class PosCalculationException extends Exception {

	public PosCalculationException(String message) {
		super(message);
	}
}
