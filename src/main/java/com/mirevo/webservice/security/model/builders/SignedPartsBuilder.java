/*
 * Turns an sp:SignedParts assertion into SignedEncryptedParts via SecurityBuilderUtil.buildParts
 * with signed true, so listed headers become WSEncryptionParts with the "Content" modifier.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.model.SignedEncryptedParts;

import jet.dataengine.api.DSException;

/**
 * Builds sp:SignedParts: the body and the headers to sign.
 */
public class SignedPartsBuilder
{
	public SignedEncryptedParts build(WSSecurityPolicyAssertion assertion) throws DSException
	{
		return SecurityBuilderUtil.buildParts(assertion, true);
	}
}
