/*
 * Describes a chart data marker whose symbol, size, fill, border and fill transparency are all
 * optional, and writes them as a c:marker element containing only the values that were set.
 * Setters check ranges and log rejected input at trace level 6 instead of throwing. The color
 * setters wrap java.awt.Color values into SolidFill or NoFill styles. Transparency is not written
 * as its own element; it is pushed into a SolidFill fill at write time.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import java.awt.Color;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.NoFill;
import jet.export.excel.imp.xlsx.shapeprops.SolidFill;

public class Marker implements MarkInfo, Cloneable {
  /**
   * 1 marks an unset size: setSize accepts only 2 to 72, and write omits the size element while
   * the value is still 1.
   */
  private short size = 1;
  private byte symbol = -1;

  private FillStyle fill;
  private LineStyle border;

  private double transparency = -1;

  public void setSize(short size) {
    if (size >= 2 && size <= 72)
      this.size = size;
    else {
      if (JRLog.isTrace(6))
        JRLog.trace(6, "Xlsx API: Invalid parameter " + size + " (Marker.setSize(short))");
    }
  }

  public void setFill(FillStyle fill) {
    this.fill = fill;
  }

  public void setBorder(LineStyle border) {
    this.border = border;
  }

  public void setType(byte type) {
    symbol = type;
  }

  void write(XMLStreamWriter chartStreamWriter, NoneRelsPart part) throws XlsxDocumentException {
    try {
      chartStreamWriter.writeStartElement("c", "marker", "http://schemas.openxmlformats.org/drawingml/2006/chart");

      if (symbol != -1) {
        chartStreamWriter.writeEmptyElement("c", "symbol", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        // Codes 0 to 9 each map to one symbol name, e.g. setType((byte)3) writes val="triangle";
        // any other code except the unset -1 falls back to "circle".
        switch (symbol) {
          case 8:
            chartStreamWriter.writeAttribute("val", "circle");
            break;
          case 4:
            chartStreamWriter.writeAttribute("val", "x");
            break;
          case 2:
            chartStreamWriter.writeAttribute("val", "diamond");
            break;
          case 9:
            chartStreamWriter.writeAttribute("val", "plus");
            break;
          case 1:
            chartStreamWriter.writeAttribute("val", "square");
            break;
          case 5:
            chartStreamWriter.writeAttribute("val", "star");
            break;
          case 3:
            chartStreamWriter.writeAttribute("val", "triangle");
            break;
          case 7:
            chartStreamWriter.writeAttribute("val", "dash");
            break;
          case 6:
            chartStreamWriter.writeAttribute("val", "dot");
            break;
          case 0:
            chartStreamWriter.writeAttribute("val", "none");
            break;
          default:
            chartStreamWriter.writeAttribute("val", "circle");
        }
      }

      if (size != 1) {
        chartStreamWriter.writeEmptyElement("c", "size", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        chartStreamWriter.writeAttribute("val", String.valueOf(size));
      }

      if (fill != null || border != null) {
        chartStreamWriter.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        if (fill != null) {
          // The transparency is set on the fill object itself, so a fill shared with another
          // Marker, for example through clone, carries the same value; fills that are not
          // SolidFill ignore it.
          if (transparency != -1 && (fill instanceof SolidFill))
            ((SolidFill)fill).setTransparency(transparency);
          fill.write(chartStreamWriter, part);
        }
        if (border != null)
          border.write(chartStreamWriter, part);
        chartStreamWriter.writeEndElement();
      }
      chartStreamWriter.writeEndElement();
    } catch (XMLStreamException e) {
      throw new XlsxDocumentException(e);
    }
  }

  public void setBackColor(Color col) {
    // A null color stores a NoFill, which isNotFilled also treats as unfilled.
    if (col == null)
      setFill(new NoFill());
    else
      setFill(new SolidFill(col.getRGB()));
  }

  public void setForeColor(Color col) {
    LineStyle lineStyle = new LineStyle();
    if (col == null)
      lineStyle.setFill(new NoFill());
    else
      lineStyle.setFill(new SolidFill(col.getRGB()));

    setBorder(lineStyle);
  }

  public void setSize(int size) {
    // The cast keeps only the low 16 bits, so 65538 becomes 2 and passes the 2 to 72 check.
    setSize((short)size);
  }

  public void setBackColorTransparency(double transparency) {
    if (transparency < 0 || transparency > 100) {
      if (JRLog.isTrace(6))
        JRLog.trace(6, "Xlsx API: Invalid parameter " + transparency + " (setBackColorTransparency(double))");
    }
    else
      this.transparency = transparency;
  }

  public boolean isNotFilled() {
    return fill == null || fill instanceof NoFill;
  }

  public MarkInfo clone() {
    // Copies every field, but fill and border are shared by reference, not copied.
    Marker clone = new Marker();

    clone.transparency = transparency;
    clone.border = border;
    clone.fill = fill;
    clone.size = size;
    clone.symbol = symbol;

    return clone;
  }
}
