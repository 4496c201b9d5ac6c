/*
 * Describes one series trendline by type code, polynomial order, moving-average period and
 * optional line style. write emits it as c:trendline. The constructor seeds type-specific
 * defaults, the setters only accept values of 2 or more, and write omits order and period whenever
 * they are still 1.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;

public class Trendline
{
	/**
	 * Type codes read by write. Any other byte is written as linear.
	 */
	public static final byte TYPE_EXP = 1;
	public static final byte TYPE_LINEAR = 2;
	public static final byte TYPE_LOG = 3;
	public static final byte TYPE_MOVING_AVG = 4;
	public static final byte TYPE_POLY = 5;
	public static final byte TYPE_POWER = 6;

	private byte type;
	private short order = 1;
	private short period = 1;
	private LineStyle lineStyle;

	public Trendline(byte type)
	{
		this.type = type;
		// The default of 1 is the value write treats as absent. Types that need a period or order
		// therefore start at 2, the lowest value the setters accept.
		if (type == TYPE_MOVING_AVG)
			period = 2;
		else if (type == TYPE_POLY)
			order = 2;
	}

	public void setOrder(short order)
	{
		// Values outside 2 to 6 are logged at trace level 6 and ignored. The type is not checked,
		// so a linear trendline given order 3 still writes c:order 3.
		if (order < 2 || order > 6)
		{
            if (JRLog.isTrace(6))
                JRLog.trace(6, "Xlsx API: Invalid parameter " + order + " (Trendline.setOrder(short))");
			return;
		}
		this.order = order;
	}

	public void setPeriod(short period)
	{
		// Values outside 2 to 255 are logged and ignored, keeping the previous period.
		if (period < 2 || period > 255)
		{
            if (JRLog.isTrace(6))
                JRLog.trace(6, "Xlsx API: Invalid parameter " + period + " (Trendline.setPeriod(short))");
			return;
		}
		this.period = period;
	}

	public void setLineStyle(LineStyle lineStyle)
	{
		this.lineStyle = lineStyle;
	}

	void write(XMLStreamWriter xsw, NoneRelsPart relsPart) throws XlsxDocumentException
	{
		try
		{
			xsw.writeStartElement("c", "trendline", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// The chart schema's sequence puts spPr before trendlineType, order and period, so
			// this block must come first.
			if (lineStyle != null)
			{
				xsw.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				lineStyle.write(xsw, relsPart);
				xsw.writeEndElement();
			}
			xsw.writeEmptyElement("c", "trendlineType", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			switch (type)
			{
				case TYPE_EXP:
					xsw.writeAttribute("val", "exp");
					break;
				case TYPE_LINEAR:
					xsw.writeAttribute("val", "linear");
					break;
				case TYPE_LOG:
					xsw.writeAttribute("val", "log");
					break;
				case TYPE_MOVING_AVG:
					xsw.writeAttribute("val", "movingAvg");
					break;
				case TYPE_POLY:
					xsw.writeAttribute("val", "poly");
					break;
				case TYPE_POWER:
					xsw.writeAttribute("val", "power");
					break;
				default:
					xsw.writeAttribute("val", "linear");
			}
			if (order != 1)
			{
				xsw.writeEmptyElement("c", "order", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val", String.valueOf(order));
			}
			if (period != 1)
			{
				xsw.writeEmptyElement("c", "period", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val", String.valueOf(period));
			}
			xsw.writeEndElement();
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e); 
		}
	}
}
