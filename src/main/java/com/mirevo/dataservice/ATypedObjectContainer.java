/*
 * Limits a container to children whose type matches one of its registered content types.
 * addContentElement asks canContain first and runs the superclass add only when it passes, so the
 * name, link and depth handling happens only for accepted children. Until addContentType is called
 * the set is empty and every add throws.
 */
package com.mirevo.dataservice;

import com.mirevo.dataservice.api.AObjectType;
import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.JTypedObject;
import com.mirevo.dataservice.api.JTypedObjectContainer;

import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import jet.dataengine.api.DSException;

public abstract class ATypedObjectContainer extends
		ADataServiceObjectContainer implements JTypedObjectContainer {
	private static final long serialVersionUID = 62019791021L;

	private AObjectType typedObjectType;

	/**
	 * Sorted by AObjectType.compareTo, which compares typeIds, so two types with equal ids count
	 * as one entry.
	 */
	protected SortedSet contentTypeSet = Collections
			.synchronizedSortedSet(new TreeSet());

	public ATypedObjectContainer(String name, AObjectType type)
			throws DSException {
		super(name);
		typedObjectType = type;
	}

	public boolean canContain(AObjectType type) {
		Iterator it = contentTypeSet.iterator();
		while (it.hasNext()) {
			AObjectType cType = (AObjectType) it.next();
			// A child matches when a registered type is the child's own type or one of its
			// ancestors.
			if (cType.isTypeOfMine(type))
				return true;
		}
		return false;
	}

	public boolean canContain(JTypedObject obj) {
		return canContain(obj.getTypedObjectType());
	}

	public void addContentType(AObjectType type) {
		contentTypeSet.add(type);
	}

	public AObjectType getTypedObjectType() {
		return typedObjectType;
	}

	public void setTypedObjectType(AObjectType type) {
		typedObjectType = type;
	}

	/**
	 * Overrides the superclass method, so an element added through any reference is checked.
	 */
	public void addContentElement(JDataServiceObject elm) throws DSException {
		// Because of this cast, a child that is not a JTypedObject fails with ClassCastException
		// rather than DSException.
		if (canContain(((JTypedObject) elm).getTypedObjectType()))
			super.addContentElement(elm);
		else
			throw new DSException(2094, new String[] { getTypedObjectType()
							.getTypeName() });
	}

	public void dump() {
		super.dump();
	}
}
