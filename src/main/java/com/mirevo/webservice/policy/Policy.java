/*
 * The root policy node, holding an optional id, name and namespace version alongside its inherited
 * children.
 */
package com.mirevo.webservice.policy;

import com.mirevo.webservice.policy.wspolicy.NamespaceVersion;
import com.mirevo.webservice.policy.wspolicy.XmlToken;

public class Policy extends PolicyComponent
{
	private String id;
	private String name;
	private NamespaceVersion namespaceVersion;

	public Policy(String id, String name, NamespaceVersion namespaceVersion)
	{
		this.id = id;
		this.name = name;
		this.namespaceVersion = namespaceVersion;
	}

	public Policy()
	{
		this( null, null, null );
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public NamespaceVersion getNamespaceVersion()
	{
		return namespaceVersion;
	}

	protected String toStringName()
	{
		return namespacePrefix + XmlToken.Policy.toString();
	}

	protected String attributesToString()
	{
		String atts = "";

		// Each part appears only when its field is non-null, and the values are not quoted; for
		// example, id "p1" with no name gives " ID=p1".
		atts += ((null != id) ? " ID=" + id : "") + ((null != name) ? " Name=" + name : "");
		return atts;
	}

	/**
	 * Copies id, name and namespace version but no children; NestedPolicy overrides this so a copy
	 * keeps its subclass.
	 */
	public Policy duplicateWithOutSub()
	{
		return new Policy( this.id, this.name, this.namespaceVersion );
	}

	public int getComponentType()
	{
		return PolicyComponent.POLICY;
	}

	public void setId(String id)
	{
		this.id = id;
	}
}
