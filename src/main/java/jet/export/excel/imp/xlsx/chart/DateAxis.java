/*
 * Date variant of Axis, written as a dateAx element. It stores time-unit settings and the settings
 * for where the value axis crosses. writeSpecificProps emits baseTimeUnit, majorUnit,
 * majorTimeUnit, minorUnit and minorTimeUnit in that order, each only when set, and writePosition
 * places the axis at the bottom or the top. The crossing values are only held and returned through
 * getters; this class does not write them.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.DateAxisInfo;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class DateAxis extends Axis implements DateAxisInfo
{
    /**
     * Time unit codes: -1 unset, 0 days, 1 months, 2 years; majorTimeUnit and minorTimeUnit use
     * the same codes.
     */
    private byte baseTimeUnit;
    /**
     * 0 means unset; only values above 0 are written, and minorUnit follows the same rule.
     */
    private double majorUnit;
    private byte majorTimeUnit;
    private double minorUnit;
    private byte minorTimeUnit;
    private double yAxisCrossPosition;
    /**
     * Set flags tell an explicit value from the default, since 0 and false are also valid
     * settings.
     */
    private boolean yAxisCrossPositionSet;
    private boolean yAxisOnTickMark;
    private boolean yAxisCrossMax;
    private boolean yAxisCrossMaxSet;


    DateAxis()
    {
        super("dateAx");

        this.baseTimeUnit = -1;
        this.majorUnit = 0;
        this.majorTimeUnit = -1;
        this.minorUnit = 0;
        this.minorTimeUnit = -1;
        this.yAxisCrossPosition = 0;
        this.yAxisCrossPositionSet = false;
        this.yAxisOnTickMark = false;
        this.yAxisCrossMax = false;
        this.yAxisCrossMaxSet = false;
    }

    public void setBaseUnit(byte iBU)
    {
        this.baseTimeUnit = iBU;
    }

    /**
     * Minimum and maximum are stored by Axis through setMinValue and setMaxValue.
     */
    public void setMinimum(double min)
    {
        setMinValue(min);
    }

    public void setMaximum(double max)
    {
        setMaxValue(max);
    }

    /**
     * value is stored as a double, so setMajor(2, 1) writes majorUnit val 2.0 and majorTimeUnit
     * val months. A value of 0 or below keeps majorUnit out of the output, while a set unit is
     * still written.
     */
    public void setMajor(int value, byte baseUnit)
    {
        this.majorUnit = value;
        this.majorTimeUnit = baseUnit;
    }

    public void setMinor(int value, byte baseUnit)
    {
        this.minorUnit = value;
        this.minorTimeUnit = baseUnit;
    }

    public void setYAxisPos(double pos)
    {
        this.yAxisCrossPosition = pos;
        this.yAxisCrossPositionSet = true;
    }

    public double getYAxisCrossPosition()
    {
        return this.yAxisCrossPosition;
    }

    /**
     * The default position 0 is also a valid crossing, so this flag is the only way to know
     * whether a position was given.
     */
    public boolean getIsYAxisCrossPositionSet()
    {
        return this.yAxisCrossPositionSet;
    }

    /**
     * Unlike the other crossing settings this one has no set flag, so false cannot be told apart
     * from unset.
     */
    public void setIsYAxisOnTickMark(boolean isOnTickMark)
    {
        this.yAxisOnTickMark = isOnTickMark;
    }

    public boolean getIsYAxisOnTickMark()
    {
        return this.yAxisOnTickMark;
    }

    public void setIsYAxisCrossMax(boolean isYCrossMax)
    {
        this.yAxisCrossMax = isYCrossMax;
        this.yAxisCrossMaxSet = true;
    }

    public boolean getIsYAxisCrossMax()
    {
        return this.yAxisCrossMax;
    }

    public boolean getIsYAxisCrossMaxSet()
    {
        return this.yAxisCrossMaxSet;
    }

    /**
     * position comes from Axis; the value 1 writes b and every other value writes t.
     */
    void writePosition(XMLStreamWriter xsw) throws XlsxDocumentException
    {
        try
        {
            xsw.writeEmptyElement("c", "axPos", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            // 1 is the bottom position
            if (position == 1)
            {
                xsw.writeAttribute("val", "b");
            }
            else
            {
                xsw.writeAttribute("val", "t");
            }
        }
        catch (XMLStreamException xse)
        {
            throw new XlsxDocumentException(xse);
        }
    }

    void writeSpecificProps(XMLStreamWriter xsw) throws XlsxDocumentException
    {
        try
        {
            // Write baseTimeUnit
            if (this.baseTimeUnit != -1)
            {
                // The same code mapping is repeated below for majorTimeUnit and minorTimeUnit.
                xsw.writeEmptyElement("c", "baseTimeUnit", "http://schemas.openxmlformats.org/drawingml/2006/chart");

                switch (this.baseTimeUnit)
                {
                    case 0:
                    {
                        xsw.writeAttribute("val", "days");
                        break;
                    }
                    case 1:
                    {
                        xsw.writeAttribute("val", "months");
                        break;
                    }
                    case 2:
                    {
                        xsw.writeAttribute("val", "years");
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
            }

            // Write majorUnit
            if (this.majorUnit > 0)
            {
                xsw.writeEmptyElement("c", "majorUnit", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                xsw.writeAttribute("val", String.valueOf(this.majorUnit));
            }

            // Write majorTimeUnit
            if (this.majorTimeUnit != -1)
            {
                xsw.writeEmptyElement("c", "majorTimeUnit", "http://schemas.openxmlformats.org/drawingml/2006/chart");

                switch (this.majorTimeUnit)
                {
                    case 0:
                    {
                        xsw.writeAttribute("val", "days");
                        break;
                    }
                    case 1:
                    {
                        xsw.writeAttribute("val", "months");
                        break;
                    }
                    case 2:
                    {
                        xsw.writeAttribute("val", "years");
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
            }

            // Write minorUnit
            if (this.minorUnit > 0)
            {
                xsw.writeEmptyElement("c", "minorUnit", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                xsw.writeAttribute("val", String.valueOf(this.minorUnit));
            }

            // Write minorTimeUnit
            if (this.minorTimeUnit != -1)
            {
                xsw.writeEmptyElement("c", "minorTimeUnit", "http://schemas.openxmlformats.org/drawingml/2006/chart");

                switch (this.minorTimeUnit)
                {
                    case 0:
                    {
                        xsw.writeAttribute("val", "days");
                        break;
                    }
                    case 1:
                    {
                        xsw.writeAttribute("val", "months");
                        break;
                    }
                    case 2:
                    {
                        xsw.writeAttribute("val", "years");
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
            }
        }
        catch (XMLStreamException xse)
        {
            throw new XlsxDocumentException(xse);
        }
    }
}
