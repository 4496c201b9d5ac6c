package jet.export.excel.imp.xlsx;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.CellPattern;

/**
 * A cell fill which is a pattern(may be solid color).
 * 
 */
public class CellPatternFill extends CellFillImp implements CellPattern {

	/**
	 * the pattern of the fill
	 */
	short pattern = 32767;

	/**
	 * whether the foreground color is set
	 */
	boolean isFgColorSet = false;

	/**
	 * whether the background color is set
	 */
	boolean isBgColorSet = false;

	/**
	 * the color of the foreground
	 */
	int fgColor = 0xffffffff;

	/**
	 * the color of the background
	 */
	int bgColor = 0xff000000;
	
	/**
	 * <p>Set the pattern of the cell fill.</p>
	 * 
	 * @param pattern
	 *            the pattern to set
	 */
	public void setPattern(short pattern) {
		// The value 32767 is the unset default, and write then emits no patternType attribute.
		// Only 0 to 18 map to a pattern name; any other value also writes no attribute.
		this.pattern = pattern;
	}

	/**
	 * <p>Set the foreground color of the cell.</p>
	 * 
	 * @param fgColor
	 *            the foreground color
	 */
	public void setForegroundColor(int fgColor) {
		// The flag makes write emit fgColor even when the value equals the default.
		this.fgColor = fgColor;
		isFgColorSet = true;
	}

	/**
	 * <p>Set the background color of the cell.</p>
	 * 
	 * @param bgColor
	 *            the background color
	 */
	public void setBackgroundColor(int bgColor) {
		// The flag makes write emit bgColor even when the value equals the default.
		this.bgColor = bgColor;
		isBgColorSet = true;
	}

	/**
	 * Judge whether the other fill is equal to this one.
	 */
	public boolean equals(Object obj) {
		//whether the obj is null or a instance of CellPatternFill
		if (!(obj instanceof CellPatternFill)) {
			return false;
		}

		//the obj to compare
		CellPatternFill fill = (CellPatternFill) obj;

		// The set flags take part in equality, so an explicitly set color differs from the same
		// default that was never set.
		if (fill.pattern != pattern) {
			return false;
		}

		if (fill.isFgColorSet != isFgColorSet) {
			return false;
		}
		if (fill.fgColor != fgColor) {
			return false;
		}
		if (fill.isBgColorSet != isBgColorSet) {
			return false;
		}
		if (fill.bgColor != bgColor) {
			return false;
		}
		return true;
	}

	/**
	 * The hash code of the fill
	 */
	public int hashCode() {
		// Equal fills sum to equal values, which keeps this consistent with equals. Overflow wraps
		// harmlessly.
		return pattern + (isFgColorSet ? 1 : 0) + fgColor
				+ (isBgColorSet ? 1 : 0) + bgColor;
	}

	/**
	 * Write the cell fill to the stAx writer
	 */
	void write(XMLStreamWriter xmlWriter) throws XlsxDocumentException {
		try {
			xmlWriter.writeStartElement("fill");

			xmlWriter.writeStartElement("patternFill");
			// Left unset, patternFill is written with no pattern type.
			if (pattern != 32767) {
				switch (pattern) {
				case 0:
					xmlWriter.writeAttribute("patternType",
							"none");
					break;
				case 1:
					xmlWriter.writeAttribute("patternType",
							"solid");
					break;
				case 2:
					xmlWriter.writeAttribute("patternType",
							"mediumGray");
					break;
				case 3:
					xmlWriter.writeAttribute("patternType",
							"darkGray");
					break;
				case 4:
					xmlWriter.writeAttribute("patternType",
							"lightGray");
					break;
				case 5:
					xmlWriter.writeAttribute("patternType",
							"darkHorizontal");
					break;
				case 6:
					xmlWriter.writeAttribute("patternType",
							"darkVertical");
					break;
				case 7:
					xmlWriter.writeAttribute("patternType",
							"darkDown");
					break;
				case 8:
					xmlWriter.writeAttribute("patternType",
							"darkUp");
					break;
				case 9:
					xmlWriter.writeAttribute("patternType",
							"darkGrid");
					break;
				case 10:
					xmlWriter.writeAttribute("patternType",
							"darkTrellis");
					break;
				case 11:
					xmlWriter.writeAttribute("patternType",
							"lightHorizontal");
					break;
				case 12:
					xmlWriter.writeAttribute("patternType",
							"lightVertical");
					break;
				case 13:
					xmlWriter.writeAttribute("patternType",
							"lightDown");
					break;
				case 14:
					xmlWriter.writeAttribute("patternType",
							"lightUp");
					break;
				case 15:
					xmlWriter.writeAttribute("patternType",
							"lightGrid");
					break;
				case 16:
					xmlWriter.writeAttribute("patternType",
							"lightTrellis");
					break;
				case 17:
					xmlWriter.writeAttribute("patternType",
							"gray125");
					break;
				case 18:
					xmlWriter.writeAttribute("patternType",
							"gray0625");
					break;
				}
			}
			if (isFgColorSet) {
				// StAX applies the following writeAttribute to this empty element. It must come
				// before any other element is started.
				xmlWriter.writeEmptyElement("fgColor");
				// Writes ARGB as hex, e.g. the default 0xffffffff becomes "ffffffff".
				xmlWriter.writeAttribute("rgb", Integer
						.toHexString(fgColor));
			}
			if (isBgColorSet) {
				xmlWriter.writeEmptyElement("bgColor");
				xmlWriter.writeAttribute("rgb", Integer
						.toHexString(bgColor));
			}
			// Closes patternFill; the next call closes fill.
			xmlWriter.writeEndElement();

			xmlWriter.writeEndElement();
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}

}
