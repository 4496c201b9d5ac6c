/*
 * A component position for a legend that adds a legend type. The six codes 0 to 5 declared here
 * give the legend kinds.
 */
package jet.rptservice.api.design.vctobject;

public interface IVCTLegendPositionInfo extends
		IVCTComponetPositionInfo {

	// 图例类型
	public static final int LEGEND_TYPE_TEXT = 0;
	public static final int LEGEND_TYPE_COLOR = 1;
	public static final int LEGEND_TYPE_SLICE = 2;
	public static final int LEGEND_TYPE_SIZE = 3;
	public static final int LEGEND_TYPE_SHAPE = 4;
	public static final int LEGEND_TYPE_DATA_LABEL = 5;

	/**
	 * 图例的类型：文本图例，颜色图例，切片图例，尺寸图例，形状图例，数据标签图例
	 */
	public int getLegendType();
}
