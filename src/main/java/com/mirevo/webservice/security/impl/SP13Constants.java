/*
 * Holds the WS-SecurityPolicy 1.3 namespace and qualified names for the assertions this package
 * tells apart. Every name is built by the sp helper with the same namespace and prefix.
 */
package com.mirevo.webservice.security.impl;

import javax.xml.namespace.QName;

/**
 * Names of WS-SecurityPolicy 1.3 (namespace .../ws-securitypolicy/200802).
 */
public final class SP13Constants
{
	public static final String SP_NS = "http://docs.oasis-open.org/ws-sx/ws-securitypolicy/200802";
	public static final String SP_PREFIX = "sp";

	private SP13Constants()
	{
	}

	private static QName sp(String localName)
	{
		// The prefix is stored on each name, but QName equality compares only the namespace and
		// local part. A name read with another prefix still equals these constants.
		// SecurityDataBuilder compares only local parts.
		return new QName(SP_NS, localName, SP_PREFIX);
	}

	public static final QName ASYMMETRIC_BINDING = sp("AsymmetricBinding");
	public static final QName SYMMETRIC_BINDING = sp("SymmetricBinding");
	public static final QName TRANSPORT_BINDING = sp("TransportBinding");
	public static final QName WSS10 = sp("Wss10");
	public static final QName WSS11 = sp("Wss11");
	public static final QName SIGNED_PARTS = sp("SignedParts");
	public static final QName ENCRYPTED_PARTS = sp("EncryptedParts");
	public static final QName SIGNED_ELEMENTS = sp("SignedElements");
	public static final QName ENCRYPTED_ELEMENTS = sp("EncryptedElements");
	public static final QName CONTENT_ENCRYPTED_ELEMENTS = sp("ContentEncryptedElements");
	public static final QName REQUIRED_ELEMENTS = sp("RequiredElements");
}
