package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;
import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.AbstractExporter;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExpLine;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.FontInfo;
import jet.export.util.ImageInfo;
import jet.naming.PropertyNames;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.MessageDigestMaker;

/**
 * This class exports JReport objects into a collection of HTML
 * pages
 */
public class HtmlExporter extends AbstractExporter {
	protected List _rstFileList = new ArrayList();
	protected String _exportFileNameHeader;
	protected String _exportPath;
	protected Map _idToStyleTable = new HashMap();
	protected Map _imgPool = new HashMap();
	protected HtmlParameter _params;
	protected int _resolution = -1;
	protected String _encoding = "UTF-8";
	protected int _currentProcessPageCount = 0;
	protected MessageDigestMaker imgKeyMaker = new MessageDigestMaker();
	HashMap _imgIDCache = new HashMap();
	HtmlExportCache exportCache;
	String FIRST = JResource.getMessage("HTML_FIRST");
	String PREV = JResource.getMessage("HTML_PREV");
	String NEXT = JResource.getMessage("HTML_NEXT");
	String LAST = JResource.getMessage("HTML_LAST");
	String ReportFrameTitleHead = JResource
			.getMessage("HTML_ReportFrameTitleHead");
	String TocFrameTitle = JResource.getMessage("HTML_TocFrameTitle");
	private String htmlExtension = ".html";
	private static final int baseZIndex = 0x20800;
	private int lastFileIndex = 0;
	protected ExportAuxInfo auxinfo;

	protected int pageCount = 0;
	private int defaultInitFlag = 1;
	private int initState = 2;
	private boolean containsFlag = false;
	int maxOrder = 0;
	private JRVisiableResult lastVisibleResult;
	private Render lastRender;
	private int unitScale;
	private boolean unitInchEnabled = true;
	
	Hashtable pageNumberTable = new Hashtable();
	private ArrayList pixelList = new ArrayList();

