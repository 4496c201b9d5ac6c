package jet.dataservice.impl.adapter;

import java.util.List;

import jet.dataservice.api.adapter.CTAggCell;

/**
 * This is the implementation class for each aggregate cell of a cross tab table
 */
public class CTAggCellImpl implements CTAggCell
{
	/**
	 * Until set, every flag is false and both depths are zero; aggFields stays null until
	 * setAggFields runs.
	 */
	private boolean total = false;
	private boolean columnTotal = false;
	private boolean rowTotal = false;
	private int xDepth = 0, yDepth = 0;
    private List aggFields;
    
    public List getAggFields() {
    	return aggFields;
    }
    
    public void setAggFields(List aggFields) {
    	// Keeps the caller's list itself, not a copy, so later changes to that list show through
    	// getAggFields.
    	this.aggFields = aggFields;
    }

	/**
	 * Returns true if the cell is a special cell that represent 'total cell' of a group
	 * For example: The dimension on #1 is the group SATES, the dimension on #2 is quarter
	 * The total cell will be the total of dollar of all quarter of the state where
	 * group SALES fall into. This total cell does not belong to any cells of dimension on #2
	 * 
	 * @return The total flag
	 */
	public boolean isTotal() {
		return total;
	}

	/**
	 * Set the total flag
	 * @param total true if the cell is the total cell.
	 */
	public void setTotal(boolean total) {
		// The total flag is separate from columnTotal and rowTotal; setting one never changes the
		// others.
		this.total = total;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.CTAggCell#getXDepth()
	 */
	public int getXDepth() {
		return xDepth;
	}

	/**
	 * @param depth
	 */
	public void setXDepth(int depth) {
		xDepth = depth;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.CTAggCell#getYDepth()
	 */
	public int getYDepth() {
		return yDepth;
	}

	/**
	 * @param depth
	 */
	public void setYDepth(int depth) {
		yDepth = depth;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.CTAggCell#isColumnTotal()
	 */
	public boolean isColumnTotal() {
		return columnTotal;
	}

	/**
	 * @param b
	 */
	public void setColumnTotal(boolean b) {
		columnTotal = b;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.CTAggCell#isRowTotal()
	 */
	public boolean isRowTotal() {
		return rowTotal;
	}

	/**
	 * @param b
	 */
	public void setRowTotal(boolean b) {
		rowTotal = b;
	}
}
