/*
 * Snapshot of a map's values, cast to WSDLElement and gathered in key-set order, so WSDL maps can
 * be walked with for-each independently of the map.
 */
package com.mirevo.webservice.policy.parser;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.WSDLElement;

class MapIterator implements Iterable {
	Vector elements = new Vector();

	private MapIterator(Map map) {
		Iterator iterator = map.keySet().iterator();
		this.elements.clear();
		while (iterator.hasNext()) {
			this.elements.addElement((WSDLElement) map.get(iterator.next()));
		}
	}

	public Iterator iterator() {
		return this.elements.iterator();
	}

	public static MapIterator newInstance(Map map) {
		return new MapIterator(map);
	}

}
