/*
 * Turns an sp:RequiredElements assertion into a SignedEncryptedElements through
 * SecurityBuilderUtil.buildElements; blank sp:XPath children are dropped and the rest are kept
 * trimmed, in order.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.model.SignedEncryptedElements;

import jet.dataengine.api.DSException;

/**
 * Builds sp:RequiredElements: XPath expressions of the elements a message must hold.
 */
public class RequiredElementsBuilder
{
	public SignedEncryptedElements build(WSSecurityPolicyAssertion assertion) throws DSException
	{
		return SecurityBuilderUtil.buildElements(assertion);
	}
}
