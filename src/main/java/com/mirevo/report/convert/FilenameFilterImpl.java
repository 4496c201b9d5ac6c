/*
 * Accepts a file name when its last path segment matches a regex, given either directly or built
 * from a wildcard mask.
 */
package com.mirevo.report.convert;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class FilenameFilterImpl implements FilenameFilter
{
	private Pattern pattern;

	public FilenameFilterImpl(String s)
	{
		// Runs of * become .* and each ? becomes ., matched case-insensitively; e.g. "*.RPT" gives
		// ".*.RPT", which accepts "a.rpt".
		pattern = Pattern.compile(s.replaceAll("\\*+", ".*").replaceAll("\\?", "."), Pattern.CASE_INSENSITIVE);
	}

	public FilenameFilterImpl(Pattern pattern)
	{
		this.pattern = pattern;
	}
	
	public boolean accept(File parent, String fileName)
	{
		String name = new File(parent, fileName).getName();
		return pattern.matcher(name).matches();
	}
}
