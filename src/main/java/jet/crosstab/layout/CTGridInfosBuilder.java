/*
 * Wraps a runtime cell in a CTGridInfo grid, deciding whether the cell is shown and sizing its
 * background rectangle from CTSpaceManager widths and the gaps in CrosstabVariables. The remaining
 * methods reset a grid's rectangle or its spans.
 */
package jet.crosstab.layout;

import java.awt.Rectangle;

import jet.crosstab.layout.util.CTRuntimeTools;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.naming.PropertyNames;

/**
 * <b>文件名:</b>CTGridInfosBuilder.java<br>
 * <b>类描述: </b><br>
 * 此类的功能是自动将字段安排到相应的网格内<br>
 */
public class CTGridInfosBuilder {

	private CrosstabVariables variables = null;
	private CTSpaceManager spaceManager = null;
	private CTCCUtil util = null;

	/**
	 * 构造函数
	 * @param variables
	 * @param spaceManager
	 * @param util
	 */
	public CTGridInfosBuilder(CrosstabVariables variables, CTSpaceManager spaceManager,CTCCUtil util) {
		super();

		this.variables = variables;
		this.spaceManager = spaceManager;
		this.util = util;
	}

	/**
	 * <b>功能描述:</b>创建Grid实例并把ds模板中的模板代入到CTGridInfo中处理参数<br>
	 * @param field
	 * @param type
	 * @param xCoord
	 * @param yCoord
	 * @param rowIndex
	 */
	public CTGridInfo createGridInfo(DSCTField field, int type, int xCoord, int yCoord, int rowIndex) {
		return createGridInfo(field, type, xCoord, yCoord, rowIndex, false);
	}

	/**
	 * <b>功能描述:</b>创建Grid实例并把ds模板中的模板代入到CTGridInfo中处理参数<br>
	 * @param field
	 * @param type
	 * @param xCoord
	 * @param yCoord
	 * @param rowIndex
	 * @param aggTotal
	 */
	public CTGridInfo createGridInfo(DSCTField field, int type, int xCoord, int yCoord, int rowIndex, boolean aggTotal) {
		CTGridInfo gridInfo = new CTGridInfo();

		gridInfo.xCoord = xCoord;
		gridInfo.yCoord = yCoord;
		gridInfo.setType(type);

		boolean suppressed = false;

		// Aggregate totals are never suppressed; otherwise a missing field counts as suppressed.
		if (!aggTotal) {
			if (field == null) {
				suppressed = true;
			} else {
				suppressed = isSuppressed(field);
			}
		}

		int width = 0;

		// rowIndex picks the width either way. Non-aggregate cells of any type other than 1 take
		// the row width, which is -1 when unset; all others take the body column width, which is 0
		// when out of range.
		if ((type != 1) && !gridInfo.isAggCell()) {

			width = spaceManager.getRowWidthByIndex(rowIndex);
		} else {
			width = spaceManager.getBodyColWidthByIndex(rowIndex);
		}

		if (field != null) {
			// A suppressed field is left out of the grid but still sizes its background.
			if (!suppressed) {
				gridInfo.add(field);
			}

			// The rectangle starts one gap up and left of the field, and its height adds a
			// vertical gap on both sides. For example, y 20, height 30 and gap 2 give y 18 and
			// height adjustWH(34).
			gridInfo.bgRect = new Rectangle(
				field.getX() - variables.getHorizontalGap(),
				field.getY() - variables.getVerticalGap(),
				width,
				adjustSize(field.getHeight() + variables.getVerticalGap() * 2));
		}

		return gridInfo;
	}

	/**
	 * <b>功能描述:</b>判断字段是否要被忽略<br>
	 * @param field
	 */
	private boolean isSuppressed(DSCTField field) {
		boolean suppressed = false;

		// The field is suppressed when its Suppressed flag is on, when there are no records and
		// SuppressedIfNoRecords is on, or when its value is null or SQL null and SuppressedIfNull
		// is on.
		if (
			util.getBooleanPropertyByName("Suppressed", field) ||
			(variables.isNoRecord() &&

				util.getBooleanPropertyByName(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNoRecords), field)) ||
			(((field.getValue() == null) || ((field.getValue() != null) && field.getValue().isNull())) &&
				util.getBooleanPropertyByName(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNull), field))) {
			suppressed = true;
		}

		return suppressed;
	}

	/**
	 * <b>功能描述:</b>重新设置网格区域<br>
	 * @param gridInfo
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void resetGridRect(CTGridInfo gridInfo, int x, int y, int width, int height) {
		// An existing rectangle is changed in place, so any holder of that object sees the new
		// bounds.
		if (gridInfo.bgRect == null) {
			gridInfo.bgRect = new Rectangle(x, y, width, height);
		} else {
			gridInfo.bgRect.x = x;
			gridInfo.bgRect.y = y;
			gridInfo.bgRect.width = width;
			gridInfo.bgRect.height = height;
		}
	}

	/**
	 * <b>功能描述:</b>重新设置grid的列跨度和行跨度<br>
	 * @param gridInfo
	 */
	public void addColRowSpan(CTGridInfo gridInfo) {
		gridInfo.setColSpan(1);
		gridInfo.setRowSpan(1);
	}

	/**
	 * <b>功能描述:</b>TableStyle表格，只重设跨度，返回null<br>
	 * @param gridInfo
	 */
	public DSCTField createTableStyleGrid(CTGridInfo gridInfo) {
		gridInfo.setColSpan(1);
		gridInfo.setRowSpan(1);

		return null;
	}

	/**
	 * <b>功能描述:</b>调整宽度或高度<br>
	 * @param size
	 */
	private int adjustSize(int size) {

		return CTRuntimeTools.adjustWH(size);
	}
}
