/*
 * Checked exception that LinkDef.parse(String) throws, with the parser's error kept as cause.
 */
package com.mirevo.web.util.json;

/**
 * Thrown when a text is not the JSON that is asked for.
 */
public class JSONException extends Exception {

	public JSONException(String message) {
		super(message);
	}

	public JSONException(String message, Throwable cause) {
		super(message, cause);
	}
}
