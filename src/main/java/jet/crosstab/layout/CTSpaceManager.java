package jet.crosstab.layout;

import jet.crosstab.layout.util.CTRuntimeTools;
import jet.util.IntVector;

/**
 * <b>文件名:</b>CTSpaceManager.java<br>
 * <b>类描述: </b><br>
 * 此类的功能是控制表的整体布局<br>
 */
public class CTSpaceManager {
	/** 当前块高度 **/
	private int currentBlockHeight = 0;

	/** 容器宽度 **/
	private int containerWidth = 0;

	/** 容器高度 **/
	private int containerHeight = 0;

	/** 各行宽度 **/
	private IntVector rowWidths = new IntVector();

	/** 各列高度 **/
	private IntVector colHeights = new IntVector();

	/** 各行高度 **/
	private int[] bodyRowHeights = null;

	/** 各列宽度 **/
	private int[] bodyColWidths = null;

	/** 各行上的字段宽度 **/
	private int[][] aggFieldsWidth = null;

	/** 各列上的字段高度 **/
	private int[][] aggFieldsHeight = null;

    /** the bind values of every col in table style **/
    private IntVector colBindValues = null;

	/**
	 * bodyColWidths is sized by rowCount and bodyRowHeights by colCount. Width rows get
	 * cellCounts[0].length entries and height rows get cellCounts.length, so cellCounts needs at
	 * least one row.
	 */
	public void initBodyInfo(int rowCount, int colCount, int[][] cellCounts) {
		bodyColWidths = new int[rowCount];
		bodyRowHeights = new int[colCount];
		aggFieldsWidth = new int[rowCount][cellCounts[0].length];
		aggFieldsHeight = new int[colCount][cellCounts.length];
	}

	/**
	 * Requires initBodyInfo first. It repeats the current heights or widths count times. Example:
	 * colCount 2, heights 10,20 and count 3 give 10,20,10,20,10,20.
	 */
	public void initRepeatAggBodyInfo(int rowCount, int colCount, int count, boolean isRow) {
		if (isRow) {
			int[] tmpRowHeights = bodyRowHeights.clone();
			bodyRowHeights = new int[colCount * count];

			for (int i = 0; i < count; i++) {
				for (int j = 0; j < colCount; j++) {
					bodyRowHeights[i * colCount + j] = tmpRowHeights[j];
				}
			}

			// Field heights are repeated the same way, each repeated column copying the field
			// heights of its matching column.
			int[][] tmpFieldHeights = aggFieldsHeight;
			aggFieldsHeight = new int[colCount * count][];

			for (int i = 0; i < colCount * count; i++) {
				aggFieldsHeight[i] = tmpFieldHeights[i % colCount].clone();
			}
		} else {
			int[] tmpColWidths = bodyColWidths.clone();
			bodyColWidths = new int[rowCount * count];

			for (int i = 0; i < count; i++) {
				for (int j = 0; j < rowCount; j++) {
					bodyColWidths[i * rowCount + j] = tmpColWidths[j];
				}
			}

			int[][] tmpFieldWidths = new int[rowCount * count][aggFieldsWidth[0].length];

			// Every repeated row copies the matching row of aggFieldsWidth, so the widths of all
			// rows are kept.
			for (int i = 0; i < rowCount * count; i++) {
				tmpFieldWidths[i] = aggFieldsWidth[i % rowCount].clone();
			}

			aggFieldsWidth = tmpFieldWidths;
		}
	}

	/**
	 * @return Returns the containerWidth.
	 */
	public int getContainerWidth() {
		return containerWidth;
	}

	/**
	 * @param containerWidth The containerWidth to set.
	 */
	public void setContainerWidth(int containerWidth) {
		this.containerWidth = containerWidth;
	}

	/**
	 * @return Returns the containerHeight.
	 */
	public int getContainerHeight() {
		return containerHeight;
	}

	/**
	 * @param containerHeight The containerHeight to set.
	 */
	public void setContainerHeight(int containerHeight) {
		this.containerHeight = containerHeight;
	}

