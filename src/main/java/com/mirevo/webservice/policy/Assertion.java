/*
 * Holds one policy assertion: a qualified name, an optional text value, its own copy of the
 * attribute map, and optional and ignorable flags. Children live in the inherited list, and the
 * query methods scan that list by component type to find the first nested policy or to gather
 * parameters. The duplicate methods build a copy with no children and can clear the optional flag;
 * duplicateWithParameter then reattaches the same parameter objects. Printing uses the name's own
 * prefix instead of the shared wsp: prefix and renders attributes as quoted pairs.
 */
package com.mirevo.webservice.policy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

public class Assertion extends PolicyComponent
{
	private final QName name;
	private final String value;
	private Map attributes = new HashMap();
	private boolean optional;
	private boolean ignorable;

	public Assertion(QName name, String value, Map attributes, boolean optional, boolean ignorable)
	{
		this.name = name;
		this.value = value;
		// The entries are copied into this instance's own HashMap, so later changes to the
		// caller's map don't show here; a null map makes putAll throw NullPointerException.
		this.attributes.putAll( attributes );
		this.optional = optional;
		this.ignorable = ignorable;
	}

	public QName getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public Map getAttributes()
	{
		return attributes;
	}

	public boolean isOptional()
	{
		return optional;
	}

	public boolean isIgnorable()
	{
		return ignorable;
	}

	protected String toStringName()
	{
		// Shadows the inherited wsp: prefix with a local variable, so the tag takes the name's own
		// prefix; for example, prefix sp and local part Token give "sp:Token", and an empty prefix
		// gives just "Token".
		String prefix = name.getPrefix();
		String namespacePrefix = "";
		if (null != prefix && !"".equals( prefix ))
			namespacePrefix += (prefix + ":");
		return namespacePrefix + name.getLocalPart();
	}

	public boolean hasNestedPolicy()
	{
		Iterator it = this.getSubComponents().iterator();
		while (it.hasNext())
		{
			PolicyComponent subComponent = (PolicyComponent) it.next();
			// Both codes are checked because Policy and NestedPolicy children are both valid
			// nested policies under an assertion.
			if (subComponent.getComponentType() == PolicyComponent.POLICY || subComponent.getComponentType() == PolicyComponent.NESTED_POLICY)
			{
				return true;
			}
		}
		return false;
	}

	public Policy getNestedPolicy()
	{
		Iterator it = getSubComponents().iterator();
		while (it.hasNext())
		{
			PolicyComponent subComponent = (PolicyComponent) it.next();
			if (subComponent.getComponentType() == PolicyComponent.POLICY || subComponent.getComponentType() == PolicyComponent.NESTED_POLICY)
			{
				// Returns the first match in insertion order, so any later nested policies are
				// ignored.
				return (Policy) subComponent;
			}
		}
		return null;
	}

	public Collection getAssertionParameter()
	{
		Collection policyAssertion = new ArrayList();
		Iterator it = getSubComponents().iterator();
		while (it.hasNext())
		{
			PolicyComponent component = (PolicyComponent) it.next();
			if (component.getComponentType() == PolicyComponent.ASSERTION_PARAMETER)
			{
				policyAssertion.add( component );
			}
		}
		return policyAssertion;
	}

	/**
	 * Builds a new instance with no children; passing false resets optional to false but keeps
	 * ignorable as it is.
	 */
	public Assertion duplicateWithOutSub(boolean includeOptionalAttribute)
	{
		if (includeOptionalAttribute)
		{
			return new Assertion( this.name, this.value, this.attributes, this.optional, this.ignorable );
		}
		else
		{
			return new Assertion( this.name, this.value, this.attributes, false, this.ignorable );
		}
	}

	public Assertion duplicateWithParameter(boolean includeOptionalAttribute)
	{
		Assertion ass = null;
		if (includeOptionalAttribute)
		{
			ass = new Assertion( this.name, this.value, this.attributes, this.optional, this.ignorable );
		}
		else
		{
			ass = new Assertion( this.name, this.value, this.attributes, false, this.ignorable );
		}
		// The parameter objects are shared with this assertion, not cloned, and an Assertion
		// parent accepts ASSERTION_PARAMETER children, so all of them are attached.
		ass.addSubComponent( this.getAssertionParameter() );
		return ass;
	}

	public int getComponentType()
	{
		return PolicyComponent.ASSERTION;
	}

	public void setOptional(boolean optional)
	{
		this.optional = optional;
	}

	/**
	 * Each key must be a QName and each value a String, or the casts throw; for example, {sp:a ->
	 * "1", b -> "x"} becomes ` sp:a="1" b="x"` (order follows the HashMap), with a leading space
	 * only when there is at least one attribute.
	 */
	protected String attributesToString()
	{
		String atts = "";
		Set keys = attributes.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext())
		{
			QName key = (QName) it.next();
			if (!"".equals( atts ))
				atts += " ";
			String prefix = key.getPrefix();
			if (null != prefix && !"".equals( prefix ))
				atts += (prefix + ":");
			atts += key.getLocalPart() + "=\"" + (String) attributes.get( key ) + "\"";
		}
		if (!"".equals( atts ))
			atts = " " + atts;
		return atts;
	}
}
