/*
 * Holds one crosstab result: nested row and column header cells, a grid of aggregate rows, the
 * metadata lists for both axes, and lists of the positions where each first-level header group
 * starts. Most members are getters and setters that store and return references without copying.
 * getSliceDataModel cuts out a window: resolveRange widens each requested axis range to whole
 * first-level groups with nearestIndex, cloneHeaders copies the matching header subtrees, and
 * sliceAggRows takes the matching block of aggregate cells. The slice shares metadata, formulas,
 * info, cursor, the pattern map and the first-level index lists with this model.
 */
package jet.dataservice.impl.adapter;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataservice.api.adapter.CTAggRow;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.CrosstabInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class CrosstabDataModelImpl
		implements DataFragment, CrosstabDataModel
{
	private static final long serialVersionUID = -8943798238774450551L;

	private List rowHeaderItems;
	private List colHeaderItems;
	private List aggRows;
	private List rowMetadatas;
	private List colMetadatas;
	private Map aggMetadatas = null;
	private List formulas;
	private CrosstabInfo crosstabInfo;
	/**
	 * Full axis sizes; resolveRange and sliceAggRows clamp against them, so they must be set
	 * before slicing.
	 */
	private int colCount = 0;
	private int rowCount = 0;
	/**
	 * Read by nearestIndex and resolveRange as ascending Integer group start positions, e.g. [0,
	 * 3, 5] for groups of 3, 2 and the rest of the axis.
	 */
	private List colFirstLevelIndex = new ArrayList();
	private List rowFirstLevelIndex = new ArrayList();
	private boolean finished = false;
	/**
	 * When true, getSliceDataModel returns this model itself instead of building a slice.
	 */
	private boolean nullValue;

	/**
	 * Being transient, cursor and details are skipped by Java serialization and come back null
	 * after deserialization.
	 */
	private transient JDbBufferCursor cursor = null;
	private transient IntKeyHashtable details = null;
	
	private Map depth2Pattern = null;

	public List getRowHeaderItems()
	{
		return rowHeaderItems;
	}

	public void setRowHeaderItems(List rowHeaderItems)
	{
		this.rowHeaderItems = rowHeaderItems;
	}

	public List getColHeaderItems()
	{
		return colHeaderItems;
	}

	public void setColHeaderItems(List colHeaderItems)
	{
		this.colHeaderItems = colHeaderItems;
	}

	public List getAggRows()
	{
		return aggRows;
	}

	public void setAggRows(List aggRows)
	{
		this.aggRows = aggRows;
	}

	public List getRowMetadatas()
	{
		return rowMetadatas;
	}

	public void setRowMetadatas(List rowMetadatas)
	{
		this.rowMetadatas = rowMetadatas;
	}

	public List getColMetadatas()
	{
		return colMetadatas;
	}

	public void setColMetadatas(List colMetadatas)
	{
		this.colMetadatas = colMetadatas;
	}

	public Map getAggMetadatas()
	{
		return aggMetadatas;
	}

	public void setAggMetadatas(Map aggMetadatas)
	{
		this.aggMetadatas = aggMetadatas;
	}

	public List getFormulas()
	{
		return formulas;
	}

	public void setFormulas(List formulas)
	{
		this.formulas = formulas;
	}

	public CrosstabInfo getCrosstabInfo()
	{
		return crosstabInfo;
	}

	public void setCrosstabInfo(CrosstabInfo crosstabInfo)
	{
		this.crosstabInfo = crosstabInfo;
	}
	
	public int getColCount()
	{
		return colCount;
	}

	public int getRowCount()
	{
		return rowCount;
	}

	public void setColCount(int colCount)
	{
		this.colCount = colCount;
	}
	
	public void setRowCount(int rowCount)
	{
		this.rowCount = rowCount;
	}

	public void setFinished(boolean finished)
	{
		this.finished = finished;
	}

	public boolean isFinished()
	{
		return this.finished;
	}

	public boolean isNull()
	{
		return nullValue;
	}

	public void setNull(boolean nullValue)
	{
		this.nullValue = nullValue;
	}
	public JDbBufferCursor getBufferCursor()
	{
		return cursor;
	}

	/**
	 * Returns a fresh array copied from the IntVector stored under index, or null when details has
	 * no entry for it; details must be set before this is called.
	 */
	public int[] getDetailRecordsIndex(int index)
	{
		IntVector vector = (IntVector)details.get(index);
		if (vector == null)
			return null;
		int[] records = new int[vector.size()];
		vector.copyInto(records);
		return records; 
	}
	
	public IntKeyHashtable getDetails()
	{
		return details;
	}

	public void setDetails(IntKeyHashtable details)
	{
		this.details = details;
	}
	
	public void setCursor(JDbBufferCursor cursor)
	{
		this.cursor = cursor;
	}
	
	public JDbBufferData getValueList(String source, boolean isRow)
	{
		return null;
	}
	
	public Map getDepth2Pattern()
	{
		return this.depth2Pattern;
	}
	
	public void setDepth2Pattern(Map metaMap)
	{
		this.depth2Pattern = metaMap;
	}
	
	public List getColFirstLevelIndex()
	{
		return colFirstLevelIndex;
	}

	public void setColFirstLevelIndex(List colFirstLevelIndex)
	{
		this.colFirstLevelIndex = colFirstLevelIndex;
	}

	public List getRowFirstLevelIndex()
	{
		return rowFirstLevelIndex;
	}

	public void setRowFirstLevelIndex(List rowFirstLevelIndex)
	{
		this.rowFirstLevelIndex = rowFirstLevelIndex;
	}

	/**
	 * Returns a new model covering the first-level groups that contain the requested x and y
	 * positions. Only depth 0 of colRange and rowRange is narrowed to those groups; deeper levels
	 * keep the [0, -1] marker, which cloneHeaderCells reads as all cells.
	 */
	public CrosstabDataModel getSliceDataModel(int startxValue, int endxValue, int startyValue, int endyValue)
	{
		if (nullValue)
			return this;
		CrosstabDataModelImpl cdm = new CrosstabDataModelImpl();
		List colHeaders = getColHeaderItems();
		List rowHeaders = getRowHeaderItems();
		List aggRows = getAggRows();

		int colAgg = ((CTAggRow)aggRows.get(0)).getAggCells().size();
		int rowAgg = aggRows.size();

		// One range row per metadata level, at least one, because cloneHeaderCells indexes
		// range[depth] for each nesting level it reaches.
		int depth = Math.max(1, colMetadatas.size());
		int rdepth = Math.max(1, rowMetadatas.size());
		
		//Start the display level of y levels.
		int starty = 0;
		//End the display level of y levels.
		int endy = 0;
		//Start the y level values.
		int startyv = 0;
		//End the y level values.
		int endyv = 0;

		List colIndex = getColFirstLevelIndex();
		List rowIndex = getRowFirstLevelIndex();
		int[][] colRange = new int[depth][2];
		int[][] rowRange = new int[rdepth][2];
		int l = colRange.length;
		for (int i = 0; i < l; i++)
		{
			colRange[i][0] = 0;
			colRange[i][1] = -1;
		}
		for (int i = 0, length = rowRange.length; i < length; i++)
		{
			rowRange[i][0] = 0;
			rowRange[i][1] = -1;
		}
		int[] ret = resolveRange(startxValue, endxValue, colIndex, true);
		int startx = ret[0];
		int colCount = ret[2];
		// resolveRange returns group start positions; indexOf, with the int autoboxed, turns them
		// into indexes of top-level header cells. With firstLevelIndex [0, 3, 5] and startx 3,
		// colRange[0][0] becomes 1.
		colRange[0][0] = colIndex.indexOf(startx);
		colRange[0][1] = colIndex.indexOf(ret[1]);

		ret = resolveRange(startyValue, endyValue, rowIndex, false);
		int starty0 = ret[0];
		int rowCount = ret[2];
		rowRange[0][0] = rowIndex.indexOf(starty0);
		rowRange[0][1] = rowIndex.indexOf(ret[1]);

		List localColHeaders = cloneHeaders(colHeaders, colRange);
		List localRowHeaders = cloneHeaders(rowHeaders, rowRange);
		// Cells are cut from the widened group start for the widened count, not from the raw
		// requested values.
		List localAggRows = sliceAggRows(aggRows, startx, starty0, colCount, rowCount);
		cdm.setColHeaderItems(localColHeaders);
		cdm.setRowHeaderItems(localRowHeaders);
		cdm.setAggRows(localAggRows);
		cdm.setAggMetadatas(getAggMetadatas());
		cdm.setColMetadatas(getColMetadatas());
		cdm.setCrosstabInfo(getCrosstabInfo());
		cdm.setFormulas(getFormulas());
		cdm.setRowMetadatas(getRowMetadatas());
		// The slice keeps the full-table counts, not the sizes of the slice.
		cdm.setColCount(getColCount());
		cdm.setRowCount(getRowCount());
		cdm.setColFirstLevelIndex(getColFirstLevelIndex());
		cdm.setRowFirstLevelIndex(getRowFirstLevelIndex());
		cdm.setCursor(getBufferCursor());
		cdm.setDepth2Pattern(getDepth2Pattern());
		return cdm;
	}
	
	/**
	 * Returns {first group start, last group start, leaf positions covered}. A negative end or one
	 * before start is logged and replaced by the last position, and start and end are clamped into
	 * 0 to size - 1. With [0, 3, 5], colCount 8, start 4 and end 6: minx is 3 and maxx is 5; since
	 * 5 is the last group, dif is 8 - 5 = 3, so crossCount is 5 - 3 + 3 = 5, covering positions 3
	 * to 7.
	 */
	private int[] resolveRange(int start, int end, List firstLevelIndex, boolean isX)
	{
		int minx = 0;
		int maxx = 0;
		int crossCount = 0;
		
		if (end < start || end < 0)
		{
			if(JRLog.isError(2))
				JRLog.error(2, "CrosstabDataModel get error end number:" + end);
			
			if (isX)
				end = this.colCount - 1;
			else
				end = this.rowCount - 1;
		}
		
		if (start <= 0)
			start = 0;
			
		int dif = 0;
		if (isX)
		{
			
			int rowcount = firstLevelIndex.size();
			if (start > this.colCount - 1)
				start = this.colCount - 1;
			if (end > this.colCount - 1)
				end = this.colCount - 1;
			// dif starts as the width of the last group, from its start to the end of the axis.
			if (rowcount > 0)
				dif = colCount - ((Integer)firstLevelIndex.get(rowcount - 1)).intValue();
		}
		else
		{
			int rowcount = firstLevelIndex.size();
			if (start > this.rowCount - 1)
				start = this.rowCount - 1;
			if (end > this.rowCount - 1)
				end = this.rowCount - 1;
			if (rowcount > 0)
				dif = rowCount - ((Integer)firstLevelIndex.get(rowcount - 1)).intValue();
		}
		minx = nearestIndex(start, firstLevelIndex);
		maxx = nearestIndex(end, firstLevelIndex);
		
		// An empty index list leaves crossCount 0 with both bounds 0.
		if (firstLevelIndex.size() > 0)
		{
			// When maxx is not the last group, dif becomes the width of maxx's own group; indexOf
			// finds maxx because nearestIndex returns list entries for a non-empty list.
			if (maxx < ((Integer)firstLevelIndex.get(firstLevelIndex.size() - 1)).intValue())
			{
				Integer tempHelp = (Integer)firstLevelIndex.get(firstLevelIndex.indexOf(maxx) + 1);
				dif = tempHelp.intValue() - maxx;
			}
			if (minx <= maxx)
				if (minx == maxx)
					crossCount = dif;
				else
					crossCount = maxx - minx + dif;
		}
		
		return new int[]{minx, maxx, crossCount};
	}
	
	/**
	 * Returns the start of the group holding start: the equal entry, else the entry before the
	 * first one above start, else the last entry. A start below the first entry gives the first
	 * entry, and an empty list gives 0. With [0, 3, 5], start 4 gives 3 and start 9 gives 5.
	 */
	private int nearestIndex(int start, List firstLevelIndex)
	{
		int minx = 0;
		int i = 0;
		int length = firstLevelIndex.size();
		for (; i < length; i++)
		{
			Integer tempHelp = (Integer)firstLevelIndex.get(i);
			
			int tempIndex = tempHelp.intValue();
			if (tempIndex == start)
			{
				minx = tempIndex;
				break;
			}
			else if (tempIndex > start && i > 0)
			{
				tempHelp = (Integer)firstLevelIndex.get(i - 1);
				minx = tempHelp.intValue();
				break;
			}
			else if(i == length - 1)
				minx = ((Integer)firstLevelIndex.get(i)).intValue();
		}
		return minx;
	}
	
	/**
	 * The colCount and rowCount parameters are slice widths and shadow the fields, hence this. in
	 * the caps. A start of -1 counts as 0, ends are capped at the full counts, and a start beyond
	 * them returns null.
	 */
	private List sliceAggRows(List aggRows, int startxValue, int startyValue, int colCount, int rowCount)
	{
		if (startxValue > this.colCount || startyValue > this.rowCount)
			return null;
		int startx = startxValue == -1 ? 0 : startxValue;
		int starty = startyValue == -1 ? 0 : startyValue;
		int endx = startx + colCount;
		int endy = starty + rowCount;
		if (startx + colCount > this.colCount)
			endx = this.colCount;
		if (starty + rowCount > this.rowCount)
			endy = this.rowCount;
		List rows = new Vector();
		for(int i = starty; i < endy; i++)
		{
			CTAggRow ar = (CTAggRow)aggRows.get(i);
			CTAggRowImpl localAr = new CTAggRowImpl();
			List cells = ar.getAggCells();
			// subList is a view, so each slice row's cells stay backed by the source row's list.
			List localCells = cells.subList(startx, endx);
			localAr.setAggCells(localCells);
			rows.add(localAr);
		}
		return rows;
	}

	private List cloneHeaders(List headers, int[][] range)
	{
		return cloneHeaderCells(headers, 0, range, false);
	}
	
	/**
	 * Clones headers from range[depth][0] through range[depth][1] and gives each clone a recursive
	 * copy of its children one level deeper. At depth 0 the end bound applies. Below depth 0 the
	 * end bound applies only inside the subtree of the last top-level cell copied (isSubEnd).
	 * Otherwise, or when the end is -1, the level runs to its last cell. Indexes past the list
	 * size are skipped.
	 */
	private List cloneHeaderCells(List headers, int depth, int[][] range, boolean isSubEnd)
	{
		int start0 = range[depth][0];
		int end0 = range[depth][1];
		int myDepth = depth;
		Object parent = null;
		List cHeaderCells = new Vector();
		boolean child = false;
		
		int end = end0 + 1;
		int size = headers.size();
		if (end0 == -1 || !isSubEnd && depth != 0)
			end = headers.size();
		
		for (int i = start0; i < end; i++)
		{
			if (size > i)
			{
				CTHeaderCellImpl cellea = (CTHeaderCellImpl)headers.get(i);
				CTHeaderCellImpl cellcl = (CTHeaderCellImpl)cellea.clone();
				cHeaderCells.add(cellcl);
				// child turns true only at depth 0 for the last cell in range, so deeper levels
				// always pass false further down.
				if (myDepth == 0 && i == end - 1)
					child = true;
				int nexDepth = myDepth + 1;
				List cellChild = cellea.getChildHeaderCells();
				// The clone's children are replaced with the sliced copy, so the slice's header
				// tree can be narrower than the source's.
				if (cellChild != null)
					cellcl.setChildHeaderCells(cloneHeaderCells(cellChild, nexDepth, range, child));
			}
		}
		
		return cHeaderCells;
	}
}
