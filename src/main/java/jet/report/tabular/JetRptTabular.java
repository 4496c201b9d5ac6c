/*
 * Models a grid-based table report object whose children are a rows container, a columns
 * container, row and column group sets, and cell objects, each cell covering a rectangle of grid
 * positions. parseTabularFrame turns those children, the border widths and the border spacing into
 * a Tabular layout model. afterInit stores that model, and the private tabularFrame() accessor
 * rebuilds it only when it is null. The size, distance and tree queries all read that stored
 * model. The property index map and the property group map extend the inherited ones and are built
 * once per class in static caches.
 */
package jet.report.tabular;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.tabularLogic.Columns;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.GridColumn;
import jet.reportLogic.objectLogic.tabularLogic.GridRow;
import jet.reportLogic.objectLogic.tabularLogic.Rows;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;
import jet.reportLogic.objectLogic.tabularLogic.TabularTree;
import jet.util.HashVector;
import jet.util.IntVector;

public class JetRptTabular extends JetRptDataContainer
{
	/**
	 * Constant: 垂直方向边框距离
	 */
	public static final int VBORDERSPACING = 0;
	/**
	 * Constant: 水平方向边框距离
	 */
	public static final int HBORDERSPACING = 1;
	/**
	 * Tabular
	 */
	private Tabular tabularFrame = null;

	public JetNumber columnNumber;

	public JetNumber rowNumber;

	public JetBoolean verticalAutoSize;

	public JetBoolean horizontalAutoSize;

	// 表格布局方向
	public JetBoolean horizontal;

	// 边界合并
	public JetBoolean borderCollapse;

	/**
	 * Vertical and horizontal spacing as unit values; parseTabularFrame copies them into
	 * Rows.vCellSpacing and Columns.hCellSpacing.
	 */
	public JetUnitNumber vBorderSpacing;

	public JetUnitNumber hBorderSpacing;

	/**
	 * 空构造子
	 */
	public JetRptTabular()
	{
		// Creates the property objects before anything else runs, so the public property fields
		// are non-null from construction on.
		initProperties();
		setObjectType(46);
	}
	
	public void setEditable() {
		super.setEditable();
	}

	/** JetRptTabular 初始化处理逻辑
	 *  用来将对象初始化
	 */
	public void afterInit()
	{
		// 得到表格框
		this.tabularFrame = parseTabularFrame();		

		super.afterInit();
	}
	/**
	 * 获取边框距离
	 * @return
	 */
	public int[] getBorderSpacing()
	{
		// Returns a new array on each call, holding vertical spacing at [0] and horizontal spacing
		// at [1].
		int[] spacing = new int[2];
		spacing[VBORDERSPACING] = vBorderSpacing.getUnit();
		spacing[HBORDERSPACING] = hBorderSpacing.getUnit();
		return spacing;
	}
	/**
	 * 设置边框距离
	 * 
	 * @param verticalSpacing
	 * @param horizontalSpacing
	 */
	public void setBorderSpacing(int verticalSpacing, int horizontalSpacing)
	{
		// Only the properties change here; an already cached frame keeps the old spacing until it
		// is parsed again.
		vBorderSpacing.setUnitValue(verticalSpacing);
		hBorderSpacing.setUnitValue(horizontalSpacing);
	}

	/**
	 * parse the Tabular 
	 * 
	 * @return
	 */
	public Tabular parseTabularFrame()
	{

		// Assigns the field as well as returning the model, so any direct call also replaces the
		// cached frame.
		tabularFrame = new Tabular();
		tabularFrame.setBottomBorder(bottomBorderWidth.getUnit());
		tabularFrame.setTopBorder(topBorderWidth.getUnit());
		tabularFrame.setLeftBorder(leftBorderWidth.getUnit());
		tabularFrame.setRightBorder(rightBorderWidth.getUnit());

		int[] borderSpacing = getBorderSpacing();

		Rows rows = tabularFrame.getRows();
		// Vertical spacing belongs to rows and horizontal spacing to columns, read through the
		// index constants.
		rows.vCellSpacing = borderSpacing[JetRptTabular.VBORDERSPACING];

		Vector rptGridRows = getTabularRows().getRptGridRows();

		// Grid rows keep the child order of the rows container, so grid row i takes its height
		// from child i.
		for (int i = 0; i < rptGridRows.size(); i++)
			rows.add(new GridRow(((JetRptGridRow) rptGridRows.elementAt(i))
					.rowHeight.get()));

		Columns columns = tabularFrame.getColumns();
		columns.hCellSpacing = borderSpacing[JetRptTabular.HBORDERSPACING];

		Vector rptGridColumns = getTabularColumns().getRptGridColumns();

		for (int i = 0; i < rptGridColumns.size(); i++)
			columns.add(new GridColumn(
					((JetRptGridColumn) rptGridColumns.elementAt(i))
							.columnWidth.get()));

		JetRptTabularCell[] tabularCells = getTabularCells();

		// Each cell child becomes a TabularCell with the same id, and its address is marked in the
		// frame before its grid cells are attached.
		for (int i = 0; i < tabularCells.length; i++)
		{
			TabularCell cell = new TabularCell(tabularCells[i]
					.getTabularCellId());
			tabularFrame.markAddress(cell.getAddress());
			GridCell[] cells = getCells(tabularCells[i]);
			for (int j = 0; j < cells.length; j++)
				cell.addGridCell(cells[j]);
			tabularFrame.addTabularCell(cell);
		}

		return tabularFrame;

	}

