/*
 * A tree node for chart layout that holds a data object, its depth, a parent link, a horizontal
 * compare position and a branch flag, all set and read through plain accessors.
 */
package chart.util;

public class ChartOrgNode implements java.lang.Comparable
{
    Object grpData;
    int depth = 0;
    float compareX;
    ChartOrgNode parent; 
    boolean isBranch = false;
    public void setDepth(int depth)
    {
    	this.depth = depth;
    }
    public int getDepth()
    {
    	return this.depth;
    }
    public void setData(Object grpData)
    {
    	this.grpData = grpData;
    }
    public Object getData()
    {
    	return this.grpData;
    }
    public void setParent(ChartOrgNode parent)
    {
    	this.parent = parent;
    }
    public ChartOrgNode getParent()
    {
    	return this.parent;
    }
    public void setCompareX(float compareX)
    {
    	this.compareX = compareX;
    }
    public float getCompareX()
    {
    	return this.compareX;
    }
    public void setIsBranch(boolean isBranch)
    {
    	this.isBranch = isBranch;
    }
    public boolean getIsBranch()
    {
    	return this.isBranch;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object obj)
    {
    	// Orders by descending depth: a node at depth 3 compared with one at depth 1 yields 1 - 3
    	// = -2, so sorting puts deeper nodes first. A non-node argument throws ClassCastException.
    	ChartOrgNode compare = (ChartOrgNode)obj;
    	return compare.depth - this.depth;
    }
    public String toString()
    {
    	return "";
    }
}
