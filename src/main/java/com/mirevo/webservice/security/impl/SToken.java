/*
 * A token with an id, key bytes and optional creation and expiry dates, as held by
 * SimpleTokenStore. The secret is decoded from an XML element or set later, and isExpired checks
 * the expiry date against the clock.
 */
package com.mirevo.webservice.security.impl;

import java.util.Date;

import jet.dataengine.api.DSException;

import org.apache.ws.security.util.Base64;
import org.w3c.dom.Element;

/**
 * A token kept in the token store: its id, its secret (key bytes) and its lifetime.
 */
public class SToken
{
	private String id;
	private byte[] secret;
	private Date createdDate;
	private Date expiredDate;

	public SToken(String id, Date createdDate, Date expiredDate)
	{
		this.id = id;
		this.createdDate = createdDate;
		this.expiredDate = expiredDate;
	}

	/**
	 * A token whose secret is the base64 text of the element (e.g. a wst:BinarySecret).
	 * @throws DSException if the text is no base64.
	 */
	public SToken(String id, Element secretXML, Date createdDate, Date expiredDate) throws DSException
	{
		this(id, createdDate, expiredDate);
		try
		{
			// Whitespace around the text is trimmed before decoding, so line breaks in the element
			// do not break it. Any failure here, including a null element, is wrapped as
			// DSException 4242.
			this.secret = Base64.decode(secretXML.getTextContent().trim());
		}
		catch (Exception e)
		{
			throw new DSException(4242, e);
		}
	}

	public String getId()
	{
		return id;
	}

	public byte[] getSecret()
	{
		return secret;
	}

	public void setSecret(byte[] secret)
	{
		this.secret = secret;
	}

	public Date getCreatedDate()
	{
		return createdDate;
	}

	public Date getExpiredDate()
	{
		return expiredDate;
	}

	/**
	 * Whether the token has an expiry date that has passed.
	 */
	public boolean isExpired()
	{
		// A token without an expiry date never expires. An expiry equal to the current instant is
		// not yet expired, because before() is strict.
		return expiredDate != null && expiredDate.before(new Date());
	}
}
