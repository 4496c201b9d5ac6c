/*
 * Takes the nested parts and elements of one supporting token assertion and flattens them into
 * flags, vectors and a prefix map, once, in the constructor. Unlike SecurityData, nothing is
 * merged across assertions, because each instance serves exactly one.
 */
package com.mirevo.webservice.security.impl;

import com.mirevo.webservice.security.model.SignedEncryptedElements;
import com.mirevo.webservice.security.model.SignedEncryptedParts;
import com.mirevo.webservice.security.model.SupportingToken;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * The parts and elements one supporting token assertion protects, taken out of its nested
 * sp:SignedParts, sp:EncryptedParts, sp:SignedElements and sp:EncryptedElements.
 */
public class SupportingSecurityData
{
	private SupportingToken supportingToken;
	private boolean signBody;
	private boolean encryptBody;
	private Vector signedParts = new Vector();
	private Vector encryptedParts = new Vector();
	private Vector signedElements = new Vector();
	private Vector encryptedElements = new Vector();
	private HashMap declaredNamespaces = new HashMap();

	/**
	 * The token must not be null, since it is read at once. Nested assertions that are missing
	 * leave the flags false and the vectors empty.
	 */
	public SupportingSecurityData(SupportingToken supportingToken)
	{
		this.supportingToken = supportingToken;
		SignedEncryptedParts parts = supportingToken.getSignedParts();
		if (parts != null)
		{
			// Set rather than combined with OR, because an assertion has at most one SignedParts
			// and this runs once.
			signBody = parts.isBody();
			signedParts.addAll(parts.getHeaders());
		}
		parts = supportingToken.getEncryptedParts();
		if (parts != null)
		{
			encryptBody = parts.isBody();
			encryptedParts.addAll(parts.getHeaders());
		}
		SignedEncryptedElements elements = supportingToken.getSignedElements();
		if (elements != null)
		{
			signedElements.addAll(elements.getXPathExpressions());
			// The prefixes of the signed and encrypted element assertions share one map. If both
			// declare the same prefix, the encrypted one wins because it is merged second.
			declaredNamespaces.putAll(elements.getDeclaredNamespaces());
		}
		elements = supportingToken.getEncryptedElements();
		if (elements != null)
		{
			encryptedElements.addAll(elements.getXPathExpressions());
			declaredNamespaces.putAll(elements.getDeclaredNamespaces());
		}
	}

	public SupportingToken getSupportingToken()
	{
		return supportingToken;
	}

	/**
	 * The Token objects of the assertion.
	 */
	public List getTokens()
	{
		// Read straight from the assertion on each call, not copied when the object is built.
		return supportingToken.getTokens();
	}

	public boolean isSignBody()
	{
		return signBody;
	}

	public boolean isEncryptBody()
	{
		return encryptBody;
	}

	public Vector getSignedParts()
	{
		return signedParts;
	}

	public Vector getEncryptedParts()
	{
		return encryptedParts;
	}

	public Vector getSignedElements()
	{
		return signedElements;
	}

	public Vector getEncryptedElements()
	{
		return encryptedElements;
	}

	public HashMap getDeclaredNamespaces()
	{
		return declaredNamespaces;
	}
}
