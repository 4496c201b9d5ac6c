/*
 * XPath-based counterpart of SignedEncryptedParts; one class serves several assertions, which are
 * told apart by their QName.
 */
package com.mirevo.webservice.security.model;

import java.util.HashMap;
import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * An assertion listing elements by XPath (sp:SignedElements, sp:EncryptedElements,
 * sp:ContentEncryptedElements, sp:RequiredElements), with the namespaces its prefixes are
 * declared for (prefix to URI).
 */
public class SignedEncryptedElements extends AbstractSecurityAssertion
{
	/**
	 * Both getters return these fields themselves, so builders fill them in place; the map
	 * resolves the prefixes used in the expressions.
	 */
	private Vector xPathExpressions = new Vector();
	private HashMap declaredNamespaces = new HashMap();

	public SignedEncryptedElements(QName name)
	{
		super(name);
	}

	public Vector getXPathExpressions()
	{
		return xPathExpressions;
	}

	public HashMap getDeclaredNamespaces()
	{
		return declaredNamespaces;
	}
}
