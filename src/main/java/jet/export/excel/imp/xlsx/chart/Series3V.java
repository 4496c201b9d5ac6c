/*
 * Adds a third value dimension, bubble sizes, to the x and y data of Series2V. It writes them as
 * c:bubbleSize right after both. A reference and constants exclude each other, as they do for the
 * other dimensions.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.Series3VInfo;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public abstract class Series3V extends Series2V implements Series3VInfo
{
	private double[] bubbleSizes; // xml data (c:bubbleSize), may be null
	private String bubbleSizesRef = null; // c:bubbleSize tag, may be null
	private boolean[] bubbleSizeNulls;

	void writeSeriesData(XMLStreamWriter writer) throws XlsxDocumentException
	{
		super.writeSeriesData(writer);
		// This must follow the x and y values. If neither a reference nor sizes is set, no
		// bubbleSize element is written.
		writeValues(writer, bubbleSizesRef, bubbleSizes, bubbleSizeNulls, "bubbleSize");
	}

	public void set3VValue(double[] values)
	{
		set3VValue(values, null);
	}

	public void set3VValue(double[] values, boolean[] isNull)
	{
		this.bubbleSizes = values;
		this.bubbleSizesRef = null;
		this.bubbleSizeNulls = isNull;
	}

	public double[] get3VValue()
	{
		return bubbleSizes;
	}

	public void set3VValue(String valueRef, int dimIndex)
	{
		this.bubbleSizesRef = valueRef;
		this.bubbleSizes = null;
		this.bubbleSizeNulls = null;
	}
}
