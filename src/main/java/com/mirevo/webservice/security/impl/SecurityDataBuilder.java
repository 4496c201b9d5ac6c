/*
 * Builds a SecurityData from one message's policy assertions in a single pass. Each assertion is
 * sorted by its type and, for parts and elements, by its local name. Afterwards a Wss10 default is
 * filled in when the policy gave no WSS options.
 */
package com.mirevo.webservice.security.impl;

import com.mirevo.webservice.security.model.AbstractSecurityAssertion;
import com.mirevo.webservice.security.model.Binding;
import com.mirevo.webservice.security.model.SignedEncryptedElements;
import com.mirevo.webservice.security.model.SignedEncryptedParts;
import com.mirevo.webservice.security.model.SupportingToken;
import com.mirevo.webservice.security.model.Wss10;
import com.mirevo.webservice.security.model.Wss11;

/**
 * Collects the assertions of one message policy into a SecurityData.
 */
public final class SecurityDataBuilder
{
	private SecurityDataBuilder()
	{
	}

	/**
	 * The last binding given wins; parts and elements of several assertions add up. Null entries
	 * are skipped.
	 */
	public static SecurityData build(AbstractSecurityAssertion[] assertions)
	{
		SecurityData data = new SecurityData();
		// The array itself must not be null. Null entries fail every instanceof test and drop
		// through without effect.
		for (int i = 0; i < assertions.length; i++)
		{
			AbstractSecurityAssertion assertion = assertions[i];
			// Single-valued settings such as the binding and the Wss options are overwritten, so
			// the last one in the array wins. Wss11 is tested before Wss10, so an assertion that
			// is both is stored as Wss11.
			if (assertion instanceof Binding)
				data.setBinding((Binding)assertion);
			else if (assertion instanceof Wss11)
				data.setWss11((Wss11)assertion);
			else if (assertion instanceof Wss10)
				data.setWss10((Wss10)assertion);
			else if (assertion instanceof SupportingToken)
			{
				SupportingToken supportingToken = (SupportingToken)assertion;
				// Only the assertion named SupportingTokens becomes the plain one, and the last
				// such wins. Every supporting token assertion, whatever its name, still gets an
				// entry just below.
				if ("SupportingTokens".equals(supportingToken.getName().getLocalPart()))
					data.setSupportingTokens(supportingToken);
				data.getSupportingSecurityData().add(new SupportingSecurityData(supportingToken));
			}
			else if (assertion instanceof SignedEncryptedParts)
			{
				SignedEncryptedParts parts = (SignedEncryptedParts)assertion;
				if (parts.isSignedParts())
				{
					// The body flags are combined with OR, so once one assertion asks for the body
					// it stays asked for. For example, SignedParts with Body followed by
					// SignedParts without it still leaves signBody true.
					data.setSignBody(data.isSignBody() || parts.isBody());
					data.getSignedParts().addAll(parts.getHeaders());
				}
				else
				{
					data.setEncryptBody(data.isEncryptBody() || parts.isBody());
					data.getEncryptedParts().addAll(parts.getHeaders());
				}
			}
			else if (assertion instanceof SignedEncryptedElements)
			{
				SignedEncryptedElements elements = (SignedEncryptedElements)assertion;
				// Only the local name is compared, so any element assertion whose local name is
				// none of the three goes to the required elements.
				String local = elements.getName().getLocalPart();
				if (local.equals(SP13Constants.SIGNED_ELEMENTS.getLocalPart()))
					data.getSignedElements().addAll(elements.getXPathExpressions());
				else if (local.equals(SP13Constants.ENCRYPTED_ELEMENTS.getLocalPart()))
					data.getEncryptedElements().addAll(elements.getXPathExpressions());
				else if (local.equals(SP13Constants.CONTENT_ENCRYPTED_ELEMENTS.getLocalPart()))
					data.getContentEncryptedElements().addAll(elements.getXPathExpressions());
				else
					data.getRequiredElements().addAll(elements.getXPathExpressions());
				// Namespaces are merged for every element assertion, so XPath prefixes resolve
				// whichever list the expressions went into.
				data.getDeclaredNamespaces().putAll(elements.getDeclaredNamespaces());
			}
		}
		// the WSS options default to Wss10 without references, so the token reference choice
		// always has settings to read
		if (data.getWss10() == null && data.getWss11() == null)
			data.setWss10(new Wss10(SP13Constants.WSS10));
		return data;
	}
}
