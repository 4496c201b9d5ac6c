/*
 * Describes query data supplied at run time, either as a ResultSet, a JRExternalQueryRunner or a
 * ResultSetProvidor, along with mapping-name bind info.
 */
package jet.rptservice.api;

import java.sql.ResultSet;

import jet.dataengine.api.query.MappingNameBindInfo;
import jet.datasource.JRExternalQueryRunner;

public interface IDynamicQueryInfo {
    /**
     * Codes for getType that name which of the three sources is set; TYPE_INVALID_TYPE is -1.
     */
    public static final int TYPE_INVALID_TYPE = -1;

    // A ResultSet
    public static final int TYPE_RESULT_SET = 1;

    // A JRExternalQueryRunner instance
    public static final int TYPE_RUNNER = 2;

    // A ResultSetProvidor instance
    public static final int TYPE_RESULT_SET_PROVIDER = 3;

    public int getType();

    public ResultSet getResultSet();

    public ResultSetProvidor getResultSetProvider();

    public MappingNameBindInfo[] getBindInfo();

    public JRExternalQueryRunner getExternalQueryRunner();
}
