/*
 * Base for chart types whose series are Series1V objects, kept in one list in the order they were
 * added. Index lookups read that list directly, and of the three series-kind checks only the
 * one-value check reports true.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.api.chart.Series1VType;

//用一个list来存放 Series1V
//这个类实现了Series1VType的所有方法。继承类可以直接继承。
abstract class Type1V extends BaseChartType implements Series1VType{
	private List seriesList = new ArrayList();
	public SeriesInfoImp getSeriesImp(int index){
		return (SeriesInfoImp) getSeries(index);
	}

	public void addSeries(Series1VInfo series){
		// The cast to Series1V rejects any other Series1VInfo implementation with
		// ClassCastException.
		seriesList.add((Series1V)series);
	}

	public Series1VInfo getSeries(int index){
		return (Series1VInfo) seriesList.get(index);
	}

	public int getSeriesNum(){
		return seriesList.size();
	}

	public boolean is1VSeriesChartType(){
		return true;
	}
	public boolean is2VSeriesChartType(){
		return false;
	}
	public boolean is3VSeriesChartType(){
		return false;
	}


}
