package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSArea;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSTableCell;
import jet.datastream.DSTabular;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.datastream.render.Render;
import jet.datastream.render.RenderHidden;
import jet.export.AbstractExporter;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ImageInfo;
import jet.export.util.URLEncoder;
import jet.thinviewer.JReportGoMap;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;

/**
 * HtmlExport输出器
 */

public class HtmlExporter extends AbstractExporter {
    boolean hasDoneTocMapInit = false;
    protected List _rstFileList = new ArrayList();
    protected Map _styleTable = new HashMap();
    protected Map _imgPool = new HashMap();
    protected HtmlParameter _params;
    protected int _resolution = -1;
    protected int _pageNum = 0;
    protected CommEnumeration _ce;
    HashMap _imgIDCache = new HashMap();
    Map TOCMap = new HashMap();

    HtmlExportCache exportCache;
    private int checkCounter = 0;

    protected ExportAuxInfo auxinfo;

    int _oldTableWidth = -1;

    HashMap _picImgIDCache = new HashMap();

    HashMap _textStyleCache = new HashMap();

    // 缩进次数
    int _indentCount = 0;

    Hashtable commPageNumber = new Hashtable();


    private ArrayList itemList = new ArrayList();

    private void exportTabular(DSTabular tab) throws IOException,
            JRStopEngineException, OutOfSpaceException {
        exportDSContainer(tab);
    }

    private void exportParagraphText(DSParagraphText paratext)
            throws IOException {
        ExpRect paratextrect = new ExpRect();
        String paratextstr = setRect(paratext, paratextrect, true, true);
        writeParagraphText(paratext, paratextrect, paratextstr);
    }

    private void exportParagraph(DSParagraph paragraph) throws IOException,
            JRStopEngineException, OutOfSpaceException {
        exportDSContainer(paragraph);
    }

    private void exportTableCell(DSTableCell tc) throws IOException,
            JRStopEngineException, OutOfSpaceException {
        exportDSContainer(tc);
    }

    private int unsetFlag = -1;
    private int defaultInitFlag = 1;
    private int commInitFlag = 2;

    /**
     * 输出RST对象交叉表TableCell表格（使用HTML表格输出)
     *
     * @param cell   TableCell对象
     * @param okhead THead区域标志
     * @param strRe  额外style属性
     * @param isSpan 横向输出标志
     */
    public void exportDSTableCellWithHtmlTable(DSTableCell cell, boolean okhead, String strRe, boolean isSpan)
            throws java.io.IOException,
            jet.JRStopEngineException,
            com.mirevo.resstore.OutOfSpaceException {
        ExpRect exprect = new ExpRect();
        String styleStr = setRect(cell, exprect, true, true);
        String cellStyleCssType = getStyleID(cell);

        // The class rule is written only when the cache reports the cell as not yet exported. The
        // th/td tag itself is written in every case.
        if (!this.exportCache.isExport(cell))
            writeRectCSS(cellStyleCssType, exprect, strRe);
        // The two indent() calls here are matched by the two deIndent() calls below, so nesting
        // depth is unchanged on return.
        indent();
        if (okhead)
            writeHtmlTag("<th ");
        else
            writeHtmlTag("<td ");
        // The span count always comes from getColSpan(), whichever attribute name is written.
        String spanstr = "colspan";
        if (isSpan)
            spanstr = "rowspan";
        writeHtmlTag(spanstr + "=\"" + cell.getColSpan() + "\" ");
        writeHtmlTag(" class=\"" + cellStyleCssType + "\"");
        writeRectStyle(exprect);
        if (styleStr != null)
            writeHtmlTag(styleStr);
        writeHtmlTag("\" ");
        writeTableCellAttributes(cell);
        writeHtmlTag(">");
        indent();
        writeHtmlTag("<div ");
        writeRectStyle(exprect);

        // Closes the style attribute opened by writeRectStyle. Relative positioning at 0,0 makes
        // the cell the containing block for absolutely positioned children.
        writeHtmlTag("position:relative;left:0px;top:0px; \" >");
        exportElements(cell.getChildren());
        writeIndent();
        deIndent();
        writeHtmlTag("</div>");
        writeIndent();
        if (okhead)
            writeHtmlTag("</th>");
        else
            writeHtmlTag("</td>");
        deIndent();
    }


