/*
 * Describes a 2D area chart by filling in the hooks of CommonChartType. Only the grouping is
 * type-specific, and it is written in the first pass. grouping is static, so the 3D area chart
 * reuses it. Only AreaSeries are accepted.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.AreaType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * An area chart: standard, stacked (sub type 2) or 100% stacked (sub type 6).
 */
public class AreaChartType extends CommonChartType implements CombineChartType, AreaType
{
	/**
	 * 0 falls to the default branch of grouping, giving "standard".
	 */
	private byte subType = 0;

	public AreaChartType()
	{
		super("areaChart");
	}

	public void setSubType(byte subType)
	{
		this.subType = subType;
	}

	/**
	 * Any sub type other than STACKED or F100STACKED, including unknown ones, yields "standard".
	 */
	static String grouping(byte subType)
	{
		switch (subType)
		{
		case STACKED:
			return "stacked";
		case F100STACKED:
			return "percentStacked";
		default:
			return "standard";
		}
	}

	void write1stSpecificProps(XMLStreamWriter xsw, NoneRelsPart part) throws XlsxDocumentException
	{
		try
		{
			xsw.writeEmptyElement("c", "grouping", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			xsw.writeAttribute("val", grouping(subType));
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	/**
	 * The area chart writes nothing type-specific in the second pass.
	 */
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
		return true;
	}

	public boolean supportsYValueAxis()
	{
		return true;
	}

	public boolean supportsZSeriesAxis()
	{
		return false;
	}

	/**
	 * false, because area charts run their categories along the horizontal axis.
	 */
	public boolean isHorizontal()
	{
		return false;
	}

	public byte getType()
	{
		// 10 sets this type apart from the 3D area chart, which returns 11.
		return 10;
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
		// Other series types are ignored without notice.
		if (series instanceof AreaSeries)
			seriesContainer.add(series);
	}

	public Series1VInfo getSeries(int index)
	{
		// The cast holds because addSeries admits only AreaSeries.
		return (AreaSeries)getSeriesByIndex(index);
	}
}