	// get rows
	public JetRptTabularRows getTabularRows()
	{
		// Returns the first JetRptTabularRows child, or null when there are no children or no such
		// child.
		JetRptTabularRows rows = null;
		Vector children = getChildren();
		if (children != null)
		{
			for (int i = 0; i < children.size(); i++)
			{
				if (children.elementAt(i) instanceof JetRptTabularRows)
				{
					rows = (JetRptTabularRows) children.elementAt(i);
					break;
				}
			}
		}

		return rows;
	}

	// get columns
	public JetRptTabularColumns getTabularColumns()
	{
		// Returns the first JetRptTabularColumns child, or null when there are no children or no
		// such child.
		JetRptTabularColumns columns = null;
		Vector children = getChildren();
		if (children != null)
		{
			for (int i = 0; i < children.size(); i++)
			{
				if (children.elementAt(i) instanceof JetRptTabularColumns)
				{
					columns = (JetRptTabularColumns) children.elementAt(i);
					break;
				}
			}
		}
		return columns;
	}

	// get tabular cell
	public JetRptTabularCell[] getTabularCells()
	{
		// Collects the cell children in child order; the result is an empty array when there are
		// none.
		Vector children = getChildren();
		Vector vector = new Vector();
		JetRptTabularCell[] cells;
		for (int i = 0, index = 0; i < children.size(); i++)
		{
			if (children.elementAt(i) instanceof JetRptTabularCell)
				vector.add(children.elementAt(i));
		}
		cells = new JetRptTabularCell[vector.size()];
		for (int i = 0; i < vector.size(); i++)
		{
			cells[i] = (JetRptTabularCell) vector.elementAt(i);
		}
		return cells;
	}

	// 获取ID类型的TabluarCell
	public IntVector getIntIDTabularCells()
	{
		// Cell ids come in child order, and duplicate ids are kept as they are.
		Vector children = getChildren();
		IntVector vector = new IntVector();
		for (int i = 0, index = 0; i < children.size(); i++)
		{
			if (children.elementAt(i) instanceof JetRptTabularCell)
				vector.addElement(((JetRptTabularCell) children.elementAt(i))
						.getTabularCellId());
		}

		return vector;
	}

	// get row groupSet
	public JetRptRowGroupSet getRowGroupSet()
	{
		// Returns the first row group set child, or null if there is none.
		Vector children = getChildren();
		JetRptRowGroupSet set = null;
		for (int i = 0; i < children.size(); i++)
		{
			if (children.elementAt(i) instanceof JetRptRowGroupSet)
			{
				set = (JetRptRowGroupSet) children.elementAt(i);
				break;
			}
		}

		return set;
	}

	// get column groupSet
	public JetRptColumnGroupSet getColumnGroupSet()
	{
		// Returns the first column group set child, or null if there is none.
		Vector children = getChildren();
		JetRptColumnGroupSet set = null;
		for (int i = 0; i < children.size(); i++)
		{
			if (children.elementAt(i) instanceof JetRptColumnGroupSet)
			{
				set = (JetRptColumnGroupSet) children.elementAt(i);
				break;
			}
		}

		return set;
	}

	// get column groups
	public Vector getColumnGroups() {
		return getColumnGroupSet().getChildren();
	}

	// get row groups
	public Vector getRowGroups() {
		return getRowGroupSet().getChildren();
	}

	// get tree
	public Vector getTabularTree()
	{
		// A fresh tree is generated from the cached frame on each call, and its rows are copied in
		// order into a new Vector.
		Vector vector = new Vector();

		TabularTree tree = tabularFrame().generateTtree();
		for (int i = 0; i < tree.getRowSize(); i++)
			vector.add(tree.getRow(i));

		return vector;
	}

