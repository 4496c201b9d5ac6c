/*
 * Turns an sp:SignedElements assertion into a SignedEncryptedElements via
 * SecurityBuilderUtil.buildElements: trimmed XPath texts plus the namespace prefixes declared on
 * the assertion and its children.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.model.SignedEncryptedElements;

import jet.dataengine.api.DSException;

/**
 * Builds sp:SignedElements: XPath expressions of the elements to sign.
 */
public class SignedElementsBuilder
{
	public SignedEncryptedElements build(WSSecurityPolicyAssertion assertion) throws DSException
	{
		return SecurityBuilderUtil.buildElements(assertion);
	}
}
