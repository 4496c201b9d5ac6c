/*
 * Holds one filter-control value-list request: the filter control infos, a mapping name, whether
 * nulls are included, whether columns are checked and a return type, all fixed at construction.
 */
package jet.dataservice.api;

/**
 * Stores the FilterColumn information
 * 
 * */
public class FCValLstQuery {

	JFilterCtrlInfo[] jfcis;
	String mappingName;
	boolean bIncludeNull;
	boolean checkCols;

	/**
	 * Intended values for returnType; the constructor stores whatever int it receives without
	 * checking it against these.
	 */
	public static int ALLVALUE = 1;

	public static int SPLIT_T_F = 2;

	int returnType = ALLVALUE;

	public FCValLstQuery(JFilterCtrlInfo[] jfcis, String mappingName,
			boolean bIncludeNull, boolean checkCols, int returnType) {
		this.jfcis = jfcis;
		this.mappingName = mappingName;
		this.bIncludeNull = bIncludeNull;
		this.checkCols = checkCols;
		this.returnType = returnType;
	}

	public JFilterCtrlInfo[] getFltCtrlInfo() {
		return this.jfcis;
	}

	public String getMappingName() {
		return this.mappingName;
	}

	public boolean isIncludeNull() {
		return this.bIncludeNull;
	}

	public boolean isCheckCols() {
		return this.checkCols;
	}

	public int getReturnType() {
		return returnType;
	}
}
