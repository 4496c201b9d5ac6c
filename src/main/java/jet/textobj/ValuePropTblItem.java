/*
 * Holds one table entry: the int value used as its key, plus the mapping name and description that
 * ValuePropTbl returns for that value.
 */
package jet.textobj;

class ValuePropTblItem 
{
	int value;
	String mappingName;
	String description;
	
	public ValuePropTblItem(int value, String mappingName, String description)
	{
		this.value = value;
		this.mappingName = mappingName;
		this.description = description;
	}
	public String getMappingName()
	{
		return mappingName;
	}
	public String getDescription()
	{
		return description;
	}
	public int getValue()
	{
		return value;
	}
	
}
