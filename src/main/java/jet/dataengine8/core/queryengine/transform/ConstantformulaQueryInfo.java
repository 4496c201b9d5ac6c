/*
 * Query info for the constant formula kind, which keeps the names of the formulas to evaluate and
 * has no SQL text.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

public class ConstantformulaQueryInfo extends DynamicQueryInfo {
	private String[] formulaNames;
	public ConstantformulaQueryInfo(int rawDataId, SpecialFields specialFields, AttributeContainer container, SecurityContext securityContext,
			IExpression localConditionExp, IExpression localSortExp, QueryOption options, DbValue[] constantFormulaValues, boolean batchRun,
			String[] variablesName, JavaFormula javaFormula, String[] formulaNames, FetchMessage fetchMessage) {
		// No parameter value list or time zone applies to this kind, so both are passed as null.
		super(rawDataId, specialFields, container, securityContext, localConditionExp, localSortExp, options, constantFormulaValues, batchRun,
				variablesName, javaFormula,null,null, fetchMessage);
		// Checked only when assertions are enabled; otherwise a null array is stored.
		assert (formulaNames != null) : "constant formula names are null";
		this.formulaNames = formulaNames;
	}

	@Override
	public int queryInfoType() {
		return CONSTANTFORMULA_QUERY_INFO;
	}

	public String[] getFormulaNames() {
		return formulaNames;
	}
	
	@Override
	public String getSqlStatement() {
		return null;
	}

}
