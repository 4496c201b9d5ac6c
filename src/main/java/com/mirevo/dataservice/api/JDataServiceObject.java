/*
 * Extends a named object with a parent container, a dotted qualified name and a nesting depth that
 * ADataServiceObjectContainer sets on add.
 */
package com.mirevo.dataservice.api;

import jet.dataengine.api.DSException;

public interface JDataServiceObject extends JNamedObject
{

	public String getQualifyName();

	public void addToContainer(JDataServiceObjectContainer elm)
			throws DSException;

	public JDataServiceObjectContainer getContainer();

	/** Sets the number of containers above this object. */
	void setAncestorHierarchyCount(int hierarchyCount);

	int getAncestorHierarchyCount();

}
