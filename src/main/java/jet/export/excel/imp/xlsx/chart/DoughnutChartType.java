/*
 * Doughnut chart type: a chart of one-value series, with no axes, that accepts only PieSeries. Its
 * first-slice angle and hole size can be set directly or taken from the series. While write()
 * prepares each series in order, the first series that supplies an acceptable value fills each
 * setting that is still unset. write2ndSpecificProps then writes firstSliceAng, if known, and
 * holeSize, which always appears.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.DoughnutType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class DoughnutChartType extends CommonChartType implements DoughnutType
{
    /**
     * -1 means no angle yet; accepted values run from 0 to 360.
     */
    private short firstSliceAngle;
    private short holeSize;
    private boolean holeSizeSet;


    public DoughnutChartType()
    {
        super("doughnutChart");

        this.firstSliceAngle = -1;
        // 50 is written when neither the caller nor any series sets a size from 10 to 90.
        this.holeSize = 50;
        this.holeSizeSet = false;
    }

    void prepareWriting()
    {
        // do nothing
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

    public boolean supportsXCategoryAxis()
    {
        return false;
    }

    public boolean supportsXDateAxis()
    {
        return false;
    }

    public boolean supportsXValueAxis()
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
        return 4;
    }

    public void addSeries(Series1VInfo currentSeries)
    {
        // Other Series1VInfo implementations are dropped without notice.
        if (currentSeries instanceof PieSeries)
        {
            this.seriesContainer.add((PieSeries) currentSeries);
        }
    }

    public Series1VInfo getSeries(int id)
    {
        return (PieSeries) getSeriesByIndex(id);
    }

    private void applyFirstSliceAngle(short angle)
    {
        if (angle >= 0 && angle <= 360)
        {
            // An out-of-range angle is only logged at trace level 6 and the field stays -1, so a
            // later series can still supply one.
            this.firstSliceAngle = angle;
        }
        else if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "Xlsx API: Invalid parameter " + angle + " (DoughnutChartType.setFirstSliceAngle(short))");
        }
    }

    public void setHoleSize(short size)
    {
        if (size >= 10 && size <= 90)
        {
            this.holeSize = size;
            this.holeSizeSet = true;
        }
        else if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "Xlsx API: Invalid parameter " + size + " (DoughnutChartType.setHoleSize(short))");
        }
    }

    protected void prepareSeries(Series series)
    {
        super.prepareSeries(series);
        PieSeries pie = (PieSeries) series;

        // Because the angle stays -1 until one is accepted, the first series with a valid start
        // angle wins; series angles 400 and then 90 give 90.
        if (this.firstSliceAngle == -1 && pie.getStartAngle() != -1)
        {
            applyFirstSliceAngle(pie.getStartAngle());
        }

        // setHoleSize sets holeSizeSet only on success, so series are consulted until one gives 10
        // to 90. A pcDonut of 9 is skipped, and a direct setHoleSize call stops any series value
        // from being used.
        if (!holeSizeSet && pie.getPcDonut() != 9)
        {
            setHoleSize(pie.getPcDonut());
        }
    }

    void write1stSpecificProps(XMLStreamWriter xsw, NoneRelsPart nrp)
        throws XlsxDocumentException
    {
        // do nothing
    }

    void write2ndSpecificProps(XMLStreamWriter xsw, NoneRelsPart nrp)
        throws XlsxDocumentException
    {
        try
        {
            if (firstSliceAngle != -1)
            {
                // Write firstSliceAng
                xsw.writeEmptyElement("c", "firstSliceAng", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                xsw.writeAttribute("val", String.valueOf(this.firstSliceAngle));
            }

            // Write holeSize
            xsw.writeEmptyElement("c", "holeSize", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            xsw.writeAttribute("val", String.valueOf(this.holeSize));
        }
        catch (XMLStreamException xse)
        {
            throw new XlsxDocumentException(xse);
        }
    }
}
