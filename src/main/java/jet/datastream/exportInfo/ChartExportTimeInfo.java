/*
 * Interface for one chart's export-time state. It covers the motion value, bubble and line
 * toggles, scroll bar position, legend start index, real-time data and category lists, and the
 * category's SQL type, precision and scale. It also has methods to write, read, read only layout
 * data and clear that state.
 */
package jet.datastream.exportInfo;

import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public interface ChartExportTimeInfo {
	
	public void setMotionValue(String motionValue);
	
	public String getMotionValue();
	
	public void setShowAllbubbles(boolean showBubbles);
	
	public boolean IsShowAllBubbles();
	
	public void setShowLines(boolean showAllLines);
	
	public boolean isShowLines();
	
	public float[] getScrollBarInfo();
	
	public void setScrollBarInfo(float[] scrollBarInfo);
	
	public void write(DataOutput dos) throws IOException;
	
	public void read(DataInputStream dis, int version) throws IOException;
	
	public void readLayoutInfo(DataInputStream dis, int version) throws IOException;
	
	public void clear();
	
	public int getLegendStartIndex();
	
	public void setLegendStartIndex(int legendStartIndex);
	
	public void setChartRealTimeData(List chartRealTimeData);
	
	public List getChartRealTimeData();
	
	public void setChartRealTimeCategoryLS(List chartRealTimeCategoryLS);
	
	public List getChartRealTimeCategoryLS();
	
	public int getChartCategorySqlType();
	
	public int getChartCategoryPrecision();
	
	public int getChartCategoryScale();
	
	public void setChartCategorySqlType(int sqlType);
	
	public void setChartCategoryPrecision(int scale);
	
	public void setChartCategoryScale(int scale);

}
