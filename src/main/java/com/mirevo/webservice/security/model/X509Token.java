/*
 * Model of an X509 token policy: four flags for the certificate reference kinds it requires, plus
 * the token version string, all unset until the builder fills them. The binding processors hand
 * the token to SecurityUtil.setKeyIdentifierType, which chooses how the certificate is referenced.
 */
package com.mirevo.webservice.security.model;

import javax.xml.namespace.QName;

/**
 * sp:X509Token: how the certificate is referenced, and its version and type (e.g.
 * WssX509V3Token10).
 */
public class X509Token extends Token
{
	private boolean requireKeyIdentifierReference;
	private boolean requireIssuerSerialReference;
	private boolean requireEmbeddedTokenReference;
	private boolean requireThumbprintReference;
	/**
	 * Null when the policy names no version; a value such as WssX509V3Token10 is kept as given.
	 */
	private String tokenVersionAndType;

	public X509Token(QName name)
	{
		super(name);
	}

	public boolean isRequireKeyIdentifierReference()
	{
		return requireKeyIdentifierReference;
	}

	public void setRequireKeyIdentifierReference(boolean b)
	{
		this.requireKeyIdentifierReference = b;
	}

	public boolean isRequireIssuerSerialReference()
	{
		return requireIssuerSerialReference;
	}

	public void setRequireIssuerSerialReference(boolean b)
	{
		this.requireIssuerSerialReference = b;
	}

	public boolean isRequireEmbeddedTokenReference()
	{
		return requireEmbeddedTokenReference;
	}

	public void setRequireEmbeddedTokenReference(boolean b)
	{
		this.requireEmbeddedTokenReference = b;
	}

	public boolean isRequireThumbprintReference()
	{
		return requireThumbprintReference;
	}

	public void setRequireThumbprintReference(boolean b)
	{
		this.requireThumbprintReference = b;
	}

	public String getTokenVersionAndType()
	{
		return tokenVersionAndType;
	}

	public void setTokenVersionAndType(String tokenVersionAndType)
	{
		this.tokenVersionAndType = tokenVersionAndType;
	}
}
