/*
 * Base for chart types with Series2V series, kept in the order they were added. getSeries and
 * getSeriesImp both read through seriesAt, and the worksheet passed in is kept for subclasses.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.chart.Series2VInfo;
import jet.export.excel.api.chart.Series2VType;
import jet.export.excel.imp.xls.GlobalWorksheet;

abstract class Type2V extends BaseChartType implements Series2VType{
	private List seriesList = new ArrayList();
	protected GlobalWorksheet gws;
	Type2V(GlobalWorksheet gws){
		this.gws = gws;
	}

	public SeriesInfoImp getSeriesImp(int index){
		return (SeriesInfoImp) seriesAt(index);
	}

	private Series2V seriesAt(int index){
		// An index outside 0 to getSeriesNum()-1 throws IndexOutOfBoundsException from the list.
		return (Series2V)seriesList.get(index);
	}
	public void addSeries(Series2VInfo series){
		this.seriesList.add((Series2V)series);
	}

	public Series2VInfo getSeries(int index){
		return seriesAt(index);
	}

	public int getSeriesNum(){
		return seriesList.size();
	}

	public boolean is1VSeriesChartType(){
		return false;
	}
	public boolean is2VSeriesChartType(){
		return true;
	}
	public boolean is3VSeriesChartType(){
		return false;
	}
}
