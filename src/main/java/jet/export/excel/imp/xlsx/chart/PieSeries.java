/*
 * Holds the pie-specific values of one series. It writes only one of them, the explosion, through
 * write1stSpecificProps; the other two write hooks are empty. Start angle and hole size are kept
 * here with the sentinels -1 and 9, and the chart type reads them back through the package
 * getters. Per-point explosion and per-point percent labels go to the inherited point and label
 * property objects instead of to these fields.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.DoughnutTypeSeriesInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * A series of a pie or doughnut chart: the angle of its first slice, how far its slices are
 * pulled out, the percentage labels and, for a doughnut, the size of the hole. The angle and the
 * hole size are taken over by the chart type.
 */
public class PieSeries extends Series1V implements DoughnutTypeSeriesInfo
{
	/** -1 means no angle set */
	private short startAngle = -1;

	/** the pie explosion of the whole series, -1 for none */
	private int explosion = -1;

	/** the doughnut hole size; 9 stands for no value */
	private short pcDonut = 9;

	public void setStartAngle(int angle)
	{
		// The cast keeps only the low 16 bits, so 70000 becomes 4464 rather than being rejected.
		startAngle = (short)angle;
	}

	short getStartAngle()
	{
		return startAngle;
	}

	public void setPcDonut(short value)
	{
		pcDonut = value;
	}

	short getPcDonut()
	{
		return pcDonut;
	}

	/**
	 * A negative point index pulls out every slice of the series.
	 */
	public void setExplodedPercent(int point, short percent)
	{
		// setExplodedPercent(-1, 25) sets the series explosion to 25, while setExplodedPercent(2,
		// 25) pulls out only the third point.
		if (point < 0)
			explosion = percent;
		else
			getDataPointProps(point).setExplosion(percent);
	}

	/**
	 * A negative point index sets the labels of the whole series.
	 */
	public void setIsShowPercent(int point, boolean show)
	{
		if (point < 0)
		{
			// The series label group is created lazily, so the first series-wide call builds it
			// and later calls reuse it.
			if (seriesDataLabelProps == null)
				seriesDataLabelProps = new DataLabelGroupProps();
			seriesDataLabelProps.setShowPercent(show);
		}
		else
			getDataLabelProps(point).setShowPercent(show);
	}

	void write1stSpecificProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException
	{
		try
		{
			// Zero is written as val="0"; only the -1 default leaves the element out.
			if (explosion >= 0)
			{
				writer.writeEmptyElement("c", "explosion", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				writer.writeAttribute("val", String.valueOf(explosion));
			}
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	void write2ndSpecificProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException
	{
	}

	void write3rdSpecificProps(XMLStreamWriter writer) throws XlsxDocumentException
	{
	}
}
