package com.mirevo.dataservice.api;

public interface JTypedObjectContainer extends JTypedObject,
		JDataServiceObjectContainer
{

	/**
	 * Check if The ObjectType can be included within this
	 */
	public boolean canContain(AObjectType objectType);

	/**
	 * Check if the obj can be included within this
	 */
	public boolean canContain(JTypedObject obj);

	/**
	 * Registers an accepted type. canContain then also accepts its subtypes.
	 */
	public void addContentType(AObjectType type);
}
