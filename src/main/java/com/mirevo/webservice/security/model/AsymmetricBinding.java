/*
 * Model of an asymmetric binding with two role tokens. AsymmetricBindingProcessor signs using the
 * initiator token and encrypts using the recipient token, and the builder rejects a binding that
 * lacks either one.
 */
package com.mirevo.webservice.security.model;

import javax.xml.namespace.QName;

/**
 * sp:AsymmetricBinding: the initiator signs with its token and encrypts for the recipient's.
 */
public class AsymmetricBinding extends SymmetricAsymmetricBindingBase
{
	private Token initiatorToken;
	private Token recipientToken;

	public AsymmetricBinding(QName name)
	{
		super(name);
	}

	public Token getInitiatorToken()
	{
		return initiatorToken;
	}

	public void setInitiatorToken(Token token)
	{
		this.initiatorToken = token;
	}

	public Token getRecipientToken()
	{
		return recipientToken;
	}

	public void setRecipientToken(Token token)
	{
		this.recipientToken = token;
	}
}
