/*
 * Describes a pie-of-pie or bar-of-pie chart. It accepts only PieSeries, stores how the series is
 * split, and writes the ofPieType, split and related elements to an XMLStreamWriter. The three
 * splitSeriesBy methods, and the setSplit aliases that call them, each set a split kind and a
 * single split value together, so the last accepted call wins. Rejected input is only logged at
 * trace level 6 and leaves any earlier split in place. The chart has no axes, so every supports
 * method returns false.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.PieComboType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;

public class OfPieChartType extends CommonChartType implements PieComboType {
  public OfPieChartType() {
    super("ofPieChart");
  }

  public void splitSeriesByPosition(int position) {
    // Position 0 is accepted; only negative positions are rejected.
    if (position < 0) {
      if (JRLog.isTrace(6))
        JRLog.trace(6, "Xlsx API: Invalid parameter " + position + " (OfPieChartType.splitSeriesByPosition(int))");

      return;
    }
    splitType = SPLIT_POS;
    splitValue = position;
    hasSplit = true;
  }

  /**
   * No range check is made, so any double, including a negative value, is stored.
   */
  public void splitSeriesByValue(double value) {
    splitType = SPLIT_VAL;
    splitValue = value;
    hasSplit = true;
  }

  public void splitSeriesByPercent(double percent) {
    if (percent < 0 || percent > 100) {
      if (JRLog.isTrace(6))
        JRLog.trace(6, "Xlsx API: Invalid parameter " + percent + " (OfPieChartType.splitSeriesByPercent(double))");

      return;
    }

    splitType = SPLIT_PERCENT;
    splitValue = percent;
    hasSplit = true;
  }

  public void setOfPieType(byte type) {
    ofPieType = type;
  }

  // pies are divided by custom points
  private final static byte SPLIT_CUST = 2;
  // pies are divided by percent
  private final static byte SPLIT_PERCENT = 3;
  // pies are divided by position
  private final static byte SPLIT_POS = 4;
  // pies are divided by split value
  private final static byte SPLIT_VAL = 5;

  /**
   * Holds one of the SPLIT_ constants; -1 means no splitType element is written.
   */
  private byte splitType = -1;
  // custom splits
  private int[] custSplit;
  /**
   * All split kinds share this field, so it holds a position, an absolute value or a percentage
   * depending on splitType.
   */
  private double splitValue;
  /**
   * Set together with splitType by each split method, so splitPos is written only after one of
   * them has succeeded.
   */
  private boolean hasSplit = false;

  // gap width
  private short gapWidth = -1;

  /**
   * Defaults to the "pie" code; write1stSpecificProps writes code 1 as "bar" and every other code
   * as "pie".
   */
  private byte ofPieType = 2;

  // default value, not written
  private short secondPieSize = 4;

  private boolean varyColors = false;
  private boolean writeVaryColors = false;

  private LineStyle serLinesStyle;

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
      chartStreamWriter.writeEmptyElement("c", "ofPieType", "http://schemas.openxmlformats.org/drawingml/2006/chart");
      switch (ofPieType) {
        case 1:
          chartStreamWriter.writeAttribute("val", "bar");
          break;
        case 2:
          chartStreamWriter.writeAttribute("val", "pie");
          break;
        default:
          chartStreamWriter.writeAttribute("val", "pie");
          break;
      }

      if (writeVaryColors) {
        chartStreamWriter.writeEmptyElement("c", "varyColors", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        chartStreamWriter.writeAttribute("val", (varyColors ? "1" : "0"));
      }
    } catch (XMLStreamException e) {
      throw new XlsxDocumentException(e);
    }
  }

  void write2ndSpecificProps(XMLStreamWriter chartStreamWriter, NoneRelsPart part) throws XlsxDocumentException {
    try {
      if (gapWidth != -1) {
        chartStreamWriter.writeEmptyElement("c", "gapWidth", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        chartStreamWriter.writeAttribute("val", String.valueOf(gapWidth));
      }

      if (splitType != -1) {
        // e.g. after splitSeriesByPercent(40) this writes splitType val="percent", followed below
        // by splitPos val="40.0".
        switch (splitType) {
          case (SPLIT_POS):
            chartStreamWriter.writeEmptyElement("c", "splitType", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            chartStreamWriter.writeAttribute("val", "pos");
            break;
          case (SPLIT_CUST):
            chartStreamWriter.writeEmptyElement("c", "splitType", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            chartStreamWriter.writeAttribute("val", "cust");
            break;
          case (SPLIT_PERCENT):
            chartStreamWriter.writeEmptyElement("c", "splitType", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            chartStreamWriter.writeAttribute("val", "percent");
            break;
          case (SPLIT_VAL):
            chartStreamWriter.writeEmptyElement("c", "splitType", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            chartStreamWriter.writeAttribute("val", "val");
            break;
        }
      }

      if (hasSplit) {
        chartStreamWriter.writeEmptyElement("c", "splitPos", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        // The value is printed as a double, so splitSeriesByPosition(3) writes val="3.0" and
        // setSplitPercent(25) writes val="25.0".
        chartStreamWriter.writeAttribute("val", String.valueOf(splitValue));
      }

      if (custSplit != null) {
        chartStreamWriter.writeStartElement("c", "custSplit", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        for (int i = 0; i < custSplit.length; ++i) {
          chartStreamWriter.writeEmptyElement("c", "secondPiePt", "http://schemas.openxmlformats.org/drawingml/2006/chart");
          chartStreamWriter.writeAttribute("val", String.valueOf(custSplit[i]));
        }
        chartStreamWriter.writeEndElement();
      }

      if (secondPieSize != 4) {
        chartStreamWriter.writeEmptyElement("c", "secondPieSize", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        chartStreamWriter.writeAttribute("val", String.valueOf(secondPieSize));
      }

      if (serLinesStyle != null) {
        chartStreamWriter.writeStartElement("c", "serLines", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        chartStreamWriter.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        serLinesStyle.write(chartStreamWriter, part);
        chartStreamWriter.writeEndElement();
        chartStreamWriter.writeEndElement();
      }
    } catch (XMLStreamException e) {
      throw new XlsxDocumentException(e);
    }
  }

  public void setSplitPercent(int percent) {
    // The int widens to double, so 25 behaves like 25.0, and the 0 to 100 check of
    // splitSeriesByPercent still applies.
    splitSeriesByPercent(percent);
  }

  public void setSplitPos(int pos) {
    splitSeriesByPosition(pos);
  }

  public void setSplitValue(double value) {
    splitSeriesByValue(value);
  }


  public byte getType() {
    return 3;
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
    // Series of any other type are dropped silently.
    if (series instanceof PieSeries)
      seriesContainer.add((PieSeries)series);
  }

  public Series1VInfo getSeries(int index) {
    return (PieSeries)getSeriesByIndex(index);
  }

  void prepareWriting() {
    // Assigns the inherited supportedDataLabelPos array a fresh five-element array of codes for
    // this chart type on every call.
    supportedDataLabelPos = new byte[] {
      0, 6, 8,
      9, 5
    };
  }

  public boolean supportsXDateAxis() {
    return false;
  }
}
