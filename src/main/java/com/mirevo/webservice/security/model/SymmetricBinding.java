/*
 * Model of a symmetric binding; SymmetricBindingProcessor takes the key identifier type of the
 * EncryptedKey from the protection token.
 */
package com.mirevo.webservice.security.model;

import javax.xml.namespace.QName;

/**
 * sp:SymmetricBinding: one symmetric key, carried by the protection token, signs and encrypts.
 */
public class SymmetricBinding extends SymmetricAsymmetricBindingBase
{
	private Token protectionToken;

	public SymmetricBinding(QName name)
	{
		super(name);
	}

	public Token getProtectionToken()
	{
		return protectionToken;
	}

	public void setProtectionToken(Token token)
	{
		this.protectionToken = token;
	}
}
