/*
 * Turns an sp:EncryptedParts assertion into SignedEncryptedParts through
 * SecurityBuilderUtil.buildParts with signed false, so each listed header becomes a
 * WSEncryptionPart with the "Element" modifier.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.model.SignedEncryptedParts;

import jet.dataengine.api.DSException;

/**
 * Builds sp:EncryptedParts: the body and the headers to encrypt.
 */
public class EncryptedPartsBuilder
{
	public SignedEncryptedParts build(WSSecurityPolicyAssertion assertion) throws DSException
	{
		return SecurityBuilderUtil.buildParts(assertion, false);
	}
}
