/*
 * Describes a named object type that may have several parent types, forming a graph that
 * isTypeOfMine walks to test ancestry. Each instance takes a new negative id from a shared static
 * counter, and compareTo orders types by that id. Externalization writes and reads only the id and
 * name, not the parents or the abstract flag.
 */
package com.mirevo.dataservice.api;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AObjectType implements java.lang.Comparable, Externalizable
{
	private static final long serialVersionUID = 62019791025L;
	
	protected String typeName;
	protected int typeId;
	/**
	 * Decremented before use, so the first type created gets -1, the next -2, and so on.
	 */
	protected static int currentTypeId = 0;
	protected Map parentTypeMap = null;
	protected boolean bAbstract = false;

	protected AObjectType(String name)
	{
		this.typeName = name;
		if (typeId == 0)
		{
			typeId = --currentTypeId;
		}
	}

	protected AObjectType(String name, AObjectType parentObjectType)
	{
		this(name);
		if (parentObjectType != null)
		{
			parentTypeMap = new HashMap();
			parentTypeMap
					.put(parentObjectType.getTypeName(), parentObjectType);
		}
	}

	protected AObjectType(String name, AObjectType parentObjectType,
			boolean isAbstract)
	{
		this(name, parentObjectType);
		bAbstract = isAbstract;
	}

	public void addParentType(AObjectType typed)
	{
		if (parentTypeMap == null)
		{
			parentTypeMap = new HashMap();
		}
		// Keyed by type name, so a second parent with the same name replaces the first.
		parentTypeMap.put(typed.getTypeName(), typed);
	}

	public String getTypeName()
	{
		return typeName;
	}

	public String toString()
	{
		return getClass().getName() + ":" + getTypeName();
	}

	public boolean isTypeOfMine(AObjectType relatedType)
	{

		if (relatedType == null)
			return false;

		if (relatedType == this)
			return true;

		AObjectType tmpObjectType;

		if (relatedType.parentTypeMap != null)
		{
			// A direct parent is matched by name first, so a different type instance with this
			// name also counts.
			if (relatedType.parentTypeMap.containsKey(typeName))
			{
				return true;
			}

			Iterator iter = relatedType.parentTypeMap.keySet().iterator();
			while (iter.hasNext())
			{
				tmpObjectType = (AObjectType) relatedType.parentTypeMap.get(iter
						.next());
				if (tmpObjectType == this)
				{
					return true;
				}
				if (tmpObjectType.parentTypeMap != null)
				{
					// Recursing on a parent checks that parent's own parents, so ancestry of any
					// depth is found. For example, if C has parent B and B has parent A, then
					// A.isTypeOfMine(C) is true.
					if (isTypeOfMine(tmpObjectType))
						return true;
				}
			}
		}
		return false;
	}

	public boolean isAbstract()
	{
		return bAbstract;
	}

	public int compareTo(Object obj)
	{
		// Subtraction is reversed. With this id -1 and the other id -2, the result is -2 - (-1) =
		// -1, so types created earlier sort first.
		return ((AObjectType) obj).typeId - this.typeId;
	}
	
	/**
	 * Reads the fields in the same order that writeExternal writes them.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		typeId = in.readInt();
		typeName = (String) in.readObject();
	}
	
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(typeId);
		out.writeObject(typeName);
	}
	
	
}
