package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;

import guitools.PainterConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParagraph;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExportAuxInfo;
import jet.export.util.BorderProperties;
import jet.export.util.CCUtil;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.ExpRect;
import jet.export.util.FontInfo;
import jet.export.util.ImageInfo;
import jet.util.FontSets;

public class HtmlExporter extends AbstractExporter {

	protected HtmlParameter _params;
	protected int _resolution = -1;

	HtmlExportCache exportCache;

	private static final int abs = 133120;
	private long addSectionAnchor = 0L;

	private long arraycopy = 0L;

	private boolean background = false;
	private int bgRect = 0;
	private int booleanValue = 0;
	private Hashtable borderStyle = new Hashtable();
	private long canBeDrillDown = 0L;
	protected ExportAuxInfo auxinfo;

	boolean isDrawSectionShape = false;

	Map chartStartYCache = new HashMap();

	private int close = -1;
	private int comInit = 2;
	private boolean contains = false;

	boolean interactive = true;

	private boolean convertUnitToInch = true;

	Hashtable commPageNumber = new Hashtable();

	private ArrayList convertUnitToPixel = new ArrayList();

	/**
	 * Writes an absolutely positioned div at rec's pixel bounds with z-index index, then the image
	 * inside it, offset by x and y within that div. For a DSPicture, createUserLink may open a
	 * link that is closed after the image. For an organization chart, the text boxes of each
	 * coordinate paper are written over the image before the outer div closes.
	 */
	private void arraycopy(JRVisiableResult result, Image image, ImageInfo imageInfo, Rectangle rec, int index,
			int x, int y) throws IOException, JRStopEngineException, OutOfSpaceException {
		int px = (int) rec.getX();
		int py = (int) rec.getY();
		int pw = (int) rec.getWidth();
		int ph = (int) rec.getHeight();

		int type = 0;
		String imgID = null;
		String mapName = null;
		int mapHash = 0;
		// Only these three types set mapName. For any other type it stays null and no usemap
		// attribute is written.
		if (result instanceof DSMap) {
			mapName = ((DSMap) result).getName();
			type = imageInfo.getType();
			mapHash = ((DSMap) result).hashCode();
		} else if (result instanceof DSChartPlatform) {
			mapName = getChartMapName(image);
			type = _params.getExportImageType();
		} else if (result instanceof DSGeoMap) {
			mapName = "NotSpDStype";
			type = imageInfo.getType();
		}

		String myID = getStyleID(result);
		writeHtmlTag(
				"<div style=\"position:absolute;overflow:hidden;left:" + px + "px;top:" + py + "px;height:" + ph + "px;width:" + pw + "px;z-index:" + index + ";" + "\">");

		/* check picture linked */
		boolean hasLink = false;
		if (result instanceof DSPicture) {
			hasLink = createUserLink(result);
		}

		// size of the image inside the box
		int imgWidth, imgHeight;
		if (result instanceof DSPicture) {
			/* Read image*/
			image = imageInfo.getImage();

			px = convertUnitToPixel(imageInfo.getX());
			py = convertUnitToPixel(imageInfo.getY());

			type = imageInfo.getType();

			imgWidth = convertUnitToPixel(imageInfo.getWidth());
			imgHeight = convertUnitToPixel(imageInfo.getHeight());
			// A DSPicture with no image fills the whole box from its top-left corner and gets no
			// image ID.
			if (image == null) {
				// invalid picture
				px = 0;
				py = 0;

				imgWidth = pw;
				imgHeight = ph;
				imgID = null;
			} else {
				imgID = getDSPictureImgID(result, image);
			}
		} else if (result instanceof DSMap || result instanceof DSChartPlatform ||
				result instanceof DSGMap) {
			px = 0;
			py = 0;

			imgWidth = pw;
			imgHeight = ph;
		} else {
			Dimension di = new Dimension(imageInfo.getWidth(), imageInfo.getHeight());
			imgWidth = convertUnitToPixel((int) di.getWidth());
			imgHeight = convertUnitToPixel((int) di.getHeight());
		}

		/* attributes of the image tag */
		String style = "class=\"" + myID + "\"";

		if (mapName != null) {
			// A chart's usemap uses its own map name. A DSMap's usemap uses "Map" plus its hash
			// code, so the map element it points to must carry that same name.
			if (result instanceof DSChartPlatform) {
				style += " usemap=\"#" + mapName + "\"";
			} else {
				style += " usemap=\"#Map" + mapHash + "\"";
			}
		}
		style += getAttributeString(result, "Alt");

		String attributeStr = style + getElementBaseAttributes(result);
		if (_params.isSect508Html()) {
			attributeStr += getAttributeString(result, "LongDesc");
		}
		// style is reset here because the class, usemap and Alt parts are already in attributeStr.
		// From here on it carries only ExternalStyle.
		style = "";
		style += getNoNullString(CCUtil.getStringPropertyByName(
			result, "ExternalStyle"));
		indent();
		close(image, px + x, py + y, imgWidth, imgHeight,
			type, imgID, style, null, attributeStr);

		if (hasLink) {
			deIndent();
			writeIndent();
			writeHtmlTag("</a>");
		}

		deIndent();
		writeIndent();
		/* draw the text boxes of an organization chart */
		if (result instanceof DSChartPlatform) {
			Vector children = ((DSChartPlatform) result).getChildren();
			DSChartCoordinatepaper ds = null;
			JRObjectResult dsr = null;
			for (int i = 0; i < children.size(); i++) {
				dsr = (JRObjectResult) children.elementAt(i);
				switch (dsr.getObjectType()) {
				// Only children of type 72 are cast to DSChartCoordinatepaper. All other children
				// are skipped.
				case 72:
					ds = (DSChartCoordinatepaper) dsr;
					int x1 = convertUnitToPixel(ds.getX());
					int y1 = convertUnitToPixel(ds.getY());
					int width = convertUnitToPixel(ds.getWidth());
					int height = convertUnitToPixel(ds.getHeight());

					// interactive is a field and each coordinate paper overwrites it, so after the
					// loop it holds the last paper's value.
					interactive = CCUtil.getBooleanPropertyByName(ds, "Interactive");
					// Only organization charts get a div per paper, holding the paper's type 77
					// children as text boxes. Other charts write nothing here.
					if (((DSChartPlatform) result).isORGChart()) {
						writeHtmlTag("<div style=\"position:absolute; overflow:hidden;left:" + x1 + "px;top:" + y1 + "px;width:" + width + "px;height:" +
										height + "px;\" >\n");

						Vector vec =
							((DSChartCoordinatepaper) children.elementAt(i))
								.getChildren();

						ArrayList list = new ArrayList();
						for (int j = 0; j < vec.size(); j++) {
							JRObjectResult temp = (JRObjectResult) vec
								.elementAt(j);
							if (temp.getObjectType() == 77)
								exportDSTextBox((DSTextBox) temp);
						}
						writeHtmlTag("</div>\n");
					}
					break;
				default:
					break;
				}
			}
		}

		writeHtmlTag("</div>");
	}

