/*
 * An Assertion subtype that reports ASSERTION_PARAMETER, so the child table accepts it only under
 * an Assertion or another parameter, never directly under a policy operator.
 */
package com.mirevo.webservice.policy;

import java.util.Map;

import javax.xml.namespace.QName;

public class AssertionParameter extends Assertion
{
	public AssertionParameter(QName name, String value, Map attributes, boolean optional, boolean ignorable)
	{
		super( name, value, attributes, optional, ignorable );
	}

	public int getComponentType()
	{
		return PolicyComponent.ASSERTION_PARAMETER;
	}
}
