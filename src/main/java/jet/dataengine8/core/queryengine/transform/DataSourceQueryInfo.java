/*
 * Describes a query against a relational data source. The constructor hands the shared query state
 * (type, formula, expressions, options, parameter values, time zone, message) to AQueryInfo. It
 * keeps the source-specific details (connection, database name, formulas, mapping names, query
 * name, relation models, universe, where portion, resource container) in final fields. The getters
 * hand those details back unchanged, so only the contents of the arrays can change after
 * construction.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public abstract class DataSourceQueryInfo extends AQueryInfo {

    protected final JetUUniverse universe;
    protected final JRdbConnection connectionInfo;
    protected final String databaseName;
    protected final JFunction[] formulas;
    protected final String[] mappingNames;
    protected final String queryName;
    protected final RelationModel[] relationModels;
    protected final String wherePortion;
    protected final ResourceContainer resourceContainer;

    protected DataSourceQueryInfo(final int queryType, final SpecialFields specialFields, final AttributeContainer attributes, final SecurityContext securityContext, final IExpression query,
        final IExpression summary, final QueryOption optionResult, final DbValue[] values, final boolean values2, final JRdbConnection connectionInfo, final String databaseName, final JFunction[] formulas,
        final JavaFormula formula, final String[] mappingNames, final String queryName, final RelationModel[] relationModels, final JetUUniverse universe, final String wherePortion, final ResourceContainer resourceContainer,
        final TimeZone resultTimeZone, final FetchMessage message) {

        // The single JavaFormula goes to the superclass while the JFunction array stays here. No
        // argument is checked, so a null comes back as null from its getter.
        super(queryType, formula, specialFields, attributes, securityContext, query, summary, optionResult, values, values2, resultTimeZone, message);
        this.connectionInfo = connectionInfo;
        this.databaseName = databaseName;
        this.formulas = formulas;
        this.mappingNames = mappingNames;
        this.queryName = queryName;
        this.relationModels = relationModels;
        this.universe = universe;
        this.wherePortion = wherePortion;
        this.resourceContainer = resourceContainer;
    }

    @Override
    public JDSConnection getConnectionInfo() {
        // The field holds a JRdbConnection, but the override declares the wider JDSConnection
        // return type, so callers needing relational members must cast back.
        return this.connectionInfo;
    }

    public final String getDatabaseName() {
        return this.databaseName;
    }


    public final JFunction[] getFormulas() {
        // Returns the stored array itself, so a caller's changes to it are seen by every other
        // user of this object.
        return this.formulas;
    }

    public final String[] getMappingNames() {
        return this.mappingNames;
    }

    public final String getQueryName() {
        return this.queryName;
    }

    public RdbRelationModel[] getRdbRelationModels() {
        // The cast checks the array's runtime type, not its elements. It succeeds only when the
        // array was created as RdbRelationModel[] or a subtype. A plain RelationModel[] throws
        // ClassCastException even if every element is an RdbRelationModel, while a null field
        // passes through as null.
        return (RdbRelationModel[])this.relationModels;
    }

    public JetUUniverse getUniverse() {
        return this.universe;
    }

    public String getWherePortion() {
        return this.wherePortion;
    }
}