	public String getRptCellInstName(int cellIndex)
	{
		// Builds the same form that JetRptTabularCell.getInstName derives; for example, an
		// instance named Tabular1 and index 3 give "Tabular1@TCell3".
		return getInstName() + JetRptTabularCell.TCELL_SEPARATER + cellIndex;
	}

	public JetRptTabularCell getTabularCell(String instName)
	{
		// Compares against each cell's getInstName, which fills in the parent-name@TCell-id form
		// on first use, so names from getRptCellInstName can match.
		Vector children = getChildren();
		JetRptTabularCell cell = null;
		for (int i = 0; i < children.size(); i++)
			if (!(children.elementAt(i) instanceof JetRptTabularCell))
				continue;
			else if (!(cell = (JetRptTabularCell) children.elementAt(i))
					.getInstName().equals(instName))
				continue;
			else
				return cell;
		return null;
	}

	public JetRptTabularCell getTabularCell(int cellId)
	{
		// Returns the first cell child whose cellId equals the argument; cells whose id was never
		// set carry -1.
		Vector children = getChildren();
		JetRptTabularCell cell = null;
		for (int i = 0; i < children.size(); i++)
			if (!(children.elementAt(i) instanceof JetRptTabularCell))
				continue;
			else if ((cell = (JetRptTabularCell) children.elementAt(i))
					.cellId.get() != cellId)
				continue;
			else
				return cell;
		return null;
	}

	public int getAmountOfTabularCells()
	{
		return tabularFrame().getTabularCellAmount();
	}

	/**
	 * 获取Cell所包含的网格
	 * @param cell
	 * @return
	 */
	public GridCell[] getCells(JetRptTabularCell cell)
	{
		// The grid cells are listed column by column: startX 1, startY 2, width 2, height 2 gives
		// (1,2), (1,3), (2,2), (2,3). A zero width or height gives an empty array.
		int startXValue = cell.startX.get();
		int startYValue = cell.startY.get();
		int widthValue = cell.gridWidth.get();
		int heightValue = cell.gridHeight.get();
		GridCell[] gridCells = new GridCell[widthValue * heightValue];
		int index = 0;
		for (int x = startXValue; x < startXValue + widthValue; x++)
			for (int y = startYValue; y < startYValue + heightValue; y++)
			{
				GridCell gridCell = new GridCell(x, y);
				gridCells[index++] = gridCell;
			}

		return gridCells;
	}

	/**
	 * 获取表格框，为空时重新解析
	 * @return
	 */
	private Tabular tabularFrame()
	{
		// Parses lazily, so the first query after construction or setTabularFrame(null) rebuilds
		// the frame from the current children.
		if (tabularFrame == null)
			tabularFrame = parseTabularFrame();
		return tabularFrame;
	}
	/**
	 * 设置表格
	 * @param tabular
	 */
	public void setTabularFrame(Tabular tabular)
	{
		// Replaces the cached model as given; later size queries use it instead of reparsing.
		tabularFrame = tabular;
	}
	/**
	 * 获取表格高度
	 * @return
	 */
	public int getTabularHeight()
	{
		// This query and the ones below delegate to the cached model, so they reflect the children
		// and properties as they were at the last parse.
		return tabularFrame().getTabulaHeight();
	}

	/**
	 * 获取表格宽度
	 * @return
	 */
	public int getTabularWidth()
	{
		return tabularFrame().getTabularWidth();
	}

	/**
	 * 获取表格单元宽度
	 * @return
	 */
	public int getTabularCellWidth(int cellIndex)
	{
		return tabularFrame().getTabularCellWidth(cellIndex);
	}

	/**
	 * 获取表格单元高度
	 * @return
	 */
	public int getTabularCellHeight(int cellIndex)
	{
		return tabularFrame().getTabularCellHeight(cellIndex);
	}

	/**
	 * 获取表格单元水平距离
	 * @return
	 */
	public int getTabualrCellHorizontalDistance(int cellIndex)
	{
		return tabularFrame().getTabualrCellHorizontalDistance(cellIndex);
	}

	/**
	 * 获取表格单元垂直距离
	 * @return
	 */
	public int getTabularCellVerticalDistance(int cellIndex)
	{
		return tabularFrame().getTabularCellVerticalDistance(cellIndex);
	}

	/**
	 * 获取某行网格的值
	 * @param index
	 * @return
	 */
	public int getGridCellHeightAt(int index)
	{
		// The index is a grid row position in the order parseTabularFrame added the rows.
		return tabularFrame().getRows().getGridRowHeightAt(index);
	}

