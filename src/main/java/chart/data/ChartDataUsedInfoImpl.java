/*
 * Plain mutable holder for a chart link array and a data record, both public fields with setters;
 * each getter returns the stored reference, null until set.
 */
package chart.data;

import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Impl of ChartDataUsedInfo. The class is used in Runtime.
 */

public class ChartDataUsedInfoImpl implements ChartDataUsedInfo
{
	public int[] linkObj;
	public JRecord dataRecord;
	
	public void setChartLinkInfo(int[] linkObj)
	{
		this.linkObj = linkObj;
	}
	
	public int[] getChartLinkInfo()
	{
		return linkObj;
	}
	
	public void setDataRecord(JRecord dataRecord)
	{
		this.dataRecord = dataRecord;
	}

	public JRecord getDataRecord()
	{
		return dataRecord;
	}

}
