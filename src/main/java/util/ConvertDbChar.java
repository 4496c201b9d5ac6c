/*
 * Returns the value field of the given DbChar unchanged.
 */
package util;

import java.io.UnsupportedEncodingException;

import jet.connect.DbChar;

public class ConvertDbChar {
	public static String getConvertedString(DbChar dc, String userName) throws UnsupportedEncodingException {
		Object conn = null;
		return dc.value;
	}
}
