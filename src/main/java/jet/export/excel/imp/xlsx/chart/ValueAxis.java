/*
 * Value-axis (c:valAx) settings layered on Axis: cross-between mode, major and minor units, and
 * display units. writePosition and writeSpecificProps emit these as XML, skipping any value still
 * at its unset sentinel (-1, or 0 for the units). The category-axis crossing value and the
 * cross-at-maximum flag are only stored here and exposed through getters with matching "Set"
 * flags.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.ValAxisInfo;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class ValueAxis extends Axis implements ValAxisInfo
{
	/**
	 * Codes accepted by writeSpecificProps. -1 means unset, and any other value writes nothing.
	 */
	public final static byte CROSS_BETWEEN_BETWEEN = 1;
	public final static byte CROSS_BETWEEN_MIDPOINT = 2;
	/**
	 * 0 means unset. The setters only store positive values.
	 */
	private double majorUnit = 0;
	private double minorUnit = 0;
	private byte crossBetween = -1;
    private double catAxisCrossPosition = 0.0;
    /**
     * Needed because 0.0 is itself a valid crossing position.
     */
    private boolean catAxisCrossPositionSet = false;
	private boolean isXAxisCrossMax = false;
	/**
	 * Distinguishes an explicit false from never having been set.
	 */
	private boolean isXAxisCrossMaxSet = false;
	/**
	 * -1 means no display units. Codes 1 to 9 select a built-in unit.
	 */
	private byte unit = -1;
	private boolean showUnitLabel = false;

	public ValueAxis()
	{
		super("valAx");
	}
	public void setCrossBetween(byte b)
	{
		// Stored without validation. An unrecognized code produces no crossBetween element.
		crossBetween = b;
	}
	public void setMajorUnit(double d)
	{
		// Zero or negative units are logged at trace level 6 and ignored, leaving the previous
		// value.
		if (d <= 0)
		{
            if (JRLog.isTrace(6))
                JRLog.trace(6, "Xlsx API: Invalid parameter " + d + " (ValueAxis.setMajorUnit(double))");
			return;
		}
		majorUnit = d;
	}
	public void setMinorUnit(double d)
	{
		if (d <= 0)
		{
            if (JRLog.isTrace(6))
                JRLog.trace(6, "Xlsx API: Invalid parameter " + d + " (ValueAxis.setMinorUnit(double))");
			return;
		}
		minorUnit = d;
	}

	void writePosition(XMLStreamWriter xsw) throws XlsxDocumentException
	{
		try
		{
			xsw.writeEmptyElement("c", "axPos", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// position comes from Axis. 1 gives a left axis and any other value gives a right
			// axis.
			if (position == 1)
				xsw.writeAttribute("val", "l");
			else
                xsw.writeAttribute("val", "r");
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e); 
		}
	}

	void writeSpecificProps(XMLStreamWriter xsw) throws XlsxDocumentException
	{
		try
		{
			if (crossBetween != -1)
			{
				switch (crossBetween)
				{
					case CROSS_BETWEEN_BETWEEN:
						xsw.writeEmptyElement("c", "crossBetween", "http://schemas.openxmlformats.org/drawingml/2006/chart");
						xsw.writeAttribute("val", "between");
						break;
					case CROSS_BETWEEN_MIDPOINT:
						xsw.writeEmptyElement("c", "crossBetween", "http://schemas.openxmlformats.org/drawingml/2006/chart");
						xsw.writeAttribute("val", "midCat");
						break;
				}
			}
			// String.valueOf writes the double as-is. For example, 0.5 becomes val="0.5".
			if (majorUnit > 0)
			{
				xsw.writeEmptyElement("c", "majorUnit", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val", String.valueOf(majorUnit));
			}
			if (minorUnit > 0)
			{
				xsw.writeEmptyElement("c", "minorUnit", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val", String.valueOf(minorUnit));
			}
			if (unit != -1)
			{
				xsw.writeStartElement("c", "dispUnits", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeEmptyElement("c", "builtInUnit", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				// Unit codes 1 to 9 map to hundreds through trillions, as in ValAxisInfo.
				switch (unit)
				{
					case 1:
						xsw.writeAttribute("val", "hundreds");
						break;
					case 2:
						xsw.writeAttribute("val", "thousands");
						break;
					case 3:
						xsw.writeAttribute("val", "tenThousands");
						break;
					case 4:
						xsw.writeAttribute("val", "hundredThousands");
						break;
					case 5:
						xsw.writeAttribute("val", "millions");
						break;
					case 6:
						xsw.writeAttribute("val", "tenMillions");
						break;
					case 7:
						xsw.writeAttribute("val", "hundredMillions");
						break;
					case 8:
						xsw.writeAttribute("val", "billions");
						break;
					case 9:
						xsw.writeAttribute("val", "trillions");
						break;
				}
				// An empty dispUnitsLbl asks for the unit label with default formatting.
				if (showUnitLabel)
					xsw.writeEmptyElement("c", "dispUnitsLbl", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeEndElement();
			}
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e); 
		}
	}

	public void setCatAxisCrossPosition(double dCatAxisCrossPosition)
	{
		this.catAxisCrossPosition = dCatAxisCrossPosition;
		catAxisCrossPositionSet = true;
	}

    public boolean getCatAxisCrossPositionSet()
    {
        return catAxisCrossPositionSet;
    }

    public double getCatAxisCrossPosition()
    {
        return catAxisCrossPosition;
    }

	public void setIsXAxisCrossMax(boolean isXAxisCrossMax)
	{
		this.isXAxisCrossMax = isXAxisCrossMax;
		isXAxisCrossMaxSet = true;
	}

    public boolean getIsXAxisCrossMax()
    {
        return isXAxisCrossMax;
    }

    public boolean getIsXAxisCrossMaxSet()
    {
        return isXAxisCrossMaxSet;
    }

	public void setMajorTickMarkInterval(double interval)
	{
		// Tick mark intervals are aliases for the major and minor units, with the same
		// positive-only check.
		setMajorUnit(interval);
	}

	public void setMinorTickMarkInterval(double interval)
	{
		setMinorUnit(interval);
	}

	public void setUnit(byte unit, boolean showUnit)
	{
		// Not validated here. showUnit only matters when unit is not -1.
		this.unit = unit;
		this.showUnitLabel = showUnit;
	}
}
