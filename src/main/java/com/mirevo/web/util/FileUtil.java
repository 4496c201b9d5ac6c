/*
 * Static path helper that handles both separator styles on the string alone, without touching the
 * file system.
 */
package com.mirevo.web.util;

/**
 * File name helpers of the web beans, for the resource paths they store.
 */
public class FileUtil {

	/**
	 * Gives the last part of a path, after its last '/' or '\'; "/a/b/sales.cls" gives
	 * "sales.cls". A null path gives null.
	 */
	public static String getFileName(String path) {
		if (path == null)
			return null;
		// Whichever separator comes last wins, so "a\b/c" gives "c"; a path that ends with a
		// separator gives an empty name.
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return i < 0 ? path : path.substring(i + 1);
	}
}