    /**
     * 输出元素的像素尺寸和位置
     *
     * @param exprect rect
     * @throws IOException
     */
    private void writeRectPixels(ExpRect exprect) throws IOException {
        // the width and height is reduce by border width
        writeRectStyle(exprect);
        writeRectPosition(exprect);

    }

    /**
     * Writes an opening style="..." attribute and leaves the quote open, so every caller must
     * append its own declarations and then the closing quote. Each border's line width is
     * subtracted only when its style differs from borderStyle[0], and the result is clamped at 0.
     * For example, width 100 with a 2px left and a 3px right border gives width:95px.
     */
    private void writeRectStyle(ExpRect exprect) throws IOException {
        writeHtmlTag(" style=\"overflow:hidden;");
        int PixelWideth;
        int PixelHeight;
        int leftWidth = 0;
        int rightWidth = 0;
        int topWidth = 0;
        int bottomWidth = 0;

        int width = exprect.getWidth();
        int height = exprect.getHeight();

        leftWidth = exprect.getLeftBorder().getLineWidth();
        if (!exprect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
            width -= leftWidth;

        rightWidth = exprect.getRightBorder().getLineWidth();
        if (!exprect.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
            width -= rightWidth;

        topWidth = exprect.getTopBorder().getLineWidth();
        if (!exprect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
            height -= topWidth;

        bottomWidth = exprect.getBottomBorder().getLineWidth();
        if (!exprect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
            height -= bottomWidth;

        if (width > 0)
            PixelWideth = width;
        else
            PixelWideth = 0;
        if (height > 0)
            PixelHeight = height;
        else
            PixelHeight = 0;
        writeHtmlTag("width:" + PixelWideth + "px;height:"
                + PixelHeight + "px;");
    }


    /**
     * Appends left and top in pixels into a style attribute that is already open.
     */
    private void writeRectPosition(ExpRect exprect) throws IOException {
        int currentX = exprect.getX();
        int currentY = exprect.getY();
        writeHtmlTag(" left:" + currentX + "px;top:" + currentY
                + "px;");
    }

    boolean isEmptyString(String str) {
        if (str == null || str.equals(""))
            return true;
        else
            return false;
    }

    /**
     * The label uses its own pixel bounds but takes its link from the enclosing area. Its alt text
     * is HTML-encoded here, separately from the area's.
     */
    protected void exportMapAreaLabel(JRVisiableResult label, StringBuffer strBuf, DSArea area) throws JRStopEngineException, IOException {
        strBuf.append("<area ");
        createMapLink(area, strBuf);
        String alt = area.getAlt();
        if (alt != null && !alt.equalsIgnoreCase("")) {
            String encodedAlt = HtmlUtil.HTMLEncode(alt);
            strBuf.append(" title=\"").append(encodedAlt).append("\"");
            strBuf.append(" alt=\"").append(encodedAlt).append("\"");
        }
        strBuf.append(getAreaExtraAttributes(label));
        strBuf.append(" shape=\"").append("rect");
        String position = "";
        Rectangle rectBounds = this.getPixelBounds(label);
        position = rectBounds.x + "," + rectBounds.y + "," + (rectBounds.x + rectBounds.width) + "," + (rectBounds.y + rectBounds.height);
        strBuf.append("\" coords=\"").append(position).append("\"/>");
    }

    /**
     * Indexed by DSArea.getShapeType(), so 1 to 3 map to rect, circle and poly. Type 4 is written
     * as poly.
     */
    String[] shapeType = {"default", "rect", "circle", "poly"};

    protected void exportMapArea(DSArea area, StringBuffer strBuf) throws JRStopEngineException, IOException {
        int areaType = area.getShapeType();
        String alt = area.getAlt();
        if (alt != null) {
            alt = HtmlUtil.HTMLEncode(alt);
        }
        String position = "";

        Rectangle rectBounds = null;
        rectBounds = getPixelBounds(area);

        // shape types: 1 rect, 2 circle, 3 poly, 4 grouped poly
        switch (areaType) {
            // Rect coords are the two opposite corners. For example, x=10, y=20, w=40, h=30 gives
            // "10,20,50,50".
            case 1:
                strBuf.append("<area ");
                createMapLink(area, strBuf);
                if (alt != null && !alt.equalsIgnoreCase("")) {
                    strBuf.append(" title=\"").append(alt).append("\"");
                    strBuf.append(" alt=\"").append(alt).append("\"");
                }
                strBuf.append(getAreaExtraAttributes(area));

                if (areaType == 4) {
                    strBuf.append(" shape=\"").append(shapeType[3]);
                } else {
                    strBuf.append(" shape=\"").append(shapeType[area.getShapeType()]);
                }
                position = rectBounds.x + "," + rectBounds.y + "," + (rectBounds.x + rectBounds.width) + "," + (rectBounds.y + rectBounds.height);
                strBuf.append("\" coords=\"").append(position).append("\"/>");
                break;
            // Circle coords are the centre and a radius of half the width, and the height is
            // ignored. For example, x=10, y=20, w=40, h=30 gives "30,35,20".
            case 2:
                strBuf.append("<area ");
                createMapLink(area, strBuf);
                if (alt != null && !alt.equalsIgnoreCase("")) {
                    strBuf.append(" title=\"").append(alt).append("\"");
                    strBuf.append(" alt=\"").append(alt).append("\"");
                }
                strBuf.append(getAreaExtraAttributes(area));
                if (areaType == 4) {
                    strBuf.append(" shape=\"").append(shapeType[3]);
                } else {
                    strBuf.append(" shape=\"").append(shapeType[area.getShapeType()]);
                }
                position = (rectBounds.x + (rectBounds.width / 2)) + "," + (rectBounds.y + (rectBounds.height / 2)) + "," + (rectBounds.width / 2);
                strBuf.append("\" coords=\"").append(position).append("\"/>");

                break;
            // The first point is appended again after the loop to close the ring, so getPolygon()
            // must hold at least one point. Points are stored in report units relative to the area
            // and are shifted by the area's pixel origin.
            case 3:
                strBuf.append("<area ");
                createMapLink(area, strBuf);
                if (alt != null && !alt.equalsIgnoreCase("")) {
                    strBuf.append(" title=\"").append(alt).append("\"");
                    strBuf.append(" alt=\"").append(alt).append("\"");
                }
                strBuf.append(getAreaExtraAttributes(area));
                if (areaType == 4) {
                    strBuf.append(" shape=\"").append(shapeType[3]);
                } else {
                    strBuf.append(" shape=\"").append(shapeType[area.getShapeType()]);
                }
                int[][] coords = area.getPolygon();
                int i = 0;
                for (i = 0; i < coords.length; i++) {
                    position += (rectBounds.x + convertUnitToPixel(coords[i][0])) + "," + (rectBounds.y + convertUnitToPixel(coords[i][1])) + ",";
                }
                position += (rectBounds.x + convertUnitToPixel(coords[0][0])) + "," + (rectBounds.y + convertUnitToPixel(coords[0][1]));
                strBuf.append("\" coords=\"").append(position).append("\"/>");
                break;
            // A grouped polygon is written as several area tags. For part k, getCoordParts()[k] is
            // the start offset into the point list and getGroupPoints()[k] is its point count. For
            // example, offsets {0,4} with counts {4,3} give one area from points 0-3 and another
            // from points 4-6. The two arrays must be the same length, and offset plus count must
            // stay within the polygon.
            case 4:
                coords = area.getPolygon();
                int count = coords.length;
                int[] xcord = new int[count];
                int[] ycord = new int[count];
                for (int k = 0; k < count; k++) {
                    xcord[k] = convertUnitToPixel(coords[k][0]);
                    ycord[k] = convertUnitToPixel(coords[k][1]);
                }
                int[] lastXcord = null;
                int[] lastYcord = null;

                int tempAreaCount = 0;
                int[] tempPoints = area.getGroupPoints();
                int[] tempOrders = area.getCoordParts();
                int tempSum = 0;

                // each part of the grouped polygon is written as its own area
                for (int k = 0; k < tempOrders.length; k++) {
                    int offset = tempOrders[k];
                    int tempArea = tempPoints[k];

                    int[] tempXorder = new int[tempArea];
                    int[] tempYorder = new int[tempArea];

                    System.arraycopy(xcord, offset, tempXorder, 0, tempArea);
                    System.arraycopy(ycord, offset, tempYorder, 0, tempArea);
                    strBuf.append("<area ");
                    createMapLink(area, strBuf);
                    if (alt != null && !alt.equalsIgnoreCase("")) {
                        strBuf.append(" title=\"").append(alt).append("\"");
                        strBuf.append(" alt=\"").append(alt).append("\"");
                    }
                    strBuf.append(getAreaExtraAttributes(area));

                    if (areaType == 4) {
                        strBuf.append(" shape=\"").append(shapeType[3]);
                    } else {
                        strBuf.append(" shape=\"").append(shapeType[area.getShapeType()]);
                    }

                    position = "";
                    for (int ii = 0; ii < tempArea; ii++) {
                        position += (rectBounds.x + tempXorder[ii]) + "," + (rectBounds.y + tempYorder[ii]) + ",";
                    }
                    strBuf.append("\" coords=\"").append(position).append("\"/>");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when an href was appended. Heat map group rects are always linked; any
     * other object can turn links off through EnableHyperlinkOnHTML. A link to a report page takes
     * priority. It becomes an in-page anchor for single-file output or a page file name for
     * multi-file output. An external link is tried only when getLinkComm() is -1.
     */
    protected boolean createMapLink(JRVisiableResult jrVRst, StringBuffer strBuf) throws JRStopEngineException, IOException {
        boolean isOk = false;
        boolean isEnable = true;
        if (jrVRst instanceof DSChartHeatMapGroupRect) {
            isEnable = true;
        } else {
            if (jrVRst.getPropertyByName("EnableHyperlinkOnHTML") != null) {
                isEnable = ((Boolean) jrVRst.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
            }
        }
        if (isEnable) {
            int linkPageId = -1;
            if (this._ce != null) {
                linkPageId = getLinkPageIndex(this._ce.getCurrentCommunicator(), jrVRst);
            }
            if (linkPageId != -1) {
                if (!_params.IsExportToMultiFiles()) {
                    strBuf.append(" href=\"#" + getAnchorNameOfPage(linkPageId) + "\"");
                } else {
                    strBuf.append(" href=\"" + getPageFileName(linkPageId) + "\"");
                }
                isOk = true;
            } else if (jrVRst.getLinkComm() == -1) {
                String linkAddress = null;
                if (this._ce == null) {
                    linkAddress = null;
                } else {
                    linkAddress = this._ce.getCurrentCommunicator().getLinkedInfo(jrVRst.getLinkCondition());
                }
                if (linkAddress != null) {
                    // If the encoding is not supported, listeners are told and the address is
                    // written unencoded.
                    try {
                        linkAddress = URLEncoder.encode(linkAddress, URLEncoder.getSystemURLEncoding());
                    } catch (UnsupportedEncodingException e) {
                        if (listeners != null) {
                            for (int i = 0; i < listeners.length; i++) {
                                listeners[i].noteError(Thread.currentThread(), e, 1, "");
                            }
                        }
                    }
                    // The target frame name is looked up by the integer LinkURLTargetFrame
                    // property.
                    strBuf.append(" href=\"" + linkAddress + "\" target=\"" + HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(jrVRst, "LinkURLTargetFrame")] + "\"");
                    isOk = true;
                }
            }
        }
        return isOk;
    }

    /**
     * Geo and Google maps write an empty map element with no area tags.
     */
    private void exportGeoMap(DSGeoMap map) throws JRStopEngineException, IOException, OutOfSpaceException {
        Image image = new JReportGoMap().getMapImage(map);
        if (image != null) {
            if (!this._params.isDhtml() && !hasDoneTocMapInit) {
                this.initTocMap();
                hasDoneTocMapInit = true;
            }
            ImageInfo ii = new ImageInfo();
            ii.setImage(image);
            this.exportImageWithInfo(map, image, ii);
            StringBuffer mapStr = new StringBuffer();
            mapStr.append("<map name=\"").append("map" + map.hashCode());
            mapStr.append("\" id=\"").append("map" + map.hashCode()).append("\">");
            mapStr.append("</map>");
            this.writeHtmlTag(mapStr);
        }
    }

    void exportDSGMap(DSGMap map) throws java.io.IOException, JRStopEngineException, OutOfSpaceException {
        Image image = new JReportGoogleMap().getMapImage(map);
        if (image != null) {
            // The TOC map is filled once per exporter and only for non-DHTML output, before any
            // map image is exported.
            if (!this._params.isDhtml() && !hasDoneTocMapInit) {
                this.initTocMap();
                hasDoneTocMapInit = true;
            }
            ImageInfo ii = new ImageInfo();
            ii.setImage(image);
            this.exportImageWithInfo(map, image, ii);
            StringBuffer mapStr = new StringBuffer();
            mapStr.append("<map name=\"").append("map" + map.hashCode());
            mapStr.append("\" id=\"").append("map" + map.hashCode()).append("\">");
            mapStr.append("</map>");
            this.writeHtmlTag(mapStr);
        }
    }

    /**
     * The image is exported before the area tags, and the name and id "map"+hashCode must be
     * identical for both. Only children of object type 41 are areas. An invisible area writes no
     * area tag, but its visible labels are still written.
     */
    void exportDSMap(DSMap map) throws java.io.IOException, JRStopEngineException, OutOfSpaceException {
        Image image = new JReportMap().getMapImage(map);
        Vector children = map.getChildren();
        int i = 0;
        if (image != null) {
            if (!this._params.isDhtml() && !hasDoneTocMapInit) {
                this.initTocMap();
                hasDoneTocMapInit = true;
            }
            ImageInfo ii = new ImageInfo();
            ii.setImage(image);
            this.exportImageWithInfo(map, image, ii);
            StringBuffer mapStr = new StringBuffer();
            mapStr.append("<map name=\"").append("map" + map.hashCode());
            mapStr.append("\" id=\"").append("map" + map.hashCode()).append("\">");
            for (i = 0; i < children.size(); i++) {
                JRObjectResult Jr = (JRObjectResult) children.elementAt(i);
                // 41 is the object type of a map area
                if (Jr.getObjectType() == 41) {
                    DSArea area = (DSArea) Jr;
                    if (!getBooleanPropertyByName(area, "Invisible")) {
                        exportMapArea(area, mapStr);
                    }
                    List mapAreaChildren = area.getChildren();
                    for (int j = 0; j < mapAreaChildren.size(); j++) {
                        JRVisiableResult label = (JRVisiableResult) mapAreaChildren.get(j);
                        if (!getBooleanPropertyByName(label, "Invisible")) {
                            exportMapAreaLabel(label, mapStr, area);
                        }
                    }
                }
            }
            mapStr.append("</map>");
            this.writeHtmlTag(mapStr);
        }
    }

    private void initTocMap() {
        TOCNode root = _commu.getDSTOC().getTOCNode();
        this.fillTocMap(root);
    }

    /**
     * Depth-first walk keyed by anchor, with positions converted to pixels. A later node with the
     * same anchor replaces the earlier entry.
     */
    private void fillTocMap(TOCNode node) {
        if (node == null) {
            return;
        }

        int page = node.getPage();
        int x = this.convertUnitToPixel(node.getX());
        int y = this.convertUnitToPixel(node.getY());
        int childCount = node.getNodeCount();
        this.TOCMap.put(node.getAnchor(), formatTocEntry(page, x, y));
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                this.fillTocMap((TOCNode) node.getNode(i));
            }
        }
    }

    /**
     * Always starts with "#_". Char 16 in the anchor becomes "_", and the whole string is
     * HTML-encoded. An empty or null anchor yields just "#_".
     */
    private String createAreaAnchor(DSArea instance) {

        String anchorName = instance.getAnchor();
        String htmlEncodeTinyName = "#_";
        if (!isEmptyString(anchorName)) {
            htmlEncodeTinyName += HtmlExporter.this.replaceChars(anchorName, (char) 16, "_");
        }
        htmlEncodeTinyName = HtmlUtil.HTMLEncode(htmlEncodeTinyName);
        return htmlEncodeTinyName;

    }

    void exportDSNavigateButton(DSNavigateButton instance) throws IOException, JRStopEngineException, OutOfSpaceException {
        Render render = instance.getRender();
        if (this.isInvisibleObj(instance)) {
            return;
        }
        if (!this.exportCache.isExport(instance)) {
            return;
        }
        ExpRect exprect = new ExpRect();
        String posstr = setRect(instance, exprect, true, true);
        exportObjWithRender(instance, render, exprect, posstr, 0, 0);
    }

    void exportDSFilterControl(DSFilterControl instance) throws java.io.IOException, jet.JRStopEngineException, com.mirevo.resstore.OutOfSpaceException {
        Render render = instance.getRender();
        if (this.isInvisibleObj(instance)) {
            return;
        }
        if (!this.exportCache.isExport(instance)) {
            return;
        }
        ExpRect exprect = new ExpRect();
        String posstr = setRect(instance, exprect, true, true);

        exportObjWithRender(instance, render, exprect, posstr, 0, 0);
    }

    void exportDSField(DSField instance) throws java.io.IOException, jet.JRStopEngineException, com.mirevo.resstore.OutOfSpaceException {
        // Unlike the button and filter control, a field takes its render from the export cache.
        Render render = this.exportCache.getRender(instance);
        // The invisibility check comes before the export-cache check, so invisible objects return
        // without consulting the cache.
        if (this.isInvisibleObj(instance)) {
            return;
        }
        if (!this.exportCache.isExport(instance)) {
            return;
        }
        ExpRect exprect = new ExpRect();
        String posstr = setRect(instance, exprect, true, true);

        exportObjWithRender(instance, render, exprect, posstr, 0, 0);
    }

    /**
     * Hidden and null renders produce no output at all. The shadow is drawn before the zero-size
     * check, so it is still written for an invisible rectangle.
     */
    void exportObjWithRender(JRVisiableResult jrvisiable, Render render, ExpRect exprect, String posstr, int indentValue, int indentHeight) throws IOException, JRStopEngineException, OutOfSpaceException {

        if (render == null)
            return;
        if (render instanceof RenderHidden)
            return;

        drawObjectShadow(jrvisiable);

        if (posstr == null) {
            posstr = "";
        }
        String cssStyle = "";
        int index = getZIndex(jrvisiable);
        String zindex = "z-index:" + index + ";";
        posstr += zindex;

        if (isInvisibleRectSize(exprect))
            return;

        boolean clipFlag = false;
        // Overflow type 0 means content is clipped to the rectangle.
        if (this._params.getOverflowType() == 0)
            clipFlag = true;

        boolean transWhiteToHtml = CCUtil.getBooleanPropertyByName(jrvisiable, "TransWhileToHtml");
        String classStyle = getStyleID(jrvisiable);
        // In Section 508 mode, or when TransWhileToHtml is off, text styling is written inline.
        // The class name then gets the "withts" suffix so it does not pick up the plain class
        // rule. nowrap is added only in the Section 508 case with TransWhileToHtml on.
        if (this._params.isSect508Html() || !transWhiteToHtml) {
            String[] textInfo = getTextStyle(jrvisiable);
            cssStyle += textInfo[0];
            posstr += textInfo[1];
            if (transWhiteToHtml) {
                posstr += "white-space:nowrap;";
            }
            classStyle += "withts";
        }
        String styleID = new String();
        String showTitle = this.getElementBaseAttributes(jrvisiable, render);
        this.drawRectHeader(classStyle, exprect, posstr + getNoNullString(CCUtil.getStringPropertyByName(jrvisiable, "ExternalStyle")), cssStyle, showTitle, clipFlag);
        this.indent();
        exportRender(render, jrvisiable, indentValue, indentHeight);
        // The render's cached output is cleared once it has been written.
        render.clearCacheRender();
        render = null;
        this.deIndent();
        this.writeIndent();
        this.drawRectFooter();
    }

    Map elementOrderCache = new HashMap();

    private boolean contained = false;

    int maxOrder = 0;


}
