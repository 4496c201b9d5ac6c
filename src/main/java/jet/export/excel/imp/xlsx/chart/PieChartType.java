/*
 * Describes a pie chart by filling in the hooks of CommonChartType. prepareWriting resets the
 * first-slice angle and sets the label positions a pie allows. prepareSeries then takes the start
 * angle of the first series whose angle lies from 0 to 360. write2ndSpecificProps writes that
 * angle as firstSliceAng when one was found. Calling prepareWriting after prepareSeries would drop
 * the angle already found. A pie has no axes, so every supports method returns false.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.PieType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * A pie chart. The angle of the first slice comes from the first series that sets one.
 */
public class PieChartType extends CommonChartType implements PieType
{
	/**
	 * -1 means no angle found; firstSliceAng is then left out.
	 */
	private short firstSliceAngle = -1;

	public PieChartType()
	{
		super("pieChart");
	}

	protected void prepareSeries(Series series)
	{
		// The common series preparation runs first, then the pie angle is checked.
		super.prepareSeries(series);
		short angle = ((PieSeries)series).getStartAngle();
		// Only the first valid angle counts. For example, series angles -1, 90 and 45 give 90, and
		// later series cannot change it.
		if (firstSliceAngle == -1 && angle >= 0 && angle <= 360)
			firstSliceAngle = angle;
	}

	void prepareWriting()
	{
		// The reset keeps an angle from an earlier write from leaking into this one.
		firstSliceAngle = -1;
		// labels may sit centred, inside the end, outside the end or at the best fit
		supportedDataLabelPos = new byte[] { 0, 5, 6, 8, 9 };
	}

	void write1stSpecificProps(XMLStreamWriter xsw, NoneRelsPart part)
	{
	}

	void write2ndSpecificProps(XMLStreamWriter xsw, NoneRelsPart part) throws XlsxDocumentException
	{
		try
		{
			// An angle of 0 is still written; only the -1 marker is skipped.
			if (firstSliceAngle != -1)
			{
				xsw.writeEmptyElement("c", "firstSliceAng", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val", String.valueOf(firstSliceAngle));
			}
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	public boolean supportsXCategoryAxis()
	{
		return false;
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
		return false;
	}

	public boolean supportsZSeriesAxis()
	{
		return false;
	}

	public byte getType()
	{
		return 1;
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
		// Series that are not PieSeries are ignored without notice.
		if (series instanceof PieSeries)
			seriesContainer.add(series);
	}

	public Series1VInfo getSeries(int index)
	{
		// The cast holds because addSeries admits only PieSeries.
		return (PieSeries)getSeriesByIndex(index);
	}
}
