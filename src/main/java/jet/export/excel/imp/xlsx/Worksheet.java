/*
 * Builds one worksheet part of an xlsx package and streams it out as SpreadsheetML. Column widths,
 * page and window settings and sparkline groups are held in fields, while cells go to the
 * CellsBlockManager after their shared-string and style indices are resolved. The shared strings
 * part, style part and cells block manager come through setters and must be set before any cell or
 * row height is added. Images, shapes and charts share one drawing part, created on first use; its
 * relationship id is later emitted by write(), which produces the whole XML in one pass.
 */
package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.SparklineGroup;
import jet.export.excel.api.WindowsOptions;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.imp.xlsx.chart.ChartArea;
import jet.export.excel.imp.xlsx.shapeprops.TwoCellAnchor;

/*
 * Worksheet is a part in OPC.
 */
public class Worksheet extends NoneRelsPart implements ExcelWorkSheet {

    /*
     * Sheet name.
     */
    private String sheetName;

    /*
     * Sheet id.
     */
    private int sheetId;

    /*
     * Column widths.
     */
    private Hashtable colWidths = new Hashtable();

    /*
     * Drawing part
     */
    private WorksheetDrawingPart drawingPart;

    /*
     * The id of the drawing relationship.
     */
    private String drawingRelId;

    /*
     * Shared strings part.
     */
    private SharedStringsPart sharedStringsPart;

    /*
     * Style part.
     */
    private StylePart stylePart;

    /*
     * To manage cells.
     */
    private CellsBlockManager cellsBlockManager;

    /*
     * The page information of this worksheet.
     */
    private PageInfoSetupImp pageInfo;

    /*
     * The windows option.
     */
    private WindowsOptionsImp windowsOptions;

    /*
     * Sparkline groups.
     */
    private Vector sparklineGroups = new Vector();