	/**
	 * Shifts the bounds left and up by the insets from bgRect and background, then passes them to
	 * arraycopy with no further offset. Example: a pixel x of 50 and an inset of 2 put the div at
	 * left 48.
	 */
	private void auxinfo(JRVisiableResult result, Image image, ImageInfo imageInfo) throws IOException,
			JRStopEngineException, OutOfSpaceException {
		// shift the bounds by the border width of the parent
		Rectangle r = getPixelBounds(result);
		r.setBounds((int) r.getX() - bgRect(result), getY(result) - background(result),
				(int) r.getWidth(), (int) r.getHeight());
		arraycopy(result, image, imageInfo, r, abs(result), 0, 0);
	}

	/**
	 * Returns the parent's left border width, or 0 when the parent is not a JRVisiableResult.
	 */
	private int background(JRVisiableResult result) {
		int inset = 0;
		if (result.getParent() instanceof JRVisiableResult) {
			inset = getLeftBorderWidth((JRVisiableResult) (result.getParent()));
		}
		return inset;
	}

	/**
	 * Same rule as background: the parent's left border width, or 0 for a parent that is not a
	 * JRVisiableResult.
	 */
	private int bgRect(JRVisiableResult result) {
		int inset = 0;
		if (result.getParent() instanceof JRVisiableResult) {
			inset = getLeftBorderWidth((JRVisiableResult) (result.getParent()));
		}
		return inset;
	}

