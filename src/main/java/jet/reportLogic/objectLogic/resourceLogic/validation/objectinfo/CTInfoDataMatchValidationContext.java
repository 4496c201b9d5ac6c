/*
 * Holds the inputs a crosstab field check needs: the crosstab info, the data set description and
 * the resource store. It also pulls names out of the info once, at construction, so the validator
 * can compare them directly. Header infos supply the field name and the business logic column
 * name. Summary infos supply the relative field, the column name and the crosstab formula name.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.validation.ValidationContext;

import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;

public class CTInfoDataMatchValidationContext implements ValidationContext {
	private ResourceStore resourceStore;
	private String fieldName;
	private String blColumnName;
	private CTInfo ctInfo;
	/**
	 * Set only for summary infos and stays null for headers, so the validator's crosstab formula
	 * check never applies to a header.
	 */
	private String crosstabFormulaName;
	private DataSetInfo dataSetInfo = null;

	/**
	 * If ctInfo is neither a header nor a summary info, all three names stay null and the
	 * validator has nothing to look up.
	 */
	public CTInfoDataMatchValidationContext(CTInfo ctInfo,
			DataSetInfo dataSetInfo, ResourceStore resourceStore) {
		this.ctInfo = ctInfo;
		this.dataSetInfo = dataSetInfo;
		this.resourceStore = resourceStore;
		// names are kept trimmed and upper-cased for matching against the data set's name lists
		if (ctInfo instanceof CTHdFldInfo) {
			this.fieldName = ((CTHdFldInfo) ctInfo).get_fldname();
			if (fieldName != null) {
				// For example " Amount " is stored as "AMOUNT"; a null name stays null rather than
				// becoming an empty string.
				fieldName = fieldName.trim().toUpperCase();
			}
			this.blColumnName = ((CTHdFldInfo) ctInfo).get_blColumnName();
			if (blColumnName != null) {
				blColumnName = blColumnName.trim().toUpperCase();
			}
		} else if (ctInfo instanceof CTSumFldInfo) {
			this.fieldName = ((CTSumFldInfo) ctInfo).get_relativeField();
			if (fieldName != null) {
				fieldName = fieldName.trim().toUpperCase();
			}
			this.blColumnName = ((CTSumFldInfo) ctInfo).get_blColumnName();
			if (blColumnName != null) {
				blColumnName = blColumnName.trim().toUpperCase();
			}
			this.crosstabFormulaName = ((CTSumFldInfo) ctInfo)
					.getCrosstabFormulaName();
			if (crosstabFormulaName != null) {
				crosstabFormulaName = crosstabFormulaName.trim().toUpperCase();
			}
		}
	}

	public ResourceStore getResourceStore() {
		return this.resourceStore;
	}

	public DataSetInfo getDataSetInfo() {
		return this.dataSetInfo;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getBlColumnName() {
		return blColumnName;
	}

	public CTInfo getCTInfo() {
		return this.ctInfo;
	}

	public String getCrosstabFormulaName() {
		return crosstabFormulaName;
	}
}
