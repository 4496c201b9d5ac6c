/*
 * Holds chart-wide settings as plain mutable state: per-value properties, paper properties, fill
 * patterns, the maps that bind patterns and line styles, value messages, tick spacing, rendering
 * switches, and the size-by and color-by summary settings. Nothing here computes or validates
 * anything. Each getter returns the stored reference, so a caller that edits a returned object or
 * collection changes this instance. Anti-aliasing, auto layout and legend start on, while the
 * remaining int and boolean fields start at 0 and false.
 */
package chart.properties;

import chart.graphics.ChartFillPattern;
import chart.properties.control.ChartValProperties;

import java.util.Map;
import java.util.Vector;

public class ChartPlatformProperties extends ChartComponentProperties
		implements Cloneable {

	private ChartFillPattern[] patterns;

	private ChartValProperties chartValProperties;

	private ChartCoordinatePaperProperties chartPaperProperties;

	private Map bindedPatterns;

	private Map bindedLineStyles;

	private Vector valueMessages;

	//the minimum dis of tick marker
	private int minTickMarkerSpace;

	// To realize anti-aliasing istration line in chart.
	private boolean antiAliasing;
	
	// Ture: enable the auto layout; False: disable the auto layout
	private boolean autoLayout;
	
	private boolean showLegend;
	
	/**
	 * Created eagerly and this class offers no setter, so getColorBySummaryProperty returns this
	 * same instance and callers configure it by editing it in place; sizeBySum below works the
	 * same way.
	 */
	ChartColorBySummaryProperties colorBySum = new ChartColorBySummaryProperties(  );
	
	ChartSizeBySummaryProperties sizeBySum = new ChartSizeBySummaryProperties(  );
	
	int sizeByLogarithm;
	
	int colorByLogarithm;
	
	boolean useColorBySummary;
	
	boolean overallSeries;

	public ChartPlatformProperties( )
	{
		// Built here so getChartValProperties returns a usable object before any setter runs;
		// setChartValProperties can later replace it, including with null.
		chartValProperties = new ChartValProperties();
		antiAliasing = true;
		autoLayout = true;
		showLegend = true;
		// The pattern array stays null until setPatterns supplies one, so getPatterns can return
		// null.
		patterns = null;
	}

	public boolean isAntiAliasing() {
		return antiAliasing;
	}
	
	public void setAntiAliasing(boolean antiAliasing) {
		this.antiAliasing = antiAliasing;
	}
	
	
	public boolean isAutoLayout( )
	{
		return autoLayout;
	}

	public void setAutoLayout( boolean autoLayout )
	{
		this.autoLayout = autoLayout;
	}
	
	public boolean isShowLegend( )
	{
		return showLegend;
	}

	public void setShowLegend( boolean showLegend )
	{
		this.showLegend = showLegend;
	}
	public ChartFillPattern[] getPatterns( ) {
		return patterns;
	}
	
	public void setBindedPatterns(Map bindedPatterns) {
		this.bindedPatterns = bindedPatterns;
	}
	
	public Map getBindedPatterns() {
		return bindedPatterns;
	}

	public void setPatterns( ChartFillPattern[] patterns ) {
		this.patterns = patterns;
	}

	/**
	 * Writes into the array installed by setPatterns. With no array installed this throws
	 * NullPointerException, and index must lie from 0 to length minus 1 or
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public void setPattern( int index , ChartFillPattern prop) {
		patterns[index] = prop;
	}

	public void setBindedLineStyles(Map bindedLineStyles )
	{
		this.bindedLineStyles = bindedLineStyles;
	}
	
	public Map getBindedLineStyles()
	{
		return bindedLineStyles;
	}
	
	public Vector getValueMessages() {
		return valueMessages;
	}

	public void setValueMessage( Vector valueMessages  ) {
		this.valueMessages = valueMessages;
	}

	public ChartValProperties getChartValProperties() {
		return chartValProperties;
	}

	public void setChartValProperties(ChartValProperties prop) {
		chartValProperties = prop;
	}
	
	public void setChartPaperProperties(ChartCoordinatePaperProperties prop)
	{
		chartPaperProperties = prop;
	}
	
	public ChartCoordinatePaperProperties getChartPaperProperties()
	{
		return chartPaperProperties;
	}
	
	public void setMinTickMarkerSpace(int space)
	{
		this.minTickMarkerSpace =  space;
	}
	public int getMinTickMarkerSpace()
	{
		return minTickMarkerSpace;
	}
	
	public ChartColorBySummaryProperties getColorBySummaryProperty(  )
	{
		return colorBySum;
	}
	
	public ChartSizeBySummaryProperties getSizeBySummaryProperty(  )
	{
		return sizeBySum;
	}
	
	public void setSizeByLogarithm( int value )
	{
		sizeByLogarithm = value;
	}
	
	public int getSizeByLogarithm(  )
	{
		return sizeByLogarithm;
	}
	
	public void setColorByLogarithm( int value )
	{
		colorByLogarithm = value;
	}
	
	public int getColorByLogarithm(  )
	{
		return colorByLogarithm;
	}
	
	public void setUseColorBySummary(boolean value)
	{
		useColorBySummary = value;
	}
	
	public boolean getUseColorBySummary(  )
	{
		return useColorBySummary;
	}
	public boolean getIsOverallSeries() {
		return overallSeries;
	}

	public void setIsOverallSeries(boolean overallSeries) {
		this.overallSeries = overallSeries;
	}

}
