/*
 * A string helper that builds line breaks and indentation for printing nested policies.
 */
package com.mirevo.webservice.policy.util;

/**
 * Text helpers for printing policies.
 */
public final class Text
{
	private static final String INDENT = "    ";

	private Text()
	{
	}

	/**
	 * Starts a new line and indents it by the level, four spaces a level. Level 0 gives no line
	 * break, so a printed policy does not start with an empty line.
	 */
	public static String indent(int level)
	{
		// Zero or a negative level gives an empty string. Level 2 gives a newline followed by
		// eight spaces.
		if (level <= 0)
			return "";
		StringBuffer buffer = new StringBuffer( "\n" );
		for (int i = 0; i < level; i++)
			buffer.append( INDENT );
		return buffer.toString();
	}
}