	/**
	 * 获取某列网格的值
	 * @param index
	 * @return
	 */
	public int getGridCellWidthAt(int index)
	{
		return tabularFrame().getColumns().getGridColumnWidthAt(index);
	}

	public String getInstancePrefix()
	{
		return "Tabular";
	}

	/**
	 * Static and shared by every instance, built on the first call to getIndecialMap.
	 */
	private static HashMap indecialMapCache = null;

	/**
	 * 在继承的属性索引之后追加本类的属性索引
	 */
	public HashMap getIndecialMap()
	{
		// New keys get indices that continue after the inherited map; if the inherited map holds
		// 40 entries, VerticalBorderSpacing gets 40 and columnNumber gets 47.
		if (indecialMapCache == null)
		{
			synchronized (getClass())
			{
				if (indecialMapCache == null)
				{
					HashMap map = new HashMap();
					HashMap indecialMap = super.getIndecialMap();
					map.putAll(indecialMap);
					int size = indecialMap.size();

					map.put("VerticalBorderSpacing",
							new Integer(size++));
					map.put("HorizontalBorderSpacing",
							new Integer(size++));
					map.put("border-collapse", new Integer(
							size++));

					map.put("HorizontalAutoSize",
							new Integer(size++));
					map.put("rowNumber", new Integer(
							size++));
					map
							.put("Horizontal",
									new Integer(size++));
					map.put("VerticalAutoSize",
							new Integer(size++));
					map.put("columnNumber", new Integer(
							size++));

					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}

	/**
	 * The defaults are true for vertical auto-size and false for horizontal auto-size, Horizontal
	 * and border-collapse.
	 */
	private void initProperties()
	{
		// 列的数目
		columnNumber = new JetNumber(this, "columnNumber");
		// 行的数目
		rowNumber = new JetNumber(this, "rowNumber");
		// 竖向是否自动调整大小
		verticalAutoSize = new JetBoolean(this,
				"VerticalAutoSize", true);
		// 水平是否自动调整大小
		horizontalAutoSize = new JetBoolean(this,
				"HorizontalAutoSize", false);

		horizontal = new JetBoolean(this, "Horizontal",
				false);

		borderCollapse = new JetBoolean(this,
				"border-collapse", false);

		vBorderSpacing = new JetUnitNumber(this, "VerticalBorderSpacing");
		hBorderSpacing = new JetUnitNumber(this, "HorizontalBorderSpacing");
		
	}

	/**
	 * Static group description shared by every instance, built the first time an editable instance
	 * asks for it.
	 */
	private static HashVector propGrpsDescCache = null;

	/**
	 * 获得此对象的属性分组信息
	 * 
	 * @return
	 */
	public HashVector getPropGrpsDesc()
	{
		// Non-editable objects get null and leave the cache untouched.
		if (bEditable)
		{
			if (propGrpsDescCache != null)
				return propGrpsDescCache;
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGrpsDescCache == null)
				propGrpsDescCache = new HashVector();
			// Adjusts the Others group: it adds the auto-size and export entries and drops the
			// direction and record-related ones.
			List others = (List) propGrpsDescCache.get("Others");
			others.add("VerticalAutoSize");
			others.add("HorizontalAutoSize");
			others.remove("direction");
			others.remove("SuppressedIfNoRecords");
			others.remove("RecordLocation");
			others.add("ExportToHTML");
			others.add("ExportToPDF");
			others.add("ExportToText");
			others.add("ExportToRTF");
			others.add("ExportToXML");
			others.add("ExportToPostScript");
			others.add("ExportToApplet");
	

			// The Border group is dropped and a TOC group with two anchor entries is added.
			propGrpsDescCache.remove("Border");
			String tocKey = "TOC";
			List tocList = new Vector(2);
			propGrpsDescCache.put(tocKey, tocList);
			tocList.add("TOCAnchor");
			tocList.add("AnchorDispValue");

			String accessibilityKey = "Accessibility";
			List accessibilityList = (List) propGrpsDescCache
					.get(accessibilityKey);
			// Accessibility is removed and put back after TOC, so it becomes the last key
			// inserted.
			propGrpsDescCache.remove(accessibilityKey);
			propGrpsDescCache.put(accessibilityKey, accessibilityList);

			return propGrpsDescCache;
		}
		return null;
	}

	public String toString()
	{
		// Shows the frame's text only when trace level 6 is enabled and a frame exists; otherwise
		// it returns an empty string.
		if (JRLog.isTrace(6) && tabularFrame != null)
			return tabularFrame.toString();
		return "";
	}
}
