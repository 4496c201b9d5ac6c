/*
 * Carries the state of securing or checking one message. It is built with the document, the
 * security header and the policy data, and the users, cryptos, token store and direction are
 * filled in with setters afterwards. The validator reads the document and the signature values
 * from it. Those values tie a response check to the signatures sent with the request.
 */
package com.mirevo.webservice.security.impl;

import java.util.Vector;

import org.apache.ws.security.components.crypto.Crypto;
import org.apache.ws.security.message.WSSecHeader;
import org.w3c.dom.Document;

/**
 * The state of securing or checking one message: the document and its security header, the
 * policy data, the users, passwords and cryptos, and the tokens and signature values shared
 * between request and response.
 */
public class SecurityDataContext
{
	/**
	 * The only field besides the setter-filled ones that can be replaced after construction.
	 * setDocument lets a step swap in a changed document.
	 */
	private Document document;
	private WSSecHeader secHeader;
	private SecurityData secData;
	private String authUser;
	private String authPwd;
	private String encryUser;
	private String signUser;
	private String signPwd;
	private Crypto encrypto;
	private Crypto signpto;
	/**
	 * Defaults to false until setInitiator is called.
	 */
	private boolean initiator;
	private SimpleTokenStore tokenStore;
	/**
	 * Starts empty, so a response checked without any recorded request signatures has nothing to
	 * confirm.
	 */
	private Vector signatureValues = new Vector();

	public SecurityDataContext(Document document, WSSecHeader secHeader, SecurityData secData)
	{
		this.document = document;
		this.secHeader = secHeader;
		this.secData = secData;
	}

	public Document getDocument()
	{
		return document;
	}

	public void setDocument(Document document)
	{
		this.document = document;
	}

	public WSSecHeader getSecHeader()
	{
		return secHeader;
	}

	public SecurityData getSecData()
	{
		return secData;
	}

	public String getAuthUser()
	{
		return authUser;
	}

	public void setAuthUser(String authUser)
	{
		this.authUser = authUser;
	}

	public String getAuthPwd()
	{
		return authPwd;
	}

	public void setAuthPwd(String authPwd)
	{
		this.authPwd = authPwd;
	}

	public String getEncryUser()
	{
		return encryUser;
	}

	public void setEncryUser(String encryUser)
	{
		this.encryUser = encryUser;
	}

	public String getSignUser()
	{
		return signUser;
	}

	public void setSignUser(String signUser)
	{
		this.signUser = signUser;
	}

	public String getSignPwd()
	{
		return signPwd;
	}

	public void setSignPwd(String signPwd)
	{
		this.signPwd = signPwd;
	}

	public Crypto getEncrypto()
	{
		return encrypto;
	}

	public void setEncrypto(Crypto encrypto)
	{
		this.encrypto = encrypto;
	}

	public Crypto getSignpto()
	{
		return signpto;
	}

	public void setSignpto(Crypto signpto)
	{
		this.signpto = signpto;
	}

	/**
	 * True when securing a request, false when checking a response.
	 */
	public boolean isInitiator()
	{
		return initiator;
	}

	public void setInitiator(boolean initiator)
	{
		this.initiator = initiator;
	}

	public SimpleTokenStore getTokenStore()
	{
		return tokenStore;
	}

	public void setTokenStore(SimpleTokenStore tokenStore)
	{
		this.tokenStore = tokenStore;
	}

	/**
	 * The values of the signatures sent with the request, which a response with signature
	 * confirmation must confirm.
	 */
	public Vector getSignatureValues()
	{
		return signatureValues;
	}

	/**
	 * Replaces the vector outright. A caller can hand over the very list filled while securing the
	 * request.
	 */
	public void setSignatureValues(Vector signatureValues)
	{
		this.signatureValues = signatureValues;
	}
}
