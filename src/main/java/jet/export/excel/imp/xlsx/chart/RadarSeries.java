/*
 * Keeps the series-wide marker in its own field and hands per-point markers to the inherited point
 * properties. Only the series marker is written here, inside write1stSpecificProps.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.api.chart.RadarTypeSeriesInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * A series of a radar chart, with the marker of its points.
 */
public class RadarSeries extends Series1V implements RadarTypeSeriesInfo
{
	private Marker marker;

	/**
	 * A negative point index sets the marker of the whole series.
	 */
	public void setLineMarkInfo(int pointIndex, MarkInfo marker)
	{
		if (pointIndex < 0)
			this.marker = (Marker)marker;
		else
			getDataPointProps(pointIndex).setMarker((Marker)marker);
	}

	void write1stSpecificProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException
	{
		if (marker != null)
			marker.write(writer, part);
	}

	void write2ndSpecificProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException
	{
	}

	void write3rdSpecificProps(XMLStreamWriter writer) throws XlsxDocumentException
	{
	}
}
