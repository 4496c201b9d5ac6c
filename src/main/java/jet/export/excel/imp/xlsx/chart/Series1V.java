/*
 * Series with a single value dimension plus categories. It writes c:cat and then c:val into the
 * slot that Series.write gives to writeSeriesData. Categories come in three forms that exclude
 * each other: a cell reference, numbers, or strings. Each setter clears the other two. Values work
 * the same way: a reference clears the constants and their null flags, and constants clear the
 * reference.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public abstract class Series1V extends Series implements Series1VInfo
{
	private String[] stringCategories; // may be null
	private double[] numberCategories; // may be null
	private double[] values;
	private boolean[] valueNulls;
	private String categoriesRef = null; // c:cat c:f tag
	private String valuesRef = null; // c:val c:f tag

	public void setCategories(String[] categories)
	{
		this.stringCategories = categories;
		this.categoriesRef = null;
		this.numberCategories = null;
	}

	public void setCategoriesRef(String categoriesRef, int dimIndex)
	{
		this.categoriesRef = categoriesRef;
		this.stringCategories = null;
		this.numberCategories = null;
	}

	public void setCategories(double[] categories)
	{
		this.numberCategories = categories;
		this.stringCategories = null;
		this.categoriesRef = null;
	}

	/**
	 * Categories are chosen in the order reference, numbers, strings. c:cat is always written.
	 * With nothing set, it holds an empty strLit with ptCount 0.
	 */
	void writeSeriesData(XMLStreamWriter writer) throws XlsxDocumentException
	{
		try
		{
			// Category axis data
			writer.writeStartElement("c", "cat", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			if(categoriesRef != null) // Use cell references
			{
				writer.writeStartElement("c", "strRef", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				writer.writeStartElement("c", "f", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				writer.writeCharacters(categoriesRef);
				writer.writeEndElement(); // </c:f>
				writer.writeEndElement(); // </c:strRef>
			}
			else if(numberCategories != null)
			{
				// Numeric categories are written as a numLit with no null flags, so every point
				// carries its value.
				writeValueArray(writer, numberCategories, null);
			}
			else // Use string constants
			{
				writer.writeStartElement("c", "strLit", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				writer.writeEmptyElement("c", "ptCount", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				if(stringCategories == null)
					writer.writeAttribute("val", "0");
				else
					writer.writeAttribute("val", String.valueOf(stringCategories.length));
				if(stringCategories != null)
				{
					for(int i = 0; i < stringCategories.length; i++)
					{
						// Write each string as a data point (<c:pt>)
						writer.writeStartElement("c", "pt", "http://schemas.openxmlformats.org/drawingml/2006/chart");
						writer.writeAttribute("idx", String.valueOf(i));
						// <c:v>
						writer.writeStartElement("c", "v", "http://schemas.openxmlformats.org/drawingml/2006/chart");
						// A null string still produces a c:pt with an empty c:v, keeping point
						// indexes contiguous.
						if(stringCategories[i] != null)
							writer.writeCharacters(stringCategories[i]);
						writer.writeEndElement(); // </c:v>
						writer.writeEndElement(); // </c:pt>
					}
				}
				writer.writeEndElement(); // </c:strLit>
			}
			writer.writeEndElement(); // </c:cat>

			// Series data
			writeValues(writer, valuesRef, values, valueNulls, "val");
		}
		catch(XMLStreamException xse)
		{
			throw new XlsxDocumentException(xse);
		}
	}

	public void setValue(double[] values)
	{
		setValue(values, null);
	}

	/**
	 * isNull may be null. When it is given, it must be at least as long as values, because
	 * writeValueArray indexes it per value.
	 */
	public void setValue(double[] values, boolean[] isNull)
	{
		this.values = values;
		this.valuesRef = null;
		this.valueNulls = isNull;
	}

	public void setValue(String valueRef, int dimIndex)
	{
		this.valuesRef = valueRef;
		this.values = null;
		this.valueNulls = null;
	}

	public double[] getValue()
	{
		return values;
	}

	public String[] getStringCategories()
	{
		return stringCategories;
	}

	public double[] getNumberCategories()
	{
		return numberCategories;
	}

	/**
	 * True only when the latest category setter was the numeric one, since the other two clear
	 * numberCategories.
	 */
	public boolean isNumberCategory()
	{
		return numberCategories != null;
	}
}
