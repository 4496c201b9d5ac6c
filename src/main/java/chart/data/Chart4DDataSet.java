/*
 * Builds chart series from a data block organised in groups of four value lists, and records
 * per-slot minimum and maximum values for scaling. initDataSeries must run before calculateMinMax,
 * the getters and getCondition, because they all read the serieses list it fills. Every raw cell
 * passes through the model's value map before it is stored. setChartConditions turns the model's
 * show-value rows into one condition per data block group. getCondition then maps a series index
 * back to its group.
 */
package chart.data;

import chart.ChartPlatform;
import chart.ChartShowValueCondition;
import chart.ChartShowValueInfo;

import java.util.ArrayList;
import java.util.List;

public class Chart4DDataSet extends ChartDataSet {
	
	/**
	 * These stay 0 unless calculateMinMax runs with NORMAL_MINMAX.
	 */
	double v1Min,v1Max,v2Min,v2Max,v3Min,v3Max,v4Min,v4Max;
	/**
	 * Holds one entry per show-value row from begin to end index. It stays null until
	 * setChartConditions finds platform conditions, and until then getCondition returns null.
	 */
	ChartShowValueCondition[] showValueConditions;

	/**
	 * Creates an empty 4D data set.
	 */
	public Chart4DDataSet(ChartDataSetModel aModel, ChartDataSetInfo aDataSetInfo) {
		super(aModel, aDataSetInfo);
	}
	
	/**
	 * Creates a 4D data set from the given data block.
	 */
	public Chart4DDataSet(ChartDataSetModel aModel, List aDataBlock, ChartDataSetInfo aDataSetInfo) {
		super(aModel, aDataSetInfo);
		dataBlock = aDataBlock;
	}
	
	@Override
	public void initDataSeries() {
	  	// The counts come from the model, not the data block. Each group list needs at least
	  	// seriesCount entries, and each of those at least categoryCount cells, or get throws
	  	// IndexOutOfBoundsException.
	  	int seriesCount = model.getSeriesCount();
	  	int categoryCount = model.getCategoryCount();
		serieses = new ArrayList();
		
		ChartValueMap valueMap = model.getValueMap();
		// the data block holds four consecutive lists (v1..v4) per group
		for(int i=0; i<dataBlock.size(); i=i+4){
			List v1 = (List) dataBlock.get(i);
			List v2 = (List) dataBlock.get(i+1);
			List v3 = (List) dataBlock.get(i+2);
			List v4 = (List) dataBlock.get(i+3);
		  	for (int s=0 ; s < seriesCount ; s ++) {
		  		// Each group of four adds seriesCount new series, so 8 block lists with 3 series
		  		// give 6 series in total. Index s / seriesCount is then the group number.
		  		Chart4DDataSeries series = new Chart4DDataSeries();

		  		List sv1 = (List)v1.get(s);
		  		List sv2 = (List)v2.get(s);
		  		List sv3 = (List)v3.get(s);
		  		List sv4 = (List)v4.get(s);
				for (int c=0 ; c < categoryCount ; c ++) {
					// The four mapped cells for category c go in at the same index in all four
					// slot lists.
					series.addValue(
						valueMap.getValue(sv1.get(c)), 
						valueMap.getValue(sv2.get(c)), 
						valueMap.getValue(sv3.get(c)), 
						valueMap.getValue(sv4.get(c)));
				}
				
				serieses.add(series);
		  	}
		}
	}
	/**
	 * Makes seriesCount series, each a list wrapping one value list of categoryCount stock values.
	 * Series i takes column i % 4: open, high, low, close in turn.
	 */
	static List createStockFakeData(int categoryCount, int seriesCount, double minV, double maxV){
		double[][] fakeData = new double[categoryCount*seriesCount][4];
		for(int i=0; i<categoryCount*seriesCount; i++){
			// A table entry is read as a percent of the range. Entry 50 with minV 10 and maxV 30
			// gives 50/100*20+10 = 20. Indexing by i % categoryCount repeats the same rows for
			// every series.
			fakeData[i][0] = ChartDataSetModel.open[i%categoryCount]/100f*(maxV-minV)*1+minV;
			fakeData[i][1] = ChartDataSetModel.high[i%categoryCount]/100f*(maxV-minV)*1+minV;
			fakeData[i][2] = ChartDataSetModel.low[i%categoryCount]/100f*(maxV-minV)*1+minV;
			fakeData[i][3] = ChartDataSetModel.close[i%categoryCount]/100f*(maxV-minV)*1+minV;
		}
		List data = new ArrayList();
		for(int i=0; i<seriesCount; i++){
			List series = new ArrayList();
			List value = new ArrayList();
			for(int j=0; j<categoryCount; j++){
				switch(i%4){
					case 0:	value.add(new Double(fakeData[i*categoryCount+j][0]));break;
					case 1:	value.add(new Double(fakeData[i*categoryCount+j][1]));break;
					case 2:	value.add(new Double(fakeData[i*categoryCount+j][2]));break;
					case 3:	value.add(new Double(fakeData[i*categoryCount+j][3]));break;
				}
			}
			series.add(value);
			data.add(series);

		}
		return data;
	}

