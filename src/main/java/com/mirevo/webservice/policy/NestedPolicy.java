/*
 * A Policy subtype whose copy stays a NestedPolicy. It doesn't override getComponentType, so
 * instances report POLICY rather than NESTED_POLICY, and the no-argument constructor leaves id,
 * name and namespace version null.
 */
package com.mirevo.webservice.policy;

import com.mirevo.webservice.policy.wspolicy.NamespaceVersion;

public class NestedPolicy extends Policy
{
	private static final String NESTED_POLICY_NAME = "nested policy";

	public NestedPolicy()
	{
		super( null, null, null );
	}

	public NestedPolicy(String id, String name, NamespaceVersion namespaceVersion)
	{
		super( id, name, namespaceVersion );
	}

	public Policy duplicateWithOutSub()
	{
		return new NestedPolicy( this.getId(), this.getName(), this.getNamespaceVersion() );
	}
}
