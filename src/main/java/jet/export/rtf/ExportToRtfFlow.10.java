package jet.export.rtf;
import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GradientInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ImageEngine;
import jet.util.FontSets;

class ExportToRtfFlow extends BaseTool {
	private static final String FONT_TABLE_HEADER = "{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}";
	private static final String ANSI_CHARSET = "\\ansi";
	// RTF shapeType values, indexed by the shape kind
	private static final int SHAPE_TYPES[] = { 20, 1, 2, 3, 19, 202, 75, 24 };

	private static final int SCALE_MODE = Image.SCALE_SMOOTH;
	public static final String CONTACT = "to purchase contact "
			+ JResource.getMessage("Sale");

	public static final String PHONE = JResource.getMessage("SalePhone")
			+ " / " + JResource.getMessage("homeURL");
	public static final Font FT = FontSets.getFont("*ArialNarrow",
			Font.PLAIN, 20);
	public static final Font FB = FontSets.getFont("*ArialNarrow",
			Font.PLAIN, 12);
	/**
	 * Multiplying by 20 converts points to twips.
	 */
	public static final int TH = FMT.getHeight() * 20;
	public static final int BH = FMB.getHeight() * 20;
	public static final int TW = FMT.stringWidth(
			"JReport Evaluation Copy") * 20;
	public static final int BW1 = FMB
			.stringWidth(CONTACT) * 20;
	public static final int BW2 = FMB.stringWidth(PHONE) * 20;
	public static final Color DEF_COLOR = Color.cyan;
	private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static final String QUOTE_ESCAPE = "\\'";
	private static final int NO_VALUE = -1;
	private static final int dxIndex = 0;
	private static final int IMAGE_MODE = 2;
	private static final int DEFAULT_LINE_WIDTH = Unit.convertPixelToUnit(1,
			1440);
	/**
	 * This map is static, so it is shared by every instance.
	 */
	private static final Hashtable linkMap = new Hashtable();
	private String bookmark;
	private boolean inCell;
	private Communicator[] cellCommunicators;
	private PrintWriter out;
	private StringBuffer classText;
	private StringBuffer columnText;

	private Hashtable colorMap;
	private Hashtable colorPropertyMap;
	private Vector colorPropertyList;
	private int currentY;
	private int dataStreamDepth;
	private int toolkitDepth;
	private int shapeIdCounter;
	private int shapeZCounter;
	private int shapeHeaderFlag;
	private int endLimit;
	private int heightLimit;
	private int fillPatternField;
	private int fillPropertyField;
	private int floatPropertyField;
	private int fontInfo;
	private int fontMetricsDepth;
	private int fontNameDepth;
	private int fontRender;
	private int fontSizeField;
	private int gradientCount;
	private int gradientEndOffset = 0;
	private ImageEngine imageEngine;
	private Stack offsetStack;

