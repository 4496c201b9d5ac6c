/*
 * Collects the settings of one outline and writes them as a DrawingML ln element. Each numeric
 * setting starts at -1, meaning unset and omitted from the output. Attributes go first, then the
 * fill, dash and join child elements, because the stream writer accepts attributes only while the
 * start tag is still open. Out-of-range width and transparency are logged at trace level 6 and
 * ignored.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import com.mirevo.util.JRLog;

import java.awt.Color;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class LineStyle implements jet.export.excel.api.LineStyle {

	public final static byte JOIN_ROUND = 1, JOIN_BEVEL = 2, JOIN_MITER = 3;
	public final static byte CAP_FLAT = 1, CAP_ROUND = 2, CAP_SQUARE = 3;

	private double width = -1;
	/**
	 * The default outline is a solid black fill, so an outline is still drawn when no color or
	 * fill is set.
	 */
	private FillStyle fill = new SolidFill(0xff000000);
	private byte compoundType = -1;
	private byte dashType = -1;
	private byte capType = -1, joinType = -1;
	private double transparency = -1;

	public void setWidth(double width) {
		// Accepts 0 to 1584 points inclusive; anything else keeps the previous width.
		if (width < 0 || width > 1584) {
			if (JRLog.isTrace(6))
				JRLog
						.trace(6, "Xlsx API: Invalid parameter "
								+ width + " (LineStyle.setWidth(double))");
		} else
			this.width = width;
	}

	public void setFill(FillStyle fill) {
		this.fill = fill;
	}

	public void setCompoundType(byte type) {
		this.compoundType = type;
	}

	public void setDashType(byte type) {
		this.dashType = type;
	}

	public void setCapType(byte type) {
		this.capType = type;
	}

	public void setJoinType(byte type) {
		this.joinType = type;
	}

	public void write(XMLStreamWriter writer, NoneRelsPart currentPart)
			throws XlsxDocumentException {
		try {
			writer.writeStartElement("a", "ln",
					"http://schemas.openxmlformats.org/drawingml/2006/main");
			// Points are converted to EMUs at 12700 per point, e.g. 1.5 becomes w="19050".
			if (width != -1) {
				writer.writeAttribute("w", String
						.valueOf((int) (width * 12700)));
			}

			// Codes 1 to 5 select a compound line, and any other stored value falls back to "sng".
			if (compoundType != -1) {
				switch (compoundType) {
				case 1:
					writer.writeAttribute("cmpd", "dbl");
					break;
				case 2:
					writer.writeAttribute("cmpd", "sng");
					break;
				case 3:
					writer.writeAttribute("cmpd", "thickThin");
					break;
				case 4:
					writer.writeAttribute("cmpd", "thinThick");
					break;
				case 5:
					writer.writeAttribute("cmpd", "tri");
					break;
				default:
					writer.writeAttribute("cmpd", "sng");
					break;
				}
			}

			if (capType != -1) {
				switch (capType) {
				case CAP_FLAT:
					writer.writeAttribute("cap", "flat");
					break;
				case CAP_ROUND:
					writer.writeAttribute("cap", "rnd");
					break;
				case CAP_SQUARE:
					writer.writeAttribute("cap", "sq");
					break;
				default:
					writer.writeAttribute("cap", "flat");
					break;
				}
			}

			if (null != fill) {
				// Transparency is pushed onto the fill only when that fill is a SolidFill, and it
				// changes that fill object itself, which getFill returns to callers.
				if (transparency != -1 && fill instanceof SolidFill) {
					((SolidFill) fill).setTransparency(transparency);
				}
				fill.write(writer, currentPart);
			}

			if (dashType != -1) {
				writer.writeEmptyElement("a", "prstDash",
						"http://schemas.openxmlformats.org/drawingml/2006/main");
				// Numeric dash codes map to preset names; any code not listed, including 1 and 3
				// to 5, is written as "dash".
				switch (dashType) {
				case 6:
					writer.writeAttribute("val", "dash");
					break;
				case 8:
					writer.writeAttribute("val", "dashDot");
					break;
				case 2:
					writer.writeAttribute("val", "dot");
					break;
				case 9:
					writer.writeAttribute("val", "lgDashDot");
					break;
				case 10:
					writer.writeAttribute("val", "lgDashDotDot");
					break;
				case 7:
					writer.writeAttribute("val", "lgDash");
					break;
				case 0:
					writer.writeAttribute("val", "solid");
					break;
				default:
					writer.writeAttribute("val", "dash");
					break;
				}
			}

			// Unknown join codes are written as a miter join, the same as JOIN_MITER.
			if (joinType != -1) {
				switch (joinType) {
				case JOIN_BEVEL:
					writer.writeEmptyElement("a", "bevel",
							"http://schemas.openxmlformats.org/drawingml/2006/main");
					break;
				case JOIN_ROUND:
					writer.writeEmptyElement("a", "round",
							"http://schemas.openxmlformats.org/drawingml/2006/main");
					break;
				case JOIN_MITER:
					writer.writeEmptyElement("a", "miter",
							"http://schemas.openxmlformats.org/drawingml/2006/main");
					break;
				default:
					writer.writeEmptyElement("a", "miter",
							"http://schemas.openxmlformats.org/drawingml/2006/main");
					break;
				}
			}

			writer.writeEndElement();
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}

	public void setColor(Color color) {
		// A null color switches the outline to NoFill, so setColor(null) hides the line rather
		// than keeping the old fill.
		if (color != null) {
			setFill(new SolidFill(color.getRGB()));
		} else
			setFill(new NoFill());
	}

	/**
	 * Writes to the same field as setCompoundType, so whichever of the two is called last wins.
	 */
	public void setStyle(int style) {
		this.compoundType = (byte) style;
	}

	public FillStyle getFill() {
		return fill;
	}

	public void setTransparency(double transparency) {
		if (transparency < 0 || transparency > 100) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "Xlsx API: Invalid parameter "
						+ transparency + " (LineStyle.setTransparency(double))");
			}
		} else {
			this.transparency = transparency;
		}
	}

}
