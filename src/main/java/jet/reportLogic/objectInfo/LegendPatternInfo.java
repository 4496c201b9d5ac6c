/*
 * Holds one BL column name for a legend pattern; its toString is that name, which
 * LegendInfo.toString joins.
 */
package jet.reportLogic.objectInfo;

public class LegendPatternInfo extends ObjectPropInfo
{
	/**
	 * 相关联的场景中的mappingField对应BL列名称。
	 */
	private String blColumnName;

	public LegendPatternInfo(String blColumnName)
	{
		super();
		this.blColumnName = blColumnName;
	}

	/**
	 * @return 返回 blColumnName。
	 */
	public String getBlColumnName()
	{
		return blColumnName;
	}

	@Override
	public String toString()
	{
		return blColumnName;
	}
}
