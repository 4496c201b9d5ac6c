/*
 * Base for the chart-type elements of an xlsx chart part. write() emits one element, named by the
 * constructor argument, and fills it in a fixed order using hooks that subclasses supply. The
 * order is prepareWriting, then write1stSpecificProps, an optional varyColors, every series in
 * insertion order, the chart-level dLbls group, write2ndSpecificProps, and finally the axId
 * references. Leader-line settings held here are copied onto each series just before that series
 * is written. Subclasses may override prepareSeries to read series values into their own fields
 * before write2ndSpecificProps uses them.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.TypeInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;

public abstract class CommonChartType implements ChartType, TypeInfo
{
    public static final byte BAR_DIR_BAR = 0x01;
    public static final byte BAR_DIR_COL = 0x02;

    /**
     * Raw Vector of Series objects filled by subclasses; its order decides both the output order
     * and the id offset each series gets.
     */
    protected Vector seriesContainer;
    private String elementName;
    protected DataLabelGroupProps chartDataLabelProps;
    protected boolean hasDataLabelProps;
    private int[] axisIds;
	private boolean showLeaderLines = false;
    /**
     * Records that setShowLeaderLine was called, so prepareSeries overrides a series' leader-line
     * setting only when the caller chose one.
     */
    private boolean showLeaderLinesSet = false;
    private LineStyle leaderLinesStyle = null;
    protected boolean hasVaryColorsProp;
    /**
     * Positions the data labels may use; the default single entry 0 lets only the empty position
     * through DataLabelProps.filterPosition.
     */
    protected byte[] supportedDataLabelPos;


    protected CommonChartType(String elementName)
    {
        this.seriesContainer = new Vector();
        this.hasDataLabelProps = true;
        this.hasVaryColorsProp = true;

        this.supportedDataLabelPos = new byte[]
        {
            0
        };

        this.elementName = elementName;
    }

    abstract void prepareWriting();
    abstract void write1stSpecificProps(XMLStreamWriter xsw, NoneRelsPart part) throws XlsxDocumentException;
    abstract void write2ndSpecificProps(XMLStreamWriter xsw, NoneRelsPart part) throws XlsxDocumentException;

    public int getSeriesNum()
    {
        return this.seriesContainer.size();
    }

    public void setShowLeaderLine(boolean showLeaderLine)
    {
		this.showLeaderLines = showLeaderLine;
        this.showLeaderLinesSet = true;
    }

    public void setLeaderLineStyle(jet.export.excel.api.LineStyle lineStyle)
    {
        // The argument must be the xlsx shapeprops LineStyle implementation, otherwise the cast
        // throws ClassCastException.
        this.leaderLinesStyle = (LineStyle) lineStyle;
    }

    public void setAxisIds(int[] axisIds)
    {
        this.axisIds = axisIds;
    }

	public Series getSeriesByIndex(int index)
	{
		// Out-of-range indexes, including negative ones, give null rather than an exception.
		if (index < 0 || index >= this.seriesContainer.size())
        {
			return null;
        }
        else
        {
			return (Series) this.seriesContainer.get(index);
        }

	}

    protected void prepareSeries(Series currentSeries)
    {
        if (this.showLeaderLinesSet)
        {
            currentSeries.setShowLeaderLines(this.showLeaderLines);
            if (this.leaderLinesStyle != null)
            {
                currentSeries.setLeaderLinesStyle(this.leaderLinesStyle);
            }
        }
    }

    public void write(XMLStreamWriter xsw, NoneRelsPart nrp, int chartId)
        throws XlsxDocumentException
    {
        // Runs before any XML is written, so a subclass can settle its state first.
        prepareWriting();
        Series currentSeries;

        try
        {
            xsw.writeStartElement("c", elementName, "http://schemas.openxmlformats.org/drawingml/2006/chart");

            write1stSpecificProps(xsw, nrp);

            // varyColors is written once if any series varies its colors
            if (hasVaryColorsProp)
            {
                // The loop stops at the first series that varies colors, so at most one varyColors
                // element appears; when no series does, the element is left out.
                for (int i = 0; i < seriesContainer.size(); i++)
                {
                    currentSeries = (Series) seriesContainer.get(i);
                    if (currentSeries.isVaryColors())
                    {
                        xsw.writeEmptyElement("c", "varyColors", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                        xsw.writeAttribute("val", "1");
                        break;
                    }
                }
            }

            for (int i = 0; i < seriesContainer.size(); i++)
            {
                currentSeries = (Series) seriesContainer.get(i);
                prepareSeries(currentSeries);
                // Series ids are consecutive from chartId: with chartId 5 and three series they
                // are 5, 6 and 7.
                currentSeries.write(xsw, nrp, chartId + i, supportedDataLabelPos);
            }

            if ((chartDataLabelProps != null) && (hasDataLabelProps))
            {
                // The chart-level group has no per-point entries, so null is passed for them.
                chartDataLabelProps.write(xsw, nrp, null, supportedDataLabelPos);
            }

            // Comes after the series loop, so values that subclasses gather in prepareSeries are
            // available here.
            write2ndSpecificProps(xsw, nrp);

            // write axId
            if (axisIds != null)
            {
                for (int i = 0; i < axisIds.length; i++)
                {
                    xsw.writeEmptyElement("c", "axId", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    xsw.writeAttribute("val", String.valueOf(axisIds[i]));
                }
            }

            xsw.writeEndElement();
        }
        catch (XMLStreamException xse)
        {
            throw new XlsxDocumentException(xse);
        }
    }
}
