package jet.dataservice.impl.adapter;

import java.util.Hashtable;
import java.util.Map;

import jet.dataservice.api.adapter.CTAggField;
import jet.dataservice.api.adapter.WDbValue;

/**
 * This is the implementation class of each aggregate field 
 * that composes a column/row of an aggregation cell
 */
public class CTAggFieldImpl implements CTAggField
{
	private WDbValue value;
	
	/**
	 * id is zero until setId runs; cfValues stays null until setCfValues runs.
	 */
	private int id;
	//this is the order of this field inside aggregation cell
	private int index = 0;
	
	// Custom field values by name
	private Hashtable cfValues = null;
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.CTAggField#getValue()
	 */
	public WDbValue getValue()
	{
		return value;
	}

	/**
	 * Set the value for this agg field
	 * @param value is the value
	 */
	public void setValue(WDbValue value) 
	{
		this.value = value;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.CTAggField#getId()
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * @param id is the id
	 */
	public void setId(int id)
	{
		this.id = id;
	}
	
	/**
	 * @return Map of custom field values for this field.
	 */
	public Hashtable getCfValues()
	{
		return cfValues;
	}

	/**
	 * Set the map of custom values for this field.
	 * @param cfValues
	 */
	public void setCfValues(Hashtable cfValues)
	{
		this.cfValues = cfValues;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.CTAggField#getCFValue(java.lang.String)
	 */
	public WDbValue getCFValue(String name)
	{
		WDbValue cfValue = null;
		// Hashtable holds no null values, so null here means either no table was set or the name
		// is absent. With a table set, a null name throws NullPointerException.
		if (cfValues != null && cfValues.containsKey(name))
		{
			cfValue = (WDbValue) cfValues.get(name);
		}
		
		return cfValue;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.CTAggField#getCFValues()
	 */
	public Map getCFValues() {
		// Returns the same table as getCfValues, not a copy.
		return cfValues;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
