/*
 * Checked exception for registration failures, built from a message or a numbered code.
 */
package com.mirevo.reg;

class RegisterException extends Exception {
	RegisterException(String msg) {
		super(msg);
	}

	RegisterException(int i) {
		super("RegisterException, error #" + i);
	}
}
