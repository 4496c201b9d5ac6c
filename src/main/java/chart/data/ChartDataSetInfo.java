/*
 * Describes a data set for layout: its chart type, the Y axis it relies on, and two values derived
 * from the chart type. These are the min/max type (normal, stacked or percent) and the value type
 * (normal or absolute). Every constructor and setChartType recompute the derived pair, so it never
 * lags behind the chart type. setAxisInfo does not recompute, because the axis plays no part in
 * the derivation.
 */
package chart.data;

/*
 * ChartDataSetInfo defines essential informations about ChartDataSet. These informations can be used in the layout procedure.
 */

public class ChartDataSetInfo {
	public static final int NORMAL_MINMAX = 0;
	public static final int STACKED_MINMAX= 1;
	public static final int PERCENT_MINMAX= 2;
	
	public static final int NORMAL_VALUE= 1;
	public static final int ABSOLUTE_VALUE= 2;
	
	public static final int RELY_PRIMARY_Y_AXIS = 0;
	public static final int RELY_SECONDARY_Y_AXIS = 1;
	
	int chartType;
	int minmaxType;
	int axisInfo;
	int valueType;
	
	public ChartDataSetInfo()
	{
		// Uses the first entry of ChartTypeInfo.BUILTINTYPES as the chart type, on the primary Y
		// axis.
		this(ChartTypeInfo.BUILTINTYPES[0][0],RELY_PRIMARY_Y_AXIS);
	}
	
	public ChartDataSetInfo(int chartType) {
		this(chartType,RELY_PRIMARY_Y_AXIS);
	}
	
	public ChartDataSetInfo(int chartType, int axisInfo) {
		this.chartType = chartType;
		this.axisInfo= axisInfo;
		updateMinMaxAndValueType();
	}
	
	public void setChartType(int type)
	{
		this.chartType = type;
		updateMinMaxAndValueType();
	}
	
	public int getChartType()
	{
		return this.chartType;
	}
	
	public int getAxisInfo()
	{
		return axisInfo;
	}
	
	public void setAxisInfo(int axisInfo)
	{
		this.axisInfo = axisInfo;
	}
	
	public int getMinMaxType()
	{
		return this.minmaxType;
	}
	
	public int getValueType()
	{
		return this.valueType;
	}
	
	// derives the min/max type and the value type from the chart type's effect, primary type and sub type
	private void updateMinMaxAndValueType()
	{
		// Starts from normal/normal, so any effect or primary type not listed in the switch keeps
		// these defaults. Sub types other than 0 and 256 in the nested switches keep them too.
		this.minmaxType= this.NORMAL_MINMAX;
		this.valueType= this.NORMAL_VALUE;
		
		int effect= ChartTypeInfo.getEffect( this.chartType );
		int primType= ChartTypeInfo.getPrimType( this.chartType );
		int subType = ChartTypeInfo.getSubType( this.chartType );
		
		// Example: effect 4096 with primary type 2 and sub type 256 reaches the PERCENT_MINMAX,
		// ABSOLUTE_VALUE branch. Effect 0 with the same primary and sub types gives
		// PERCENT_MINMAX, NORMAL_VALUE instead.
		switch(effect)
		{
			case 0:
				switch(primType)
				{
					case 0:
					case 1:
					case 2:
					case 3:
						switch(subType)
						{
							case 0:
								this.minmaxType= ChartDataSetInfo.STACKED_MINMAX;
								this.valueType = ChartDataSetInfo.NORMAL_VALUE;
								break;
							case 256:
								this.minmaxType= ChartDataSetInfo.PERCENT_MINMAX;
								this.valueType = ChartDataSetInfo.NORMAL_VALUE;
								break;				
						};
						break;
					case 4:
						this.minmaxType= ChartDataSetInfo.NORMAL_MINMAX;
						this.valueType= ChartDataSetInfo.ABSOLUTE_VALUE;
						break;
					// Sets the same pair as the defaults above, so primary type 11 ends up
					// normal/normal either way.
					case 11:
						this.minmaxType= ChartDataSetInfo.NORMAL_MINMAX;
						this.valueType= ChartDataSetInfo.NORMAL_VALUE;
						break;
				};
				break;
			case 4096:
				switch(primType)
				{
					case 0:
					case 1:
						switch(subType)
						{
							case 0:
								this.minmaxType= ChartDataSetInfo.STACKED_MINMAX;
								this.valueType = ChartDataSetInfo.NORMAL_VALUE;
								break;
							case 256:
								this.minmaxType= ChartDataSetInfo.PERCENT_MINMAX;
								this.valueType = ChartDataSetInfo.NORMAL_VALUE;
								break;				
						};
						break;
					case 2:
					case 3:
						switch(subType)
						{
							case 0:
								this.minmaxType= ChartDataSetInfo.STACKED_MINMAX;
								this.valueType= ChartDataSetInfo.ABSOLUTE_VALUE;
								break;
							case 256:
								this.minmaxType= ChartDataSetInfo.PERCENT_MINMAX;
								this.valueType = ChartDataSetInfo.ABSOLUTE_VALUE;
								break;				
						};
						break;
					case 4:
						this.minmaxType= ChartDataSetInfo.NORMAL_MINMAX;
						this.valueType= ChartDataSetInfo.ABSOLUTE_VALUE;
						break;
				};
				break;
		};
	}
}
