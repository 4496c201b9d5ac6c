/*
 * Base of all chart series. It collects a name, shape styling, and per-point and per-label
 * overrides, and writes them as one c:ser element. Subclasses supply four hooks, which write calls
 * at fixed positions: the 1st after spPr, the 2nd after dLbls, then writeSeriesData, then the 3rd.
 * Point and label overrides live in hashtables keyed by non-negative index and are created on
 * demand. The API setters treat a negative index as the whole series. The name and the name
 * reference exclude each other, because setting one clears the other.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import java.util.Arrays;
import java.util.Hashtable;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.DataLabelInfo;
import jet.export.excel.api.chart.SeriesInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;
import jet.export.excel.imp.xlsx.shapeprops.TextProps;
import jet.export.excel.imp.xlsx.shapeprops.TextRunProps;

public abstract class Series implements SeriesInfo
{
	private String name; // series name, may be null
	private String nameRef; // c:f may be null
	/**
	 * Maps an autoboxed Integer point index to its DataPointProps. Negative indexes are never
	 * stored.
	 */
	private Hashtable seriesDataPoints;
	/**
	 * Maps an Integer label index to its SingleDataLabelProps. write passes this map to the series
	 * label group.
	 */
	private Hashtable dataLabels;
	private LineStyle border;
	private FillStyle fill;
	private Shadow shadow;
	/**
	 * Becomes true once any single point gets its own fill through setAreaInfo. It is never reset,
	 * and is read through isVaryColors.
	 */
	private boolean varyColors;

	protected DataLabelGroupProps seriesDataLabelProps;
	/**
	 * Both flags start true. Subclasses can clear them to keep write from emitting c:dLbls or
	 * c:dPt.
	 */
	protected boolean hasDataLabelProps;
	protected boolean hasDataPointProps;

	public Series()
	{
		seriesDataPoints = new Hashtable(0);
		dataLabels = new Hashtable(0);
		this.hasDataLabelProps = true;
		this.hasDataPointProps = true;
		varyColors = false;
	}

	/**
	 * Clears nameRef, because write lets a non-null reference win over a constant name.
	 */
	public void setName(String name)
	{
		this.name = name;
		nameRef = null;
	}

	public void setNameRef(String nameRef)
	{
		this.nameRef = nameRef;
		name = null;
	}

	public void setFill(FillStyle fill)
	{
		this.fill = fill;
	}

	LineStyle getBorder()
	{
		return this.border;
	}

	public void setBorder(LineStyle border)
	{
		this.border = border;
	}

	public void setShadow(Shadow shadow)
	{
		this.shadow = shadow;
	}

	public void setSeriesDataLabelProps(DataLabelGroupProps seriesDataLabelProps)
	{
		this.seriesDataLabelProps = seriesDataLabelProps;
	}

	/**
	 * A negative index is only traced at level 6 and then ignored, so nothing is stored.
	 */
	public void setSingleDataLabelProps(SingleDataLabelProps propsgroup, int dataLabelIndex)
	{
		if(dataLabelIndex < 0)
		{
			if(JRLog.isTrace(6))
				JRLog.trace(6, "Xlsx API: Invalid parameter " + dataLabelIndex + " (Series.setSingleDataLabelProps(SingleDataLabelProps, int))");

			return;
		}

		dataLabels.put(dataLabelIndex, propsgroup);
	}

	public void setDataPointProps(DataPointProps propsgroup, int dataPointIndex)
	{
		if(dataPointIndex < 0)
		{
			if(JRLog.isTrace(6))
				JRLog.trace(6, "Xlsx API: Invalid parameter " + dataPointIndex + " (Series.setDataPointProps(DataPointProps, int))");

			return;
		}

		seriesDataPoints.put(dataPointIndex, propsgroup);
	}

	/**
	 * ser_idx goes into both c:idx and c:order. strings is handed on unchanged to the data label
	 * group.
	 */
	void write(XMLStreamWriter writer, NoneRelsPart noneRelsPart, int ser_idx, byte[] strings) throws XlsxDocumentException
	{
		try
		{
			// <c:ser>
			writer.writeStartElement("c", "ser", "http://schemas.openxmlformats.org/drawingml/2006/chart");

			// <c:idx> and <c:order>
			writer.writeEmptyElement("c", "idx", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			writer.writeAttribute("val", String.valueOf(ser_idx));
			writer.writeEmptyElement("c", "order", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			writer.writeAttribute("val", String.valueOf(ser_idx));

			// <c:tx> Series name
			writer.writeStartElement("c", "tx", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// The reference wins. With neither a name nor a reference, an empty c:v is still
			// written.
			if(nameRef != null) // Name in a cell
			{
				writer.writeStartElement("c", "strRef", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				writer.writeStartElement("c", "f", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				writer.writeCharacters(nameRef);
				writer.writeEndElement(); // </c:f>
				writer.writeEndElement(); // </c:strRef>
			}
			else // Constant name
			{
				writer.writeStartElement("c", "v", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				if(name != null)
					writer.writeCharacters(name);
				writer.writeEndElement(); // </c:v>
			}
			writer.writeEndElement(); // </c:tx>

			// <c:spPr> Fill style, border style and shadow
			if(fill != null || border != null || shadow != null)
			{
				writer.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				if(fill != null)
					fill.write(writer, noneRelsPart);
				if(border != null)
					border.write(writer, noneRelsPart);
				if(shadow != null)
					shadow.write(writer, noneRelsPart);
				writer.writeEndElement(); // </c:spPr>
			}

			// Series specific elements
			write1stSpecificProps(writer, noneRelsPart);

			// <c:dPt>
			if(hasDataPointProps)
			{
				// Sort data points by index and write them.
				Object[] indexes = seriesDataPoints.keySet().toArray();
				// Hashtable iteration order is unspecified, so the Integer keys are sorted to get
				// ascending indexes. For example, keys {5, 0, 2} are written as points 0, 2, 5.
				Arrays.sort(indexes);
				for(int i = 0; i < indexes.length; i++)
				{
					DataPointProps p = (DataPointProps)seriesDataPoints.get(indexes[i]);
					if(p != null)
						p.write(writer, noneRelsPart, (Integer)indexes[i]);
				}
			}

			// <c:dLbls>
			if(hasDataLabelProps)
			{
				// Single-label overrides are written only through a group. An empty group is
				// created here so they still appear when no series-level label settings exist. The
				// new group stays in the field after write returns.
				if(dataLabels.size() > 0 && seriesDataLabelProps == null)
					seriesDataLabelProps = new DataLabelGroupProps();
				if(seriesDataLabelProps != null)
					seriesDataLabelProps.write(writer, noneRelsPart, dataLabels, strings);
			}

			// Remaining series specific elements
			write2ndSpecificProps(writer, noneRelsPart);

			// Series data (categories and values)
			writeSeriesData(writer);

			// Remaining series specific elements
			write3rdSpecificProps(writer);

			writer.writeEndElement(); //</c:ser>
		}
		catch(XMLStreamException xse)
		{
			throw new XlsxDocumentException(xse);
		}
	}

	abstract void write1stSpecificProps(XMLStreamWriter writer, NoneRelsPart noneRelsPart) throws XlsxDocumentException;

	abstract void write2ndSpecificProps(XMLStreamWriter writer, NoneRelsPart noneRelsPart) throws XlsxDocumentException;

	abstract void writeSeriesData(XMLStreamWriter writer) throws XlsxDocumentException;

	abstract void write3rdSpecificProps(XMLStreamWriter writer) throws XlsxDocumentException;

	/**
	 * A non-null reference takes precedence over constants. When both are null, nothing is
	 * written, not even the valuesTag element.
	 */
	protected void writeValues(XMLStreamWriter writer, String valuesRef, double[] values, boolean[] isNull, String valuesTag) throws XlsxDocumentException
	{
		try
		{
			if(valuesRef != null)
			{
				// Use cell reference
				writer.writeStartElement("c", valuesTag, "http://schemas.openxmlformats.org/drawingml/2006/chart");
				writer.writeStartElement("c", "numRef", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				writer.writeStartElement("c", "f", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				writer.writeCharacters(valuesRef);
				writer.writeEndElement(); // </c:f>
				writer.writeEndElement(); // </c:numRef>
				writer.writeEndElement(); // </c:*>
			}
			else if(values != null)
			{
				// Use constants
				writer.writeStartElement("c", valuesTag, "http://schemas.openxmlformats.org/drawingml/2006/chart");
				writeValueArray(writer, values, isNull);
				writer.writeEndElement(); // </c:*>
			}
		}
		catch(XMLStreamException xse)
		{
			throw new XlsxDocumentException(xse);
		}
	}

	/**
	 * ptCount is values.length. A flagged point still gets a c:pt with an empty c:v, so every
	 * index stays present. For example, values {1.5, 2.0} with isNull {false, true} give idx 0
	 * with "1.5" and idx 1 with an empty v. When isNull is not null, it must be at least as long
	 * as values.
	 */
	protected void writeValueArray(XMLStreamWriter writer, double[] values, boolean[] isNull) throws XlsxDocumentException
	{
		try
		{
			writer.writeStartElement("c", "numLit", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			writer.writeEmptyElement("c", "ptCount", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			writer.writeAttribute("val", String.valueOf(values.length));
			for(int i = 0; i < values.length; i++)
			{
				// <c:pt>
				writer.writeStartElement("c", "pt", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				writer.writeAttribute("idx", String.valueOf(i));
				// <c:v>
				writer.writeStartElement("c", "v", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				if(isNull == null || !isNull[i])
					writer.writeCharacters(String.valueOf(values[i]));
				writer.writeEndElement(); // </c:v>
				writer.writeEndElement(); // </c:pt>
			}
			writer.writeEndElement(); // </c:numLit>
		}
		catch(XMLStreamException xse)
		{
			throw new XlsxDocumentException(xse);
		}
	}

	/**
	 * A per-point fill also turns on varyColors. A series-level fill does not.
	 */
	public void setAreaInfo(int dataPointIndex, FillInfo fillInfo)
	{
		if(dataPointIndex < 0)
			setFill((FillStyle)fillInfo);
		else
		{
			getDataPointProps(dataPointIndex).setFill((FillStyle)fillInfo);

			varyColors = true;
		}
	}

	public void setBorderInfo(int dataPointIndex, jet.export.excel.api.LineStyle borderInfo)
	{
		if(dataPointIndex < 0)
			setBorder((LineStyle)borderInfo);
		else
			getDataPointProps(dataPointIndex).setBorder((LineStyle)borderInfo);
	}

	/**
	 * true installs a fresh default shadow and false removes it, at either series or point level.
	 */
	public void setIsShadow(int dataPointIndex, boolean isShadow)
	{
		if(dataPointIndex < 0)
		{
			if(isShadow)
				setShadow(Shadow.createDefaultShadow());
			else
				setShadow(null);
		}
		else
		{
			DataPointProps dp = getDataPointProps(dataPointIndex);
			if(isShadow)
				dp.setShadow(Shadow.createDefaultShadow());
			else
				dp.setShadow(null);
		}
	}

	/**
	 * Returns the stored entry, or creates and stores a new one, so later calls for the same index
	 * share one object. Callers here reach it only with non-negative indexes.
	 */
	protected DataPointProps getDataPointProps(int dataPointIndex)
	{
		DataPointProps result = (DataPointProps)seriesDataPoints.get(dataPointIndex);
		if(result == null)
		{
			result = new DataPointProps();
			setDataPointProps(result, dataPointIndex);
		}
		return result;
	}

	/**
	 * Same lazy create-and-store as getDataPointProps, but for single labels.
	 */
	protected SingleDataLabelProps getDataLabelProps(int dataLabelIndex)
	{
		SingleDataLabelProps result = (SingleDataLabelProps)dataLabels.get(dataLabelIndex);
		if(result == null)
		{
			result = new SingleDataLabelProps();
			setSingleDataLabelProps(result, dataLabelIndex);
		}
		return result;
	}

	private void applyLabelFormat(DataLabelProps props, DataLabelFormatProps format)
	{
		// Text properties are built when a font is given or the rotation differs from 32767. With
		// only a rotation, an empty TextRunProps carries it.
		if(format.getFontProps() != null || format.getTextRotation() != 32767)
		{
			TextProps text = null;
			if(format.getFontProps() != null)
				text = new TextProps(format.getFontProps());
			else
			{
				TextRunProps textRunProp = new TextRunProps();
				text = new TextProps(textRunProp);
			}
			if(format.getTextRotation() != 32767)
				text.setRotation(format.getTextRotation());
			props.setTextProps(text);

		}

		// Fill and border are copied only when present, so earlier values survive. Position is
		// copied every time.
		if(format.getFill() != null)
			props.setFill(format.getFill());
		if(format.getBorder() != null)
			props.setBorder(format.getBorder());
		props.setPosition(format.getPosition());
	}

	/**
	 * A negative index formats the series-level group, which is created if needed. Other indexes
	 * format that label's own entry.
	 */
	public void setDataLabelInfo(int dataLabelIndex, DataLabelInfo dataLabelInfo)
	{
		if(dataLabelIndex < 0)
		{
			if(seriesDataLabelProps == null)
				seriesDataLabelProps = new DataLabelGroupProps();

			applyLabelFormat(seriesDataLabelProps, (DataLabelFormatProps)dataLabelInfo);
		}
		else
		{
			applyLabelFormat(getDataLabelProps(dataLabelIndex), (DataLabelFormatProps)dataLabelInfo);
		}
	}

	public void setIsShowCat(int dataLabelIndex, boolean isShow)
	{
		if(dataLabelIndex < 0)
		{
			if(seriesDataLabelProps == null)
				seriesDataLabelProps = new DataLabelGroupProps();
			seriesDataLabelProps.setShowCatName(isShow);
		}
		else
			getDataLabelProps(dataLabelIndex).setShowCatName(isShow);
	}

	public void setIsShowSeriesName(int dataLabelIndex, boolean isShow)
	{
		if(dataLabelIndex < 0)
		{
			if(seriesDataLabelProps == null)
				seriesDataLabelProps = new DataLabelGroupProps();
			seriesDataLabelProps.setShowSerName(isShow);
		}
		else
			getDataLabelProps(dataLabelIndex).setShowSerName(isShow);
	}

	public void setIsShowValue(int dataLabelIndex, boolean isShow)
	{
		if(dataLabelIndex < 0)
		{
			if(seriesDataLabelProps == null)
				seriesDataLabelProps = new DataLabelGroupProps();

			seriesDataLabelProps.setShowValue(isShow);
		}
		else
			getDataLabelProps(dataLabelIndex).setShowValue(isShow);
	}

	public void setSeriesNameRef(String seriesNameRef)
	{
		setNameRef(seriesNameRef);
	}

	/**
	 * Leader line settings exist only at series level, so the group is created if needed.
	 */
	public void setShowLeaderLines(boolean isShow)
	{
		if(seriesDataLabelProps == null)
			seriesDataLabelProps = new DataLabelGroupProps();
		seriesDataLabelProps.setShowLeaderLines(isShow);
	}

	public void setLeaderLinesStyle(LineStyle ls)
	{
		if(seriesDataLabelProps == null)
			seriesDataLabelProps = new DataLabelGroupProps();
		seriesDataLabelProps.setLeaderLinesStyle(ls);
	}

	/**
	 * Returns null when the name was given as a cell reference, because setNameRef clears it.
	 */
	public String getSeriesName()
	{
		return name;
	}
	public void setSeriesName(String seriesname)
	{
		setName(seriesname);
	}

	/**
	 * A negative index sets the number format on the series label group. Other indexes set it on
	 * that single label.
	 */
	public void setFormat(int valueIndex, String format)
	{
		if(valueIndex < 0)
		{
			if(seriesDataLabelProps == null)
				seriesDataLabelProps = new DataLabelGroupProps();
			seriesDataLabelProps.setNumFormat(format);
		}
		else
			getDataLabelProps(valueIndex).setNumFormat(format);
	}

	/**
	 * Reports whether any point received its own fill through setAreaInfo.
	 */
	boolean isVaryColors()
	{
		return varyColors;
	}
}
