package jet.export.rtf;
import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Stack;
import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSTableCell;
import jet.datastream.DSTabularCell;
import jet.datastream.JRVisiableResult;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GradientInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.util.Containable;
import jet.util.Propertiable;

class ExportToRtfFlow extends BaseTool
{
        /**Toolkit for AWT font.*/
	private static final  Toolkit	toolkit	= Toolkit.getDefaultToolkit();
	/** Shape types: line, rectangle, round rectangle and others. */
	private static final  int[] shapeTypes = new int[] 
	                                             { 
	                                                 0x14, 0x01, 0x02, 0x03, 
	                                                 0x13, 0xCA, 0x4B, 0x18 // 202, 75
	                                            };
	/** border width property names. */
	public static final String[] NEWBORDERWIDTH = new String[] 
	                                                    { 
	                                                        "border-top-width",
	                                                        "border-left-width",
	                                                        "border-bottom-width",
	                                                        "border-right-width" 
	                                                    };
	/** border color property names.*/
	public static final String[] NEWBORDERCOLOR =	new String[] 
	                                                   { 
	                                                        "border-top-color",
	                                                        "border-left-color",
	                                                        "border-bottom-color",
	                                                        "border-right-color" 
	                                                   };	
	private static final String borderLineNames[] = new String[] 
	                                             { 
	                                                 "TopLine", 
	                                                 "LeftLine", 
	                                                 "BottomLine", 
	                                                 "RightLine" 
	                                             };
	/** Purchase contact message.*/
	public static final String CONTACT = "to purchase contact " + JResource.getMessage("Sale");
	private static final char[] HEX_DIGITS	= new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f', };
	private static final Hashtable fontAliases = new Hashtable();	
	private String					tempFilePath;					// tempFilePath.
	private String charsetName;											// charset name.
	private PrintWriter writer;
	private StringBuffer 		contentBuffer;
	private StringBuffer fontTable;				// all fonts name.
	private StringBuffer colorTable;			// all color.
	private Hashtable colorIndexes;				// colors indexes.
	private Hashtable fontIndexes;				// fonts indexes.
	private int nextFontId;
	private int nextColorId;
	private int nextShapeId;		  			// shape id.
	private int nextShapeZ;
	private int shapeHeaderId;					// shape header id.
	private int endColorIndex;
	private int familyIndex;
	private int fillPatternIndex;
	private int fillPropertyIndex;
	private int floatPropertyIndex;
	private int fontSlot;
	private int positionMode;
	private int fontMetricsFlag;
	private int fontNameFlag;
	private int pageOffset;                     // page offset.
	private int fontSizeValue;
	private int foreColorIndex;
	private int gradientIndex;
	private int marginOffset = 0;
	private int columnOffset = 0;
	private BufferedOutputStream	outputStream;	
	private ImageEngine				imageEngine;
	private Communicator 			communicator;
	private int hGap = 0;							// horiz gap. 
	private static String halTable[][];
	private Stack offsetStack;                      // offset stack.
	/**
	 * Converts from percentage to opacity.
	 * @param percentage percentage.
	 * @return opacity value.
	 */
	protected int toOpacity(int percentage) 
	{
		// Maps a percentage to a 16.16 fixed-point value, so 100 gives 65536 and 50 gives 32768;
		// the cast truncates, so 70 gives 45875.
		return (int) (655.36 * percentage);
	}
	/**
	 * Appending line style to buffer according to the specified style.
	 * If color is <code>null</code>, style or width is 0, appending fLine = 0.
	 * @param buffer object buffer.
	 * @param style line style.
	 * @param width line width.
	 * @param color line color.
	 */
	private void appendLineStyle(StringBuffer buffer, int style, int width, Color color) {
		if (color == null || style == 0 || width == 0) {
			buffer.append("{\\sp{\\sn fLine}{\\sv 0}}");
		} else {
			buffer.append("{\\sp{\\sn lineColor}{\\sv ").append(colorValue(color)).append("}}").append(
					"{\\sp{\\sn fLine}{\\sv 1}}");
		}
		// The dash and style entries and the width are appended even when fLine is 0, so a hidden
		// line still carries them.
		switch (style) {
			case 2 :
				buffer.append("{\\sp{\\sn lineDashing}{\\sv 6}}");
				break;
			case 3 :
				buffer.append("{\\sp{\\sn lineDashing}{\\sv 2}}");
				break;
			case 4 :
				buffer.append("{\\sp{\\sn lineDashing}{\\sv 9}}");
				break;			
			case 5 :
				buffer.append("{\\sp{\\sn lineStyle}{\\sv 1}}");
				break; 
		}
		if (style != 5) {
			buffer.append("{\\sp{\\sn lineWidth}{\\sv ").append(width).append("}}");
		} else {
			// Style 5 doubles the width, so 98 becomes 196; every other style, including 0, writes
			// the width unchanged.
			buffer.append("{\\sp{\\sn lineWidth}{\\sv ").append(width << 1).append("}}");
		}
	}

