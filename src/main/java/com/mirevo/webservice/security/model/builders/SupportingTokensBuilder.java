/*
 * Reads a supporting tokens assertion in one pass over its nested assertions, matched by local
 * name only. The algorithm suite is taken first and is null when absent. The parts and elements
 * lists are built through SecurityBuilderUtil, and every other nested assertion whose local name
 * ends in "Token" becomes a Token, added in document order.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.model.SupportingToken;

import java.util.Iterator;

import jet.dataengine.api.DSException;

/**
 * Builds sp:SupportingTokens and its signed, endorsing and encrypted variants: the tokens, the
 * algorithm suite and the parts and elements the tokens protect.
 */
public class SupportingTokensBuilder
{
	public SupportingToken build(WSSecurityPolicyAssertion assertion) throws DSException
	{
		SupportingToken supportingToken = new SupportingToken(assertion.getName());
		supportingToken.setAlgorithmSuite(SecurityBuilderUtil.getAlgorithmSuite(assertion));
		for (Iterator it = SecurityBuilderUtil.getSubAssertions(assertion).iterator(); it.hasNext();)
		{
			WSSecurityPolicyAssertion sub = (WSSecurityPolicyAssertion)it.next();
			String local = sub.getName().getLocalPart();
			// A repeated parts or elements assertion replaces the earlier one, while tokens
			// accumulate; anything that matches no branch, such as sp:AlgorithmSuite, is ignored
			// here.
			if ("SignedParts".equals(local))
				supportingToken.setSignedParts(SecurityBuilderUtil.buildParts(sub, true));
			else if ("EncryptedParts".equals(local))
				supportingToken.setEncryptedParts(SecurityBuilderUtil.buildParts(sub, false));
			else if ("SignedElements".equals(local))
				supportingToken.setSignedElements(SecurityBuilderUtil.buildElements(sub));
			else if ("EncryptedElements".equals(local))
				supportingToken.setEncryptedElements(SecurityBuilderUtil.buildElements(sub));
			else if (SecurityBuilderUtil.isToken(sub))
				supportingToken.getTokens().add(SecurityBuilderUtil.buildToken(sub));
		}
		return supportingToken;
	}
}
