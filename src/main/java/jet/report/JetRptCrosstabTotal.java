/*
 * Holds the crosstab's total area as a grid of cell nodes stored row-major in one list, with
 * colnum columns and rownum rows kept as the properties "xNum" and "yNum". getMaxWH lays out every
 * cell through JetRptCrosstabCell.getCellInfo and, for each grid row and column, keeps the result
 * of the tallest or widest cell. Those layout calls also reposition the fields inside each cell.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetObject;

public class JetRptCrosstabTotal extends JetRptCrosstabNode
{
	public JetNumber colnum;
	public JetNumber rownum;
	public String getInstancePrefix(){return "CTTotal";}
	public String getPrefix(){return JResource.getMessage("CTTotal");}// 交叉区域
	
	public JetRptCrosstabTotal()
	{
		initNumbers();
	}
	
	public JetObject add(JetObject jObj,int row,int column)
	{
		int xMax = colnum.get() ;
		int yMax = rownum.get() ;
		JetObject ret = null;
		// Out-of-range positions return null and add nothing; otherwise the index is
		// row*colnum+column, so with 3 columns row 1 column 2 goes to index 5, or to the end if
		// the list is shorter.
		if(column<xMax && row<yMax)
		{
			int index = row*xMax+column;
			if(index<children.size())
			{
				children.add(index ,jObj);
			}
			else
			{
				children.addElement(jObj);
			}
			ret =jObj;
		}
		return ret;
	}
	
	public JetObject getChild(int x,int y)
	{
		int xMax = colnum.get() ;
		int yMax = rownum.get() ;
		
		// The first argument is used as the row and the second as the column, matching the
		// row*colnum+column index used by add.
		if(y<xMax && x<yMax)
		{
			int index = x*xMax+y;
			if(index<children.size())
				return (JetObject)children.elementAt(index);
		}
		return null;
	}
	//0 ==> columns;	1 ==> rows
	public Vector getMaxWH(int leftMargin,int topMargin,int span,boolean horizontal)
	{
		Vector ret = new Vector();
		int row = rownum.get();
		int column = colnum.get();
		CrosstabCellInfo[] rows = new CrosstabCellInfo[row];
		CrosstabCellInfo[] columns = new CrosstabCellInfo[column];
		
		for(int i=0;i<row;i++)
		{
			rows[i] = getRowMaxHeight(i,leftMargin,topMargin,span,horizontal);
		}
		
		for(int i=0;i<column;i++)
		{
			columns[i] = getColMaxWidth(i,leftMargin,topMargin,span,horizontal);
		}
		ret.addElement(columns);
		ret.addElement(rows);
		return ret;
	}
	
	CrosstabCellInfo getColMaxWidth(int colIndex,int leftMargin,int topMargin,int span,boolean horizontal)
	{
		int row = rownum.get() ;
		int col = colnum.get() ;
		
		int startY = topMargin;
		CrosstabCellInfo ccInfo = null;
		int maxWidth = 0;
		int width;
		
		// For each row, lays out the cell in this column and keeps the info whose maxWidth is
		// largest; the result stays null if colIndex is out of range or no width exceeds 0.
		if(colIndex < col)
			for(int i=0;i<row;i++)
			{
				JetRptCrosstabCell cell = (JetRptCrosstabCell)this.getChild(i,colIndex);
				CrosstabCellInfo ccInfo1 = cell.getCellInfo(leftMargin,startY,span,horizontal);
				width = ccInfo1.maxWidth;
				if(maxWidth < width)
				{
					maxWidth = width;
					ccInfo = ccInfo1;
				}
			}
		return ccInfo;
	}
	
	CrosstabCellInfo getRowMaxHeight(int rowIndex,int leftMargin,int topMargin,int span,boolean horizontal)
	{
		int row = rownum.get() ;
		int col = colnum.get() ;
		
		int startX = leftMargin;
		CrosstabCellInfo ccInfo = null;
		int maxheight = 0;
		int height;
		
		// Same scan across the columns of one row, keeping the info with the largest maxHeight.
		if(rowIndex < row)
			for(int i=0;i<col;i++)
			{
				JetRptCrosstabCell cell = (JetRptCrosstabCell)this.getChild(rowIndex,i);
				CrosstabCellInfo ccInfo1 = cell.getCellInfo(startX,topMargin,span,horizontal);
				height = ccInfo1.maxHeight;
				if(maxheight < height)
				{
					maxheight = height;
					ccInfo = ccInfo1;
				}
			}
		return ccInfo;
	}
	
	private static HashMap indecialMapCache = null;
	public  HashMap getIndecialMap()
	{
		if(JetRptCrosstabTotal.indecialMapCache == null){
			synchronized(getClass()){
				if(JetRptCrosstabTotal.indecialMapCache == null){
					HashMap  indecialMap = new HashMap();
					HashMap tmp = super.getIndecialMap();
					indecialMap.putAll(tmp);
					int initIndex = tmp.size();
					indecialMap.put("yNum", initIndex++);
					indecialMap.put("xNum", initIndex++);
					JetRptCrosstabTotal.indecialMapCache = indecialMap;
				}
			}
		}
		return JetRptCrosstabTotal.indecialMapCache;
	}

	private void initNumbers()
	{
		colnum = new JetNumber(this,"xNum");
		rownum = new JetNumber(this,"yNum");
	}
}
