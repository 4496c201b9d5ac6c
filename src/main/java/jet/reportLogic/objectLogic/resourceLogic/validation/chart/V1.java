/*
 * Checks a chart's category, series and show-value entries against role and type rules, and
 * switches off each entry that fails. check works only by changing the shared
 * ChartValidationContext: for each rejected slot it clears the effective flag, records this
 * validator and stores an error code, and it always returns a fresh ChartValidationError. The
 * category and series are tested first because the category sets hasDetail, and hasDetail changes
 * how aggregation show values are judged. Show values that earlier validators already marked
 * ineffective are left alone.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.api.datatypes.Types;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.resourceLogic.validation.ValidationTools;
import jet.universe.JetUFormula;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.MeasureInfo;

public class V1 extends ChartValidator{

	private boolean strict=false;
	
	public V1(boolean strict)
	{
		this.strict = strict;
	}
	public V1()
	{
	}
	@Override
	protected ValidationError check(ValidationContext context) {
		
		ChartValidationContext chartAttr = (ChartValidationContext) context;
		// Every on-the-fly role check below uses this scope from the data-set info.
		Scope scope = chartAttr.getDataSetInfo().getScope();
		
		// role types: 1 = DETAIL, 2 = GROUP, 3 = AGGREGATION
		boolean hasDetail = false;
		if (chartAttr.hasCategory && chartAttr.categoryEffective) {

			// formula stays null for category entities that are not one of the two formula types,
			// so those entities are only rejected through append.
			JetUFormula formula = null;
			boolean append = true;
			if (chartAttr.categoryEntity instanceof JetUFormula) {
				formula = (JetUFormula) chartAttr.categoryEntity;
			} else if (chartAttr.categoryEntity instanceof JetRptFlyFormula) {
				formula = ((JetRptFlyFormula) chartAttr.categoryEntity)
						.getJetUFormula();
				append = isRoleValid(scope,
						(JetRptFlyFormula) chartAttr.categoryEntity,
						chartAttr.getResourceStore());
				
				if(append)
				{
					// hasDetail becomes true only when the role check passed and the role is
					// DETAIL; a DetailInformation category sets it without any check.
					hasDetail = (((JetRptFlyFormula) chartAttr.categoryEntity).getRoleType() == 1);
				}
			} else if (chartAttr.categoryEntity instanceof DetailInformation) {
				hasDetail = true;
			}			
			// For example, a parsed, non-groupable formula with an empty group-by list keeps the
			// category, while a formula grouped by ["REPORT"] loses it with code 2.
			if (!append || (formula != null && chartAttr.categoryEffective && !isUngrouped(formula))) {
				chartAttr.categoryEffective = false;
				chartAttr.categoryValidator = this;
				chartAttr.categoryError = 2;
			}	
		}
		
		// The series follows the category's rules but never sets hasDetail.
		if (chartAttr.hasSeries && chartAttr.seriesEffective) {

			JetUFormula formula = null;
			boolean append = true;
			if (chartAttr.seriesEntity instanceof JetUFormula) {
				formula = (JetUFormula) chartAttr.seriesEntity;
			} else if (chartAttr.seriesEntity instanceof JetRptFlyFormula) {
				formula = ((JetRptFlyFormula) chartAttr.seriesEntity)
						.getJetUFormula();
				append = isRoleValid(scope,
						(JetRptFlyFormula) chartAttr.seriesEntity,
						chartAttr.getResourceStore());
			}
			if (!append || (formula != null && chartAttr.seriesEffective && !isUngrouped(formula))) {
				chartAttr.seriesEffective = false;
				chartAttr.seriesValidator = this;
				chartAttr.seriesError = 2;
			}
		}
		for (int i = 0; i < chartAttr.showValuesCount; ++i) {
			final Object entity = chartAttr.showValuesEntity[i];
			if(!chartAttr.showValuesEffective[i])
			{
				continue;
			}
			JetUFormula formula = null;
			// A JetUSummary leaves formula null, so none of the formula checks further down apply
			// to it.
			if (entity instanceof JetUFormula &&! (entity instanceof JetUSummary)) {
				formula = (JetUFormula) entity;
			}
			else if (entity instanceof JetRptFlyFormula) {
				formula = ((JetRptFlyFormula) entity).getJetUFormula();
				if(hasDetail)
				{
					// With a detail category an aggregation value is rejected, and the category is
					// switched off with the same code, so both slots report the conflict.
					if(((JetRptFlyFormula) entity).getRoleType() == 3)
					{
						chartAttr.showValuesEffective[i] =false;
						chartAttr.showValuesValidator[i] = this;
						chartAttr.showValuesError[i] = 21;
						
						chartAttr.categoryEffective = false;
						chartAttr.categoryValidator = this;
						chartAttr.categoryError = 21;
						continue;
					}
				}
				else
				{
					// Without a detail category, an aggregation value only has to pass the scope
					// role check for role 3.
					if (((JetRptFlyFormula) entity).getRoleType() == 3 && !ValidationTools.checkOnTheFlyFormulaRoleValidate(scope, (JetRptFlyFormula) entity, 3, chartAttr.getResourceStore())) {
						chartAttr.showValuesEffective[i] = false;
						chartAttr.showValuesValidator[i] = this;
						chartAttr.showValuesError[i] = 2;
						
						continue;
					}
				}
			}
			else if(hasDetail)
			{
				// A MeasureInfo value conflicts with a detail category in the same way as an
				// aggregation formula.
				if(entity instanceof MeasureInfo)
				{
					chartAttr.showValuesEffective[i] = false;
					chartAttr.showValuesValidator[i] = this;
					chartAttr.showValuesError[i] = 21;
					
					chartAttr.categoryEffective = false;
					chartAttr.categoryValidator = this;
					chartAttr.categoryError = 21;
					continue;
				}
			}
			
			if (formula != null) {
				// An unparsed formula is rejected before its SQL type is read.
				if (!formula.isParsedOK()) {
					chartAttr.showValuesEffective[i] = false;
					chartAttr.showValuesValidator[i] = this;
					chartAttr.showValuesError[i] = 2;
				} else if (entity instanceof JetRptFlyFormula
						&& ((JetRptFlyFormula) entity).getRoleType() == 3) {
					// summary always successfully
					
				} else {
					// Indicator charts accept numeric, boolean or string results; every other
					// chart needs a numeric result.
					if (chartAttr.isIndicatorChart()) {
						if (!Types.isNumeric(Types.sqlTypeToType(formula
								.getSqlType()))
								&& !Types.isBooleanType(Types
										.sqlTypeToType(formula.getSqlType()))
								&& !Types.isStringType(Types
										.sqlTypeToType(formula.getSqlType()))) {
							chartAttr.showValuesEffective[i] = false;
							chartAttr.showValuesValidator[i] = this;
							chartAttr.showValuesError[i] = 3;
							continue;
						}
					} else if (!Types.isNumeric(Types.sqlTypeToType(formula
							.getSqlType()))) {
						chartAttr.showValuesEffective[i] = false;
						chartAttr.showValuesValidator[i] = this;
						chartAttr.showValuesError[i] = 3;
						continue;
					}

					// With no group-by the value stays effective, but an effective series is
					// switched off with code 9.
					Vector groupBy = formula.getGroupByVector();
					if (groupBy == null || groupBy.size() == 0) {
						if (chartAttr.showValuesEffective[i]
								&& chartAttr.hasSeries
								&& chartAttr.seriesEffective) {
							chartAttr.seriesEffective = false;
							chartAttr.seriesValidator = this;
							chartAttr.seriesError = 9;
						}
					} else {
						if (chartAttr.showValuesEffective[i]) {
							// isNumericLocal is stricter than the type test above because it reads
							// the column description and rejects global formulas.
							if (!isNumericLocal(formula)) {
								chartAttr.showValuesEffective[i] = false;
								chartAttr.showValuesValidator[i] = this;
								chartAttr.showValuesError[i] = 3;
							} else if (!(entity instanceof JetRptFlyFormula)) {
								if (!matchesCategory(formula, chartAttr)) {
									chartAttr.showValuesEffective[i] = false;
									chartAttr.showValuesValidator[i] = this;
									chartAttr.showValuesError[i] = 3;
								}
							}

						}
					}
				}

			}

		}

		return new ChartValidationError();

	}
	
	/**
	 * Returns true when the group-by list is exactly ["REPORT"], or when it has at most two
	 * entries and any non-REPORT entry equals the category, ignoring case. For example,
	 * ["REPORT","Region"] with category "region" matches, and ["Region","City"] with category
	 * "Country" does not. Null, empty or three-entry lists never match.
	 */
	private boolean matchesCategory(JetUFormula formula, ChartValidationContext ast) {
		
		boolean canMatch = false;
		
		Vector groupBy = formula.getGroupByVector();
		if (groupBy != null && groupBy.size() <= 2) {
			
			for(int i=0; i<groupBy.size(); i++) {
				if(((String) groupBy.get(i)).equalsIgnoreCase("REPORT")) {
					if(groupBy.size() == 1)
						return true;					
				}
				else {
					if(((String) groupBy.get(i)).equalsIgnoreCase(ast.category)) 
						canMatch = true;
				}
			}
		}	
			
		return canMatch;
	}

	@Override
	public String getDescription() {
		return "Resource item is a formula and can't be used here";
	}

	/**
	 * True only for a parsed formula whose column is absent or not groupable and whose group-by
	 * list is null or empty.
	 */
	private boolean isUngrouped(JetUFormula formula) {
		if (!formula.isParsedOK())
			return false;
		DbColDesc colDesc = formula.getColDesc();
		if (colDesc != null && colDesc.isGroupable())
			return false;
		Vector groupBy = formula.getGroupByVector();
		if (groupBy == null || groupBy.size() == 0)
			return true;

		return false;
	}

	/**
	 * Returns false when the role is DETAIL, GROUP or AGGREGATION and the scope check for that
	 * role fails; any other role type counts as valid. At trace level 6 the rejected role is
	 * logged.
	 */
	private boolean isRoleValid(Scope scope, JetRptFlyFormula onTheFlyFormula,
			ResourceStore resStore) {
		boolean success = true;
		if (onTheFlyFormula.getRoleType() == 2) {
			if (!ValidationTools
					.checkOnTheFlyFormulaRoleValidate(scope, onTheFlyFormula,
							2, resStore)) {
				success = false;
				if (JRLog.isTrace(6)) {
					JRLog.trace(6,
							"[Validation][V1] The on the fly formula["
									+ onTheFlyFormula + "] can not be used as a GROUP.");
				}
			}
		} else if (onTheFlyFormula.getRoleType() == 3) {
			if (!ValidationTools.checkOnTheFlyFormulaRoleValidate(scope,
					onTheFlyFormula, 3, resStore)) {
				success = false;
				if (JRLog.isTrace(6)) {
					JRLog.trace(6,
							"[Validation][V1] The on the fly formula["
									+ onTheFlyFormula + "] can not be used as a AGGREGATION.");
				}
			}
		} else if (onTheFlyFormula.getRoleType() == 1) {
			if (!ValidationTools.checkOnTheFlyFormulaRoleValidate(scope,
					onTheFlyFormula, 1, resStore)) {
				success = false;
				if (JRLog.isTrace(6)) {
					JRLog.trace(6,
							"[Validation][V1] The on the fly formula["
									+ onTheFlyFormula + "] can not be used as a DETAIL.");
				}
			}
		}
		return success;
	}
	/**
	 * True only for a parsed formula that has a column description, whose SQL type is one of the
	 * listed codes, and that is not global.
	 */
	private boolean isNumericLocal(JetUFormula formula)
	{
		DbColDesc colDesc = formula.getColDesc();

		if (!formula.isParsedOK()) {
			return false;
		} else if (colDesc == null) {
			return false;
		} else {
			// numeric SQL types
			switch (colDesc.getSqlType()) {
			case -6:
			case -5:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				// A global formula falls through to default and yields false.
				if(!formula.formulainfo.isGlobal)
				{
					return true;

				}
			default:
				return false;
			}
		}
	}
}
