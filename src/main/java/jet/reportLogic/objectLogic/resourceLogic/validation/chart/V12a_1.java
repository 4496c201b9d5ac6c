/*
 * Validates a chart that has exactly one show value and records each rejection in the
 * ChartValidationContext as a cleared effective flag, this validator and an error code. A
 * JetUSummary value must be parsed, and its group-by field decides whether a series is allowed and
 * which category and special function the chart needs. Any other value must be a formula grouped
 * by a single field that matches the category, or the series is dropped, and its column type must
 * be numeric, string or boolean. Charts with zero or several show values are left unchanged.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.api.datatypes.Types;
import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import java.util.Vector;

import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

public class V12a_1 extends ChartValidator {

	@Override
	protected ValidationError check(ValidationContext context) {
		ChartValidationContext ast = (ChartValidationContext) context;

		if (ast.showValuesCount == 1) {
			if (ast.showValuesEntity[0] instanceof JetUSummary) {
				JetUSummary summary = (JetUSummary) ast.showValuesEntity[0];

				// An unparsed summary gets code 1, yet the group-by checks still run.
				if (summary.getFormulaInfo() == null
						|| !summary.getFormulaInfo().parseOK) {
					ast.showValuesEffective[0] = false;
					ast.showValuesValidator[0] = this;
					ast.showValuesError[0] = 1;
				}

				// A null or blank group-by field means no grouping, so any effective series is
				// switched off.
				if (summary.getGroupByFld() == null
						|| summary.getGroupByFld().trim().equals("")) {

					if (ast.hasSeries && ast.seriesEffective) {
						ast.seriesEffective = false;
						ast.seriesValidator = this;
						ast.seriesError = 9;
					}

				} else {
					// Dynamic summaries skip both category tests. The category must equal the
					// group-by field after trimming and upper-casing; only when it does and the
					// summary has a non-blank special-function key must categorySpecFunc match
					// that key, ignoring case.
					if (!summary.getFormulaInfo().aggdesc.isDynamicSummary()) {
						String aggGroupByFld = summary.getGroupByFld();
						String aggSpecFuncKey = summary.getSpecFuncKey();
						
						if (ast.hasCategory
								&& ast.categoryEffective
								&& !ast.category.trim().toUpperCase().equals(
										aggGroupByFld.trim().toUpperCase())) {
							ast.categoryEffective = false;
							ast.categoryValidator = this;
							ast.categoryError = 10;
						} else if (ast.hasCategory
								&& ast.categoryEffective
								&& aggSpecFuncKey.trim().length() > 0
								&& (ast.categorySpecFunc == null 
								|| !ast.categorySpecFunc.equalsIgnoreCase(aggSpecFuncKey) 								
								) 
						) {
							ast.categoryEffective = false;
							ast.categoryValidator = this;
							ast.categoryError = 11;
						}
					}
				}
			} else {
				if (ast.showValuesEntity[0] instanceof JetUFormula) {
					final Vector groupByVector = ((JetUFormula) ast.showValuesEntity[0])
							.getGroupByVector();
					{
						if (JRLog.isTrace(6)) {
							JRLog.trace(6,
									"[Validation][V12a] getGroupByVector(): "
											+ ast.category.trim() + ";"
											+ groupByVector);
						}
					}

					if (groupByVector != null
							&& hasSingleGroupBy((JetUFormula) ast.showValuesEntity[0])) {
						// For example, ["REPORT","Region"] picks "Region" at index 1, and
						// ["Region"] or ["Region","REPORT"] picks index 0.
						Object entityInGroupBy = "REPORT".equals(groupByVector.get(0))
								? groupByVector.get(1) : groupByVector.get(0);

						if (ast.hasCategory
								&& ast.categoryEffective
								&& !ast.category.trim().toUpperCase().equals(
										((String) entityInGroupBy).trim().toUpperCase())) {
							ast.categoryEffective = false;
							ast.categoryValidator = this;
							ast.categoryError = 10;
						}
					} else {
						// Without exactly one non-REPORT group-by field, or when the value is not
						// a formula, an effective series is switched off with code 8.
						if (ast.hasSeries && ast.seriesEffective) {
							ast.seriesEffective = false;
							ast.seriesValidator = this;
							ast.seriesError = 8;
						}
					}
				} else {
					if (ast.hasSeries && ast.seriesEffective) {
						ast.seriesEffective = false;
						ast.seriesValidator = this;
						ast.seriesError = 8;
					}
				}

				// Numeric, string and boolean column types all pass. The cast needs a
				// JetUResourceEntity with a column description, and a value already disabled above
				// is not tested again.
				if (ast.showValuesEffective[0]
						&&!Types.isNumeric(Types
						.sqlTypeToType(((JetUResourceEntity) ast.showValuesEntity[0])
								.getColDesc().getSqlType()))
						&&!Types.isStringType(Types
						.sqlTypeToType(((JetUResourceEntity) ast.showValuesEntity[0])
								.getColDesc().getSqlType()))
						&&!Types.isBooleanType(Types
						.sqlTypeToType(((JetUResourceEntity) ast.showValuesEntity[0])
								.getColDesc().getSqlType()))
					){
					ast.showValuesEffective[0] = false;
					ast.showValuesValidator[0] = this;
					ast.showValuesError[0] = 5;
				}
			}
		}

		return new ChartValidationError();
	}

	/**
	 * Only group by 1 field excluded "REPORT".
	 */
	private boolean hasSingleGroupBy(JetUFormula fx) {
		boolean hasSingle = false;

		final Vector groupByVector = (fx).getGroupByVector();
		if (groupByVector != null) {
			int size = groupByVector.size();

			// The REPORT test is case-sensitive and subtracts one, so ["REPORT","A"] counts 1 and
			// ["A","B"] counts 2.
			if (groupByVector.contains("REPORT")) {
				size--;
			}

			if (size == 1) {
				hasSingle = true;
			}
		}

		return hasSingle;
	}

	@Override
	public String getDescription() {
		return ("ShowValues contains only one item: i.If the item is "
				+ "not a summary, it must be numeric type and this chart can\u0092t contain series; ii.\t"
				+ "If the item is a summary 1.\tIf the summary is group by none, this chart can\u0092t contain series. 2."
				+ "\tIf the summary is group by field, the category must be this field.");
	}

}
