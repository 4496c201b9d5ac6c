/*
 * Plain holder for one group's qualified name, mapping name and group value, set and read through
 * paired accessors without validation.
 */
package jet.dataengine.api.group;

import jet.connect.DbValue;

public class GroupInfo
{
	private String qualifiedName;
	private String mappingName;
	private DbValue groupValue;

	public void setQualifiedName(String name)
	{
		qualifiedName = name;
	}


	public String getQualifiedName()
	{
		return qualifiedName;
	}

	public void setMappingName(String name)
	{
		mappingName = name;
	}

	public String getMappingName()
	{
		return mappingName;
	}

	public void setGroupValue(DbValue dv)
	{
		groupValue = dv;
	}

	public DbValue getGroupValue()
	{
		return groupValue;
	}
}