	/**
	 * @param counter
	 * @param height
	 */
	public void setColHeight(int counter, int height) {
		// Grows the vector so that counter is a valid index.
		if (colHeights.size() <= counter) {
			colHeights.setSize(counter + 1);
		}

		colHeights.setElementAt(height, counter);
	}

	/**
	 * @param counter
	 * @param width
	 */
	public void setRowWidth(int counter, int width) {
		if (rowWidths.size() <= counter) {
			rowWidths.setSize(counter + 1);
		}

		rowWidths.setElementAt(width, counter);
	}

	public void setBodyColWidth(int row, int width) {
		this.bodyColWidths[row] = width;
	}

	public void setBodyRowHeight(int col, int height) {
		this.bodyRowHeights[col] = height;
	}

	public void resetBodyColWidth(int index, int width) {
		this.bodyColWidths[index] = width;
	}

	public void addBodyRowHeight(int index, int height) {
		this.bodyRowHeights[index] = height;
	}

	/**
	 * @param row
	 * @return the column height, or -1 if not set
	 */
	public int getColHeightByIndex(int row) {
		// -1 marks an index that setColHeight never reached.
		return row >= this.colHeights.size() ? -1 : this.colHeights.elementAt(row);
	}

	/**
	 * @param col
	 * @return the row width, or -1 if not set
	 */
	public int getRowWidthByIndex(int col) {
		return col >= this.rowWidths.size() ? -1 : this.rowWidths.elementAt(col);
	}

	/**
	 * @param col
	 * @return
	 */
	public int getBodyColWidthByIndex(int col) {
		// Past the end this returns 0 instead of throwing; a negative index still throws.
		return this.bodyColWidths.length > col ? bodyColWidths[col] : 0;
	}

	/**
	 * @param row
	 * @return
	 */
	public int getBodyRowHeightByIndex(int row) {
		return this.bodyRowHeights.length > row ? bodyRowHeights[row] : 0;
	}

	/**
	 * @return Returns the currentBlockHeight.
	 */
	public int getCurrentBlockHeight() {
		return currentBlockHeight;
	}

	/**
	 * @param currentBlockHeight The currentBlockHeight to set.
	 */
	public void setCurrentBlockHeight(int currentBlockHeight) {
		this.currentBlockHeight = currentBlockHeight;
	}

	public int[][] getAggFieldsWidth() {
		return aggFieldsWidth;
	}

	public void setAggFieldsWidth(int[][] widthVectors) {
		this.aggFieldsWidth = widthVectors;
	}

	public int getAggFieldsWidthByIndex(int row, int col) {
		return aggFieldsWidth[row][col];
	}

	public int[][] getAggFieldsHeight() {
		return aggFieldsHeight;
	}

	public int[] getAggFieldsHeightVectorByIndex(int index) {
		return aggFieldsHeight[index];
	}

	public int getAggFieldsHeightByIndex(int row, int col) {
		// Only col is range-checked, so row must be valid.
		if (col >= aggFieldsHeight[row].length) {
			return 0;
		}

		return aggFieldsHeight[row][col];
	}

	/**
	 * Returns the live array, so changes to it change the layout state.
	 */
	public int[] getBodyRowHeight() {
		return bodyRowHeights;
	}

	public int[] getBodyColWidth() {
		return bodyColWidths;
	}

	/**
	 * 调整宽度或高度
	 *
	 * @param size
	 * @return
	 */
	private int adjustSize(int size) {
		return CTRuntimeTools.adjustWH(size);
	}

	/**
	 * <br><b>功能描述:</b>返回列绑属性<br>
	 * @return
	 */
	public IntVector getColBindValues() {
		return this.colBindValues;
	}

	/**
	 * <br><b>功能描述:</b>设置列绑属性<br>
	 * @param vec
	 */
	public void setColBindValues( IntVector vec ) {
		this.colBindValues = vec;
	}

}
