/*
 * Gives a named object a link to one parent container and a nesting depth. getQualifyName recurses
 * up through container.getQualifyName to build a dotted path, so an object "col" in container "t"
 * under top-level "db" yields "db.t.col". addToContainer only calls the container's add or remove
 * methods, and those methods set the link through setContainer.
 */
package com.mirevo.dataservice;

import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.JDataServiceObjectContainer;

import jet.dataengine.api.DSException;

public abstract class ADataServiceObject extends ANamedObject implements
		JDataServiceObject {
	private static final long serialVersionUID = 62019791023L;

	/**
	 * Null means top level, and getQualifyName then returns the bare name.
	 */
	JDataServiceObjectContainer container = null;

	public ADataServiceObject(String name, String aliasName)
			throws DSException {
		super(name, aliasName);	
	}

	public ADataServiceObject(String name) throws DSException {
		this(name, "");
	}

	public String getQualifyName() {
		if (container == null)
			return getName();

		return container.getQualifyName() + "." + getName();
	}

	protected void setContainer(JDataServiceObjectContainer container) {
		this.container = container;
	}

	public void addToContainer(JDataServiceObjectContainer container)
			throws DSException {
		// A null argument detaches this object from its current container, if it has one, and that
		// container's removeContentElement clears the link.
		if (container != null)
			container.addContentElement(this);
		else {
			JDataServiceObjectContainer cont = getContainer();
			if (cont != null) {
				cont.removeContentElement(this);
			}
		}
	}

	public JDataServiceObjectContainer getContainer() {
		return container;
	}

	/**
	 * Set by a container on add to its own count plus one, and left unchanged on removal.
	 */
	protected int ancestorHierarchyCount = 0;

	public void setAncestorHierarchyCount(int hc) {
		ancestorHierarchyCount = hc;
	}

	public int getAncestorHierarchyCount() {
		return ancestorHierarchyCount;
	}

	public void dump() {
		super.dump();

		JDataServiceObjectContainer container = this.getContainer();
		if (container == null) {
			log.debug("DataServiceObjectContainer: null");
		} else {
			log.debug("DataServiceObjectContainer: " + container.getName());
		}
	}

}
