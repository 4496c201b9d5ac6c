package jet.export.excel.api.chart;

// single Bubble series Info
public interface BubbleTypeSeriesInfo extends Series3VInfo {
	
	// set datalabel 'size' visible
	public void setIsShowBubbleSize(int seriesIndex,boolean bsize);
	// set 3d datalabel visible
	public void setIs3DBubble(int seriesIndex,boolean bsize);
	
}
