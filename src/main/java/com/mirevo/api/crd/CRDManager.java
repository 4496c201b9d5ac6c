/*
 * Contract for getting query results by a query description or a cache key, and for registering a
 * result under a key.
 */
package com.mirevo.api.crd;

import jet.dataservice.api.autocachekey.JAutoCacheKey;

public interface CRDManager {
   CRDResult getCRDResult(QueryInformation queryInformation);

   CRDResult getAutoCacheResult(JAutoCacheKey cacheKey);

   boolean registerDataResult(JAutoCacheKey cacheKey, DataResult dataResult);
}
