package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.Series2VInfo;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * X values are set through setValue and Y values through set2VValue. Each constant setter clears
 * its reference, and the reference setters clear constants and null flags.
 */
public abstract class Series2V extends Series implements Series2VInfo
{
	private double[] xValues; // xVal tag, may be null
	private double[] yValues; // yVal tag, may be null
	private String xValuesRef = null; // xVal f tag, may be null
	private String yValuesRef = null; // yVal f tag, may be null
	private boolean[] xValueNulls; // values flagged here are not written
	private boolean[] yValueNulls; // may be null

	/**
	 * xVal must come before yVal. Flagged points are written with an empty c:v rather than
	 * dropped.
	 */
	void writeSeriesData(XMLStreamWriter writer) throws XlsxDocumentException
	{
		writeValues(writer, xValuesRef, xValues, xValueNulls, "xVal");
		writeValues(writer, yValuesRef, yValues, yValueNulls, "yVal");
	}

	public void setValue(double[] values)
	{
		setValue(values, null);
	}

	public void setValue(double[] values, boolean[] isNull)
	{
		this.xValues = values;
		this.xValuesRef = null;
		this.xValueNulls = isNull;
	}

	/**
	 * dimIndex is not used.
	 */
	public void setValue(String valueRef, int dimIndex)
	{
		this.xValuesRef = valueRef;
		this.xValues = null;
		this.xValueNulls = null;
	}

	public void set2VValue(double[] values)
	{
		set2VValue(values, null);
	}

	public void set2VValue(double[] values, boolean[] isNull)
	{
		this.yValues = values;
		this.yValuesRef = null;
		this.yValueNulls = isNull;
	}

	public double[] get2DValue()
	{
		return yValues;
	}

	public void set2VValue(String valueRef, int dimIndex)
	{
		this.yValuesRef = valueRef;
		this.yValues = null;
		this.yValueNulls = null;
	}

	public double[] getValue()
	{
		return xValues;
	}
}
