/*
 * A shadow drawn inside the shape, written as innerShdw; it adds no attributes beyond those its
 * base writes.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import javax.xml.stream.XMLStreamWriter;

public class InnerShadow extends Shadow {
	
	public InnerShadow(int angle) {
		super("innerShdw", angle);
	}

	void writeSpecificProps(XMLStreamWriter writer) {
	}
	
}
