/*
 * A policy-tree node for the All operator; it prints as the wsp: prefix plus the All token and
 * reports type ALL.
 */
package com.mirevo.webservice.policy;

import com.mirevo.webservice.policy.wspolicy.XmlToken;

public class All extends PolicyComponent
{
	public All()
	{
	}

	protected String toStringName()
	{
		return namespacePrefix + XmlToken.All.toString();
	}

	public int getComponentType()
	{
		return PolicyComponent.ALL;
	}
}
