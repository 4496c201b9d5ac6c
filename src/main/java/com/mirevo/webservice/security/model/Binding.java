/*
 * Common base of the transport, symmetric and asymmetric binding models: algorithm suite,
 * timestamp flag and layout, all filled in by the builders.
 */
package com.mirevo.webservice.security.model;

import javax.xml.namespace.QName;

/**
 * What the bindings share: algorithm suite, timestamp and header layout.
 */
public abstract class Binding extends AbstractSecurityAssertion
{
	/**
	 * Null until set; the symmetric and asymmetric processors read their algorithms from it.
	 */
	private AlgorithmSuite algorithmSuite;
	private boolean includeTimestamp;
	/**
	 * Stays Lax unless the policy sets a layout; includeTimestamp starts false.
	 */
	private String layout = "Lax";

	protected Binding(QName name)
	{
		super(name);
	}

	public AlgorithmSuite getAlgorithmSuite()
	{
		return algorithmSuite;
	}

	public void setAlgorithmSuite(AlgorithmSuite algorithmSuite)
	{
		this.algorithmSuite = algorithmSuite;
	}

	public boolean isIncludeTimestamp()
	{
		return includeTimestamp;
	}

	public void setIncludeTimestamp(boolean includeTimestamp)
	{
		this.includeTimestamp = includeTimestamp;
	}

	/**
	 * Strict, Lax, LaxTsFirst or LaxTsLast.
	 */
	public String getLayout()
	{
		return layout;
	}

	public void setLayout(String layout)
	{
		this.layout = layout;
	}
}
