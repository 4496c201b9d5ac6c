/*
 * Adds the WS-Security 1.1 flags to Wss10, so code that expects a Wss10 may be given this
 * subclass; all three start false.
 */
package com.mirevo.webservice.security.model;

import javax.xml.namespace.QName;

/**
 * sp:Wss11: the WS-Security 1.1 options on top of those of Wss10.
 */
public class Wss11 extends Wss10
{
	private boolean mustSupportRefThumbprint;
	private boolean mustSupportRefEncryptedKey;
	/**
	 * Asks for signature confirmation; the processors record every signature value in the context
	 * whatever this flag says.
	 */
	private boolean requireSignatureConfirmation;

	public Wss11(QName name)
	{
		super(name);
	}

	public boolean isMustSupportRefThumbprint()
	{
		return mustSupportRefThumbprint;
	}

	public void setMustSupportRefThumbprint(boolean b)
	{
		this.mustSupportRefThumbprint = b;
	}

	public boolean isMustSupportRefEncryptedKey()
	{
		return mustSupportRefEncryptedKey;
	}

	public void setMustSupportRefEncryptedKey(boolean b)
	{
		this.mustSupportRefEncryptedKey = b;
	}

	public boolean isRequireSignatureConfirmation()
	{
		return requireSignatureConfirmation;
	}

	public void setRequireSignatureConfirmation(boolean b)
	{
		this.requireSignatureConfirmation = b;
	}
}
