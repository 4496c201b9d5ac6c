/*
 * Holds a gradient fill's stops, angle or focus rectangle and writes them as a DrawingML gradFill
 * element. Setters check their ranges and log rejected values at trace level 6 instead of
 * throwing, so a bad call leaves the earlier value in place. write always emits at least two
 * stops. It then emits either a linear or a rectangular path shade, depending on the type given at
 * construction.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.GradientInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class GradientFill extends FillStyle implements GradientInfo {

	public static final byte TYPE_LINEAR = 1;
	public static final byte TYPE_RECTANGLE = 2;

	private byte type;

	/**
	 * -1 marks the angle as unset, so no ang attribute is written; setLinearAngle can never store
	 * -1 because it accepts only 0 up to but not including 360.
	 */
	private double linearAngle = -1;
	private boolean hasFillRect = false;
	private double left, right, top, bottom;

	/**
	 * Each entry is an Object[] of {Integer color, Double transparency, Double position}; write
	 * casts the elements in exactly that order.
	 */
	private Vector stops = new Vector(2);

	public GradientFill(byte type) {
		this.type = type;
	}

	public void setLinearAngle(double angle) {
		if (angle < 0 || angle >= 360) {
			if (JRLog.isTrace(6))
				JRLog
						.trace(6, "Xlsx API: Invalid parameter "
								+ angle
								+ " (GradientFill.setLinearAngle(double))");
		}
		else
			linearAngle = angle;
	}

	public void setRectangle(double left, double top, double right,
			double bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		hasFillRect = true;
	}

	/**
	 * Both percentages must be within 0 to 100 inclusive, and a rejected stop is skipped, not
	 * clamped.
	 */
	public void addGradientStop(int color, double transparent, double position) {
		if (transparent < 0 || transparent > 100 || position < 0
				|| position > 100) {
			if (JRLog.isTrace(6))
				JRLog
						.trace(6, "Xlsx API: Invalid parameter "
								+ transparent + ", " + position
								+ " (GradientFill.addGradientStop(int,"
								+ " double, double))");
		} else {
			stops.add(new Object[] { new Integer(color),
					new Double(transparent), new Double(position) });
		}
	}

	public void write(XMLStreamWriter writer, NoneRelsPart currentPart)
			throws XlsxDocumentException {
		try {
			writer.writeStartElement("a", "gradFill",
					"http://schemas.openxmlformats.org/drawingml/2006/main");

			writer.writeStartElement("a", "gsLst",
					"http://schemas.openxmlformats.org/drawingml/2006/main");

			for (int i = 0; i < stops.size(); i++) {
				Object[] item = (Object[]) stops.get(i);
				writeStop(writer, ((Integer) item[0]).intValue(),
						((Double) item[1]).doubleValue(), ((Double) item[2])
								.doubleValue());
			}

			// Padding up to two stops: with none, two fixed stops are written at positions 0 and
			// 100; with one, a fixed stop at position 100 is added after it.
			if (stops.size() == 0) {
				writeStop(writer, 0xffffffff, 0, 0);
				writeStop(writer, 0xff000000, 0, 100);
			} else if (stops.size() == 1) {
				writeStop(writer, 0xff000000, 0, 100);
			}

			writer.writeEndElement();

			// Any type other than TYPE_RECTANGLE falls through to the linear branch, so unknown
			// type bytes produce a linear gradient.
			if (type == TYPE_RECTANGLE) {
				writer.writeStartElement("a", "path",
						"http://schemas.openxmlformats.org/drawingml/2006/main");
				writer.writeAttribute("path", "rect");

				if (hasFillRect) {
					writer.writeEmptyElement("a", "fillToRect",
							"http://schemas.openxmlformats.org/drawingml/2006/main");
					// Rectangle edges are percentages scaled by 1000 and truncated, e.g. left 50
					// becomes l="50000".
					writer.writeAttribute("l", String
							.valueOf((int) (left * 1000)));
					writer.writeAttribute("r", String
							.valueOf((int) (right * 1000)));
					writer.writeAttribute("t", String.valueOf((int) (top * 1000)));
					writer.writeAttribute("b", String.valueOf((int) (bottom * 1000)));
				}

				writer.writeEndElement();
			} else {
				writer.writeEmptyElement("a", "lin",
						"http://schemas.openxmlformats.org/drawingml/2006/main");
				// Degrees are written in 60000ths, e.g. 45 becomes ang="2700000".
				if (linearAngle != -1)
					writer.writeAttribute("ang", String
							.valueOf((int) (linearAngle * 60000)));
			}

			writer.writeEndElement();
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}

	/**
	 * The caller's transparency arrives in the third argument and its position in the fourth; the
	 * position goes into pos and the transparency into alpha.
	 */
	private void writeStop(XMLStreamWriter writer, int rgb, double at,
			double opaque) throws XMLStreamException {
		writer.writeStartElement("a", "gs",
				"http://schemas.openxmlformats.org/drawingml/2006/main");
		// Position percent times 1000, e.g. 40 becomes pos="40000".
		writer.writeAttribute("pos", String.valueOf((int) (opaque * 1000)));

		writer.writeStartElement("a", "srgbClr",
				"http://schemas.openxmlformats.org/drawingml/2006/main");
		// OR-ing in the alpha byte forces toHexString to return exactly eight digits, so dropping
		// two leaves RRGGBB, e.g. 0x00FF8000 becomes "FF8000".
		writer.writeAttribute("val", Integer.toHexString(rgb | 0xff000000)
				.substring(2).toUpperCase());

		writer.writeEmptyElement("a", "alpha",
				"http://schemas.openxmlformats.org/drawingml/2006/main");
		// Alpha is the opacity, 100000 minus transparency times 1000, e.g. 25 percent transparent
		// gives val="75000".
		writer.writeAttribute("val", String.valueOf(100000
				- (int) (at * 1000)));

		writer.writeEndElement(); // srgbClr

		writer.writeEndElement(); // gs
	}

	public void addGradientStop(Color color, double transparent, double position) {
		addGradientStop(color.getRGB(), transparent, position);
	}

}
