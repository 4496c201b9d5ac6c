/*
 * Wraps one row of a RelationPool as a sortable item whose key is the int the tuple returns for
 * index 1, with ordering delegated to the supplied comparator. init must run after the row id
 * points at the wanted row and before any comparison, and close removes the tuple and closes the
 * pool.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.Comparator;

import jet.dataengine.api.DSException;

class Entry implements Comparator, Comparable {
	private Comparator comparator;
	public RelationPool r;
	public IRowID id;
	private ITuple tuple;
	private IRelationData relationData;
	public int value;


	Entry(Comparator comparator, RelationPool pool, IRowID id, IRelationData relationData) throws DSException {
		this.comparator = comparator;
		this.r = pool;
		this.relationData = relationData;
		this.id = id;
		tuple = r.createTuple();
	}


	public void close() throws DSException {
		r.removeTuple(tuple);
		r.close();
	}


	public void init() throws DSException {
		tuple.init(id.getCurrentRowID());
		value = tuple.getInt(1);
	}


	public int compare(Object o1, Object o2) {
		int object1 = ((Entry)o1).value;
		int object2 = ((Entry)o2).value;
		// Both int keys are boxed to Integer before being passed to the comparator.
		return comparator.compare(object1, object2);
	}


	public int compareTo(Object o) {
		return compare(this, o);
	}
}
