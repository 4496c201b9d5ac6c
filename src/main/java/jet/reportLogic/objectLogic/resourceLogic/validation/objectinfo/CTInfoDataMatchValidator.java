/*
 * Checks that a crosstab header or summary field still matches the data set it reads from, returns
 * the first problem found as a ValidationError, and maps each error kind to its own exception.
 * Query data sets are checked by field name against resource names. Other data sets are checked by
 * business logic column name against business logic names, plus the role of any on-the-fly
 * formula. The crosstab formula name is then checked for both kinds. Names arrive trimmed and
 * upper-cased from CTInfoDataMatchValidationContext, so contains only succeeds if DataSetInfo's
 * lists hold names in that form.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.List;

import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.ValidationTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;

public class CTInfoDataMatchValidator extends Validator {

	@Override
	protected ValidationError check(ValidationContext validationContext) {
		// Any other context type makes this cast throw ClassCastException.
		CTInfoDataMatchValidationContext cxt = (CTInfoDataMatchValidationContext) validationContext;
		String blColumnName = cxt.getBlColumnName();
		String fieldName = cxt.getFieldName();
		String crosstabFormulaName = cxt.getCrosstabFormulaName();
		JetUFormula formula = null;
		DataSetInfo dataSetInfo = cxt.getDataSetInfo();
		List allResourceName = dataSetInfo.getAllResourceNames();
		List allBLName = dataSetInfo.getAllBlNames();
		CTInfo ctInfo = cxt.getCTInfo();
		// Only one branch runs, so a query data set never checks blColumnName and other data sets
		// never check fieldName.
		if (dataSetInfo.isQueryInfo()) {
			if (fieldName != null && !fieldName.equals("")) {
				if (!allResourceName.contains(fieldName)) {
					return this.new MappingNameNotFoundError(fieldName);
				}
				
				// Once the name is known to be in the list, it is fetched as a resource entity;
				// only formulas are tested further, because other entities have no summary test.
				JetUResourceEntity object = ObjectLogicFactory.getDataSetLogic()
						.getResourceByName(cxt.getDataSetInfo().getUniverse(),
								cxt.getDataSetInfo().getDataSet(), fieldName);
				if (object instanceof JetUFormula) {
					formula = (JetUFormula) object;
				}
				// This test does not look at the info type, so a header bound to a formula that
				// can't be summarised fails as well.
				if (formula != null && !formula.canSummary()) {
					return this.new FormulaInCrossTableCanNotSummaryError(formula.getInstName());
				}
			}
		} else {
			if (blColumnName != null && !blColumnName.equals("")) {
				if (!allBLName.contains(blColumnName)) {
					return this.new MappingNameNotFoundError(blColumnName);
				}
				
				Scope scope = dataSetInfo.getScope();
				// If no node matches, blNode is null, the instanceof test is false and the field
				// passes this branch.
				BLNode blNode = scope.getBLNodeByQualifiedDisplayName(blColumnName);
				if(blNode instanceof JetRptFlyFormula){
					JetUFormula formula1 = ((JetRptFlyFormula)blNode).getJetUFormula();
					// summary use type 0 needs role type 1, use type 1 needs role type 3, headers need role type 2
					if (ctInfo instanceof CTSumFldInfo) {
						int useType = ((CTSumFldInfo) ctInfo).getUseType();
						// For example, a summary with use type 0 whose formula has role type 2
						// fails at once. With role type 1 it must also pass the ValidationTools
						// role check, and then canSummary when a universe formula is attached.
						if (useType == 0) {
							if (((JetRptFlyFormula) blNode).getRoleType() != 1
									|| !ValidationTools
									.checkOnTheFlyFormulaRoleValidate(
											scope,
											(JetRptFlyFormula) blNode,
											1,
											cxt.getResourceStore())) {
								return this.new FormulaInCrossTableCanNotSummaryError(blNode.getDisplayName());
							} else if (formula1 != null
									&& !formula1.canSummary()) {
								return this.new FormulaInCrossTableCanNotSummaryError(blNode.getDisplayName());
							}
						} else if ((useType == 1)
								&& (((JetRptFlyFormula) blNode).getRoleType() != 3 
								|| !ValidationTools.checkOnTheFlyFormulaRoleValidate(scope, (JetRptFlyFormula) blNode, 3, cxt.getResourceStore()))) {
							return this.new FormulaInCrossTableCanNotSummaryError(blNode.getDisplayName());
						}
					} else if (ctInfo instanceof CTHdFldInfo) {
						if (((JetRptFlyFormula) blNode).getRoleType() != 2 
								|| !ValidationTools.checkOnTheFlyFormulaRoleValidate(
								scope, (JetRptFlyFormula)  blNode, 2, cxt.getResourceStore())) {
							return this.new FormulaInCrossTableCanNotGroupError(blNode.getDisplayName());
						}
					}
				}
			}
		}
		// Runs after either branch, and only when no earlier error was returned.
		if (crosstabFormulaName != null && !crosstabFormulaName.trim().equals("")) {
			List crosstabFormulaNames = dataSetInfo.getAllCrosstabFormulaNames();
			// A null list is treated as having no names, so any non-blank formula name fails.
			if(crosstabFormulaNames == null || !crosstabFormulaNames.contains(crosstabFormulaName) ) {
				return this.new MappingNameNotFoundError(crosstabFormulaName);
			}
		}
		return NoError.getInstance();
	}

	/**
	 * Turns the error returned by check into the matching exception; any other error type throws
	 * nothing here.
	 */
	protected void handleValidationError(ValidationError validationError)
			throws ValidationException {
		if (validationError instanceof FormulaInCrossTableCanNotSummaryError) {
			// The exceptions carry no message or name; those details are kept only on the error
			// object.
			throw new FormulaInCrossTableCanNotSummaryException();
		} else if (validationError instanceof FormulaInCrossTableCanNotGroupError) {
			throw new FormulaInCrossTableCanNotGroupException();
		} else if (validationError instanceof MappingNameNotFoundError) {
			throw new MappingNameNotFoundException();
		}
	}

	/**
	 * Inner, non-static class, so each instance needs an enclosing validator; that is why check
	 * creates it with this.new.
	 */
	public class FormulaInCrossTableCanNotSummaryError extends ValidationError {
		final private String formulaName;

		public FormulaInCrossTableCanNotSummaryError(String formulaName) {
			this.formulaName = formulaName;
			this.errorMessage = formulaName
					+ " "
					+ "is a formula and can't do summary, so it can't be placed in cross table. ";
		}

		public final String getFormulaName() {
			return formulaName;
		}
	}

	public class FormulaInCrossTableCanNotSummaryException extends
			ValidationException {

		private static final long serialVersionUID = 6344602108609886038L;

	}

	public class FormulaInCrossTableCanNotGroupError extends ValidationError {
		final private String formulaName;

		public FormulaInCrossTableCanNotGroupError(String formulaName) {
			this.formulaName = formulaName;
			this.errorMessage = formulaName
					+ " "
					+ "is an on the fly formula and can't be dimention, so it can't be placed in cross table. ";
		}

		public final String getFormulaName() {
			return formulaName;
		}
	}

	public class FormulaInCrossTableCanNotGroupException extends
			ValidationException {

		private static final long serialVersionUID = 7132503391347731589L;

	}
	
	/**
	 * Used for a missing field name, column name or crosstab formula name alike;
	 * getLostMappingName returns the name as the context stored it, upper-cased.
	 */
	public class MappingNameNotFoundError extends ValidationError {
		final private String mappingName;

		public MappingNameNotFoundError(String mappingName) {
			this.mappingName = mappingName;
			this.errorMessage = mappingName
					+ " "
					+ "not found.";
		}

		public final String getLostMappingName() {
			return mappingName;
		}
	}
	
	public class MappingNameNotFoundException extends ValidationException {
		private static final long serialVersionUID = 4444829994476404640L;
	}

}
