/*
 * Pairs a legend type code, one of the LEGEND_TYPE constants, with its list of legend patterns,
 * and renders both as text.
 */
package jet.reportLogic.objectInfo;

import java.util.Iterator;
import java.util.List;

public class LegendInfo extends ObjectPropInfo
{
	/**
	 * Text
	 */
	public static final int LEGEND_TYPE_TEXT = 0;
	/**
	 * Color
	 */
	public static final int LEGEND_TYPE_COLOR = 1;
	/**
	 * Slice
	 */
	public static final int LEGEND_TYPE_SLICE = 2;
	/**
	 * Size
	 */
	public static final int LEGEND_TYPE_SIZE =3;
	/**
	 * Shape
	 */
	public static final int LEGEND_TYPE_SHAPE =4;
	/**
	 * dataLabelField
	 */
	public static final int LEGEND_TYPE_DATA_LABEL =5;
	/**
	 * 该legend对应的legendPattern列表。
	 */
	private List legendPatterns;

	private int legendType;

	public LegendInfo(List legendPatterns, int legendType)
	{
		super();
		this.legendPatterns = legendPatterns;
		this.legendType = legendType;
	}

	/**
	 * @return 返回 legendPatterns。
	 */
	public List getLegendPatterns()
	{
		return legendPatterns;
	}

	/**
	 * @return 返回 legendType。
	 */
	public int getLegendType()
	{
		return legendType;
	}

	@Override
	public String toString()
	{
		// legendPatterns must be non-null and hold only LegendPatternInfo objects. With type 1 and
		// patterns a and b the result is "{LegendType=1 ,  LegendPattern=  a , b ,  } ", trailing
		// separator included.
		final StringBuffer sb = new StringBuffer();
		sb.append("{LegendType=").append(legendType).append(" , ");
		sb.append(" LegendPattern=  ");
		for(Iterator it = legendPatterns.iterator();it.hasNext();)
		{
			LegendPatternInfo element = (LegendPatternInfo)it.next();
			sb.append(element.toString()).append(" , ");
		}
		sb.append(" } ");
		return sb.toString();
	}

}
