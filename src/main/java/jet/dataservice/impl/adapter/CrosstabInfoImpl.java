/*
 * Holds the settings of one crosstab as plain fields: label, title and total texts, row, column,
 * aggregate and formula metadata lists, measure name lists, total display flags, and a start
 * position and count for each axis. Every getter returns the stored value and every setter
 * replaces it, with no checks, copying or logic across fields. Fields left unset keep their
 * initial values: null lists and map, false flags, zero boundaryValue, start positions of 0,
 * counts of Integer.MAX_VALUE - 1 and a cellStartDepth of -1.
 */
package jet.dataservice.impl.adapter;

import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.CrosstabInfo;

public class CrosstabInfoImpl implements CrosstabInfo
{
	/**
	 * Lists are held by reference, so changes the caller makes after calling a setter show through
	 * the getters.
	 */
	private List aggLabelTexts;
	private List aggMetas;
	private int boundaryValue;
	private List columnMetas;
	private List rowMetas;
	private List columnTitleTexts;
	private List columnTotalTexts;
	private List rowTitleTexts;
	private List rowTotalTexts;
	private boolean columnTotalOnLeft;
	private boolean repeatAgg;
	private boolean rowTotalOnTop;
	private List formulaMetas;
	/**
	 * Each start position and count is stored on its own; nothing in this class relates one to the
	 * other or to the metadata lists.
	 */
	private int columnStartPosition = 0;
	/**
	 * Starts at Integer.MAX_VALUE - 1 rather than 0, so an instance whose setColumnCount is never
	 * called reports a near-maximal count instead of zero; rowCount below works the same way.
	 */
	private int columnCount = Integer.MAX_VALUE - 1;
	private int rowStartPosition = 0;
	private int rowCount = Integer.MAX_VALUE - 1;
	/**
	 * Stored and returned as the same Map reference, and null until setDepth2Pattern is called.
	 */
	private Map depth2Pattern = null;
	
	/**
	 * Each of the four measure name lists is null until its setter stores the list reference it is
	 * given.
	 */
	private List rowMeasureDispNames;
	private List rowMeasureInstNames;
	private List colMeasureDispNames;
	private List colMeasureInstNames;
	/**
	 * Starts at -1 rather than Java's default 0, and getCellStartDepth returns -1 until
	 * setCellStartDepth stores another value.
	 */
	private int cellStartDepth = -1;
	/**
	 * The four total flags keep Java's default of false until their setters are called, so a fresh
	 * instance reports every total as not shown.
	 */
	private boolean showRowGrandTotal;
	private boolean showColGrandTotal;
	private boolean showRowSubTotal;
	private boolean showColSubTotal;
	/**
	 * constructor
	 */
	public CrosstabInfoImpl()
	{
		super();
	}

	public List getAggLabelTexts()
	{
		return aggLabelTexts;
	}

	public void setAggLabelTexts(List aggLabelTexts)
	{
		this.aggLabelTexts = aggLabelTexts;
	}

	public List getAggMetas()
	{
		return aggMetas;
	}

	public void setAggMetas(List aggMetas)
	{
		this.aggMetas = aggMetas;
	}

	public int getBoundaryValue()
	{
		return boundaryValue;
	}

	public void setBoundaryValue(int boundaryValue)
	{
		this.boundaryValue = boundaryValue;
	}

	public List getColumnMetas()
	{
		return columnMetas;
	}

	public void setColumnMetas(List columnMetas)
	{
		this.columnMetas = columnMetas;
	}

	public List getRowMetas()
	{
		return rowMetas;
	}

	public void setRowMetas(List rowMetas)
	{
		this.rowMetas = rowMetas;
	}

	public List getColumnTitleTexts()
	{
		return columnTitleTexts;
	}

	public void setColumnTitleTexts(List columnTitleTexts)
	{
		this.columnTitleTexts = columnTitleTexts;
	}

	public List getColumnTotalTexts()
	{
		return columnTotalTexts;
	}

	public void setColumnTotalTexts(List columnTotalTexts)
	{
		this.columnTotalTexts = columnTotalTexts;
	}

	public List getRowTitleTexts()
	{
		return rowTitleTexts;
	}

	public void setRowTitleTexts(List rowTitleTexts)
	{
		this.rowTitleTexts = rowTitleTexts;
	}

	public List getRowTotalTexts()
	{
		return rowTotalTexts;
	}

	public void setRowTotalTexts(List rowTotalTexts)
	{
		this.rowTotalTexts = rowTotalTexts;
	}

	public boolean isRepeatAgg()
	{
		return repeatAgg;
	}

	public void setRepeatAgg(boolean repeatAgg)
	{
		this.repeatAgg = repeatAgg;
	}

	public boolean isRowTotalOnTop()
	{
		return rowTotalOnTop;
	}

	public void setRowTotalOnTop(boolean rowTotalOnTop)
	{
		this.rowTotalOnTop = rowTotalOnTop;
	}

