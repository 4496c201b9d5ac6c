/*
 * Checks that a display field's mappings still resolve in its data set: the main field or business
 * logic name, and every marked property that names a resource or business logic entry. Query data
 * sets compare the field name with resource names. Other data sets compare the business logic name
 * with business logic names and, for system field type 9, also require the node to be groupable.
 * The first failure is returned as a ValidationError, and handleValidationError turns it into an
 * exception of the matching type.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.List;
import java.util.Map;

import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.ValidationTools;
import jet.universe.businesslogic.BLNode;

public class DisplayFieldInfoCommonDataMatchValidator extends Validator {

	@Override
	protected ValidationError check(ValidationContext validationContext) {
		DisplayFieldInfoDataMatchValidationContext cxt = (DisplayFieldInfoDataMatchValidationContext) validationContext;
		DataSetInfo dataSetInfo = cxt.getDataSetInfo();
		List allResourceNames = dataSetInfo.getAllResourceNames();
		List allBLNames = dataSetInfo.getAllBlNames();
		String fieldName;
		String blName;
		if (dataSetInfo.isQueryInfo()) {
			fieldName = cxt.getDisplayFieldInfo().getFieldName();
			if (fieldName != null) {
				fieldName = fieldName.trim().toUpperCase();
				// An empty field name after trimming counts as unmapped and passes.
				if (!fieldName.equals("") && !allResourceNames.contains(fieldName)) {
					return this.new MappingNameNotFoundError(fieldName);
				}
			}
		} else {
			blName = cxt.getDisplayFieldInfo().getBLName();
			if (blName != null) {
				if (!blName.trim().equals("") && !allBLNames.contains(blName.trim().toUpperCase())) {
					return this.new MappingNameNotFoundError(blName);
				}
				// Only system field type 9 gets the group check, and it is narrower than the chart
				// check: formulas must have role type 2 and other nodes element type 4.
				if (cxt.getDisplayFieldInfo().getSystemFieldType() == 9) {
					Scope scope = cxt.getDataSetInfo().getScope();
					BLNode blNode = scope.getBLNodeByQualifiedDisplayName(blName);
					// A name with no node in the scope passes here, whereas the chart validator
					// reports it as not found.
					if (blNode != null) {
						if (blNode instanceof JetRptFlyFormula) {
							if (((JetRptFlyFormula) blNode).getRoleType() != 2 
									|| !ValidationTools.checkOnTheFlyFormulaRoleValidate(scope, (JetRptFlyFormula) blNode, 2, cxt.getResourceStore())) {
								return this.new BLNodeCanNotBeGroupError(blNode.getDisplayName());
							}
						} else {
							int elementType = blNode.getElementType();
							if (elementType != 4) {
								return this.new BLNodeCanNotBeGroupError(blNode.getDisplayName());
							}
						}
					}
				}
			}
		}

		// each marked property names a resource (flag 0) or a business logic node (flag 2)
		Object[] marks = cxt.getDisplayFieldInfo().getMarks().entrySet()
				.toArray();
		int length = marks.length;
		for (int i = 0; i < length; i++) {
			Map.Entry mark = (Map.Entry) marks[i];
			String key = (String) mark.getKey();
			// Entries whose value is false are skipped; a value that is not a Boolean would throw
			// ClassCastException.
			if (!((Boolean) (mark.getValue())).booleanValue()) {
				continue;
			}
			String sValue = (String) cxt.getDisplayFieldInfo()
					.getProperty(key);
			// Marked keys with no value or an empty value have nothing to resolve, so they pass.
			if (sValue == null) {
				continue;
			}
			if (sValue.equals("")) {
				continue;
			}
			// Flag values other than 0 and 2 skip the lookup. The value is upper-cased but not
			// trimmed, so " sales" is looked up as " SALES".
			if (cxt.getDisplayFieldInfo().getFlag(key) == 0) {
				if (!allResourceNames.contains(sValue.toUpperCase())) {
					return this.new MappingNameNotFoundError(sValue);
				}
			} else if (cxt.getDisplayFieldInfo().getFlag(key) == 2) {
				if (!allBLNames.contains(sValue.toUpperCase())) {
					return this.new MappingNameNotFoundError(sValue);
				}
			}
		}
		return NoError.getInstance();

	}

	/**
	 * Each error type maps to its own exception; any other error type throws nothing.
	 */
	protected void handleValidationError(ValidationError validationError)
			throws ValidationException {
		if (validationError instanceof MappingNameNotFoundError) {
			throw new MappingNameNotFoundException();
		} else if (validationError instanceof PropertyChangeByObjectSqlTypeNotMatchError) {
			throw new PropertyChangeByObjectSqlTypeNotMatchException();
		} else if (validationError instanceof BLNodeCanNotBeGroupError) {
			throw new BLNodeCanNotBeGroupException();
		}
	}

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
	
	
	public class PropertyChangeByObjectSqlTypeNotMatchError extends ValidationError {
		
		public PropertyChangeByObjectSqlTypeNotMatchError(String property, int sqlType,int[] accepetedSqlTypes) {
			this.errorMessage = "The sql type of the changebyObject of "
				+ property
				+ " is "
				+ sqlType
				+ ", but the accepted "
				+ " sql types is "
				+ sqlTypesToString(accepetedSqlTypes);
		}

		/**
		 * Joins the values with commas inside brackets, for example {4, 12} becomes "[4,12]"; an
		 * empty array gives an empty string with no brackets.
		 */
		private String sqlTypesToString(int[] sqlTypes) {
			String ret = "";
			for(int i = 0; i<sqlTypes.length; i++){
				if(i<sqlTypes.length-1){
					ret += sqlTypes[i]+",";
				} else {
					ret += sqlTypes[i];
				}
			}
			if(ret.length()>0){
				ret = "["+ret+"]";
			}
			return ret;
		}
	}
	
	public class PropertyChangeByObjectSqlTypeNotMatchException extends ValidationException {

		private static final long serialVersionUID = 1561897312658090783L;
		
	}
	
	/**
	 * Raised when a type 9 field's node is not groupable, and carries that node's display name.
	 */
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

		private static final long serialVersionUID = -4131752521032071690L;
		
	}
}
