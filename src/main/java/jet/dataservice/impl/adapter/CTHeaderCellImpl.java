package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.CTHeaderCell;
import jet.dataservice.api.adapter.WDbValue;

/**
 * This is the header class implementation for each group in the crosstab table
 */
public class CTHeaderCellImpl implements CTHeaderCell
{	
	/**
	 * Stays null until setChildHeaderCells runs, which keeps the caller's list without copying.
	 */
	private List childHeaderCells;

    private WDbValue value;
    //This is the depth of this header cell in the dimension
	private int depth = 0;
	//This is the inner order of this header cell in the dimension
	private int index = 0;

    private boolean isTotal;
    
    private boolean leaf = false;
	
	private Hashtable cfValues = null;
    /**
     * Starts empty so addPathString needs no setup; setPathString swaps in the caller's list
     * itself.
     */
    private ArrayList pathString = new ArrayList();
    
    /* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.CTHeaderCell#getValue()
	 */
	public WDbValue getValue()
	{
		return value;
	}

	/**
	 * @param value
	 */
	public void setValue(WDbValue value)
	{
		this.value = value;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.CTHeaderCell#isTotal()
	 */
	public boolean isTotal()
	{
		return isTotal;
	}

	/**
	 * @param isTotal
	 */
	public void setTotal(boolean isTotal)
	{
		this.isTotal = isTotal;
	}	
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.CTHeaderCell#getChildHeaderCells()
	 */
	public List getChildHeaderCells()
	{
		return childHeaderCells;
	}
	
	/**
	 * @param childHeaderCells
	 */
	public void setChildHeaderCells(List childHeaderCells)
	{
		this.childHeaderCells = childHeaderCells;
	}

	/**
	 * Copies this cell, sharing its custom values; child cells and path are not copied.
	 * @return the copy
	 */
	public Object clone()
    {
        // Built with new rather than super.clone, so the copy is always a plain CTHeaderCellImpl
        // whose child list is null and whose path is empty.
        CTHeaderCellImpl hCell = new CTHeaderCellImpl();
        hCell.value = value;
        hCell.isTotal = isTotal;
        hCell.cfValues = cfValues;
        hCell.leaf = leaf;
        hCell.depth = depth;
        hCell.index = index;
        
        return hCell;
    }
    
	public int getDepth()
	{
		return depth;
	}
	
    /**
     * @param depth
     */
    public void setDepth(int depth)
    {
        this.depth = depth;
    }
    
    /**
     * @return
     */
    public boolean isLeaf()
    {
        return leaf;
    }
    
    /**
     * @param leaf
     */
    public void setLeaf(boolean leaf)
    {
        this.leaf = leaf;
    }
    
    public void addPathString(String pathStr) {
    	pathString.add(pathStr);
    }
    
    public String toString() {
    	// Prints only the path, e.g. [2004, Q1] after adding "2004" then "Q1"; a new cell prints
    	// [].
    	return pathString.toString();
    }
    
	public ArrayList getPathString() {
    	// Returns the live list, so adding to it also changes toString.
    	return pathString;
    }
    
	/**
     * @param pathString
     */
    public void setPathString(ArrayList pathString)
    {
        this.pathString = pathString;
    }

	/**
	 * Implementation for getting the custom fields
	 * @return
	 */
	public Hashtable getCfValues() {
		return cfValues;
	}

	/**
	 * @param cfValues
	 */
	public void setCfValues(Hashtable cfValues) {
		this.cfValues = cfValues;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.CTHeaderCell#getCFValue(java.lang.String)
	 */
	public WDbValue getCFValue(String name){
		WDbValue value = null;
		// Hashtable holds no null values, so null means either no table or no such name.
		if(this.cfValues != null && this.cfValues.containsKey(name))
			value = (WDbValue)this.cfValues.get(name);	
		return value;			
	}
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.CTHeaderCell#getCFValues()
	 */
	public Map getCFValues() {
		return cfValues;
	}

	/**
	 * @param index
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.CTHeaderCell#getIndex()
	 */
	public int getIndex() {
		return index;
	}
}
