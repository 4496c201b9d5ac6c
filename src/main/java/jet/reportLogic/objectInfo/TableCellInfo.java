package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.table.JetRptTableRowObject;

/**
 * this class is used to get a report table info
 */
public class TableCellInfo
{
    /**
     * Arrays are indexed [row][clm] while every method takes (clm, row); keep that order when
     * adding methods.
     */
    protected int[][] cellMap;
    protected Vector[][] childrenMap;
    protected Hashtable[][] cellProperties;
    protected Hashtable rowMap;

    public TableCellInfo(int clmNum, int rowNum)
    {
        // Span counts start at 0; child vectors and property tables stay null until the first add,
        // so their getters return null for untouched cells.
        cellMap = new int[rowNum][clmNum];
        childrenMap = new Vector[rowNum][clmNum];
        cellProperties = new Hashtable[rowNum][clmNum];
        rowMap = new Hashtable();
    }

    /**
     * get Actual span clm number for a table cell
     */
    public int getCellClmNum(int clm, int row)
    {
        return cellMap[row][clm];
    }

    public void setCellClmNum(int clm, int row, int span)
    {
        cellMap[row][clm] = span;
    }

    /**
     * get the objects in a table cell, there may be more than one object
     */
    public Vector getObjsInCell(int clm, int row)
    {
        return childrenMap[row][clm];
    }

    public void addChildInCell(int clm, int row, Object obj)
    {
        if (childrenMap[row][clm] == null)
        {
            childrenMap[row][clm] = new Vector();
        }
        childrenMap[row][clm].add(obj);
    }

    public Hashtable getCellProperties(int clm, int row)
    {
        return cellProperties[row][clm];
    }

    public void setCellProperty(int clm, int row, String key, String value)
    {
        if (cellProperties[row][clm] == null)
            cellProperties[row][clm] = new Hashtable();
        cellProperties[row][clm].put(key, value);
    }

    public int getClmNum()
    {
        // Reads row 0, so a table built with zero rows throws ArrayIndexOutOfBoundsException here.
        return cellMap[0].length;
    }

    public int getRowNum()
    {
        return cellMap.length;
    }

    /**
     * whether the table contain the row
     */
    public boolean containRow(JetRptTableRowObject row)
    {
        // containsValue scans every entry and compares with equals.
        return rowMap.containsValue(row);
    }
}
