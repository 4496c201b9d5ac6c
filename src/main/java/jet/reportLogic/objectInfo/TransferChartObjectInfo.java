/*
 * Carries the settings used when transferring a chart object. The constructor fixes the owning
 * chart platform, the universe and the single-component flag. Chart properties, a chart definition
 * holder, child paper, legend and label properties, style and CSS settings, a bound data set and a
 * title display field are set afterwards. Values that belong together are set in pairs: the CSS
 * name with its URL flag, and the data set with its inherit flag. Two change flags start true and
 * change only through their own setters, so setting a new data set or title does not reset them.
 */
package jet.reportLogic.objectInfo;

import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartPropertiesable;

import java.util.Vector;

import jet.report.chart.JetRptChartPlatform;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

public class TransferChartObjectInfo
{
	private JetUUniverse universe = null;
	private DataSet bindedDataSet = null;
	private JetRptChartPlatform chartPlatformOwner = null;
	private ChartPropertiesable chartObjectProps = null;
	private DisplayFieldInfo titleObjInfo = null;
	private TransferChartDefinitionInfo transferChartDefintionInfo = null;
	private ChartCoordinatePaperProperties childPaperProperties = null;
	private ChartLegendProperties childLegendProperties = null;
	private Vector childLabelProperties = null;
	/**
	 * Default CSS name, kept until setCSSName replaces it together with the URL flag.
	 */
	private String cssName = "nullStyle*.css";
	private boolean urlCssName = false;
	private boolean inheritStyle = false;
	private boolean replaceCurrentStyle = false;
	private boolean inheritDataSet = false;
	/**
	 * Both change flags start true, so a fresh holder reports its data set as changed and its
	 * title as updated until a caller clears them.
	 */
	private boolean bindedDataSetChanged = true;
	private boolean titleObjInfoUpdated = true;
	private boolean forSingleChartComponent = false;

	/**
	 * Owner, universe and single-component flag have no setters, so they keep the values given
	 * here for the holder's lifetime.
	 */
	public TransferChartObjectInfo(JetRptChartPlatform chartPlatformOwner, boolean forSingleChartComponent, JetUUniverse uUniverse)
	{
		this.chartPlatformOwner = chartPlatformOwner;
		this.universe = uUniverse;
		this.forSingleChartComponent = forSingleChartComponent;
	}

	public boolean isForSingleChartComponent()
	{
		return this.forSingleChartComponent;
	}

	public JetRptChartPlatform getChartPlatformOwner()
	{
		return this.chartPlatformOwner;
	}

	public void setChartObjectProps(ChartPropertiesable chartObjectsProps)
	{
		this.chartObjectProps = chartObjectsProps;
	}

	public ChartPropertiesable getChartObjectProps()
	{
		return this.chartObjectProps;
	}

	public JetUUniverse getUniverse()
	{
		return this.universe;
	}

	public void setTransferChartDefintionInfo(TransferChartDefinitionInfo transferChartDefintionInfo)
	{
		this.transferChartDefintionInfo = transferChartDefintionInfo;
	}

	public TransferChartDefinitionInfo getTransferChartDefintionInfo()
	{
		return this.transferChartDefintionInfo;
	}

	public void setChildPaperProperties(ChartCoordinatePaperProperties childPaperProperties)
	{
		this.childPaperProperties = childPaperProperties;
	}

	public ChartCoordinatePaperProperties getChildPaperProperties()
	{
		return this.childPaperProperties;
	}

	public void setChildLegendProperties(ChartLegendProperties childLegendProperties)
	{
		this.childLegendProperties = childLegendProperties;
	}

	public ChartLegendProperties getChildLegendProperties()
	{
		return this.childLegendProperties;
	}

	/**
	 * Stores a copy of the given vector, so later edits to the caller's vector do not reach this
	 * holder. Null clears the field instead of being copied. The getter hands back the stored
	 * vector itself.
	 */
	public void setChildLabelProperties(Vector childLabelProperties)
	{
		if (childLabelProperties == null)
			this.childLabelProperties = null;
		else
			this.childLabelProperties = new Vector(childLabelProperties);
	}

	public Vector getChildLabelProperties()
	{
		return this.childLabelProperties;
	}

	public void setInheritStyle(boolean inheritStyle)
	{
		this.inheritStyle = inheritStyle;
	}

	public void setCSSName(boolean isUrlCss, String cssName)
	{
		this.urlCssName = isUrlCss;
		this.cssName = cssName;
	}

	public boolean isInheritStyle()
	{
		return this.inheritStyle;
	}

	public boolean isURLCSSName()
	{
		return this.urlCssName;
	}

	public String getCSSName()
	{
		return this.cssName;
	}

	public void setReplaceCurrentStyle(boolean replaceCurrentStyle)
	{
		this.replaceCurrentStyle = replaceCurrentStyle;
	}

	public boolean isReplaceCurrentStyle()
	{
		return this.replaceCurrentStyle;
	}

	/**
	 * Sets the inherit flag and the data set in one call. It leaves bindedDataSetChanged
	 * untouched, so callers set that flag separately with setBinedDataSetChanged.
	 */
	public void setBindedDataSet(boolean inherit, DataSet dataset)
	{
		this.inheritDataSet = inherit;
		this.bindedDataSet = dataset;
	}

	public boolean isInheritDataSet()
	{
		return this.inheritDataSet;
	}

	public DataSet getBindedDataSet()
	{
		return this.bindedDataSet;
	}

	public void setBinedDataSetChanged(boolean changed)
	{
		this.bindedDataSetChanged = changed;
	}

	public boolean isBindedDataSetChanged()
	{
		return this.bindedDataSetChanged;
	}

	public void setTitleObjInfo(DisplayFieldInfo titleObjInfo)
	{
		this.titleObjInfo = titleObjInfo;
	}

	public void setTitleObjInfoUpdated(boolean TitleObjInfoUpdated)
	{
		this.titleObjInfoUpdated = TitleObjInfoUpdated;
	}

	public boolean isTitleObjInfoUpdated()
	{
		return this.titleObjInfoUpdated;
	}

	public DisplayFieldInfo getTitleObjInfo()
	{
		return this.titleObjInfo;
	}
}
