/*
 * One class models both sp:SignedParts and sp:EncryptedParts, and the constructor flag tells which
 * one it is.
 */
package com.mirevo.webservice.security.model;

import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * sp:SignedParts / sp:EncryptedParts: the body and the headers (WSEncryptionPart objects with
 * name and namespace; a null name stands for all headers of the namespace) to protect.
 */
public class SignedEncryptedParts extends AbstractSecurityAssertion
{
	private boolean signedParts;
	private boolean body;
	/**
	 * getHeaders returns this vector itself, so builders add header parts to it directly; body
	 * stays false until setBody is called.
	 */
	private Vector headers = new Vector();

	public SignedEncryptedParts(QName name, boolean signedParts)
	{
		super(name);
		this.signedParts = signedParts;
	}

	public boolean isSignedParts()
	{
		return signedParts;
	}

	public boolean isBody()
	{
		return body;
	}

	public void setBody(boolean body)
	{
		this.body = body;
	}

	public Vector getHeaders()
	{
		return headers;
	}
}
