/*
 * Model of sp:Wss10 as four flags, one for each WS-Security 1.0 reference kind the other side must
 * support. All start false until the builder sets them. Wss11 extends this class, so a Wss11
 * object answers these same questions.
 */
package com.mirevo.webservice.security.model;

import javax.xml.namespace.QName;

/**
 * sp:Wss10: the WS-Security 1.0 token references the other side must support.
 */
public class Wss10 extends AbstractSecurityAssertion
{
	private boolean mustSupportRefKeyIdentifier;
	private boolean mustSupportRefIssuerSerial;
	private boolean mustSupportRefExternalURI;
	private boolean mustSupportRefEmbeddedToken;

	public Wss10(QName name)
	{
		super(name);
	}

	public boolean isMustSupportRefKeyIdentifier()
	{
		return mustSupportRefKeyIdentifier;
	}

	public void setMustSupportRefKeyIdentifier(boolean b)
	{
		this.mustSupportRefKeyIdentifier = b;
	}

	public boolean isMustSupportRefIssuerSerial()
	{
		return mustSupportRefIssuerSerial;
	}

	public void setMustSupportRefIssuerSerial(boolean b)
	{
		this.mustSupportRefIssuerSerial = b;
	}

	public boolean isMustSupportRefExternalURI()
	{
		return mustSupportRefExternalURI;
	}

	public void setMustSupportRefExternalURI(boolean b)
	{
		this.mustSupportRefExternalURI = b;
	}

	public boolean isMustSupportRefEmbeddedToken()
	{
		return mustSupportRefEmbeddedToken;
	}

	public void setMustSupportRefEmbeddedToken(boolean b)
	{
		this.mustSupportRefEmbeddedToken = b;
	}
}
