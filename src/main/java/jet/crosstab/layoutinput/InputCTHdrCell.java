package jet.crosstab.layoutinput;

import java.util.Hashtable;

/**
 * Header cell of the input crosstab: holds a key object (ISKEY) or stands for a total (ISTOTAL).
 */
public class InputCTHdrCell
{
	public static final boolean	ISKEY			= true;
	public static final boolean	ISTOTAL			= false;
	private boolean				isKey			= ISTOTAL;
	private int					layer			= -1;
	private Object				key				= null;
	private int					headerPosition	= -1;

	private Hashtable			formulaValues	= null;

	/**
	 * constructor
	 * @param type ISKEY if the cell holds a key, ISTOTAL if it represents a total
	 * @param pos not used
	 */
	public InputCTHdrCell(boolean type, int pos)
	{
		isKey = type;		
	}

	/**
	 * getter
	 * @return the key object if the cell is a key, else the total label
	 */
	public final Object getValue()
	{
		// A total cell always yields the fixed label, even if a key was set.
		if(isKey)
			return key;
		else
			return totalValue();
	}

	/**
	 * the value shown when the cell represents a total
	 */
	private Object totalValue()
	{
		return "Total";
	}

	public final boolean getType()
	{
		return isKey;
	}

	public String toString()
	{
		// Throws NullPointerException for a key cell whose key was never set.
		return getValue().toString();
	}

	public Hashtable getFormulaValues()
	{
		return formulaValues;
	}

	public void setFormulaValues(Hashtable formulaValues)
	{
		this.formulaValues = formulaValues;
	}

	public int getLayer()
	{
		return layer;
	}

	public void setLayer(int layer)
	{
		this.layer = layer;
	}

	public void setKey(Object key)
	{
		this.key = key;
	}

	public int getHeaderPosition()
	{
		return headerPosition;
	}

	public void setHeaderPosition(int headerPosition)
	{
		this.headerPosition = headerPosition;
	}
}
