/*
 * Reads an sp:Wss11 assertion into a Wss11: WSS10Builder.fill sets the four Wss10 reference flags,
 * then the thumbprint, encrypted key and signature confirmation flags follow, each true only when
 * the nested assertion with that local name is present.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.model.Wss11;

import jet.dataengine.api.DSException;

/**
 * Builds sp:Wss11: the Wss10 references, thumbprint and encrypted key references and signature
 * confirmation.
 */
public class WSS11Builder
{
	public Wss11 build(WSSecurityPolicyAssertion assertion) throws DSException
	{
		Wss11 wss = new Wss11(assertion.getName());
		WSS10Builder.fill(wss, assertion);
		wss.setMustSupportRefThumbprint(SecurityBuilderUtil.has(assertion, "MustSupportRefThumbprint"));
		wss.setMustSupportRefEncryptedKey(SecurityBuilderUtil.has(assertion, "MustSupportRefEncryptedKey"));
		wss.setRequireSignatureConfirmation(SecurityBuilderUtil.has(assertion, "RequireSignatureConfirmation"));
		return wss;
	}
}
