/*
 * Abstract tuple that a subclass writes out through putRecord; looking up a relation or nested
 * relation data from it throws UnsupportedOperationException.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelation;

import jet.dataengine.api.DSException;

public abstract class Record extends AAdditionTuple {

	public abstract int putRecord() throws DSException;

	public JRelation getRelation(String name) throws DSException {
		throw new UnsupportedOperationException();
	}

	public IRelationData getRelationData(int index) throws DSException {
		throw new UnsupportedOperationException();
	}
}
