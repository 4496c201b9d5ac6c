/*
 * Value holder filled once by parse and then only read; LinkDef and Expression build their atoms
 * through it, and an atom built without parse has null names and type -1.
 */
package com.mirevo.web.beans;

/**
 * An operand of a link condition: a resource of the catalog or report by its names, or a value.
 */
public class Atom {
	private String dispName;
	private String instName;
	private String mappingName;
	private String condRef;
	/**
	 * -1 means no type given; parse uses the same default, and ResourceTypes.PARAMETER stands for
	 * 8.
	 */
	private int resourceType = -1;

	/**
	 * Reads an atom from its JSON object: "dispName", "instName", "mappingName", "condRef" and
	 * "resourceType".
	 */
	public static Atom parse(org.json.JSONObject jo) {
		Atom atom = new Atom();
		// With the default null, a key that is absent leaves the field null instead of an empty
		// string.
		atom.dispName = jo.optString("dispName", null);
		atom.instName = jo.optString("instName", null);
		atom.mappingName = jo.optString("mappingName", null);
		atom.condRef = jo.optString("condRef", null);
		atom.resourceType = jo.optInt("resourceType", -1);
		return atom;
	}

	public String getDispName() {
		return dispName;
	}

	public String getInstName() {
		return instName;
	}

	public String getMappingName() {
		return mappingName;
	}

	/**
	 * @return the name the condition refers to in place of the mapping name, or null
	 */
	public String getCondRef() {
		return condRef;
	}

	public int getResourceType() {
		return resourceType;
	}
}
