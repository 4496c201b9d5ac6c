/*
 * Writes report pages into an RTF page model (docPage) built from objects made by rtfObjfactory,
 * and places each report object at an absolute position measured in twips. writePage is the entry
 * point. It sorts a page's objects into shapes, a column table, sections and everything else, then
 * draws them in layers so that fills come first, content next and outlines last. drawObject
 * dispatches on each object's type code to a draw method for that kind, and container methods call
 * back into it for their children. Nesting is tracked on the inherited offsets stack: a container
 * pushes an offset before drawing its children and pops it afterwards. Hashtables keyed by
 * template cache fonts, paddings, borders and images across calls.
 */
package jet.export.rtf;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.export.ExpException;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.rtf.api.Field;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.FontEffectInfo;
import jet.export.rtf.api.HyperLinkInfo;
import jet.export.rtf.api.ImageField;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.ObjectFactory;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.ParagraphText;
import jet.export.rtf.api.ShadeInfo;
import jet.export.rtf.api.Table;
import jet.export.rtf.api.TableCell;
import jet.export.rtf.api.TableRow;
import jet.export.rtf.api.TextField;
import jet.export.rtf.reLayout.ObjectRect;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.FontInfo;
import jet.export.util.ImageEncoder;
import jet.thinviewer.JReportBarcode;
import jet.thinviewer.JReportGoMap;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.image.ImageResource;

/**
 * Uses docPage, rtfObjfactory, cache, offsets, imageEngine and the unit helpers from
 * BaseRtfExport. The instance fields below carry state between pages and between calls within one
 * page.
 */
class ExportToRtf extends BaseRtfExport {

    /**
     * Default toolkit, fetched lazily the first time a database picture needs decoding.
     */
    private Toolkit            toolkit;
    /**
     * Shared empty paragraph, created once in writePage and handed out for paragraphs or fields
     * with no content. Methods that hand it out must run after the first writePage call.
     */
    private Paragraph          blankParagraph;
    /**
     * Page-level list of bottom-line segments, each an int array {x0, y0, x1, y1} in twips. It
     * exists only from its creation in writePage until writePage sets it back to null after
     * drawing them.
     */
    private List               lines;

    /**
     * Fixed stroke width passed to setLineWidth for table, column and section lines. Other callers
     * here pass twip values to the same setter, such as unitToTwip of a border width.
     */
    private static final int LINE_WIDTH = 20;


    /**
     * Passes the communicators and the flag straight to the base class. Fields here are
     * initialised in their declarations or lazily during drawing.
     */
    ExportToRtf(Communicator[] comms, boolean flag) {
        super(comms, flag);
    }

    protected void initalValible() {
        super.initalValible();
    }

    protected void clear() {
        super.clear();
    }


    /**
     * Draws one page in layers. The first pass draws ordinary objects at once and sets aside
     * shapes, the column-table object and sections. If several column tables appear, the last one
     * replaces the earlier ones. Then come the table background, section fills (which also queue
     * bottom lines), column fills and borders, the queued lines, shapes with fill, section
     * children, type-22 shapes, and finally the shapes again without fill so their outlines follow
     * the content. OutOfSpaceException from the page model is wrapped in ExpException.
     */
    protected void writePage(DSPage p, boolean newPage) throws IOException, JRStopEngineException, ExpException {
        try {

            // The page bookmark is inserted before the empty check, so a page with no objects
            // still gets its bookmark when newPage is set.
            if (newPage) {
                docPage.insertBookMark(getCurPageBookMark());
            }

            // An empty page returns here, before any offset is pushed, so there is nothing to pop.
            int size = p.size();

            if (size == 0) {
                return;
            }

            // Created on the first page and kept for every later page. buildParagraph and
            // createFieldParagraph hand out this same instance for empty content.
            if (blankParagraph == null) {
                blankParagraph = rtfObjfactory.creatBlankParagrph();
            }

            // New reusable paragraph and run for this page. createTableParagraph and
            // createTextParagraph use them while canBeReuse reports true, and otherwise ask the
            // factory for new ones.
            reusableParagraph = rtfObjfactory.createParagraph();
            reusableParagraph.clear();

            reusableText = rtfObjfactory.creatParagraphText();
            reusableText.clear();

            // Root offset of zero for top-level objects; nested containers build their offsets on
            // top of it.
            offsets.push(new Offset(0, 0));

            int imagecount = -1;
            List objs = new Vector();
            List imgSections = new Vector();
            List sections = new Vector();
            Vector columns = null;
            boolean hasTable = false;
            DSTable table = null;
            // New list for each page; drawSectionBackground appends to it when it is called
            // without a template key.
            lines = new Vector();

            for (int i = 0; i < size; i++) {
                JRObjectResult obj = getRealObject(p.getObject(i));
                if (isExport(obj)) {

                    int type = obj.getObjectType();

                    // Any code with the 0x10 bit counts as a shape. Code 22 (0x16) also has that
                    // bit, so it is split off here and drawn later, after the section children.
                    if ((type & 0x10) == 0x10) {
                        if (type == 22) {
                            imgSections.add(obj);
                        } else {
                            objs.add(obj);
                        }
                        continue;

                    } else if (type == 16385) {
                        hasTable = true;
                        table = (DSTable) obj;
                        continue;
                    } else if ((type & 0x200) == 0x200) {
                        sections.add(obj);
                        continue;
                    }
                    // Every other exportable object is drawn immediately at position zero, before
                    // any of the fills below, so the later layers are written after it.
                    drawObject(obj, 0, 0);
                }
            }

            Rectangle tableBounds = null;

            // The table background must be drawn before drawColumns, because drawColumns places
            // the columns using the rectangle returned here. table is cleared once its children
            // have been taken.
            if (hasTable) {
                tableBounds = drawTableBackground(table);
                columns = table.getChildren();
                table = null;
            }

            // Fills for every section are written before any section's children. Bottom lines are
            // only queued at this point.
            for (int i = 0; i < sections.size(); i++) {
                DSSection sec = (DSSection) sections.get(i);
                drawSectionBackground(sec, 0, 0, null);
            }

            if (hasTable)
                drawColumns(columns, tableBounds);

            // Queued section bottom lines are drawn after the column fills. The list is then set
            // to null, which ends the window in which keyless section backgrounds may be drawn.
            int clen = lines.size();

            if (clen > 0) {
                LineInfo style = new LineInfo();
                style.setLineWidth(LINE_WIDTH);
                for (int c = 0; c < clen; c++) {
                    int[] cells = (int[]) lines.get(c);
                    docPage.drawLine(cells[0], cells[1], cells[2], cells[3], style);
                }
            }
            lines = null;

            // First shape pass: fills and outlines are written before the section content.
            for (int i = 0; i < objs.size(); i++) {
                drawShapeObject((DSShape) objs.get(i), true);
            }

            for (int i = 0; i < sections.size(); i++) {
                drawSectionChildren((DSSection) sections.get(i), 0, 0);
            }

            for (int i = 0; i < imgSections.size(); i++) {
                drawShapeObject((DSShape) imgSections.get(i), true);
            }

            // Second pass draws the same shapes with drawbg false, which gives a null fill colour,
            // so their outlines are written again after all content.
            for (int i = 0; i < objs.size(); i++) {
                drawShapeObject((DSShape) objs.get(i), false);
            }

            offsets.pop();

        } catch (OutOfSpaceException knoted) {
            throw new ExpException(knoted);
        }
    }

    /**
     * Fills the table rectangle with its Background colour and, when ShowBorder is set, outlines
     * it with a LINE_WIDTH frame. Returns the rectangle in twips, offset included; drawColumns
     * uses it as the origin and height for every column.
     */
    private Rectangle drawTableBackground(DSTable table) throws IOException, OutOfSpaceException {

        Color bgColor = getColorProperty(table, "Background");
        FillInfo bgfi = new FillInfo();
        bgfi.setFillColor(bgColor);
        boolean border = getBooleanProperty(table, "ShowBorder");
        Offset offset = (Offset) offsets.peek();

        int x = unitToTwip(table.getX() + offset.dx);
        int y = unitToTwip(table.getY() + offset.dy);
        int w = unitToTwip(table.getWidth());
        int h = unitToTwip(table.getHeight());

        LineInfo frame = null;

        if (border) {
            frame = new LineInfo();
            frame.setLineWidth(LINE_WIDTH);
        }

        docPage.drawShape(x, y, w, h, bgfi, frame, 1);

        return new Rectangle(x, y, w, h);

    }

    /**
     * Bottom-line segments for sections drawn inside sub-reports, grouped by the sub-report's
     * template. drawSubReport draws its group and removes it once all section fills are done.
     */
    private Hashtable sectionLines = new Hashtable();

    /**
     * Fills a section's background and queues its bottom line as {x, y+h, x+w, y+h} in twips. With
     * tpl set, the line goes into the sectionLines group for that key, and the group is created on
     * first use. With tpl null, it goes into the page-level lines list. Nothing is filled or
     * queued when the section has neither a fill nor ShowBottomLine.
     */
    private void drawSectionBackground(DSSection section, int xPos, int yPos, Object tpl) throws IOException, OutOfSpaceException {
        Vector lineCells = null;
        if (tpl != null) {
            if (sectionLines.containsKey(tpl)) {
                lineCells = (Vector) sectionLines.get(tpl);
            } else {
                lineCells = new Vector();
                sectionLines.put(tpl, lineCells);
            }
        }

        FillInfo bgInfo = getFillProperty(section);
        boolean drawBottomLine = getBooleanProperty(section, "ShowBottomLine");
        if (bgInfo != null || drawBottomLine) {
            Offset off = (Offset) offsets.peek();
            int x = unitToTwip(section.getX() + off.dx);
            int y = unitToTwip(getY(section, yPos) + off.dy);
            int w = unitToTwip(section.getWidth());
            int h = unitToTwip(section.getHeight());

            if (bgInfo != null) {
                docPage.fillBackGround(x, y, w, h, bgInfo);
            }
            if (drawBottomLine) {
                // Example: a section at y 1000 twips with height 300 gets its line at y 1300,
                // spanning its full width.
                int yy = y + h;
                if (lineCells == null) {
                    lines.add(new int[] { x, yy, x + w, yy });
                } else {
                    lineCells.add(new int[] { x, yy, x + w, yy });
                }
            }
        }
    }

    /**
     * Draws each column as a full-height strip of the table. x is the table's left edge plus the
     * column's own x, while y and height come from tableBounds. A column is filled only when it
     * has a Background colour. A ShowBorder column gets one vertical line at its left edge. The
     * peeked offset is not added, because tableBounds already includes it.
     */
    private void drawColumns(List columns, Rectangle tableBounds) throws IOException, OutOfSpaceException {
        Offset offset = (Offset) offsets.peek();
        int y = tableBounds.y;
        int h = tableBounds.height;

        Color bgColor = null;

        LineInfo vertialLine = new LineInfo();
        vertialLine.setLineWidth(LINE_WIDTH);

        for (int c = 0; c < columns.size(); c++) {
            DSColumn column = (DSColumn) columns.get(c);
            bgColor = getColorProperty(column, "Background");
            // Example: a column whose x converts to 1440 twips, in a table starting at 2000 twips,
            // starts at 3440.
            int x = tableBounds.x + unitToTwip(column.getX());
            int w = unitToTwip(column.getWidth());
            if (bgColor != null) {
                FillInfo bgInfo = new FillInfo();
                bgInfo.setFillColor(bgColor);
                docPage.drawShape(x, y, w, h, bgInfo, null, 1);
            }
            boolean border = getBooleanProperty(column, "ShowBorder");
            if (border) {
                docPage.drawLine(x, y, x, y + h, vertialLine);
            }
        }

    }

    /**
     * Draws a section's children relative to the section. It pushes an offset built from the
     * current top, the section's x and getY at yPos, then draws the children from last to first
     * with the section's start y as their yPos. Returns before pushing when there are no children.
     */
    private void drawSectionChildren(DSSection section, int xPos, int yPos) throws IOException, JRStopEngineException, OutOfSpaceException {
        List children = section.getChildren();

        int size = children.size();

        if (size == 0) {
            return;
        }

        offsets.push(new Offset((Offset) offsets.peek(), section.getX(), getY(section, yPos)));

        int startOffy = section.getStartYPos();

        // Children are walked in reverse as stored. drawSubReport and drawContainer pass theirs
        // through zOrder first.
        for (int c = size - 1; c >= 0; c--) {
            JRObjectResult jro = getRealObject((JRObjectResult) children.get(c));
            drawObject(jro, xPos, startOffy);
        }

        offsets.pop();
    }

    /**
     * Draws a shape from the bounds DSShapeRegion computes. Type 18 is skipped, and a null region
     * draws nothing. Type 22 becomes a line from (x, y) to (x+w, y+h), using LineColor, LineStyle
     * and LineWidth; with zero height that line is horizontal. Other types become a filled shape
     * with an optional border, and drawbg false leaves the fill colour null.
     */
    private void drawShapeObject(DSShape shape, boolean drawbg) throws IOException, OutOfSpaceException {
        int type = shape.getObjectType();

        if (type == 18)
            return;

        DSShapeRegion rgion = new DSShapeRegion(shape, false);
        Rectangle bounds = rgion.getShapeRegion();

        if (bounds == null) {
            return;
        }

        int shapeType = 0;

        int x = unitToTwip(bounds.x);
        int y = unitToTwip(bounds.y);
        int w = unitToTwip(bounds.width);
        int h = unitToTwip(bounds.height);
        if (type == 22) {
            LineInfo line = new LineInfo();
            line.setColor(getColorProperty(shape, "LineColor"));
            int style = getIntProperty(shape, "LineStyle");

            setLineStyle(line, style);
            int width = unitToTwip(getIntProperty(shape, "LineWidth"));
            line.setLineWidth(width);

            docPage.drawLine(x, y, x + w, y + h, line);
        } else {
            LineInfo border = new LineInfo();
            int style = 0;
            int width = getIntProperty(shape, "BorderWidth");

            width = unitToTwip(width);

            Color bgColor = null;
            if (drawbg) {
                bgColor = getColorProperty(shape, "Background");
            }

            // A border of positive width moves the shape in by half its width on each side, so a
            // stroke centred on the inset edge stays inside the original bounds. Example: width 40
            // twips at x 1000 with w 500 gives x 1020 and w 460, whose stroke still ends at 1500.
            if (width > 0) {
                border.setColor(getColorProperty(shape, "BorderColor"));

                style = getIntProperty(shape, "BorderStyle");
                setLineStyle(border, style);

                x += width >> 1;
                y += width >> 1;

                w -= width;
                h -= width;

                border.setLineWidth(width);
            } else {
                // A width of zero or less means no border object at all.
                border = null;
            }
            // Codes 19 and 20 map to drawShape kinds 3 and 2. Every other code uses kind 1, the
            // same kind this class uses for plain table, row and cell fills.
            switch (type) {
            case 19:
                shapeType = 3;
                break;
            case 20:
                shapeType = 2;
                break;
            default:
                shapeType = 1;
                break;
            }

            FillInfo bgInfo = new FillInfo();
            bgInfo.setFillColor(bgColor);
            docPage.drawShape(x, y, w, h, bgInfo, border, shapeType);
        }
    }

