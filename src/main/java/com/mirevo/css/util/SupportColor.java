/*
 * Looks names up through HTMLColor after lowercasing, and both the name test and the hex form use
 * that one lookup, so they always agree on which names count.
 */
package com.mirevo.css.util;

import html.HTMLColor;

import java.awt.Color;

/**
 * The color names a style sheet may use: the sixteen colors of HTML and CSS2 (black, silver,
 * gray, white, maroon, red, purple, fuchsia, green, lime, olive, yellow, navy, blue, teal, aqua),
 * in any case.
 */
public final class SupportColor
{
	private SupportColor()
	{
	}

	/**
	 * Whether the identifier names one of the supported colors.
	 */
	public static boolean isDefinedColorIdent(String ident)
	{
		return getNamedColor(ident) != null;
	}

	/**
	 * The color of the name as "0x" and six hex digits, the form report colors are written in,
	 * e.g. "red" gives "0xff0000". Any other text is returned unchanged.
	 */
	public static Object toRGBHex(String ident)
	{
		Color color = getNamedColor(ident);
		if (color == null)
			return ident;
		// Masking drops the alpha byte, and toHexString drops leading zeros, so a color of RGB
		// 0x0000ff gives "ff", which the loop pads to "0000ff".
		String hex = Integer.toHexString(color.getRGB() & 0xffffff);
		while (hex.length() < 6)
			hex = "0" + hex;
		return "0x" + hex;
	}

	private static Color getNamedColor(String ident)
	{
		// Null, empty and '#' text are never names, so toRGBHex returns such text unchanged.
		if (ident == null || ident.length() == 0 || ident.charAt(0) == '#')
			return null;
		return HTMLColor.getColor(ident.toLowerCase());
	}
}
