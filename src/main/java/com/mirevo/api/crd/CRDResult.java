/*
 * Contract for a query result that reports its type and whether it holds BV data or a result set,
 * builds a DataResult on request, and releases it.
 */
package com.mirevo.api.crd;

import java.io.IOException;

import jet.dataengine.api.DSException;
import jet.dataservice.api.JParameterCRD;

public interface CRDResult {
   int getType();

   DataResult generateDataResult(boolean flag) throws IOException;

   JParameterCRD getPrameterCRD() throws IOException, DSException;

   void releaseDataResult();

   boolean hasBVData();

   boolean hasResultSet();
}
