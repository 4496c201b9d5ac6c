/*
 * Holds the algorithm URIs of one WS-SecurityPolicy algorithm suite for the binding processors.
 * The fields start as Basic256 (AES-256, RSA-OAEP key wrap, SHA-1 digest), and setSuite replaces
 * them from a suite name. The signature algorithms are fixed: RSA for asymmetric signing and
 * HMAC-SHA1 for symmetric signing.
 */
package com.mirevo.webservice.security.model;

import javax.xml.namespace.QName;

import org.apache.ws.security.WSConstants;

/**
 * sp:AlgorithmSuite: the algorithms of a suite such as Basic256 or TripleDesRsa15.
 */
public class AlgorithmSuite extends AbstractSecurityAssertion
{
	private static final String RSA_OAEP = WSConstants.KEYTRANSPORT_RSAOEP;
	private static final String RSA_15 = WSConstants.KEYTRANSPORT_RSA15;

	private String suiteName = "Basic256";
	private String symmetricEncryption = WSConstants.AES_256;
	private String asymmetricKeyWrap = RSA_OAEP;
	private String digest = "http://www.w3.org/2000/09/xmldsig#sha1";

	public AlgorithmSuite(QName name)
	{
		super(name);
	}

	/**
	 * Sets the algorithms of the named suite (Basic256, Basic192, Basic128, TripleDes, each
	 * optionally with Rsa15 and/or Sha256). An unknown name keeps Basic256.
	 */
	public void setSuite(String suite)
	{
		String s = suite;
		// Key wrap and digest are reset first, so a suffix from an earlier suite never carries
		// over.
		asymmetricKeyWrap = RSA_OAEP;
		digest = "http://www.w3.org/2000/09/xmldsig#sha1";
		// The combined suffix is tested before Rsa15 alone, since Rsa15 would also match it and
		// leave Sha256 in the base name. For example, Basic128Sha256Rsa15 sets SHA-256 and RSA
		// 1.5, is cut to Basic128 and picks AES-128.
		if (s.endsWith("Sha256Rsa15"))
		{
			digest = "http://www.w3.org/2001/04/xmlenc#sha256";
			asymmetricKeyWrap = RSA_15;
			s = s.substring(0, s.length() - "Sha256Rsa15".length());
		}
		else if (s.endsWith("Sha256"))
		{
			digest = "http://www.w3.org/2001/04/xmlenc#sha256";
			s = s.substring(0, s.length() - "Sha256".length());
		}
		else if (s.endsWith("Rsa15"))
		{
			asymmetricKeyWrap = RSA_15;
			s = s.substring(0, s.length() - "Rsa15".length());
		}
		if (s.equals("Basic256"))
			symmetricEncryption = WSConstants.AES_256;
		else if (s.equals("Basic192"))
			symmetricEncryption = WSConstants.AES_192;
		else if (s.equals("Basic128"))
			symmetricEncryption = WSConstants.AES_128;
		else if (s.equals("TripleDes"))
			symmetricEncryption = WSConstants.TRIPLE_DES;
		else
			return;
		// The full name, suffixes included, is kept as the suite name.
		this.suiteName = suite;
	}

	public String getSuiteName()
	{
		return suiteName;
	}

	public String getSymmetricEncryption()
	{
		return symmetricEncryption;
	}

	public String getAsymmetricKeyWrap()
	{
		return asymmetricKeyWrap;
	}

	public String getAsymmetricSignature()
	{
		return WSConstants.RSA;
	}

	public String getSymmetricSignature()
	{
		return "http://www.w3.org/2000/09/xmldsig#hmac-sha1";
	}

	public String getDigest()
	{
		return digest;
	}
}
