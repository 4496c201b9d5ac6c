/*
 * Scatter chart type whose only specific element is c:scatterStyle, chosen from the sub type at
 * write time. The supports methods ask for a value axis on both X and Y. Only ScatterSeries, which
 * carry two value lists, are accepted as series, and getSeries returns them with the matching
 * cast.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.ScatterType;
import jet.export.excel.api.chart.Series2VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * A scatter chart: sub type 1 draws smoothed lines through the points, the others straight lines
 * and markers as the series set them.
 */
public class ScatterChartType extends CommonChartType implements ScatterType
{
	private byte subType = 0;

	public ScatterChartType()
	{
		super("scatterChart");
	}

	public void setSubType(byte subType)
	{
		this.subType = subType;
	}

	public byte getSubType()
	{
		return subType;
	}

	void write1stSpecificProps(XMLStreamWriter xsw, NoneRelsPart part) throws XlsxDocumentException
	{
		try
		{
			xsw.writeEmptyElement("c", "scatterStyle", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// Any sub type other than SMOOTH_LINE, including the default 0, writes "lineMarker".
			xsw.writeAttribute("val", subType == SMOOTH_LINE ? "smoothMarker" : "lineMarker");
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
		// Fills the inherited list of allowed data label positions each time it is called; the
		// radar type leaves that list untouched.
		supportedDataLabelPos = new byte[] { 0, 1, 2, 3, 4, 5 };
	}

	public boolean supportsXCategoryAxis()
	{
		return false;
	}

	public boolean supportsXValueAxis()
	{
		return true;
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
		return 9;
	}

	public boolean is1VSeriesChartType()
	{
		return false;
	}

	public boolean is2VSeriesChartType()
	{
		return true;
	}

	public boolean is3VSeriesChartType()
	{
		return false;
	}

	public void addSeries(Series2VInfo series)
	{
		// Other series classes are ignored without an error, so the cast in getSeries holds for
		// every stored entry.
		if (series instanceof ScatterSeries)
			seriesContainer.add(series);
	}

	public Series2VInfo getSeries(int index)
	{
		return (ScatterSeries)getSeriesByIndex(index);
	}
}
