/*
 * Parses WS-Policy documents, brings them to normal form with Normalizer, files them in a
 * PolicyMap under service and operation scopes, and merges the effective policies with Merger.
 * parse wraps a body in a Policy element that declares the policy and security-policy prefixes.
 * alternatives counts the children of the policy's first subcomponent; in normal form that is the
 * ExactlyOne, which holds one All per alternative. The counts follow through: two token choices
 * times Wss11 present or absent give 4, and merging with a one-alternative policy keeps 4.
 */
package com.mirevo.webservice.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mirevo.webservice.policy.parser.Element2PolicyComponent;
import com.mirevo.webservice.policy.processor.Merger;
import com.mirevo.webservice.policy.processor.Normalizer;
import com.mirevo.webservice.policy.wspolicy.NamespaceVersion;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashMap;

import javax.xml.namespace.QName;

import org.junit.Test;

public class PolicyMapTest {

	private static final String WSP = "http://www.w3.org/ns/ws-policy";
	private static final String SP = "http://docs.oasis-open.org/ws-sx/ws-securitypolicy/200702";

	private static Policy parse(String body) throws Exception {
		String xml = "<wsp:Policy xmlns:wsp='" + WSP + "' xmlns:sp='" + SP + "'>" + body + "</wsp:Policy>";
		return Element2PolicyComponent.parsePolicy(new ByteArrayInputStream(xml.getBytes("UTF-8")), null);
	}

	/** the number of alternatives of a policy in normal form */
	private static int alternatives(Policy p) {
		return ((PolicyComponent) p.getSubComponents().iterator().next()).getSubComponents().size();
	}

	@Test
	public void policiesAreNormalizedAndMergedByScope() throws Exception {
		Policy parsed = parse("<sp:TransportBinding/><sp:Wss11 wsp:Optional='true'/>"
				+ "<wsp:ExactlyOne><sp:UsernameToken/><sp:X509Token/></wsp:ExactlyOne>");
		// The namespace bound to the wsp prefix selects NamespaceVersion.v1_5.
		assertEquals(NamespaceVersion.v1_5, parsed.getNamespaceVersion());

		// optional Wss11 doubles the two alternatives of ExactlyOne
		Policy service = new Normalizer(new HashMap()).normalize(parsed);
		assertEquals(4, alternatives(service));

		// Normalizer is given null here and an empty map above; neither policy contains
		// references.
		Policy operation = new Normalizer(null).normalize(parse("<sp:SignedParts/>"));
		QName svc = new QName("urn:t", "Svc");
		QName port = new QName("urn:t", "Port");
		QName op = new QName("urn:t", "op");
		PolicyMap map = PolicyMap.createAttachments();
		map.putSubject(PolicyMap.ScopeType.SERVICE, PolicyMap.createWsdlServiceScopeKey(svc),
				new PolicySubject(svc, Collections.singletonList(service)));
		map.putSubject(PolicyMap.ScopeType.OPERATION, PolicyMap.createWsdlOperationScopeKey(svc, port, op),
				new PolicySubject(op, Collections.singletonList(operation)));

		// a service key looks at the service only
		Policy found = map.getServiceEffectivePolicy(PolicyMap.createWsdlEndpointScopeKey(svc, port));
		// An endpoint key under svc finds the policy stored at service scope, still with its 4
		// alternatives.
		assertEquals(4, alternatives(found));
		// No subject was stored for operation other, so its effective policy is null.
		assertNull(map.getOperationEffectivePolicy(PolicyMap.createWsdlOperationScopeKey(svc, port, new QName("urn:t", "other"))));
		assertEquals(1, map.getAllOperationScopeKeys().size());

		// An input/output message key under op finds the operation's policy; merging 4
		// alternatives with 1 gives 4 × 1 = 4.
		Policy merged = Merger.getMerger().merge(found, map.getOperationEffectivePolicy(
				PolicyMap.createWsdlInputOutputMessageScopeKey(svc, port, op)));
		assertEquals(4, alternatives(merged));
		All first = (All) ((PolicyComponent) merged.getSubComponents().iterator().next()).getSubComponents().iterator().next();
		// Service alternatives hold 3 assertions with Wss11 and 2 without, so 4 after adding
		// SignedParts means the first one is a Wss11 alternative.
		assertEquals(4, first.getSubComponents().size());
	}
}
