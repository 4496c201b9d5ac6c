/*
 * A holder for one call's security settings that the caller fills before handing it on. The
 * assertion arrays come in through the constructor. User and password pairs and the property sets
 * come in through setters, and each stays null until its setter is called.
 */
package com.mirevo.webservice.security.api;

import java.util.Properties;

/**
 * What the security processor needs for one web service call: the policy assertions for the
 * request (input) and the response (output), the user names and passwords for authentication,
 * signing and encryption, and the crypto properties (WSS4J Merlin keystore settings).
 */
public class WSSecurityContext
{
	private WSSecurityPolicyAssertion[] inputAssertion;
	private WSSecurityPolicyAssertion[] outputAssertion;
	private String authUser;
	private String authPaswd;
	private String signUser;
	private String signPaswd;
	private String encyptUser;
	private String encyptPaswd;
	private Properties signProp;
	private Properties encyptProp;
	private Properties decryptProp;

	public WSSecurityContext(WSSecurityPolicyAssertion[] inputAssertion, WSSecurityPolicyAssertion[] outputAssertion)
	{
		// The arrays are stored as given, so later changes to them by the caller show through the
		// getters.
		this.inputAssertion = inputAssertion;
		this.outputAssertion = outputAssertion;
	}

	public WSSecurityPolicyAssertion[] getInputAssertion()
	{
		return inputAssertion;
	}

	public WSSecurityPolicyAssertion[] getOutputAssertion()
	{
		return outputAssertion;
	}

	/**
	 * User and password are always set together. Calling a setter again replaces both values of
	 * that pair.
	 */
	public void setAuthUserPaword(String user, String password)
	{
		this.authUser = user;
		this.authPaswd = password;
	}

	public void setSignUserPaword(String user, String password)
	{
		this.signUser = user;
		this.signPaswd = password;
	}

	public void setEncyptUserPaword(String user, String password)
	{
		this.encyptUser = user;
		this.encyptPaswd = password;
	}

	public String getAuthUser()
	{
		return authUser;
	}

	public String getAuthPaswd()
	{
		return authPaswd;
	}

	public String getSignUser()
	{
		return signUser;
	}

	public String getSignPaswd()
	{
		return signPaswd;
	}

	public String getEncyptUser()
	{
		return encyptUser;
	}

	public String getEncyptPaswd()
	{
		return encyptPaswd;
	}

	public Properties getSignProp()
	{
		return signProp;
	}

	public void setSignProp(Properties signProp)
	{
		this.signProp = signProp;
	}

	public Properties getEncyptProp()
	{
		return encyptProp;
	}

	public void setEncyptProp(Properties encyptProp)
	{
		this.encyptProp = encyptProp;
	}

	/**
	 * Returns the properties given to setDecryptProp, or null if none were set.
	 */
	public Properties getDecryptPro()
	{
		return decryptProp;
	}

	public void setDecryptProp(Properties decryptProp)
	{
		this.decryptProp = decryptProp;
	}
}
