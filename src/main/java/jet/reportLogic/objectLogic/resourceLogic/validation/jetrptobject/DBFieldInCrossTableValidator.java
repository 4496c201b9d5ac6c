/*
 * Checks that a cross-table database field refers to a formula that can play its role in the
 * table, and maps failures to typed exceptions. For a data set that is not query-based, the
 * field's qualified business-logic path is looked up in the data set's scope, and an on-the-fly
 * formula found there must have the role type that the field's kind and use type require. For a
 * query-based data set, the field name is resolved as a resource, and a formula found that way
 * must allow summaries.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTDBField;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.validation.ValidationTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;

/**
 * <p>Title: 报表中域对象各种匹配规则的校验器</p>
 */
 public class DBFieldInCrossTableValidator extends Validator {

  /**
   * 检查域对象与包容对象是否匹配
   * @param context ValidationContext
   * @return ValidationError
   */
  @Override
  protected ValidationError check(ValidationContext context) {
    final JetRptObjectDataMatchValidationContext ctxt =
        (JetRptObjectDataMatchValidationContext) context;
    // Only cross-table database fields are checked; any other object passes.
    if (!(ctxt.getJetRptObject() instanceof JetRptCTDBField)) {
      return NoError.getInstance();
    }
    JetRptCTDBField aJetRptObject = (JetRptCTDBField) ctxt.getJetRptObject();

    JetUFormula formula = null;
    // The business-logic path drives the non-query branch and the field name drives the query
    // branch.
    String qualifiedBLPath = aJetRptObject.blColumnName.get();
    String fieldName = aJetRptObject.getFldName();

    if (!ctxt.getDataSetInfo().isQueryInfo()) {
      // A null or empty path, or a node that is not an on-the-fly formula, passes unchecked.
      if (qualifiedBLPath != null && !qualifiedBLPath.equals("")) {
        Scope scope = ctxt.getDataSetInfo().getScope();
        BLNode blNode = scope.getBLNodeByQualifiedDisplayName(qualifiedBLPath);

        if (blNode instanceof JetRptFlyFormula) {
          JetUFormula uformula = ( (JetRptFlyFormula) blNode).getJetUFormula();

          // Aggregate fields are checked by use type: 0 needs role type 1, 1 needs role type 3,
          // and any other use type passes; both the node's own role and ValidationTools' role
          // check against the resource store must agree.
          if(aJetRptObject instanceof JetRptCTAggField) {
          	int t = ((JetRptCTAggField)aJetRptObject).getUseTypeValue();
          	if(t == 0) {
	            if ( ( (JetRptFlyFormula) blNode).getRoleType() != 1 ||
	                !ValidationTools.checkOnTheFlyFormulaRoleValidate(scope, (JetRptFlyFormula) blNode, 1,ctxt.getResourceStore())) {
	              return new FormulaInCrossTableCanNotSummaryError(aJetRptObject.
	                  getInstName()); // 不能拖拽到交叉表中
	            }
	            // Use type 0 also needs the underlying formula, when present, to allow summaries;
	            // this error names that formula rather than the field.
	            if(uformula != null && !uformula.canSummary()) {
	            	return new FormulaInCrossTableCanNotSummaryError(uformula.getInstName());
	            }
          	}else if(t == 1) {
	            if ( ( (JetRptFlyFormula) blNode).getRoleType() != 3 ||
		             !ValidationTools.checkOnTheFlyFormulaRoleValidate(scope, (JetRptFlyFormula) blNode, 3, ctxt.getResourceStore())) {
		              return new FormulaInCrossTableCanNotSummaryError(aJetRptObject.
		                  getInstName()); // 不能拖拽到交叉表中
		             }
          	}
          }else {
          	  // Non-aggregate cross-table fields need role type 2, and a failure reports a group
          	  // error instead of a summary error.
          	  if ( ( (JetRptFlyFormula) blNode).getRoleType() != 2 ||
	                !ValidationTools.checkOnTheFlyFormulaRoleValidate(scope, (JetRptFlyFormula) blNode, 2, ctxt.getResourceStore())) {
	                  return new FormulaInCrossTableCanNotGroupError(aJetRptObject.
	                      getInstName()); // 不能拖拽到交叉表中
	            }
          }
        }
      }
    }
    else {
      // A null or empty name skips the lookup, and a resource that is not a JetUFormula leaves
      // formula null, so both pass.
      if (fieldName != null && !fieldName.equals("")) { // 确定该引用是否为一公式
        JetUResourceEntity aResource = ObjectLogicFactory.getDataSetLogic().getResourceByName(ctxt.
            getDataSetInfo().
            getUniverse(), ctxt.getJetRptDataSet(), fieldName);
        if (aResource instanceof JetUFormula) {
          formula = (JetUFormula) aResource;
        }

        if (formula != null && ! (formula.canSummary())) {
          return new FormulaInCrossTableCanNotSummaryError(formula.getInstName()); // 不能拖拽到交叉表中
        }

      }
    }
    return NoError.getInstance();
  }

  /**
   * 抛出各种异常
   * @param e ValidationError
   * @throws ValidationException
   */
  @Override
  protected void handleValidationError(ValidationError e) throws
      ValidationException {
    // Maps each error to its matching exception; any other error returns without throwing.
    if (e instanceof FormulaInCrossTableCanNotSummaryError) {
      throw new FormulaInCrossTableCanNotSummaryException();
    }

    if(e instanceof FormulaInCrossTableCanNotGroupError){
      throw new FormulaInCrossTableCanNotGroupException();
    }
  }

  /**
   * Names the field or formula that cannot be summarised in the cross table.
   */
  public class FormulaInCrossTableCanNotSummaryError extends ValidationError {
    private String formulaName;

    public FormulaInCrossTableCanNotSummaryError(String formulaName) {
      this.formulaName = formulaName;
      errorMessage = formulaName + " is a formula and can't do summary, so it can't be placed in cross table. ";
    }

    public final String getFormulaName() {
      return formulaName;
    }
  }

  /**
   * Names the on-the-fly formula that cannot serve as a cross-table dimension.
   */
  public class FormulaInCrossTableCanNotGroupError extends ValidationError {
    private String formulaName;

    public FormulaInCrossTableCanNotGroupError(String formulaName) {
      this.formulaName = formulaName;
      errorMessage = formulaName + " is an on the fly formula and can't be dimention, so it can't be placed in cross table. ";
    }

    public final String getFormulaName() {
      return formulaName;
    }
  }

  /**
   * Like the other exception here, it carries no detail; the type alone identifies the failure.
   */
  public class FormulaInCrossTableCanNotSummaryException extends
      ValidationException {
    private static final long serialVersionUID = 6344602108609886038L;
  }

  public class FormulaInCrossTableCanNotGroupException extends
  ValidationException {
private static final long serialVersionUID = -6723164513999587529L;
}
}
