/*
 * A shadow drawn outside the shape, written as outerShdw. It can also carry optional horizontal
 * and vertical scaling.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class OuterShadow extends Shadow {
	
	private double horizontalScaling, verticalScaling;
	/**
	 * These flags, not the scaling values, decide whether sx and sy are written, so an explicit 0
	 * is still output.
	 */
	private boolean hasHorizontalScaling = false, hasVerticalScaling = false;
	
	public OuterShadow(int angle) {
		super("outerShdw", angle);
	}
	
	public void setHorizontalScaling(double value) {
		this.horizontalScaling = value;
		hasHorizontalScaling = true;
	}

	public void setVerticalScaling(double value) {
		this.verticalScaling = value;
		hasVerticalScaling = true;
	}

	/**
	 * Only writes attributes, so it works only while the shadow's start tag is still open; scaling
	 * is multiplied by 1000, e.g. 100 becomes sx="100000".
	 */
	void writeSpecificProps(XMLStreamWriter writer)
			throws XlsxDocumentException {
		try {
			if (hasHorizontalScaling) {
				writer.writeAttribute("sx", String
						.valueOf((int) (horizontalScaling * 1000)));
			}
			if (hasVerticalScaling) {
				writer.writeAttribute("sy", String.valueOf((int) (verticalScaling * 1000)));
			}
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}

}