    /**
     * Mirrors writePage for a sub-report's children. The background comes first, then the
     * children, sorted by zOrder and walked from last to first, with shapes, the column table and
     * sections set aside. The layers follow the page order with two additions: section bottom
     * lines are grouped under the sub-report template in sectionLines, and section borders are
     * drawn after the section children. The sub-report border, round or square, is drawn last.
     * When there are no children, only the background and border are drawn.
     */
    private void drawSubReport(DSSubReport sub, int xPos, int yPos) throws IOException, JRStopEngineException, OutOfSpaceException {

        int[] bounds = drawBackGround(sub, xPos, yPos);

        List children = zOrder(sub.getChildren());

        int size = children.size();

        if (size == 0) {
            if (BorderIsRound(sub)) {
                drawRoundBorder(sub, bounds[0], bounds[1], bounds[2], bounds[3]);
            } else {
                drawBorder(sub, bounds[0], bounds[1], bounds[2], bounds[3]);
            }
            return;
        }

        // The offset is pushed only after the empty check, so the early return needs no pop.
        offsets.push(new Offset((Offset) offsets.peek(), sub.getX(), getY(sub, yPos)));

        int startOffy = sub.getStartYPos();

        List sections = new Vector();
        List imageObjs = new Vector();
        List imageSections = new Vector();
        Vector columns = null;
        boolean hasTable = false;
        DSTable table = null;

        for (int i = size - 1; i >= 0; i--) {
            JRObjectResult jro = getRealObject((JRObjectResult) children.get(i));

            if (isExport(jro)) {

                int type = jro.getObjectType();

                if ((type & 0x10) == 0x10) {
                    if (type == 22) {
                        imageSections.add(jro);
                    } else {
                        imageObjs.add(jro);
                    }
                    continue;

                } else if (type == 16385) {
                    hasTable = true;
                    table = (DSTable) jro;
                    continue;
                } else if ((type & 0x200) == 0x200) {
                    sections.add(jro);
                    continue;
                }
                // Ordinary children are drawn with x 0 and the sub-report's start y, inside the
                // pushed offset.
                drawObject(jro, 0, startOffy);

            }

        }

        Rectangle tableBounds = null;

        if (hasTable) {
            tableBounds = drawTableBackground(table);
            columns = table.getChildren();
            table = null;
        }

        // Template key that groups this sub-report's section bottom lines; drawSectionBackground
        // files lines under it.
        DSTemplatible key = sub.getTemplate();

        int scount = sections.size();

        for (int i = 0; i < sections.size(); i++) {
            DSSection sec = (DSSection) sections.get(i);
            drawSectionBackground(sec, xPos, startOffy, key);
        }

        if (hasTable) {
            drawColumns(columns, tableBounds);
        }

        // Lines for this key are drawn once, after the column fills, and the group is then removed
        // so a later instance of the same template starts with an empty group.
        if (sectionLines.containsKey(key)) {
            Vector lineCells = (Vector) sectionLines.get(key);
            int clen = lineCells.size();
            if (clen > 0) {
                LineInfo style = new LineInfo();
                style.setLineWidth(LINE_WIDTH);
                for (int c = 0; c < clen; c++) {
                    int[] cells = (int[]) lineCells.get(c);
                    docPage.drawLine(cells[0], cells[1], cells[2], cells[3], style);
                }
            }
            sectionLines.remove(key);
        }

        for (int i = 0; i < imageObjs.size(); i++) {
            drawShapeObject((DSShape) imageObjs.get(i), true);
        }

        for (int i = 0; i < sections.size(); i++) {
            drawSectionChildren((DSSection) sections.get(i), xPos, startOffy);
        }

        // Section borders are drawn after every section child, so they follow the content in the
        // output.
        for (int i = 0; i < sections.size(); i++) {
            DSSection sec = (DSSection) sections.get(i);
            drawSectionBorder(sec, startOffy);
        }

        for (int i = 0; i < imageSections.size(); i++) {
            drawShapeObject((DSShape) imageSections.get(i), true);
        }

        for (int i = 0; i < imageObjs.size(); i++) {
            drawShapeObject((DSShape) imageObjs.get(i), false);
        }

        // Popped before the border, which uses the bounds drawBackGround computed at the outer
        // level.
        offsets.pop();

        if (BorderIsRound(sub)) {
            drawRoundBorder(sub, bounds[0], bounds[1], bounds[2], bounds[3]);
        } else {
            drawBorder(sub, bounds[0], bounds[1], bounds[2], bounds[3]);
        }
    }

    /**
     * Draws a section's border at its absolute position in twips, using the current offset plus
     * getY at yPos.
     */
    private void drawSectionBorder(DSSection section, int yPos) throws IOException, OutOfSpaceException {
        Offset offset = (Offset) offsets.peek();
        int x = unitToTwip(section.getX() + offset.dx);
        int y = unitToTwip(getY(section, yPos) + offset.dy);
        int w = unitToTwip(section.getWidth());
        int h = unitToTwip(section.getHeight());
        drawBorder(section, x, y, w, h);
    }

    /**
     * Dispatches one object by type code, skipping objects that isExport rejects. The 0x20 bit is
     * tested first, so composite codes such as 262178 (0x40022) are resolved in its switch. The
     * order of the later tests decides codes with several bits; for example 264 (0x108) has the
     * 0x100 bit and is drawn as a field. Sub-reports and generic containers are bracketed by
     * cache.handleContainerBegin and handleContainerEnd. Codes that match nothing are only logged,
     * and only when JRLog.isAd() is true.
     */
    private void drawObject(JRObjectResult jro, int xPos, int yPos) throws IOException, JRStopEngineException, OutOfSpaceException {

        if (!isExport(jro)) {
            return;
        }
        int type = jro.getObjectType();

        if ((type & 0x20) == 0x20) {
            switch (type) {
            // Codes 33, 37 and 45 are all drawn as sub-reports.
            case 33:
            case 37:
            case 45:
                cache.handleContainerBegin((DSSubReport) jro);
                drawSubReport((DSSubReport) jro, xPos, yPos);
                cache.handleContainerEnd((DSSubReport) jro);
                break;
            case 34:
                drawCrossTab((DSCrossTab) jro, xPos, yPos);
                break;
            case 40:
                drawMap((DSMap) jro, xPos, yPos);
                break;
            case 262178:
                drawParagraph((DSParagraph) jro, xPos, yPos);
                break;
            case 262179:
                drawTableObject((DSTableObject) jro, xPos, yPos);
                break;
            case 262183:
                drawMultiValueContainer((DSMultiValueContainer) jro, xPos, yPos);
                break;
            case 262184:
                drawParameterForm((DSParameterForm) jro, xPos, yPos);
                break;
            case 33554465:
                drawGoogleMap((DSGMap) jro, xPos, yPos);
                break;
            case 67108897:
                drawGoMap((DSGeoMap) jro, xPos, yPos);
                break;
            // Any other code with the 0x20 bit is cast to DSContainer and drawn as a generic
            // container.
            default:
                cache.handleContainerBegin((DSContainer) jro);
                drawContainer((DSContainer) jro, xPos, yPos);
                cache.handleContainerEnd((DSContainer) jro);
            }
        } else if ((type & 0x200) == 0x200) {
            drawContainer((DSContainer) jro, xPos, yPos);
        } else if ((type & 0x100) == 0x100) {
            drawField((DSField) jro, xPos, yPos, false);
        } else if (type == 71) {
            drawChartPlatform((DSChartPlatform) jro, yPos);
        } else if ((type & 0x80) == 0x80) {
            drawPicture((DSPicture) jro, yPos);
        } else if (type == 4096) {
            drawUdoResult((JRVisiableResult) jro, yPos);
        } else if ((type & 0x10) == 0x10) {
            drawShapeObject((DSShape) jro, true);
        } else if (type == 65541) {
            drawNavigateButton((DSNavigateButton) jro, xPos, yPos);
        } else if (type == 65542) {
            drawSlider((DSSlider) jro, xPos, yPos);
        } else if (type == 524291) {
            drawParagraphText((DSParagraphText) jro, xPos, yPos);
        } else if (type == 65540) {
            drawFilterControl((DSFilterControl) jro, xPos, yPos);
        } else if (JRLog.isAd()) {
            JRLog.print("Export to absolute rtf, can not handle this object, its type is:(" + type + ")");
        }
    }

    /**
     * When IsShowTitle is set, adds a text field at the form's title rectangle. It uses the form's
     * font name, TitleBold and TitleItalic, TitleForeground and TitleBackground, and an underline
     * when TitleUnderline is set. The form's children are then drawn as a container. The title's
     * offset is computed locally and is not pushed.
     */
    private void drawParameterForm(DSParameterForm form, int xPos, int yPos) throws IOException, JRStopEngineException, OutOfSpaceException {
        if (getNewBoolean(form, "IsShowTitle")) {
            Offset offset = new Offset((Offset) offsets.peek(), form.getX(), getY(form, yPos));
            Rectangle rec = form.getTitleRec();
            int x = unitToTwip(rec.x + offset.dx + xPos);
            int y = unitToTwip(rec.y + offset.dy);
            int w = unitToTwip(rec.width);
            int h = unitToTwip(rec.height);
            TextField field = rtfObjfactory.creatTextField(x, y, w, h);
            Paragraph para = rtfObjfactory.createParagraph();
            form.getTitleFont();
            Color background = getNewColorProperty(form, "TitleBackground");
            field.setBackGround(background);
            FontInfo fInfo = cache.getFontInfo(form);
            String fontName = fInfo.getFontName();
            boolean bold = getBooleanProperty(form, "TitleBold");
            boolean italic = getBooleanProperty(form, "TitleItalic");
            // The FontInfo size is converted with Unit.convertUnitToPixel at 72, the same
            // conversion getFontSizePixels uses.
            int fontSize = Unit.convertUnitToPixel(fInfo.getFontSize(), 72);
            PropertyInfo property = new PropertyInfo(fontName, fontSize, bold, italic, false);
            if (getNewBoolean(form, "TitleUnderline")) {
                property.setUndereLine((byte) 0, Color.blue);
            }
            Color color = getNewColorProperty(form, "TitleForeground");
            ParagraphText text = rtfObjfactory.creatParagraphText();
            text.setForeColor(color);
            text.setFont(property.getFontInfo());
            String title = getNewStringProperty(form, "TitleText");
            text.setValue(title);
            // The alignment code comes from TitleHorizontalAlignment through convertNewHal.
            para.setAlignment(convertNewHal(getNewIntProperty(form, "TitleHorizontalAlignment")));
            para.addText(text);
            field.setValue(para);
            docPage.addField(field);
        }
        drawContainer(form, xPos, yPos);
    }

    /**
     * Writes the filter control's Render as an image field covering the control. drawRenderField
     * receives the area origin in report units, not twips, because it adds the render's own
     * position and converts to twips itself. realSize {w, h}, in twips, caps the image at the
     * control's size.
     */
    private void drawFilterControl(DSFilterControl form, int xPos, int yPos) throws IOException, OutOfSpaceException {
        Offset offset = (Offset) offsets.peek();
        int areaX = form.getX() + offset.dx;
        int areaY = getY(form, yPos) + offset.dy;
        int x = unitToTwip(areaX);
        int y = unitToTwip(areaY);
        int w = unitToTwip(form.getWidth());
        int h = unitToTwip(form.getHeight());
        Render render = form.getRender();
        ImageField field = rtfObjfactory.creatImageField(x, y, w, h);
        offset = new Offset(areaX, areaY);
        int[] realSize = new int[] { w, h };
        drawRenderField(realSize, render, field, offset, null);
    }

    /**
     * Draws stand-alone paragraph text as a borderless text field. The text's Background colour is
     * applied both to the run and to the field.
     */
    private void drawParagraphText(DSParagraphText form, int xPos, int yPos) throws IOException, OutOfSpaceException {
        Offset offset = (Offset) offsets.peek();
        int y = getY(form, yPos);
        int x = form.getX();
        y += offset.dy;
        x += offset.dx;
        y = unitToTwip(y);
        x = unitToTwip(x);
        int w = unitToTwip(form.getWidth());
        int h = unitToTwip(form.getHeight());
        Paragraph para = rtfObjfactory.createParagraph();
        Color bgColor = getNewColorProperty(form, "Background");
        addParagraphText(para, form, bgColor);
        TextField field = rtfObjfactory.creatTextField(x, y, w, h);
        LineInfo border = null;
        field.setBorderInfo(border, border, border, border);
        field.setBackGround(bgColor);
        field.setValue(para);
        docPage.addField(field);
    }

    /**
     * Same pattern as drawFilterControl: the slider's render becomes an image field capped at the
     * slider's size in twips.
     */
    private void drawSlider(DSSlider slider, int xPos, int yPos) throws IOException, OutOfSpaceException {
        Offset offset = (Offset) offsets.peek();
        int areaX = slider.getX() + offset.dx;
        int areaY = getY(slider, yPos) + offset.dy;
        int x = unitToTwip(areaX);
        int y = unitToTwip(areaY);
        int w = unitToTwip(slider.getWidth());
        int h = unitToTwip(slider.getHeight());
        Render render = slider.getRender();
        ImageField field = rtfObjfactory.creatImageField(x, y, w, h);
        offset = new Offset(areaX, areaY);
        int[] realSize = new int[] { w, h };
        drawRenderField(realSize, render, field, offset, null);
    }

    /**
     * Same as drawSlider, but the field also gets the button's borders. getBorderInfo arrays are
     * indexed top 0, left 1, bottom 2, right 3, as the line positions in drawTableObject show, and
     * setBorderInfo receives them as left, top, right, bottom.
     */
    private void drawNavigateButton(DSNavigateButton button, int xPos, int yPos) throws IOException, OutOfSpaceException {
        Offset offset = (Offset) offsets.peek();
        int areaX = button.getX() + offset.dx;
        int areaY = getY(button, yPos) + offset.dy;
        int x = unitToTwip(areaX);
        int y = unitToTwip(areaY);
        int w = unitToTwip(button.getWidth());
        int h = unitToTwip(button.getHeight());
        Render render = button.getRender();
        ImageField field = rtfObjfactory.creatImageField(x, y, w, h);
        LineInfo[] border = getBorderInfo(button);
        field.setBorderInfo(border[1], border[0], border[3], border[2]);
        offset = new Offset(areaX, areaY);
        int[] realSize = new int[] { w, h };
        drawRenderField(realSize, render, field, offset, null);
    }

    /**
     * Same pattern as drawSlider for a multi-value container's render.
     */
    private void drawMultiValueContainer(DSMultiValueContainer container, int xPos, int yPos) throws IOException, OutOfSpaceException {
        Offset offset = (Offset) offsets.peek();
        int areaX = container.getX() + offset.dx;
        int areaY = getY(container, yPos) + offset.dy;
        int x = unitToTwip(areaX);
        int y = unitToTwip(areaY);
        int w = unitToTwip(container.getWidth());
        int h = unitToTwip(container.getHeight());
        Render render = container.getRender();

        ImageField field = rtfObjfactory.creatImageField(x, y, w, h);
        offset = new Offset(areaX, areaY);
        int[] realSize = new int[] { w, h };
        drawRenderField(realSize, render, field, offset, null);
    }

