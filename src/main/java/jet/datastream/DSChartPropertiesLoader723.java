/*
 * Marks a chart as read from the old layout. The constructor passes the platform to the
 * superclass, and all property building is inherited from DSChartPropertiesLoader.
 */
package jet.datastream;

/**
 * The properties loader of a chart read from a stream of version 262145 or older (the 7.2.3
 * layout). The chart's definition comes from the 723 data loader, which reads the old property
 * names and which the platform holds as its data loader; the chart-library properties are then
 * built from it as for current charts. The platform and the exporters tell such old charts by
 * this class.
 */
public class DSChartPropertiesLoader723 extends DSChartPropertiesLoader
{
	/**
	 * dataLoader must be the loader that read the old stream, set as the platform's data loader.
	 */
	DSChartPropertiesLoader723(DSChartPlatform platform, DSChartDataLoader723 dataLoader)
	{
		super(platform);
	}
}
