package com.tormetra.pos.calc;

import java.math.BigDecimal;

/**
 * Money and quantity arithmetic for the point of sale. Doubles are multiplied as decimals, so
 * 0.1 * 3 gives 0.3 and not 0.30000000000000004.
 */
public class PosCalculator {

	public PosCalculator() {
	}

	public double multiplyDoubles(double a, double b) throws PosCalculationException {
		checkFinite(a);
		checkFinite(b);
		return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
	}

	private void checkFinite(double d) throws PosCalculationException {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			throw new PosCalculationException("invalid operand: " + d);
		}
	}
}
