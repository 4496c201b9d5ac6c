/*
 * Root of the policy model: each assertion keeps the QName of its policy element, given once to
 * the constructor and never changed.
 */
package com.mirevo.webservice.security.model;

import javax.xml.namespace.QName;

/**
 * A WS-SecurityPolicy assertion as read by the model builders.
 */
public abstract class AbstractSecurityAssertion
{
	private QName name;

	protected AbstractSecurityAssertion(QName name)
	{
		this.name = name;
	}

	public QName getName()
	{
		return name;
	}
}
