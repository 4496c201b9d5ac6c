/*
 * Answers every registration-code query with a fixed result that matches no code, so callers keep
 * the evaluation limits whatever code they are given.
 */
package com.mirevo.reg.util;

/**
 * Reads registration codes. This build holds no registration algorithm: the product runs as its
 * evaluation edition, so no registration code is valid and none extends the evaluation.
 */
public class RegAlgorithm {

	/**
	 * @return 0: no code grants an extension of the evaluation time
	 */
	public static int getExtNum(String regCode) {
		// The code is never read, so any argument, null included, gives this same result.
		return 0;
	}

	/**
	 * @return Integer.MIN_VALUE, which is the machine number of no machine
	 */
	public static int getMacNum(String regCode) {
		return Integer.MIN_VALUE;
	}

	/**
	 * @return false: no code is issued for any vendor
	 */
	public static boolean checkISV(String regCode, String isv) {
		return false;
	}
}
