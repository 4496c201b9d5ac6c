/*
 * Short constants shared by the visual layout code, grouped into edges, levels, display kinds,
 * header and body positions, title kinds, legend kinds, directions and fit layouts.
 */
package jet.va.base;

public interface VAConstant {
	public static final short COL_EDGE=0;//标识轴
	public static final short ROW_EDGE=1;
	public static final short LEGEND_EDGE=2;
	
	public static final short IN_WHOLE_ROW=3;//标记层次
	public static final short IN_WHOLE_COL=4;
	public static final short IN_WHOLE_BODY=5;
	
	public static final short TEXT_DISPLAY=6;//标记类型
	public static final short PIE_DISPLAY=7;
	public static final short BAR_DISPLAY=8;
	public static final short LINE_DISPLAY=9;
	public static final short SHAPE_DISPLAY=10;
	public static final short BENCH_DISPLAY=22;
	
	/**
	 * Position codes continue the numbering at 11, after the first run of display codes.
	 */
	public static final short INCOLHEADER=11;
	public static final short INROWHEADER=12;
	public static final short INBODY=13;
	
	public static final short DIMENSION_TITLE=14;
	public static final short MEASURE_TITLE=15;
	
	/**
	 * Legend kinds run in sequence from 16 to 21.
	 */
	public static final short TEXTLEGEND=16;
	public static final short COLORLEGEND=17;
	public static final short SIZELEGEND=18;
	public static final short LABELLEGEND=19;
	public static final short SLICELEGEND=20;
	public static final short SHAPELEGEND=21;
	public static final short ROW_DIRECTION=22;
	public static final short COL_DIRECTION=23;
	
	/**
	 * Fit-layout options restart at 0 to 3, values also held by the edge constants, so a value is
	 * meaningful only within its own group.
	 */
	public static final short FIT_NORMAL_LAYOUT=0;
	public static final short FIT_WIDTH_LAYOUT=1;
	public static final short FIT_HEIGHT_LAYOUT=2;
	public static final short FIT_VISIBLE_LAYOUT=3;
}