	@Override
	public void calculateMinMax() {
		// Starting from 0 keeps zero inside every range, so values 5 to 9 give min 0 and max 9.
		// With any other minmaxType all eight values stay 0.
		v1Min = v2Min = v3Min = v4Min = 0;
		v1Max = v2Max = v3Max = v4Max = 0;

		switch (datasetInfo.minmaxType) {
			case ChartDataSetInfo.NORMAL_MINMAX : updateMinMax(); break;
			default: break;
		}
	}
	
	private void updateMinMax(){
		// Null cells are skipped and do not affect the bounds.
		for (int s=0 ; s < getSeriesSize() ; s++) {
		  	Chart4DDataSeries series = (Chart4DDataSeries)serieses.get(s);
		 	for (int c= 0 ; c < getCategorySize() ; c++) {
		 		Number value1 = series.getV1(c);
		 		Number value2 = series.getV2(c);
		 		Number value3 = series.getV3(c);
		 		Number value4 = series.getV4(c);
			 	if (value1 != null) {
					double v1 = value1.doubleValue();
					v1Min = v1Min < v1 ? v1Min : v1;
					v1Max = v1Max > v1 ? v1Max : v1;
				}
			 	if (value2 != null) {
					double v2 = value2.doubleValue();
					v2Min = v2Min < v2 ? v2Min : v2;
					v2Max = v2Max > v2 ? v2Max : v2;
				}
			 	if (value3 != null) {
					double v3 = value3.doubleValue();
					v3Min = v3Min < v3 ? v3Min : v3;
					v3Max = v3Max > v3 ? v3Max : v3;
				}
			 	if (value4 != null) {
					double v4 = value4.doubleValue();
					v4Min = v4Min < v4 ? v4Min : v4;
					v4Max = v4Max > v4 ? v4Max : v4;
				}
		 	}
		}
	
	}
	

	public double getV1Min(){
		return v1Min;
	}
	
	public double getV1Max(){
		return v1Max;
	}
	
	public double getV2Min(){
		return v2Min;
	}
	
	public double getV2Max(){
		return v2Max;
	}
	
	public double getV3Min(){
		return v3Min;
	}
	
	public double getV3Max(){
		return v3Max;
	}
	
	public double getV4Min(){
		return v4Min;
	}
	
	public double getV4Max(){
		return v4Max;
	}
	
	@Override
	public double getMin(){
		// Takes the smallest of zero and the four slot minimums. With v1Min -3 and v3Min -7 the
		// result is -7.
		double min = 0;
		min = min < v1Min ? min:v1Min;
		min = min < v2Min ? min:v2Min;
		min = min < v3Min ? min:v3Min;
		min = min < v4Min ? min:v4Min;
		return min;
	}
	
