/*
 * Writes one dLbls element for a chart or a series: per-point label entries first, sorted by key,
 * then the shared properties inherited from DataLabelProps, then the leader-line settings. When
 * neither the shared properties nor the leader-line part writes anything, a delete element with
 * val 1 is written so the labels are switched off.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Arrays;
import java.util.Hashtable;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;

public class DataLabelGroupProps extends DataLabelProps
{
    private boolean showLeaderLines;
    /**
     * Tells an explicit false apart from never set: showLeaderLines is written only after
     * setShowLeaderLines has been called.
     */
    private boolean leaderLinesSet;
    private LineStyle leaderLinesStyle;

    public DataLabelGroupProps()
    {
        super();

        this.showLeaderLines = false;
        this.leaderLinesSet = false;
        this.leaderLinesStyle = null;
    }

    public void setShowLeaderLines( boolean showLeaderLines )
    {
        this.showLeaderLines = showLeaderLines;
        this.leaderLinesSet = true;
    }

    public void setLeaderLinesStyle( LineStyle leaderLinesStyle )
    {
        this.leaderLinesStyle = leaderLinesStyle;
    }

    void write(XMLStreamWriter xsw, NoneRelsPart nrp, Hashtable chartSeriesDataLabelProps,
               byte[] supportedDataLabelPos)
        throws XlsxDocumentException
    {
        boolean writtenOneSubElement = false;
        SingleDataLabelProps singleDataLabelProps;

        try
        {
            xsw.writeStartElement( "c", "dLbls", "http://schemas.openxmlformats.org/drawingml/2006/chart" );

            // First, write the props for the individual data labels
            if ( chartSeriesDataLabelProps != null )
            {
                // Keys must be Integer values, since each is cast to Integer when passed on.
                // Sorting gives an order that does not depend on hash order; for example, keys 3,
                // 0, 1 are written as 0, 1, 3.
                Object[] keys = chartSeriesDataLabelProps.keySet().toArray();
                Arrays.sort( keys );

                for ( Object key: keys )
                {
                    singleDataLabelProps = (SingleDataLabelProps) chartSeriesDataLabelProps.get( key );
                    // Null entries are skipped. Per-point entries do not set writtenOneSubElement,
                    // so on their own they do not prevent the delete element.
                    if (singleDataLabelProps != null)
                    {
                        singleDataLabelProps.write(xsw, nrp, (Integer)key, supportedDataLabelPos);
                    }
                }
            }

            // Next, write the common props
            if (writeCommonProps(xsw, nrp, supportedDataLabelPos))
            {
                writtenOneSubElement = true;
            }

            // showLeaderLines
            if ( this.leaderLinesSet )
            {
                xsw.writeEmptyElement( "c", "showLeaderLines", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
                xsw.writeAttribute( "val", this.showLeaderLines? "1" : "0" );
                writtenOneSubElement = true;

                // leaderLines with its spPr is written only when lines are shown and a style
                // exists; showing them without a style writes just showLeaderLines.
                if ( this.showLeaderLines  && this.leaderLinesStyle != null )
                {
                    // leaderLines
                    xsw.writeStartElement( "c", "leaderLines", "http://schemas.openxmlformats.org/drawingml/2006/chart" );

                    // spPr
                    xsw.writeStartElement( "c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart" );

                    LineStyle mpls = this.leaderLinesStyle;
                    mpls.write( xsw, nrp );
                    xsw.writeEndElement();

                    // end leaderLines
                    xsw.writeEndElement();
                }
            }

            // If nothing has been written, mark the data labels as deleted
            if (!writtenOneSubElement)
            {
                xsw.writeEmptyElement("c", "delete", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                xsw.writeAttribute("val", "1");
            }

            xsw.writeEndElement(); //dLbls
        }
        catch ( XMLStreamException xse )
        {
            throw new XlsxDocumentException(xse);
        }
    }
}
