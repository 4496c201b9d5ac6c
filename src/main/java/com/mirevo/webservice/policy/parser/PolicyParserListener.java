/*
 * Callback the policy parser uses to learn the base URI and to look up or register policies by id.
 */
package com.mirevo.webservice.policy.parser;

import com.mirevo.webservice.policy.Policy;

public abstract interface PolicyParserListener {
	public String getBaseUri();

	public Policy getPolicyWithId(String id);

	public void addPolicyWithId(String id, Policy policy);
}
