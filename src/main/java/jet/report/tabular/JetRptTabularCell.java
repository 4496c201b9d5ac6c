/*
 * Represents one cell of a tabular report: a data container with an id and a grid rectangle
 * (startX, startY, gridWidth, gridHeight) that the parent tabular expands into grid cells. Its
 * instance name comes from the parent's name and the id. Its property index map and property group
 * map are built once per class and cached in static fields.
 */
package jet.report.tabular;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.naming.PropertyNames;
import jet.report.JetRptDataContainer;
import jet.util.HashVector;

public class JetRptTabularCell extends JetRptDataContainer
{
	/**
	 * Joins the parent's instance name and the cell id in derived cell names.
	 */
	public static final String TCELL_SEPARATER = "@TCell";

	// ID
	public JetNumber cellId;

	// 重复内容
	public JetBoolean repeatContent;

	// X 起始坐标
	public JetNumber startX;

	// Y 起始坐标
	public JetNumber startY;

	// 宽度
	public JetNumber gridWidth;

	// 高度
	public JetNumber gridHeight;

	// 对齐方式
	public JetEnumeration horizontalAlignment;
	
	 private JetEnumeration verticalAlignment;

	public JetRptTabularCell()
	{
		initProperties();
		setObjectType(47);
	}

	public void setEditable() {
		super.setEditable();
	}
	
	/**
	 * 获取单元格ID
	 * 
	 * @return
	 */
	public int getTabularCellId()
	{
		return cellId.get();
	}

	/**
	 * 设置单元格ID
	 * 
	 * @param id
	 */
	public void setTabularCellId(int id)
	{
		cellId.set(id);
	}

	public String getInstancePrefix()
	{
		return "TabularCell";
	}

	/**
	 * When the inherited name lacks the separator, the name is rebuilt from the parent's name and
	 * the id and then stored, so later calls return the stored value. The parent must be a
	 * JetObject.
	 */
	public String getInstName()
	{
		Object o = null;
		String instName = super.getInstName();
		if (instName.indexOf(TCELL_SEPARATER) == -1)
		{
			String instName1 = ((JetObject) getParent()).getInstName();
			instName = instName1 + TCELL_SEPARATER + getTabularCellId();
			setInstName(instName);
		}

		return instName;
	}

	/**
	 * Static index map shared by every cell; its eight keys get indices that continue after the
	 * inherited map's size.
	 */
	private static HashMap indecialMapCache = null;

	/**
	 * 在继承的属性索引之后追加本类的属性索引
	 */
	public HashMap getIndecialMap()
	{
		if (indecialMapCache == null)
			synchronized (getClass())
			{
				if (indecialMapCache == null)
				{
					HashMap map = new HashMap();
					HashMap indecialMap = super.getIndecialMap();
					map.putAll(indecialMap);
					int size = indecialMap.size();

					map.put("cellID", new Integer(
							size++));
					map.put("startX", new Integer(
							size++));
					map.put("repeatContent", new Integer(
							size++));
					map.put("startY", new Integer(
							size++));
					map.put("HorizontalAlignment",
							new Integer(size++));
					map.put("gridHeight", new Integer(
							size++));
					map.put("gridWidth", new Integer(
							size++));
					
					map.put("VerticalAlignment", new Integer(size++));

					indecialMapCache = map;
				}
			}
		return indecialMapCache;
	}

	/**
	 * 初始化属性
	 * 
	 * 
	 */
	private void initProperties()
	{
		// The id starts at -1 until it is set. Every border width is set to 1.
		cellId = new JetNumber(this, "cellID", -1);
		repeatContent = new JetBoolean(this,
				"repeatContent", false);

		startX = new JetNumber(this, "startX");
		startY = new JetNumber(this, "startY");
		gridWidth = new JetNumber(this, "gridWidth");
		gridHeight = new JetNumber(this, "gridHeight");

		horizontalAlignment = new JetEnumeration(this,
				"HorizontalAlignment",
				3);
		
		leftBorderWidth.set(1);
		rightBorderWidth.set(1);
		topBorderWidth.set(1);
		bottomBorderWidth.set(1);
		
		horizontalAlignment.set(Integer.valueOf(0));
		
		// Vertical alignment is created as transient with value 1, and it is exposed only through
		// the property maps.
		verticalAlignment = new JetEnumeration(this,PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment),6);
		verticalAlignment.setTransient(true);
		verticalAlignment.set(Integer.valueOf(1));
	}

	private static HashVector propGrpsDescCache = null;

	/**
	 * 获得此对象的属性分组信息
	 * 
	 * @return
	 */
	public HashVector getPropGrpsDesc()
	{
		// This works like the tabular's grouping: it returns null when not editable, and it adds
		// alignment and repeat entries to Others while removing layout, visibility and record
		// entries.
		if (bEditable)
		{
			if (propGrpsDescCache != null)
				return propGrpsDescCache;
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGrpsDescCache == null)
				propGrpsDescCache = new HashVector();

			List others = (List) propGrpsDescCache.get("Others");
			others.add("repeatContent");
			others.add("HorizontalAlignment");
			others.add("VerticalAlignment");
			others.remove("direction");
			others.remove("position");
			others.remove("display");
			others.remove("float");
			others.remove("clear");
			others.remove("Invisible");
			others.remove("Suppressed");
			others.remove("SuppressedIfNoRecords");
			others.remove("RecordLocation");
			others.remove("ExportToDHTML");

			String tocKey = "TOC";
			List tocList = new Vector(2);
			tocList.add("TOCAnchor");
			tocList.add("AnchorDispValue");
			propGrpsDescCache.put(tocKey, tocList);

			String accessibilityKey = "Accessibility";
			List accessibilityList = (List) propGrpsDescCache
					.get(accessibilityKey);
			propGrpsDescCache.remove(accessibilityKey);
			propGrpsDescCache.put(accessibilityKey, accessibilityList);
			return propGrpsDescCache;
		}
		return null;
	}
}
