package jet.export.excel.api.chart;

// Basic charting info all chart type must implement the method 
public interface TypeInfo {
	/**
	 * Chart type codes run 1 to 15, one per ChartFactory create method, and 0 is not a type.
	 */
	public static final byte PIE=1;
	public static final byte PIE3D=2;
	public static final byte PIECOMBO=3;
	public static final byte DOUGHNUT=4;
	public static final byte BARCOLUMN=5;
	public static final byte BARCOLUMN3D=6;
	public static final byte LINE=7;
	public static final byte LINE3D=8;
	/**
	 * Scatter is the only 2V type and Bubble the only 3V type. All other types here add 1V series.
	 */
	public static final byte SCATTER=9;
	public static final byte AREA=10;
	public static final byte AREA3D=11;
	public static final byte RADAR=12;
	public static final byte SURFACE=13;
	public static final byte BUBBLE=14;
	public static final byte STOCK=15;
	// return the chart type
	public byte getType();
	// return the chart type is one dimension chart or not!
	public boolean is1VSeriesChartType();
	
	// return the chart type is two dimension chart or not!
	public boolean is2VSeriesChartType();
	
	// return the chart type is three dimension chart or not!
	public boolean is3VSeriesChartType();
	
	// get the chart series number
	public int getSeriesNum();
	
}
