/*
 * Describes a radar chart type to the chart API and writes its one type-specific element,
 * c:radarStyle, through write1stSpecificProps; the rest of the c:radarChart element comes from
 * CommonChartType. The supports methods tell the builder that the type needs a category X axis and
 * a value Y axis. The series methods accept and return only RadarSeries.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.RadarType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * A radar chart, with lines and markers or filled areas; the category labels around it may be
 * hidden.
 */
public class RadarChartType extends CommonChartType implements RadarType
{
	private boolean filled = false;
	private boolean showCategoryLabel = true;

	public RadarChartType()
	{
		super("radarChart");
	}

	public void setIsFilled(boolean filled)
	{
		this.filled = filled;
	}

	public boolean getIsFilled()
	{
		return filled;
	}

	public void setIsShowCategoryLabel(boolean visible)
	{
		showCategoryLabel = visible;
	}

	public boolean getIsShowCategoryLabel()
	{
		return showCategoryLabel;
	}

	void write1stSpecificProps(XMLStreamWriter xsw, NoneRelsPart part) throws XlsxDocumentException
	{
		try
		{
			xsw.writeEmptyElement("c", "radarStyle", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// false writes "marker", so an unfilled radar always gets lines with markers and never
			// the plain style.
			xsw.writeAttribute("val", filled ? "filled" : "marker");
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	void write2ndSpecificProps(XMLStreamWriter xsw, NoneRelsPart part)
	{
	}

	void prepareWriting()
	{
	}

	public boolean supportsXCategoryAxis()
	{
		return true;
	}

	public boolean supportsXValueAxis()
	{
		return false;
	}

	public boolean supportsXDateAxis()
	{
		return false;
	}

	public boolean supportsYValueAxis()
	{
		return true;
	}

	public boolean supportsZSeriesAxis()
	{
		return false;
	}

	public byte getType()
	{
		return 12;
	}

	public boolean is1VSeriesChartType()
	{
		return true;
	}

	public boolean is2VSeriesChartType()
	{
		return false;
	}

	public boolean is3VSeriesChartType()
	{
		return false;
	}

	public void addSeries(Series1VInfo series)
	{
		// Series of any other class are dropped without an error, which is why the cast to
		// RadarSeries in getSeries holds for every stored entry.
		if (series instanceof RadarSeries)
			seriesContainer.add(series);
	}

	public Series1VInfo getSeries(int index)
	{
		return (RadarSeries)getSeriesByIndex(index);
	}
}
