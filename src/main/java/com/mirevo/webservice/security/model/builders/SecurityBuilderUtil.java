/*
 * Reads the nested assertions and attributes of WS-SecurityPolicy assertions into model objects
 * for the builder classes. Every lookup goes through find by local name, so it sees only direct
 * children and takes the first of duplicates. buildToken, getRoleToken and getAlgorithmSuite turn
 * token and suite assertions into model values, and fillBinding fills the fields every binding
 * shares. buildParts and buildElements read the parts lists and the XPath lists. No state is kept
 * between calls.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.model.AlgorithmSuite;
import com.mirevo.webservice.security.model.Binding;
import com.mirevo.webservice.security.model.GenericToken;
import com.mirevo.webservice.security.model.SignedEncryptedElements;
import com.mirevo.webservice.security.model.SignedEncryptedParts;
import com.mirevo.webservice.security.model.SymmetricAsymmetricBindingBase;
import com.mirevo.webservice.security.model.Token;
import com.mirevo.webservice.security.model.UsernameToken;
import com.mirevo.webservice.security.model.X509Token;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.ws.security.WSEncryptionPart;

/**
 * Reading of the nested assertions of WS-SecurityPolicy assertions, shared by the builders.
 * Nested assertions are matched by local name, whatever their namespace version.
 */
public final class SecurityBuilderUtil
{
	/**
	 * Namespace of namespace declarations: getAttribute skips keys in it and addNamespaces
	 * collects them, so a declaration such as xmlns:Name is never read as the attribute Name.
	 */
	private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

	private SecurityBuilderUtil()
	{
	}

	/**
	 * The nested assertions; empty when there are none.
	 */
	public static List getSubAssertions(WSSecurityPolicyAssertion assertion)
	{
		// A new list on each call, so callers iterate a copy, and a null list reads as empty
		// instead of failing.
		return assertion.getSubAssertions() == null ? new ArrayList() : new ArrayList(assertion.getSubAssertions());
	}

	/**
	 * The first nested assertion of the local name; null if there is none.
	 */
	public static WSSecurityPolicyAssertion find(WSSecurityPolicyAssertion assertion, String localName)
	{
		for (Iterator it = getSubAssertions(assertion).iterator(); it.hasNext();)
		{
			WSSecurityPolicyAssertion sub = (WSSecurityPolicyAssertion)it.next();
			// The namespace is ignored, so the same name in two policy namespace versions matches
			// either way; with duplicates the first child in list order wins.
			if (localName.equals(sub.getName().getLocalPart()))
				return sub;
		}
		return null;
	}

	public static boolean has(WSSecurityPolicyAssertion assertion, String localName)
	{
		return find(assertion, localName) != null;
	}

	/**
	 * The value of the unqualified attribute; null if it is not set.
	 */
	public static String getAttribute(WSSecurityPolicyAssertion assertion, String localName)
	{
		Map attributes = assertion.getAttributes();
		if (attributes == null)
			return null;
		for (Iterator it = attributes.keySet().iterator(); it.hasNext();)
		{
			QName key = (QName)it.next();
			// The first non-declaration key whose local part matches wins, in the map's iteration
			// order; the attribute's own namespace is not checked.
			if (localName.equals(key.getLocalPart()) && !XMLNS_NS.equals(key.getNamespaceURI()))
				return (String)attributes.get(key);
		}
		return null;
	}

	/**
	 * The sp:IncludeToken attribute as a Token.INCLUDE_ value; INCLUDE_ALWAYS when not set.
	 */
	public static int getInclusion(WSSecurityPolicyAssertion tokenAssertion)
	{
		String value = getAttribute(tokenAssertion, "IncludeToken");
		if (value == null)
			return Token.INCLUDE_ALWAYS;
		// Matched by suffix, so any namespace URI before the value works, e.g.
		// ".../IncludeToken/Never" gives INCLUDE_NEVER; an unknown value falls through to
		// INCLUDE_ALWAYS, the same as an absent one.
		if (value.endsWith("/Never"))
			return Token.INCLUDE_NEVER;
		if (value.endsWith("/Once"))
			return Token.INCLUDE_ONCE;
		if (value.endsWith("/AlwaysToRecipient"))
			return Token.INCLUDE_ALWAYS_TO_RECIPIENT;
		if (value.endsWith("/AlwaysToInitiator"))
			return Token.INCLUDE_ALWAYS_TO_INITIATOR;
		return Token.INCLUDE_ALWAYS;
	}

