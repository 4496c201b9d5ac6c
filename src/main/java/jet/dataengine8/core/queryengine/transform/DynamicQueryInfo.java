/*
 * Holds the state shared by dynamic query info subclasses: the requested mapping names, the
 * parameter values and a bind-info flag. Everything else goes to AQueryInfo. The constructor only
 * logs at debug level when the mapping names or the Java formula are null, and accepts them either
 * way.
 */
package jet.dataengine8.core.queryengine.transform;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

/**
 * Abstract, so only subclasses are built. The protected fields let them read the state directly.
 */
public abstract class DynamicQueryInfo extends AQueryInfo {

    protected String[] mappingNames;
    protected ParameterValueList parValueList;
    /**
     * Starts false in the constructor; only a subclass can set it, since this class never changes
     * it.
     */
    protected boolean hasBindInfo;

    protected DynamicQueryInfo(int queryType, SpecialFields subset, AttributeContainer cols, SecurityContext securContext,
                               IExpression reportFilter, IExpression resultFilter, QueryOption queryOption,
                               DbValue[] dbValues, boolean isNeedCalAggregate, String[] mappingNames, JavaFormula javaFormula,
                               ParameterValueList parValueList, TimeZone tz, FetchMessage fetchMessage) {
        super(queryType, javaFormula, subset, cols, securContext, reportFilter, resultFilter, queryOption, dbValues, isNeedCalAggregate, tz, fetchMessage);
        // A null mapping names array is stored as it is, so getMappingNames can return null.
        if (mappingNames == null) {
            log.debug("mappingNames was null");
        }
        if (javaFormula == null) {
            log.debug("javaFormula was null");
        }
        this.mappingNames = mappingNames;
        this.parValueList = parValueList;
        this.hasBindInfo = false;
    }

    /**
     * @return Returns the parValueList.
     */
    public ParameterValueList getParValueList() {
        return parValueList;
    }

    /**
     * @return Returns the mappingNames.
     */
    public String[] getMappingNames() {
        // Returns the stored array reference itself, so a caller's changes to its elements are
        // seen by this object.
        return mappingNames;
    }

    public boolean hasBindInfo() {
        return hasBindInfo;
    }

}
