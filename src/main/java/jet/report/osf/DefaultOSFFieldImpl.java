package jet.report.osf;

import jet.icontrols.QueryInfo;
import jet.ireport.osf.OSFField;

/**
 *
 * Default implementation of OSFField
 *
 * @exclude
 */
public class DefaultOSFFieldImpl implements OSFField {

	private QueryInfo queryInfo;
	private String fieldName;
	private String runtimeColumnName;
	private String formatStr;


	/**
	 * constructor
	 * @param queryInfo QueryInfo
	 * @param fieldName String
	 * @param formatStr String
	 * @param runtimeColumnName String
	 */
	public DefaultOSFFieldImpl(QueryInfo queryInfo, String fieldName, String formatStr, String runtimeColumnName) {
		this.queryInfo = queryInfo;
		this.fieldName = fieldName;
		this.formatStr = formatStr;
		// A null runtime column name is stored as an empty string. The setter follows the same
		// rule.
		this.runtimeColumnName = runtimeColumnName == null ? "" : runtimeColumnName;
	}

	/**
	 * get query information
	 * @return QueryInfo
	 */
	public QueryInfo getQueryInfo() {
		return queryInfo;
	}

	/**
	 * get field name
	 * @return String
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * get the up-to-date runtime column name
	 * @return String
	 */
	public String getRuntimeColumnName() {
		// Each call overwrites the stored name with whatever the hook returns. The default hook
		// returns the stored value unchanged.
		runtimeColumnName = refreshRuntimeColumnName(queryInfo, fieldName);
		return runtimeColumnName;
	}

	/**
	 * get field format string
	 * @return String
	 */
	public String getFormatStr() {
		return formatStr;
	}


	/**
	 * set runtime column name
	 * @param newName String
	 */
	public void setRuntimeColumnName(String newName) {
		newName = newName == null ? "" : newName;
		String oldName = this.runtimeColumnName;
		this.runtimeColumnName = newName;
		// The event fires after the field is updated and carries both the old and the new name.
		// The default handler does nothing.
		fireRuntimeColumnNameChanged(queryInfo, fieldName, oldName, newName);
	}

	/**
	 * fire runtime column name changed event
	 * @param oldName String
	 * @param newName String
	 */
	protected void fireRuntimeColumnNameChanged(QueryInfo queryInfo, String fieldName, String oldName, String newName) {
		//do nothing by default
	}



	/**
     * subclass override this method to sync up runtime column name
     * @param queryInfo
     * @param fieldName
	 * @return
	 */
	protected String refreshRuntimeColumnName(QueryInfo queryInfo,
			String fieldName) {
		//by default do nothing
		return runtimeColumnName;
	}
}
