/*
 * Common base for the DrawingML fill writers. Each subclass writes its own fill element through
 * write, and the kind of fill is reported by which fill interface the object implements. As a
 * result NoFill, which implements ColorFillInfo, reports true from isColorFill.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.api.FillInfo;
import jet.export.excel.api.GradientInfo;
import jet.export.excel.api.PatternFillInfo;
import jet.export.excel.api.PictureFillInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public abstract class FillStyle implements FillInfo {

	public abstract void write(XMLStreamWriter writer, NoneRelsPart currentPart)
			throws XlsxDocumentException;

	public boolean isColorFill() {
		return this instanceof ColorFillInfo;
	}

	public boolean isGradientFill() {
		return this instanceof GradientInfo;
	}

	public boolean isPatternFill() {
		return this instanceof PatternFillInfo;
	}

	public boolean isPictureFill() {
		return this instanceof PictureFillInfo;
	}

}
