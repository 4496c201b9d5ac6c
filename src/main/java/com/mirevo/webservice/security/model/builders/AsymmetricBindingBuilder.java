/*
 * Turns a parsed policy assertion into an AsymmetricBinding: the shared binding settings come from
 * SecurityBuilderUtil.fillBinding, then the two role tokens are looked up by element name.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.model.AsymmetricBinding;

import jet.dataengine.api.DSException;

/**
 * Builds sp:AsymmetricBinding: initiator and recipient tokens, algorithm suite, layout and
 * protection options.
 */
public class AsymmetricBindingBuilder
{
	/**
	 * @throws DSException (4243) if the binding names no initiator or no recipient token.
	 */
	public AsymmetricBinding build(WSSecurityPolicyAssertion assertion) throws DSException
	{
		AsymmetricBinding binding = new AsymmetricBinding(assertion.getName());
		SecurityBuilderUtil.fillBinding(binding, assertion);
		binding.setInitiatorToken(SecurityBuilderUtil.getRoleToken(assertion, "InitiatorToken"));
		binding.setRecipientToken(SecurityBuilderUtil.getRoleToken(assertion, "RecipientToken"));
		// Both tokens are required, since the processor signs with the initiator token and
		// encrypts for the recipient; the error carries the assertion's QName as its argument.
		if (binding.getInitiatorToken() == null || binding.getRecipientToken() == null)
			throw new DSException(4243, new String[] { assertion.getName().toString() });
		return binding;
	}
}