	HashMap _picImgIDCache = new HashMap();

	/**
	 * Image IDs are cached per template, so results of one template share an ID. The cache is
	 * bypassed when PictureName comes from a formula, because the picture can then differ between
	 * results of the same template.
	 */
	protected String getDSPictureImgID(JRVisiableResult res, Image image) {
		DSTemplatible element = res.getTemplate();
		Object imgID = _picImgIDCache.get(element);
		if (imgID != null) {
			return imgID.toString();
		}
		imgID = comInit(image);
		if (!CCUtil.isChangeByFormularProperty(res, "PictureName")) {
			_picImgIDCache.put(element, imgID);
		}
		return imgID.toString();
	}

	protected String getChartMapName(Image image) {
		return comInit(image);
	}

	/**
	 * draw DataStream container, such as section,dstextbox,etc.
	 * @param element DSContainer
	 */
	void exportDSContainer(DSContainer element) throws IOException, JRStopEngineException, OutOfSpaceException {
		// A container with zero or negative width or height is skipped along with all its
		// children.
		if (element.getWidth() <= 0 || element.getHeight() <= 0) {
			return; // don't draw the 0 width or height container
		}

		// Paragraphs are always drawn. Other containers are drawn only when exportCache.isExport
		// accepts them.
		if (element instanceof DSParagraph ||
				exportCache.isExport(element)) {
			// Sections get a shadow only when isDrawSectionShape is set. Every other container
			// goes to drawObjectShadow, which still checks the Shadow property.
			if (!(element instanceof DSSection) ||
					element instanceof DSSection && isDrawSectionShape)
				drawObjectShadow(element);
			boolean hasRoundBorder = false;
			DrawBorderAdapter adapter = new DrawBorderAdapter(element, _resolution);
			// Type 45 with a round border joint takes the booleanValue path. That path always
			// returns true and leaves an inner div open.
			if (element.getObjectType() == 45 &&
					adapter.getBorderProperties().getBorderJoint() == BorderProperties.BORDERJOINT_ROUND) {
				hasRoundBorder = booleanValue(element, adapter);
			} else
				drawDSContainerHeader(element);

			if (element instanceof DSSection || element.getObjectType() == 262177) {
				elementAt(element);
			}

			exportDSContainerElements(element);
			writeIndent();
			// The round-border path wrote an extra inner div, so an extra footer comes before the
			// common one.
			if (hasRoundBorder) {
				drawContainerFooter();
				drillDownName(element, adapter, false);
			}
			drawContainerFooter();
		} else
			return;
	}

	void exportDSContainerElements(DSContainer container) throws IOException, JRStopEngineException,
			OutOfSpaceException {
		if (container instanceof DSMultiValueContainer) {
			// draw DS render result
			Render render = ((DSMultiValueContainer) container).getRender();
			exportRender(render, container, 0, 0);
		} else if (container instanceof DSSubReport) {
			// sorted sub-report
			List vec = container.getChildren();
			vec = sortElements(vec);
			exportElements(vec);
		} else if (container instanceof DSSection) {
			addSectionAnchor((DSSection) container);
			// When isDrawSectionShape is set, a section's children are not exported here at all.
			// Otherwise they are exported last to first; a list of one or none is used as is.
			if (!isDrawSectionShape) {
				// export the children in reverse order
				List vec = container.getChildren();
				if (vec.size() > 1) {
					List revert = new ArrayList(vec.size());
					for (int i = vec.size(); i > 0; i--) {
						revert.add(vec.get(i - 1));
					}
					exportElements(revert);
				} else
					exportElements(vec);
			}
		} else {
			exportElements(container.getChildren());
		}
	}

