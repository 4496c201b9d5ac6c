/*
 * Models a crosstab report element as a fixed tree of four section nodes, for column headers, row
 * headers, cell fields and the total grid, built once in the constructor and reached by position
 * through getChild. The field getters walk those nodes and collect their fields into new Vectors.
 * Layout settings are named property objects made in initProperties, and getIndecialMap numbers
 * their names after the superclass's indices, cached once for the class.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

public class JetRptCrosstab extends JetRptDataContainer
{
	/**
	 * Positions of the section nodes in the child list; the constructor adds them in this order.
	 */
	public static final int COLUMN = 0;//列标题
	public static final int ROW = 1;//行标题
	public static final int CELL = 2;//表格内字段
	public static final int TOTAL = 3;//交叉的格子
	//prop
	public JetBoolean suppressRowHeader;
	public JetBoolean suppressColumnHeader;
	public JetUnitNumber bGap;
	public JetUnitNumber hGap;
	public JetUnitNumber vGap;
	public JetBoolean hasborder;
	public JetBoolean verticalLayout;
	public JetNumber boundaryValue;
	public JetBoolean rowTotalOnTop;
	public JetBoolean columnTotalOnLeft;
	public JetBoolean repeatRowHeader;
	public JetBoolean avoidOrphanHeader;

	public JetRptCrosstab()
	{
		
		initProperties();
		Vector chs = getChildren();
		chs.addElement(new JetRptCrosstabColumn());
		chs.addElement(new JetRptCrosstabRow());
		chs.addElement(new JetRptCrosstabCell());
		chs.addElement(new JetRptCrosstabTotal());	
	}
	
	/**
	 * Adding and removing children is disabled: these overrides change nothing and return null, so
	 * the four sections stay in place.
	 */
	public  JetObject add(JetObject jObj)
	{
		return null;
	}
	
	public  JetObject add(JetObject jObj,int pos)
	{
		return null;
	}
	
	public  JetObject remove(JetObject jObj)
	{
		return null;
	}
	
	public JetObject getChild(int i)
	{
		Vector chs = getChildren();
		if(i<0 || i>=chs.size())
			return null;
		return (JetObject)chs.elementAt(i);
	}
	
	// 取列的BAND的DBField
	public Vector getColDBFields()
	{
		// Each entry under the column node is cast to a column node and its first child taken; an
		// entry without children adds null, since getChild returns null for an index out of range.
		JetRptCrosstabColumn colNode = (JetRptCrosstabColumn)getChild(0);
		Vector ret = new Vector();
		int size = colNode.getSize();
		for(int i=0;i<size;i++)
		{
			JetRptCrosstabColumn col = (JetRptCrosstabColumn)colNode.getChild(i);
			ret.addElement(col.getChild(0));
		}
		return ret;
	}
	
	// 取列的BAND的textField
	public Vector getColTextFields()
	{
		JetRptCrosstabColumn colNode = (JetRptCrosstabColumn)getChild(0);
		Vector ret = new Vector();
		int size = colNode.getSize();
		for(int i=0;i<size;i++)
		{
			JetRptCrosstabColumn col = (JetRptCrosstabColumn)colNode.getChild(i);
			ret.addElement(col.getChild(1));
		}
		return ret;
	}
	
	// 取行的BAND的DBField
	public Vector getRowDBFields()
	{
		JetRptCrosstabRow rowNode = (JetRptCrosstabRow)getChild(1);
		Vector ret = new Vector();
		int size = rowNode.getSize();
		for(int i=0;i<size;i++)
		{
			JetRptCrosstabRow col = (JetRptCrosstabRow)rowNode.getChild(i);
			ret.addElement(col.getChild(0));
		}
		return ret;
	}
	
	// 取行的BAND的textField
	public Vector getRowTextFields()
	{
		JetRptCrosstabRow rowNode = (JetRptCrosstabRow)getChild(1);
		Vector ret = new Vector();
		int size = rowNode.getSize();
		for(int i=0;i<size;i++)
		{
			JetRptCrosstabRow col = (JetRptCrosstabRow)rowNode.getChild(i);
			ret.addElement(col.getChild(1));
		}
		return ret;
	}
	
	// 取CELL域的的DBField
	public Vector getCellFields()
	{
		// Unlike the header getters, the cell node's own children are the fields, copied in order.
		JetRptCrosstabCell cellNode = (JetRptCrosstabCell)getChild(2);
		Vector ret = new Vector();
		int size = cellNode.getSize();
		for(int i=0;i<size;i++)
		{
			ret.addElement(cellNode.getChild(i));
		}
		return ret;
	}
	
	private static HashMap indecialMapCache = null;
	public  HashMap getIndecialMap()
	{
		// Double-checked locking: the outer test skips the lock once the map exists, and the inner
		// test stops a second thread from rebuilding it.
		if(JetRptCrosstab.indecialMapCache == null){
			synchronized(getClass()){
				if(JetRptCrosstab.indecialMapCache == null){
					HashMap  indecialMap = new HashMap();
					HashMap tmp = super.getIndecialMap();
					indecialMap.putAll(tmp);
					// New indices continue from the superclass map's size in this order: if it
					// holds 40 names, RowTotalOnTop gets 40 and VerticalLayout 51, so reordering
					// these lines renumbers every entry after the change.
					int initIndex = tmp.size();
					indecialMap.put("RowTotalOnTop", initIndex++);
					indecialMap.put("ColumnTotalOnLeft", initIndex++);
					indecialMap.put("RepeatRowHeader", initIndex++);
					indecialMap.put("Hasborder", initIndex++);
					indecialMap.put("HorizontalGap", initIndex++);
					indecialMap.put("VerticalGap", initIndex++);
					indecialMap.put("SuppressColumnHeader", initIndex++);
					indecialMap.put("BlockGap", initIndex++);
					indecialMap.put("AvoidOrphanHeader", initIndex++);
					indecialMap.put("BoundaryValue", initIndex++);
					indecialMap.put("SuppressRowHeader", initIndex++);
					indecialMap.put("VerticalLayout", initIndex++);
					JetRptCrosstab.indecialMapCache = indecialMap;
				}
			}
		}
		return JetRptCrosstab.indecialMapCache;
	}
	
	private void initProperties()
	{
		suppressRowHeader = new JetBoolean(this,"SuppressRowHeader");
		suppressColumnHeader = new JetBoolean(this,"SuppressColumnHeader");
		// Defaults: a block gap of four grid units, horizontal and vertical gaps of one, border on
		// in black, vertical layout on, boundary value -1, and the total, repeat and orphan
		// options off.
		bGap = new JetUnitNumber(this,"BlockGap",Unit.GRID*4);
		hGap = new JetUnitNumber(this,"HorizontalGap",Unit.GRID);
		vGap =  new JetUnitNumber(this,"VerticalGap",Unit.GRID);
		hasborder =  new JetBoolean(this,"Hasborder",true);
		borderColor = new JetColor(this,"BorderColor",Color.black);
		verticalLayout = new JetBoolean(this,"VerticalLayout",true);
		boundaryValue = new JetNumber(this,"BoundaryValue",-1);
		rowTotalOnTop = new JetBoolean(this,"RowTotalOnTop",false);
		columnTotalOnLeft = new JetBoolean(this,"ColumnTotalOnLeft",false);
		repeatRowHeader = new JetBoolean(this,"RepeatRowHeader",false);
		avoidOrphanHeader = new JetBoolean(this,"AvoidOrphanHeader",false);
	}
}
