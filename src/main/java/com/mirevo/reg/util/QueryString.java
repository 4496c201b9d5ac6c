/*
 * Builds a URL query string by appending URL-encoded name=value pairs in call order, joined by
 * ampersands.
 */
package com.mirevo.reg.util;

import java.net.URLEncoder;

public class QueryString
{

	String sQuery;

	public QueryString()
	{
		sQuery = "";
	}

	public void addQuery(String pname, String pvalue)
	{
		if (sQuery.trim().length() != 0)
			sQuery += "&";
		sQuery += URLEncoder.encode(pname) + "=" + URLEncoder.encode(pvalue);
	}

	public String toString()
	{
		return sQuery;
	}
}