	/**
	 * Draws the outer rect, then opens an inner div inset by the border width on every side and
	 * leaves it open for the caller. Example: 100x40 pixels with a border of 3 gives 94x34 at left
	 * 3, top 3.
	 */
	private boolean booleanValue(DSContainer container, DrawBorderAdapter adapter)
			throws IOException, JRStopEngineException, OutOfSpaceException {
		boolean hasRoundBorder = true;
		String style = "";
		ExpRect pixel = new ExpRect();
		style = setRect(container, pixel, false, false);
		String attibString = getElementBaseAttributes(container);

		style += getNoNullString(CCUtil.getStringPropertyByName(
			container, "ExternalStyle"));
		drawRectHeader(null, pixel, style, null, attibString, true);

		drillDownName(container, adapter, true);
		int borderWidth = adapter.getBorderProperties().getBorderWidth();
		int drawWidth = pixel.getWidth() - 2 * borderWidth;
		int drawHeight = pixel.getHeight() - 2 * borderWidth;

		writeIndent();
		writeHtmlTag("<div  style=\"position:absolute; overflow:hidden;width:" + drawWidth + "px;height:" +
						drawHeight + "px;left:" +
						borderWidth + "px;top:" + borderWidth + "px;\" >");
		return hasRoundBorder;
	}

	/**
	 * The anchor is written only when the encoded group value is non-empty. Its name is that
	 * value; its id appends a random number from 0 to 99, so the id can differ between exports.
	 * writeIndent runs either way.
	 */
	protected void addSectionAnchor(DSSection section) throws IOException {
		String name = borderStyle(section);
		if (name.length() != 0) {
			writeHtmlTag("\n<a name=\"" + name + "\" id=\"" + name + "_" + (int) (100 * ((new SecureRandom())
					.nextDouble())) + "\">&nbsp</a>");
		}
		writeIndent();

	}

	private String borderStyle(DSSection section) {
		return HtmlUtil.HTMLEncode(getFullGroupValue(section, ""));
	}

	/**
	 * Any non-positive width or height counts as invisible.
	 */
	protected boolean isInvisibleObj(JRVisiableResult res) {
		if (res.getWidth() <= 0 || res.getHeight() <= 0) {
			return true;
		}
		return false;
	}

	protected void drawObjectShadow(JRVisiableResult result) throws IOException {
		if (!hasShadow(result)) {
			return;
		}
		// The shadow box is shifted right and down by the shadow width and shrunk by the same
		// amount, with right and bottom borders of that width. Example: inset 4 on bounds (10, 20,
		// 100, 50) gives (14, 24, 96, 46).
		int inset = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);

		Rectangle r = getPixelBounds(result);
		ExpRect innerPixel = new ExpRect((int) r.getX() + inset, getY(result) + inset, (int) r.getWidth() - inset, (int) r
				.getHeight() - inset);

		if (isInvisibleRectSize(innerPixel)) {
			return; // don't draw the 0 width or height shadow
		}
		String shadowID = getStyleID(result);
		String shadowSytle = null;
		String SHADOWCOLOR = "ShadowColor";
		Color shadowColor = getColorPropertyByName(result, SHADOWCOLOR);
		// The border colors go into the inline style only when ShadowColor comes from a formula.
		// The colors on innerPixel are set either way.
		if (CCUtil.isChangeByFormularProperty(result, SHADOWCOLOR)) {
			shadowSytle = "border-right-color:" + "#" +
							HtmlUtil.getColorString(shadowColor) + ";" +
							"border-bottom-color:" + "#" +
							HtmlUtil.getColorString(shadowColor) + ";";
		}

		innerPixel.setRightBorder(inset, shadowColor, 1);
		innerPixel.setBottomBorder(inset, shadowColor, 1);

		// The "s" prefix keeps the shadow's class apart from the element's own class.
		drawRectHeader("s" + shadowID, innerPixel, shadowSytle, null, null, false);

