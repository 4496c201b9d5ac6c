/*
 * Contract for an opened query result, readable as a stream, result set, parameter CRD or cube
 * instance, with a type code and a close operation.
 */
package com.mirevo.api.crd;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCubeInstance;
import jet.dataservice.api.JParameterCRD;

public interface DataResult {
   int QUERYCRD = 1;
   int PARAMETERCRD = 2;
   int BV = 3;
   /**
    * QUERYSDR and PARAMETER reuse the codes 1 and 2 of QUERYCRD and PARAMETERCRD, so a getType
    * value of 1 or 2 matches either name.
    */
   int QUERYSDR = 1;
   int PARAMETER = 2;

   InputStream getStream() throws DSException, IOException;

   ResultSet getResultSet() throws DSException, IOException;

   JParameterCRD getParameterCRD() throws DSException, IOException;

   JCubeInstance getBV() throws DSException, IOException;

   void close() throws IOException, DSException;

   int getType();
}
