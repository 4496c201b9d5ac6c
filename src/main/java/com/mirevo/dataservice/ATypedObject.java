/*
 * Adds an object type to a data service object. The type is set only through the constructors, and
 * typed containers read it in their canContain check before adding the object.
 */
package com.mirevo.dataservice;

import com.mirevo.dataservice.api.AObjectType;
import com.mirevo.dataservice.api.JTypedObject;

import jet.dataengine.api.DSException;

public abstract class ATypedObject extends ADataServiceObject implements JTypedObject {
	private AObjectType typedObjectType = null;

	public ATypedObject(String name, AObjectType type) throws DSException {
		super(name);
		typedObjectType = type;
	}

	public ATypedObject(String name, String aliasName, AObjectType type)
			throws DSException {
		super(name, aliasName);
		typedObjectType = type;
	}

	public AObjectType getTypedObjectType() {
		return typedObjectType;
	}
}