		commPageNumber();
		writeIndent();

	}

	protected boolean hasShadow(JRVisiableResult result) {
		String SHADOW_ATT = "Shadow";
		return CCUtil.getBooleanPropertyByName(result, SHADOW_ATT);
	}

	HashMap _fieldBaseAttributeCache = new HashMap();

	/**
	 * Cached per template unless ExternalDir, ExternalID, Lang or ExternalTitle comes from a
	 * formula, or the render is a RenderRank. In those cases results of one template can differ.
	 */
	String getElementBaseAttributes(JRVisiableResult result, Render render) {
		// ExternalDir
		String dirStr = null;
		DSTemplatible element = result.getTemplate();
		Object attributeString = _fieldBaseAttributeCache.get(element);
		if (attributeString != null)
			return attributeString.toString();

		StringBuffer attibString = new StringBuffer();
		dirStr = getAttributeString(result, "ExternalDir");
		attibString.append(dirStr);

		// title
		String titleTemp = "";
		if (render instanceof RenderText)
			titleTemp = render.getTooltip();
		if (titleTemp != null && titleTemp.length() != 0) {
			attibString.append(" title=\"" + HtmlUtil.HTMLEncode(titleTemp) + "\" ");
		}
		// ExternalTitle is used only when there is no tooltip, and never for a RenderRank.
		if ((titleTemp == null || titleTemp.length() == 0) && !(render instanceof RenderRank))
			attibString.append(getAttributeString(
				result, "ExternalTitle"));

		// ExternalID
		String idStr = getAttributeString(result, "ExternalID");
		attibString.append(idStr);
		String langStr = getAttributeString(result, "Lang");
		attibString.append(langStr);

		if (!CCUtil.isChangeByFormularProperty(result, "ExternalDir")
				&& !CCUtil.isChangeByFormularProperty(result, "ExternalID")
				&& !CCUtil.isChangeByFormularProperty(result, "Lang")
				&& !(render instanceof RenderRank)
				&& !CCUtil.isChangeByFormularProperty(result, "ExternalTitle"))
			_fieldBaseAttributeCache.put(element, attibString.toString());
		return attibString.toString();
	}

	/**
	 * Not cached. Containers get neither ExternalDir nor ExternalTitle, except that a
	 * DSMultiValueContainer gets ExternalTitle. Pictures get Title instead, and shapes skip
	 * ExternalDir. ExternalID and Lang are always appended last.
	 */
	String getElementBaseAttributes(JRObjectResult result) {
		StringBuffer attibString = new StringBuffer();
		// ExternalDir
		if (!(result instanceof DSContainer)) {
			if (result instanceof DSPicture) {
				attibString.append(getAttributeString(result, "Title"));
			} else {
				if (!(result instanceof DSShape))
					attibString.append(getAttributeString(
							result, "ExternalDir"));
				// title
				if (!(result instanceof DSField && (((DSField) result).getRender() instanceof RenderRank)))
					attibString.append(getAttributeString(
							result, "ExternalTitle"));
			}
		}
		if (result instanceof DSMultiValueContainer)
			attibString.append(getAttributeString(result, "ExternalTitle"));
		// ExternalID
		attibString.append(getAttributeString(result, "ExternalID"));

		// Lang
		attibString.append(getAttributeString(result, "Lang"));
		return attibString.toString();
	}

	protected void drawDSContainerHeader(DSContainer result)
			throws IOException, JRStopEngineException {
		String style = "";

		ExpRect pixel = new ExpRect();
		style = setRect(result, pixel, true, true);

		String attibString = getElementBaseAttributes(result);

		style += getNoNullString(CCUtil.getStringPropertyByName(
			result, "ExternalStyle"));
		// Paragraphs keep their overflow visible and draw no background color.
		if (result instanceof DSParagraph) {
			style += "overflow:visible;";
			pixel.setBgColor(null);
			drawRectHeader(getStyleID(result), pixel, style, null,
					attibString, false);
		} else if (result instanceof DSSection && !isDrawSectionShape) {
			drawRectHeader(null, pixel, style, null, attibString, false);
		} else if (result.getObjectType() == 262184) {
			boolean isTitle = getBooleanPropertyByName(result,
					"IsShowTitle");
			drawContainerHeader(getStyleID(result), pixel, style,
					null, attibString, false);
			if (isTitle)
				canBeDrillDown((DSParameterForm) result);
		} else {
			drawContainerHeader(getStyleID(result), pixel, style,
					null, attibString, false);
		}
	}

	private void canBeDrillDown(DSParameterForm form) throws IOException, JRStopEngineException {
		/* draw the title of a parameter form. */
		int offset = abs(form);
		String style = "z-index:" + offset + ";";

		ExpRect pixel = new ExpRect();
		style = style + setRect(form, pixel, true, true);
		if (isInvisibleRectSize(pixel)) {
			return; // don't draw the 0 width or height form
		}

		int flag = 0;
		if (_params.getOverflowType() == 0) {
			flag = 1;
		}

		String formID = getStyleID(form);
		drawRectHeader(formID + "title", pixel, style, null, null, false);

		chartStartYCache(form);

		commPageNumber();
	}

	/**
	 * strs[0] goes into the title's CSS class and strs[1] into the inline style. The title
	 * position from getTitleXY is converted to pixels; overflow type 0 keeps the text visible past
	 * its box.
	 */
	private void chartStartYCache(DSParameterForm form) throws IOException, JRStopEngineException {
		// draw the text of the title of a parameter form.
		String[] strs = getTextStyle(form);
		String textClass = getStyleID(form) + "titletext";
		writeRectCSS(textClass, null, strs[0]);

		int[] xy = form.getTitleXY();
		int xInPixel = convertUnitToPixel(xy[0]);
		int yInPixel = convertUnitToPixel(xy[1]);

		writeHtmlTag("<span class=\"" + textClass + "\" style=\"");
		writeHtmlTag("position:absolute;");
		writeHtmlTag(strs[1]); // style of the text

		if (_params.getOverflowType() == 0) {
			writeHtmlTag("overflow:visible;" + "left:" + xInPixel + "px;top:" + yInPixel + "px;\">");
		} else {
			writeHtmlTag("overflow:hidden;" + "left:" + xInPixel + "px;top:" + yInPixel + "px;\">");
		}

		String text = getStringPropertyByName(form, "TitleText");
		writeHtmlTag(text == null ? null : HtmlUtil.HTMLEncode(text));
		writeHtmlTag("</span>");
	}
	
	/**
	 * Returns the fixed style first and the formula-driven style second. A part goes into the
	 * second string when its property comes from a formula. The font family follows the formula
	 * flag of face, bold and italic, since its value depends on all three.
	 */
	protected String[] getTextStyle(DSParameterForm form) {
		// text font
		StringBuffer ret = new StringBuffer();
		StringBuffer formula = new StringBuffer();
		int fontStyle = 0;

		String TITLE_FONTFACE = "TitleFontFace";
		FontInfo fontInfo = exportCache.getFontInfo(form);
		String fontFace = fontInfo.getFontName();
		boolean hasFormula = false;
		if (CCUtil.isChangeByFormularProperty(form, TITLE_FONTFACE)) {
			
			hasFormula = true;
		}
		
		String TITLE_BOLD = "TitleBold";
		if (getBooleanPropertyByName(form, TITLE_BOLD)) {
			fontStyle |= Font.BOLD;
		}
		if (!hasFormula && CCUtil.isChangeByFormularProperty(form, TITLE_BOLD)) {
			hasFormula = true;
		}
		
		String TITLE_ITALIC = "TitleItalic";
		if (getBooleanPropertyByName(form, TITLE_ITALIC)) {
			fontStyle |= Font.ITALIC;
		}
		if (!hasFormula && CCUtil.isChangeByFormularProperty(form, TITLE_ITALIC)) {
			hasFormula = true;
		}
		String TITLE_FONTSIZE = "TitleFontSize";
		int fontSize = fontInfo.getFontSize();
		String fontFormula = "font-family:" + HtmlUtil.getFontName(fontFace, fontStyle, fontSize) + ";";
		
		if (hasFormula) {
			formula.append(fontFormula);
		} else {
			ret.append(fontFormula);
		}
		
		String TITLE_FOREGROUND = "TitleForeground";
		String color = HtmlUtil.getColorString(getColorPropertyByName(form, TITLE_FOREGROUND));
		if (color != null) {
			color = "color:" + "#" + color + ";";
			convertUnitToInch(form, ret, formula, color, TITLE_FOREGROUND);
		}

		String TITLE_UNDERLINE = "TitleUnderline";
		/* underline of the title */
		if (getBooleanPropertyByName(form, TITLE_UNDERLINE)) {
			String style = "text-decoration:underline;";
			if (CCUtil.isChangeByFormularProperty(form, TITLE_UNDERLINE))
				formula.append(style);
			else
				ret.append(style);
		}

		contains(formula, ret, FontSets.getTrueFontStyleForUser(fontFace, fontStyle), hasFormula);
		
		ret.append("font-size:" + getFontSize(fontSize));
		return new String[] { ret.toString(), formula.toString() };
	}
}
