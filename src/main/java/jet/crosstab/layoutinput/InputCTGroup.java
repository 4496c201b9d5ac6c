/*
 * Holds one crosstab body cell: an array of aggregate DbValue results sized at construction,
 * optional formula-value tables keyed by formula index, the cell's x and y layer, and an aggregate
 * id. A cell marked fake reports a size of one and returns null from valAt, whatever the array
 * holds.
 */
package jet.crosstab.layoutinput;

import java.util.Hashtable;

import jet.connect.DbValue;

public class InputCTGroup
{
	private boolean						fake	= false;
	private int							xLayer	= 0;
	private int							yLayer	= 0;

	// aggregation values
	private DbValue[]					aggResults;
	// formula values
	private Hashtable					formulaValuesByIndex	= null;
	/**
	 * Stays -1 until setAggId is called.
	 */
	private int							aggId					= -1;
	
	public InputCTGroup(int connectedLength)
	{
		// Every slot starts null, and aggResultsToString calls toString on each one, so each slot
		// must be filled through setValAt before that call.
		aggResults = new DbValue[connectedLength];
	}

	public final DbValue[] getAggResults()
	{
		return aggResults;
	}

	public int getAggSize()
	{
		// A fake cell reports size 1 even when the array is empty or longer, and valAt(0) then
		// gives null.
		if(fake)
			return 1;
		return aggResults.length;
	}

	public final DbValue valAt(int i)
	{
		if(fake)
			return null;
		// An index outside 0..length-1 throws ArrayIndexOutOfBoundsException.
		return aggResults[i];
	}

	public final void setValAt(DbValue aggValue, int i)
	{
		// Writes whether or not the cell is fake, so the stored value only shows through valAt
		// once fake is cleared.
		aggResults[i] = aggValue;
	}

	public String toString()
	{
		// For example, xLayer 2 and yLayer 3 give "(2-3)".
		return ("(" +  xLayer + "-" + yLayer + ")");
	}

	public String aggResultsToString()
	{
		if(aggResults == null)
			return "";
		StringBuffer sb = new StringBuffer();
		int len = aggResults.length;
		for(int i = 0; i < len; i++)
		{
			if(i > 0)
				sb.append(',');
			sb.append(aggResults[i].toString());
		}
		return sb.toString();
	}

	private Hashtable buildTable(String[] formulaNames)
	{
		return null;
	}

	public boolean isFake()
	{
		return fake;
	}

	public void setFake(boolean b)
	{
		fake = b;
	}

	public void setAllFormulaValuesByIndex(int formulaIndex, Hashtable formulaValues)
	{
		// The map is created on first use, and a second put for the same index replaces the
		// earlier table.
		if(formulaValuesByIndex == null)
			formulaValuesByIndex = new Hashtable();
		formulaValuesByIndex.put(
			Integer.valueOf(formulaIndex),
			formulaValues);
	}

	public Hashtable getAllFormulaValuesByIndex(int formulaIndex)
	{
		if(formulaValuesByIndex == null)
			return null;
		Integer key = Integer.valueOf(formulaIndex);
		return (Hashtable)formulaValuesByIndex.get(key);
	}

	public int getAggId()
	{
		return aggId;
	}

	public void setAggId(int aggId)
	{
		this.aggId = aggId;
	}

	public int getXLayer()
	{
		return xLayer;
	}

	public void setXLayer(int xLayer)
	{
		this.xLayer = xLayer;
	}

	public int getYLayer()
	{
		return yLayer;
	}

	public void setYLayer(int yLayer)
	{
		this.yLayer = yLayer;
	}

	public int getXPIndex()
	{
		return 0;
	}

	public void setXPIndex(int xPIndex)
	{
		
	}

	public int getYPIndex()
	{
		return 0;
	}

	public void setYPIndex(int yPIndex)
	{
		
	}

	/**
	 * Replaces the whole index map, so its keys must be Integer formula indexes for
	 * getAllFormulaValuesByIndex to find them.
	 */
	public void setAllFormulaValues(Hashtable formulaValues)
	{
		this.formulaValuesByIndex = formulaValues;
	}

}
