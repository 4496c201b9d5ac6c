/*
 * Holds the layout input of one crosstab: a two-dimensional body grid of InputCTGroup cells, the x
 * and y header cell grids, and a formula-value table, all set and read through plain accessors.
 */
package jet.crosstab.layoutinput;

import java.util.Hashtable;

public class InputCrosstab 
{
	//the crosstab holds this data:
	private InputCTGroup		body[][];
	private InputCTHdrCell		xHdr[][];
	private InputCTHdrCell		yHdr[][];
	private Hashtable			formulaValues = null;
	
	public final InputCTGroup[][] getBody()
	{
		return body;
	}

	public final InputCTHdrCell[][] getxHdr()
	{
		return xHdr;
	}

	public final InputCTHdrCell[][] getyHdr()
	{
		return yHdr;
	}

	/**
	 * The copy shares the same three arrays rather than copying them, and its formulaValues stays
	 * null.
	 */
	public Object clone()
	{
		InputCrosstab ret = new InputCrosstab();
		ret.xHdr = xHdr;
		ret.yHdr = yHdr;
		ret.body = body;
		return ret;
	}

	/**
	 * formulaValues is kept and only the three grids are dropped.
	 */
	public void clear()
	{
		body = null;
		xHdr = null;
		yHdr = null;
	}

	public Hashtable getFormulaValues()
	{
		return formulaValues;
	}

	public void setFormulaValues(Hashtable formulaValues)
	{
		this.formulaValues = formulaValues;
	}

	public void setBody(InputCTGroup[][] body)
	{
		this.body = body;
	}

	public void setXhdr(InputCTHdrCell[][] xHdr)
	{
		this.xHdr = xHdr;
	}

	public void setYhdr(InputCTHdrCell[][] yHdr)
	{
		this.yHdr = yHdr;
	}
}
