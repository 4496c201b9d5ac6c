/*
 * Reads an sp:TransportBinding into a TransportBinding: fillBinding sets the suite, timestamp and
 * layout, then the first token inside sp:TransportToken is attached.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.model.TransportBinding;

import jet.dataengine.api.DSException;

/**
 * Builds sp:TransportBinding: transport token, algorithm suite, layout and timestamp.
 */
public class TransportBindingBuilder
{
	public TransportBinding build(WSSecurityPolicyAssertion assertion) throws DSException
	{
		TransportBinding binding = new TransportBinding(assertion.getName());
		SecurityBuilderUtil.fillBinding(binding, assertion);
		// With no token the transport token stays null, and nothing is thrown.
		binding.setTransportToken(SecurityBuilderUtil.getRoleToken(assertion, "TransportToken"));
		return binding;
	}
}
