/*
 * Abstract base for table row sections that keep their cells as container children. Cells are
 * looked up by id or gathered in child order, skipping children that are not cells. The inline and
 * reference-index accessors return false and -1 and their setters store nothing;
 * JetRptTableGroupHeader overrides them. getPropGrpsDesc removes five page-layout entries from
 * "Others" and caches the result statically. Subclasses build their own groupings from this
 * result.
 */
package jet.report.table;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptSection;
import jet.util.HashVector;

public abstract class JetRptTableRowObject extends JetRptSection
{
	/**
	 * Subclass constructors call this after creating their fields; it has no body here.
	 */
	void initPropertyGroup(){};

	/**
	 * Returns null here; JetRptTableGroupHeader overrides it to return its parent.
	 */
	public JetRptTableGroup getTableGroup(){ return null;}
	
	public void addTableCell(JetRptTableCell cell)
	{
		add(cell);
	}
	
	public void addTableCell(JetRptTableCell cell, int index)
	{		
		add(cell, index);
	}
	
	public void removeTableCell(JetRptTableCell cell)
	{
		remove(cell);
	}
	
	/**
	 * Matches on cell.getId() rather than on position in the child list, returns the first match,
	 * and returns null when no cell has that id.
	 */
	public JetRptTableCell getTableCell(int pos)
	{
		Vector children = getChildren();
		for (int i=0; i<children.size(); i++)
		{	
		    if(children.elementAt(i) instanceof JetRptTableCell)
		    {
    			JetRptTableCell cell = (JetRptTableCell)children.elementAt(i);
    			if (cell.getId() == pos)
    				return cell;
		    }
		}
		
		return null;
	}

	/**
	 * Works on the separate list from getTableCells, so removing children does not affect the
	 * loop; children that are not cells stay.
	 */
	public void removeAllTableCell()
	{
		Vector cells = getTableCells();
		for (int i= cells.size()-1;i>=0;i--)
			remove((JetObject)cells.elementAt(i));
	}
	
    /**
     * Builds a new Vector on each call, keeping cells in child order.
     */
    public Vector getTableCells()
    {
        Vector list = new Vector();
        Vector children = getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetRptTableCell)
            {
                list.addElement((JetRptTableCell)children.elementAt(i));
            }

        }
        return list;
    }
	    
    public boolean isInline()
    {
        return false;
    }
    
    public void setInline(boolean inline)
    {
        
    }
    
    public int getRefXIndex()
    {
        return -1;
    }

    public void setRefXIndex(int refx)
    {
        
    }
    
    /**
     * Subclasses call super.getPropGrpsDesc(), so their groupings start from this one with the
     * five entries already removed.
     */
    private static HashVector propGrpsDescCache = null;
    public HashVector getPropGrpsDesc()
    {
        if(bEditable)
        {
            if(propGrpsDescCache!=null)
            {
                return propGrpsDescCache;
            }
            
            propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if(propGrpsDescCache==null)
            {
                propGrpsDescCache = new HashVector();
            }  
            // The inherited description must contain an "Others" group.
            List temp = (List)propGrpsDescCache.get("Others");
            temp.remove("CanCrossPage");
            temp.remove("Underlay");      
            temp.remove("SuppressBlankSection");
            temp.remove("ShowBottomLine");
            temp.remove("MergeToNextPanel");
            return propGrpsDescCache;    
        }
        return null;
    }	

}
