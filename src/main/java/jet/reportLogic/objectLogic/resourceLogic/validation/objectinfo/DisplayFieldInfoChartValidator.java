/*
 * Checks that the business logic name a chart display field maps to exists in the data set and can
 * act as a group. The name must be in the data set's business logic name list and must resolve
 * through the scope. An on-the-fly formula passes if it has role type 2 or 1 and passes the
 * matching role check. Any other node passes only if its element type is 4 or 7.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.List;

import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.ValidationTools;
import jet.universe.businesslogic.BLNode;

public class DisplayFieldInfoChartValidator extends Validator {
	
	@Override
	protected ValidationError check(ValidationContext validationContext) {
		
		DisplayFieldInfoDataMatchValidationContext cxt = (DisplayFieldInfoDataMatchValidationContext) validationContext;
		DataSetInfo dataSetInfo = cxt.getDataSetInfo();
		List allBLNames = dataSetInfo.getAllBlNames();
		String blName = cxt.getDisplayFieldInfo().getBLName();
		// A null name means the field has no mapping, so there is nothing to check.
		if (blName == null) {
			return NoError.getInstance();
		} else if (!blName.trim().equals("") && !allBLNames.contains(blName.trim().toUpperCase())) { 
			return this.new MappingNameNotFoundError(blName);
		}
		
		Scope scope = cxt.getDataSetInfo().getScope();
		// The lookup uses blName as given, not the trimmed, upper-cased form compared with the
		// list.
		BLNode blNode = scope.getBLNodeByQualifiedDisplayName(blName);
		if (blNode == null) {
			return this.new MappingNameNotFoundError(blName);
		} else if (blNode instanceof JetRptFlyFormula) {
			if (!isGroupableFormula(scope,(JetRptFlyFormula) blNode, cxt.getResourceStore())) {
				return this.new BLNodeCanNotBeGroupError(blNode.getDisplayName());
			}
		} else {
			// only element types 4 and 7 are accepted
			int nodeType = blNode.getElementType();
			if (nodeType != 4
					&& nodeType != 7) {
				return this.new BLNodeCanNotBeGroupError(blNode.getDisplayName());
			}
		}
		return NoError.getInstance();
	}

	@Override
	protected void handleValidationError(ValidationError validationError)
			throws ValidationException {
		if (validationError instanceof MappingNameNotFoundError) {
			throw new MappingNameNotFoundException();
		} else if (validationError instanceof BLNodeCanNotBeGroupError ) {
			throw new BLNodeCanNotBeGroupException();
		}
	}
	
	/**
	 * The role type and the checked role must agree: role type 2 is checked as 2 and role type 1
	 * as 1; any other role type returns false without calling ValidationTools.
	 */
	private boolean isGroupableFormula(Scope scope,JetRptFlyFormula formula, ResourceStore rs) {
		return (formula.getRoleType() == 2 && ValidationTools.checkOnTheFlyFormulaRoleValidate(scope, formula, 2, rs))
				|| (formula.getRoleType() == 1 && ValidationTools.checkOnTheFlyFormulaRoleValidate(scope, formula, 1, rs));				

	}
	
	/**
	 * The error keeps the name as the display field gave it, untrimmed and in its original case.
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

		private static final long serialVersionUID = 2771180493461574496L;
		
	}
	
	public class BLNodeCanNotBeGroupError extends ValidationError {
		final private String mappingName;

		public BLNodeCanNotBeGroupError(String mappingName) {
			this.mappingName = mappingName;
			this.errorMessage = mappingName
					+ " "
					+ "can not be a group.";
		}

		public final String getMappingName() {
			return mappingName;
		}
	}
	
	public class BLNodeCanNotBeGroupException extends ValidationException {

		private static final long serialVersionUID = 6325993513692042702L;
		
	}

}
