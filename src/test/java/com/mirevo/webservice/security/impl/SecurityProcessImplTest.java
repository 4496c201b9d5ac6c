/*
 * Tests that SecurityProcessImpl.doSecurity turns the WS-Security policy assertions held by a
 * WSSecurityContext into header elements of a SOAP envelope. Each test builds an assertion tree
 * with sp and puts it, with user credentials, into a context. It then parses a minimal envelope
 * with a namespace-aware parser and looks up the produced elements by namespace and local name.
 * The credentials are set on the context before doSecurity runs, and the test expects the user
 * name to come back in the token.
 */
package com.mirevo.webservice.security.impl;

import static org.junit.Assert.assertEquals;

import com.mirevo.webservice.security.api.WSSecurityContext;
import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class SecurityProcessImplTest {

	/**
	 * Namespace of the Security, Username and Password elements; the lookups match on it, so the
	 * elements must be produced in exactly this namespace.
	 */
	private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	/**
	 * Namespace in which the Timestamp element is looked up.
	 */
	private static final String WSU = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

	/**
	 * Builds an assertion in the SP13Constants.SP_NS namespace with prefix sp, a null second
	 * argument and an empty map. Nested assertions become its sub-assertions in the given order; a
	 * leaf gets no sub-assertion vector set at all.
	 */
	private static WSSecurityPolicyAssertion sp(String name, WSSecurityPolicyAssertion... subs) {
		WSSecurityPolicyAssertion a = new WSSecurityPolicyAssertion(new QName(SP13Constants.SP_NS, name, "sp"), null, new HashMap());
		if (subs.length > 0)
			a.setSubAssertions(new Vector(Arrays.asList(subs)));
		return a;
	}

	@Test
	public void transportBindingAddsTimestampAndUsernameToken() throws Exception {
		// A transport binding over HTTPS with IncludeTimestamp, plus a signed supporting
		// UsernameToken with HashPassword: one Timestamp and a digest password are expected.
		WSSecurityPolicyAssertion binding = sp("TransportBinding", sp("TransportToken", sp("HttpsToken")),
				sp("AlgorithmSuite", sp("Basic256")), sp("IncludeTimestamp"));
		WSSecurityPolicyAssertion tokens = sp("SignedSupportingTokens", sp("UsernameToken", sp("HashPassword")));
		WSSecurityContext context = new WSSecurityContext(new WSSecurityPolicyAssertion[] { binding, tokens }, null);
		context.setAuthUserPaword("joe", "secret");

		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Without namespace awareness the parsed elements would not be found by
		// getElementsByTagNameNS.
		f.setNamespaceAware(true);
		Document request = f.newDocumentBuilder().parse(new InputSource(new StringReader(
				"<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Header/><s:Body><op/></s:Body></s:Envelope>")));

		Document secured = new SecurityProcessImpl(context).doSecurity(request);
		Element security = (Element) secured.getElementsByTagNameNS(WSSE, "Security").item(0);
		assertEquals(1, security.getElementsByTagNameNS(WSU, "Timestamp").getLength());
		assertEquals("joe", security.getElementsByTagNameNS(WSSE, "Username").item(0).getTextContent());
		// HashPassword is checked only through the suffix of the Password element's Type
		// attribute, not through the password text.
		assertEquals(true, ((Element) security.getElementsByTagNameNS(WSSE, "Password").item(0)).getAttribute("Type").endsWith("#PasswordDigest"));
	}

	@Test
	public void noPasswordUsernameTokenSendsNoPassword() throws Exception {
		// NoPassword under a plain SupportingTokens: the name still goes out, but no Password
		// element appears anywhere in the document even though a password is set on the context.
		WSSecurityContext context = new WSSecurityContext(new WSSecurityPolicyAssertion[] {
				sp("SupportingTokens", sp("UsernameToken", sp("NoPassword"))) }, null);
		context.setAuthUserPaword("joe", "secret");
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document request = f.newDocumentBuilder().parse(new InputSource(new StringReader(
				"<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Header/><s:Body><op/></s:Body></s:Envelope>")));

		Document secured = new SecurityProcessImpl(context).doSecurity(request);
		assertEquals("joe", secured.getElementsByTagNameNS(WSSE, "Username").item(0).getTextContent());
		assertEquals(0, secured.getElementsByTagNameNS(WSSE, "Password").getLength());
	}
}
