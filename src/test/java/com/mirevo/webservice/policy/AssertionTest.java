/*
 * Adds a Policy as a sub-component of an assertion and checks that getNestedPolicy returns that
 * very object.
 */
package com.mirevo.webservice.policy;

import static org.junit.Assert.assertSame;

import java.util.HashMap;

import javax.xml.namespace.QName;

import org.junit.Test;

public class AssertionTest {

	@Test
	public void nestedPolicyIsThePlainPolicyChild() {
		Assertion assertion = new Assertion(new QName("urn:a", "A"), null, new HashMap(), false, false);
		Policy policy = new Policy("p1", null, null);
		assertion.addSubComponent(policy);
		assertSame(policy, assertion.getNestedPolicy());
	}
}
