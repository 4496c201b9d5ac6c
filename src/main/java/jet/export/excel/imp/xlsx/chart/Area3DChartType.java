/*
 * Describes a 3D area chart by filling in the hooks of Common3DChartType. The sub type picks the
 * grouping through AreaChartType.grouping, which is written in the first pass. An optional gap
 * depth is written in the second pass. Gap depth stays -1, meaning it is not written, unless
 * setGap gets a value from 0 to 500; other values are dropped and only traced. Only AreaSeries are
 * accepted, and a series axis is offered only for the standard grouping.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.Area3DType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * A 3D area chart: standard (with a series axis), stacked or 100% stacked, with its gap depth.
 */
public class Area3DChartType extends Common3DChartType implements Area3DType
{
	/**
	 * 0 matches neither STACKED nor F100STACKED, so by default grouping gives "standard".
	 */
	private byte subType = 0;
	/**
	 * -1 marks the gap depth as unset, so nothing is written for it.
	 */
	private short gapDepth = -1;

	public Area3DChartType()
	{
		super("area3DChart");
	}

	public void setSubType(byte subType)
	{
		this.subType = subType;
	}

	public void setGap(short gap)
	{
		// For example, 150 is stored, while 600 or -5 leaves the previous value in place.
		if (gap >= 0 && gap <= 500)
			gapDepth = gap;
		else if (JRLog.isTrace(6))
			JRLog.trace(6, "Xlsx API: Invalid parameter " + gap + " (Area3DChartType.setGap(short))");
	}

	void write1stSpecificProps(XMLStreamWriter xsw, NoneRelsPart part) throws XlsxDocumentException
	{
		try
		{
			xsw.writeEmptyElement("c", "grouping", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// Uses the same mapping as the 2D area chart, so both write the same grouping value
			// for a given sub type.
			xsw.writeAttribute("val", AreaChartType.grouping(subType));
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	void write2ndSpecificProps(XMLStreamWriter xsw, NoneRelsPart part) throws XlsxDocumentException
	{
		try
		{
			if (gapDepth != -1)
			{
				xsw.writeEmptyElement("c", "gapDepth", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val", String.valueOf(gapDepth));
			}
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	/**
	 * Nothing to reset: subType and gapDepth are kept from one write to the next.
	 */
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

	/**
	 * Only the standard grouping lays the series out along a series axis.
	 */
	public boolean supportsZSeriesAxis()
	{
		// For example, sub type 0 returns true and STACKED returns false; any unrecognised sub
		// type counts as standard.
		return subType != STACKED && subType != F100STACKED;
	}

	public byte getType()
	{
		// 11 sets this type apart from the 2D area chart, which returns 10.
		return 11;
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
		// Any series that is not an AreaSeries is ignored without notice.
		if (series instanceof AreaSeries)
			seriesContainer.add(series);
	}

	public Series1VInfo getSeries(int index)
	{
		// The cast holds because addSeries admits only AreaSeries.
		return (AreaSeries)getSeriesByIndex(index);
	}
}