	/**
	 * The token of a token assertion (sp:X509Token, sp:UsernameToken, others as GenericToken).
	 */
	public static Token buildToken(WSSecurityPolicyAssertion tokenAssertion)
	{
		String local = tokenAssertion.getName().getLocalPart();
		Token token;
		if ("X509Token".equals(local))
		{
			X509Token x509 = new X509Token(tokenAssertion.getName());
			x509.setRequireKeyIdentifierReference(has(tokenAssertion, "RequireKeyIdentifierReference"));
			x509.setRequireIssuerSerialReference(has(tokenAssertion, "RequireIssuerSerialReference"));
			x509.setRequireEmbeddedTokenReference(has(tokenAssertion, "RequireEmbeddedTokenReference"));
			x509.setRequireThumbprintReference(has(tokenAssertion, "RequireThumbprintReference"));
			for (Iterator it = getSubAssertions(tokenAssertion).iterator(); it.hasNext();)
			{
				String name = ((WSSecurityPolicyAssertion)it.next()).getName().getLocalPart();
				// Nested names such as "WssX509V3Token10" start with Wss and contain Token past
				// index 0, so they set the version and type; if several match, the last one in
				// list order is kept.
				if (name.startsWith("Wss") && name.indexOf("Token") > 0)
					x509.setTokenVersionAndType(name);
			}
			token = x509;
		}
		else if ("UsernameToken".equals(local))
		{
			UsernameToken username = new UsernameToken(tokenAssertion.getName());
			username.setNoPassword(has(tokenAssertion, "NoPassword"));
			username.setHashPassword(has(tokenAssertion, "HashPassword"));
			token = username;
		}
		else
			token = new GenericToken(tokenAssertion.getName());
		// Inclusion and RequireDerivedKeys apply to every token kind, GenericToken included.
		token.setInclusion(getInclusion(tokenAssertion));
		token.setRequireDerivedKeys(has(tokenAssertion, "RequireDerivedKeys"));
		return token;
	}

	public static boolean isToken(WSSecurityPolicyAssertion assertion)
	{
		// Only a suffix test: "ProtectionToken" and "X509Token" both pass, while
		// "SupportingTokens" does not.
		return assertion.getName().getLocalPart().endsWith("Token");
	}

	/**
	 * The token inside a token role assertion such as sp:InitiatorToken; null if it holds none.
	 */
	public static Token getRoleToken(WSSecurityPolicyAssertion assertion, String roleName)
	{
		WSSecurityPolicyAssertion role = find(assertion, roleName);
		if (role == null)
			return null;
		for (Iterator it = getSubAssertions(role).iterator(); it.hasNext();)
		{
			WSSecurityPolicyAssertion sub = (WSSecurityPolicyAssertion)it.next();
			// Only the first token-named child of the role is built; later ones are ignored.
			if (isToken(sub))
				return buildToken(sub);
		}
		return null;
	}

	/**
	 * The suite named by the first nested assertion of sp:AlgorithmSuite; null if there is none.
	 */
	public static AlgorithmSuite getAlgorithmSuite(WSSecurityPolicyAssertion assertion)
	{
		WSSecurityPolicyAssertion suiteAssertion = find(assertion, "AlgorithmSuite");
		if (suiteAssertion == null)
			return null;
		AlgorithmSuite suite = new AlgorithmSuite(suiteAssertion.getName());
		List subs = getSubAssertions(suiteAssertion);
		// The suite name is the local name of the first child, e.g. a child Basic256 gives suite
		// "Basic256"; an empty sp:AlgorithmSuite yields a suite with no name set.
		if (!subs.isEmpty())
			suite.setSuite(((WSSecurityPolicyAssertion)subs.get(0)).getName().getLocalPart());
		return suite;
	}

