/*
 * Holds one line-chart series and its optional extras: a marker, trendlines, error bars and a
 * smoothing flag. Each extra is written by one of three package-level write methods to the chart
 * XMLStreamWriter. A marker can apply to the whole series or, through setLineMarkInfo, to a single
 * data point.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.LineTypeSeriesInfo;
import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.api.chart.StockTypeSeriesInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class LineSeries extends Series1V implements LineTypeSeriesInfo, StockTypeSeriesInfo {
  private ErrorBarsProp errorBars;
  private Marker marker;

  private boolean smooth = false;
  /**
   * Records that setSmooth was called, so an explicit false still writes smooth val="0", while an
   * untouched series writes no smooth element at all.
   */
  private boolean smoothSet = false;

  private Vector trendlines = new Vector(0);

  public void setErrorBars(ErrorBarsProp errorBars) {
    this.errorBars = errorBars;
  }

  public void setMarker(Marker marker) {
    this.marker = marker;
  }

  Marker getMarker() {
    return marker;
  }

  public void setSmooth(boolean smooth) {
    this.smooth = smooth;
    smoothSet = true;
  }

  public void addTrendline(Trendline trendline) {
    trendlines.add(trendline);
  }

  void write2ndSpecificProps(XMLStreamWriter chartStreamWriter, NoneRelsPart part) throws XlsxDocumentException {
    // Trendlines are written in the order they were added, and all of them come before the error
    // bars.
    for (int i = 0; i < trendlines.size(); i++)
      ((Trendline)trendlines.get(i)).write(chartStreamWriter, part);

    if (errorBars != null)
      errorBars.write(chartStreamWriter, part);
  }

  void write1stSpecificProps(XMLStreamWriter chartStreamWriter, NoneRelsPart part) throws XlsxDocumentException {
    if (marker != null)
      marker.write(chartStreamWriter, part);
  }

  void write3rdSpecificProps(XMLStreamWriter chartStreamWriter) throws XlsxDocumentException {
    try {
      if (smoothSet) {
        chartStreamWriter.writeEmptyElement("c", "smooth", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        chartStreamWriter.writeAttribute("val", (smooth ? "1" : "0"));
      }
    } catch (XMLStreamException e) {
      throw new XlsxDocumentException(e);
    }
  }

  public void setIsSmoothed(boolean smooth) {
    setSmooth(smooth);
  }

  public void setLineMarkInfo(int pointIndex, MarkInfo marker) {
    // a negative index sets the marker of the whole series
    if( pointIndex < 0 ){
      // The cast requires a Marker, so any other MarkInfo implementation throws ClassCastException
      // here and in the per-point branch; a null marker clears the series marker.
      setMarker((Marker)marker);
    }
    else
      getDataPointProps(pointIndex).setMarker((Marker)marker);
  }
}
