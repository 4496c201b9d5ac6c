/*
 * Holds a demand query that runs a given SQL statement over a relational connection. The
 * constructor passes the common query state to AQueryInfo and keeps the connection and statement,
 * and an extender can be attached afterwards through the setter.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ARawDataQueryExtender;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;

/**
 * QueryInfo implementation used for Demand query type.
 */
public class DemandQueryInfo extends AQueryInfo {

    private JRdbConnection connectionInfo;
    private String sqlStatement;
    /**
     * Not set by the constructor, so getExtender returns null until setExtender has been called. A
     * later call replaces the earlier extender.
     */
    private ARawDataQueryExtender extender2;

    protected DemandQueryInfo(int queryType, JRdbConnection connectionInfo, JavaFormula formula, SpecialFields specialFields, AttributeContainer attributes
        , IExpression query, IExpression summary, QueryOption optionResult, DbValue[] values
        , boolean values2, String sqlStatement, TimeZone resultTimeZone, FetchMessage message) {

        // No security context is taken here, so null is passed in its place to the superclass.
        super(queryType, formula, specialFields, attributes, null, query, summary, optionResult, values, values2, resultTimeZone, message);
        this.connectionInfo = connectionInfo;
        this.sqlStatement = sqlStatement;
    }

    @Override
    public int queryInfoType() {
        // A fixed code, returned whatever queryType the constructor received.
        return 4096;
    }

    @Override
    public JDSConnection getConnectionInfo() {
        return this.connectionInfo;
    }

    @Override
    public String getSqlStatement() {
        return this.sqlStatement;
    }

    @Override
    public void setExtender(ARawDataQueryExtender extender) {
        // Stores the reference as given, with no null check, so passing null clears a previously
        // attached extender.
        this.extender2 = extender;
    }

    @Override
    public ARawDataQueryExtender getExtender() {
        return this.extender2;
    }
}
