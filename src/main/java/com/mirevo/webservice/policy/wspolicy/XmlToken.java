/*
 * Names the WS-Policy operator elements, with UNKNOWN as the fallback for everything else.
 * resolveToken turns a local name into a token, and NamespaceVersion checks the namespace before
 * calling it.
 */
package com.mirevo.webservice.policy.wspolicy;

/**
 * The element names of the WS-Policy language. toString() gives the local name as it is written
 * in a policy document, e.g. "ExactlyOne".
 */
public enum XmlToken
{
	Policy("Policy"),
	ExactlyOne("ExactlyOne"),
	All("All"),
	PolicyReference("PolicyReference"),
	/**
	 * Any name that is not one of the WS-Policy operators, e.g. an assertion.
	 */
	UNKNOWN("");

	private final String tokenName;

	private XmlToken(String tokenName)
	{
		this.tokenName = tokenName;
	}

	/**
	 * Returns the token of the local name, UNKNOWN when none has it. The match is exact.
	 */
	public static XmlToken resolveToken(String name)
	{
		XmlToken[] tokens = XmlToken.values();
		for (int i = 0; i < tokens.length; i++)
		{
			// UNKNOWN is skipped in the search, so it comes back only through the final return. A
			// null name matches no token and also gives UNKNOWN.
			if (tokens[i] != UNKNOWN && tokens[i].tokenName.equals( name ))
				return tokens[i];
		}
		return UNKNOWN;
	}

	public String toString()
	{
		return tokenName;
	}
}
