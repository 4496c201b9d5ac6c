/*
 * Holds one series as four parallel lists, one per value slot; addValue appends to all four
 * together, so index i in every list belongs to the same category and getV1 to getV4 read it back.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

public class Chart4DDataSeries extends ChartDataSeries{
	
	List xValues = new ArrayList();
	List yValues = new ArrayList();
	List zValues = new ArrayList();
	List wValues = new ArrayList();
	
	public void addValue(Number xValue, Number yValue, Number zValue, Number wValue){
		xValues.add(xValue);
		yValues.add(yValue);
		zValues.add(zValue);
		wValues.add(wValue);
	}
	
	public Number getV1(int i){
		return (Number)xValues.get(i);
	}
	public Number getV2(int i){
		return (Number)yValues.get(i);
	}
	public Number getV3(int i){
		return (Number)zValues.get(i);
	}
	public Number getV4(int i){
		return (Number)wValues.get(i);
	}
}
