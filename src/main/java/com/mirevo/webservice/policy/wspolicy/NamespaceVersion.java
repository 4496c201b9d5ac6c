/*
 * Maps WS-Policy namespace URIs to versions. It lets resolveAsToken tell WS-Policy operators apart
 * from other elements by first checking the namespace and then handing the local name to XmlToken.
 */
package com.mirevo.webservice.policy.wspolicy;

import javax.xml.namespace.QName;

/**
 * The versions of the WS-Policy namespace: the 2004/09 submission (1.2) and the W3C
 * recommendation (1.5). toString() gives the namespace URI, and resolveVersion reads it back.
 */
public enum NamespaceVersion
{
	v1_2("http://schemas.xmlsoap.org/ws/2004/09/policy"),
	v1_5("http://www.w3.org/ns/ws-policy");

	private final String nsUri;

	private NamespaceVersion(String nsUri)
	{
		this.nsUri = nsUri;
	}

	/**
	 * Returns the version of the namespace URI, null for a null, empty or other URI.
	 */
	public static NamespaceVersion resolveVersion(String uri)
	{
		if (null == uri)
			return null;
		NamespaceVersion[] versions = NamespaceVersion.values();
		for (int i = 0; i < versions.length; i++)
		{
			// The comparison is exact string equality, so a URI that differs in any character,
			// such as an extra trailing slash, gives null.
			if (versions[i].nsUri.equals( uri ))
				return versions[i];
		}
		return null;
	}

	/**
	 * Returns the WS-Policy token of the element name. A name out of the WS-Policy namespaces, or
	 * no operator in them, gives XmlToken.UNKNOWN.
	 */
	public static XmlToken resolveAsToken(QName name)
	{
		if (null == name || null == resolveVersion( name.getNamespaceURI() ))
			return XmlToken.UNKNOWN;
		return XmlToken.resolveToken( name.getLocalPart() );
	}

	public String toString()
	{
		return nsUri;
	}
}