	@Override
	public double getMax(){
		// Takes the largest of zero and the four slot maximums, so all-negative data gives 0.
		double max = 0;
		max = max > v1Max ? max:v1Max;
		max = max > v2Max ? max:v2Max;
		max = max > v3Max ? max:v3Max;
		max = max > v4Max ? max:v4Max;
		return max;
	}
	
	public Number getV1(int s, int c){
		Chart4DDataSeries series = (Chart4DDataSeries)serieses.get(s);
		return series.getV1(c);
	}
	
	public Number getV2(int s, int c){
		Chart4DDataSeries series = (Chart4DDataSeries)serieses.get(s);
		return series.getV2(c);

	}
	
	public Number getV3(int s, int c){
		Chart4DDataSeries series = (Chart4DDataSeries)serieses.get(s);
		return series.getV3(c);
	}
	
	public Number getV4(int s, int c){
		Chart4DDataSeries series = (Chart4DDataSeries)serieses.get(s);
		return series.getV4(c);
	}
	

  @Override
  public List getLegendSeriesLabels() {
    List legendSeriesLabels = new ArrayList();
	// The switch has only a default branch, so every chart type gets an empty list.
	switch(ChartTypeInfo.getPrimType(datasetInfo.chartType)) {
	  default:
		break;
	}
	return legendSeriesLabels;
  }
  
  @Override
  public List getFilterLegendSeriesLabels() {
	List legendSeriesLabels = new ArrayList(); 
	switch(ChartTypeInfo.getPrimType(datasetInfo.chartType)) {
		default:
			break;
	}
	return legendSeriesLabels;
}  
  
  /**
   * Sets the showValue conditions.
   */
  @Override
  public void setChartConditions(ChartPlatform chartPlatform){
	// With no platform conditions, showValueConditions keeps its previous value.
	if(chartPlatform.getShowValueConditions() != null){
		int beginIndex = getShowValueBeginIndex();
		int endIndex = getShowValueEndIndex();
		// j counts from 0, so row beginIndex lands in slot 0.
		showValueConditions = new ChartShowValueCondition[endIndex-beginIndex];
		
		int chartType = getChartDataSetInfo().getChartType();
		int axisInfo = getChartDataSetInfo().getAxisInfo();
		
		String[][] allShowValue = model.getAllShowValue();
		for(int i=beginIndex, j=0; i<endIndex; i++, j++){
			// Column 0 must parse as an integer level or a NumberFormatException is thrown. Column
			// 1 is the filter text.
			int level = Integer.parseInt(allShowValue[i][0]);
			String showValueFilter = allShowValue[i][1];
			ChartShowValueInfo showValueInfo = new ChartShowValueInfo(level, chartType, axisInfo, showValueFilter);
			// The lookup may return null, and that null is stored as the condition for this row.
			ChartShowValueCondition condition = chartPlatform.getShowValueConditions().getShowValueCondition(showValueInfo);
			if(condition == null || condition.getConditionType()==0){
				showValueConditions[j] = chartPlatform.getShowValueConditions().getShowValueCondition(showValueInfo);
			}else{
				showValueConditions[j] = chartPlatform.getShowValueConditions().getShowValueCondition(showValueInfo);
			}
		}
	}
  }
  
  @Override
  public ChartShowValueCondition getCondition(int s, int c){
	  if(showValueConditions != null){
		  // The substitute of 1 avoids dividing by zero. With 3 series, s from 0 to 2 maps to
		  // condition 0 and s from 3 to 5 to condition 1. The category c is not used.
		  int cSize = (model.getSeriesCount()==0?1:model.getSeriesCount());
		  int index = s/cSize;
		  if(index>=0 && index<showValueConditions.length){
				return showValueConditions[index];
		  }else{
			  return null;
		  }
	  }else{
		  return null;
	  }
  }

}
