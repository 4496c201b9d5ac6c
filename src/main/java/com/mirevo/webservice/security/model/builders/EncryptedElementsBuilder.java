/*
 * Turns an sp:EncryptedElements assertion into a SignedEncryptedElements through
 * SecurityBuilderUtil.buildElements, the same reading the signed, content-encrypted and required
 * variants use.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.model.SignedEncryptedElements;

import jet.dataengine.api.DSException;

/**
 * Builds sp:EncryptedElements: XPath expressions of the elements to encrypt.
 */
public class EncryptedElementsBuilder
{
	public SignedEncryptedElements build(WSSecurityPolicyAssertion assertion) throws DSException
	{
		return SecurityBuilderUtil.buildElements(assertion);
	}
}
