/*
 * Describes a three-dimensional pie chart that has no axes and accepts only PieSeries. Its gap
 * setting does nothing, and write2ndSpecificProps adds no elements of its own. Stream errors from
 * the first write method are rethrown as XlsxDocumentException.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.Pie3DType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class Pie3DChartType extends Common3DChartType implements Pie3DType {
  public Pie3DChartType() {
    super("pie3DChart");
  }

  private boolean varyColors = false;
  private boolean writeVaryColors = false;

  public boolean supportsXCategoryAxis() {
    return false;
  }

  public boolean supportsXValueAxis() {
    return false;
  }

  public boolean supportsYValueAxis() {
    return false;
  }

  public boolean supportsZSeriesAxis() {
    return false;
  }

  void write1stSpecificProps(XMLStreamWriter chartStreamWriter, NoneRelsPart part) throws XlsxDocumentException {
    try {
      if (writeVaryColors) {
        chartStreamWriter.writeEmptyElement("c", "varyColors", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        chartStreamWriter.writeAttribute("val", (varyColors ? "1" : "0"));
      }
    } catch (XMLStreamException e) {
      throw new XlsxDocumentException(e);
    }
  }

  void write2ndSpecificProps(XMLStreamWriter chartStreamWriter, NoneRelsPart part) {
  }

  public byte getType() {
    return 2;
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

  public void addSeries(Series1VInfo series) {
    // Series of any other type, such as a LineSeries, are dropped without an error or logging.
    if (series instanceof PieSeries)
      seriesContainer.add((PieSeries)series);
  }

  public Series1VInfo getSeries(int index) {
    // The cast to PieSeries throws ClassCastException if the element stored at that index is of
    // another type.
    return (PieSeries)getSeriesByIndex(index);
  }

  public void setGap(short gap) {
    // gap is ignored for this chart type
  }

  void prepareWriting() {
  }

  public boolean supportsXDateAxis() {
    return false;
  }
}
