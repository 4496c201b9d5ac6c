/*
 * Describes a DrawingML pattern fill and writes it as an a:pattFill element. The fill is a preset
 * pattern code plus optional foreground and background RGB colours, each with an optional
 * transparency. The public byte constants are the pattern codes that write maps to prst strings.
 * The PatternFillInfo methods accept java.awt.Color and percentage values and forward them to the
 * int-based setters. Setters only record state and write reads it all at once, so the order of
 * setter calls does not matter, and a later valid value replaces an earlier one.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import com.mirevo.util.JRLog;

import java.awt.Color;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.PatternFillInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * Extends FillStyle so a shape can emit it through the shared write(writer, part) call; this fill
 * does not use the part argument.
 */
public class PatternFill extends FillStyle implements PatternFillInfo {
	public static final byte PRESET_PATTERN_CROSS = 48;
	public static final byte PRESET_PATTERN_DASHED_DOWNWARD_DIAGONAL = 24;
	public static final byte PRESET_PATTERN_DASHED_HORIZONTAL = 26;
	public static final byte PRESET_PATTERN_DASHED_UPWARD_DIAGONAL = 25;
	public static final byte PRESET_PATTERN_DASHED_VERTICAL = 27;
	public static final byte PRESET_PATTERN_DIAGONAL_BRICK = 32;
	public static final byte PRESET_PATTERN_DIAGONAL_CROSS = 49;
	public static final byte PRESET_PATTERN_DIVOT = 36;
	public static final byte PRESET_PATTERN_DARK_DOWNWARD_DIAGONAL = 14;
	public static final byte PRESET_PATTERN_DARK_HORIZONTAL = 23;
	public static final byte PRESET_PATTERN_DARK_UPWARD_DIAGONAL = 15;
	public static final byte PRESET_PATTERN_DARK_VERTICAL = 22;
	public static final byte PRESET_PATTERN_DOWNWARD_DIAGONAL = 50;
	public static final byte PRESET_PATTERN_DOTTED_DIAMOND = 38;
	public static final byte PRESET_PATTERN_DOTTRF_GRID = 37;
	public static final byte PRESET_PATTERN_HORIZONTAL = 51;
	public static final byte PRESET_PATTERN_HORIZONTAL_BRICK = 33;
	public static final byte PRESET_PATTERN_LARGE_CHECKER_BOARD = 45;
	public static final byte PRESET_PATTERN_LARGE_CONFETTI = 29;
	public static final byte PRESET_PATTERN_LARGE_GRID = 43;
	public static final byte PRESET_PATTERN_LIGHT_DOWNWARD_DIAGONAL = 12;
	public static final byte PRESET_PATTERN_LIGHT_HORIZONTAL = 19;
	public static final byte PRESET_PATTERN_LIGHT_UPWARD_DIAGONAL = 13;
	public static final byte PRESET_PATTERN_LIGHT_VERTICAL = 18;
	public static final byte PRESET_PATTERN_NARROW_HORIZONTAL = 21;
	public static final byte PRESET_PATTERN_NARROW_VERTICAL = 20;
	public static final byte PRESET_PATTERN_OPEN_DIAMOND = 46;
	public static final byte PRESET_PATTERN_PERCENT10 = 1;
	public static final byte PRESET_PATTERN_PERCENT20 = 2;
	public static final byte PRESET_PATTERN_PERCENT25 = 3;
	public static final byte PRESET_PATTERN_PERCENT30 = 4;
	public static final byte PRESET_PATTERN_PERCENT40 = 5;
	public static final byte PRESET_PATTERN_PERCENT5 = 0;
	public static final byte PRESET_PATTERN_PERCENT50 = 6;
	public static final byte PRESET_PATTERN_PERCENT60 = 7;
	public static final byte PRESET_PATTERN_PERCENT70 = 8;
	public static final byte PRESET_PATTERN_PERCENT75 = 9;
	public static final byte PRESET_PATTERN_PERCENT80 = 10;
	public static final byte PRESET_PATTERN_PERCENT90 = 11;
	public static final byte PRESET_PATTERN_PLAID = 35;
	public static final byte PRESET_PATTERN_SHINGLE = 39;
	public static final byte PRESET_PATTERN_SMALL_CHECHER_BOARD = 44;
	public static final byte PRESET_PATTERN_SMALL_CONFETTI = 28;
	public static final byte PRESET_PATTERN_SMALL_GRID = 42;
	public static final byte PRESET_PATTERN_SOLID_DIAMOND = 47;
	public static final byte PRESET_PATTERN_SPHERE = 41;
	public static final byte PRESET_PATTERN_TRELLIS = 40;
	public static final byte PRESET_PATTERN_UPWARD_DIAGONAL = 52;
	public static final byte PRESET_PATTERN_VERTICAL = 53;
	public static final byte PRESET_PATTERN_WAVE = 31;
	public static final byte PRESET_PATTERN_WIDE_DOWNWARD_DIAGONAL = 16;
	public static final byte PRESET_PATTERN_WIDE_UPWARD_DIAGONAL = 17;
	public static final byte PRESET_PATTERN_WEAVE = 34;
	public static final byte PRESET_PATTERN_ZIG_ZAG = 30;
	/**
	 * Integer.MAX_VALUE marks that no pattern was chosen, in which case write leaves out the prst
	 * attribute.
	 */
	private int presetPattern = 2147483647;

