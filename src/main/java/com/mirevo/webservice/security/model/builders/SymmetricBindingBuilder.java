/*
 * Reads an sp:SymmetricBinding into a SymmetricBinding. SecurityBuilderUtil.fillBinding sets the
 * suite, timestamp, layout and protection flags first, then the token is looked up in the role
 * assertions. A binding without any token is rejected with a DSException.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.model.SymmetricBinding;
import com.mirevo.webservice.security.model.Token;

import jet.dataengine.api.DSException;

/**
 * Builds sp:SymmetricBinding: protection token (or encryption token), algorithm suite, layout
 * and protection options.
 */
public class SymmetricBindingBuilder
{
	/**
	 * @throws DSException (4243) if the binding names no protection or encryption token.
	 */
	public SymmetricBinding build(WSSecurityPolicyAssertion assertion) throws DSException
	{
		SymmetricBinding binding = new SymmetricBinding(assertion.getName());
		SecurityBuilderUtil.fillBinding(binding, assertion);
		// sp:ProtectionToken wins when both are present; sp:EncryptionToken is read only when
		// ProtectionToken is absent or holds no child ending in "Token".
		Token token = SecurityBuilderUtil.getRoleToken(assertion, "ProtectionToken");
		if (token == null)
			token = SecurityBuilderUtil.getRoleToken(assertion, "EncryptionToken");
		if (token == null)
			throw new DSException(4243, new String[] { assertion.getName().toString() });
		binding.setProtectionToken(token);
		return binding;
	}
}
