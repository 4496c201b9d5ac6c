/*
 * Describes a DrawingML picture fill and writes it as an a:blipFill element that refers to an
 * image part through a relationship id. The constructor fixes the picture part and a mode: 1
 * selects stretch output, and any other value selects tile output. The stretch rectangle, tile
 * flip code and transparency are optional extras that write reads. Writing registers the picture
 * with the owning part's relationships and then releases the reference.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.PictureFillInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.PicturePart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class PictureFill extends FillStyle implements PictureFillInfo {
	public static final byte FLIP_NONE = 1;

	public static final byte FLIP_X = 2;

	public static final byte FLIP_XY = 3;

	public static final byte FLIP_Y = 4;

	private PicturePart picture;

	private byte mode;

	private double left;

	private double top;

	private double right;

	private double bottom;

	private boolean hasStretchRect = false;

	/**
	 * -1 leaves the tile flip attribute out; any other value not among the FLIP_* constants is
	 * written as none.
	 */
	private byte flipMode = -1;

	private double transparency = -1.0D;

	public PictureFill(PicturePart picture, byte mode) {
		this.picture = picture;
		this.mode = mode;
	}

	@Override
	public void setStretchRectangle(double top, double left, double right, double bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.hasStretchRect = true;
	}

	public void setTileFlipMode(byte mode) {
		this.flipMode = mode;
	}

	@Override
	public void write(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException {
		try {
			writer.writeStartElement("a", "blipFill", "http://schemas.openxmlformats.org/drawingml/2006/main");

			writer.writeStartElement("a", "blip", "http://schemas.openxmlformats.org/drawingml/2006/main");
			// The relationship id is obtained from getPictureRelId during this call, so the
			// picture is registered only when the fill is actually written.
			writer.writeAttribute("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships",
					"embed", getPictureRelId(part));

			if (this.transparency != -1.0D) {
				writer.writeEmptyElement("a", "alphaModFix", "http://schemas.openxmlformats.org/drawingml/2006/main");
				// Uses the same opacity encoding as the pattern fill: a transparency of 40 gives
				// amt = 100000 - 40000 = 60000.
				writer.writeAttribute("amt", String.valueOf(100000 - (int) (this.transparency * 1000.0D)));
			}

			writer.writeEndElement();

			if (this.mode == 1) {
				writer.writeStartElement("a", "stretch", "http://schemas.openxmlformats.org/drawingml/2006/main");
				// Without a stretch rectangle, a:stretch is written with no children.
				if (this.hasStretchRect) {
					writer.writeEmptyElement("a", "fillRect", "http://schemas.openxmlformats.org/drawingml/2006/main");

					// Edge insets are scaled by 1000 and truncated to int, so 12.5 becomes 12500.
					writer.writeAttribute("l", String.valueOf((int) (this.left * 1000.0D)));
					writer.writeAttribute("t", String.valueOf((int) (this.top * 1000.0D)));
					writer.writeAttribute("r", String.valueOf((int) (this.right * 1000.0D)));
					writer.writeAttribute("b", String.valueOf((int) (this.bottom * 1000.0D)));
				}

				writer.writeEndElement();
			} else {
				// a:tile is an empty element, so the flip attribute that follows attaches to it
				// directly.
				writer.writeEmptyElement("a", "tile", "http://schemas.openxmlformats.org/drawingml/2006/main");

				if (this.flipMode != -1)
					switch (this.flipMode) {
					case FLIP_NONE:
						writer.writeAttribute("flip", "none");
						break;

					case FLIP_X:
						writer.writeAttribute("flip", "x");
						break;

					case FLIP_XY:
						writer.writeAttribute("flip", "xy");
						break;

					case FLIP_Y:
						writer.writeAttribute("flip", "y");
						break;

					default:
						writer.writeAttribute("flip", "none");
					}
			}
			writer.writeEndElement();
		} catch (XMLStreamException ex) {
			throw new XlsxDocumentException(ex);
		}
	}

	// The picture is registered once; the reference is dropped afterwards.
	private String getPictureRelId(NoneRelsPart part) throws XlsxDocumentException {
		String id = part.getRelsPart(true).addNoneRelsPart(this.picture);
		this.picture = null;
		return id;
	}

	@Override
	public void setTransparency(double value) {
		if ((value < 0.0D) || (value > 100.0D)) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, "Xlsx API: Invalid parameter " + value
						+ " (PictureFill.setTransparency(double))");
		} else
			this.transparency = value;
	}
}