	private int backgroundColor;
	/**
	 * The has* flags separate a colour that was never set from a colour of 0, which is itself
	 * written as black.
	 */
	private boolean hasBackgroundColor = false;

	private int foregroundColor;
	private boolean hasForegroundColor = false;

	/**
	 * Percent transparency from 0 to 100, or -1.0 for none; write emits an a:alpha child only when
	 * the value is not -1.
	 */
	private double backgroundTransparency = -1.0D;
	private double foregroundTransparency = -1.0D;

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
		this.hasBackgroundColor = true;
	}

	public void setForegroundColor(int color) {
		this.foregroundColor = color;
		this.hasForegroundColor = true;
	}

	public void setBackgroundTransparency(double value) {
		// Out-of-range values are rejected without an exception: they are only logged at trace
		// level 6, and the previous value stays in place.
		if ((value < 0.0D) || (value > 100.0D)) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "Xlsx API: Invalid parameter " + value
						+ " (PatternFill.setBackgroundTransparency(double))");
			}
		} else
			this.backgroundTransparency = value;
	}

	public void setForegroundTransparency(double value) {
		if ((value < 0.0D) || (value > 100.0D)) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "Xlsx API: Invalid parameter " + value
						+ " (PatternFill.setForegroundTransparency(double))");
			}
		} else
			this.foregroundTransparency = value;
	}

	/**
	 * Takes the int form of the PRESET_PATTERN_* codes with no range check here; write maps any
	 * value outside 0..53 to no prst attribute.
	 */
	public void setPresetPattern(int pattern) {
		this.presetPattern = pattern;
	}

	@Override
	public void write(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException {
		try {
			writer.writeStartElement("a", "pattFill", "http://schemas.openxmlformats.org/drawingml/2006/main");

			// Attributes must go out before any child element, which is why prst is resolved
			// before fgClr and bgClr are opened. Codes 0 to 11 are the percentage patterns pct5 to
			// pct90, and the remaining codes follow the constant table above.
			if (this.presetPattern != 2147483647) {
				switch (this.presetPattern) {
				case 0:
					writer.writeAttribute("prst", "pct5");
					break;
				case 1:
					writer.writeAttribute("prst", "pct10");
					break;
				case 2:
					writer.writeAttribute("prst", "pct20");
					break;
				case 3:
					writer.writeAttribute("prst", "pct25");
					break;
				case 4:
					writer.writeAttribute("prst", "pct30");
					break;
				case 5:
					writer.writeAttribute("prst", "pct40");
					break;
				case 6:
					writer.writeAttribute("prst", "pct50");
					break;
				case 7:
					writer.writeAttribute("prst", "pct60");
					break;
				case 8:
					writer.writeAttribute("prst", "pct70");
					break;
				case 9:
					writer.writeAttribute("prst", "pct75");
					break;
				case 10:
					writer.writeAttribute("prst", "pct80");
					break;
				case 11:
					writer.writeAttribute("prst", "pct90");
					break;
				case 12:
					writer.writeAttribute("prst", "ltDnDiag");
					break;
				case 13:
					writer.writeAttribute("prst", "ltUpDiag");
					break;
				case 14:
					writer.writeAttribute("prst", "dkDnDiag");
					break;
				case 15:
					writer.writeAttribute("prst", "dkUpDiag");
					break;
				case 16:
					writer.writeAttribute("prst", "wdDnDiag");
					break;
				case 17:
					writer.writeAttribute("prst", "wdUpDiag");
					break;
				case 18:
					writer.writeAttribute("prst", "ltVert");
					break;
				case 19:
					writer.writeAttribute("prst", "ltHorz");
					break;
				case 20:
					writer.writeAttribute("prst", "narVert");
					break;
				case 21:
					writer.writeAttribute("prst", "narHorz");
					break;
				case 22:
					writer.writeAttribute("prst", "dkVert");
					break;
				case 23:
					writer.writeAttribute("prst", "dkHorz");
					break;
				case 24:
					writer.writeAttribute("prst", "dashDnDiag");
					break;
				case 25:
					writer.writeAttribute("prst", "dashUpDiag");
					break;
				case 26:
					writer.writeAttribute("prst", "dashHorz");
					break;
				case 27:
					writer.writeAttribute("prst", "dashVert");
					break;
				case 28:
					writer.writeAttribute("prst", "smConfetti");
					break;
				case 29:
					writer.writeAttribute("prst", "lgConfetti");
					break;
				case 30:
					writer.writeAttribute("prst", "zigZag");
					break;
				case 31:
					writer.writeAttribute("prst", "wave");
					break;
				case 32:
					writer.writeAttribute("prst", "diagBrick");
					break;
				case 33:
					writer.writeAttribute("prst", "horzBrick");
					break;
				case 34:
					writer.writeAttribute("prst", "weave");
					break;
				case 35:
					writer.writeAttribute("prst", "plaid");
					break;
				case 36:
					writer.writeAttribute("prst", "divot");
					break;
				case 37:
					writer.writeAttribute("prst", "dotGrid");
					break;
				case 38:
					writer.writeAttribute("prst", "dotDmnd");
					break;
				case 39:
					writer.writeAttribute("prst", "shingle");
					break;
				case 40:
					writer.writeAttribute("prst", "trellis");
					break;
				case 41:
					writer.writeAttribute("prst", "sphere");
					break;
				case 42:
					writer.writeAttribute("prst", "smGrid");
					break;
				case 43:
					writer.writeAttribute("prst", "lgGrid");
					break;
				case 44:
					writer.writeAttribute("prst", "smCheck");
					break;
				case 45:
					writer.writeAttribute("prst", "lgCheck");
					break;
				case 46:
					writer.writeAttribute("prst", "openDmnd");
					break;
				case 47:
					writer.writeAttribute("prst", "solidDmnd");
					break;
				case 48:
					writer.writeAttribute("prst", "cross");
					break;
				case 49:
					writer.writeAttribute("prst", "diagCross");
					break;
				case 50:
					writer.writeAttribute("prst", "dnDiag");
					break;
				case 51:
					writer.writeAttribute("prst", "horz");
					break;
				case 52:
					writer.writeAttribute("prst", "upDiag");
					break;
				case 53:
					writer.writeAttribute("prst", "vert");
				}

			}

			// fgClr is written before bgClr, matching the element order the DrawingML schema gives
			// for pattFill. Each colour is an srgbClr wrapped in its own element.
			if (this.hasForegroundColor) {
				writer.writeStartElement("a", "fgClr", "http://schemas.openxmlformats.org/drawingml/2006/main");

				writer.writeStartElement("a", "srgbClr", "http://schemas.openxmlformats.org/drawingml/2006/main");
				// OR-ing in 0xFF000000 forces eight hex digits, so substring(2) always strips
				// exactly the alpha byte. For 0x00FF00 the steps give ff00ff00, then 00ff00, then
				// 00FF00. Without the OR, a value below 0x100000 would yield fewer than six
				// digits.
				writer.writeAttribute("val", Integer.toHexString(this.foregroundColor | 0xFF000000).substring(2)
						.toUpperCase());

				// The alpha val is opacity in thousandths of a percent. A transparency of 25 gives
				// 100000 - 25000 = 75000, and a transparency of 0 gives the fully opaque 100000.
				if (this.foregroundTransparency != -1.0D) {
					writer.writeEmptyElement("a", "alpha", "http://schemas.openxmlformats.org/drawingml/2006/main");
					writer.writeAttribute("val", String
							.valueOf(100000 - (int) (this.foregroundTransparency * 1000.0D)));
				}

				// Closes srgbClr, and the next call closes fgClr; a:alpha was written as an empty
				// element, so it needs no end call.
				writer.writeEndElement();

				writer.writeEndElement();
			}

			// Uses the same encoding as the foreground branch, but with the background colour and
			// transparency.
			if (this.hasBackgroundColor) {
				writer.writeStartElement("a", "bgClr", "http://schemas.openxmlformats.org/drawingml/2006/main");

				writer.writeStartElement("a", "srgbClr", "http://schemas.openxmlformats.org/drawingml/2006/main");
				writer.writeAttribute("val", Integer.toHexString(this.backgroundColor | 0xFF000000).substring(2)
						.toUpperCase());

				if (this.backgroundTransparency != -1.0D) {
					writer.writeEmptyElement("a", "alpha", "http://schemas.openxmlformats.org/drawingml/2006/main");
					writer.writeAttribute("val", String
							.valueOf(100000 - (int) (this.backgroundTransparency * 1000.0D)));
				}

				writer.writeEndElement();

				writer.writeEndElement();
			}

			// Closes a:pattFill; any XMLStreamException from the writer is rethrown wrapped in
			// XlsxDocumentException.
			writer.writeEndElement();
		} catch (XMLStreamException ex) {
			throw new XlsxDocumentException(ex);
		}
	}

	@Override
	public void setBackColor(Color colour) {
		// Color.getRGB puts the alpha channel in the top byte, but write overwrites that byte, so
		// a Color's own alpha has no effect; use setBackTransparency instead.
		setBackgroundColor(colour.getRGB());
	}

	@Override
	public void setForeColor(Color colour) {
		// As with setBackColor, only the RGB bits of the colour reach the output.
		setForegroundColor(colour.getRGB());
	}

	@Override
	public void setBackTransparency(double percentage) {
		// Goes through the same 0 to 100 range check as setBackgroundTransparency.
		setBackgroundTransparency(percentage);
	}

	@Override
	public void setForeTransparency(double percentage) {
		setForegroundTransparency(percentage);
	}
}
