/*
 * intType gives the number that Atom.getResourceType holds for each kind; PARAMETER is the only
 * kind, so other codes have no constant here.
 */
package com.mirevo.web.beans;

/**
 * The kinds of catalog resource that an Atom refers to, with the codes the link definitions store.
 */
public enum ResourceTypes {
	/**
	 * A parameter; the code is that of parameters among the design resource types
	 * (ResourceEntityInfo.TYPE_PARAMETER).
	 */
	PARAMETER(8);

	private final int type;

	private ResourceTypes(int type) {
		this.type = type;
	}

	/**
	 * @return the code stored for this kind of resource
	 */
	public int intType() {
		return type;
	}
}