	/**
	 * Gets shape line string.
	 * @param left left of shape.
	 * @param top top of shape.
	 * @param right right of shape.
	 * @param bottom bottom of shape.
	 * @param color line color.
	 * @param width line width.
	 * @param style line style.
	 * @return buffer Line shape text.
	 */
	private String lineShapeText(int left, int top, int right, int bottom, Color color, int width, int style) {
		// Create buffer.
		StringBuffer buffer = new StringBuffer(128);
		buffer.append("{\\lang1024\\langfe1024\\noproof")
					.append("{\\shp{\\*\\shpinst");
		// Append different information according position mode.
		buffer.append("\\shpfhdr").append(shapeHeaderId);
		// Mode 1 shifts the shape down by pageOffset and anchors it to the page; any other mode
		// shifts it up by marginOffset and anchors it to the margin. The posrelv value below must
		// match this choice.
		if (positionMode == 1) {
			buffer.append("\\shpleft").append(left).append("\\shptop")
			.append(top + pageOffset).append("\\shpright").append(right).append("\\shpbottom")
			.append(bottom + pageOffset);
			buffer.append("\\shpbxmargin\\shpbypage");
		} else {
			buffer.append("\\shpleft").append(left).append("\\shptop")
			.append(top - marginOffset).append("\\shpright").append(right).append("\\shpbottom")
			.append(bottom - marginOffset);
			buffer.append("\\shpbxmargin\\shpbymargin");
		}
		// Each shape consumes one z value and one id, so every shape gets a unique id and later
		// shapes stack above earlier ones.
		buffer.append("\\shpwr3\\shpwrk2\\shpfblwtxt0").append("\\shpz").append(nextShapeZ++).append("\\shplid")
				.append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ")
				.append(shapeTypes[0]).append("}}");
		// Append different information according position mode.
		if (positionMode == 1) {
			buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
		} else {
			buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
		}
		// Append line style.
		appendLineStyle(buffer, style, (int) (Unit.convertUnitToCentimeter(width) * 360000.0), color);
		buffer.append("}}}");
		return buffer.toString();
	}
	
