/*
 * Holds what one message's policy asks for, as SecurityDataBuilder gathers it. The binding and the
 * Wss options decide how to secure the message, the vectors list what to sign, encrypt or require,
 * and the validator reads the same object to check a response. The collections start empty and
 * have no setters, so their getters never return null.
 */
package com.mirevo.webservice.security.impl;

import com.mirevo.webservice.security.model.AsymmetricBinding;
import com.mirevo.webservice.security.model.Binding;
import com.mirevo.webservice.security.model.SupportingToken;
import com.mirevo.webservice.security.model.SymmetricBinding;
import com.mirevo.webservice.security.model.TransportBinding;
import com.mirevo.webservice.security.model.Wss10;
import com.mirevo.webservice.security.model.Wss11;

import java.util.HashMap;
import java.util.Vector;

/**
 * What the policy of one message asks for: the binding, the parts to sign and encrypt, the
 * supporting tokens and the WSS options. SecurityDataBuilder fills it from the policy assertions.
 */
public class SecurityData
{
	private Binding binding;
	private SupportingToken supportingTokens;
	/**
	 * Holds one entry for each supporting token assertion, in policy order, including the plain
	 * SupportingTokens one.
	 */
	private Vector supportingSecurityData = new Vector();
	private boolean signBody;
	private boolean encryptBody;
	/**
	 * The getters return these vectors themselves, not copies. The builder fills them with addAll,
	 * and any caller that changes them changes this data.
	 */
	private Vector signedParts = new Vector();
	private Vector encryptedParts = new Vector();
	private Vector signedElements = new Vector();
	private Vector encryptedElements = new Vector();
	private Vector contentEncryptedElements = new Vector();
	private Vector requiredElements = new Vector();
	/**
	 * Prefixes from every element assertion are merged here. When two assertions declare the same
	 * prefix, the later one wins.
	 */
	private HashMap declaredNamespaces = new HashMap();
	private Wss10 wss10;
	private Wss11 wss11;

	public SecurityData()
	{
	}

	public Binding getBinding()
	{
		return binding;
	}

	public void setBinding(Binding binding)
	{
		this.binding = binding;
	}

	public boolean isAsymmetricBinding()
	{
		// With no binding set, all three binding checks give false.
		return binding instanceof AsymmetricBinding;
	}

	public boolean isSymmetricBinding()
	{
		return binding instanceof SymmetricBinding;
	}

	public boolean isTransportBinding()
	{
		return binding instanceof TransportBinding;
	}

	/**
	 * Whether the binding asks for a wsu:Timestamp.
	 */
	public boolean isIncludeTimestamp()
	{
		// Without a binding, no timestamp is asked for. The validator relies on this when it
		// decides whether to require one.
		return binding != null && binding.isIncludeTimestamp();
	}

	/**
	 * The plain sp:SupportingTokens assertion; null if the policy has none.
	 */
	public SupportingToken getSupportingTokens()
	{
		return supportingTokens;
	}

	public void setSupportingTokens(SupportingToken supportingTokens)
	{
		this.supportingTokens = supportingTokens;
	}

	/**
	 * The SupportingSecurityData of every supporting token assertion, the plain one included.
	 */
	public Vector getSupportingSecurityData()
	{
		return supportingSecurityData;
	}

	public boolean isSignBody()
	{
		return signBody;
	}

	public void setSignBody(boolean signBody)
	{
		this.signBody = signBody;
	}

	public boolean isEncryptBody()
	{
		return encryptBody;
	}

	public void setEncryptBody(boolean encryptBody)
	{
		this.encryptBody = encryptBody;
	}

	/** WSEncryptionPart objects of the headers to sign */
	public Vector getSignedParts()
	{
		return signedParts;
	}

	/** WSEncryptionPart objects of the headers to encrypt */
	public Vector getEncryptedParts()
	{
		return encryptedParts;
	}

	/** XPath expressions of the elements to sign */
	public Vector getSignedElements()
	{
		return signedElements;
	}

	/** XPath expressions of the elements to encrypt */
	public Vector getEncryptedElements()
	{
		return encryptedElements;
	}

	/** XPath expressions of the elements whose content to encrypt */
	public Vector getContentEncryptedElements()
	{
		return contentEncryptedElements;
	}

	/** XPath expressions of the elements the message must hold */
	public Vector getRequiredElements()
	{
		return requiredElements;
	}

	/** prefix to namespace URI, for the XPath expressions */
	public HashMap getDeclaredNamespaces()
	{
		return declaredNamespaces;
	}

	public Wss10 getWss10()
	{
		return wss10;
	}

	public void setWss10(Wss10 wss10)
	{
		this.wss10 = wss10;
	}

	public Wss11 getWss11()
	{
		return wss11;
	}

	public void setWss11(Wss11 wss11)
	{
		this.wss11 = wss11;
	}
}
