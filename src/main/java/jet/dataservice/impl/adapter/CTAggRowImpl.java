package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.CTAggRow;

/**
 * This is the implementation class for each row of aggregate cells of a cross-tab table.
 */
public class CTAggRowImpl implements CTAggRow
{
	private List aggCells;
	
	public List getAggCells()
	{
		return aggCells;
	}
	
	public void setAggCells(List aggCells)
	{
		// Copies the list so later caller edits don't reach this row; null throws.
		this.aggCells = new ArrayList(aggCells);
	}
}
