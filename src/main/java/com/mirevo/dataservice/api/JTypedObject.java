/*
 * Marks a data service object that reports an AObjectType, which typed containers check before
 * adding it.
 */
package com.mirevo.dataservice.api;

public interface JTypedObject extends JDataServiceObject
{

	public AObjectType getTypedObjectType();

}
