/*
 * Base for chart types with Series3V series, kept in the order they were added. getSeries and
 * getSeriesImp return the same stored object through seriesAt, and only the three-value check
 * reports true.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.chart.Series3VInfo;
import jet.export.excel.api.chart.Series3VType;
import jet.export.excel.imp.xls.GlobalWorksheet;

abstract class Type3V extends BaseChartType implements Series3VType{
	private List seriesList = new ArrayList();
	Type3V(GlobalWorksheet gws){
	}

	public SeriesInfoImp getSeriesImp(int index){
		return seriesAt(index);
	}

	public void addSeries(Series3VInfo series){
		// Any argument that is not a Series3V fails the cast with ClassCastException; null passes
		// the cast and is stored as is.
		this.seriesList.add((Series3V)series);
	}
	private Series3V seriesAt(int index){
		return (Series3V)seriesList.get(index);
	}
	public Series3VInfo getSeries(int index){
		return seriesAt(index);
	}

	public int getSeriesNum(){
		return seriesList.size();
	}

	public boolean is1VSeriesChartType(){
		return false;
	}
	public boolean is2VSeriesChartType(){
		return false;
	}
	public boolean is3VSeriesChartType(){
		return true;
	}
}