	/**
	 * Algorithm suite, timestamp and layout of a binding.
	 */
	public static void fillBinding(Binding binding, WSSecurityPolicyAssertion assertion)
	{
		AlgorithmSuite suite = getAlgorithmSuite(assertion);
		// Every binding gets a suite: without sp:AlgorithmSuite, a fresh AlgorithmSuite named
		// after the binding assertion is used, with no suite name set.
		binding.setAlgorithmSuite(suite != null ? suite : new AlgorithmSuite(assertion.getName()));
		binding.setIncludeTimestamp(has(assertion, "IncludeTimestamp"));
		WSSecurityPolicyAssertion layout = find(assertion, "Layout");
		if (layout != null)
		{
			List subs = getSubAssertions(layout);
			if (!subs.isEmpty())
				binding.setLayout(((WSSecurityPolicyAssertion)subs.get(0)).getName().getLocalPart());
		}
		// Only bindings extending SymmetricAsymmetricBindingBase read these four flags, and each
		// flag is true exactly when its nested assertion is present.
		if (binding instanceof SymmetricAsymmetricBindingBase)
		{
			SymmetricAsymmetricBindingBase base = (SymmetricAsymmetricBindingBase)binding;
			base.setEncryptBeforeSigning(has(assertion, "EncryptBeforeSigning"));
			base.setEncryptSignature(has(assertion, "EncryptSignature"));
			base.setProtectTokens(has(assertion, "ProtectTokens"));
			base.setEntireHeadersAndBodySignatures(has(assertion, "OnlySignEntireHeadersAndBody"));
		}
	}

	/**
	 * sp:SignedParts or sp:EncryptedParts: sp:Body and the sp:Header parts (Name optional,
	 * Namespace required).
	 */
	public static SignedEncryptedParts buildParts(WSSecurityPolicyAssertion assertion, boolean signed)
	{
		SignedEncryptedParts parts = new SignedEncryptedParts(assertion.getName(), signed);
		for (Iterator it = getSubAssertions(assertion).iterator(); it.hasNext();)
		{
			WSSecurityPolicyAssertion sub = (WSSecurityPolicyAssertion)it.next();
			String local = sub.getName().getLocalPart();
			// Several sp:Body children just set the flag again; children with other names are
			// ignored.
			if ("Body".equals(local))
				parts.setBody(true);
			else if ("Header".equals(local))
			{
				String namespace = getAttribute(sub, "Namespace");
				// A Header without a Namespace attribute is dropped, while Name may be null. The
				// third argument is "Content" when signed is true and "Element" otherwise, e.g.
				// buildParts(x, false) with Namespace "N" and no Name gives a part (null, "N",
				// "Element").
				if (namespace != null)
					parts.getHeaders().add(new WSEncryptionPart(getAttribute(sub, "Name"), namespace, signed ? "Content" : "Element"));
			}
		}
		return parts;
	}

	/**
	 * An XPath list assertion: the text of its sp:XPath children and the namespaces declared on
	 * it and on them.
	 */
	public static SignedEncryptedElements buildElements(WSSecurityPolicyAssertion assertion)
	{
		SignedEncryptedElements elements = new SignedEncryptedElements(assertion.getName());
		// Declarations on the list assertion are read first, then those on each kept sp:XPath, so
		// a prefix redeclared on a child replaces the outer URI in the map.
		addNamespaces(assertion, elements);
		for (Iterator it = getSubAssertions(assertion).iterator(); it.hasNext();)
		{
			WSSecurityPolicyAssertion sub = (WSSecurityPolicyAssertion)it.next();
			// XPath children with no text or only whitespace are skipped along with their
			// namespace declarations; kept expressions are trimmed, e.g. "  //a:b " becomes
			// "//a:b".
			if ("XPath".equals(sub.getName().getLocalPart()) && sub.getValue() != null && sub.getValue().trim().length() > 0)
			{
				elements.getXPathExpressions().add(sub.getValue().trim());
				addNamespaces(sub, elements);
			}
		}
		return elements;
	}

	private static void addNamespaces(WSSecurityPolicyAssertion assertion, SignedEncryptedElements elements)
	{
		Map attributes = assertion.getAttributes();
		if (attributes == null)
			return;
		for (Iterator it = attributes.keySet().iterator(); it.hasNext();)
		{
			QName key = (QName)it.next();
			// A key counts as a declaration when it is in the xmlns namespace or carries the
			// prefix xmlns; its local part, the declared prefix, becomes the map key, e.g.
			// xmlns:ds gives "ds".
			if (XMLNS_NS.equals(key.getNamespaceURI()) || "xmlns".equals(key.getPrefix()))
				elements.getDeclaredNamespaces().put(key.getLocalPart(), attributes.get(key));
		}
	}
}
