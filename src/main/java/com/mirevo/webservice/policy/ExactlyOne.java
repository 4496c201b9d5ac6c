/*
 * A policy-tree node for the ExactlyOne operator; it prints as the wsp: prefix plus the ExactlyOne
 * token.
 */
package com.mirevo.webservice.policy;

import com.mirevo.webservice.policy.wspolicy.XmlToken;

public class ExactlyOne extends PolicyComponent
{
	public ExactlyOne()
	{
	}

	protected String toStringName()
	{
		return namespacePrefix + XmlToken.ExactlyOne.toString();
	}

	public int getComponentType()
	{
		return PolicyComponent.EXACTLY_ONE;
	}
}
