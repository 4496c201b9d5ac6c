/*
 * Model of a username token policy as two flags, read by BindingProcessorBase.addUsernameToken.
 */
package com.mirevo.webservice.security.model;

import javax.xml.namespace.QName;

/**
 * sp:UsernameToken: sent without password (sp:NoPassword), with a password digest
 * (sp:HashPassword) or with the password as text.
 */
public class UsernameToken extends Token
{
	/**
	 * noPassword takes precedence: when it is set, hashPassword is ignored and no password is
	 * sent.
	 */
	private boolean noPassword;
	private boolean hashPassword;

	public UsernameToken(QName name)
	{
		super(name);
	}

	public boolean isNoPassword()
	{
		return noPassword;
	}

	public void setNoPassword(boolean noPassword)
	{
		this.noPassword = noPassword;
	}

	public boolean isHashPassword()
	{
		return hashPassword;
	}

	public void setHashPassword(boolean hashPassword)
	{
		this.hashPassword = hashPassword;
	}
}
