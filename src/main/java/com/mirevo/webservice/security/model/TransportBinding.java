/*
 * Model of a transport binding with its transport token; TransportBindingProcessor reads neither
 * this token nor the algorithm suite.
 */
package com.mirevo.webservice.security.model;

import javax.xml.namespace.QName;

/**
 * sp:TransportBinding: the transport (HTTPS) protects the message; the security header only
 * carries the timestamp and the supporting tokens.
 */
public class TransportBinding extends Binding
{
	private Token transportToken;

	public TransportBinding(QName name)
	{
		super(name);
	}

	public Token getTransportToken()
	{
		return transportToken;
	}

	public void setTransportToken(Token token)
	{
		this.transportToken = token;
	}
}
