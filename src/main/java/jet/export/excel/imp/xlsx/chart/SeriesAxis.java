/*
 * Series axis that passes "serAx" to the base Axis. It adds the axis position and the intervals
 * for label and tick-mark skipping. Both intervals start at 0, which writePosition's sibling
 * writeSpecificProps treats as unset and omits. The setters accept only 1 to 31999. Any other
 * value is traced and ignored, so the previous interval stays.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class SeriesAxis extends Axis implements SeriesAxisInfo
{
	private int labelInterval = 0;
	private int tickMarkInterval = 0;

	public SeriesAxis()
	{
		super("serAx");
	}

	void writePosition(XMLStreamWriter writer) throws XlsxDocumentException
	{
		try
		{
			// <c:axPos> Axis position
			writer.writeEmptyElement("c", "axPos", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// Position 1 writes "r". Every other value, including the default, writes "l".
			if(position == 1)
				writer.writeAttribute("val", "r");
			else
				writer.writeAttribute("val", "l");
		}
		catch(XMLStreamException xse)
		{
			throw new XlsxDocumentException(xse);
		}
	}

	void writeSpecificProps(XMLStreamWriter writer) throws XlsxDocumentException
	{
		try
		{
			// <c:tickLblSkip>
			if(labelInterval > 0)
			{
				writer.writeEmptyElement("c", "tickLblSkip", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				writer.writeAttribute("val", String.valueOf(labelInterval));
			}

			// <c:tickMarkSkip>
			if(tickMarkInterval > 0)
			{
				writer.writeEmptyElement("c", "tickMarkSkip", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				writer.writeAttribute("val", String.valueOf(tickMarkInterval));
			}
		}
		catch(XMLStreamException xse)
		{
			throw new XlsxDocumentException(xse);
		}
	}

	public void setLabelInterval(int labelInterval)
	{
		// For example, 0 or 32000 leaves labelInterval unchanged and only logs at trace level 6.
		if(labelInterval >= 1 && labelInterval <= 31999)
			this.labelInterval = labelInterval;
		else if(JRLog.isTrace(6))
			JRLog.trace(6, "Xlsx API: Invalid parameter " + labelInterval + " (SeriesAxis.setLabelInterval(int))");
	}

	public void setTickMarkInterval(int tickMarkInterval)
	{
		if(tickMarkInterval >= 1 && tickMarkInterval <= 31999)
			this.tickMarkInterval = tickMarkInterval;
		else if(JRLog.isTrace(6))
			JRLog.trace(6, "Xlsx API: Invalid parameter " + tickMarkInterval + " (SeriesAxis.setTickMarkInterval(int))");
	}
}
