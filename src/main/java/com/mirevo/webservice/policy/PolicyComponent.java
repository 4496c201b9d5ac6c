/*
 * Base node of a policy tree. Each subclass reports an integer type code, and the add methods
 * check a fixed parent/child table, so that, for example, a parameter is never attached directly
 * to a policy operator. The child list is created lazily, and iterator and isEmpty treat a missing
 * list as empty. toString walks the tree recursively, writing an indented opening tag, each child
 * one level deeper, and then a closing tag. The class also provides the Woden ExtensionElement
 * accessors for an extension type and a required flag.
 */
package com.mirevo.webservice.policy;

import com.mirevo.webservice.policy.util.Text;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.woden.wsdl20.extensions.ExtensionElement;

public abstract class PolicyComponent implements Iterable, ExtensionElement
{
	public static final int POLICY = 1;
	public static final int EXACTLY_ONE = 2;
	public static final int ALL = 3;
	public static final int ASSERTION = 4;
	public static final int NESTED_POLICY = 5;
	public static final int ASSERTION_PARAMETER = 6;
	public static final int POLICY_REFERENCE = 7;

	/**
	 * Operators accept any child except a parameter; an assertion accepts only policies,
	 * parameters and references; a parameter accepts only parameters; a reference accepts nothing.
	 */
	private boolean acceptsChildType(int childType)
	{
		switch (this.getComponentType())
		{
		case POLICY:
		case EXACTLY_ONE:
		case ALL:
		case NESTED_POLICY:
			switch (childType)
			{
			case ASSERTION_PARAMETER:
				return false;
			default:
				return true;
			}
		case ASSERTION:
			switch (childType)
			{
			case POLICY:
			case NESTED_POLICY:
			case ASSERTION_PARAMETER:
			case POLICY_REFERENCE:
				return true;
			default:
				return false;
			}
		case ASSERTION_PARAMETER:
			switch (childType)
			{
			case ASSERTION_PARAMETER:
				return true;
			default:
				return false;
			}
		case POLICY_REFERENCE:
			return false;
		default:
			// Reached only when a subclass returns a code outside the seven constants above.
			throw new IllegalArgumentException( "unkown node type" );
		}

	}

	public abstract int getComponentType();

	/**
	 * Stays null until the first add or the first getSubComponents call.
	 */
	private List subComponents;

	public PolicyComponent(Collection subComponents)
	{
		this.addSubComponent( subComponents );
	}

	public PolicyComponent()
	{

	}

	public void addSubComponent(PolicyComponent subComponent)
	{
		if (null == subComponent)
			return;
		// The list is created before the type check, so even a rejected child leaves an empty list
		// behind.
		if (null == subComponents)
			subComponents = new ArrayList();
		// Rejected children are dropped silently, with no exception.
		if (!this.acceptsChildType( subComponent.getComponentType() ))
			return;
		// Uses equals through contains, so adding the same object twice keeps only one entry.
		if (!subComponents.contains( subComponent ))
			subComponents.add( subComponent );
	}

	/**
	 * Checks every element first and returns at the first unacceptable one, so either the whole
	 * collection is added or none of it; unlike the single add, duplicates are not filtered.
	 */
	public void addSubComponent(Collection subComponents)
	{
		if (null == subComponents)
			return;
		if (null == this.subComponents)
			this.subComponents = new ArrayList();
		Iterator it = subComponents.iterator();
		while (it.hasNext())
		{
			PolicyComponent component = (PolicyComponent) it.next();
			if (!acceptsChildType( component.getComponentType() ))
				return;
		}
		this.subComponents.addAll( subComponents );
	}

	/**
	 * Returns an empty iterator when no child was ever added.
	 */
	public Iterator iterator()
	{
		return null == subComponents ? new ArrayList().iterator() : subComponents.iterator();
	}

	/**
	 * Returns the live list, creating it when absent, so callers that add to it bypass the
	 * child-type check.
	 */
	public Collection getSubComponents()
	{
		if (null == subComponents)
			subComponents = new ArrayList();
		return subComponents;
	}

	public boolean isEmpty()
	{
		return null == subComponents ? true : subComponents.isEmpty();
	}

	protected abstract String toStringName();

	/**
	 * Used by the All, ExactlyOne and Policy tag names; Assertion builds its prefix from its QName
	 * instead.
	 */
	protected final String namespacePrefix = "wsp:";

	protected String attributesToString()
	{
		return "";
	}

	protected StringBuffer toString(int indentLevel, StringBuffer buffer)
	{
		String pre = Text.indent( indentLevel );
		buffer.append( pre ).append( "<" ).append( toStringName() );
		buffer.append( this.attributesToString() );

		// getSubComponents never returns null here, so the null test always fails; a node with no
		// children prints self-closed, such as "<wsp:All/>" after the indent.
		if (null == this.getSubComponents() || this.getSubComponents().size() == 0)
		{
			buffer.append( "/>" );
		}
		else
		{
			buffer.append( ">" );

			Iterator it = this.iterator();
			while (it.hasNext())
			{
				PolicyComponent subComponent = (PolicyComponent) it.next();
				subComponent.toString( indentLevel + 1, buffer );
			}

			// The closing tag uses the same indent as the opening tag, and children are printed at
			// indentLevel + 1.
			buffer.append( pre ).append( "</" ).append( this.toStringName() ).append( ">" );
		}
		return buffer;
	}

	public String toString()
	{
		return toString( 0, new StringBuffer() ).toString();
	}

	// org.apache.woden.wsdl20.extensions.ExtensionElement implement
	private QName extensionType = null;
	/**
	 * The Boolean is unboxed false by default, so isRequired returns false until setRequired is
	 * called.
	 */
	private Boolean required = false;

	public QName getExtensionType()
	{
		return extensionType;
	}

	public Boolean isRequired()
	{
		return required;
	}

	public void setExtensionType(QName extensionType)
	{
		this.extensionType = extensionType;
	}

	public void setRequired(Boolean required)
	{
		this.required = required;
	}

}
