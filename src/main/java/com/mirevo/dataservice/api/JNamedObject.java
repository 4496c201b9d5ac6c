/*
 * Declares the name, alias, id and debug dump that named objects in this package provide.
 */
package com.mirevo.dataservice.api;

import jet.dataengine.api.DSException;

public interface JNamedObject
{
	public String getName();

	public void setName(String name) throws DSException;

	public NamedObjectId getId();

	public void dump();
	
	public void setAliasName(String displayName);
	public String getAliasName();
}
