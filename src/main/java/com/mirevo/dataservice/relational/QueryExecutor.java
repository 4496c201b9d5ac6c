/*
 * Runs a Query and returns its results as a BaseRowDataSet.
 */
package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;

public interface QueryExecutor {
      BaseRowDataSet execute(Query query) throws DSException;
}
