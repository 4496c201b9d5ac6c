/*
 * Walks the string with a cursor pos that each nextToken moves past the next delimiter, so tokens
 * come out in order. For "a,,b," with "," the tokens are "a", "" and "b"; an empty or null string
 * gives none.
 */
package com.mirevo.jdbc.txt;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Splits a line of text at a delimiter. Unlike java.util.StringTokenizer the delimiter is one
 * string, not a set of characters, and two delimiters side by side enclose an empty token, so
 * that empty fields of a text file keep their place. A delimiter at the very end closes the last
 * token; no empty token follows it.
 */
public class StringTokenizer implements Enumeration {
	private String str;
	private String delim;
	private int pos = 0;

	public StringTokenizer(String str, String delim) {
		this.str = str == null ? "" : str;
		this.delim = delim;
	}

	public boolean hasMoreTokens() {
		return pos < str.length();
	}

	public String nextToken() {
		if (!hasMoreTokens())
			throw new NoSuchElementException();
		// A null or empty delimiter makes the rest of the string one token.
		int end = delim == null || delim.length() == 0 ? -1 : str.indexOf(delim, pos);
		String token;
		if (end < 0) {
			token = str.substring(pos);
			pos = str.length();
		} else {
			token = str.substring(pos, end);
			pos = end + delim.length();
		}
		return token;
	}

	public boolean hasMoreElements() {
		return hasMoreTokens();
	}

	public Object nextElement() {
		return nextToken();
	}
}
