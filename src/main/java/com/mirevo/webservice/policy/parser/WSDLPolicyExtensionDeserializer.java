/*
 * Holds the state shared by WSDL policy deserializers: the Policy and PolicyReference element
 * names for both the W3C and 2004/09 namespaces, policies by absolute id, the current base URI, an
 * anonymous id counter and a cache of normalized policies. The parser uses it as the
 * PolicyParserListener to register and look up policies by id and to read the base URI.
 */
package com.mirevo.webservice.policy.parser;

import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.processor.Normalizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * <p>
 * Base of the WS-Policy extension deserializers for WSDL.
 * </p>
 */
abstract public class WSDLPolicyExtensionDeserializer implements PolicyParserListener {

	/**
	 * These static lists are shared by every instance and filled once at class load; subclasses
	 * append to parentTypes in their own static blocks.
	 */
	public final static Collection policyQNames = new ArrayList();

	public final static Collection policyReferenceQNames = new ArrayList();

	public final static Collection parentTypes = new ArrayList();

	static {
		policyQNames.add(new QName("http://www.w3.org/ns/ws-policy", "Policy", "wsp"));
		// support WS-Policy submitted version
		policyQNames.add(new QName("http://schemas.xmlsoap.org/ws/2004/09/policy", "Policy", "wsp"));

		policyReferenceQNames.add(new QName("http://www.w3.org/ns/ws-policy", "PolicyReference", "wsp"));
		policyReferenceQNames.add(new QName("http://schemas.xmlsoap.org/ws/2004/09/policy", "PolicyReference", "wsp"));

	}

	/**
	 * Policies keyed by their absolute id (base URI + "#" + id)
	 */
	protected Map policiesWithId = new HashMap();

	protected String baseUri = null;

	protected String anonymousPolicyIdPrefix = "anonymousPolicy_";

	protected int anonymousPolicyIdCnt = 0;

	protected String createAnonymousPolicyId() {
		// Post-increment means the first call returns anonymousPolicy_0 and the next
		// anonymousPolicy_1; the counter is per instance, so ids repeat across instances.
		return this.anonymousPolicyIdPrefix + String.valueOf(this.anonymousPolicyIdCnt++);
	}

	/** Policy normalization */
	protected Normalizer normalizer = new Normalizer(policiesWithId);

	/**
	 * Cache of normalized policies, keyed by policy id
	 */
	protected Map normalizedPolicies = new HashMap();

	/**
	 * The cache is keyed by policy id, so two distinct policies with the same id share the first
	 * normalized result. The normalizer receives the same policiesWithId map that references
	 * resolve against.
	 */
	protected Policy normalize(Policy policy) {
		if (null != this.normalizedPolicies.get(policy.getId())) {
			return (Policy) this.normalizedPolicies.get(policy.getId());
		}
		Policy normalizedPolicy = this.normalizer.normalize(policy);
		this.normalizedPolicies.put(policy.getId(), normalizedPolicy);
		return normalizedPolicy;
	}

	protected WSDLPolicyExtensionDeserializer() {
		super();
	}

	@Override
	public void addPolicyWithId(String id, Policy policy) {
		// Unlike unmarshall, this overwrites any policy already stored under the id.
		policiesWithId.put(id, policy);
	}

	@Override
	public Policy getPolicyWithId(String id) {
		return (Policy) policiesWithId.get(id);
	}

	@Override
	public String getBaseUri() {
		return this.baseUri;
	}
}
