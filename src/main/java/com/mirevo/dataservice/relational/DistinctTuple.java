/*
 * Tuple for a DistinctRelationData that forwards init to the wrapped input tuple, since distinct
 * cursors yield input row IDs.
 */
package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;

public class DistinctTuple extends ATupleReference {

  private DistinctRelationData relation;

  public DistinctTuple(DistinctRelationData relation, ITuple tuple) throws DSException {
    this.relation = relation;
    this.tuple = tuple;
  }

  public void init(int rowID) throws DSException {
    tuple.init(rowID);
  }
}
