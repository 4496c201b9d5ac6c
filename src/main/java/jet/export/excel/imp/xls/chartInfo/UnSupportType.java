/*
 * Placeholder chart type for charts that cannot be exported. It has no series and no chart record,
 * so getChartType and getSeriesImp return null. It reports false for every series kind, for 3D and
 * for isSupport.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.imp.xls.Biff;

class UnSupportType extends BaseChartType{

	public SeriesInfoImp getSeriesImp(int index){
		return null;
	}

	/**
	 * 不支持的图表类型
	 */
	boolean isSupport(){
		return false;
	}

	public boolean is1VSeriesChartType(){
		return false;
	}
	public boolean is2VSeriesChartType(){
		return false;
	}
	public boolean is3VSeriesChartType(){
		return false;
	}

	/**
	 * 得到该图表的Chart
	 */
	public Biff getChartType(){
		return null;
	}

	/**
	 * 不支持的图表类型，所以是否是3D都没所谓
	 */
	public boolean is3D(){
		return false;
	}

	/**
	 * 图表类型
	 */
	public byte getType(){
		return -2;
	}

	public int getSeriesNum(){
		return 0;
	}

	protected boolean isF100() {
		return false;
	}

	protected boolean isStacked() {
		return false;
	}
}
