/*
 * Stock chart type for high-low-close and open-high-low-close charts built only from line series.
 * prepareWriting must run before the second-stage write: it derives stockType from the series
 * count (3 or 4, anything else throws) and fills in default borders and markers for series that
 * lack them. The second-stage write always emits high-low lines, and emits up and down bars only
 * for the four-series variant, each with the optional styles given through the setters. The type
 * reports category and date X axes and a Y value axis, and no series axis. The setters cast API
 * types to the implementation classes, so they expect those implementations.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Hashtable;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.api.chart.StockType;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.NoFill;
import jet.export.excel.imp.xlsx.shapeprops.SolidFill;

public class StockChartType extends CommonChartType implements CombineChartType, StockType {
    private Hashtable attributes = new Hashtable(0);
    private LineStyle upBarsBorder;
    private LineStyle downBarsBorder;
    private FillStyle upBarsFill;
    private FillStyle downBarsFill;
    private LineStyle highLowLines;

    public static final byte TYPE_HIGH_LOW_CLOSE=1;
    public static final byte TYPE_OPEN_HIGH_LOW_CLOSE=2;

    /**
     * Stays 0 until prepareWriting runs; while it is 0, no up/down bars are written.
     */
    private byte stockType;

    public StockChartType(){
        super("stockChart");
        this.hasVaryColorsProp = false;
    }

    public boolean supportsXCategoryAxis() {
        return true;
    }

    public boolean supportsXValueAxis() {
        return false;
    }

    public boolean supportsYValueAxis() {
        return true;
    }

    public boolean supportsZSeriesAxis() {
        return false;
    }

    /**
     * Writes nothing for this chart type.
     */
    void write1stSpecificProps(XMLStreamWriter writer, NoneRelsPart part){
    }

    public boolean isHorizontal() {
        return false;
    }

    /**
     * hiLowLines is written even with no style set, as an element with no shape properties.
     */
    void write2ndSpecificProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException{
        try {
            //write hiLowLines.
            writer.writeStartElement("c", "hiLowLines", "http://schemas.openxmlformats.org/drawingml/2006/chart");

            if(highLowLines!=null){
                writer.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                highLowLines.write(writer, part);
                writer.writeEndElement();
            }

            writer.writeEndElement();

            //write upbars and downbars.
            if(stockType==TYPE_OPEN_HIGH_LOW_CLOSE){
                writer.writeStartElement("c", "upDownBars", "http://schemas.openxmlformats.org/drawingml/2006/chart");

                writer.writeStartElement("c", "upBars", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                if(upBarsFill!=null || upBarsBorder!=null){
                    writer.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    if(upBarsFill!=null)
                        upBarsFill.write(writer, part);
                    if(upBarsBorder!=null)
                        upBarsBorder.write(writer, part);
                    writer.writeEndElement();
                }
                writer.writeEndElement();

                writer.writeStartElement("c", "downBars", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                if(downBarsFill!=null || downBarsBorder!=null){
                    writer.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    if(downBarsFill!=null)
                        downBarsFill.write(writer, part);
                    if(downBarsBorder!=null)
                        downBarsBorder.write(writer, part);
                    writer.writeEndElement();
                }
                writer.writeEndElement();

                writer.writeEndElement();
            }
        } catch (XMLStreamException e) {
            throw new XlsxDocumentException(e);
        }

    }

    public byte getType() {
        return 15;
    }

    public boolean is1VSeriesChartType() {
        return true;
    }

    public boolean is2VSeriesChartType() {
        return false;
    }

    public boolean is3VSeriesChartType() {
        return false;
    }

    /**
     * Series that are not LineSeries are dropped without error.
     */
    public void addSeries(Series1VInfo seriesInfo) {
        if(seriesInfo instanceof LineSeries){
            seriesContainer.add((LineSeries)seriesInfo);
        }
    }

    public Series1VInfo getSeries(int index) {
        return (LineSeries)getSeriesByIndex(index);
    }

    /**
     * Example: four series give open-high-low-close, three give high-low-close, and two throw a
     * RuntimeException before any defaults are applied.
     */
    void prepareWriting() {
        //check series num.
        if(getSeriesNum()==4)
            stockType = TYPE_OPEN_HIGH_LOW_CLOSE;
        else if(getSeriesNum()==3)
            stockType = TYPE_HIGH_LOW_CLOSE;
        else
            throw new RuntimeException("The total series count must be 4 for open-high-low-close stock chart, or 3 for high-low-close stock chart.");

        for (int i = 0; i < seriesContainer.size(); i++) {
            LineSeries series = (LineSeries) seriesContainer.get(i);
            // A missing border becomes a line with no fill. Borders the caller set are left
            // untouched.
            if(series.getBorder()==null){
                LineStyle border = new LineStyle();
                border.setFill(new NoFill());
                series.setBorder(border);
            }
            if(series.getMarker()==null){
                Marker marker = new Marker();
                // Only the third series (index 2) of a high-low-close chart gets marker type 6,
                // size 10, a SolidFill(0) fill and an unfilled border. Every other series without
                // a marker gets marker type 0.
                if(i==2 && stockType==TYPE_HIGH_LOW_CLOSE){
                    marker.setType((byte) 6);
                    marker.setSize((short)10);

                    SolidFill fill = new SolidFill(0);
                    marker.setFill(fill);
                    LineStyle border = new LineStyle();
                    border.setFill(new NoFill());
                    marker.setBorder(border);
                }else{
                    marker.setType((byte) 0);
                }
                series.setMarker(marker);
            }
        }
    }

    public boolean supportsXDateAxis() {
        return true;
    }

    /**
     * Plain setters that cast to the implementation classes; prepareWriting does not read these
     * fields, and only the second-stage write does.
     */
    public void setHighLowLinesSytle(jet.export.excel.api.LineStyle style) {
        highLowLines = (LineStyle)style;
    }

    public void setUpBarsFill(FillInfo fillInfo) {
        upBarsFill = (FillStyle)fillInfo;
    }

    public void setDownBarsFill(FillInfo fillInfo) {
       downBarsFill = (FillStyle)fillInfo;
    }

    public void setUpBarsBorder(jet.export.excel.api.LineStyle border) {
        upBarsBorder = (LineStyle)border;
    }

    public void setDownBarsBorder(jet.export.excel.api.LineStyle border) {
        downBarsBorder = (LineStyle)border;
    }
}
