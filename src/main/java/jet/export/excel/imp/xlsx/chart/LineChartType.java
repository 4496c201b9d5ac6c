/*
 * Describes a two-dimensional line chart that implements CombineChartType as well as LineType. It
 * reports its supported axes, accepts only LineSeries, and writes its grouping element from the
 * stored subtype, wrapping stream errors in XlsxDocumentException. The subtype given to setSubType
 * alone decides the grouping value. prepareWriting assigns the inherited supportedDataLabelPos
 * array.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.LineType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class LineChartType extends CommonChartType implements CombineChartType, LineType {
  public LineChartType() {
    super("lineChart");
  }

  /**
   * Subtype code read by write1stSpecificProps; the default 0 maps to "standard".
   */
  private byte subType = 0;
  private boolean varyColors = false;
  private boolean writeVaryColors = false;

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

  void write1stSpecificProps(XMLStreamWriter chartStreamWriter, NoneRelsPart part) throws XlsxDocumentException {
    try {
      chartStreamWriter.writeEmptyElement("c", "grouping", "http://schemas.openxmlformats.org/drawingml/2006/chart");
      // Codes map as 0 to "standard", 2 to "stacked" and 6 to "percentStacked". Any other code,
      // such as 5, falls back to "standard", because setSubType stores whatever it is given.
      switch (subType) {
        case 0:
          chartStreamWriter.writeAttribute("val", "standard");
          break;
        case 6:
          chartStreamWriter.writeAttribute("val", "percentStacked");
          break;
        case 2:
          chartStreamWriter.writeAttribute("val", "stacked");
          break;
        default:
          chartStreamWriter.writeAttribute("val", "standard");
          break;
      }

      if (writeVaryColors) {
        chartStreamWriter.writeEmptyElement("c", "varyColors", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        chartStreamWriter.writeAttribute("val", varyColors ? "1" : "0");
      }
    } catch (XMLStreamException e) {
      throw new XlsxDocumentException(e);
    }
  }

  void write2ndSpecificProps(XMLStreamWriter chartStreamWriter, NoneRelsPart part) {
  }

  public void setSubType(byte subType) {
    this.subType = subType;
  }

  public byte getType() {
    return 7;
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

  public boolean isHorizontal() {
    return false;
  }

  public void addSeries(Series1VInfo series) {
    if (series instanceof LineSeries)
      seriesContainer.add((LineSeries)series);
  }

  public Series1VInfo getSeries(int index) {
    return (LineSeries)getSeriesByIndex(index);
  }

  void prepareWriting() {
    // A new six-element array holding codes 0 through 5 is assigned on every call, so repeated
    // calls always leave the field with these same codes.
    supportedDataLabelPos = new byte[] {
      0, 1, 2,
      3, 4, 5
    };
  }

  public boolean supportsXDateAxis() {
    return true;
  }
}
