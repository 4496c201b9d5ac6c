/*
 * Query for XML sources that reports query type 2 and a null query string.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.relational.DataQuery;

public class XMLQuery extends DataQuery {
    public int getQueryType() {
        return 2;
    }

    public String getQueryString() {
        return null;
    }
}