    /**
     * The part name given to the superclass is built from the id, so id 3 yields sheet3.xml;
     * getTargetName, getPartName and getZipItemName then prefix their own paths to the stored
     * suffix.
     */
    Worksheet(OPCPackage pack, int id) {
        super(pack, "sheet" + id + ".xml");

        sheetId = id;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Xlsx API: A worksheet is created. This worksheet's id is " + sheetId);
        }
    }

    public void setSharedStringsPart(SharedStringsPart sharedStringsPart) {
        this.sharedStringsPart = sharedStringsPart;
    }

    public void setStylePart(StylePart stylePart) {
        this.stylePart = stylePart;
    }

    public void setCellsBlockManager(CellsBlockManager cellsBlockManager) {
        this.cellsBlockManager = cellsBlockManager;
    }

    /**
     * The width is divided by 5.25 before it is stored, so 105 is kept as 20.0 and later written
     * unchanged as the col width. A second call for the same column replaces the earlier value,
     * because the Short key is equal.
     */
    public void setColWidth(short nCol, double width) {
        colWidths.put(new Short(nCol), new Double(width / 5.25));
    }

    /**
     * Row heights are stored only in the cells block manager, keyed by this sheet's id, so
     * setCellsBlockManager must have been called first. An IOException from that storage is
     * rethrown as XlsxDocumentException.
     */
    public void setRowHeight(int row, double height) throws XlsxDocumentException {
        try {
            cellsBlockManager.setRowHeight(row, height, sheetId);
        } catch (IOException ioEx) {
            throw new XlsxDocumentException(ioEx);
        }
    }

    public void setSheetName(String name) {
        sheetName = name;
    }

    public String getSheetName() {
        return sheetName;
    }

    int getId() {
        return sheetId;
    }

    /**
     * A label cell with a non-null value gets its value registered in the shared strings part, and
     * the returned index is kept on the cell; a null value leaves the index untouched. A cell with
     * a style gets the style index from the style part. Only after both indices are set is the
     * cell handed to the block manager.
     */
    public void addCell(ExcelCell incell) throws XlsxDocumentException {
        Cell cell = (Cell) incell;

        try {
            if (cell instanceof LabelCellImp) {
                LabelCellImp labelCell = (LabelCellImp) cell;

                Object value = labelCell.getValue();
                if (value != null) {
                    labelCell.setSharedStringsTableIndex(sharedStringsPart.addObject(value));
                }
            }

            // -1 marks "no style" and also keeps the merged-area filling below from running for
            // unstyled cells.
            int styleIdx = -1;
            if (cell.getStyle() != null) {
                styleIdx = stylePart.addStyle(cell.getStyle());
                cell.setStyleIdx(styleIdx);
            }

            cellsBlockManager.addCell(cell, sheetId);

            // Only styled cells spanning more than one row or column are expanded. For example, a
            // cell at row 5, column 1 with rowSpan 2 and colSpan 3 adds five blank cells: rows 5
            // and 6, columns 1 to 3, all except (5,1). Each blank cell carries the same style
            // index.
            if (styleIdx != -1 && (cell.getRowSpan() > 1 || cell.getColSpan() > 1)) {
                int rowNum = cell.getRowNum();
                short colNum = cell.getColNum();
                int rowSpan = cell.getRowSpan();
                short colSpan = cell.getColSpan();

                //add blank cells to set style to merged cells
                for (int r = 0; r < rowSpan; ++r) {
                    for (int c = 0; c < colSpan; ++c) {
                        // The top-left position is the original cell, which was already added
                        // above.
                        if (r == 0 && c == 0) {
                            continue;
                        }

                        Cell bc = new BlankCellImp(rowNum + r, (short) (colNum + c));
                        bc.setStyleIdx(styleIdx);
                        cellsBlockManager.addCell(bc, sheetId);
                    }
                }
            }
        } catch (IOException ioEx) {
            throw new XlsxDocumentException(ioEx);
        }
    }

    /**
     * Writes the whole worksheet XML in a fixed order: page info first part, window options, cols,
     * sheetData, merges, hyperlinks, page info second part, drawing, then the sparkline extension
     * list. SpreadsheetML worksheet children form an ordered sequence, so moving a block can
     * produce a file that readers reject. Timing is only taken when trace level 6 is on; otherwise
     * start stays 0 and is not logged.
     */
    void write() throws XlsxDocumentException {
        long start = 0;

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Xlsx API: Start writing the worksheet whose id is " + sheetId);
            start = System.currentTimeMillis();
        }

        try {
            // Each call opens its own writer, and the finally block below closes it even when
            // writing fails.
            XMLStreamWriter sw = pack.createXMLWriter();
            try {
                sw.writeStartDocument(pack.getEncoding(), "1.0");
                // setDefaultNamespace and setPrefix only bind the namespaces inside the writer.
                // The writeDefaultNamespace and writeNamespace calls after the start element are
                // what emit the declarations on the worksheet element.
                sw.setDefaultNamespace("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
                sw.setPrefix("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
                sw.writeStartElement("worksheet");
                sw.writeDefaultNamespace("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
                sw.writeNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

                if (pageInfo != null) {
                    pageInfo.writeFirstPart(sw);
                }

                if (windowsOptions != null) {
                    windowsOptions.write(sw);
                }

                //write the column information
                if (colWidths.size() > 0) {
                    sw.writeStartElement("cols");

                    // The keys are sorted so the col elements come out in ascending column order.
                    // Each column gets its own element, and min and max are the 1-based column
                    // number, so column 0 gives min="1" max="1".
                    Object[] colKeys = colWidths.keySet().toArray();
                    Arrays.sort(colKeys);

                    for (Object key : colKeys) {
                        Double width = (Double) colWidths.get(key);

                        sw.writeEmptyElement("col");
                        short colNum = (Short) key;
                        sw.writeAttribute("min", String.valueOf(colNum + 1));
                        sw.writeAttribute("max", String.valueOf(colNum + 1));
                        sw.writeAttribute("width", width.toString());
                        sw.writeAttribute("customWidth", "1");
                    }

                    sw.writeEndElement();
                }
                
                //to hold all the urls
                URLs urls = new URLs();
                //to hold all the hyperlinks
                Links links = new Links(pack.getMergeLinkTempFile(), pack.getPerformanceConfig().getMaxLinksInMem(), urls);
                //to hold all the merges
                Merges merges = new Merges(pack.getMergeLinkTempFile(), pack.getPerformanceConfig().getMaxMergesInMem());
                
                //write out the cells
                long start1 = 0;
                if (JRLog.isTrace(6)) {
                    start1 = System.currentTimeMillis();
                }
                // writeCells fills links and merges while it writes the rows. That is why
                // merges.write and links.write can only run after sheetData has been closed.
                sw.writeStartElement("sheetData");
                cellsBlockManager.writeCells(sw, links, merges, sheetId);
                sw.writeEndElement();

                if (JRLog.isTrace(6)) {
                    start1 = System.currentTimeMillis() - start1;
                    JRLog.trace(6, "Xlsx API: Writing cells of the worksheet whose id is " + sheetId + " spends " + start1 + " ms.");
                    start1 = System.currentTimeMillis();
                }

                //write out the merges information
                merges.write(sw);

                if (JRLog.isTrace(6)) {
                    start1 = System.currentTimeMillis() - start1;
                    JRLog.trace(6, "Xlsx API: Writing merges of the worksheet whose id is " + sheetId + " spends " + start1 + " ms.");
                    start1 = System.currentTimeMillis();
                }

                //write out the hyperlinks information
                links.write(sw);
                
                if (JRLog.isTrace(6)) {
                    start1 = System.currentTimeMillis() - start1;
                    JRLog.trace(6, "Xlsx API: Writing links of the worksheet whose id is " + sheetId + " spends " + start1 + " ms.");
                }

                // URLs gathered through the links are passed to the relationships part only when
                // at least one was collected.
                if (urls.getCount() > 0) {
                    getRelsPart(true).setURLs(urls);
                }

                if (pageInfo != null) {
                    pageInfo.writeSecondPart(sw);
                }

                // drawingRelId is set only by getDrawingPart. The drawing element therefore
                // appears only when an image, shape or chart was added.
                if (drawingRelId != null) {
                    sw.writeEmptyElement("drawing");
                    sw.writeAttribute("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id", drawingRelId);
                }

                //write sparkline groups
                if (sparklineGroups.size() > 0) {
                    // Sparkline groups are written inside an extLst/ext element under the x14
                    // namespace, and the xm prefix is declared on sparklineGroups. The three end
                    // elements after the loop close sparklineGroups, ext and extLst in that order.
                    sw.writeStartElement("extLst");

                    sw.setPrefix("x14", "http://schemas.microsoft.com/office/spreadsheetml/2009/9/main");
                    sw.writeStartElement("ext");
                    sw.writeNamespace("x14", "http://schemas.microsoft.com/office/spreadsheetml/2009/9/main");
                    sw.writeAttribute("uri", "{05C60535-1F16-4fd2-B633-F4F36F0B64E0}");

                    sw.setPrefix("xm", "http://schemas.microsoft.com/office/excel/2006/main");
                    sw.writeStartElement("x14", "sparklineGroups", "http://schemas.microsoft.com/office/spreadsheetml/2009/9/main");
                    sw.writeNamespace("xm", "http://schemas.microsoft.com/office/excel/2006/main");

                    // Groups are written in the order addSparklineGroup received them.
                    for (int i = 0; i < sparklineGroups.size(); ++i) {
                        SparklineGroupImp group = (SparklineGroupImp) sparklineGroups.get(i);
                        group.write(sw);
                    }

                    sw.writeEndElement();
                    sw.writeEndElement();
                    sw.writeEndElement();
                }

                // Closes the worksheet root element opened at the start of the document.
                sw.writeEndElement();
                sw.writeEndDocument();
            } finally {
                sw.close();
            }
        } catch (XMLStreamException xmlEx) {
            throw new XlsxDocumentException(xmlEx);
        } catch (IOException ioEx) {
            throw new XlsxDocumentException(ioEx);
        }

        if (JRLog.isTrace(6)) {
            start = System.currentTimeMillis() - start;
            JRLog.trace(6, "Xlsx API: Finish writing the worksheet whose id is " + sheetId + ". The time spent is " + start + " ms.");
        }
    }

    /**
     * The image and location are cast to PictureShape and TwoCellAnchor. Passing other
     * implementations of the interfaces throws ClassCastException.
     */
    public void addImage(ExcelImageInfo img, LocInfo loc) throws XlsxDocumentException {
        try {
            WorksheetDrawingPart drawingPart = getDrawingPart();

            drawingPart.addPicture((PictureShape) img, (TwoCellAnchor) loc);
        } catch (IOException ioEx) {
            throw new XlsxDocumentException(ioEx);
        }
    }

    public void addShape(ExcelShapeInfo shape, LocInfo loc) throws XlsxDocumentException {
        try {
            WorksheetDrawingPart drawingPart = getDrawingPart();
            drawingPart.addSimpleShape((SimpleShape) shape, (TwoCellAnchor) loc);
        } catch (IOException ioEx) {
            throw new XlsxDocumentException(ioEx);
        }
    }

    /**
     * getDrawingPart is called outside the try block, because it declares no IOException; only the
     * chart addition can raise one.
     */
    public void addChart(ChartInfo info, LocInfo loc) throws XlsxDocumentException {
        WorksheetDrawingPart drawingPart = getDrawingPart();

        try {
            drawingPart.addChart((ChartArea) info, (TwoCellAnchor) loc);
        } catch (IOException ioEx) {
            throw new XlsxDocumentException(ioEx);
        }
    }

    /**
     * Creates the drawing part lazily and only once per worksheet. The package-wide drawing count
     * is incremented first, so that each drawing part gets its own number: if the count is 2, this
     * sheet's drawing becomes number 3. The relationship id returned when the part is registered
     * is kept for the drawing element in write().
     */
    WorksheetDrawingPart getDrawingPart() {
        if (drawingPart == null) {
            int drawingCount = pack.getDrawingCount() + 1;
            pack.setDrawingCount(drawingCount);

            drawingPart = new WorksheetDrawingPart(pack, drawingCount);
            drawingRelId = getRelsPart(true).addNoneRelsPart(drawingPart);
        }

        return drawingPart;
    }

    /**
     * The relationship target is relative (worksheets/sheet3.xml), the part name is absolute with
     * a leading slash, and the zip entry name has none.
     */
    public String getTargetName() {
        return "worksheets/" + partNameSuffix;
    }

    public String getTargetType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet";
    }

    String getPartName() {
        return "/xl/worksheets/" + partNameSuffix;
    }

    String getZipItemName() {
        return "xl/worksheets/" + partNameSuffix;
    }
    
    String getExtension() {
        return "xml";
    }
    
    String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml";
    }

    public boolean isExternal() {
        return false;
    }

    /**
     * Stored as the concrete type, because write() calls its writeFirstPart and writeSecondPart
     * methods.
     */
    public void setPageInfo(PageInfoSetup pageInfo) {
        this.pageInfo = (PageInfoSetupImp) pageInfo;
    }

    public void setWindowsOption(WindowsOptions options) {
        windowsOptions = (WindowsOptionsImp) options;
    }

    public void addSparklineGroup(SparklineGroup group) {
        sparklineGroups.add((SparklineGroupImp) group);
    }
}
