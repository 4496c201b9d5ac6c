/*
 * Reads an sp:Wss10 assertion into a Wss10 whose reference flags are true exactly when the
 * matching nested assertion is present; the flag setting lives in fill, which WSS11Builder also
 * calls.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.model.Wss10;

import jet.dataengine.api.DSException;

/**
 * Builds sp:Wss10 from its sp:MustSupportRef... assertions.
 */
public class WSS10Builder
{
	public Wss10 build(WSSecurityPolicyAssertion assertion) throws DSException
	{
		Wss10 wss = new Wss10(assertion.getName());
		fill(wss, assertion);
		return wss;
	}

	/**
	 * WSS11Builder passes a Wss11 here as a Wss10; each flag is set to false when its assertion is
	 * absent, overwriting any earlier value.
	 */
	static void fill(Wss10 wss, WSSecurityPolicyAssertion assertion)
	{
		wss.setMustSupportRefKeyIdentifier(SecurityBuilderUtil.has(assertion, "MustSupportRefKeyIdentifier"));
		wss.setMustSupportRefIssuerSerial(SecurityBuilderUtil.has(assertion, "MustSupportRefIssuerSerial"));
		wss.setMustSupportRefExternalURI(SecurityBuilderUtil.has(assertion, "MustSupportRefExternalURI"));
		wss.setMustSupportRefEmbeddedToken(SecurityBuilderUtil.has(assertion, "MustSupportRefEmbeddedToken"));
	}
}
