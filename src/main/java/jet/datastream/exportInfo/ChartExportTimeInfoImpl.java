/*
 * Stores one chart's export-time settings in fields with plain getters and setters. Only the
 * scroll bar info takes part in streaming. write emits a presence flag followed by each float,
 * read expects the flag and then exactly two floats, and readLayoutInfo reads two floats with no
 * flag. Every other field keeps its current value through a read.
 */
package jet.datastream.exportInfo;

import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public class ChartExportTimeInfoImpl implements ChartExportTimeInfo {
	
	private float[] scrollBarInfo;
	
	/**
	 * Starts as an empty string rather than null.
	 */
	private String motionValue = "";
	
	private boolean showAllBubbles;
	
	private boolean showLines;
	
	private int legendStartIndex;
	
	private List chartRealTimeData;
	
	private List chartRealTimeCategoryLS;
	
	private int chartCategorySqlType;
	
	private int chartCategoryPrecision;
	
	private int chartCategoryScale;
	
	public boolean IsShowAllBubbles() {
		return showAllBubbles;
	}

	/**
	 * Does nothing, so every field keeps its value.
	 */
	public void clear() {
	}

	public String getMotionValue() {
		return motionValue;
	}

	public float[] getScrollBarInfo() {
		return scrollBarInfo;
	}

	public boolean isShowLines() {
		return showLines;
	}

	public void read(DataInputStream dis, int version) throws IOException {
		boolean isScrollBarInfo = dis.readBoolean();
		
		if(isScrollBarInfo){
			
			// A new array replaces the old one only when the flag is true; otherwise the earlier
			// value is kept.
			scrollBarInfo = new float[2];
			scrollBarInfo[0] = dis.readFloat();
			scrollBarInfo[1] = dis.readFloat();
		}
		
	}
	
	public void readLayoutInfo(DataInputStream dis, int version) throws IOException
	{
		// Unlike read, no presence flag is expected here: two floats are always consumed and the
		// array is always replaced.
		scrollBarInfo = new float[2];
		scrollBarInfo[0] = dis.readFloat();
		scrollBarInfo[1] = dis.readFloat();
	}

	public void setMotionValue(String motionValue) {
		this.motionValue = motionValue;
		
	}

	public void setScrollBarInfo(float[] scrollBarInfo) {
		this.scrollBarInfo = scrollBarInfo;
		
	}

	public void setShowAllbubbles(boolean showBubbles) {
		showAllBubbles = showBubbles;
		
	}

	public void setShowLines(boolean showAllLines) {
		showLines = showAllLines;
	}

	public void write(DataOutput dos) throws IOException {
		if(scrollBarInfo != null){
			dos.writeBoolean(true);
			// Writes every element, but read takes exactly two floats, so the array must have
			// length two for the stream to read back in step.
			for(int i = 0 ; i < scrollBarInfo.length ; i++){
				dos.writeFloat(scrollBarInfo[i]);
			}
		}else{
			dos.writeBoolean(false);
		}
		
	}

	public int getLegendStartIndex() {
		return legendStartIndex;
	}

	public void setLegendStartIndex(int legendStartIndex) {
		this.legendStartIndex = legendStartIndex;
	}

	public List getChartRealTimeCategoryLS() {
		return chartRealTimeCategoryLS;
	}

	public List getChartRealTimeData() {
		return chartRealTimeData;
	}

	public void setChartRealTimeCategoryLS(List chartRealTimeCategoryLS) {
		this.chartRealTimeCategoryLS = chartRealTimeCategoryLS;
	}

	public void setChartRealTimeData(List chartRealTimeData) {
		this.chartRealTimeData = chartRealTimeData;
	}

	public int getChartCategoryPrecision() {
		return chartCategoryPrecision;
	}

	public int getChartCategoryScale() {
		return chartCategoryScale;
	}

	public int getChartCategorySqlType() {
		return chartCategorySqlType;
	}

	public void setChartCategoryPrecision(int chartCategoryPrecision) {
		this.chartCategoryPrecision = chartCategoryPrecision;
	}

	public void setChartCategoryScale(int chartCategoryScale) {
		this.chartCategoryScale = chartCategoryScale;
	}

	public void setChartCategorySqlType(int chartCategorySqlType) {
		this.chartCategorySqlType = chartCategorySqlType;
	}

}
