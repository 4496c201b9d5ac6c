/*
 * Model of one supporting token assertion, read by BindingProcessorBase.addSupportingTokens, which
 * tells the endorsing variants apart by the local name of the QName.
 */
package com.mirevo.webservice.security.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * sp:SupportingTokens and its signed/endorsing variants: the tokens and the parts they protect.
 */
public class SupportingToken extends AbstractSecurityAssertion
{
	/**
	 * Username tokens in this list are added to the header, X509 tokens sign, and other tokens are
	 * skipped; getTokens returns the list itself for the builder to fill.
	 */
	private List tokens = new ArrayList();
	/**
	 * May stay null, in which case the supporting signatures keep the default algorithms of
	 * WSSecSignature rather than taking the binding's suite.
	 */
	private AlgorithmSuite algorithmSuite;
	/**
	 * The four protection lists stay null unless the policy names them.
	 */
	private SignedEncryptedParts signedParts;
	private SignedEncryptedParts encryptedParts;
	private SignedEncryptedElements signedElements;
	private SignedEncryptedElements encryptedElements;

	public SupportingToken(QName name)
	{
		super(name);
	}

	/**
	 * The Token objects.
	 */
	public List getTokens()
	{
		return tokens;
	}

	public AlgorithmSuite getAlgorithmSuite()
	{
		return algorithmSuite;
	}

	public void setAlgorithmSuite(AlgorithmSuite algorithmSuite)
	{
		this.algorithmSuite = algorithmSuite;
	}

	public SignedEncryptedParts getSignedParts()
	{
		return signedParts;
	}

	public void setSignedParts(SignedEncryptedParts parts)
	{
		this.signedParts = parts;
	}

	public SignedEncryptedParts getEncryptedParts()
	{
		return encryptedParts;
	}

	public void setEncryptedParts(SignedEncryptedParts parts)
	{
		this.encryptedParts = parts;
	}

	public SignedEncryptedElements getSignedElements()
	{
		return signedElements;
	}

	public void setSignedElements(SignedEncryptedElements elements)
	{
		this.signedElements = elements;
	}

	public SignedEncryptedElements getEncryptedElements()
	{
		return encryptedElements;
	}

	public void setEncryptedElements(SignedEncryptedElements elements)
	{
		this.encryptedElements = elements;
	}
}
