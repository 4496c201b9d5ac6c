/*
 * Holds child objects keyed by name in a MapList and keeps each child's container link and depth
 * in step with that map. addContentElement rejects a name already present, detaches the child from
 * any other container, points it at this one and records it. removeContentElement drops the map
 * entry and clears the link. Children must extend ADataServiceObject, because their link is set
 * through its protected setContainer.
 */
package com.mirevo.dataservice;

import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.JDataServiceObjectContainer;
import com.mirevo.dataservice.schema.relational.DupleDSONameException;
import com.mirevo.dataservice.schema.relational.NoSuchDSOElementException;

import java.lang.reflect.Array;
import java.util.Iterator;

import jet.dataengine.api.DSException;
import jet.dataengine.util.MapList;

public abstract class ADataServiceObjectContainer extends ADataServiceObject
		implements JDataServiceObjectContainer {
	private static final long serialVersionUID = 62019791022L;

	private static String logTag = "ADataServiceObjectContainer";

	private MapList contentElements = new MapList();

	public ADataServiceObjectContainer(String name) throws DSException {
		super(name);
	}

	public void addContentElement(JDataServiceObject elm) throws DSException {
		if (elm == null)
			return;
		// The name is checked before any detach, so a name clash leaves the child in its old
		// container.
		if (contentElements.containsKey(elm.getName()))
			throw new DupleDSONameException("The name \"" + elm.getName()
					+ "\" has been used.");
		JDataServiceObjectContainer cont = elm.getContainer();
		if (cont != null) {
			// When the child is already linked to this container, its link is left as it is.
			if (cont != this) {
				cont.removeContentElement(elm);
				((ADataServiceObject) elm).setContainer(this);
			}
		} else
			((ADataServiceObject) elm).setContainer(this);
		// Depth is this container's count plus one, so a child of a container with count 0 gets 1.
		// Children the added object already holds keep their old counts.
		elm.setAncestorHierarchyCount(getAncestorHierarchyCount() + 1);
		// Keyed by the name read at this moment, so renaming the child later leaves the old key in
		// the map.
		contentElements.put(elm.getName(), elm);
	}

	public JDataServiceObject getContentElement(String name) {
		return (JDataServiceObject) contentElements.get(name);
	}

	public JDataServiceObject removeContentElement(JDataServiceObject elm)
			throws DSException {
		if (elm == null)
			throw new NoSuchDSOElementException();
		String name = elm.getName();
		// An object whose name is not a key throws rather than returning null.
		if (!contentElements.containsKey(name))
			throw new NoSuchDSOElementException();
		contentElements.remove(name);
		((ADataServiceObject) elm).setContainer(null);
		return elm;
	}

	public void removeAllContentElements() throws DSException
	{
		// Each child goes through removeContentElement so its container link is cleared, and
		// clear() then empties the map.
		Iterator it = contentElements.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			removeContentElement((JDataServiceObject) (contentElements.get(key)));
		}
		contentElements.clear();

	}

	public JDataServiceObject[] getAllContentElements() {
		if (contentElements != null)
			return (JDataServiceObject[]) contentElements
					.toArray(new JDataServiceObject[0]);
		return new JDataServiceObject[0];
	}

	/**
	 * If the map is null, a zero-length array of p's component type is returned, so callers still
	 * get the array type they asked for.
	 */
	public JDataServiceObject[] getAllContentElements(JDataServiceObject[] p) {
		if (contentElements != null)
			return (JDataServiceObject[]) contentElements.toArray(p);
		return (JDataServiceObject[]) Array.newInstance(p.getClass()
				.getComponentType(), 0);
	}

	public String[] getAllContentElementNames() {
		String[] names = new String[0];
		names = (String[]) contentElements.keySet().toArray(names);
		return (names);
	}

	public void setAllContentElements(JDataServiceObject[] elms)
			throws DSException {
		// Existing children are detached first. If a later add throws, the elements added before
		// it stay and the rest are not added.
		removeAllContentElements();
		for (int i = 0; i < elms.length; i++) {
			addContentElement(elms[i]);
		}
	}

	public boolean contains(String name) {
		return contentElements.contains(name);
	}

	public boolean containsContentElement(JDataServiceObject elm) {
		return contentElements.containsValue(elm);
	}

	/**
	 * Returns the number of components in this store.
	 * 
	 * @return the number of components in this store.
	 */
	public int size() {
		return contentElements.size();
	}

	/**
	 * Logs this container's own details, then dumps each child under one indent, in the order of
	 * the map's key set.
	 */
	public void dump() {
		super.dump();

		log.debug("---- Begin ContainedElements: ");
		log.indent(logTag);

		Iterator it;
		if (contentElements != null) {
			it = contentElements.keySet().iterator();
			while (it.hasNext()) {
				JDataServiceObject elm = getContentElement((String) it.next());
				elm.dump();
			}
		}
		log.deIndent(logTag);
		log.debug("---- End   ContainedElements: ");
	}
}