    /**
     * Draws a user-defined object through the renderer class named by its UDORenderName property,
     * loaded via DynamicClassManager and created with newInstance. Hyperlink results become either
     * a text field holding a link or a plain run, or an image field that carries the link. Other
     * results are painted by the renderer, as an AWT component, into an ARGB image of the result's
     * bounds. Failures to load or instantiate the class are only logged with their error codes,
     * and nothing is added to the page.
     */
    private void drawUdoResult(JRVisiableResult result, int yPos) throws IOException, OutOfSpaceException {
        Offset offset = (Offset) offsets.peek();
        int x = unitToTwip(result.getX() + offset.dx);
        int y = unitToTwip(getY(result, yPos) + offset.dy);
        int w = unitToTwip(result.getWidth());
        int h = unitToTwip(result.getHeight());
        try {

            String name = (String) result.getPropertyByName("UDORenderName").getObject();
            DynamicClassManager manager = DynamicClassManager.getInstance();
            Class clazz = manager.getClass(name);
            JRObjectRender render = (JRObjectRender) clazz.newInstance();
            if (render != null) {
                render.setProperty(result);
                Field field = null;
                // Hyperlink results use the first entry of getHyperLinks, so that array must hold
                // at least one element.
                if (result instanceof JHyperLinkRslt) {
                    String[] links = ((HtmlGeneratable) result).getHyperLinks();
                    String link = links[0];
                    ImageResource resource = result.getImgResourceByPropertyName("displayImage");
                    Image img = resource == null ? null : resource.getImage();
                    // With no displayImage resource, or one whose image is null, the result is
                    // written as text.
                    if (img == null) {
                        field = rtfObjfactory.creatTextField(x, y, w, h);
                        LineInfo border = null;
                        field.setBorderInfo(border, border, border, border);
                        Color fontColor = (Color) result.getPropertyByName("foreground").getObject();
                        Color backColor = (Color) result.getPropertyByName("background").getObject();
                        ((TextField) field).setBackGround(backColor);
                        int factor = 1;
                        FontInfo fInfo = cache.getUdoFontInfo(result);
                        String fontName = fInfo.getFontName();
                        boolean bold = (Boolean) result.getPropertyByName("fontBold").getObject();
                        boolean italic = (Boolean) result.getPropertyByName("fontItalic").getObject();
                        int fontSize = Unit.convertUnitToPixel(fInfo.getFontSize(), 72);
                        PropertyInfo property = new PropertyInfo(fontName, fontSize, bold, italic, false);
                        if (link != null) {
                            property.setUndereLine((byte) 3, Color.blue);
                        }
                        // Example: with factor 1, a font size of 10 adds 100 to the
                        // ascent-plus-descent from PropertyInfo.
                        float ascent = property.getAsCentDsCent() + property.getFontInfo().getFontSize() * factor * 10L;
                        byte hal = getHal(result);
                        byte val = getVal(result);
                        ((TextField) field).setHorAlignment(hal);
                        ((TextField) field).setVerAlignment(val);
                        ((TextField) field).setAsAndDescent(ascent);
                        String disValue = ((JHyperLinkRslt) result).getDisplayValue();
                        // Null or empty display text becomes two spaces, and that text is used
                        // both as the link text and as the plain run.
                        if (disValue == null || disValue.length() == 0) {
                            disValue = "  ";
                        }
                        Paragraph para = rtfObjfactory.createParagraph();
                        // A link made only of whitespace counts as no link, so the text goes in as
                        // a plain run.
                        if (link != null && link.trim().length() == 0) {
                            link = null;
                        }
                        if (link != null) {
                            String tooltip = null;
                            Propertiable prop = result.getPropertyByName("toolTipText");
                            if (prop != null) {
                                tooltip = (String) prop.getObject();
                            }
                            // Link kind 0 here; createHyperLinkInfo uses 1 for report links and 0
                            // for all others.
                            para.addHyperLink(new HyperLinkInfo(link, disValue, fontColor, tooltip, property.getFontInfo(), (byte) 0));
                        } else {
                            ParagraphText paraText = rtfObjfactory.creatParagraphText();
                            paraText.setValue(disValue);
                            paraText.setFont(property.getFontInfo());
                            paraText.setForeColor(fontColor);

                            paraText.setBoder(null);
                            para.addText(paraText);
                        }
                        ((TextField) field).setValue(para);
                    } else {
                        ImageField imgField = rtfObjfactory.creatImageField(x, y, w, h);
                        field = imgField;
                        int[] size = getImageWH(img);
                        ImageInfo imgInfo = new ImageInfo(img, size[0], size[1]);
                        if (link != null) {
                            String tooltip = null;
                            Propertiable prop = result.getPropertyByName("toolTipText");
                            if (prop != null) {
                                tooltip = (String) prop.getObject();
                            }
                            imgInfo.setHyperLink(new HyperLinkInfo(link, tooltip, (byte) 0));
                        }

                        imgField.setImage(x, y, w, h, imgInfo);
                        LineInfo border = null;
                        imgField.setBorderInfo(border, border, border, border);
                    }
                } else {
                    // The renderer must be an AWT Component, since it is sized and painted as one.
                    // A zero or negative width or height returns after setBounds and before any
                    // image is made.
                    Rectangle bounds = result.getBounds();
                    ((Component) render).setBounds(bounds);
                    if (bounds.width <= 0 || bounds.height <= 0) {
                        return;
                    }
                    // ARGB keeps pixels the renderer does not paint transparent.
                    Image img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
                    Graphics g = img.getGraphics();
                    try {
                        // Painting is clipped to the bounds. The finally block disposes the
                        // Graphics even if paint throws.
                        g.setClip(0, 0, bounds.width, bounds.height);
                        ((Component) render).paint(g);
                    } finally {
                        g.dispose();
                    }
                    ImageField imgField = rtfObjfactory.creatImageField(x, y, w, h);
                    field = imgField;
                    int[] size = getImageWH(img);
                    imgField.setImage(x, y, w, h, new ImageInfo(img, size[0], size[1]));
                }
                docPage.addField(field);
            }
        } catch (ClassNotFoundException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2403003, e);
            }
        } catch (InstantiationException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2403004, e);
            }
        } catch (IllegalAccessException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2403005, e);
            }
        }

    }

    /**
     * Returns src unchanged when both getImageWH values are within the limits. Otherwise each side
     * is clamped to its limit and passed through twipsToPixels, so the limits are taken in twips;
     * for example, limits of 2880 by 1440 give a 192 by 96 pixel image. The source is drawn at its
     * own size at the origin, so the result keeps only the part that fits.
     */
    private Image scaleImage(int maxWidth, int maxHeight, Image src) {
        int[] size = getImageWH(src);
        if (size[0] <= maxWidth && size[1] <= maxHeight) { //不需要缩小
            return src;
        }
        int w = size[0] > maxWidth ? maxWidth : size[0];
        int h = size[1] > maxHeight ? maxHeight : size[1];
        // TYPE_INT_RGB has no alpha channel, so transparent source pixels lose their transparency.
        BufferedImage img = new BufferedImage(twipsToPixels(w), twipsToPixels(h), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.drawImage(src, 0, 0, null);
        g.dispose();
        return img;
    }

    /**
     * ImageInfo per template for type 128 pictures, so each template's image is encoded and
     * written to a temporary file once.
     */
    private Hashtable imageInfos = new Hashtable();

    /**
     * Builds the ImageInfo for a picture. Type 128 takes its image from imageEngine, scales it to
     * realSize when given, PNG-encodes it with ImageEncoder and writes it through writeHex to a
     * temporary file from cache. Its position comes from the engine's x and y, and its shown area
     * from realSize or the engine's size. Type 129 reads bytes from the record column named by
     * ColumnName and decodes them according to MediaType. Returns null for other types, null data
     * or images that cannot be decoded.
     */
    private ImageInfo createPictureInfo(DSPicture picture, int[] realSize) throws IOException, OutOfSpaceException {
        ImageInfo info = null;
        int type = picture.getObjectType();
        if (type == 128) {
            DSTemplatible tpl = picture.getTemplate();
            info = (ImageInfo) imageInfos.get(tpl);
            // Cached entries are returned as they are, so a later call for the same template gets
            // the first call's size and scaling even if its realSize differs.
            if (info == null) {
                jet.export.util.ImageInfo imgInfo = imageEngine.getImage(true, true, picture);
                Image img = imgInfo.getImage();
                if (img != null) {
                    int w = unitToTwip(imgInfo.getWidth());
                    int h = unitToTwip(imgInfo.getHeight());
                    if (realSize != null) {
                        img = scaleImage(realSize[0], realSize[1], img);
                        w = realSize[0];
                        h = realSize[1];
                    }
                    int[] size = getImageWH(img);
                    File tmp = cache.getNextTemporaryFile();
                    writeHex(tmp, new ImageEncoder().renderImageToPNG(img));
                    int x = unitToTwip(imgInfo.getX());
                    int y = unitToTwip(imgInfo.getY());
                    info = new ImageInfo(tmp, x, y, size[0], size[1]);
                    info.setShowArea(w, h);
                    imageInfos.put(tpl, info);
                }
            }
        } else if (type == 129) {
            DbBinary dbb = (DbBinary) picture.getRecord().getCell(getStringProperty(picture, "ColumnName"));
            // A database null skips the picture. MediaType 2 is resolved from the bytes by
            // PictureFileFormatDetector before a decoder is chosen.
            if (!dbb.isNull()) {
                byte[] data = dbb.get();
                int subType = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();
                if (data != null) {
                    Image im = null;
                    if (subType == 2) {
                        subType = PictureFileFormatDetector.getPictureFileType(data);
                    }
                    if (toolkit == null) {
                        toolkit = Toolkit.getDefaultToolkit();
                    }
                    // Codes 4 and 0 go to Toolkit.createImage, and code 1 goes through
                    // BitmapReader. Any other code leaves im null, and the method returns null.
                    if (subType == 4 || subType == 0) {
                        im = toolkit.createImage(data);
                    } else if (subType == 1) {
                        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                        BitmapReader reader = BitmapReader.loadFromBMP(in);
                        if (reader != null) {
                            im = toolkit.createImage(reader.getMemImgSrc());
                        }
                        // The stream is closed whether or not the reader parsed it; close errors
                        // are ignored because the data is already in memory.
                        try {
                            in.close();
                        } catch (IOException ig) {
                        }
                    }
                    if (im != null) {
                        drawImage(im);
                        if (realSize != null) {
                            im = scaleImage(realSize[0], realSize[1], im);
                        }
                        int[] size = getImageWH(im);
                        info = new ImageInfo(im, size[0], size[1]);
                    }
                }
            }
        }
        return info;
    }

    /**
     * Writes a picture at its absolute position plus the x and y stored in its ImageInfo.
     * writeImage takes corner coordinates, so w and h here are the right and bottom edges, not
     * sizes; for example, x 1000 with a shown width of 500 passes 1500.
     */
    private void drawPicture(DSPicture picture, int yPos) throws IOException, OutOfSpaceException {
        ImageInfo info = createPictureInfo(picture, null);
        if (info == null) {
            return;
        }
        Offset offset = (Offset) offsets.peek();
        int x = unitToTwip(picture.getX() + offset.dx);
        int y = unitToTwip(getY(picture, yPos) + offset.dy);
        x += info.getX();
        y += info.getY();
        int[] wh = info.getShowWH();
        int w = x + wh[0];
        int h = y + wh[1];
        docPage.writeImage(x, y, w, h, info);
    }

    /**
     * Paints the chart into an image covering its bounds and writes it with corner coordinates, so
     * w and h hold the right and bottom edges. For heat-map charts it then walks the coordinate
     * papers and their group rectangles, adding a transparent linked image over each linked
     * rectangle and each linked field inside one. Two offsets are pushed, platform then paper, and
     * popped in reverse order.
     */
    private void drawChartPlatform(DSChartPlatform platform, int yPos) throws IOException, JRStopEngineException, OutOfSpaceException {
        Offset offset = (Offset) offsets.peek();
        int x = unitToTwip(platform.getX() + offset.dx);
        int y = unitToTwip(getY(platform, yPos) + offset.dy);
        int w = x + unitToTwip(platform.getWidth());
        int h = y + unitToTwip(platform.getHeight());
        ImageInfo info = createPlatformImage(platform, null);
        docPage.writeImage(x, y, w, h, info);

        if (platform.isHeatMapChart()) {
            offsets.push(new Offset(offset, platform.getX(), getY(platform, yPos)));
            Vector coordinatepapers = platform.getChildren();

            int offy = platform.getStartYPos();

            for (int i = 0; i < coordinatepapers.size(); i++) {
                JRObjectResult curObj = (JRObjectResult) coordinatepapers.get(i);
                if (curObj instanceof DSChartCoordinatepaper) {
                    DSChartCoordinatepaper curPaper = (DSChartCoordinatepaper) curObj;
                    offsets.push(new Offset((Offset) offsets.peek(), curPaper.getX(), getY(curPaper, offy)));
                    List rects = curPaper.getChildren();
                    for (int j = 0; j < rects.size(); j++) {
                        JRObjectResult rect = (JRObjectResult) rects.get(j);
                        if (rect instanceof DSChartHeatMapGroupRect) {
                            DSChartHeatMapGroupRect groupRect = (DSChartHeatMapGroupRect) rect;
                            HyperLinkInfo hyperLinkInfo = createHyperLinkInfo(groupRect);
                            if (hyperLinkInfo != null) {
                                addLinkImage((Offset) offsets.peek(), groupRect, hyperLinkInfo);
                            }
                            addFieldLinks(groupRect);
                        }
                    }
                    offsets.pop();
                }
            }
            offsets.pop();
        }
    }

    /**
     * Places a clickable area. A blank ABGR image, fully transparent as created and sized with
     * Unit.convertUnitToPixel at 96, is written over the object's rectangle in twips with the
     * hyperlink attached. The position uses the object's plain x and y, not getY.
     */
    private void addLinkImage(Offset curOffset, JRVisiableResult chart, HyperLinkInfo hyperLinkInfo) throws IOException, OutOfSpaceException {
        //准备ImageInfo所需的信息
        int w = chart.getWidth();
        int h = chart.getHeight();
        w = Unit.convertUnitToPixel(w, 96);
        h = Unit.convertUnitToPixel(h, 96);
        BufferedImage bim = new BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR);
        w = chart.getWidth();
        h = chart.getHeight();
        w = unitToTwip(w);
        h = unitToTwip(h);
        int x = unitToTwip(curOffset.dx + chart.getX());
        int y = unitToTwip(curOffset.dy + chart.getY());
        ImageInfo imagInfo = new ImageInfo(bim, w, h);
        imagInfo.setHyperLink(hyperLinkInfo);
        //绘制ImageInfo
        docPage.writeImage(x, y, x + w, y + h, imagInfo);
    }

    /**
     * Adds link overlays for every DSField child of the container that has a link. They are
     * positioned with an offset built from the container's x and y, which is not pushed on the
     * stack.
     */
    private void addFieldLinks(DSContainer rect) throws JRStopEngineException, IOException, OutOfSpaceException {
        Vector children = rect.getChildren();
        Offset curOffset = new Offset((Offset) offsets.peek(), rect.getX(), rect.getY());
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult curObj = (JRObjectResult) children.get(i);
            if (curObj instanceof DSField) {
                DSField curField = (DSField) curObj;
                HyperLinkInfo hyperLinkInfo = createHyperLinkInfo(curField);
                if (hyperLinkInfo != null) {
                    addLinkImage(curOffset, curField, hyperLinkInfo);
                }
            }
        }
    }

    /**
     * Writes the map image over the map's rectangle, then adds a transparent linked image over
     * each rectangle of every DSArea child that has a link, using createAreaRectangles. The offset
     * pushed for the areas uses map.getY(), not getY at yPos. A null map image returns before any
     * push.
     */
    private void drawMap(DSMap map, int xPos, int yPos) throws IOException, JRStopEngineException, OutOfSpaceException {
        Image img = new JReportMap().getMapImage(map);
        if (img == null) {
            return;
        }
        Offset offset = (Offset) offsets.peek();
        int x = unitToTwip(map.getX() + offset.dx);
        int y = unitToTwip(getY(map, yPos) + offset.dy);
        int w = unitToTwip(map.getWidth());
        int h = unitToTwip(map.getHeight());
        int[] wh = getImageWH(img);
        ImageInfo info = new ImageInfo(img, wh[0], wh[1]);
        docPage.writeImage(x, y, x + w, y + h, info);

        offsets.push(new Offset((Offset) offsets.peek(), map.getX(), map.getY()));
        List objs = map.getChildren();
        int areaCount = objs == null ? 0 : objs.size();
        int offy = map.getStartYPos();
        for (int i = 0; i < areaCount; i++) {
            JRObjectResult jro = getRealObject((JRObjectResult) objs.get(i));
            if (jro instanceof DSArea) {
                DSArea area = (DSArea) jro;
                HyperLinkInfo hyperLinkInfo = createHyperLinkInfo(area);
                // Areas without a link add nothing.
                if (hyperLinkInfo == null) {
                    continue;
                }
                Rectangle[] rects = createAreaRectangles(area, offy);
                if (rects != null) {
                    for (int j = 0; j < rects.length; j++) {
                        if (rects[j] == null) {
                            continue;
                        }
                        //准备ImageInfo所需的信息
                        int w1 = (int) rects[j].getWidth();
                        int h1 = (int) rects[j].getHeight();
                        w1 = Unit.convertUnitToPixel(w1, 96);
                        h1 = Unit.convertUnitToPixel(h1, 96);
                        BufferedImage bim = new BufferedImage(w1, h1, BufferedImage.TYPE_4BYTE_ABGR);
                        w1 = (int) rects[j].getWidth();
                        h1 = (int) rects[j].getHeight();
                        w1 = unitToTwip(w1);
                        h1 = unitToTwip(h1);
                        int x1 = unitToTwip((int) rects[j].getX());
                        int y1 = unitToTwip((int) rects[j].getY());
                        ImageInfo imagInfo = new ImageInfo(bim, w1, h1);
                        imagInfo.setHyperLink(hyperLinkInfo);
                        //绘制ImageInfo
                        docPage.writeImage(x1, y1, x1 + w1, y1 + h1, imagInfo);
                    }
                }

            }
        }

        offsets.pop();
    }

    /**
     * Returns clickable rectangles in report units with the current offset already added, or null
     * for an unknown shape type or a polygon with no vertices. Type 1 gives the area's own bounds.
     * Types 3 and 4 give one rectangle per vertex child, at that vertex field's own bounds.
     */
    private Rectangle[] createAreaRectangles(DSArea area, int offy) {
        Rectangle[] rects = null;
        int shapeType = area.getShapeType();
        Offset offset = (Offset) offsets.peek();
        switch (shapeType) {
        case 1:
            rects = new Rectangle[1];
            int x = area.getX() + offset.dx;
            int y = getY(area, offy) + offset.dy;
            int w = area.getWidth();
            int h = area.getHeight();
            rects[0] = new Rectangle(x, y, w, h);
            break;
        case 2:
            // square inscribed in the circle
            rects = new Rectangle[1];
            x = area.getX() + offset.dx;
            y = getY(area, offy) + offset.dy;
            w = area.getWidth();
            int r = w / 2;
            int x1 = x + r;
            int y1 = y + r;
            double cos45 = 0.707;
            int d = (int) (r * cos45);
            x1 = x1 - d;
            y1 = y1 - d;
            int l = d * 2;
            rects[0] = new Rectangle(x1, y1, l, l);
            break;
        case 3:
        case 4:
            List vertexs = area.getChildren();
            int len = vertexs == null ? 0 : vertexs.size();
            if (len > 0) {
                rects = new Rectangle[len];
                for (int i = 0; i < len; i++) {
                    DSField vertex = (DSField) vertexs.get(i);
                    x = vertex.getX() + offset.dx;
                    y = getY(vertex, offy) + offset.dy;
                    w = vertex.getWidth();
                    h = vertex.getHeight();
                    rects[i] = new Rectangle(x, y, w, h);
                }
            }
            break;
        }
        return rects;
    }

    /**
     * Wraps the object's LinkInfo as a HyperLinkInfo, with flag 1 for report links and 0 for all
     * others. Returns null when getLinkInfo gives none.
     */
    private HyperLinkInfo createHyperLinkInfo(JRVisiableResult rect) throws JRStopEngineException {
        HyperLinkInfo hyperLinkInfo = null;
        LinkInfo linkInfo = getLinkInfo(rect);
        if (linkInfo != null) {
            if (linkInfo.isLinkReport()) {
                hyperLinkInfo = new HyperLinkInfo(linkInfo.getLink(), null, (byte) 1);
            } else {
                hyperLinkInfo = new HyperLinkInfo(linkInfo.getLink(), null, (byte) 0);
            }
        }
        return hyperLinkInfo;
    }

    /**
     * Writes the map image into the object's rectangle using corner coordinates, and writes
     * nothing when the image is null. Unlike drawMap, it adds no link areas.
     */
    private void drawGoogleMap(DSGMap map, int xPos, int yPos) throws IOException, OutOfSpaceException {
        Image img = new JReportGoogleMap().getMapImage(map);
        if (img == null) {
            return;
        }
        Offset offset = (Offset) offsets.peek();
        int x = unitToTwip(map.getX() + offset.dx);
        int y = unitToTwip(getY(map, yPos) + offset.dy);
        int w = unitToTwip(map.getWidth());
        int h = unitToTwip(map.getHeight());
        int[] wh = getImageWH(img);
        ImageInfo info = new ImageInfo(img, wh[0], wh[1]);
        docPage.writeImage(x, y, x + w, y + h, info);
    }

    /**
     * Same as drawGoogleMap, with the image from a different map renderer.
     */
    private void drawGoMap(DSGeoMap map, int xPos, int yPos) throws IOException, OutOfSpaceException {
        Image img = new JReportGoMap().getMapImage(map);
        if (img == null) {
            return;
        }
        Offset offset = (Offset) offsets.peek();
        int x = unitToTwip(map.getX() + offset.dx);
        int y = unitToTwip(getY(map, yPos) + offset.dy);
        int w = unitToTwip(map.getWidth());
        int h = unitToTwip(map.getHeight());
        int[] wh = getImageWH(img);
        ImageInfo info = new ImageInfo(img, wh[0], wh[1]);
        docPage.writeImage(x, y, x + w, y + h, info);
    }

    /**
     * Builds one Paragraph from a DSParagraph's children and returns {shared background or null,
     * paragraph}. Left indentation falls back to Indentation_line when Indentation_Left is 0. A
     * first pass records each child's Background and whether it takes part in background matching.
     * The matching then checks whether every child taking part shares one colour. If so, that
     * colour goes back to the caller for the whole field and the runs get no background; otherwise
     * each run gets its own.
     */
    private Object[] buildParagraph(DSParagraph para) throws IOException, OutOfSpaceException {
        Object[] objs = new Object[] { null, null };

        boolean singleBG = false;

        Paragraph paragraph = null;

        Color bgColor = null;

        int childCount = para.getChildren().size();

        // With no children, the shared blankParagraph is returned and objs[0] stays null.
        if (childCount > 0) {

            paragraph = rtfObjfactory.createParagraph();

            int left = getNewIntProperty(para, "Indentation_Left");

            if (left == 0) {
                left = getNewIntProperty(para, "Indentation_line");
            }

            paragraph.setLeftIndentation(unitToTwip(left));

            paragraph.setAlignment(toHorizontalAlignment(getNewIntProperty(para, "HorizontalAlignment")));

            List oldRects = new ArrayList();

            Color[] bgColors = new Color[childCount];

            boolean[] hasBG = new boolean[childCount];

            for (int i = 0; i < childCount; i++) {
                JRObjectResult jro = getRealObject((JRObjectResult) para.getChildren().get(i));
                int type = jro.getObjectType();
                if (jro instanceof DSParagraphText) {
                    bgColors[i] = getNewColorProperty((DSParagraphText) jro, "Background");
                    hasBG[i] = true;
                } else if ((type & 0x100) == 0x100) {
                    bgColors[i] = getColorProperty(jro, "Background");
                    hasBG[i] = true;
                } else if (type == 65541) {
                    bgColors[i] = getColorProperty(jro, "Background");
                    hasBG[i] = false;
                } else if (type == 65540) {
                    bgColors[i] = getColorProperty(jro, "Background");
                    hasBG[i] = false;
                } else {
                    bgColors[i] = null;
                    hasBG[i] = false;
                }
            }

            // Matching starts at the first child that takes part, and its colour, possibly null,
            // becomes the reference. If no child takes part, singleBG stays false.
            int offx1 = 0;

            for (int i = 0; i < childCount; i++) {
                if (hasBG[i]) {
                    bgColor = bgColors[i];
                    offx1 = i;
                    singleBG = true;
                    break;
                }
            }

            // Null never matches a colour, and colours are compared with getRGB, alpha included.
            // Example: backgrounds red, (image), red give one shared red; red followed by null
            // gives each run its own background.
            for (int i = offx1; i < childCount; i++) {
                if (hasBG[i]) {
                    if (bgColor == null) {
                        if (bgColors[i] != null) {
                            singleBG = false;
                            break;
                        }
                    } else {
                        if (bgColors[i] == null) {
                            singleBG = false;
                            break;
                        }
                        if (bgColor.getRGB() != bgColors[i].getRGB()) {
                            singleBG = false;
                            break;
                        }
                    }

                }
            }

            Color background = null;

            // With singleBG set, background is never assigned, so it stays null for every run.
            for (int i = 0; i < childCount; i++) {
                JRObjectResult jro = getRealObject((JRObjectResult) para.getChildren().get(i));
                int type = jro.getObjectType();
                if (!singleBG) {
                    background = bgColors[i];
                }
                if (isExport(jro)) {

                    if (jro instanceof DSParagraphText) {
                        addParagraphText(paragraph, (DSParagraphText) jro, background);
                    } else if (type == 71) {
                        addPlatformImage(paragraph, (DSChartPlatform) jro);
                    } else if ((type & 0x80) == 0x80) {
                        addPictureImage(paragraph, (DSPicture) jro);
                    } else if ((type & 0x100) == 0x100) {
                        //有可能是多个判重的
                        DSField field = (DSField) jro;
                        // Fields that share a template are added once per paragraph; oldRects
                        // remembers the templates already seen.
                        DSTemplatible tpl = field.getTemplate();
                        if (!oldRects.contains(tpl)) {
                            addFieldContent(paragraph, field, background);
                            oldRects.add(tpl);
                        }
                    } else if (jro instanceof DSMultiValueContainer) {
                        addMultiValueImage(paragraph, (DSMultiValueContainer) jro);
                    } else if (jro instanceof DSNavigateButton) {
                        addNavigateButtonImage(paragraph, (DSNavigateButton) jro);
                    } else if (jro instanceof DSFilterControl) {
                        addFilterControlImage(paragraph, (DSFilterControl) jro);
                    } else if (jro instanceof DSSlider) {
                        addSliderImage(paragraph, (DSSlider) jro);
                    } else {
                        // Exportable children of any other kind are logged as errors and skipped.
                        JRLog.error(2, "To Rtf file, can not handle this object(" + jro.getObjectType() + ")" + jro);
                    }
                }
            }

        } else {
            paragraph = blankParagraph;
        }

        if (singleBG) {
            objs[0] = bgColor;
        }

        objs[1] = paragraph;

        return objs;

    }

    private void addSliderImage(Paragraph paragraph, DSSlider child) throws IOException {
        addRenderImage(paragraph, child.getRender());
    }

    /**
     * Adds the render's image from imageEngine as an inline image whose shown area is the render's
     * size in twips. A null render or a null image adds nothing.
     */
    private void addRenderImage(Paragraph paragraph, Render render) throws IOException {
        if (render == null) {
            return;
        }
        Image img = imageEngine.getImage(true, false, render).getImage();
        if (img == null) {
            return;
        }
        int[] wh = getImageWH(img);
        ImageInfo imageInfo = new ImageInfo(img, wh[0], wh[1]);
        imageInfo.setShowArea(unitToTwip(render.getWidth()), unitToTwip(render.getHeight()));
        paragraph.addImage(imageInfo);
    }

    private void addFilterControlImage(Paragraph paragraph, DSFilterControl child) throws IOException {
        addRenderImage(paragraph, child.getRender());
    }

    private void addNavigateButtonImage(Paragraph paragraph, DSNavigateButton child) throws IOException {
        addRenderImage(paragraph, child.getRender());

    }

    /**
     * Draws a paragraph either child by child or as one text field. The paragraph's offset is
     * pushed first, but the field's own position comes from the offset captured before the push,
     * so the paragraph's position is not counted twice. When any child has the 0x20 bit, as
     * hasTextChildren checks, each child goes through drawObject with the caller's xPos and yPos.
     * Otherwise buildParagraph fills one borderless field.
     */
    private void drawParagraph(DSParagraph p, int xPos, int yPos) throws IOException, JRStopEngineException, OutOfSpaceException {

        Offset offset = (Offset) offsets.peek();

        int y = getY(p, yPos);
        int x = p.getX();

        offsets.push(new Offset((Offset) offsets.peek(), x, y));

        y += offset.dy;
        x += offset.dx;
        y = unitToTwip(y);
        x = unitToTwip(x);
        int w = unitToTwip(p.getWidth());
        int h = unitToTwip(p.getHeight());

        if (hasTextChildren(p)) {
            List children = p.getChildren();
            for (int i = 0; i < children.size(); i++) {
                JRObjectResult jro = getRealObject((JRObjectResult) children.get(i));
                drawObject(jro, xPos, yPos);
            }
        } else {
            TextField field = rtfObjfactory.creatTextField(x, y, w, h);
            LineInfo border = null;
            field.setBorderInfo(border, border, border, border);

            Object[] objs = buildParagraph(p);

            Color bgColor = (Color) objs[0];

            // A shared background from buildParagraph fills the whole field; without one, the
            // field background is left unset.
            if (bgColor != null) {
                field.setBackGround(bgColor);
            }

            field.setValue((Paragraph) objs[1]);
            docPage.addField(field);
        }

        offsets.pop();

    }

    /**
     * Returns true as soon as one child's code has the 0x20 bit, as 262178 does, and false when
     * there are no children.
     */
    private boolean hasTextChildren(DSParagraph para) {
        List children = para.getChildren();
        int size = children.size();
        int type = 0;
        for (int i = 0; i < size; i++) {
            type = ((JRObjectResult) children.get(i)).getObjectType();
            if ((type & 0x20) == 0x20) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same result as addRenderImage for a non-null render: an inline image with the render's size
     * in twips as its shown area, and nothing when the image is null.
     */
    private void addMultiValueImage(Paragraph paragraph, DSMultiValueContainer obj) throws IOException {
        Render render = obj.getRender();
        Image img = imageEngine.getImage(true, false, render).getImage();
        if (img == null) {
            return;
        }
        int[] wh = getImageWH(img);
        ImageInfo imageInfo = new ImageInfo(img, wh[0], wh[1]);
        imageInfo.setShowArea(unitToTwip(render.getWidth()), unitToTwip(render.getHeight()));
        paragraph.addImage(imageInfo);
    }

    /**
     * Paints the chart into an RGB image the size of its bounds and wraps it, limited by
     * scaleImage when realSize is given. The result is never null. The bounds need a positive
     * width and height, as BufferedImage requires.
     */
    private ImageInfo createPlatformImage(DSChartPlatform obj, int[] realSize) {
        ImageInfo info = null;
        Rectangle bounds = obj.getBounds();
        BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        obj.paint(g);
        g.dispose();
        Image im = image;
        if (realSize != null) {
            im = scaleImage(realSize[0], realSize[1], im);
        }
        int[] size = getImageWH(im);
        info = new ImageInfo(im, size[0], size[1]);
        return info;
    }

    /**
     * Takes the picture's image from imageEngine and, when imageInfos holds nothing for its
     * template, PNG-encodes it into a new temporary file with writeHex. Returns info at position
     * 0,0 with the image's size, or null when the engine yields no image.
     */
    private ImageInfo createPictureFileInfo(DSPicture obj) throws IOException, OutOfSpaceException {

        Image image = imageEngine.getImage(true, false, obj).getImage();
        if (image == null) {
            return null;
        }

        DSTemplatible tpl = obj.getTemplate();
        File file = (File) imageInfos.get(tpl);
        if (file == null) {//不存在
            file = cache.getNextTemporaryFile();
            writeHex(file, new ImageEncoder().renderImageToPNG(image));
        }

        int[] size = getImageWH(image);
        return new ImageInfo(file, 0, 0, size[0], size[1]);
    }

    /**
     * Sixteen output codes, indexed by four-bit values in writeHex.
     */
    private static byte[] HEX_DIGITS = { 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x61, 0x62, 0x63, 0x64, 0x65,
            0x66 };

    /**
     * Writes each input byte as two entries of HEX_DIGITS, high four bits first, so the file is
     * exactly twice the input length; for example, byte 0x3C gives HEX_DIGITS[3] then
     * HEX_DIGITS[12]. The whole output is built in memory before a single write. On the normal
     * path the stream is closed and set to null, so the finally block closes it only when writing
     * failed.
     */
    private void writeHex(File file, byte[] data) throws IOException {
        int size = data.length;
        size = size << 1;

        FileOutputStream fout = new FileOutputStream(file);

        try {
            byte[] zipData = new byte[size];

            int sp = 0;

            for (int i = 0; i < data.length; i++) {
                // Masking with 0x0f after the shift drops sign-extended bits, so negative bytes
                // still give indexes 0 to 15; for example, (byte) 0xF0 >> 4 is -1, which masks to
                // 15.
                zipData[sp++] = HEX_DIGITS[((data[i] >> 4) & 0x0f)];
                zipData[sp++] = HEX_DIGITS[(data[i] & 0x0f)];
            }

            fout.write(zipData);
            fout.close();
            fout = null;
        } finally {
            if (fout != null) {
                fout.close();
            }
        }

    }

    /**
     * Adds the chart image at its painted size, without a size limit.
     */
    private void addPlatformImage(Paragraph paragraph, DSChartPlatform obj) throws IOException {
        paragraph.addImage(createPlatformImage(obj, null));
    }

    /**
     * Adds the picture file image when createPictureFileInfo produced one.
     */
    private void addPictureImage(Paragraph paragraph, DSPicture obj) throws IOException, OutOfSpaceException {
        ImageInfo info = createPictureFileInfo(obj);
        if (info != null) {
            paragraph.addImage(info);
        }
    }

    /**
     * Adds a field to a paragraph. Text renders become a run with the field's font, colours and
     * StrikeOut, underlined in the foreground colour when Underline is set. Other renders become
     * an inline image sized to the render in twips. background is the per-run colour chosen by
     * buildParagraph, and is null when the paragraph uses a shared one.
     */
    private void addFieldContent(Paragraph paragraph, DSField field, Color background) throws IOException {
        Render render = field.getRender();

        if (render instanceof RenderText) {
            Color fore = getColorProperty(field, "Foreground");
            ParagraphText paraText = rtfObjfactory.creatParagraphText();
            paraText.setBackColor(background);
            paraText.setForeColor(fore);
            boolean underline = getBooleanProperty(field, "Underline");
            FontInfo fInfo = cache.getFontInfo(field);
            PropertyInfo property = new PropertyInfo(fInfo.getFontName(), getFontHeightPixels(fInfo),
                    getBooleanProperty(field, "Bold"), getBooleanProperty(field, "Italic"), getBooleanProperty(field,
                            "StrikeOut"));

            if (underline) {
                property.setUndereLine((byte) 1, fore);
            }
            paraText.setValue(field.toString());
            paraText.setFont(property.getFontInfo());
            paragraph.addText(paraText);

        } else {
            Image img = imageEngine.getImage(true, false, render).getImage();
            if (img == null) {
                return;
            }
            int[] wh = getImageWH(img);
            ImageInfo imageInfo = new ImageInfo(img, wh[0], wh[1]);
            imageInfo.setShowArea(unitToTwip(render.getWidth()), unitToTwip(render.getHeight()));
            paragraph.addImage(imageInfo);
        }

    }

    /**
     * Adds rich text as a run. The underline uses the text's own UnderlineStyle and
     * UnderlineColor. StrikeOut and SupersubScript go into one FontEffectInfo, created only when
     * needed: state 1 sets superscript, 2 sets subscript, and any other value sets neither. The
     * strike flag passed to PropertyInfo is false, so strikeout comes only through the effect.
     */
    private void addParagraphText(Paragraph paragraph, DSParagraphText obj, Color background) {
        ParagraphText paraText = rtfObjfactory.creatParagraphText();
        Color fore = getNewColorProperty(obj, "Foreground");
        paraText.setBackColor(background);
        paraText.setForeColor(fore);
        boolean underline = getNewBoolean(obj, "Underline");
        boolean strikeout = getNewBoolean(obj, "StrikeOut");
        FontInfo fInfo = cache.getFontInfo(obj);
        PropertyInfo property = new PropertyInfo(fInfo.getFontName(), getFontSizePixels(fInfo), getNewBoolean(obj, "Bold"),
                getNewBoolean(obj, "Italic"), false);

        if (underline) {
            property.setUndereLine((byte) getNewIntProperty(obj, "UnderlineStyle"), getNewColorProperty(obj, "UnderlineColor"));
        }
        jet.export.rtf.api.FontInfo font = property.getFontInfo();

        FontEffectInfo effect = null;
        if (strikeout) {
            effect = new FontEffectInfo();
            effect.setStrike(true);
        }
        int state = getNewIntProperty(obj, "SupersubScript");
        if (state == 1) {
            if (effect == null) {
                effect = new FontEffectInfo();
            }
            effect.setSupScript(true);
        }
        if (state == 2) {
            if (effect == null) {
                effect = new FontEffectInfo();
            }
            effect.setSubScript(true);
        }
        if (effect != null) {
            font.setEffect(effect);
        }
        paraText.setValue(obj.getText());
        paraText.setFont(font);
        paragraph.addText(paraText);
    }

    /**
     * One ShadeInfo reused for every cross-tab cell; its colour is set just before it is handed to
     * a cell.
     */
    private ShadeInfo shadeInfo = new ShadeInfo();

    /**
     * Content cells marked isExpand in the table being drawn. drawRectCell adds them,
     * drawTableObject draws them after all other cells, and the list is cleared at the start of
     * each table.
     */
    private List expandedCells = new ArrayList();

    /**
     * Cell border lines queued by drawRectCell; drawTableObject draws them after all cell contents
     * and then clears the list.
     */
    private List pendingLines = new ArrayList();

    /**
     * Draws a relayout table from DrawingTable in this order: table fill; for each row, its fill
     * and its unmerged cells with their contents; then all row borders; merged cells; expanded
     * content cells; queued cell borders; and finally the table border. Deferring merged cells,
     * expanded cells and borders writes them after the row content they overlap. Row borders use a
     * lines list local to this method, which hides the field of the same name.
     */
    private void drawTableObject(DSTableObject tableObj, int xPos, int yPos) throws IOException, JRStopEngineException, OutOfSpaceException {
        expandedCells.clear();
        DrawingTable table = DrawingTable.getInstance(tableObj, cache, (byte) 1);

        Offset offset = (Offset) offsets.peek();

        int y = getY(tableObj, yPos);

        // The offset captured before this push places the table's own rectangle, and the pushed
        // one places rows and cells.
        offsets.push(new Offset((Offset) offsets.peek(), tableObj.getX(), y));

        int x = tableObj.getX();
        int w = tableObj.getWidth();
        int h = tableObj.getHeight();

        y += offset.dy;
        x += offset.dx;
        y = unitToTwip(y);
        x = unitToTwip(x);
        w = unitToTwip(w);
        h = unitToTwip(h);

        Color bgColor = getColorProperty(tableObj, "Background");

        if (bgColor != null) {
            FillInfo bgInfo = new FillInfo();
            bgInfo.setFillColor(bgColor);
            docPage.drawShape(x, y, w, h, bgInfo, null, 1);
        }

        // Rows and cells take their positions relative to this pushed offset.
        offset = (Offset) offsets.peek();
        List cCells = new ArrayList();
        ArrayList lines = new ArrayList();

        while (table.hasMoreChild()) {
            Row row = table.nextChild();

            DSTableRow dsRow = row.getDSRow();

            int rowX = unitToTwip(row.getX() + offset.dx);
            int rowY = unitToTwip(row.getY() + offset.dy);
            int rowW = unitToTwip(row.getWidth());
            int rowH = unitToTwip(row.getHeight());

            FillInfo bgInfo = getFillProperty(dsRow);

            if (bgInfo != null) {
                docPage.drawShape(rowX, rowY, rowW, rowH, bgInfo, null, 1);
            }

            while (row.hasMoreChild()) {
                RectCell cell = row.nextChild();

                if (cell.isMerged()) {
                    cCells.add(cell);
                    continue;
                }

                drawRectCell(cell, offset);
            }

            LineInfo[] border = getRowBorder(row);

            // Index 1 is the left edge, 0 the top, 3 the right and 2 the bottom, matching the end
            // points built for each line here.
            if (border[1] != null) {
                lines.add(new Line(rowX, rowY, rowX, rowY + rowH, border[1]));
            }

            if (border[0] != null) {
                lines.add(new Line(rowX, rowY, rowX + rowW, rowY, border[0]));
            }

            if (border[3] != null) {
                lines.add(new Line(rowX + rowW, rowY, rowX + rowW, rowY + rowH, border[3]));
            }

            if (border[2] != null) {
                lines.add(new Line(rowX, rowY + rowH, rowX + rowW, rowY + rowH, border[2]));
            }

        }

        for (int c = 0; c < lines.size(); c++) {
            Line line = (Line) lines.get(c);
            docPage.drawLine(line.x0, line.y0, line.x1, line.y1, line.info);
        }

        lines.clear();

        for (int i = 0; i < cCells.size(); i++) {
            RectCell rect = (RectCell) cCells.get(i);
            drawRectCell(rect, offset);
        }

        for (int i = 0; i < expandedCells.size(); i++) {
            ContentCell cell = (ContentCell) expandedCells.get(i);
            drawContentCell(cell, offset);
        }

        for (int i = 0; i < pendingLines.size(); i++) {
            Line line = (Line) pendingLines.get(i);
            docPage.drawLine(line.x0, line.y0, line.x1, line.y1, line.info);
        }

        pendingLines.clear();

        LineInfo[] border = getBorderInfo(tableObj);

        // table border lines are moved inside by half of their width
        int left = x;

        // Example: a 30-twip left border at x 2000 is drawn at 2015. The right and bottom borders
        // move inward from x + w and y + h in the same way.
        if (border[1] != null) {
            left += border[1].getTwipLineWidth() / 2;
        }

        docPage.drawLine(left, y, left, y + h, border[1]);

        int top = y;

        if (border[0] != null) {
            top += border[0].getTwipLineWidth() / 2;
        }

        docPage.drawLine(x, top, x + w, top, border[0]);

        int right = x + w;

        if (border[3] != null) {
            right -= border[3].getTwipLineWidth() / 2;
        }

        docPage.drawLine(right, y, right, y + h, border[3]);

        int bottom = y + h;

        if (border[2] != null) {
            bottom -= border[2].getTwipLineWidth() / 2;
        }

        docPage.drawLine(x, bottom, x + w, bottom, border[2]);

        offsets.pop();

    }

    /**
     * A queued line segment with end points in twips and its style, drawn later by
     * drawTableObject.
     */
    class Line {
        int       x0, x1, y0, y1;
        LineInfo info;

        public Line(int x0, int y0, int x1, int y1, LineInfo info) {
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
            this.info = info;
        }

    }

    /**
     * Draws one content cell at the sum of the row, rect-cell and content-cell positions plus the
     * offset. Fields go to drawFieldShape with the cell width in report units as the clipping
     * width. Code 262178 becomes a borderless text field built by buildParagraph. Codes 128 and 71
     * become image fields capped at the cell size, and are skipped when no image info is produced.
     * Other codes draw nothing.
     */
    private void drawContentCell(ContentCell cell, Offset offset) throws IOException, JRStopEngineException, OutOfSpaceException {
        RectCell pcell = cell.getParent();
        Row parent = pcell.getParent();

        int x = unitToTwip(parent.getX() + pcell.getX() + cell.getX() + offset.dx);
        int y = unitToTwip(parent.getY() + pcell.getY() + cell.getY() + offset.dy);
        int w = unitToTwip(cell.getWidth());
        int h = unitToTwip(cell.getHeight());

        JRObjectResult jro = cell.getSimpleObject();

        int type = jro.getObjectType();
        if ((type & 0x100) == 0x100) {
            int cellWidth = cell.getWidth();
            drawFieldShape(x, y, w, h, (DSField) jro, cellWidth, false);
        } else if (type == 262178) {

            TextField tf = rtfObjfactory.creatTextField(x, y, w, h);
            LineInfo border = null;
            tf.setBorderInfo(border, border, border, border);

            Object[] objs = buildParagraph((DSParagraph) jro);

            Color bgColor = (Color) objs[0];

            if (bgColor != null) {
                tf.setBackGround(bgColor);
            }

            tf.setValue((Paragraph) objs[1]);
            docPage.addField(tf);

        } else if (type == 128) {
            ImageField imf = rtfObjfactory.creatImageField(x, y, w, h);
            int[] realSize = new int[] { w, h };
            ImageInfo info = createPictureInfo((DSPicture) jro, realSize);
            if (info != null) {
                imf.setImage(x, y, w, h, info);
                docPage.addField(imf);
            }
        } else if (type == 71) {
            ImageField imf = rtfObjfactory.creatImageField(x, y, w, h);
            int[] realSize = new int[] { w, h };
            ImageInfo info = createPlatformImage((DSChartPlatform) jro, realSize);
            if (info != null) {
                imf.setImage(x, y, w, h, info);
                docPage.addField(imf);
            }
        }

    }

    /**
     * Fills a cell's background and draws its content cells, except those with isExpand, which are
     * added to expandedCells. Its four borders are queued in pendingLines rather than drawn, so
     * they come after all cell content.
     */
    private void drawRectCell(RectCell rect, Offset offset) throws IOException, JRStopEngineException, OutOfSpaceException {
        Row parent = rect.getParent();

        int x = unitToTwip(parent.getX() + rect.getX() + offset.dx);
        int y = unitToTwip(parent.getY() + rect.getY() + offset.dy);
        int w = unitToTwip(rect.getWidth());
        int h = unitToTwip(rect.getHeight());

        if (rect.getBackground() != null) {
            FillInfo bgInfo = new FillInfo();
            bgInfo.setFillColor(rect.getBackground());
            docPage.drawShape(x, y, w, h, bgInfo, null, 1);
        }

        while (rect.hasMoreChild()) {
            ContentCell cell = rect.nextChild();
            if (cell.isExpand()) {
                expandedCells.add(cell);
                continue;
            }

            drawContentCell(cell, offset);

        }

        LineInfo[] border = getCellBorder(rect);

        if (border[1] != null) {
            pendingLines.add(new Line(x, y, x, y + h, border[1]));
        }

        if (border[0] != null) {
            pendingLines.add(new Line(x, y, x + w, y, border[0]));
        }

        if (border[3] != null) {
            pendingLines.add(new Line(x + w, y, x + w, y + h, border[3]));
        }

        if (border[2] != null) {
            pendingLines.add(new Line(x, y + h, x + w, y + h, border[2]));
        }

    }

    /**
     * Border and alignment sets for cross-tab cells, per template. They are stored only when
     * isSimpleField and canAlignFieldText accept the field; cellBorderFlags records that decision
     * so the checks run once per template.
     */
    private Hashtable cellBorders     = new Hashtable();
    private Hashtable cellBorderFlags = new Hashtable();

    /**
     * Sets an image on a table cell, using the rectangle's width and height without unit
     * conversion as the shown area. A null image changes nothing.
     */
    private void setCellImage(ObjectRect rect, TableCell cell, Image img) throws IOException {
        if (img == null) {
            return;
        }
        int[] wh = getImageWH(img);
        ImageInfo imageInfo = new ImageInfo(img, wh[0], wh[1]);
        imageInfo.setShowArea(rect.getWidth(), rect.getHeight());
        cell.setImage(imageInfo);
    }

    /**
     * Boxed values 0 through 20, reused by toInteger for the keys of the cross-tab row and cell
     * tables.
     */
    private static Integer[] INTEGERS = { new Integer(0), new Integer(1), new Integer(2), new Integer(3), new Integer(4),
            new Integer(5), new Integer(6), new Integer(7), new Integer(8), new Integer(9), new Integer(10), new Integer(11),
            new Integer(12), new Integer(13), new Integer(14), new Integer(15), new Integer(16), new Integer(17),
            new Integer(18), new Integer(19), new Integer(20), };

    /**
     * Returns the shared instance below 21 and a new Integer otherwise. A negative value would
     * index outside INTEGERS; the callers here pass loop counters starting at 0.
     */
    private Integer toInteger(int x) {
        if (x < 21) {
            return INTEGERS[x];
        } else {
            return new Integer(x);
        }
    }

    /**
     * Draws a cross-tab as boxes and fields rather than as an RTF table. Grid boxes are collected
     * in twips, then filled when they have a colour, and outlined in BorderColor when Hasborder is
     * set and the border colour differs from the fill. Each DSField child is then drawn with
     * fromCrossTab set and the cross-tab's start y.
     */
    private void drawCrossTab(DSCrossTab crossTab, int xPos, int yPos) throws IOException, JRStopEngineException, OutOfSpaceException {
        drawBackGround(crossTab, xPos, yPos);
        boolean haveBorder = getBooleanProperty(crossTab, "Hasborder");
        Color borderColor = getColorProperty(crossTab, "BorderColor");
        Vector rows = crossTab.getGridInfos();
        int rSize = rows.size();

        Offset offset = (Offset) offsets.peek();
        int offy = getY(crossTab, yPos);
        offsets.push(new Offset(offset, crossTab.getX(), offy));

        offset = (Offset) offsets.peek();
        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;

        List lines = new ArrayList();

        int r = 0;
        for (r = 0; r < rSize; r++) {
            Vector sr = (Vector) rows.get(r);
            int cSize = sr.size();
            for (int c = 0; c < cSize; c++) {
                CTGridInfo cInfo = (CTGridInfo) sr.get(c);
                // The top-left grid cell is left out when it has no children.
                if (r == 0 && c == 0) {
                    Vector gc = cInfo.getChildren();
                    if (gc.size() == 0) {
                        continue;
                    }
                }
                // Without a border, a cell with no fill has nothing to draw and is skipped.
                if (!haveBorder) {
                    if (cInfo.fillColor == null) {
                        continue;
                    }
                }
                Rectangle rect = cInfo.bgRect;

                x = unitToTwip(rect.x + offset.dx);
                y = unitToTwip(rect.y + offset.dy);
                w = unitToTwip(rect.width);
                h = unitToTwip(rect.height);
                lines.add(new BoxInfo(x, y, w, h, cInfo.fillColor));
            }
        }

        for (int i = 0; i < lines.size(); i++) {
            BoxInfo box = (BoxInfo) lines.get(i);
            FillInfo bgInfo = new FillInfo();
            if (box.color != null) {
                bgInfo.setFillColor(box.color);
                docPage.fillBackGround(box.x, box.y, box.w, box.h, bgInfo);
            }
            // A box whose fill equals the border colour gets no outline. equals returns false for
            // a null fill, so unfilled boxes are outlined.
            if (haveBorder && (borderColor != null) && !borderColor.equals(box.color)) {
                LineInfo style = new LineInfo();
                style.setColor(borderColor);
                docPage.drawShape(box.x, box.y, box.w, box.h, null, style, 1);
            }
        }

        List children = crossTab.getChildren();

        offy = crossTab.getStartYPos();

        for (int i = 0; i < children.size(); i++) {
            JRObjectResult jro = (JRObjectResult) children.get(i);
            if (jro instanceof DSField) {
                drawCrossTabField((DSField) jro, xPos, offy);
            }
        }

        offsets.pop();
    }

    private void drawCrossTabField(DSField field, int xPos, int offy) throws JRStopEngineException, IOException, OutOfSpaceException {
        drawField(field, xPos, offy, true);
    }

    /**
     * Builds an RTF table for a cross-tab from the rows CTLayoutManager lays out. Gaps apply only
     * without a border, and each table gap is half the cross-tab gap. The border colour is
     * BorderColor when Hasborder is set; otherwise it is the colour getCrossTabBorderColor finds,
     * or none. Each row's height is its first cell's height in twips minus vgap, and
     * fillCrossTabCell fills each cell and returns the next cell's x.
     */
    private void drawCrossTabTable(DSCrossTab crossTabObj, int xPos, int yPos) throws IOException, JRStopEngineException, OutOfSpaceException {
        // Reset so that the first empty cell of this table is the one given only right and bottom
        // borders.
        firstEmptyCell = true;
        Offset offset = (Offset) offsets.peek();
        int x = unitToTwip(crossTabObj.getX() + offset.dx);
        int offy = getY(crossTabObj, yPos);
        offsets.push(new Offset((Offset) offsets.peek(), crossTabObj.getX(), offy));
        int y = unitToTwip(offy + offset.dy);
        int w = unitToTwip(crossTabObj.getWidth());
        int h = unitToTwip(crossTabObj.getHeight());

        Color bgColor = getColorProperty(crossTabObj, "Background");

        boolean haveBorder = getBooleanProperty(crossTabObj, "Hasborder");

        Color borderColor = getColorProperty(crossTabObj, "BorderColor");

        int hgap = 0;
        int vgap = 0;

        if (!haveBorder) {
            hgap = unitToTwip(crossTabObj.getHGap());
            vgap = unitToTwip(crossTabObj.getVGap());
        }

        CTLayoutManager manager = new CTLayoutManager(crossTabObj);

        manager.manageLayout();

        Hashtable rows = manager.getRows();

        Table table = rtfObjfactory.createTable(x, y, w, h);

        table.setBackGround(bgColor);
        table.setHgap(hgap / 2);
        table.setVgap(vgap / 2);

        LineInfo borderInfo = null;
        jet.export.rtf.api.BorderInfo rFrom = null;

        if (haveBorder) {
            borderInfo = new LineInfo();
            borderInfo.setColor(borderColor);
            rFrom = new jet.export.rtf.api.BorderInfo();
            rFrom.setColor(borderColor);
        } else {
            Color color = getCrossTabBorderColor(crossTabObj);

            if (color != null) {
                rFrom = new jet.export.rtf.api.BorderInfo();
                rFrom.setColor(color);
                borderInfo = new LineInfo();
                borderInfo.setColor(color);
            }

        }

        table.setBorderInfo(borderInfo);

        for (int r = 0; r < rows.size(); r++) {
            // Rows and cells are looked up by Integer keys 0, 1, 2 and so on, so the layout must
            // store them under consecutive indexes.
            Hashtable cells = ((CrossTableRow) rows.get(toInteger(r))).getCells();
            int cellX = 0;

            TableRow row = rtfObjfactory.createTableRow(r, 0);

            for (int c = 0; c < cells.size(); c++) {
                CTCell cell = (CTCell) cells.get(toInteger(c));
                TableCell tableCell = getReusableCell();
                if (c == 0) {
                    row.setHeight(unitToTwip(cell._height) - vgap);
                }
                cellX = fillCrossTabCell(cell, tableCell, cellX, hgap, cells.size(), rFrom);
                row.addCell(tableCell);
            }
            table.addRow(row);
        }

        docPage.addTable(table);

        offsets.pop();

    }

    /**
     * Returns the border colour of the first field found in the grid, checking its top, left,
     * bottom and right borders in that order and skipping missing or isNoLine ones. The search
     * ends at that first field, so its result is final even when it is null. Null is also returned
     * when no grid cell holds a field.
     */
    private Color getCrossTabBorderColor(DSCrossTab crossTabObj) {
        Vector sc = crossTabObj.getGridInfos();
        for (int r = 0; r < sc.size(); r++) {
            Vector grids = (Vector) sc.get(r);
            for (int c = 0; c < grids.size(); c++) {
                Vector children = ((CTGridInfo) grids.get(c)).getChildren();
                for (int i = 0; i < children.size(); i++) {
                    DSField field = (DSField) children.get(i);
                    Color color = null;

                    LineInfo[] borders = getBorderInfo(field);

                    if (borders != null) {
                        LineInfo line = borders[0];
                        if (line != null && (!line.isNoLine())) {
                            color = line.getLineColor();
                        } else {
                            line = borders[1];
                            if (line != null && (!line.isNoLine())) {
                                color = line.getLineColor();
                            } else {
                                line = borders[2];
                                if (line != null && (!line.isNoLine())) {
                                    color = line.getLineColor();
                                } else {
                                    line = borders[3];
                                    if (line != null && (!line.isNoLine())) {
                                        color = line.getLineColor();
                                    }
                                }
                            }
                        }
                    }
                    return color;
                }
            }
        }

        return null;
    }

    /**
     * One factory cell, handed out again while canBeReuse is true; otherwise each call gets a new
     * cell.
     */
    private TableCell reusableCell;

    private TableCell getReusableCell() {
        if (reusableCell == null) {
            reusableCell = rtfObjfactory.createTableCell();
            return reusableCell;
        }

        else if (reusableCell.canBeReuse()) {
            return reusableCell;
        } else {
            return rtfObjfactory.createTableCell();
        }

    }

    /**
     * Alignment and the four borders of a cross-tab cell, cached per template in cellBorders.
     */
    class TableCellBorderInfo {
        byte hal;
        byte val;
        jet.export.rtf.api.BorderInfo top, left, right, bottom;

        TableCellBorderInfo(byte hal, byte val, jet.export.rtf.api.BorderInfo left, jet.export.rtf.api.BorderInfo top, jet.export.rtf.api.BorderInfo right, jet.export.rtf.api.BorderInfo bottom) {
            this.hal = hal;
            this.val = val;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

    }

    /**
     * Converts a four-entry LineInfo array into BorderInfo objects in the same index order,
     * copying colour, style and twip width. Missing or isNoLine entries stay null, and a null
     * array returns null.
     */
    private jet.export.rtf.api.BorderInfo[] toBorderInfos(LineInfo[] lines) {
        if (lines == null) {
            return null;
        }

        jet.export.rtf.api.BorderInfo[] rfinfo = new jet.export.rtf.api.BorderInfo[4];

        if (lines[0] != null) {

            LineInfo line = lines[0];

            if (!line.isNoLine()) {
                jet.export.rtf.api.BorderInfo border = new jet.export.rtf.api.BorderInfo();
                border.setColor(line.getLineColor());
                border.setLineStyle(line.getLineStyle());
                border.setLineWidth(line.getTwipLineWidth());
                rfinfo[0] = border;
            }
        }

        if (lines[1] != null) {

            LineInfo line = lines[1];

            if (!line.isNoLine()) {
                jet.export.rtf.api.BorderInfo border = new jet.export.rtf.api.BorderInfo();
                border.setColor(line.getLineColor());
                border.setLineStyle(line.getLineStyle());
                border.setLineWidth(line.getTwipLineWidth());
                rfinfo[1] = border;
            }

        }

        if (lines[2] != null) {

            LineInfo line = lines[2];

            if (!line.isNoLine()) {
                jet.export.rtf.api.BorderInfo border = new jet.export.rtf.api.BorderInfo();
                border.setColor(line.getLineColor());
                border.setLineStyle(line.getLineStyle());
                border.setLineWidth(line.getTwipLineWidth());
                rfinfo[2] = border;
            }

        }

        if (lines[3] != null) {

            LineInfo line = lines[3];

            if (!line.isNoLine()) {
                jet.export.rtf.api.BorderInfo border = new jet.export.rtf.api.BorderInfo();
                border.setColor(line.getLineColor());
                border.setLineStyle(line.getLineStyle());
                border.setLineWidth(line.getTwipLineWidth());
                rfinfo[3] = border;
            }

        }

        return rfinfo;
    }

    /**
     * True until the first cell without content in the current cross-tab table has been given its
     * borders.
     */
    private boolean firstEmptyCell = true;

    /**
     * Fills one RTF cell from a cross-tab cell and returns cellX plus the cell width. The width is
     * the cell width in twips less its share of the gaps, (count + 1) × hgap / count; for example,
     * 1440 twips, hgap 40 and 3 cells give 1440 − 160/3 = 1440 − 53 = 1387. Merge flags are set
     * only when the cell's parent has at most one child. Text render types 0 and 4 get padding,
     * borders, alignment, a background and a paragraph; other renders get an image.
     */
    private int fillCrossTabCell(CTCell tCell, TableCell cell, int cellX, int hgap, int count, jet.export.rtf.api.BorderInfo border) throws IOException, JRStopEngineException {
        int w = 0;
        w = unitToTwip(tCell._width) - (count + 1) * hgap / count;

        cell.setCellWidth(cellX, w);

        if (tCell._parent.getChildren().size() <= 1) {
            if (tCell._rowSpan > 0) {
                if (tCell._isMergeHead) {
                    cell.mergeToNextRow();
                } else {
                    cell.mergeToPreceRow();
                }
            }

            if (tCell._colSpan > 0) {
                if (tCell._isMergeRowHead) {
                    cell.mergeToNextColumn();
                } else {
                    cell.mergeToPreceColumn();
                }
            }
        }

        if (tCell._object == null) {

            // Empty cells: the first one in the table gets only right and bottom borders, and
            // later ones get all four.
            if (firstEmptyCell) {
                cell.setBorder(null, null, border, border);
                firstEmptyCell = false;
            } else {
                cell.setBorder(border, border, border, border);
            }

            return cellX + w;
        }

        DSField field = tCell._object;

        // A field that is not exported leaves the cell empty but still advances x.
        if (!isExport(field)) {
            return cellX + w;
        }

        int type = getRenderType(field);

        if (type == 0 || type == 4) {

            DSTemplatible tpl = field.getTemplate();
            int[] pads = createPadding(field, tpl);
            cell.setMargin(pads[1], pads[0], pads[3], pads[2]);
            TableCellBorderInfo info = null;

            // A cached set is used when present. Otherwise the set is built, and whether it may be
            // cached is decided only the first time the template is seen.
            if (cellBorders.containsKey(tpl)) {
                info = (TableCellBorderInfo) cellBorders.get(tpl);
            } else {
                byte val = getVal(field);
                byte hal = getHal(field);
                jet.export.rtf.api.BorderInfo[] borders = toBorderInfos(getBorderInfo(field));
                info = new TableCellBorderInfo(hal, val, borders[1], borders[0], borders[3], borders[2]);

                if (!cellBorderFlags.containsKey(tpl)) {
                    boolean canCache = isSimpleField(field);
                    if (canCache) {
                        canCache = canAlignFieldText(field);
                    }
                    if (canCache) {
                        cellBorderFlags.put(tpl, Boolean.TRUE);
                        cellBorders.put(tpl, info);
                    } else {
                        cellBorderFlags.put(tpl, Boolean.FALSE);
                    }
                }
            }

            byte vertical = info.val;

            byte hal = info.hal;

            Object[] objs = createFieldParagraph(field, hal, getBooleanProperty(field, "WordWrap"), true);

            cell.setBorder(info.left, info.top, info.right, info.bottom);

            Color bgColor = getColorProperty(field, "Background");

            // A field without its own Background takes the fill of the grid cell that holds its
            // top-left corner.
            if (bgColor == null) {
                bgColor = getCrossTabFillColor(field);
            }

            if (bgColor != null) {
                shadeInfo.setFilledColor(bgColor);
                cell.setShading(shadeInfo);
            }

            cell.setHorAlignment(hal);
            cell.setVerAlignment(vertical);

            // Only the paragraph from createFieldParagraph's result is used here.
            if (objs != null) {
                cell.addPargraph((Paragraph) objs[0]);
            }

        } else {
            Render render = field.getRender();
            Image img = imageEngine.getImage(true, false, render).getImage();
            if (img != null) {
                int[] size = getImageWH(img);
                cell.setImage(new ImageInfo(img, size[0], size[1]));
            }
        }

        return cellX + w;

    }

    /**
     * Returns the fill, possibly null, of the first grid cell whose background rectangle contains
     * the field's x and y. The field's parent must be a DSCrossTab.
     */
    private Color getCrossTabFillColor(DSField field) {
        DSCrossTab crossTab = (DSCrossTab) field.getParent();
        List rows = crossTab.getGridInfos();
        for (int r = 0; r < rows.size(); r++) {
            List grids = (List) rows.get(r);
            for (int c = 0; c < grids.size(); c++) {
                CTGridInfo grid = (CTGridInfo) grids.get(c);
                if (grid.bgRect.contains(field.getX(), field.getY())) {
                    return grid.fillColor;
                }
            }
        }

        return null;
    }

    /**
     * True when the alignment properties are not formula-driven. If HorizontalAlignment exists,
     * neither it nor VerticalAlignment may be reported by isChangeByFormularNewProperty; otherwise
     * the older Alignment property is checked with isChangeByFormularProperty.
     */
    private boolean canAlignFieldText(DSField field) {
        boolean canCache = true;

        if (field.getPropertyByName("HorizontalAlignment") != null) {
            canCache = !isChangeByFormularNewProperty(field, "HorizontalAlignment");

            if (canCache) {
                canCache = !isChangeByFormularNewProperty(field, "VerticalAlignment");
            }

        } else {
            canCache = !isChangeByFormularProperty(field, "Alignment");
        }

        return canCache;
    }

    /**
     * True when the border style, colour and width can all be stored. Whether the
     * NEWBORDERWIDTH[0] property exists selects which property set the colour and width checks
     * read.
     */
    private boolean isSimpleField(DSField field) {
        boolean canCache = borderStyleCanBeStrore(field);

        if (canCache) {
            boolean newb = false;
            if (field.getPropertyByName(NEWBORDERWIDTH[0]) != null) {
                newb = true;
            }

            canCache = borderColorCanBeStore(field, newb);

            if (canCache) {
                canCache = borderWidthCanBeStore(field, newb);
            }

        }
        return canCache;
    }

    /**
     * Padding arrays per template; paddingFlags marks templates whose padding is formula-driven
     * and is therefore recomputed on every call.
     */
    private Hashtable paddings     = new Hashtable();
    private Hashtable paddingFlags = new Hashtable();

    /**
     * Returns padding in twips ordered top 0, left 1, bottom 2, right 3, reusing a cached array
     * for the template. Without padding-left, the fixed defaults are used and cached. With it, the
     * array is cached only when none of the four padding properties is formula-driven. A returned
     * array may be shared with later calls, so callers must not change it.
     */
    private int[] createPadding(DSField field, Object tpl) {
        if (paddings.containsKey(tpl)) {
            return (int[]) paddings.get(tpl);
        }
        int[] pads = new int[4];
        boolean canCache = false;
        if (field.getPropertyByName("padding-left") != null) {
            pads[1] = unitToTwip((Integer) field.getPropertyByName("padding-left").getObject());
            pads[0] = unitToTwip((Integer) field.getPropertyByName("padding-top").getObject());
            pads[3] = unitToTwip((Integer) field.getPropertyByName("padding-right").getObject());
            pads[2] = unitToTwip((Integer) field.getPropertyByName("padding-bottom").getObject());
        } else {
            pads[1] = 15; //left
            pads[0] = 43; //top
            pads[3] = 15; //right
            pads[2] = 43; //bottom
            canCache = true;
        }
        if (!paddingFlags.containsKey(tpl)) {

            if (canCache) {
                paddings.put(tpl, pads);
            } else {
                canCache = !isChangeByFormularNewProperty(field, "padding-left");
                if (canCache) {
                    canCache = !isChangeByFormularNewProperty(field, "padding-top");
                }
                if (canCache) {
                    canCache = !isChangeByFormularNewProperty(field, "padding-right");
                }
                if (canCache) {
                    canCache = !isChangeByFormularNewProperty(field, "padding-bottom");
                }

                if (canCache) {
                    paddings.put(tpl, pads);
                } else {
                    paddingFlags.put(tpl, Boolean.FALSE);
                }
            }

        }
        return pads;
    }

    /**
     * Empty or null field text gives {blankParagraph, 0}. In tables the result comes from
     * createTableParagraph with the field's link; otherwise it comes from createTextParagraph with
     * no link and no clipping width, which adds a third, word-wrap element.
     */
    private Object[] createFieldParagraph(DSField field, byte hal, boolean wordwrap, boolean inTable) throws JRStopEngineException {

        String text = field.toString();

        if (text == null || text.length() == 0) {
            return new Object[] { blankParagraph, new Float(0) };
        }

        if (inTable) {
            return createTableParagraph(field, hal, wordwrap, text, getLinkInfo(field));
        } else {
            RenderText render = (RenderText) field.getRender();
            return createTextParagraph(field, render, hal, wordwrap, null, 0);
        }

    }

    /**
     * PropertyInfo per template for field text; fontCacheable records per template whether the
     * font may be cached, so the formula checks run once.
     */
    private Hashtable            fontInfoCache    = new Hashtable();
    private Hashtable            fontCacheable    = new Hashtable();
    /**
     * Paragraph and run reused between fields while canBeReuse allows; writePage creates new ones
     * for each page.
     */
    private Paragraph            reusableParagraph;
    private ParagraphText        reusableText;

    /**
     * Builds the paragraph for a table cell: a hyperlink carrying the text when link is set,
     * otherwise a run with the field's foreground colour and alignment. Returns {paragraph,
     * ascent}. The font is cached per template only when Bold, Italic, FontSize, StrikeOut and
     * Underline are not formula-driven and FontInfo allows caching. Foreground is checked too when
     * the text is underlined, because the underline takes that colour.
     */
    private Object[] createTableParagraph(DSField field, byte hal, boolean wordwrap, String text, LinkInfo link) {
        boolean cacheable = true;
        DSTemplatible tpl = field.getTemplate();

        PropertyInfo property = null;

        if (fontInfoCache.containsKey(tpl)) {
            property = (PropertyInfo) fontInfoCache.get(tpl);
        } else {

            FontInfo fInfo = cache.getFontInfo(field);
            String fontName = fInfo.getFontName();
            boolean bold = getBooleanProperty(field, "Bold");
            boolean italic = getBooleanProperty(field, "Italic");
            boolean underline = getBooleanProperty(field, "Underline");
            boolean strikeout = getBooleanProperty(field, "StrikeOut");
            property = new PropertyInfo(fontName, getFontHeightPixels(fInfo), bold, italic, strikeout);

            if (underline) {
                property.setUndereLine((byte) 1, getColorProperty(field, "Foreground"));
            }

            if (!fontCacheable.containsKey(tpl)) {
                cacheable = !isChangeByFormularProperty(field, "Bold");

                if (cacheable) {
                    cacheable = !isChangeByFormularProperty(field, "Italic");
                }
                if (cacheable) {
                    cacheable = !isChangeByFormularProperty(field, "FontSize");
                }
                if (cacheable) {
                    cacheable = !isChangeByFormularProperty(field, "StrikeOut");
                }
                if (cacheable) {
                    cacheable = !isChangeByFormularProperty(field, "Underline");
                }
                if (cacheable) {
                    cacheable = fInfo.isCanBeCache();
                }
                if (cacheable && underline) {
                    cacheable = !isChangeByFormularProperty(field, "Foreground");
                }
                if (cacheable) {
                    fontInfoCache.put(tpl, property);
                    fontCacheable.put(tpl, Boolean.TRUE);
                } else {
                    fontCacheable.put(tpl, Boolean.FALSE);
                }
            }

        }

        ParagraphText paraText = null;

        if (reusableText.canBeReuse()) {
            paraText = reusableText;
        } else {
            paraText = rtfObjfactory.creatParagraphText();
        }

        Paragraph para = null;

        if (reusableParagraph.canBeReuse()) {
            para = reusableParagraph;
        } else {
            para = rtfObjfactory.createParagraph();
        }

        Color fore = getColorProperty(field, "Foreground");
        // Report links get flag 1 and others 0. With a link, hal is not applied to the paragraph.
        if (link != null) {
            boolean linkReport = link.isLinkReport();
            int flag = 0;
            if (linkReport) {
                flag = 1;
            }
            para.addHyperLink(new HyperLinkInfo(link.getLink(), text, fore, null, property.getFontInfo(), (byte) flag));
        } else {
            paraText.setForeColor(fore);
            paraText.setFont(property.getFontInfo());
            paraText.setValue(text);
            para.setAlignment(hal);
            para.addText(paraText);
        }

        int[][] lineposes = field.getLineBreakPos();

        int lineCount = 1;

        if (lineposes != null) {
            lineCount = lineposes.length;
        }

        // The ascent grows with the line count from getLineBreakPos; for example, font size 12
        // over 3 lines adds 12 × 3 × 10 = 360. No break positions counts as one line.
        float as = property.getAsCentDsCent() + property.getFontInfo().getFontSize() * lineCount * 10L;

        return new Object[] { para, new Float(as) };

    }

    /**
     * Works like createTableParagraph, but reads the text from the render, may clip it, adds
     * padding as indentation and returns a third element saying whether word wrap may stay on.
     * Empty text gives {blankParagraph, 0, TRUE}.
     */
    private Object[] createTextParagraph(DSField field, RenderText render, byte hal, boolean wordwrap, LinkInfo link, int cutWidth) {
        String text = render.getFieldRealString(field);

        if (text == null || text.length() == 0) {
            return new Object[] { blankParagraph, new Float(0), Boolean.TRUE };
        }

        boolean cacheable = true;
        DSTemplatible tpl = field.getTemplate();

        PropertyInfo property = null;

        if (fontInfoCache.containsKey(tpl)) {
            property = (PropertyInfo) fontInfoCache.get(tpl);
        } else {

            FontInfo fInfo = cache.getFontInfo(field);
            String fontName = fInfo.getFontName();
            boolean bold = getBooleanProperty(field, "Bold");
            boolean italic = getBooleanProperty(field, "Italic");
            boolean underline = getBooleanProperty(field, "Underline");
            boolean strikeout = getBooleanProperty(field, "StrikeOut");
            property = new PropertyInfo(fontName, getFontHeightPixels(fInfo), bold, italic, strikeout);

            if (underline) {
                property.setUndereLine((byte) 1, getColorProperty(field, "Foreground"));
            }

            if (!fontCacheable.containsKey(tpl)) {
                cacheable = !isChangeByFormularProperty(field, "Bold");

                if (cacheable) {
                    cacheable = !isChangeByFormularProperty(field, "Italic");
                }
                if (cacheable) {
                    cacheable = !isChangeByFormularProperty(field, "FontSize");
                }
                if (cacheable) {
                    cacheable = !isChangeByFormularProperty(field, "StrikeOut");
                }
                if (cacheable) {
                    cacheable = !isChangeByFormularProperty(field, "Underline");
                }
                if (cacheable) {
                    cacheable = fInfo.isCanBeCache();
                }
                if (cacheable && underline) {
                    cacheable = !isChangeByFormularProperty(field, "Foreground");
                }
                if (cacheable) {
                    fontCacheable.put(tpl, Boolean.TRUE);
                    fontInfoCache.put(tpl, property);
                } else {
                    fontCacheable.put(tpl, Boolean.FALSE);
                }
            }

        }

        ParagraphText paraText = null;

        if (reusableText.canBeReuse()) {
            paraText = reusableText;
        } else {
            paraText = rtfObjfactory.creatParagraphText();
        }

        Paragraph para = null;

        if (reusableParagraph.canBeReuse()) {
            para = reusableParagraph;
        } else {
            para = rtfObjfactory.createParagraph();
        }

        Color fore = getColorProperty(field, "Foreground");

        Font font = property.getFont();
        FontRenderContext fContext = property.getFontRender();

        Boolean canWordWrap;
        // Text is clipped to the render width or clipping width only when word wrap is off and the
        // render cuts text off. If clipping shortened the text, FALSE is returned so the caller
        // turns wrapping off for the field.
        if ((!wordwrap) && render.isCutOff()) {
            int oldLen = text.length();
            text = clipsString(text, font, fContext, hal, getTextWidthPixels(render, cutWidth));
            if (text.length() != oldLen) {
                canWordWrap = Boolean.FALSE;
            } else {
                canWordWrap = Boolean.TRUE;
            }
        } else {
            canWordWrap = Boolean.TRUE;
        }

        if (link != null) {
            boolean linkReport = link.isLinkReport();
            int flag = 0;
            if (linkReport) {
                flag = 1;
            }
            para.addHyperLink(new HyperLinkInfo(link.getLink(), text, fore, null, property.getFontInfo(), (byte) flag));
        } else {
            paraText.setForeColor(fore);
            paraText.setFont(property.getFontInfo());
            paraText.setValue(text);
            para.setAlignment(hal);
            para.addText(paraText);
            //此处要求pading
            if (hal == 1) {
                // Alignment 1 uses the field's right padding as right indentation, and alignment 0
                // uses its left padding as left indentation. Other alignments, and zero paddings,
                // add no indentation.
                int paddr = cache.getFieldRightPading(field);
                if (paddr != 0) {
                    para.setRightIndentation(paddr);
                }
            } else if (hal == 0) {
                int paddl = cache.getFieldLeftPading(field);
                if (paddl != 0) {
                    para.setLeftIndentation(paddl);
                }
            }

        }

        int[][] lineposes = field.getLineBreakPos();

        int lineCount = 1;

        if (lineposes != null) {
            lineCount = lineposes.length;
        }

        float as = property.getAsCentDsCent() + property.getFontInfo().getFontSize() * lineCount * 10L;

        // More than two lines replaces the computed ascent with the field's full height in twips
        // and applies the font's line spacing.
        if (lineCount > 2) {
            as = unitToTwip(field.getHeight());
            para.setLineSpace(property.getLineSpace());
        }

        return new Object[] { para, new Float(as), canWordWrap };

    }

    /**
     * Draws a field into a given rectangle in twips. Barcode fields, code 264, are painted into an
     * RGB image of their bounds and written as an image field with no border or background. Other
     * fields get a text field for text renders or an image field otherwise, with the field's
     * borders, background and optional shadow, before drawFieldContent fills them. The rectangle's
     * origin is converted back to report units with twipToUnit for drawFieldContent.
     */
    private void drawFieldShape(int x, int y, int w, int h, DSField field, int cellWidth, boolean fromCrossTab) throws IOException, JRStopEngineException, OutOfSpaceException {
        boolean hasShadow = CCUtil.getBooleanPropertyByName(field, "Shadow");
        Color shadowColor = CCUtil.getColorPropertyByName(field, "ShadowColor");

        if (field.getObjectType() == 264) {
            ImageField imf = rtfObjfactory.creatImageField(x, y, w, h);
            Rectangle bounds = field.getBounds();
            JReportBarcode barcode = new JReportBarcode();
            barcode.setBounds(bounds);
            barcode.setProperty(field);
            Image img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            barcode.paint(g);
            g.dispose();
            int[] size = getImageWH(img);
            ImageInfo imageInfo = new ImageInfo(img, size[0], size[1]);
            imf.setImage(x, y, w, h, imageInfo);
            docPage.addField(imf);
            return;
        }

        Render render = cache.getRender(field);

        Field aField = null;

        if (render instanceof RenderText) {
            aField = rtfObjfactory.creatTextField(x, y, w, h);
        } else {
            aField = rtfObjfactory.creatImageField(x, y, w, h);
        }

        LineInfo[] info = getBorderInfo(field);
        aField.setBorderInfo(info[1], info[0], info[3], info[2]);
        Color bgColor = getColorProperty(field, "Background");
        aField.setBackGround(bgColor);
        if (hasShadow) {
            aField.setHasShadow(hasShadow, shadowColor);
        }
        drawFieldContent(field, render, aField, 0, cellWidth, new int[] { w, h }, new Offset(twipToUnit(x), twipToUnit(y)), fromCrossTab);
    }

    /**
     * Computes a field's rectangle in twips from the current offset, getY and xPos, then passes it
     * to drawFieldShape with no clipping width. One pixel at 72, converted to units, is added to
     * the width before the twip conversion.
     */
    private void drawField(DSField field, int xPos, int yPos, boolean fromCrossTab) throws IOException, JRStopEngineException, OutOfSpaceException {

        Offset offset = (Offset) offsets.peek();

        int x = field.getX();
        int y = getY(field, yPos);

        // xPos is added to x. drawContainer raises xPos by one for its children, so fields inside
        // nested containers move right by one unit per container level.
        x += offset.dx + xPos;
        y += offset.dy;

        x = unitToTwip(x);
        y = unitToTwip(y);

        int w = unitToTwip(field.getWidth() + Unit.convertPixelToUnit(1, 72));
        int h = unitToTwip(field.getHeight());

        drawFieldShape(x, y, w, h, field, 0, fromCrossTab);
    }

    /**
     * Picks the text or image path by the field type the factory assigned. Type 0 goes to
     * drawTextField with the field's link and clipping width; anything else goes to
     * drawRenderField.
     */
    private void drawFieldContent(DSField field, Render render, Field aField, int type, int cellWidth, int[] realSize, Offset offset, boolean fromCrossTab) throws IOException, JRStopEngineException, OutOfSpaceException {
        LinkInfo link = getLinkInfo(field);

        if (aField.getFieldType() == 0) {
            drawTextField(field, (RenderText) render, (TextField) aField, link, cellWidth, fromCrossTab);
        } else {
            drawRenderField(realSize, render, (ImageField) aField, offset, link);
        }
    }

    /**
     * Converts twips to pixels at 96 per 1440 twips, truncating: 1440 gives 96, and 100 gives 6.
     */
    private int twipsToPixels(int twips) {
        return twips * 96 / 1440;
    }

    /**
     * Writes a render's image into an image field and adds the field to the page. Position and
     * size come from the offset plus the render's own x and y, converted to twips. With realSize,
     * the image is limited by scaleImage and the written size becomes the scaled image's size. A
     * link makes the image clickable, with flag 1 for report links. When there is no image,
     * nothing is added.
     */
    private void drawRenderField(int[] realSize, Render render, ImageField aField, Offset offset, LinkInfo link) throws IOException, OutOfSpaceException {
        Image img = imageEngine.getImage(true, false, render).getImage();

        if (img == null) {
            return;
        }
        int x, y, w, h;
        x = offset.dx + render.getX();
        y = offset.dy + render.getY();
        w = render.getWidth();
        h = render.getHeight();
        x = unitToTwip(x);
        y = unitToTwip(y);
        w = unitToTwip(w);
        h = unitToTwip(h);

        drawImage(img);

        int[] size;

        if (realSize != null) {
            img = scaleImage(realSize[0], realSize[1], img);
            size = getImageWH(img);
            w = size[0];
            h = size[1];
        }

        size = getImageWH(img);

        ImageInfo imageInfo = new ImageInfo(img, size[0], size[1]);

        if (link != null) {
            boolean linkReport = link.isLinkReport();

            HyperLinkInfo aInfo = null;
            if (linkReport) {
                aInfo = new HyperLinkInfo(link.getLink(), null, (byte) 1);
            } else {
                aInfo = new HyperLinkInfo(link.getLink(), null, (byte) 0);
            }

            imageInfo.setHyperLink(aInfo);
        }
        aField.setImage(x, y, w, h, imageInfo);
        docPage.addField(aField);

    }

    private void drawImage(Image img) {
        // intentionally empty
    }

    /**
     * Sets borders and alignment on a text field, fills it from createTextParagraph and adds it to
     * the page. Cross-tab fields always wrap. Other fields wrap as createTextParagraph decides,
     * which turns wrapping off when it clipped the text.
     */
    private void drawTextField(DSField field, RenderText render, TextField aField, LinkInfo link, int cutWidth, boolean fromCrossTab) throws IOException, OutOfSpaceException {

        boolean wordwrap = getBooleanProperty(field, "WordWrap");

        LineInfo[] info = getBorderInfo(field);
        aField.setBorderInfo(info[1], info[0], info[3], info[2]);

        byte vertical = getVal(field);
        byte hal = getHal(field);

        aField.setHorAlignment(hal);
        aField.setVerAlignment(vertical);

        Object[] objs = createTextParagraph(field, render, hal, wordwrap, link, cutWidth);

        if (objs != null) {
            aField.setValue((Paragraph) objs[0]);
            aField.setAsAndDescent(((Float) objs[1]).floatValue());
            if (fromCrossTab) {
                aField.setWordWrap(true);
            } else {
                aField.setWordWrap(((Boolean) objs[2]).booleanValue());
            }
        }

        docPage.addField(aField);
    }

    /**
     * The clipping width is a positive clipping width from a table cell, or else the render width,
     * both in report units, converted with Unit.convertUnitToPixel at 72.
     */
    private int getTextWidthPixels(Render render, int cutWidth) {
        int w = 0;

        if (cutWidth > 0) {
            w = cutWidth;
        } else {
            w = render.getWidth();
        }

        return Unit.convertUnitToPixel(w, 72);

    }

    /**
     * Converts the FontInfo size at 72 for field text; getFontSizePixels performs the same
     * conversion for paragraph text.
     */
    private int getFontHeightPixels(FontInfo info) {
        int fontSize = info.getFontSize();
        return Unit.convertUnitToPixel(fontSize, 72);
    }

    private int getFontSizePixels(FontInfo info) {
        int fontSize = info.getFontSize();
        return Unit.convertUnitToPixel(fontSize, 72);
    }

    /**
     * Passes codes 0 to 3 through unchanged and maps any other value to 4.
     */
    private byte toHorizontalAlignment(int ospHrizontalAlignment) {
        byte raHorizontalAlignment;
        switch (ospHrizontalAlignment) {
        case 0:
            raHorizontalAlignment = 0;
            break;
        case 1:
            raHorizontalAlignment = 1;
            break;
        case 2:
            raHorizontalAlignment = 2;
            break;
        case 3:
            raHorizontalAlignment = 3;
            break;
        default:
            raHorizontalAlignment = 4;
            break;
        }

        return raHorizontalAlignment;
    }

    /**
     * Draws a container's background, then its children in reverse zOrder order inside a pushed
     * offset, then its border over them. With no children, only the background and border are
     * drawn and nothing is pushed.
     */
    private void drawContainer(DSContainer in, int xPos, int yPos) throws IOException, JRStopEngineException, OutOfSpaceException {
        int[] bounds = drawBackGround(in, xPos, yPos);

        List children = zOrder(in.getChildren());

        int size = children.size();

        if (size == 0) {
            drawBorder(in, bounds[0], bounds[1], bounds[2], bounds[3]);
            return;
        }

        offsets.push(new Offset((Offset) offsets.peek(), in.getX(), getY(in, yPos)));

        int startOffy = in.getStartYPos();

        // Children receive xPos plus one, which drawField adds to a field's x.
        xPos++;
        for (int i = size - 1; i >= 0; i--) {
            JRObjectResult jro = getRealObject((JRObjectResult) children.get(i));
            drawObject(jro, xPos, startOffy);
        }

        offsets.pop();

        drawBorder(in, bounds[0], bounds[1], bounds[2], bounds[3]);

    }

    /**
     * Tiles three borderless text fields over the page: a caption in FT, then CONTACT and PHONE in
     * FB, all in DEF_COLOR. Each step moves down 2 inches and right 3 inches, starting 2 inches
     * across and 1 inch down; the column wraps back to 2 inches when it passes the page width, and
     * the loop ends once the row reaches the page height. Example on a page 7 inches wide: rows at
     * 1, 3 and 5 inches sit at columns 2, 5 and 2.
     */
    protected void writeEvaluation() throws IOException, OutOfSpaceException {

        int tw1 = inchToTwip(2);
        int th1 = inchToTwip(1);

        int tw2 = inchToTwip(3);

        int tw = tw1;
        int th = th1;

        int dth = inchToTwip(2);

        int pageWidth = docPage.getPageWidth();
        int pageHeight = docPage.getPageHeight();

        Paragraph para = rtfObjfactory.createParagraph();
        ParagraphText text = rtfObjfactory.creatParagraphText();
        Paragraph para1 = rtfObjfactory.createParagraph();
        ParagraphText text1 = rtfObjfactory.creatParagraphText();
        Paragraph para2 = rtfObjfactory.createParagraph();
        ParagraphText text2 = rtfObjfactory.creatParagraphText();
        // The caption sits half of BH plus 280 twips above the row line, and the third text the
        // same distance below it. All three are centred on the column by subtracting half their
        // width.
        int yAdjust = BH / 2;

        while (th < pageHeight) {
            // Runs and paragraphs are replaced with new factory objects whenever canBeReuse says
            // the previous ones may not be reused.
            if (!para.canBeReuse()) {
                para = rtfObjfactory.createParagraph();
            }
            if (!text.canBeReuse()) {
                text = rtfObjfactory.creatParagraphText();
            }
            if (!para1.canBeReuse()) {
                para1 = rtfObjfactory.createParagraph();
            }
            if (!text1.canBeReuse()) {
                text1 = rtfObjfactory.creatParagraphText();
            }
            if (!para2.canBeReuse()) {
                para2 = rtfObjfactory.createParagraph();
            }
            if (!text2.canBeReuse()) {
                text2 = rtfObjfactory.creatParagraphText();
            }
            if (tw > pageWidth) {
                tw = tw1;
            }
            int x = tw - TW / 2;
            int x1 = tw - BW1 / 2;
            int x2 = tw - BW2 / 2;
            int y = th - yAdjust - 280;
            int y1 = th;
            int y2 = th + yAdjust + 280;

            jet.export.rtf.api.FontInfo info = new jet.export.rtf.api.FontInfo();
            info.setFontName(FT.getFontName());
            info.setFontSize(FT.getSize());
            text.setForeColor(DEF_COLOR);
            text.setValue("JReport Evaluation Copy");
            text.setFont(info);
            para.addText(text);

            jet.export.rtf.api.FontInfo info1 = new jet.export.rtf.api.FontInfo();
            info1.setFontName(FB.getFontName());
            info1.setFontSize(FB.getSize());
            text1.setForeColor(DEF_COLOR);
            text1.setFont(info1);
            text1.setValue(CONTACT);
            para1.addText(text1);

            text2.setFont(info1);
            text2.setForeColor(DEF_COLOR);
            text2.setValue(PHONE);
            para2.addText(text2);

            TextField tf = rtfObjfactory.creatTextField(x, y, TW, TH);
            Color color = null;
            tf.setBackGround(color);
            tf.setBorderInfo(null, null, null, null);
            tf.setValue(para);
            docPage.addField(tf);

            TextField tf1 = rtfObjfactory.creatTextField(x1, y1, BW1, BH);
            tf1.setBackGround(color);
            tf1.setBorderInfo(null, null, null, null);
            tf1.setValue(para1);
            docPage.addField(tf1);

            TextField tf2 = rtfObjfactory.creatTextField(x2, y2, BW2, BH);
            tf2.setBackGround(color);
            tf2.setBorderInfo(null, null, null, null);
            tf2.setValue(para2);
            docPage.addField(tf2);

            tw = tw + tw2;
            th = th + dth;

        }
    }

    /**
     * Creates the factory once, from the cache and the document name; later calls keep the
     * existing factory.
     */
    protected void createObjFactory(String documentName) {
        if (rtfObjfactory == null) {
            setObjFactory(new ObjectFactory(cache, documentName));
        }
    }

    /**
     * One cross-tab grid box in twips, with a fill colour that may be null.
     */
    class BoxInfo {
        int   x, y, w, h;
        Color color;

        public BoxInfo(int x, int y, int w, int h, Color color) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.color = color;
        }
    }
}
