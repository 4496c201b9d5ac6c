/*
 * Pairs a chart definition, fixed at construction, with the group infos for its category, series
 * and motion groups. Each group is set and read separately.
 */
package jet.reportLogic.objectInfo;

import chart.ChartDefinition;

public class TransferChartDefinitionInfo
{
	/**
	 * The three group fields have no defaults, so a getter returns null for any group not yet set.
	 */
	private GroupInfo categoryGroupInfo;
	private GroupInfo motionGroupInfo;
	private GroupInfo seriesGroupInfo;
	private ChartDefinition definition;

	public TransferChartDefinitionInfo(ChartDefinition definition)
	{
		this.definition = definition;
	}

	public void setCategoryGroupInfo(GroupInfo info)
	{
		this.categoryGroupInfo = info;
	}

	public void setSeriesGroupInfo(GroupInfo info)
	{
		this.seriesGroupInfo = info;
	}

	public void setMotionGroupInfo(GroupInfo info)
	{
		this.motionGroupInfo = info;
	}

	public GroupInfo getCateogryGroupInfo()
	{
		return this.categoryGroupInfo;
	}

	public GroupInfo getSeriesGroupInfo()
	{
		return this.seriesGroupInfo;
	}

	public GroupInfo getMotionGroupInfo()
	{
		return this.motionGroupInfo;
	}

	public ChartDefinition getDefinition()
	{
		return this.definition;
	}
}