	/**
	 * Writes fill shape.
	 * @param left left of shape.
	 * @param top top of shape.
	 * @param width width of shape.
	 * @param height height of shape.
	 * @param fill fill information.
	 * @param rounded true for a rounded rectangle, false for a plain rectangle.
	 * @throws IOException exception.
	 */
	private void writeFillShape(int left, int top, int width, int height, FillInfo fill, boolean rounded
			) throws IOException {
		// Get new buffer.
		StringBuffer buffer = new StringBuffer(128);
		buffer.append("{\\lang1024\\langfe1024\\noproof")
					.append("{\\shp{\\*\\shpinst");
		// Append different information according position mode.
		buffer.append("\\shpfhdr").append(shapeHeaderId);
		// Right and bottom are inclusive, so top 100 with height 50 gives bottom 149.
		// lineShapeText takes right and bottom as given.
		if (positionMode == 1) {
			buffer.append("\\shpleft").append(left).append("\\shptop")
				.append(top + pageOffset).append("\\shpbottom").append(top + height - 1 + pageOffset)
				.append("\\shpright").append(left + width - 1);
			buffer.append("\\shpbxmargin\\shpbypage");
		} else {
			buffer.append("\\shpleft").append(left).append("\\shptop")
					.append(top - marginOffset).append("\\shpbottom").append(top + height - 1 - marginOffset)
					.append("\\shpright").append(left + width - 1);
			buffer.append("\\shpbxmargin\\shpbymargin");
		}
		buffer.append("\\shpwr3\\shpwrk2\\shpfblwtxt0").append("\\shpz").append(nextShapeZ++).append("\\shplid")
				.append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ");
		if (rounded) {
			buffer.append(shapeTypes[2]).append("}}");
		} else {
			buffer.append(shapeTypes[1]).append("}}");
		}
		// A solid color wins over an image, and an image over a gradient. A null fill, or one with
		// none of the three, leaves only the shape type and position.
		if (fill != null) {
			Color color = fill.getColor();
			ImageInfo image = fill.getImage();
			GradientInfo gradient = fill.getGradient();
			if (color != null) {
				// Only the solid-color fill turns the outline off.
				buffer.append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(color)).append("}}").append(
						"{\\sp{\\sn fLine}{\\sv 0}}").append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
			} else if (image != null) {
				// The image bytes are turned into text with the platform default charset and
				// written as they are.
				buffer.append("{\\sp{\\sn fillType}{\\sv 3}}").append("{\\sp{\\sn fillBlip}{\\sv").append(
						"{\\pict\\picscalex-1\\picscaley-1\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append(
						"\\picw" + image.getImageWidth()).append("\\pich" + image.getImageHeight()).append(
						"\\jpegblip\\bliptag1189660870{\\*\\blipuid 46e8c8c629798837d965a4b36bc28543}").append
						(new String(image.getBytes()))
						.append("}}}").append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
			} else if (gradient != null) {
				Color stopColor = gradient.getEndColor();
				Color startColor = gradient.getStartColor();
				// Both gradient colors share one opacity: transparency 30 gives 70, written as
				// 45875.
				int opacity = 100 - gradient.getTransparency();
				buffer.append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}").append(
						"{\\sp{\\sn fillType}{\\sv 7}}").append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(
						stopColor)).append("}}").append("{\\sp{\\sn fillOpacity}{\\sv ")
						.append(toOpacity(opacity)).append("}}");
				buffer.append("{\\sp{\\sn fillBackColor}{\\sv ").append(colorValue(startColor)).append("}}").append(
						"{\\sp{\\sn fillBackOpacity}{\\sv ").append(toOpacity(opacity)).append("}}");
				buffer.append("{\\sp{\\sn fillAngle}{\\sv -5898240}}").append("{\\sp{\\sn fFilled}{\\sv 1}}")
				.append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
			}
		}
		// Append different information according position mode.
		if (positionMode == 1) {
			buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
		} else {
			buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
		}
		buffer.append("}}}").append("\n");
		writer.write(buffer.toString());
	}



        /**
	 * Write bottom line.
	 * @param vr ReportObjectResult .
	 * @param height height passed on to compute the top position.
	 */
	private void writeBottomLine(JRVisiableResult vr, int height) {
		if (!getBooleanProperty(vr, "ShowBottomLine")) {
			return;
		}

		// Needs a non-empty offset stack; the top offset is added to the object's position before
		// converting to twips.
		Offset offset = (Offset) offsetStack.peek();
		int left = toTwips(vr.getX() + offset.dx);
		int top = toTwips(getY(vr, height) + offset.dy);
		int width = toTwips(vr.getWidth());
		int vrHeight = toTwips(vr.getHeight());
		// The line lies on the object's bottom edge, in black, with width 98 and style 1.
		writer.write(lineShapeText(left, top + vrHeight, left + width, top + vrHeight, Color.black,
				98, 1));
	}



	/**
	 * Write borders.
	 * Write border based on object's TopLine, LeftLine, BottomLine, RightLine properties.
	 * @param vr ReportObjectResult instance.
	 * @param height height passed on to compute the top position.
	 */
	private void writeBorders(JRVisiableResult vr, int height) {
		
		Offset offset = (Offset) offsetStack.peek();
		int left = toTwips(vr.getX() + offset.dx);
		int top = toTwips(getY(vr, height) + offset.dy);
		int width = toTwips(vr.getWidth());
		int vrHeight = toTwips(vr.getHeight());
		int[] styleArray = new int[4];
		int[] widthArray = new int[4];
		Color[] colorArray = new Color[4];

		// If reading the shared border properties throws NullPointerException, all four sides are
		// read again from the per-side names. Values already set are overwritten.
		try {
			// old line type names
			for (int i = styleArray.length; --i >= 0; ) {
				styleArray[i] = CCUtil.getIntPropertyByName(vr, borderLineNames[i]);
				widthArray[i] = CCUtil.getIntPropertyByName(vr, "BorderWidth");
				colorArray[i] = CCUtil.getColorPropertyByName(vr, "BorderColor");
			}
		} catch (NullPointerException e) {
			// new line type names
			for (int i = styleArray.length; --i >= 0; ) {
				styleArray[i] = toLineStyle(CCUtil.getIntPropertyByName(vr, borderLineNames[i]));
				widthArray[i] = CCUtil.getIntPropertyByName(vr, NEWBORDERWIDTH[i]);
				colorArray[i] = CCUtil.getColorPropertyByName(vr, NEWBORDERCOLOR[i]);
			}
		}

		StringBuffer lineShapes = new StringBuffer(256);

		// top
		if (styleArray[0] != 0 && widthArray[0] != 0) {
			// Moves each line inward by half its width, converted at 1440, so the stroke stays
			// inside the object's box. Right and bottom move up or left by the same amount.
			int h = Unit.convertUnitToPixel(widthArray[0], 1440) / 2;
			lineShapes.append(lineShapeText(left, top + h, left + width, top + h, colorArray[0],
					widthArray[0], styleArray[0]));
		}
		// left
		if (styleArray[1] != 0 && widthArray[1] != 0) {
			int w = Unit.convertUnitToPixel(widthArray[1], 1440) / 2;
			lineShapes.append(lineShapeText(left + w, top, left + w, top + vrHeight, colorArray[1],
					widthArray[1], styleArray[1]));
		}
		// bottom
		if ((vr instanceof DSSection && CCUtil.getBooleanPropertyByName(vr, "ShowBottomLine"))) {
			writeBottomLine(vr, height);
		} else if (styleArray[2] != 0 && widthArray[2] != 0) {
			int h = Unit.convertUnitToPixel(widthArray[2], 1440) / 2;
			lineShapes.append(lineShapeText(left, top + vrHeight - h,
					left + width, top + vrHeight - h, colorArray[2], widthArray[2], styleArray[2]));
		}
		// right
		if (styleArray[3] != 0 && widthArray[3] != 0) {
			int w = Unit.convertUnitToPixel(widthArray[3], 1440) / 2;
			lineShapes.append(lineShapeText(left + width - w, top, left + width - w, top + vrHeight,
					colorArray[3], widthArray[3], styleArray[3]));
		}
		// The newline is written even when no side has a border.
		lineShapes.append("\n");
		writer.write(lineShapes.toString());
	}



	/**
	 * Gets border line style by default.
	 * Transforms from oldLineStyle to new line style.
	 * @param oldLineStyle	old line style.
	 *
	 * @return new line style.
	 */
	private int toLineStyle(int oldLineStyle) {
		switch (oldLineStyle) {
			case 0 : {
				return 0;
			}
			case 1 : {
				return 1;
			}
			case 2 : {
				return 2;
			}
			case 3 : {
				return 3;
			}
			case 4 : {
				return 4;
			}
			case 5 : {
				return 5;
			}
			default:
				break;
		}

		return 0;
	}
	// ======================utility methods=======================================
	/**
	 * Converts the specified unit int value to half points value.
	 * @param value The value to be converted.
	 * @return The converted half points value.
	 */
	private int toHalfPixels(int value) {
		// Twice the value converted at 72: a value that converts to 12 gives 24.
		return (Unit.convertUnitToPixel(value, 72) * 2);
	}

	private int fontSizePixels(jet.export.util.FontInfo font) {
		return Unit.convertUnitToPixel(font.getFontSize(), 72);
	}

	/**
	 * Registers the font.
	 * @param fontName The font name.
	 * @return The alias name.
	 */
	private String registerFontName(String fontName) {
		// fontAliases is static and shared by all instances. A missing or empty alias falls back
		// to the font name itself.
		String alias = (String) fontAliases.get(fontName);

		if (alias == null || alias.length() == 0) {
			alias = fontName;
		}

		// Each alias enters the font table once, with ids handed out in the order fonts are first
		// seen.
		if (fontIndexes.get(alias) == null) {
			// new font, added to the font table
			fontIndexes.put(alias, nextFontId);
			// Every font is declared roman with charset 0, whatever its real family.
			fontTable.append("{\\f").append(nextFontId++).append("\\froman").append("\\charset0")
					.append("\\fprq1 ").append(alias).append(";}");		
		}
		return alias;
	}

	/**
	 * Registers the color.
	 * @param color The color.
	 * @return The color id.
	 */
	private int registerColor(Color color) {
		// A null color gets -1 and adds nothing to the table.
		if (color == null) {
			return -1;
		}

		if (colorIndexes.get(color) == null) {
			// new color
			colorIndexes.put(color, nextColorId);
			// Table entries are appended only on first sight, so their order matches the ids. Keys
			// compare with alpha, so two colors that differ only in alpha get separate entries
			// with the same RGB.
			colorTable.append("\\red").append(color.getRed())
					.append("\\green").append(color.getGreen()).append("\\blue").append(color.getBlue()).append(";");
			return nextColorId++;
		}

		return ((Integer) colorIndexes.get(color)).intValue();
	}



        /**
	 * Gets color value.
	 * <p>If <code>color</code> is <code>null</code>, returns 0XFFFFFF(white)</p>.
	 * @param color Java Color object.
	 * @return Color value.
	 */
	private String colorValue(Color color) {
		// Packs the color in blue-green-red order, so red (255,0,0) gives 255 and blue (0,0,255)
		// gives 16711680. A null color gives white, 16777215.
		return Integer.toString((color == null ? Color.white : color).getBlue() << 16
				| (color == null ? Color.white : color).getGreen() << 8
				| (color == null ? Color.white : color).getRed());
	}

	/**
	 * Returns the AWT font metrics of the font.
	 *
	 *@param f The font which to get metrics.
	 *@return The font metrics.
	 */
	private static FontMetrics awtFontMetrics(Font f) {
		return toolkit.getFontMetrics(f);
	}

	/**
	 * Waits until the image is loaded.
	 *
	 *@param image The image instance.
	 */
	private void waitForImage(Image image) {
		// MediaTracker needs a component, so a throwaway Container serves. A null image returns at
		// once.
		MediaTracker tracker = new MediaTracker(new Container());

		if (image != null) {
			tracker.addImage(image, 0);

			try {
				tracker.waitForID(0);
			} catch (InterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2403006, e);
				}	
			}
		}
	}

	// ===============internal methods==================
	/**
	 * Gets Display Value.
	 * @param vr VisiableResult instance.
	 * @return display property, 0 if absent.
	 */
	private int getDisplayValue(JRVisiableResult vr) {
		Propertiable display = vr.getPropertyByName("display");
		if (display != null) {
                        // The property value must be a Number, or the cast throws
                        // ClassCastException.
                        return ((Number) display.getObject()).intValue();
		}
		return 0;
	}

	/**
	 * Gets Float Value.
	 * @param vr VisiableResult instance.
	 * @return float property, 0 if absent.
	 */
	private int getFloatValue(JRVisiableResult vr) {
		Propertiable float_ = vr.getPropertyByName("float");
		if (float_ != null) {
                        return ((Number) float_.getObject()).intValue();
		}
		return 0;
	}

	/**
	 * Gets Position Value.
	 * @param vr VisiableResult instance.
	 * @return position property, 2 if absent.
	 */
	private int getPositionValue(JRVisiableResult vr) {
		Propertiable position = vr.getPropertyByName("position");
		if (position != null) {
                        return ((Number) position.getObject()).intValue();
		}
		// The default 2 makes getWrapMode return 1 when position is absent.
		return 2;
	}

	/**
	 * Gets wrapping type from the display, position and float
	 * properties of the object.
	 * @param vr VisibleResult instance.
	 *
	 * @return int The wrapping type.
	 */
	private int getWrapMode(JRVisiableResult vr) {
		// Checks run in order: certain section types, then objects with bit 0x100 that are not
		// inside a paragraph or table cell, then fontNameFlag, then fontMetricsFlag, and last the
		// position, float and display properties.
		int rType = vr.getObjectType();
		if (vr instanceof DSSection) {
			if (rType == 0x202 || rType == 0x205) {
				return 1;
			} else if (rType == 0xA02 && getBooleanProperty(vr, "ToBottom")) {
				return 1;
			}
		}

		boolean wrappedText = (rType & 0x100) == 0x100 ? true : false;

		if (wrappedText) {
			Containable parent = vr.getParent();
			wrappedText = true;

			if (parent instanceof DSParagraph || parent instanceof DSTableCell
					|| parent instanceof DSTabularCell) {
				wrappedText = false;
			}
		}

		if (wrappedText) {
			return 1;
		}

		if (fontNameFlag > 0) {
			return 3;
		} else if (fontMetricsFlag > 0) {
			return 1;
		}

		int position = getPositionValue(vr);
		int floatv = getFloatValue(vr);
		int display = getDisplayValue(vr);
		boolean positionNotNormal = (position == 2);
		boolean floatNone = (floatv != 2);
		boolean displayNone = (display == 1);
		boolean displayInline = (display == 0);

		// Position 2 gives 1. Otherwise float not 2 gives 2. Otherwise display 1 gives 3, display
		// 0 gives 0, and any other display gives 1. For example, position 0, float 2 and display 0
		// give 0.
		return positionNotNormal ? 1 : floatNone ? 2 : displayNone ? 3
				: displayInline ? 0 : 1;
	}

	/**
	 * Appends underline type to the buffer.
	 * @param buffer The StringBuffer instance.
	 * @param underlineType The underline type.
	 */
	private void appendUnderline(StringBuffer buffer, int underlineType) {
		String str = "";

		switch (underlineType) {
			case 1 : {
				str = "\\ul";

				break;
			}

			case 2 : {
				str = "\\uldb";

				break;
			}

			case 3 : {
				str = "\\ulth";

				break;
			}

			case 4 : {
				str = "\\uld";

				break;
			}

			case 5 : {
				str = "\\ulthd";

				break;
			}

			case 6 : {
				str = "\\uldash";

				break;
			}

			case 7 : {
				str = "\\ulthdash";

				break;
			}

			case 8 : {
				str = "\\ulldash";

				break;
			}

			case 9 : {
				str = "\\ulthldash";

				break;
			}

			case 10 : {
				str = "\\uldashd";

				break;
			}

			case 11 : {
				str = "\\ulthdashd";

				break;
			}

			case 12 : {
				str = "\\uldashdd";

				break;
			}

			case 13 : {
				str = "\\ulthdashdd";

				break;
			}

			case 14 : {
				str = "\\ulwave";

				break;
			}

			case 15 : {
				str = "\\ulhwave";

				break;
			}

			case 16 : {
				str = "\\ululdbwave";

				break;
			}
			default : {
				str = "\\ul";
			}
		}

		buffer.append(str);
	}

	/**
	 * Returns the hex string of the convert bytes.
	 * @param bytes The bytes.
	 * @return The hex string.
	 */
	private String toHexString(byte[] bytes) {
		StringBuffer buffer = new StringBuffer();

		if (bytes != null) {
			for (int i = 0; i < bytes.length; i++) {
				// Each byte becomes two lowercase hex digits, high nibble first. The mask keeps
				// negative bytes in range, so (byte) 0xAF gives "af". A null array gives "".
				buffer.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]).append(HEX_DIGITS[(bytes[i]) & 0x0f]);
			}
		}

		return buffer.toString();
	}



    /**
	 * Write the temporary file to the stream.
	 * @throws IOException something wrong .
	 */
	private void writeTempFile() throws IOException {
		File tmpFile = new File(tempFilePath);
		RandomAccessFile raf = new RandomAccessFile(tmpFile, "r");

		try {
			// The buffered content is encoded with charsetName and written first; the temp file's
			// bytes follow unchanged in 5 KB chunks.
			outputStream.write(contentBuffer.toString().getBytes(charsetName));

			byte[] buf = new byte[5 * 1024];
			int len;

			while ((len = raf.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}

			// Nulling after close keeps the finally block from closing the file a second time.
			raf.close();
			raf = null;
		} finally {
			if (raf != null) {
				raf.close();
			}
		}

		// The temp file is deleted only after a successful copy; if an exception is thrown it is
		// left on disk. The result of delete is ignored.
		tmpFile.delete();
	}
}
