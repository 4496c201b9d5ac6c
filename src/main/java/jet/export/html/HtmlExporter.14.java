package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.DSBarcode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.relayout.table.ContentCell;
import jet.export.util.CCUtil;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.ExpRect;
import jet.export.util.ExportUtil;
import jet.export.util.FillPatternAdapter;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;

/**
 * 报表导出为HTML格式的导出器
 */

public class HtmlExporter extends AbstractExporter {

    protected StringBuffer _cssBuffer;

    protected List _rstFileList = new ArrayList();
    protected String _filename;
    protected String _exportFileNameHeader;
    protected String _exportPath;
    protected HtmlParameter _params;
    protected int _resolution = -1;
    protected String _encoding = "UTF-8";
    protected int _currentProcessPageCount = 0; //current process page count

    File tempFile;
    BufferedWriter tempWriter;

    ImageEngine imageEngine;
    HtmlExportCache exportCache;
    private Hashtable relativePositions = new Hashtable();
    private static final int pixelLimit = 133120;

    private long copyCounter = 0;
    private static String[] fileNameSuffixes = {"a", "b", "c", "d", "e", "f", "g", "h", "i",
            "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "aa", "bb", "cc"};
    protected ExportAuxInfo auxinfo; //辅助信息

    private String cellIdPrefix = "t0";

    boolean isDrawSectionShape = false;
    /**
     * Raised on a group start marker (flag -1) and lowered on a group end marker (flag 1).
     */
    private int groupNestingCount = 0;

    private int defaultIndex = -1;
    private int defaultInitFlag = 1;
    private int initStage = 2;

    Map elementOrderCache = new HashMap();
    HashMap _picImgIDCache = new HashMap();

    private ArrayList unitPixelList = new ArrayList();

    protected String setRect(JRVisiableResult obj, ExpRect newRect) {
        String raw = new String();
        Color b = getColorPropertyByName(obj, "Background");
        // A Background set by formula is emitted as inline HTML color text. Otherwise the color
        // goes into newRect and is written with the rectangle.
        if (CCUtil.isChangeByFormularProperty(obj, "Background")) {
            raw = HtmlUtil.getHtmlBgColorTags(b);
        } else {
            newRect.setBgColor(b);
        }
        // When no color text is produced, only the border style is returned.
        if (raw == null) {
            return setBorderStyle(obj, newRect).toString();
        } else {
            return raw + setBorderStyle(obj, newRect);
        }
    }


    protected void exportRender(Render render, JRVisiableResult vo, int startX, int startY) throws IOException,
            JRStopEngineException, OutOfSpaceException {
        if (render instanceof RenderText) {
            exportRenderText((RenderText) render, vo, startX, startY);

        } else {
            exportGraphicRender(render, vo, startX, startY);

        }
    }

    private void exportRenderText(RenderText renderText, JRObjectResult renderOBJ, int startX, int startY) throws IOException,
            JRStopEngineException {
        boolean isMetaData = false;
        if (renderOBJ instanceof DSField) {
            isMetaData = exportFieldLink((DSField) renderOBJ);
        }
        boolean isExportToHtml = CCUtil.getBooleanPropertyByName(renderOBJ, "TransWhileToHtml");
        if (!isExportToHtml) {
            writeHtmlTag(renderOBJ.toString());
            // Every exit that follows a true result from exportFieldLink writes " </a>", so the
            // link it opened is always closed.
            if (isMetaData) writeHtmlTag(" </a>");
            return;
        }

        StringBuffer inlineStyle = new StringBuffer();
        String styleId = null;
        // Section 508 output gets no style class and no inline style.
        if (!_params.isSect508Html()) {
            //nowrap
            if (isExportToHtml)
                inlineStyle.append("white-space:nowrap;");

            if (renderOBJ instanceof JRVisiableResult) {
                String[] texStyle = getTextStyle((JRVisiableResult) renderOBJ);
                styleId = getStyleID(renderOBJ) + "rt"; //style
                writeRectCSS(styleId, null, texStyle[0]);
                inlineStyle.append(texStyle[1]);
            }

        }

        Vector lineStr = renderText.getVLines();
        int[][] linePos = renderText.getEveryLinePos();
        if (lineStr != null && linePos != null) {
            // linePos must hold at least one x,y pair for each line in lineStr.
            for (int i = 0; i < lineStr.size(); i++) {
                String textStr = HtmlUtil.HTMLEncode((String) lineStr.get(i));
                // Line offsets are report units converted to pixels, then moved to the inside of
                // the border. With startX 100, a converted offset of 12 and a 2 px left border,
                // the span starts at left:110px.
                int textX = startX + convertUnitToPixel(linePos[i][0]) - getLeftBorderWidth((JRVisiableResult) renderOBJ);
                int textY = startY + convertUnitToPixel(linePos[i][1]) - getTopBorderWidth((JRVisiableResult) renderOBJ);


                // Section 508 output drops positioning and styles and writes each line as plain
                // text followed by a line break.
                if (!_params.isSect508Html()) {
                    StringBuffer contBuf = new StringBuffer(100);
                    contBuf.append("<span ");
                    if (styleId != null)
                        contBuf.append("class=\"" + styleId + "\" ");
                    contBuf.append("style=\"");
                    contBuf.append(inlineStyle);
                    if (isMetaData)
                        contBuf.append("cursor:hand;");
                    contBuf.append("position:absolute;left:" + textX + "px;top:" + textY + "px;");
                    // Overflow type 0 lets text run past its box; any other value clips it.
                    if (_params.getOverflowType() == 0)
                        contBuf.append("overflow:visible;\">");
                    else
                        contBuf.append("overflow:hidden;\">");
                    // An empty line still gets &nbsp;, so the span is never empty.
                    if (textStr != null && !textStr.equals(""))
                        contBuf.append(textStr);
                    else
                        contBuf.append("&nbsp;");
                    contBuf.append("</span>");
                    writeHtmlTag(contBuf);
                } else {
                    writeHtmlTag(textStr);
                    writeHtmlTag("<br/>");
                }
            }
        } else {
            // Without line data, one empty span filling the box is written. It keeps the hand
            // cursor when the field is a link.
            if (isMetaData)
                writeHtmlTag("<span style=\"cursor:hand;");
            else
                writeHtmlTag("<span style=\"");
            writeHtmlTag("width:100%;height:100%;\"></span>");
        }

        if (isMetaData)
            writeHtmlTag(" </a>");
    }

    /**
     *  以固定或扩大的方式产生相邻容器中的元素
     *
     */
    protected void exportExpandableTableElements(JRObjectResult obj, int startX, int startY, ContentCell cell) throws IOException,
            JRStopEngineException, OutOfSpaceException {
        // Group markers write nothing. Flag -1 opens a nesting level, flag 1 closes one, and any
        // other flag is ignored.
        if (obj instanceof DSGroup) {
            int flag = ((DSGroup) obj).getFlag();
            if (flag == -1) {
                groupNestingCount++;
            } else if (flag == 1) {
                groupNestingCount--;
            }
            return;
        } else {
            // Every object that is not a group is skipped unless the export cache marks it for
            // export.
            if (!exportCache.isExport(obj)) return;
        }
        indent();
        writeDebugInfo(obj);

        // The first matching branch wins, so the order of these checks decides how an object is
        // exported.
        if (obj instanceof DSField) {
            exportExpandableDSField((DSField) obj, startX, startY, cell);
        } else if (obj instanceof DSSection) {

        } else if (obj instanceof DSPicture) {
            // Type 128 is exported as an image and 129 as a picture shape. Any other picture type
            // writes nothing.
            int type = obj.getObjectType();
            if (type == 128) {
                exportExpandableDSPicture((DSPicture) obj, startX, startY, cell);
            } else if (type == 129) {
                exportExpandableDSPictureShape((DSPicture) obj, startX, startY, cell);
            }
        } else if (obj instanceof DSColumn) {

        } else if (obj instanceof DSChartPlatform) {
            exportDSChart((DSChartPlatform) obj);
        } else if (obj.getObjectType() == 4096) {
            exportUDO((JRVisiableResult) obj);

        } else if (obj instanceof DSBarcode) {
            exportExpandableDSBarcode((DSBarcode) obj, startX, startY, cell);
        } else if (obj instanceof DSParagraphText) {
            exportExpandableDSParagraphText((DSParagraphText) obj, startX, startY, cell);
        } else if (obj instanceof DSParagraph) {
            exportExpandableDSParagraph((DSParagraph) obj, startX, startY, cell);
        } else if (obj instanceof DSTableObject ||
                obj instanceof DSSubReport ||
                obj instanceof DSShape) {
            //do nothing
        }
        deIndent();
    }


    private void exportExpandableDSBarcode(DSBarcode obj, int startX, int startY, ContentCell cell) {
        // barcode 在此不输出
    }

    private void exportExpandableDSParagraphText(DSParagraphText renderText, int startX, int startY, ContentCell cell) throws IOException {
        ExpRect expRect = new ExpRect();
        // Offsets are summed in report units and converted once, so rounding happens a single
        // time.
        int x = convertUnitToPixel(startX + cell.getContentX() + cell.getX()
                + renderText.getX());
        int y = convertUnitToPixel(startY + cell.getContentY() + cell.getY()
                + renderText.getY());
        expRect.setRect(x, y,
                convertUnitToPixel(renderText.getWidth()),
                convertUnitToPixel(renderText.getHeight()));
        String rawStyle = setRect(renderText, expRect);
        // The z-index is appended after the rectangle style so both end up in one style string.
        rawStyle += "z-index:" + getZIndex(renderText) + ";";
        exportParagraphText(renderText, expRect, rawStyle);

    }

    private void exportExpandableDSParagraph(DSParagraph parent, int startX, int startY, ContentCell cell) throws IOException, JRStopEngineException,
            OutOfSpaceException {
        exportExpandableDSContainer(parent, startX, startY, cell);
    }

    void exportExpandableDSContainer(DSContainer obj, int startX, int startY, ContentCell cell) throws IOException, JRStopEngineException,
            OutOfSpaceException {
        // A container with zero or negative width or height writes nothing, not even its header.
        if (obj.getWidth() <= 0 || obj.getHeight() <= 0) return;
        // Paragraphs skip the export-cache check. Other containers return early when the cache
        // rejects them.
        if (!(obj instanceof DSParagraph)) {
            if (!exportCache.isExport(obj)) return;
        }
        // Shadows are drawn for every container except sections, which get one only when
        // isDrawSectionShape is set.
        if (!(obj instanceof DSSection) ||
                (obj instanceof DSSection && isDrawSectionShape)) {
            drawObjectShadow(obj);
        }
        drawExpandableDSContainerHeader(obj, startX, startY, cell);
        exportDSContainerElements(obj);
        writeIndent();
        drawContainerFooter();
        // Closes the clipping div that drawExpandableDSContainerHeader opens only for an expanded
        // cell. Both places must test cell.isExpand() the same way or the divs will not balance.
        if (cell.isExpand())
            writeEndDiv();
    }


    protected void drawExpandableDSContainerHeader(DSContainer obj, int startX, int startY, ContentCell cell) throws IOException {
        String bgAttribute = "";
        ExpRect expRect = new ExpRect();
        // An expanded cell gets an outer div sized to the cell with overflow hidden. The content
        // rectangle below is then placed inside it by the cell's content offset.
        if (cell.isExpand()) {
            int x = convertUnitToPixel(startX + cell.getX());
            int y = convertUnitToPixel(startY + cell.getY());
            int resizeWidth = convertUnitToPixel(cell.getWidth());
            int resizeHeight = convertUnitToPixel(cell.getHeight());
            expRect.setRect(x, y, resizeWidth, resizeHeight);
            writeHtmlTag("<div style=\"position:absolute; overflow:hidden;");
            writeHtmlTag("width:" + resizeWidth + "px;height:" + resizeHeight + "px;");
            writeRectPosition(expRect);
            writeHtmlTag("\">\n");
        }

        expRect.setRect(convertUnitToPixel(cell.getContentX()),
                convertUnitToPixel(cell.getContentY()),
                convertUnitToPixel(obj.getWidth()),
                convertUnitToPixel(obj.getHeight()));
        String rawStyle = setRect(obj, expRect);

        rawStyle += "z-index:" + getZIndex(obj) + ";";
        String recMetaData = getElementBaseAttributes(obj);
        //External Style
        String style = getNoNullString(CCUtil.getStringPropertyByName(obj, "ExternalStyle"));
        rawStyle += style;
        if (obj instanceof DSParagraph)
            drawRectHeader(getStyleID(obj), expRect, rawStyle, null, recMetaData, false);
        else if ((obj instanceof DSSection) && !isDrawSectionShape) {
            drawRectHeader(null, expRect, rawStyle, null, recMetaData, false);
        } else
            drawContainerHeader(getStyleID(obj), expRect, rawStyle, null, recMetaData, false);

    }

    /**
     * 导出图片
     */
    void exportExpandableDSPicture(DSPicture obj, int startX, int startY, ContentCell cell) throws IOException, JRStopEngineException,
            OutOfSpaceException {
        ImageInfo imageInfo = imageEngine.getImage(true, true, obj);
        Image image = imageInfo.getImage();
        // A picture without an image writes nothing. The error is logged only when trace level 2
        // is enabled.
        if (image != null) {
            exportExpandableImage(obj, image, imageInfo, startX, startY, cell);
        } else {
            if (JRLog.isTrace(2))
                JRLog.error(2, 2400103, obj);
        }
    }

    private void exportExpandableImage(JRVisiableResult obj, Image image, ImageInfo aInfo, int startX, int startY, ContentCell cell) throws IOException, JRStopEngineException,
            OutOfSpaceException {
        int orgX = convertUnitToPixel(startX + cell.getX() + cell.getContentX());
        int orgY = convertUnitToPixel(startY + cell.getY() + cell.getContentY());
        int resizedWidth = convertUnitToPixel(cell.getWidth());
        int resizedHeight = convertUnitToPixel(cell.getHeight());
        Rectangle rect = new Rectangle(orgX, orgY, resizedWidth, resizedHeight);
        int borderWidth = 0;
        int borderHeight = 0;
        if (cell != null) {
            borderWidth = convertUnitToPixel(cell.getX() + cell.getContentX());
            borderHeight = convertUnitToPixel(cell.getY() + cell.getContentY());

        }
        exportImage(obj, image, aInfo, rect, 3, borderWidth, borderHeight);
    }


    private void exportExpandableDSPictureShape(DSPicture simpleObject, int startX, int startY, ContentCell cell) throws IOException, OutOfSpaceException {
        ExpRect expRect = new ExpRect();
        expRect.setRect(startX + cell.getX() + cell.getContentX(), startY + cell.getY() + cell.getContentY(), cell.getWidth(), cell.getHeight());
        String rawStyle = setRect((JRVisiableResult) cell.getSimpleObject(), expRect);
        exportPictureShape(simpleObject, expRect, rawStyle);
    }

    private void drawRoundedBackground(DSContainer container, DrawBorderAdapter adapter, boolean isAdaptiveHeight) throws IOException, OutOfSpaceException {
        Rectangle abolutePixelBounds = getPixelBounds(container);
        // The image is drawn in its own coordinates, so the origin moves to 0,0 and only the size
        // is kept. For bounds at 40,60 of size 200x30, the image is 200x30 drawn from 0,0.
        abolutePixelBounds.x = 0;
        abolutePixelBounds.y = 0;
        // BufferedImage rejects a zero width or height, so an empty area returns before the image
        // is created.
        if (abolutePixelBounds.width < 1 || abolutePixelBounds.height < 1) return;
        BufferedImage backGroundImage = new BufferedImage(abolutePixelBounds.width, abolutePixelBounds.height, BufferedImage.TYPE_INT_ARGB);
        Graphics tempG = backGroundImage.getGraphics();
        float borderRadius = adapter.getBorderProperties().getRoundJointRadius();

        float rectanglWidth = (float) abolutePixelBounds.width;
        float rectanglHeight = (float) abolutePixelBounds.height;

        float shapeWidth = rectanglWidth;
        float shapeHeight = rectanglHeight;
        // The same radius is used for both arc width and arc height, so the corners are circular.
        RoundRectangle2D.Float rect = new RoundRectangle2D.Float(0.0f, 0.0f, shapeWidth, shapeHeight, borderRadius, borderRadius);

        // 默认透明背景
        Color backGroundColor = new Color(0, 0, 0, 0);

        // The fill stays fully transparent unless adaptive height is on. In that case the
        // Background color fills the area inside the rounded corners.
        if (isAdaptiveHeight) backGroundColor = getColorPropertyByName(container, "Background");

        tempG.setColor(backGroundColor);
        ((Graphics2D) tempG).fill(rect);
        adapter.drawBorder(tempG, rect);

        tempG.dispose();
//		进行输出操作
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setImage(backGroundImage);
        writeBackgroundImage(container, imageInfo, "");
    }

    private void fillPatternBackground(JRVisiableResult container) throws JRStopEngineException, IOException, OutOfSpaceException {
        int backGroundType = CCUtil.getIntPropertyByName(container, "BackgroundType");
        // BackgroundType 0 means no pattern, so no image is generated.
        if (backGroundType == 0) return;

        Rectangle abolutePixelBounds = getPixelBounds(container);
        abolutePixelBounds.x = 0;
        abolutePixelBounds.y = 0;
        if (abolutePixelBounds.width < 1 || abolutePixelBounds.height < 1) return;
        BufferedImage backGroundImage = new BufferedImage(abolutePixelBounds.width, abolutePixelBounds.height, BufferedImage.TYPE_INT_ARGB);
        Graphics tempG = backGroundImage.getGraphics();
        new DrawBorderAdapter(container, _resolution);
        FillPatternAdapter fillPatternAdapter = new FillPatternAdapter(container);
        fillPatternAdapter.fillPattern(tempG, abolutePixelBounds);
        tempG.dispose();
//		进行输出操作
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setImage(backGroundImage);
        writeBackgroundImage(container, imageInfo, "");
    }

    // 以给定的cell区域大小填充底纹
    private void fillPatternBackgroundRect(ExpRect cellRect, JRVisiableResult element) throws JRStopEngineException, IOException, OutOfSpaceException {
        int backGroundType = CCUtil.getIntPropertyByName(element, "BackgroundType");
        if (backGroundType == 0) return;
        // Uses the cell's size rather than the element's own bounds, so the pattern covers the
        // whole cell area.
        Rectangle abolutePixelBounds = new Rectangle(cellRect.getX(), cellRect.getY(),
                cellRect.getWidth(), cellRect.getHeight());
        abolutePixelBounds.x = 0;
        abolutePixelBounds.y = 0;
        if (abolutePixelBounds.width < 1 || abolutePixelBounds.height < 1) return;
        BufferedImage backGroundImage = new BufferedImage((int) abolutePixelBounds.getWidth(),
                (int) abolutePixelBounds.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        Graphics tempG = backGroundImage.getGraphics();
        new DrawBorderAdapter(element, _resolution);
        FillPatternAdapter fillPatternAdapter = new FillPatternAdapter(element);
        fillPatternAdapter.fillPattern(tempG, abolutePixelBounds);
        tempG.dispose();
//		进行输出操作
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setImage(backGroundImage);
        writeBackgroundImage(element, imageInfo, "");
    }

    private void writeBackgroundImage(JRVisiableResult obj, ImageInfo aInfo, String osPath) throws IOException, OutOfSpaceException {
        Rectangle rec = getPixelBounds(obj);
        int wid = (int) rec.getWidth();
        int hgt = (int) rec.getHeight();
        int top = 3;
        String fileName = null;
        String styleID = getStyleID(obj);
        getZIndex(obj);
        // The wrapper sits at the top-left of its positioned parent and clips the image to the
        // element's pixel size. osPath is appended inside the style attribute.
        writeHtmlTag("<div style=\"position:absolute;overflow:hidden;left:0px;top:0px;height:"
                + hgt + "px;width:" + wid + "px;" + osPath + "\">");

        String rain = "class=\"" + styleID + "\"";
        String rawStyle = rain + getAttributeString(obj, "Alt");
        rawStyle += getElementBaseAttributes(obj);

        String style = getNoNullString(CCUtil.getStringPropertyByName(obj, "ExternalStyle"));
        indent();
        writeImageTag(aInfo.getImage(), 0, 0, wid, hgt, top, fileName, style, null, rawStyle);
        deIndent();
        writeIndent();
        writeHtmlTag("</div>");
    }

    public List exportDSPagetoFile(DSPage page, String aFilename) throws IOException, JRStopEngineException, ExpException {
        // Forces single-file, non-DHTML output with embedded CSS and no page number. These
        // settings remain on _params after the call.
        _params.setDhtml(false);
        _params.setIsExportToMultiFiles(false);
        _params.setUseExtenalCSSValue(true);
        _params.setEmbededCSS(true);
        _params.setHasPageNumber(false);
        _cssBuffer = createCssBuffer();

        _filename = aFilename;

        comIni(false);
        comInit(false, 0);
        try {
            exportReport(page);
            checkResultFileList();
        } catch (OutOfSpaceException re) {
            // OutOfSpaceException is wrapped, so callers see only ExpException.
            throw new ExpException(re);
        }
        // The returned list is the exporter's own field, not a copy.
        return _rstFileList;
    }


    public void exportReport(DSPage aPage) throws IOException, JRStopEngineException, ExpException, OutOfSpaceException {
        int exportPageNum = 0;
        tempFile = auxinfo.getDiskStore().createTempFile(_exportFileNameHeader + "_html", null);
        try {
            tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), _encoding));

            if (_params.isDhtml()) prepareDhtml();
            // The counter rises on every call, including for a null page, and its value is passed
            // to writeHtmlFile.
            _currentProcessPageCount++;
            if (aPage == null && JRLog.isTrace(4))
                JRLog.trace(4, 4400103,
                        new Integer(_currentProcessPageCount));

            ExportUtil.checkStop(_commu);
            exportPageNum = exportPage(aPage, exportPageNum);
            if (_params.IsExportToMultiFiles())
                writeHtmlFile(true, _currentProcessPageCount, exportPageNum);
            exportDrillPages();
            // In single-file mode the file is written only after the drill pages, so their output
            // lands in the same file. In multi-file mode the main page was written before them.
            if (!_params.IsExportToMultiFiles())
                writeHtmlFile(false, _currentProcessPageCount, exportPageNum);

            // A separate CSS file is written only for multi-file output without embedded CSS.
            if (_params.IsExportToMultiFiles() && !_params.isEmbededCSS())
                writeExternalCss();
            auxinfo.getDiskStore().fileUpdated(tempFile);
            tempWriter.close();
        } catch (IOException e) {
            // An IOException goes to treatIOException along with the output file name instead of
            // propagating directly.
            treatIOException(e, _filename, true);
        } finally {
            // The temp file is deleted on every path, including success, so writeHtmlFile must
            // already have taken its content before this runs.
            auxinfo.getDiskStore().delete(tempFile);
        }
    }

}
