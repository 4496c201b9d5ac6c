/*
 * Bubble series that stores per-point 3D and size-label flags in the inherited properties map.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.BubbleTypeSeriesInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

class BubbleSeries extends Series3V implements BubbleTypeSeriesInfo{
	BubbleSeries(String formula,GlobalWorksheet writer){
		super(formula,writer);
	}
	
	public void setIs3DBubble(int pointIndex, boolean is3D) {
		// The index is first adjusted by modifyIndex, and an existing store for that point is
		// reused, so both flags on one point end up in the same PropertyStore.
		int idx = modifyIndex(pointIndex);
		Integer index = idx;
		PropertyStore ps = (PropertyStore)properties.get(index);
		if(ps == null)
			ps = new PropertyStore(idx);
		ps.isBubble3D = is3D;
		properties.put(index, ps);
	}

	public void setIsShowBubbleSize(int pointIndex, boolean isShow) {
		int idx = modifyIndex(pointIndex);
		Integer index = idx;
		PropertyStore ps = (PropertyStore)properties.get(index);
		if(ps == null)
			ps = new PropertyStore(idx);
		ps.showBubbleSize = isShow;
		properties.put(index, ps);
	}
}
