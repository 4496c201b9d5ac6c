/*
 * Collects what the chart builder hands over (chart types, axes, data table) and what the API sets
 * (position, fill, border, shadow). write then emits the whole c:plotArea element in one pass,
 * delegating each child to its own write method in schema order. It keeps a running series index
 * so that series numbers stay unique across the chart types. The static writeManualLayout turns
 * the stored fractions into a c:manualLayout element.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.ChartPlotAreaInfo;
import jet.export.excel.api.chart.TypeInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;

/**
 * The plot area of a chart: its chart types and axes, an optional data table, its position
 * (fractions of the chart) and its fill, border and shadow.
 */
public class PlotArea implements ChartPlotAreaInfo
{
	/**
	 * Starts as an empty array so write works even when setChartTypes was never called; axes start
	 * empty for the same reason.
	 */
	private ChartType[] chartTypes = new ChartType[0];
	private Axis[] axes = new Axis[0];
	private DataTable dataTable;
	private FillStyle fillStyle;
	private LineStyle border;
	private boolean hasShadow;
	private boolean positionSet;
	private double x, y, width, height;

	void setChartTypes(ChartType[] chartTypes)
	{
		this.chartTypes = chartTypes;
	}

	void setAxes(Axis[] axes)
	{
		this.axes = axes;
	}

	void setDataTable(DataTable dataTable)
	{
		this.dataTable = dataTable;
	}

	public void setPosition(double x, double y, double width, double height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// Only this flag decides whether a manual layout is written, so a position of all zeros
		// still counts as set.
		positionSet = true;
	}

	public void setAreaInfo(FillInfo fillInfo)
	{
		// The cast throws ClassCastException unless the FillInfo is this package's FillStyle, so
		// only fill objects of the same implementation may be passed; setBorderInfo behaves alike
		// with LineStyle.
		fillStyle = (FillStyle)fillInfo;
	}

	public void setBorderInfo(jet.export.excel.api.LineStyle lineStyle)
	{
		border = (LineStyle)lineStyle;
	}

	public void setIsShadow(boolean shadow)
	{
		hasShadow = shadow;
	}

	/**
	 * Schema order: layout, the chart types, the axes, dTable, spPr. The series of all chart
	 * types are numbered on from one type to the next.
	 */
	void write(XMLStreamWriter xsw, NoneRelsPart part) throws XlsxDocumentException
	{
		try
		{
			xsw.writeStartElement("c", "plotArea", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			xsw.writeStartElement("c", "layout", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// Without a position the layout element is written empty, which leaves the placement
			// automatic.
			if (positionSet)
				writeManualLayout(xsw, x, y, width, height);
			xsw.writeEndElement();
			// Example: a first type with three series starts at index 0, and the next type starts
			// at 3, so its series are numbered 3 and up.
			int seriesIndex = 0;
			for (int i = 0; i < chartTypes.length; i++)
			{
				chartTypes[i].write(xsw, part, seriesIndex);
				// Only types that implement TypeInfo advance the counter; a type without it passes
				// the same start index on to the next type.
				if (chartTypes[i] instanceof TypeInfo)
					seriesIndex += ((TypeInfo)chartTypes[i]).getSeriesNum();
			}
			for (int i = 0; i < axes.length; i++)
				axes[i].write(xsw, part);
			if (dataTable != null)
				dataTable.write(xsw, part);
			// spPr is left out entirely when none of fill, border and shadow is set, instead of
			// being written empty.
			if (fillStyle != null || border != null || hasShadow)
			{
				xsw.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				if (fillStyle != null)
					fillStyle.write(xsw, part);
				if (border != null)
					border.write(xsw, part);
				if (hasShadow)
					Shadow.createDefaultShadow().write(xsw, part);
				xsw.writeEndElement();
			}
			xsw.writeEndElement();
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	/**
	 * A manual layout at the given fractions of the chart, positions measured from its edges.
	 */
	static void writeManualLayout(XMLStreamWriter xsw, double x, double y, double width, double height)
		throws XMLStreamException
	{
		xsw.writeStartElement("c", "manualLayout", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		xsw.writeEmptyElement("c", "layoutTarget", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		// The inner target places the plot rectangle itself, without the axis labels. Edge mode
		// makes x and y distances from the chart's left and top edges rather than offsets from an
		// automatic position.
		xsw.writeAttribute("val", "inner");
		xsw.writeEmptyElement("c", "xMode", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		xsw.writeAttribute("val", "edge");
		xsw.writeEmptyElement("c", "yMode", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		xsw.writeAttribute("val", "edge");
		xsw.writeEmptyElement("c", "x", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		// String.valueOf gives Java's double text, so 0.25 is written as "0.25".
		xsw.writeAttribute("val", String.valueOf(x));
		xsw.writeEmptyElement("c", "y", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		xsw.writeAttribute("val", String.valueOf(y));
		xsw.writeEmptyElement("c", "w", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		xsw.writeAttribute("val", String.valueOf(width));
		xsw.writeEmptyElement("c", "h", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		xsw.writeAttribute("val", String.valueOf(height));
		xsw.writeEndElement();
	}
}