	private void drawImageElement(Render render, ImageInfo image, String imgID,
			String s_style, String s_inline, String s_temp) throws IOException,
			OutOfSpaceException {
	
		Image img = image.getImage();
		int x = convertUnitToPixel(image.getX());
		int y = convertUnitToPixel(image.getY());
		int width = convertUnitToPixel(image.getWidth());
		int height = convertUnitToPixel(image.getHeight());
		
		// The render's position is shifted by the parent's left and top border widths, because
		// absolute positioning is measured from inside the parent's border.
		int left = convertUnitToPixel(render.getX())
				- getLeftBorderWidth(render.getParent());
		int top = convertUnitToPixel(render.getY())
				- getTopBorderWidth(render.getParent());
		int widthr = convertUnitToPixel(render.getWidth());
		int heightr = convertUnitToPixel(render.getHeight());
		String key;


		if (img == null) {
				return;
		}

		try {
			// A supplied imgID is used as the key as is; otherwise the key is a digest of the
			// image, so identical images share one file.
			if (imgID == null) {
				key = imgKeyMaker.generateString(img);
			} else {
				key = imgID;
			}
		} catch (JRInterruptedException ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "html JRInterruptedException", ex);
			}
			throw ex;
		} catch (Exception e) {
			if (JRLog.isTrace(2)) {
				JRLog.error(2, 2400105, img);
			}
			if (listeners != null) {
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].noteError(Thread.currentThread(), e,
							1, "");
				}
			}
			return;

		}

		// Images are deduplicated by key, so each distinct image is written to disk once per
		// export and later elements reuse the file name stored here. The file name carries the
		// page header of the page where the image first appears.
		if (!_imgPool.containsKey(key)) {
			String newFileName = HtmlUtil.outputImage(
					getFilenameHead(_currentProcessPageCount) + "_" + key,
					img, image.getType());
			File rstFile;

			rstFile = auxinfo.getDiskStore().createFile(newFileName);

			auxinfo.getDiskStore().fileUpdated(rstFile);
			if (newFileName != null) {
				_rstFileList.add(newFileName);
				_imgPool.put(key, HtmlUtil.getFilename(newFileName));
			}
		}
			writeHtmlTag("\n");
			// The outer div clips the image to the render's bounds, and the img is offset inside
			// it by the image's own x and y.
			String z_value = "z-index:2;";
			writeHtmlTag("<div style=\"position:absolute;overflow:hidden;top:"
					+ top + "px;left:" + left + "px;width:"
					+ widthr + "px;height:"
					+ heightr + "px;" + z_value + "\">");
			writeHtmlTag("\n");
			writeHtmlTag("<img border=\"0\" style=\"position:absolute;top:" + y + "px;left:" + x + "px;");
			if (s_style != null)
				writeHtmlTag(s_style);
			if (s_inline != null && _params.isWriteCSSInline())
				writeHtmlTag(s_inline);
			writeHtmlTag("\" ");
			writeHtmlTag("width=\"" + width + "px\" height=\"" + height + "px\" ");
			String imageName = (String) _imgPool.get(key);
			writeHtmlTag(" src=\"");
			// For HTML mail the src is a cid: reference named after the image file, so the image
			// must travel as an attachment with that id. Otherwise the optional URI prefix is
			// written before the file name.
			if(_params.isForHtmlMail()){
				writeHtmlTag("cid:"+imageName+".mail@exporter.example\"");
			}else{
				String uri = _params.getURI();
				if(uri!=null && uri.length() != 0){
					writeHtmlTag(uri);
				}
				writeHtmlTag(imageName + "\" ");
			}
			if (s_temp != null)
				writeHtmlTag(s_temp);
			writeHtmlTag(" />");
			writeHtmlTag("\n</div>");
		
	}
	
	/**
	 * Keys are cached per Image instance so the digest is computed once. A null image yields null,
	 * since nothing is ever stored under a null key.
	 */
	private String getImageKey(Image img) {
		String key = (String) _imgIDCache.get(img);

		if (key != null) {
			return key;
		}

		if (img == null) {
			return null;
		}
		
		key = imgKeyMaker.generateString(img);
		
		_imgIDCache.put(img, key);
			
		return key;
	}
	

	private void drawLine(String lineStyle, String lineStyle_temp,
            String lineCSS, String line_temp, ExpLine line) throws IOException {
		// Only horizontal and vertical lines are drawn; any other line produces no output.
		int x1 = line.getStartX();
		int y1 = line.getStartY();

		int x2 = line.getEndX();
		int y2 = line.getEndY();

		// ExpLine only have two types : horizontal and vertical .
		if (!((x1 == x2) || (y1 == y2)))
			return;

		ExpLineStyle lineStyleExport = line.getLineStyle();
		// A missing style, a width of zero or less, or the style "none" draws nothing.
		if (lineStyleExport == null || lineStyleExport.getLineWidth() <= 0
				|| lineStyleExport.getLineStyle().equalsIgnoreCase("none"))
			return;
		StringBuffer css = new StringBuffer();
		// The CSS class for a line style name is written only once. Later lines with the same name
		// reuse the cached declaration text for the inline copy.
		if (!_idToStyleTable.containsKey(lineStyle)) {
			writeCSS("\t." + lineStyle + "{");
			if (lineCSS != null) {
				writeCSS(lineCSS);
			}

			if (x1 == x2) {
				css.append(" border-left:");
			} else if(y1 == y2){
				css.append(" border-top:");
			}

			css.append(getLineStyleCSS(lineStyleExport));
			writeCSS(css);
			writeCSS("}" + "\n");
			_idToStyleTable.put(lineStyle, css.toString());
		} else {
			css.append((String) _idToStyleTable.get(lineStyle));
		}
		String z_value = "z-index:" + maxOrder + ";";
		writeHtmlTag("<div" + line_temp + " class=\"" + lineStyle
				+ "\" style=\"position:absolute;overflow:hidden;" + z_value
				+ "left:" + line.getStartX() + "px; top:" + line.getStartY()
				+ "px;");
		if (lineStyle_temp != null)
			writeHtmlTag(lineStyle_temp);
		if (_params.isWriteCSSInline())
			writeHtmlTag(css);

		if (x1 == x2) {
			writeHtmlTag(" width:" + lineStyleExport.getLineWidth() + "px;"
					+ " height:" + (line.getEndY() - line.getStartY()) + "px;"
					+ "\">");
		} else if (y1 == y2) {
			writeHtmlTag(" width:" + (line.getEndX() - line.getStartX()) + "px;"
					+ " height:" + lineStyleExport.getLineWidth() + "px;"
					+ "\">");
		}
		writeEndDiv();
	}
	
	private void endPageNumber() throws IOException {
		writeEndDiv();
	}
	
	HashMap _textStyleCache = new HashMap();
	
	/**
	 * Returns {class CSS, inline CSS}. Properties driven by a formula can differ per element, so
	 * they go inline; the rest go into the class. The result is cached per template only when
	 * nothing was formula driven, and the cached array is shared by all callers.
	 */
	protected String[] getTextStyle(JRVisiableResult result) {
		StringBuffer cssInline = new StringBuffer();
		StringBuffer css = new StringBuffer();
		DSTemplatible temp = result.getTemplate();
		Object oldStyle = _textStyleCache.get(temp);
		if (oldStyle != null) {
			return (String[]) oldStyle;
		}
		
		boolean cacheable = true;
		
        boolean isChangeByExpressionProperty = false;

        //font
		String fontname_property = "FontFace";
		FontInfo fi = this.exportCache.getFontInfo(result);
		String fontName = fi.getFontName();

        // Once face, bold or italic is formula driven, the font family is written inline rather
        // than into the class.
        if (CCUtil.isChangeByFormularProperty(result, fontname_property)) {
			isChangeByExpressionProperty = true;
        }

        int fontstyle = Font.PLAIN;
        String bold_property = "Bold";
        if (getBooleanPropertyByName(result, bold_property))
            fontstyle |= Font.BOLD;
        if (!isChangeByExpressionProperty && CCUtil.isChangeByFormularProperty(result, bold_property)) {
            isChangeByExpressionProperty = true;
        }

        String italic_property = "Italic";
        if (getBooleanPropertyByName(result, italic_property))
            fontstyle |= Font.ITALIC;
        if (!isChangeByExpressionProperty && CCUtil.isChangeByFormularProperty(result, italic_property)) {
            isChangeByExpressionProperty = true;
        }
		
		 int fontSize = fi.getFontSize();
		 
		String font_style = "font-family:"
				+ HtmlUtil.getFontName(fontName, fontstyle, fontSize)
				+ ";";
		if (isChangeByExpressionProperty) {cssInline.append(font_style);cacheable = false;}
		else css.append(font_style);
        //Color property
		String fore_property = "Foreground";
		String color = HtmlUtil.getColorString(getColorPropertyByName(result,
				fore_property));

		if (color != null
				&& appendStyleByChange(result, css, cssInline, "color:#"
						+ color + ";", fore_property)) {
			cacheable = false;
		}

		if (appendTextDecoration(result, css, cssInline)) {
			cacheable = false;
		}

		appendFontStyle(cssInline, css, FontSets.getTrueFontStyleForUser(fontName,
                                                                         fontstyle),isChangeByExpressionProperty);
		css.append("font-size:"+ getFontSize(fontSize));
		String[] ret = new String[] { css.toString(), cssInline.toString()};
		if (cacheable) {
			_textStyleCache.put(temp, ret);
		}
		return ret;
	}
	
	private void appendFontStyle(StringBuffer css, StringBuffer cssInline,
			int fontstyle, boolean isExpression) {

		// The masks 1 and 2 are the values of Font.BOLD and Font.ITALIC.
		if ((fontstyle & 1) == 1) {
            if (isExpression) {
                css.append("font-weight:bold;");
            } else {
                cssInline.append("font-weight:bold;");
            }
        }

        if ((fontstyle & 2) == 2) {
            if (isExpression) {
                css.append("font-style:italic;");
            } else {
                cssInline.append("font-style:italic;");
            }
		}
	}

	/**
	 * Only names starting with "*" are resolved to a TrueType style; any other name gives -1.
	 */
	private int fontStyleOf(String style) {
		if (style.startsWith("*")) {
			return FontSets.getTrueTypeFontStyle(style);
		} else {
			return -1;
		}
	}
	
	/**
	 * Strikeout and underline combine into one text-decoration, e.g. "line-through underline".
	 * Returns true when either is formula driven, which stops the caller from caching the style.
	 */
	private boolean appendTextDecoration(JRVisiableResult result,
			StringBuffer css, StringBuffer cssInline) {

		String strikeout_property = "StrikeOut";
		
		String underline_property = "Underline";

        boolean tmpMight = false;
        if (CCUtil.isChangeByFormularProperty(result, strikeout_property)
            || CCUtil.isChangeByFormularProperty(result, underline_property)) {
            tmpMight = true;
        }

        boolean strikeout = getBooleanPropertyByName(result, strikeout_property);
        boolean underline = getBooleanPropertyByName(result, underline_property);

		String textDecoration = "";

		if (strikeout) {
			textDecoration += "line-through";
		}

		if (underline) {
			textDecoration += " underline";
		}

		if (!textDecoration.equals("")) {
			String style = "text-decoration:" + textDecoration + ";";
            if (tmpMight) {
                cssInline.append(style);
            } else {
                css.append(style);
            }
		}
		return tmpMight;
	}

	private int convertToUnit(int rawData) {
		return Unit.convertUnitToPixel(rawData, _resolution);
	}
		
	/**
	 * Absolute mode gives pixels at the export resolution. Otherwise points are expressed relative
	 * to 12pt, e.g. a quarter inch is 18pt, which gives "1.5em;". An unknown browser type falls
	 * back to a fixed 12pt.
	 */
	String getFontSize(int size) {
		if (_params.isAbsoluteFontSize()) {
			return convertToUnit(size) + "px;";
		} else {
			double ptSize = Unit.convertUnitToInch(size) * 72;
			switch (_params.getBrowserType()) {
				case 0:
				case 2:
				  return ptSize / 12 + "em;";
				case 1:
				  return ptSize / 12 + "em;";
				default:
					return "12pt;";
			}
			}	
		}
	
	protected boolean isInvisibleSubReport(DSSubReport dssubreport) {
		return CCUtil.getBooleanPropertyByName(dssubreport, "Invisible");
	}

	private boolean appendStyleByChange(JRVisiableResult result,
			StringBuffer css, StringBuffer cssInline, String style,
			String propertyName) {
		if (CCUtil.isChangeByFormularProperty(result, propertyName)) {
			cssInline.append(style);
			return true;
		} else {
	      	 css.append(style);
			return false;
		}
	}
		
	StringBuffer getLineStyleCSS(ExpLineStyle expLineStyle) {

		StringBuffer ret = new StringBuffer();
		if (expLineStyle.getLineStyle().equalsIgnoreCase(
				ExpLineStyle.borderStyle[0])) {
			return null;
		}
		ret.append(expLineStyle.getLineWidth() + "px "
				+ expLineStyle.getLineStyle());

		String color = HtmlUtil.getColorString(expLineStyle.getColor());
		if (color != null)
			return ret.append(" #" + color + ";");
		else {
			return ret.append(";");
		}
	}
	
	/**
	 * <br>
	 * Detail: Get the HTML attribute String by the name of one property of
	 * JRObjectResult<br>
	 *
	 * @param result
	 *            JRObjectResult
	 * @param name
	 * 	          String
	 */
	String getAttributeString(JRObjectResult result, String name) {
		// A tab index is emitted only when it is greater than zero. Null or empty values produce
		// an empty string, so callers can always append the result.
		String value = "";
		String attributeName = name;
		if (name.equals("ExternalTabIndex")
				|| name.equals("TabIndex")) {
			int intValue = CCUtil.getIntPropertyByName(result, name);
			if (intValue > 0) {
				value = value+intValue ;
			} 
		} else {
			value = CCUtil.getStringPropertyByName(result, name);
		}
		
		// For scope, "none" drops the attribute and "column" becomes the HTML value "col".
		if (attributeName.equalsIgnoreCase("scope")) {
			if (null != value) {
				if (value.equalsIgnoreCase("none"))
					value = "";
				else if (value.equalsIgnoreCase("column"))
					value = "col";
			}
		}
		if (value != null && !value.equals("")) {
			// Property names map to HTML attribute names here; any other name is written
			// lower-cased as is.
			if (name.equalsIgnoreCase("ExternalID")) {
				attributeName = "id";
			} else if (name.equalsIgnoreCase("rtitle")) {
				attributeName = "title";
			} else if (name.equalsIgnoreCase("ExternalTabIndex")) {
				attributeName = "tabindex";
			} else if (name.equalsIgnoreCase("ExternalDir")) {
				attributeName = "dir";
			} else if (name.equalsIgnoreCase("ExternalAccessKey")) {
				attributeName = "accesskey";
			}
			else if (name.equalsIgnoreCase("ExternalTitle")) {
				attributeName = "title";
			}
			String s = attributeName.toLowerCase();
			return " " + s + "=\"" + value + "\"";
		} else {
			return "";
		}
	}
	
	String getNoNullString(String s){
		if(s != null) return s;
		return "";
	}
	
	/**
	 * An invisible rect returns before anything is written. Otherwise the container div opened by
	 * drawContainerHeader is closed by the final "</div>".
	 */
	private void drawTextElement(DSParagraphText text, ExpRect rect, String temp) throws IOException {		
		if(temp == null){
			temp = "";
		}
		String hoverStyle = "";


		String s_inline = getElementBaseAttributes(text);

		if(isInvisibleRectSize(rect)){
			return;
		}
		temp += getNoNullString(CCUtil.getStringPropertyByName(text,"ExternalStyle"));
		drawContainerHeader(getStyleID(text), rect, temp, hoverStyle, s_inline, true);

		String[] textStyle = getTextStyle(text);
		// The text class name is the element's style id plus "pt", so it stays distinct from the
		// container's class.
		String textStyleName = getStyleID(text) + "pt"; // text style , use the id of text element + "pt"
		writeRectCSS(textStyleName, null, textStyle[0]);
		String textString = text.getText();
		int textX = convertUnitToPixel(text.getTextX());
		int textY = convertUnitToPixel(text.getTextY());

		int script = CCUtil.getIntPropertyByName(text, "SupersubScript");
		String s_inline_text = textStyle[1];
		FontInfo fi = this.exportCache.getFontInfo(text);
		String fontName = fi.getFontName();
		int fontSize = fi.getFontSize();

		// Superscript and subscript (1 or 2) shrink the font to two thirds with integer division,
		// e.g. 12 becomes 8. The inline font-size comes later in the style attribute, so it
		// overrides the class size.
		if (script == 1 || script == 2) {
			s_inline_text = s_inline_text + "font-size:" + getFontSize(fontSize*2/3);
		}
		
		int HorizontalAlignment = CCUtil.getIntPropertyByName((DSParagraph) text.getParent(),
				PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
        int wordnum = text.getWords().size();
        // alignment 3: each word is placed at its own position
        if (HorizontalAlignment == 3 && wordnum > 0) {
            for (int k = 0; k < wordnum; k++) {
                String str = (String) text.getWords().elementAt(k);
                // Each word is placed at its own offset plus the text's x, in its own non-wrapping
                // div.
                float x = convertUnitToPixel(text.getWordsPosition()[k] + text.getTextX());
                float y = convertUnitToPixel(text.getTextY());
			
				writeHtmlTag("<div class=\"" + textStyleName
						+ "\" style=\"white-space:nowrap;position:absolute;overflow:hidden;left:" + x + "px;"
						+ "top:" + y + "px;" + s_inline_text + "\""
						+ "xy" + ">");
				
				writeHtmlTag(HtmlUtil.HTMLEncode(str));
				writeHtmlTag("</div>");
			}
		} else {
			writeHtmlTag("<div class=\"" + textStyleName
					+ "\" style=\"position:absolute;white-space:nowrap;z-index:"
					+ getZIndex(text) + ";overflow:hidden;left:" + textX + "px;"
					+ "top:" + textY + "px;" + s_inline_text + "\">");

			writeHtmlTag(HtmlUtil.HTMLEncode(textString));
			writeHtmlTag("</div>");
		}
		writeHtmlTag("</div>");
	}

	protected void drawPriorButton(int pages) throws IOException {
		drawNavigationHrefTag(PREV, getPageFileName(pages - 1), false);
	}
	
	protected void drawLastButton()throws IOException {
		drawNavigationHrefTag(LAST, getPageFileName(lastFileIndex), false);	
	}
	
	/**
	 * The Next link of page 1 carries accesskey "n", as does the First link.
	 */
	protected void drawNextButton(int pages) throws IOException {
		boolean hasAccessKey = false;
		if (pages == 1) {
			hasAccessKey = true;
		}		
		drawNavigationHrefTag(NEXT, getPageFileName(pages + 1),
				hasAccessKey);
	}
	
	protected void drawFirstButton() throws IOException {
		drawNavigationHrefTag(FIRST, getPageFileName(1), true);
	}
	
	protected void drawNavigationHrefTag(String str1, String str2, boolean flag) throws IOException{
		writeHtmlTag("<a href=\"" + str2 + "\" title=\"" + str1
				+ "\"");

		if (flag) {
			writeHtmlTag(" accesskey=\"n\" ");
		}

		writeHtmlTag(">" + str1 + "</a>");
	}
	
	/**
	 * The declared charset is _encoding (UTF-8 by default), so pages must be written in that same
	 * encoding.
	 */
	private String getMetaTags() {
		StringBuffer contents = new StringBuffer();
		contents.append("\n\t<meta name=\"GENERATOR\" content=\"JReport\" />");
		contents
				.append("\n\t<meta http-equiv=\"Content-Style-Type\""
						+ " content=\"text/css; charset="
						+ _encoding + "\" />");
		contents
				.append("\n\t<meta http-equiv=\"Content-Type\""
						+ " content=\"text/html; charset=" + _encoding
						+ "\" />");
		return contents.toString();
	}
	
	/**
	 * The frameset file takes the name with page index 1. It shows the TOC in a 20% left frame
	 * named "index" and the report in an 80% frame named "content".
	 */
	private void writeFrameSetFile() throws IOException, OutOfSpaceException {
		String fileName = _exportPath + "/" + _exportFileNameHeader + "_"
				+ 1 + htmlExtension;
		File rfFile = auxinfo.getDiskStore().createFile(fileName);
		Writer rfWriter = createWriter(fileName);

		rfWriter.write("<!DOCTYPE html ");
		rfWriter.write("PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" ");
		rfWriter.write("\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\">\n");
		rfWriter.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
		rfWriter.write(getMetaTags());
		rfWriter.write("\n<title>" + _exportFileNameHeader + "</title>\n</head>");
		rfWriter.write("\n<frameset cols=\"20%,80%\">");
		rfWriter.write("\n<noframes>");
		rfWriter.write("\n<body>");
		rfWriter.write("\n<h2>Frame Alert</h2>");
		rfWriter.write("\n<p>");
		rfWriter
				.write("This document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client.");
		rfWriter.write("<br />Link to <a href=\"3DArrayBarChart_12.html\">Non-frame version.</a></p>");
		rfWriter.write("\n</body>");
		rfWriter.write("\n</noframes>");
		rfWriter.write("\n<frame src=\"" + getTocFileName()
				+ "\" name=\"index\" title=\"" + TocFrameTitle + "\" /> ");
		rfWriter.write("\n<frame src=\"" + getReportFileName()
				+ "\" name=\"content\" title=\"" + ReportFrameTitleHead + _exportFileNameHeader
				+ "\" /> \n");
		rfWriter.write("</frameset>");
		rfWriter.write("\n</html>");
		auxinfo.getDiskStore().fileUpdated(rfFile);
		rfWriter.close();
	}

	/**
	 * The TOC file is the export header plus "_11".
	 */
	private String getTocFileName() {
		return _exportFileNameHeader + "_11" + htmlExtension;
	}
	
	private String getReportFileName() {
		return getPageFileBaseName(1) + htmlExtension;
	}
	
	private String getImageFilePath() {
		return _exportPath + File.separator + _exportFileNameHeader + "_11"
				+ htmlExtension;
	}


}
