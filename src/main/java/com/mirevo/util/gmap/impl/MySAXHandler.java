/*
 * SAX handler that, during a parse, adds one LatLngImpl to the table given to setGeoMap for each
 * loc element it can use; all other elements are ignored.
 */
package com.mirevo.util.gmap.impl;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the location dictionary, &lt;geo&gt;&lt;loc nm="KEY" lat=".." lng=".."/&gt;...&lt;/geo&gt;, into
 * a table of LatLngImpl by key. An entry whose numbers cannot be read is left out.
 */
class MySAXHandler extends DefaultHandler {
	private Hashtable geoMap;

	void setGeoMap(Hashtable geoMap) {
		this.geoMap = geoMap;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// A parser that is not namespace-aware leaves localName empty and gives the name in qName.
		String name = localName == null || localName.length() == 0 ? qName : localName;
		// With no table set, the parse records nothing, so setGeoMap must be called before
		// parsing.
		if (!"loc".equals(name) || geoMap == null)
			return;
		String key = attributes.getValue("nm");
		String lat = attributes.getValue("lat");
		String lng = attributes.getValue("lng");
		if (key == null || lat == null || lng == null)
			return;
		try {
			// A key that appears twice keeps the location from its last loc element.
			geoMap.put(key, new LatLngImpl(Float.parseFloat(lat), Float.parseFloat(lng)));
		} catch (NumberFormatException e) {
			// not a location
		}
	}
}
