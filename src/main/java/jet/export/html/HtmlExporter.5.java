package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.connect.DbBinary;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ImageInfo;
import jet.thinviewer.JReportBarcode;
import jet.util.BitmapReader;
import jet.util.JRInterruptedException;
import jet.util.PictureFileFormatDetector;

public class HtmlExporter extends
        AbstractExporter
{
    protected String _filename;
    protected String _exportFileNameHeader;
    protected String _exportPath;
    protected Map _idToStyleTable = new HashMap();
    protected Map _imgPool = new HashMap();
    protected HtmlParameter _params;
    protected int _resolution = -1;

    protected String _encoding = "UTF-8";

    protected List _drillDownPagesOfCurrentPage = new ArrayList();

    protected int _currentProcessPageCount = 0;
    protected int _pageNum = 0;

    HtmlDrillPageExporter _drillExporter = null;

    HashMap _imgIDCache = new HashMap();
    HtmlExportCache exportCache;
    private Hashtable WHITE = new Hashtable();
    private String append = ".tmp";
    public Communicator[] _commus;
    protected StringBuffer _cssBuffer;
    public String _commid = "";
    protected ExportAuxInfo auxinfo;
    HashMap _idCache = new HashMap();

    boolean isDrawSectionShape = false;// set while section and shape backgrounds are drawn
    private int clearCacheRender = 0;// depth of open groups

    private int close = -1;
    int _oldTableWidth = -1;
    HashMap _fieldBaseAttributeCache = new HashMap();
    int _indentCount = 0;
    Hashtable commPageNumber = new Hashtable();

    /**
     * Draws one band in layers: the table background, then section backgrounds, then the table
     * block, then type-23 shape backgrounds, then the remaining elements, then section, table and
     * type-23 shape borders, and finally type-22 shapes. Backgrounds therefore sit under the
     * content and borders over it. The caller's list is changed: shapes and tables are removed,
     * and sections stay in it.
     */
    private void exportLayeredObjects(List sections) throws IOException,
            JRStopEngineException, OutOfSpaceException {
        List layeredSections = new ArrayList();
        List layeredShapes = new ArrayList();
        DSTable table = null;

        // Walks backwards so that remove(i) never shifts an index still to be visited. The
        // collected lists end up in reverse of the input order.
        for (int i = sections.size(); --i >= 0; ) {
            Object result = sections.get(i);
            if (result instanceof DSSection) {
                layeredSections.add(result);
            } else if (result instanceof DSShape) {
                layeredShapes.add(result);
                sections.remove(i);
            } else if (result instanceof DSTable) {
                table = (DSTable) result;
                sections.remove(i);
            }
        }
        // The table background is drawn before isDrawSectionShape is set, so it is not treated as
        // a section or shape background.
        if (table != null) {
            indent();
            drawObjBackground(getRealObject(table));
            deIndent();
        }
        isDrawSectionShape = true;
        for (int i = 0, size = layeredSections.size(); i < size; i++) {
            drawObjBackground(getRealObject((JRObjectResult) layeredSections.get(i)));
        }
        if (table != null) {
            drawTableBlock(table);
        }
        for (int i = 0, size = layeredShapes.size(); i < size; i++) {
            DSShape shape = (DSShape) layeredShapes.get(i);
            // Only type-23 shapes are split into separate background and border layers. Type-22
            // shapes are exported whole after all borders.
            if (shape.getObjectType() == 23) {
                if (exportCache.isExport(shape)) {
                    drawShapeBackground((DSShape) getRealObject((JRObjectResult) layeredShapes.get(i)));
                }
            }
        }
        isDrawSectionShape = false;
        // Iterates backwards, so elements are exported in reverse list order. Sections left in the
        // list get their content here, between their background and their border.
        for (int i = sections.size(); --i >= 0; ) {
            exportElement(getRealObject((JRObjectResult) sections.get(i)));
        }
        for (int i = 0, size = layeredSections.size(); i < size; i++) {
            drawResultBorder(getRealObject((JRObjectResult) layeredSections.get(i)));
        }
        if (table != null) {
            drawResultBorder(getRealObject(table));
        }
        for (int i = 0, size = layeredShapes.size(); i < size; i++) {
            DSShape shape = (DSShape) layeredShapes.get(i);
            if (shape.getObjectType() == 23) {
                if (exportCache.isExport(shape)) {
                    drawShapeBorder((DSShape) getRealObject((JRObjectResult) layeredShapes.get(i)));
                }
            }
        }
        // Type-22 shapes come last so they are painted above every border.
        for (int i = 0, size = layeredShapes.size(); i < size; i++) {
            if (((DSShape) layeredShapes.get(i)).getObjectType() == 22) {
                exportElement(getRealObject((JRObjectResult) layeredShapes.get(i)));
            }
        }
    }

    private void drawShapeBorder(DSShape box) throws IOException {
        int type = box.getObjectType();
        if (type != 22 && type != 23)
        {
            return;
        }

        String attributeString = "";
        DSShapeRegion shapeRegion = new DSShapeRegion(box, DSShapeRegion.RelativePosition);
        Rectangle r = shapeRegion.getShapeRegion();
        if (r == null) {
            return;
        }

        String boxID = getStyleID(box);

        int x = convertUnitToPixel((int) r.getX());
        int y = convertUnitToPixel((int) r.getY());
        int w = convertUnitToPixel((int) r.getWidth());
        int h = convertUnitToPixel((int) r.getHeight());

        // Process the DSShape with negative height or width.
        if (w < 0) {
            x += w;
            w = Math.abs(w);
        }
        if (h < 0) {
            y += h;
            h = Math.abs(h);
        }

        ExpRect rect = new ExpRect(x, y, w, h);

        // True when boxID has no entry in _idToStyleTable yet. Then the full border style goes
        // onto the rect. Otherwise only properties changed by a formula are written as inline
        // attributes.
        boolean reused = !_idToStyleTable.containsKey(boxID);

        if (type == 23) {
            if (isInvisibleRectSize(rect)) {
                return;
            }
            if (reused) {
                Color c = getColorPropertyByName(box, "BorderColor");
                int style = getIntPropertyByName(box, "BorderStyle");

                int width = convertUnitToPixel(getIntPropertyByName(box, "BorderWidth"));
                rect.setBorderStyle(width, c, style);
            } else {
                if (CCUtil.isChangeByFormularProperty(box, "BorderWidth")) {
                    int width = convertUnitToPixel(getIntPropertyByName(box, "BorderWidth"));
                    attributeString = "border-width:" + width + "px;";
                }
                if (CCUtil.isChangeByFormularProperty(box, "BorderColor")) {
                    Color c = getColorPropertyByName(box, "BorderColor");
                    // The alpha byte is masked off. Example: RGB 0xFF8000 gives "ff8000".
                    attributeString = "border-color:#"
                            + (c == null ? null : String.format("%06x", c.getRGB() & 0xFFFFFF)) + ";";
                }
                if (CCUtil.isChangeByFormularProperty(box, "BorderStyle")) {
                    int style = getIntPropertyByName(box, "BorderStyle");
                    // style indexes ExpLineStyle.borderStyle, so it must be within that array's
                    // range.
                    attributeString = "border-style:" + ExpLineStyle.borderStyle[style] + ";";
                }
            }
            indent();
            writeDebugInfo(box);
            // Suffixes such as "sbd", "bg" and "bd" give each layer of the same object its own
            // element ID.
            drawRectHeader(boxID + "sbd", rect, attributeString, null, null, false);
            commPageNumber();
            deIndent();
        }
    } // end drawShapeBorder

    private void drawShapeBackground(DSShape box) throws IOException {
        int type = box.getObjectType();
        if (type != 22 && type != 23)
        {
            return;
        }
        String attributeString = "";

        DSShapeRegion shapeRegion = new DSShapeRegion(box, DSShapeRegion.RelativePosition);
        Rectangle r = shapeRegion.getShapeRegion();
        if (r == null) {
            return;
        }

        String boxID = getStyleID(box);

        int x = convertUnitToPixel((int) r.getX());
        int y = convertUnitToPixel((int) r.getY());
        int w = convertUnitToPixel((int) r.getWidth());
        int h = convertUnitToPixel((int) r.getHeight());

        // Process the DSShape with negative height or width.
        if (w < 0) {
            x += w;
            w = Math.abs(w);
        }
        if (h < 0) {
            y += h;
            h = Math.abs(h);
        }

        ExpRect rect = new ExpRect(x, y, w, h);
        boolean reused = !_idToStyleTable.containsKey(boxID);

        if (type == 23) {
            if (isInvisibleRectSize(rect)) {
                return;
            }
            if (reused) {
                Color c = getColorPropertyByName(box, "Background");
                rect.setBgColor(c);
            } else {
                if (CCUtil.isChangeByFormularProperty(box, "Background")) {
                    Color c = getColorPropertyByName(box, "Background");
                    String color = HtmlUtil.getHtmlBgColorTags(c);
                    attributeString = color;
                }
            }
            indent();
            WHITE(box, "bd");
            drawRectHeader(boxID + "bg", rect, attributeString, null, null, false);
            commPageNumber();
            deIndent();
        }
    }

    /**
     * Wraps the table's children in one "table" rectangle. The writeEndDiv call closes it after
     * all children are written.
     */
    private void drawTableBlock(DSTable table) throws IOException,
            JRStopEngineException, OutOfSpaceException {
        ExpRect rect = new ExpRect();
        String attrib = setRect(table, rect, false, false);
        drawRectHeader("table", rect, attrib, null, null, false);
        exportElements(table.getChildren());
        writeEndDiv();
    }

    private void drawResultBorder(JRObjectResult child) throws IOException {
        // only draw border of objects that must be exported
        if (!exportCache.isExport(child)) {
            return;
        }
        ExpRect r = new ExpRect();
        String rectAttr = setRect((JRVisiableResult) child, r, false, true);
        // A border rectangle is written only if it has a visible size and either a visible border
        // or extra attributes from setRect.
        if (!isInvisibleRectSize(r) && (!isBorderless(r) || (rectAttr != null && !rectAttr.equals("")))) {
            indent();
            WHITE(child, "bd");
            drawRectHeader(getStyleID(child) + "bd", r, rectAttr, null, null, false);
            writeEndDiv();
            deIndent();
        }
    }

    void drawObjBackground(JRObjectResult child) throws IOException {
        // only draw background of objects that must be exported
        if (!exportCache.isExport(child)) {
            return;
        }

        ExpRect r = new ExpRect();
        String rectAttr = setRect((JRVisiableResult) child, r, true, false);
        // A background rectangle is written only if it has a visible size and either a background
        // color or extra attributes.
        if (!isInvisibleRectSize(r) && (r.getBgColor() != null || (rectAttr != null && !rectAttr.equals("")))) {
            indent();
            WHITE(child, "bg");
            drawRectHeader(getStyleID(child) + "bg", r, rectAttr, null, null,
                    false);
            writeEndDiv();
            deIndent();
        }
    }

    /**
     * Borderless only when all four sides count as no line.
     */
    private boolean isBorderless(ExpRect r) {
        if (isNoLine(r.getTopBorder()) && isNoLine(r.getRightBorder())
                && isNoLine(r.getLeftBorder()) && isNoLine(r.getBottomBorder())) {
            return true;
        }
        return false;
    }

    /**
     * Any one of these makes a side count as no line: the first border style, a null color, or a
     * zero width.
     */
    private boolean isNoLine(ExpLineStyle es) {
        if (es.getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            return true;
        }
        if (es.getColor() == null) {
            return true;
        }
        if (es.getLineWidth() == 0) {
            return true;
        }

        return false;
    }

    // export an element
    protected void exportElement(JRObjectResult result) throws IOException,
            JRStopEngineException, OutOfSpaceException {
        // Group markers are never written and skip the isExport check. A flag of -1 opens a group
        // and 1 closes it. Any other flag leaves the depth unchanged.
        if (result instanceof DSGroup) {
            final int flag = ((DSGroup) result).getFlag();
            if (flag == -1) {
                clearCacheRender++;
            } else if (flag == 1) {
                clearCacheRender--;
            }

            return;
        }

        // only export objects that must be exported
        if (!exportCache.isExport(result)) {
            return;
        }

        indent();
        writeDebugInfo(result);
        // The first matching branch wins. A type that extends another type tested here must stay
        // above it in this chain.
        if (result instanceof DSNavigateButton) {
            exportDSNavigateButton((DSNavigateButton) result);
        } else if (result instanceof DSFilterControl) {
            exportDSFilterControl((DSFilterControl) result);
        } else if (result instanceof DSField) {
            exportDSField((DSField) result);
        } else if (result instanceof DSParameterForm || result instanceof DSNavigateControl) {
            exportDSContainer((DSContainer) result);
        } else if (result instanceof DSSection) {
            exportDSSection((DSSection) result);
        } else if (result instanceof DSPicture) {
            // A picture with any other type is skipped, writing nothing between indent and
            // deIndent.
            int type = ((JRObjectResult) result).getObjectType();
            if (type == 128) {// export static picture
                exportDSPicture((DSPicture) result);
            } else if (type == 129) {// export dynamic picture
                exportFieldPicture((DSPicture) result);
            }
        } else if (result instanceof DSColumn) {
            append((DSColumn) result);
        } else if (result.getObjectType() == 4096) {
            exportUDO((JRVisiableResult) result);
        } else if (result instanceof DSBarcode) {
            exportDSBarcode((DSBarcode) result);
        } else if (result instanceof DSTableCell) {
            _oldTableWidth((DSTableCell) result);
        } else if (result instanceof DSTableRow) {
            exportTableRow((DSTableRow) result);
        } else if (result instanceof DSTextBox) {
            exportDSTextBox((DSTextBox) result);
        } else if (result instanceof DSMultiValueContainer) {
            exportMultiValueContainer((DSMultiValueContainer) result);
        } else if (result instanceof DSChartPlatform) {
            exportDSChart((DSChartPlatform) result);
        } else if (result instanceof DSTabularCell) {
            exportTabularCell((DSTabularCell) result);
        } else if (result instanceof DSParagraphText) {
            _imgPool((DSParagraphText) result);
        } else if (result instanceof DSTextObj) {
            exportDSTextObj((DSTextObj) result);
        } else if (result instanceof DSCrossTab) {
            exportDSCrossTab((DSCrossTab) result);
        } else if (result instanceof DSTable) {
            exportDSTable((DSTable) result);
        } else if (result instanceof DSBody) {
            exportBody((DSBody) result);
        } else if (result instanceof DSTabular) {
            _imgIDCache((DSTabular) result);
        } else if (result instanceof DSParagraph) {
            _indentCount((DSParagraph) result);
        } else if (result instanceof DSTableObject) {
            // An interruption is rethrown so the export stops. Any other failure is logged at
            // level 2 and dropped, and export continues with the next element.
            try {
                drawContainerHeader((DSTableObject) result);
            } catch (JRInterruptedException ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "html JRInterruptedException", ex);
                }
                throw ex;
            } catch (Exception ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, ex);
                }
            }
        } else if (result instanceof DSSubReport) {
            exportDSSubReport((DSSubReport) result);
        } else if (result instanceof DSShape) {
            exportDSShape((DSShape) result);
        } else if (result instanceof DSMap) {
            exportDSMap((DSMap) result);
        } else if (result instanceof DSGeoMap) {
            _resolution((DSGeoMap) result);
        }

        // A separate chain, so DSSlider and DSGMap are handled even if a branch above already
        // matched.
        if (result instanceof DSSlider) {
            drawNextButton((DSSlider) result);
        } else if (result instanceof DSGMap) {
            exportDSGMap((DSGMap) result);
        }

        deIndent();
    }

    private void exportTableRow(DSTableRow result) throws IOException, JRStopEngineException, OutOfSpaceException {
        exportDSContainer(result);
    }

    // resolves DSReference chains to the referenced object
    JRObjectResult getRealObject(JRObjectResult child) {
        JRObjectResult result = child;
        int type = result.getObjectType();
        int startY = 0;
        boolean record = false;
        if (type == 8192) {
            // startY comes from the parent of the first reference only, not from later links in
            // the chain.
            startY = ((JRVisiableResult) result.getParent()).getStartYPos();
            record = true;
        }
        while (type == 8192) {
            result = ((DSReference) result).getRefData();
            type = result.getObjectType();
        }
        // remember the start position of a referenced chart
        if (result instanceof DSChartPlatform && record) {
            String chartId = chartCacheKey(result);
            String startYString = String.valueOf(startY);
            chartStartYCache.put(chartId, startYString);
        }
        return result;
    }

    private String chartCacheKey(JRObjectResult result) {
        // Example: page 3 and template index 12 give the key "3-12".
        return this._pageNum + "-" + result.getTemplateIndex();
    }

    Map chartStartYCache = new HashMap();

    protected void drawContainerFooter() throws IOException {
        writeEndDiv();
    }

    void exportDSBarcode(DSBarcode barcode)
            throws IOException, JRStopEngineException, OutOfSpaceException {
        int width = convertUnitToPixel(barcode.getWidth());
        int height = convertUnitToPixel(barcode.getHeight());
        Rectangle pixelBound = getPixelBounds(barcode);
        JReportBarcode toPrint = new JReportBarcode();
        toPrint.setBounds(pixelBound);
        toPrint.setProperty(barcode);

        // A barcode less than one pixel wide or high writes nothing. BufferedImage rejects sizes
        // of zero or below.
        if (width < 1 || height < 1) {
            return;
        }

        // Get Image object
        BufferedImage bufferedImg = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_RGB);
        Graphics g = bufferedImg.getGraphics();
        // TYPE_INT_RGB has no alpha, so the image is filled white before the barcode is painted
        // onto it.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, pixelBound.width, pixelBound.height);
        toPrint.paint(g);

        ImageInfo info = new ImageInfo();
        info.setWidth(pixelBound.width);
        info.setHeight(pixelBound.height);
        info.setType(0);
        auxinfo(barcode, bufferedImg, info);
    }

    private void exportPictureContent(DSPicture picture, ExpRect rect, String attribute)
            throws IOException, OutOfSpaceException {
        // Replaces null with "" so the concatenation below never produces the text "null".
        if (attribute == null) {
            attribute = "";
        }
        String imgAttrib = "";//attrib to draw img directly
        if (isInvisibleRectSize(rect)) {
            return;
        }
        drawObjectShadow(picture);

        boolean lineWrap = false;
        // Overflow type 0 turns on line wrapping for the rectangle.
        if (_params.getOverflowType() == 0) {
            lineWrap = true;
        }
        String dataAttributes = getElementBaseAttributes(picture);
        String rectAttr = attribute + (String) getNoNullString(CCUtil.getStringPropertyByName(picture, "Html_style"));
        // The rectangle is opened before the cell is checked, and writeEndDiv always closes it. A
        // null or empty picture still leaves an empty box.
        drawRectHeader(getStyleID(picture), rect, rectAttr, imgAttrib,
                dataAttributes, lineWrap);
        indent();
        DbBinary dc = (DbBinary) picture.getRecord().getCell(CCUtil.getStringPropertyByName(picture, "ColumnName"));
        Image image = null;
        Toolkit toolkit = Toolkit.getDefaultToolkit();

        if (!dc.isNull()) {// check field pic is null or not.
            int picType = 0;
            byte[] pic = dc.get();
            // The MediaType property must hold an Integer.
            picType = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();
            if (pic != null && pic.length > 0) {
                // Media type 2 means the format is detected from the bytes themselves.
                if (picType == 2) {// detect the format from the data
                    picType = PictureFileFormatDetector.
                            getPictureFileType(pic);
                }
                // Any other format leaves image null, so no image is written. A failed bitmap read
                // has the same result.
                if (picType == 0 || picType == 4) {
                    image = toolkit.createImage(pic);
                } else if (picType == 1) {// bitmap
                    BitmapReader reader = BitmapReader.loadFromBMP(
                            new DataInputStream(new ByteArrayInputStream(
                                    pic)));
                    if (reader != null) {
                        image = toolkit.createImage(reader.getMemImgSrc());
                    }
                }
            }

            // Section 508 output adds the Longdesc attribute to the image.
            if (_params.isSect508Html()) {
                dataAttributes += getAttributeString(picture, "Longdesc");
            }

            rectAttr += (String) getNoNullString(CCUtil.getStringPropertyByName(picture, "Html_style"));
            if (image != null) {
                close(image, 0, 0, rect.getWidth(), rect.getHeight(),
                        picType, null, dataAttributes, null, rectAttr);
            }
        }
        writeEndDiv();

    }

    private void exportFieldPicture(DSPicture picture) throws IOException, OutOfSpaceException {
        ExpRect rect = new ExpRect();
        // Set rect border for PICTURE
        String attrib = setRect(picture, rect, true, true);
        exportPictureContent(picture, rect, attrib);
    }

    void exportDSTextBox(DSTextBox textBox) throws IOException, JRStopEngineException, OutOfSpaceException {
        exportDSContainer(textBox);
    }

    private void exportMultiValueContainer(DSMultiValueContainer container) throws IOException, JRStopEngineException, OutOfSpaceException {
        exportDSContainer(container);
    }

    private void exportBody(DSBody body) throws IOException, JRStopEngineException, OutOfSpaceException {
        exportDSContainer(body);
    }

    private void exportTabularCell(DSTabularCell cell) throws IOException, JRStopEngineException, OutOfSpaceException {
        exportDSContainer(cell);
    }


}
