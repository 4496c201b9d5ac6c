package jet.api;

import java.util.Vector;

/**
 * Describes a crosstab to build. The three field vectors are kept by reference and may be null;
 * the add, get, remove and clear methods then throw NullPointerException.
 */
public class CrossTabInfo {

	/**
	 * Width and height stay 0 until set.
	 */
	private double height;
	private double width;
	private String dataSet;

	private Vector columnFldInfos;
	private Vector rowFldInfos;
	private Vector summaryFldInfos;
	private boolean horizontal;

	private int boundary;

	private boolean inheritDataSet = true;  // 新規作成する時true
	private boolean styleInherit = true ; // 新規作成する時true

	/**
	 * Creates a CrossTabInfo object.
	 *
	 * @param dataSet the name of the dataset to create the table
	 * @param columnFldInfos horizontal header field
	 * @param rowFldInfos vertical header field
	 * @param summaryFldInfos summary field
	 * @param boundary boundary of the table
	 * @param horizontal whether the table is horizontal
	 */
	public CrossTabInfo(
		String dataSet,
		Vector columnFldInfos,
		Vector rowFldInfos,
		Vector summaryFldInfos,
		int boundary,
		boolean horizontal) {

		this.dataSet = dataSet;
		this.columnFldInfos = columnFldInfos;
		this.rowFldInfos = rowFldInfos;
		this.summaryFldInfos = summaryFldInfos;
		this.boundary = boundary;
		this.horizontal = horizontal;
	}

	/**
	 * get the name for the dataset to create the CT component
	 *
	 * @return dataset name
	 */
	public String getDataSet() {
		return dataSet;
	}

	/**
	 * set the name of the dataset to create the table
	 *
	 * @param dataSet dataset name
	 */
	public void setDataSet(String dataSet) {
		this.dataSet = dataSet;
	}

	/**
	 * get the column field vector
	 *
	 * @see CTRowColFieldInfo
	 */
	public Vector getColumnFldInfos() {
		return columnFldInfos;
	}

	/**
	 * set the column field vector
	 *
	 * @see CTRowColFieldInfo
	 */
	public void setColumnFldInfos(Vector cInfos) {
		this.columnFldInfos = cInfos;
	}

	public void addColumnFldInfo(int index, CTRowColFieldInfo cInfo) {
		// index must be in 0..size, or Vector throws ArrayIndexOutOfBoundsException; later entries
		// shift up by one.
		columnFldInfos.add(index, cInfo);
	}

	public boolean addColumnFldInfo(CTRowColFieldInfo cInfo) {
		return columnFldInfos.add(cInfo);
	}

	public void clearColumnFldInfos() {
		columnFldInfos.clear();
	}

	public CTRowColFieldInfo getColumnFldInfo(int index) {
		return (CTRowColFieldInfo) columnFldInfos.get(index);
	}

	public CTRowColFieldInfo removeColumnFldInfo(int index) {
		// Later entries shift down by one.
		return (CTRowColFieldInfo) columnFldInfos.remove(index);
	}

	public boolean removeColumnFldInfo(CTRowColFieldInfo cInfo) {
		return columnFldInfos.remove(cInfo);
	}

	/**
	 * get the summary field vector
	 *
	 * @see jet.api.CTAggFieldInfo
	 */
	public Vector getSummaryFldInfos() {
		return summaryFldInfos;
	}

	/**
	 * set the summary field vector
	 *
	 * @see jet.api.CTAggFieldInfo
	 */
	public void setsmrFldInfos(Vector smrInfos) {
		this.summaryFldInfos = smrInfos;
	}

	public void addSummaryFldInfo(int index, CTAggFieldInfo[] smrInfos) {
		if (smrInfos != null) {
			// Inserts from the last element backward at the same index, so the array keeps its
			// order: [a,b] at index 1 into [x,y] gives [x,a,b,y]. A null array adds nothing.
			for (int i = smrInfos.length; --i >= 0;) {
				summaryFldInfos.add(index, smrInfos[i]);
			}
		}
	}

	public boolean addSummaryFldInfo(CTAggFieldInfo smrInfo) {
		return summaryFldInfos.add(smrInfo);
	}

	public void clearsmrFldInfos() {
		summaryFldInfos.clear();
	}

	public CTAggFieldInfo getSummaryFldInfo(int index) {
		return (CTAggFieldInfo) summaryFldInfos.get(index);
	}

	public CTAggFieldInfo removeSummaryFldInfo(int index) {
		return (CTAggFieldInfo) summaryFldInfos.remove(index);
	}

	public boolean removeSummaryFldInfo(CTAggFieldInfo smrInfo) {
		return summaryFldInfos.remove(smrInfo);
	}

	/**
	 * get the RowColFldInfos which are vertical header information
	 *
	 * @see CTRowColFieldInfo
	 */
	public Vector getRowFldInfos() {
		return rowFldInfos;
	}

	/**
	 * set the RowColFldInfos which are vertical header information
	 *
	 * @see CTRowColFieldInfo
	 */
	public void setRowFldInfos(Vector rowInfos) {
		this.rowFldInfos = rowInfos;
	}

	public void addRowFldInfo(int index, CTRowColFieldInfo rowInfo) {
		rowFldInfos.add(index, rowInfo);
	}

	public boolean addRowFldInfo(CTRowColFieldInfo rowInfo) {
		return rowFldInfos.add(rowInfo);
	}

	public void clearRowFldInfos() {
		rowFldInfos.clear();
	}

	public CTRowColFieldInfo getRowFldInfo(int index) {
		return (CTRowColFieldInfo) rowFldInfos.get(index);
	}

	public CTRowColFieldInfo removeRowFldInfo(int index) {
		return (CTRowColFieldInfo) rowFldInfos.remove(index);
	}

	public boolean removeRowFldInfo(CTRowColFieldInfo rowInfo) {
		return rowFldInfos.remove(rowInfo);
	}

	public int getBoundary() {
		return boundary;
	}

	public void setBoundary(int boundary) {
		this.boundary = boundary;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	public void setInheritDataSet(boolean inheritDataSet) {
		this.inheritDataSet = inheritDataSet;
	}

	public boolean isStyleInherit() {
		return styleInherit;
	}
	public void setStyleInherit(boolean styleInherit) {
		this.styleInherit = styleInherit;
	}
}
