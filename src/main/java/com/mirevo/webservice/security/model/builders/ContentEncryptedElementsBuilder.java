/*
 * Turns an sp:ContentEncryptedElements assertion into a SignedEncryptedElements holding its
 * trimmed XPath expressions and namespace declarations, by delegating to
 * SecurityBuilderUtil.buildElements.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.model.SignedEncryptedElements;

import jet.dataengine.api.DSException;

/**
 * Builds sp:ContentEncryptedElements: XPath expressions of the elements whose content to encrypt.
 */
public class ContentEncryptedElementsBuilder
{
	public SignedEncryptedElements build(WSSecurityPolicyAssertion assertion) throws DSException
	{
		return SecurityBuilderUtil.buildElements(assertion);
	}
}