	public boolean isColumnTotalOnLeft()
	{
		return columnTotalOnLeft;
	}

	public void setColumnTotalOnLeft(boolean columnTotalOnLeft)
	{
		this.columnTotalOnLeft = columnTotalOnLeft;
	}

	public List getFormulaMetas()
	{
		return formulaMetas;
	}

	public void setFormulaMetas(List formulaMetas)
	{
		this.formulaMetas = formulaMetas;
	}
	
	public int getColumnStartPosition()
	{
		return this.columnStartPosition;
	}
	
	public void setColumnStartPosition(int columnStartPosition)
	{
		this.columnStartPosition = columnStartPosition;
	}
	
	public int getColumnCount()
	{
		return this.columnCount;
	}
	
	public void setColumnCount(int count)
	{
		this.columnCount = count;
	}
	
	public int getRowStartPosition()
	{
		return this.rowStartPosition;
	}
	
	public void setRowStartPosition(int rowStartPosition)
	{
		this.rowStartPosition = rowStartPosition;
	}
	
	public int getRowCount()
	{
		return this.rowCount;
	}
	
	public void setRowCount(int count)
	{
		this.rowCount = count;
	}

	public Map getDepth2Pattern()
	{
		return this.depth2Pattern;
	}
	
	public void setDepth2Pattern(Map metaMap)
	{
		this.depth2Pattern = metaMap;
	}
	
	public List getColMeasureInstNames()
	{
		return colMeasureInstNames;
	}
	
	public List getColMeasureDispNames()
	{
		return colMeasureDispNames;
	}
	
	public List getRowMeasureInstNames()
	{
		return rowMeasureInstNames;
	}
	
	public List getRowMeasureDispNames()
	{
		return rowMeasureDispNames;
	}
	
	/**
	 * Sets the rowMeasureDispNames.
	 * @param rowMeasureDispNames The rowMeasureDispNames to set
	 */
	public void setRowMeasureDispNames(List rowMeasureDispNames)
	{
		this.rowMeasureDispNames = rowMeasureDispNames;
	}

	/**
	 * Sets the rowMeasureInstNames.
	 * @param rowMeasureInstNames The rowMeasureInstNames to set
	 */
	public void setRowMeasureInstNames(List rowMeasureInstNames)
	{
		this.rowMeasureInstNames = rowMeasureInstNames;
	}

	/**
	 * Sets the colMeasureDispNames.
	 * @param colMeasureDispNames The colMeasureDispNames to set
	 */
	public void setColMeasureDispNames(List colMeasureDispNames)
	{
		this.colMeasureDispNames = colMeasureDispNames;
	}

	/**
	 * Sets the colMeasureInstNames.
	 * @param colMeasureInstNames The colMeasureInstNames to set
	 */
	public void setColMeasureInstNames(List colMeasureInstNames)
	{
		this.colMeasureInstNames = colMeasureInstNames;
	}

	public int getCellStartDepth()
	{
		return cellStartDepth;
	}

	public void setCellStartDepth(int cellStartDepth)
	{
		this.cellStartDepth = cellStartDepth;
	}

	/**
	 * @see jet.dataservice.api.adapter.CrosstabInfo#isShowRowGrandTotal()
	 */
	public boolean isShowRowGrandTotal()
	{
		return showRowGrandTotal;
	}

	/**
	 * Sets the showRowGrandTotal.
	 * @param showRowGrandTotal The showRowGrandTotal to set
	 */
	public void setShowRowGrandTotal(boolean showRowGrandTotal)
	{
		this.showRowGrandTotal = showRowGrandTotal;
	}

	/**
	 * @see jet.dataservice.api.adapter.CrosstabInfo#isShowColGrandTotal()
	 */
	public boolean isShowColGrandTotal()
	{
		return showColGrandTotal;
	}

	/**
	 * Sets the showColGrandTotal.
	 * @param showColGrandTotal The showColGrandTotal to set
	 */
	public void setShowColGrandTotal(boolean showColGrandTotal)
	{
		this.showColGrandTotal = showColGrandTotal;
	}

	/**
	 * @see jet.dataservice.api.adapter.CrosstabInfo#isShowRowSubTotal()
	 */
	public boolean isShowRowSubTotal()
	{
		return showRowSubTotal;
	}

	/**
	 * Sets the showRowSubTotal.
	 * @param showRowSubTotal The showRowSubTotal to set
	 */
	public void setShowRowSubTotal(boolean showRowSubTotal)
	{
		this.showRowSubTotal = showRowSubTotal;
	}

	/**
	 * @see jet.dataservice.api.adapter.CrosstabInfo#isShowColSubTotal()
	 */
	public boolean isShowColSubTotal()
	{
		return showColSubTotal;
	}

	/**
	 * Sets the showColSubTotal.
	 * @param showColSubTotal The showColSubTotal to set
	 */
	public void setShowColSubTotal(boolean showColSubTotal)
	{
		this.showColSubTotal = showColSubTotal;
	}

}
