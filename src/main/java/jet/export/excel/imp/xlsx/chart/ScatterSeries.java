/*
 * Scatter-chart series that adds a marker, trendlines, error bars and a smooth flag to the x and y
 * values handled by Series2V. Series.write calls the three hooks at fixed points, so these
 * elements land in the series output in that order. The marker goes before the per-point
 * overrides, trendlines and error bars go after the data labels, and c:smooth goes after the x and
 * y data. Smoothing is written only after setSmooth or setIsSmoothed has been called, so a series
 * that was never set leaves the element out.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.api.chart.ScatterTypeSeriesInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class ScatterSeries extends Series2V implements ScatterTypeSeriesInfo
{
	private ErrorBarsProp errorBars;
	private Marker marker;
	private boolean smooth = false;
	/**
	 * Set by setSmooth and never cleared, so write3rdSpecificProps can tell an explicit false from
	 * an untouched default.
	 */
	private boolean smoothSet = false;
	/**
	 * Holds Trendline objects in insertion order, and write2ndSpecificProps emits them in that
	 * order.
	 */
	private Vector trendlines = new Vector(0);

	public void setErrorBars(ErrorBarsProp errorBars)
	{
		this.errorBars = errorBars;
	}

	public void setMarker(Marker marker)
	{
		this.marker = marker;
	}

	public void setSmooth(boolean smooth)
	{
		this.smooth = smooth;
		smoothSet = true;
	}

	public void addTrendline(Trendline trendline)
	{
		trendlines.add(trendline);
	}

	void write1stSpecificProps(XMLStreamWriter writer, NoneRelsPart noneRelsPart) throws XlsxDocumentException
	{
		if(marker != null)
			marker.write(writer, noneRelsPart);
	}

	void write2ndSpecificProps(XMLStreamWriter writer, NoneRelsPart noneRelsPart) throws XlsxDocumentException
	{
		for(int i = 0; i < trendlines.size(); i++)
		{
			Trendline tp = (Trendline)trendlines.get(i);
			tp.write(writer, noneRelsPart);
		}

		// Error bars follow every trendline, so their place in the output depends on this order.
		if(errorBars != null)
			errorBars.write(writer, noneRelsPart);
	}

	void write3rdSpecificProps(XMLStreamWriter writer) throws XlsxDocumentException
	{
		try
		{

			// A series that was never set writes no c:smooth. A call with false writes val="0".
			if(smoothSet)
			{
				writer.writeEmptyElement("c", "smooth", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				writer.writeAttribute("val", smooth ? "1" : "0");
			}
		}
		catch(XMLStreamException xse)
		{
			throw new XlsxDocumentException(xse);
		}
	}

	public void setIsSmoothed(boolean smoothed)
	{
		setSmooth(smoothed);
	}

	public void setLineMarkInfo(int dataPointIndex, MarkInfo markInfo)
	{
		// A negative index sets the marker for the whole series. Any other index sets it on that
		// point's entry, which is created and stored if it is missing. The argument must be a
		// Marker, or the cast throws.
		if(dataPointIndex < 0)
			setMarker((Marker)markInfo);
		else
			getDataPointProps(dataPointIndex).setMarker((Marker)markInfo);
	}

	public boolean getIsSmoothed()
	{
		return smooth;
	}

	public boolean getIsSmoothedSet()
	{
		return smoothSet;
	}
}
