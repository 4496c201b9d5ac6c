/*
 * Holds one security policy assertion: its qualified name, text value, attribute map and,
 * optionally, a vector of nested assertions. The constructor takes all of these except the nested
 * assertions, which setSubAssertions adds later.
 */
package com.mirevo.webservice.security.api;

import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * A WS-SecurityPolicy assertion handed to the security processor: its name, text value,
 * attributes and the assertions of its nested policy.
 */
public class WSSecurityPolicyAssertion
{
	private QName name;
	private String value;
	private Map attributes;
	private Vector subAssertions;

	public WSSecurityPolicyAssertion(QName name, String value, Map attributes)
	{
		this.name = name;
		this.value = value;
		this.attributes = attributes;
	}

	public QName getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * The attributes by QName.
	 */
	public Map getAttributes()
	{
		return attributes;
	}

	/**
	 * The nested assertions (WSSecurityPolicyAssertion); null when there are none.
	 */
	public Vector getSubAssertions()
	{
		return subAssertions;
	}

	public void setSubAssertions(Vector subAssertions)
	{
		this.subAssertions = subAssertions;
	}

	public String toString()
	{
		// The nested list is printed only when it was set. An assertion without it prints as just
		// its name inside the parentheses.
		return "WSSecurityPolicyAssertion(" + name + (subAssertions == null ? "" : ", " + subAssertions) + ")";
	}
}
