/*
 * Protection options shared by the symmetric and asymmetric binding models. All start false, so by
 * default the processors sign before encrypting and leave the signature unencrypted.
 */
package com.mirevo.webservice.security.model;

import javax.xml.namespace.QName;

/**
 * The options of the message level bindings: protection order, signature encryption, token
 * protection and whole headers/body signing.
 */
public abstract class SymmetricAsymmetricBindingBase extends Binding
{
	private boolean encryptBeforeSigning;
	/**
	 * The processors honour this only when signing comes first, since a signature must already
	 * exist before it can be added to the encrypted parts.
	 */
	private boolean encryptSignature;
	private boolean protectTokens;
	private boolean entireHeadersAndBodySignatures;

	protected SymmetricAsymmetricBindingBase(QName name)
	{
		super(name);
	}

	/**
	 * True for sp:EncryptBeforeSigning, false for the default sp:SignBeforeEncrypting.
	 */
	public boolean isEncryptBeforeSigning()
	{
		return encryptBeforeSigning;
	}

	public void setEncryptBeforeSigning(boolean b)
	{
		this.encryptBeforeSigning = b;
	}

	public boolean isEncryptSignature()
	{
		return encryptSignature;
	}

	public void setEncryptSignature(boolean b)
	{
		this.encryptSignature = b;
	}

	public boolean isProtectTokens()
	{
		return protectTokens;
	}

	public void setProtectTokens(boolean b)
	{
		this.protectTokens = b;
	}

	public boolean isEntireHeadersAndBodySignatures()
	{
		return entireHeadersAndBodySignatures;
	}

	public void setEntireHeadersAndBodySignatures(boolean b)
	{
		this.entireHeadersAndBodySignatures = b;
	}
}
