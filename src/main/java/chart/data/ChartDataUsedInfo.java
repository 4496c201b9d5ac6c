package chart.data;

import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Provide pre-selected data record inforamtion. The interface is used in Runtime.
 */

public interface ChartDataUsedInfo 
{
	/**
	 * get selected data link information.
	 */
	public int[] getChartLinkInfo();
	
	/**
	 * get selected data record.
	 */
	public JRecord getDataRecord();
}
