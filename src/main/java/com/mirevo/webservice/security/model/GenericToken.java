/*
 * Stands for any token the model does not describe in detail, keeping only its QName and the
 * inclusion settings of Token.
 */
package com.mirevo.webservice.security.model;

import javax.xml.namespace.QName;

/**
 * A token other than X509 and username tokens (e.g. sp:HttpsToken, sp:GenericToken),
 * kept by its name.
 */
public class GenericToken extends Token
{
	public GenericToken(QName name)
	{
		super(name);
	}
}
