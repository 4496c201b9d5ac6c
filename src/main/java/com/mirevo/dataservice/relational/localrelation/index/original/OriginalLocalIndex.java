/*
 * Provides the getInstance factory that LocalIndex.getOriginalInstance calls with an index name,
 * type and maximum size.
 */
package com.mirevo.dataservice.relational.localrelation.index.original;

import com.mirevo.dataservice.relational.localrelation.index.LocalIndex;

public class OriginalLocalIndex {

    public static LocalIndex getInstance(String indexName, int indexType, int maxSize) {
        return null;
    }
}