	private void writeHeatMapPlatform(DSChartPlatform node, StringBuffer text,
			int posY) throws IOException, JRStopEngineException {
		Offset curOffset = (Offset) offsetStack.peek();
		int dx1 = curOffset.dx;
		int dy1 = curOffset.dy;
		int tX = node.getX();
		int tY = getY(node, posY);
		int left = toTwips(tX + dx1);
		int top = toTwips(tY + dy1);
		int width = node.getWidth();
		int height = node.getHeight();
		int right = toTwips(left + width - 1);
		int bottom = toTwips(top + height - 1);
		Rectangle bnds = node.getBounds();
		// The chart is painted over a white background at its bounds size. writeImage then
		// rescales it to the node size if the two differ.
		Image im = new BufferedImage(bnds.width, bnds.height,
				BufferedImage.TYPE_INT_RGB);
		Graphics g = im.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, bnds.width, bnds.height);
		node.paint(g);
		this.writeImage(width, height, im, text, null);
		if (!node.isHeatMapChart())
			return;
		// This push happens after the early return for non-heat-map charts, so it is always
		// balanced by the pop at the end.
		offsetStack.push(new Offset(curOffset, node.getX(), getY(node, posY)));
		Vector vect = node.getChildren();
		int yPos = node.getStartYPos();
		for (int i = 0; i < vect.size(); i++) {
			JRObjectResult objRes = (JRObjectResult) vect.get(i);
			if (objRes instanceof DSChartCoordinatepaper) {

			} else {
				continue;
			}
			DSChartCoordinatepaper nodeChartCP = (DSChartCoordinatepaper) objRes;
			// Each coordinate paper gets its own offset, popped after its group rectangles are
			// processed.
			offsetStack.push(new Offset(curOffset, nodeChartCP.getX(),
					this.getY(nodeChartCP, yPos)));
			List vect2 = nodeChartCP.getChildren();
			for (int j = 0; j < vect2.size(); j++) {
				JRObjectResult objRes2 = (JRObjectResult) vect2.get(j);
				if (objRes2 instanceof DSChartHeatMapGroupRect)
					;
				else {
					continue;
				}
				DSChartHeatMapGroupRect rect = (DSChartHeatMapGroupRect) objRes2;
				// Only heat map group rectangles get links and bookmarks; all other children are
				// skipped.
				LinkInfo link = this.getLinkInfo(rect);

				if (link != null)
					writeLink(((Offset) offsetStack.peek()), rect, link);

				writeBookmark(rect);

			}
			offsetStack.pop();
		}
		offsetStack.pop();
	}

	private void writeImage(int width, int height, Image image,
			StringBuffer text, LinkInfo link) throws IOException {
		// A null image writes nothing.
		if (image != null) {
			int wPx = Unit.convertUnitToPixel(width, 96);
			int hPx = Unit.convertUnitToPixel(height, 96);
			// The image is rescaled only when its size differs from the target at 96 pixels per
			// inch.
			if (image.getWidth(null) != wPx || image.getHeight(null) != hPx) {
				image = image.getScaledInstance(wPx, hPx, SCALE_MODE);
			}

			this.waitForImage(image);
			// keep waiting while the image still reports no size
			if (wPx != 0 && hPx != 0 && image.getWidth(null) == 0
					&& image.getHeight(null) == 0) {
				for (int i = 0; i < 200
						&& (image.getWidth(null) == 0 && image
								.getHeight(null) == 0); i++)
					this.waitForImage(image);
			}
			writeImageData(image, wPx, hPx, link);
		}
	}

	private void writeField(DSField dsField, int deviceType, int recNo,
			StringBuffer buf, int yPos) throws IOException {
		Render render = dsField.getRender();
		// Object type 264 is handled only as a barcode. A barcode failure is logged and not
		// rethrown, and a barcode never falls through to the text or render path.
		if (dsField.getObjectType() == 264) {
			try {
				DSBarcode barcode = (DSBarcode) dsField;
				writeBarcode(barcode, yPos);
			} catch (Exception e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2403002, e);
			}
		}

		if (dsField.getObjectType() != 264) {
			if (render instanceof RenderText) {
				writeTextField(dsField, deviceType, recNo, buf);
			} else {
				writeRenderedField(dsField, render, buf, yPos);
			}
		}
	}

	private void writeContainer(DSContainer node, int posY) throws IOException,
			JRStopEngineException {
		StringBuffer text = new StringBuffer(256);
		Offset curOffset = (Offset) offsetStack.peek();
		int dx = curOffset.dx;
		int y = getY(node, posY);
		int dy = y + curOffset.dy;
		int x = toTwips(node.getX() + dx);
		y = toTwips(dy);
		int width = toTwips(node.getWidth());
		int height = toTwips(node.getHeight());

		Color bgColor = getColorProperty(node, "Background");
		int mode = 0;
		int fillType = 0;
		fillType = getContainerType(node);
		int leftLine = 0;
		int topLine = 0;
		int rightLine = 0;
		int bottomLine = 0;
		Color bdColor = null;
		int bdWidth = 0;

		leftLine = getIntProperty(node, "LeftLine");
		rightLine = getIntProperty(node, "RightLine");
		topLine = getIntProperty(node, "TopLine");
		bottomLine = getIntProperty(node, "BottomLine");

		// This offset is popped in both switch branches. In case 1 it is popped before
		// finishContainer runs.
		offsetStack.push(new Offset((Offset) offsetStack.peek(), node.getX(),
				getY(node, posY)));

		bdWidth = getIntProperty(node, "BorderWidth");
		bdColor = getColorProperty(node, "BorderColor");

		// The first side with a nonzero line wins, and only that side's width is used. The colour
		// always comes from the top-colour key.
		if (leftLine != 0) {
			mode = leftLine;
			bdWidth = CCUtil.getIntPropertyByName(node, "border-left-width");
			bdColor = CCUtil.getColorPropertyByName(node, "border-top-color");
		} else if (topLine != 0) {
			mode = topLine;
			bdWidth = CCUtil.getIntPropertyByName(node, "border-top-width");
			bdColor = CCUtil.getColorPropertyByName(node, "border-top-color");
		} else if (rightLine != 0) {
			mode = rightLine;
			bdWidth = CCUtil.getIntPropertyByName(node, "border-right-width");
			bdColor = CCUtil.getColorPropertyByName(node, "border-top-color");
		} else if (bottomLine != 0) {
			mode = bottomLine;
			bdWidth = CCUtil.getIntPropertyByName(node, "border-bottom-width");
			bdColor = CCUtil.getColorPropertyByName(node, "border-top-color");
		}

		Vector vect = node.getChildren();
		int yPos = node.getStartYPos();
		switch (getContainerType(node)) {
		case 1:
			// currentY holds the container's bottom while its children are written and is reset to
			// -1 afterwards.
			fontMetricsDepth++;
			currentY = dy + node.getHeight();

			if (bgColor != null) {
				FillInfo fillInfo = new FillInfo();
				fillInfo.setFillColor(bgColor);
				writeFill(x, y, width, height, fillInfo, false);
			}

			for (int i = 0; i < vect.size(); i++) {
				JRObjectResult res = (JRObjectResult) vect.elementAt(i);
				int type = res.getObjectType();
				if (isExport(res))
					writeObject(res, type, yPos);
			}
			offsetStack.pop();

			finishContainer(node, posY);

			currentY = -1;
			fontMetricsDepth--;

			break;

		default:
			fontNameDepth++;

			writeCellStart(x, y, width, height, fillType, mode, bdWidth, bgColor,
					bdColor, text);
			out.write(text.toString());

			int valignType = CCUtil.getIntPropertyByName(node,
					"VerticalAlignment");

			for (int i = 0; i < vect.size(); i++) {
				// inCell is true only for the first child, and only when the vertical alignment is
				// not 1.
				if (i == 0 && valignType != 1)
					inCell = true;
				else
					inCell = false;
				JRObjectResult res = (JRObjectResult) vect.get(i);
				int type = res.getObjectType();
				if (isExport(res)) {
					writeObject(res, type, yPos);
				}

			}

			StringBuffer cellText = new StringBuffer(256);
			writeCellEnd(width, height, fillType, cellText);
			out.write(cellText.toString());

			fontNameDepth--;

			offsetStack.pop();
			break;
		}

	}

	/**
	 * 对应不同的border的样式
	 */
	private String borderStyleName(int type) {
		// Any unknown type falls back to the same result as type 1.
		switch (type) {
		case 0:
			return "tbl";
		case 1:
			return "s";
		case 2:
			return "dash";
		case 3:
			return "dot";
		case 4:
			return "dashd";
		case 5:
			return "db";

		}
		return "s";
	}

	/**
	 * 提供对应的table解析
	 */
	private void writeTable(DSTable node, int posY) throws IOException {
		Offset curOffset = (Offset) offsetStack.peek();
		int dx = curOffset.dx;
		int x = node.getX();
		int y = getY(node, posY);
		int upperLeft_x = toTwips(x + dx);
		offsetStack.push(new Offset((Offset) offsetStack.peek(), node.getX(),
				y));
		int upperLeft_y = toTwips(node.getY() + curOffset.dy);
		int bounds_width = toTwips(node.getWidth());
		int bounds_height = toTwips(node.getHeight());

		FillInfo bginfo = getFillInfo(node);
		Rectangle bounds = new Rectangle(upperLeft_x, upperLeft_y, bounds_width,
				bounds_height);
		// The fill is written first, then the columns, then the border, so higher z values keep
		// the border on top.
		if (bginfo != null)
			writeFill(upperLeft_x, upperLeft_y, bounds_width,
					bounds_height, bginfo, false);
		Vector vect = node.getChildren();
		if (vect != null)
			writeColumns(vect, bounds);

		boolean showBorder = CCUtil.getBooleanPropertyByName(node, "ShowBorder");
		if (showBorder) {
			int bdType = 1;
			Color bdColor = Color.black;
			int bdWidth = DEFAULT_LINE_WIDTH;

			ShapeInfo shapeInfo = new ShapeInfo(upperLeft_x, upperLeft_y,
					bounds_width, bounds_height, bdColor,

					null, bdType, bdWidth, 1);
			this.writeShapeInfo(shapeInfo);
		}
		offsetStack.pop();
	}

	private void writeColumns(Vector columns, Rectangle bounds)
			throws IOException {
		StringBuffer text = new StringBuffer(256);

		Color bgColor = null;
		Color bdColor = null;
		int bdWidth = 0;
		int mode = 0;

		int y = bounds.y;
		int height = bounds.height;

		Offset curOffset = (Offset) offsetStack.peek();
		int dx = curOffset.dx;

		for (int i = 0; i < columns.size(); i++) {
			DSColumn column = (DSColumn) columns.elementAt(i);
			int x = toTwips(column.getX() + dx) + bounds.x;
			int width = toTwips(column.getWidth());
			if ((bgColor = CCUtil.getColorPropertyByName(column, "Background")) != null) {
				FillInfo bginfo = new FillInfo();
				bginfo.setFillColor(bgColor);

				// The fill is inset by one unit on each side, so it stays clear of the column's
				// right border line. For x = 1000 and width = 500, the fill spans 1001 to 1499 and
				// the line sits at 1499.
				writeFill(x + 1, y + 1, width - 2, height - 1, bginfo,
						false);
			}

			boolean showBorder = CCUtil.getBooleanPropertyByName(column,
					"ShowBorder");
			if (showBorder) {
				bdColor = Color.black;
				bdWidth = DEFAULT_LINE_WIDTH;
				mode = 1;
				// Each column draws only its right edge. Its left edge comes from the previous
				// column or from the table border.
				text.append(buildLine(x + width - 1, y, x + width - 1, y
						+ height, bdColor, bdWidth, mode));
			}
		}
		out.write(text.toString());
	}

	private void writeShape(DSShape shape) throws IOException {
		int shapeType = shape.getObjectType();
		Color color = null;
		FillInfo bginfo = null;

		// Kind 18 and shapes whose region is null produce no output.
		if (shapeType != 18) {
			DSShapeRegion ssRegion = new DSShapeRegion(shape, false);
			Rectangle rect = ssRegion.getShapeRegion();
			if (rect == null)
				return;

			bginfo = new FillInfo();
			int type = 0;

			int x = Unit.convertUnitToPixel(rect.x, 1440);
			int y = Unit.convertUnitToPixel(rect.y, 1440);
			int w = Unit.convertUnitToPixel(rect.width, 1440);
			int h = Unit.convertUnitToPixel(rect.height, 1440);

			int bdWidth = 0;
			int bdStyle = 0;
			if (shapeType != 22) {
				color = CCUtil.getColorPropertyByName(shape, "Background");
				bginfo.setFillColor(color);
				color = CCUtil.getColorPropertyByName(shape, "BorderColor");
				bdStyle = CCUtil.getIntPropertyByName(shape, "BorderStyle");
				bdWidth = CCUtil.getIntPropertyByName(shape, "BorderWidth");
				if (bdWidth > 0) {
					// The stroke is kept inside the region by moving the origin by half the border
					// and shrinking the size by the whole border. A width of 20 gives x + 10 and w
					// - 20.
					x += bdWidth >> 1;
					y += bdWidth >> 1;
					w -= bdWidth;
					h -= bdWidth;
				} else {
					bdStyle = 0;
				}
				if (color == null)
					bdStyle = 0;
				// A shape with no visible border and no fill writes nothing.
				if (bdStyle == 0 && bginfo.getColor() == null)
					return;
			} else {
				color = CCUtil.getColorPropertyByName(shape, "LineColor");
				bdWidth = CCUtil.getIntPropertyByName(shape, "LineWidth");
				bdStyle = CCUtil.getIntPropertyByName(shape, "LineStyle");
			}
			// Only 19, 20 and 23 set a shape type; 22 is drawn as a line and leaves the type at 0,
			// so no second shape follows. Any other kind writes nothing.
			switch (shapeType) {
			case 22:
				out.print(buildLine(x, y, x + w, y + h, color, bdWidth,
						bdStyle));
				break;
			case 19:
				type = 3;
				break;
			case 20:

				type = 2;
				break;
			case 23:
				type = 1;
				break;

			}

			if (type != 0) {
				out.print(this.buildShapeRtf(x, y, w, h, color, bginfo,
						bdStyle, bdWidth, type));
			}
		}
	}

	private void writeEvaluationNotice() {
		StringBuffer text = new StringBuffer(512);
		int width = Unit.convertInchToPixel(2.0, 1440);
		int height = Unit.convertInchToPixel(1.0, 1440);
		int width_delta = Unit.convertInchToPixel(3.0, 1440);
		int height_delta = Unit.convertInchToPixel(2.0, 1440);
		int style[] = new int[7];
		addFontName("Arial Narrow");
		LinkInfo link = null;
		// Notices are tiled diagonally, starting at 2 by 1 inch and stepping 3 by 2 inches in
		// 1440-per-inch units. Tiling stops once either coordinate passes its limit.
		for (; width < endLimit && height < heightLimit; width += width_delta, height += height_delta) {
			// Each line of text is centred on the current point by subtracting half its width.
			int x = width - TW / 2;
			int x2 = width - BW1 / 2;
			int x4 = width - BW2 / 2;
			int y = height - BH / 2 - 280;
			int y2 = height;
			int y5 = height + BH / 2 + 280;
			style[0] = FT.isBold() ? 1 : 0;
			// The size is stored in half-points, so a 20-point font gives 40.
			style[2 * 2] = FT.getSize() * 2;
			writeTextBlock(false, new int[] { x, y, TW, TH },
					"JReport Evaluation Copy", style, new Color[2],
					FT, dxIndex, dxIndex, 1, 1, 20, dxIndex, "Arial Narrow",
					DEF_COLOR, null, null, false, link);
			style[0] = FB.isBold() ? 1 : 0;
			style[2 * 2] = FB.getSize() * 2;
			writeTextBlock(false, new int[] { x2, y2, BW1, BH },
					CONTACT, style, new Color[2], FB, dxIndex,
					dxIndex, 1, 1, 12, dxIndex, "Arial Narrow", DEF_COLOR, null,
					null, false, link);

			writeTextBlock(false, new int[] { x4, y5, BW2, BH }, PHONE,
					style, new Color[2], FB, dxIndex, dxIndex, 1, 1, 12,
					dxIndex, "Arial Narrow", DEF_COLOR, null, null, false, link);
		}
		out.write(text.toString());
	}

	// *************************Main Shape Function*********//

	/**
	 * 根据ShapeInfo中的各个属性生成对应的RTF文本
	 */
	private String writeShapeInfo(ShapeInfo shapeInfo) throws IOException {
		int x = shapeInfo.x;
		int y = shapeInfo.y;
		int width = shapeInfo.width;
		int height = shapeInfo.height;
		Color bdColor = shapeInfo.bdColor;
		FillInfo bginfo = shapeInfo.bginfo;

		int bdType = shapeInfo.bdStyle;
		int bdWidth = shapeInfo.bdWidth;
		int shapeType = shapeInfo.type;

		return this.buildShapeRtf(x, y, width, height, bdColor, bginfo,
				bdType, bdWidth, shapeType);
	}

	/**
	 * 生成Shape的RTF文本
	 */
	private String buildShapeRtf(int x, int y, int width, int height,
			Color bdColor, FillInfo bginfo, int bdType, int bdWidth,
			int shapeType) throws IOException {
		StringBuffer text = new StringBuffer(128);
		// Type 0 never reaches SHAPE_TYPES; it is written as a plain line, with width and height
		// passed as the end point.
		if (shapeType == 0) {
			return buildLine(x, y, width, height, bdColor, bdWidth, bdType);
		}
		text.append("{\\lang1024\\langfe1024\\noproof");
		text.append("{\\shp{\\*\\shpinst");
		text.append("\\shpfhdr" + shapeHeaderFlag);
		// With fontInfo 1 the shape is placed against the page vertically and shifted down by
		// fontRender. Otherwise it is placed against the margin and shifted up by
		// gradientEndOffset. The posrelv value below must match this choice.
		if (fontInfo == 1) {
			text.append("\\shpleft").append(x).append("\\shptop")
					.append(y + fontRender).append("\\shpbottom")
					.append(y + height + fontRender).append("\\shpright")
					.append(x + width);
			text.append("\\shpbxmargin\\shpbypage");
		} else {
			text.append("\\shpleft").append(x).append("\\shptop")
					.append(y - gradientEndOffset).append("\\shpright")
					.append(x + width).append("\\shpbottom")
					.append(y + height - gradientEndOffset);
			text.append("\\shpbxmargin\\shpbymargin");
		}
		// Both counters advance once per shape, so every shape gets its own id and each later
		// shape gets a higher z value than earlier ones.
		text.append("\\shpwr3\\shpwrk2\\shpfblwtxt0")

				.append("\\shpz").append(shapeZCounter++).append("\\shplid")
				.append(shapeIdCounter++);
		text.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[shapeType])
				.append("}}");
		if (bginfo != null) {
			if (bginfo.getColor() != null) {
				Color color = bginfo.getColor();
				text.append("{\\sp{\\sn fillColor}{\\sv ")
						.append(toColorValue(color)).append("}}")
						.append("{\\sp{\\sn fFilled}{\\sv ")
						.append(color == null ? 0 : 1)
						.append("}}{\\sp{\\sn fBehindDocument}{\\sv 1}}");
			} else if (bginfo.getImage() != null) {
				ImageInfo image = bginfo.getImage();
				text.append("{\\sp{\\sn fillType}{\\sv 3}}")
						.append("{\\sp{\\sn fillBlip}{\\sv")
						.append("{\\pict\\picscalex-1\\picscaley-1\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
						.append("\\picw" + image.getImageWidth())
						.append("\\pich" + image.getImageHeight())
						.append("\\jpegblip\\bliptag1189660870{\\*\\blipuid 46e8c8c629798837d965a4b36bc28543}");

				text.append(new String(image.getBytes())).append("}}}")
						.append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
			} else if (bginfo.getGradient() != null) {
				GradientInfo gradient = bginfo.getGradient();
				Color endColor = gradient.getEndColor();
				Color startColor = gradient.getStartColor();

				// Opacity is the complement of transparency: a transparency of 30 passes 70 to
				// toOpacity, and the same value is used for both gradient colours.
				int transparency = 100 - gradient.getTransparency();

				text.append("{\\sp{\\sn fFlipH}{\\sv 0}}")
						.append("{\\sp{\\sn fFlipV}{\\sv 0}}")
						.append("{\\sp{\\sn fillType}{\\sv 7}}")
						.append("{\\sp{\\sn fillColor}{\\sv ")
						.append(toColorValue(endColor)).append("}}")
						.append("{\\sp{\\sn fillOpacity}{\\sv ")
						.append(toOpacity(transparency)).append("}}");
				text.append("{\\sp{\\sn fillBackColor}{\\sv ")
						.append(toColorValue(startColor)).append("}}")
						.append("{\\sp{\\sn fillBackOpacity}{\\sv ")
						.append(toOpacity(transparency)).append("}}");
				text.append("{\\sp{\\sn fillAngle}{\\sv -5898240}}")
						.append("{\\sp{\\sn fFilled}{\\sv 1}}")
						.append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");

			} else {
				text.append("{\\sp{\\sn fFilled}{\\sv 0}}");
			}
		}

		if (fontInfo == 1) {
			text.append(
					"{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
		} else {

			text.append(
					"{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
		}

		// The border width goes to centimetres and then to EMUs at 360000 per centimetre, so 0.5
		// cm becomes 180000.
		appendLineStyle(text, bdType, (int) (Unit.convertUnitToCentimeter(bdWidth) * 360000d),
				bdColor);

		text.append("}}}");
		return text.toString();
	}

}
