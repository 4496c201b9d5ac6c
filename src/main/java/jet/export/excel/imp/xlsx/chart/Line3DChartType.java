/*
 * Describes a three-dimensional line chart for the xlsx writer. It reports which axes it supports,
 * keeps only LineSeries as series, and writes its type-specific chart elements to an
 * XMLStreamWriter, turning stream errors into XlsxDocumentException. Grouping is always written as
 * "standard", and gapDepth is written only once setGap has stored a value.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.Line3DType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class Line3DChartType extends Common3DChartType implements Line3DType {
  public Line3DChartType() {
    super("line3DChart");
  }

  /**
   * -1 means unset, so no gapDepth element is written; setGap only stores values from 0 to 500.
   */
  private short gapDepth = -1;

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
    return true;
  }

  void write1stSpecificProps(XMLStreamWriter chartStreamWriter, NoneRelsPart part) throws XlsxDocumentException {
    try {
      chartStreamWriter.writeEmptyElement("c", "grouping", "http://schemas.openxmlformats.org/drawingml/2006/chart");
      chartStreamWriter.writeAttribute("val", "standard");
    } catch (XMLStreamException e) {
      throw new XlsxDocumentException(e);
    }
  }

  void write2ndSpecificProps(XMLStreamWriter chartStreamWriter, NoneRelsPart part) throws XlsxDocumentException {
    try {
      if (gapDepth != -1) {
        chartStreamWriter.writeEmptyElement("c", "gapDepth", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        chartStreamWriter.writeAttribute("val", String.valueOf(gapDepth));
      }
    } catch (XMLStreamException e) {
      throw new XlsxDocumentException(e);
    }
  }

  public byte getType() {
    return 8;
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
    // Any other series type is dropped silently, without an error or a log entry.
    if (series instanceof LineSeries)
      seriesContainer.add((LineSeries)series);
  }

  public Series1VInfo getSeries(int index) {
    return (LineSeries)getSeriesByIndex(index);
  }

  public void setGap(short gap) {
    // Out-of-range input keeps the previous value, e.g. setGap(600) after setGap(150) still writes
    // val="150"; the rejection is only logged when trace level 6 is enabled.
    if (gap >= 0 && gap <= 500)
      gapDepth = gap;
    else {
      if (JRLog.isTrace(6))
        JRLog.trace(6, "Xlsx API: Invalid parameter " + gap + " (Line3DChartType.setGap(short))");
    }
  }

  void prepareWriting() {
  }

  public boolean supportsXDateAxis() {
    return true;
  }
}
