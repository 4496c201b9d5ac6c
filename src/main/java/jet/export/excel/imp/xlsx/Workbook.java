package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

import javax.xml.stream.XMLStreamException;

import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.PerformanceConfig;
import jet.export.excel.imp.xlsx.shapeprops.PictureFill;
import jet.export.util.Cache;

/**
 * This class represents an xlsx Workbook, which used for writing XLSX
 * file to OutputStream.
 * This class call OPCPackage to write XLSX file to OutputStream.
 */

public class Workbook implements ExcelWorkBook {

    /**
     * The OPC Package that will write the XLSX file output stream.
     */
    private OPCPackage pack;

    /**
     * The root relationship part for the XLSX file.
     */
    private RelsPart rootRels;

    /**
     * The core properties part for the XLSX file.
     */
    private CorePropertiesPart cp;

    /**
     * The workbook part for the XLSX file.
     */
    private WorkbookPart wb;

    /**
     * A null config is replaced by a default PerformanceConfig.
     */
    public Workbook(Cache cache, PerformanceConfig config) throws XlsxDocumentException {
        if (config == null)
            config = new PerformanceConfig();

        pack = new OPCPackage(cache, config);
        // rootRels is where both write and free start. A part that cannot be reached from it
        // through relationships is neither written nor freed.
        rootRels = new RelsPart(pack, null);
        wb = new WorkbookPart(pack);
        // The workbook part must be registered here so that the traversal from rootRels reaches it
        // and, through its own relationships, the sheets.
        rootRels.addNoneRelsPart(wb);
    }

    /**
     * Create a new worksheet in the XLSX file, the worksheet is not
     * added to the current workbook yet, using addSheet method to add
     * it to the workbook.
     *
     * @param name the name of the sheet to be added.
     * @return the added sheet
     */
    public Worksheet createSheet(String name) {
        // A sheet ID is taken from the package counter even though the sheet is not added to the
        // workbook until addSheet.
        Worksheet sht = wb.createSheetPart();
        sht.setSheetName(name);
        return sht;
    }

    /**
     * Create a picture fill used for the shapes.
     *
     * @param img  the input image
     * @param mode the picture mode
     * @return the created picture fill
     * @throws XlsxDocumentException if something wrong is encountered
     */
    public PictureFill createPictureFill(Image img, byte mode)
            throws XlsxDocumentException {
        PicturePart pp = pack.getPicturePart(img);
        return new PictureFill(pp, mode);
    }

    /**
     * Set the sheet order.
     *
     * @param sheetName the sheet which position is to be set.
     * @param pos       the position.
     */
    public void setSheetOrder(String sheetName, int pos) {
        wb.setSheetOrder(sheetName, pos);
    }

    /**
     * Register a color. We don't support themes now.
     */
    public void registerColor(Color color) {
    }

    /**
     * Register finished, we don't support themes now.
     */
    public void registerFinished() {
    }

    /**
     * Get a worksheet by its name. If there does not exist such sheet, then
     * returns null.
     *
     * @param sheetName the name of the sheet
     * @return the sheet in the current workbook contains with the input name;
     * returns null when the sheet is not existed
     */
    @Override
    public Worksheet getSheet(String sheetName) {
        return wb.getSheetPart(sheetName);
    }

    /**
     * Get the size of all of the sheets.
     *
     * @return the numbers of the sheets.
     */
    @Override
    public int getSheetSize() {
        return wb.getSheetCount();
    }

    /**
     * This moehod is used to return a sheet according to the index. The index
     * value may be less than 0 or larger than the sheet size, in the case,
     * null will return to the caller. Please note: the index value is start at
     * zero.
     *
     * @param i the index of the sheet that wanted to be get.
     * @return the ExcelWorkSheet of the corresponding index, if the index is out of
     * range, it will return null.
     */
    @Override
    public ExcelWorkSheet getSheet(int i) {
        return wb.getSheet(i);
    }

    /**
     * Add ExcelWorkSheet objects to the workbook, it is one of the interfaces
     * of the xlsx api.
     *
     * @param worksheet The ExcelWorkSheet to add to the workbook
     * @throws XlsxDocumentException if any error occurs.
     */
    @Override
    public void addSheet(ExcelWorkSheet worksheet) throws XlsxDocumentException {
        // Only Worksheet instances are accepted; any other ExcelWorkSheet fails the cast with
        // ClassCastException.
        wb.addSheetPart((Worksheet) worksheet);
    }

    /**
     * Write the workbook, but keep it opened with new sheets able to be added.
     *
     * @param os the OutputStream that will hold all of the xlsx file.
     * @see Workbook#free()
     */
    @Override
    public void output(OutputStream os) throws XlsxDocumentException {
        // The start time is only taken and used when tracing level 6 is on.
        long now = 0;
        if (JRLog.isTrace(6)) {
            now = System.currentTimeMillis();
            JRLog.trace(6, "Xlsx API: Start writing the entire workbook.");
        }

        // An empty workbook gets a sheet named "Sheet1" so that the output lists at least one
        // sheet. The sheet stays in the workbook after this call.
        if (wb.getSheetCount() == 0)
            addSheet(createSheet("Sheet1"));

        try {
            // freeOutput runs in the finally block, so it also runs when writing fails. IO and XML
            // errors both reach the caller as XlsxDocumentException.
            pack.initOutput(os);
            try {
                write();
            } finally {
                pack.freeOutput();
            }
        } catch (IOException e) {
            throw new XlsxDocumentException(e);
        } catch (XMLStreamException e) {
            throw new XlsxDocumentException(e);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Xlsx API: Finish writing the entire workbook.");
            JRLog.trace(6, "Xlsx API: The total time cost to write the entire workbook is "
                    + (System.currentTimeMillis() - now) + " ms.");
        }
    }

    /**
     * Write the workbook to the pre-set output stream-pack.
     *
     * @throws IOException                 if any I/O error occurs.
     * @throws XlsxDocumentException      if any user operation error occurs.
     * @throws XMLStreamException if writing the xml format stream occurs error
     */
    void write() throws IOException, XlsxDocumentException, XMLStreamException {
        ContentTypes cts = new ContentTypes();

        // Content types are collected during the traversal and written afterwards, because the
        // list must cover every part that was written.
        writePart(rootRels, cts);

        cts.write(pack);
        pack.getWriter().flush();
    }

    /**
     * Write the given part with its related parts. This method is recursive, and
     * all of the related opc parts will be written to the pre-set output stream-pack.
     * And meanwhile the content type part information will be recorded in the input
     * ContentTypes object ct.
     *
     * @param part the OPC part which should be written
     * @param ct   the ContentTypes object which will record the output opc parts
     * @throws IOException                if any I/O error occurs.
     * @throws XlsxDocumentException     if any user operation error occurs.
     * @throws XMLStreamException if writing the xml format stream occurs error
     */
    private void writePart(Part part, ContentTypes ct)
            throws IOException, XlsxDocumentException, XMLStreamException {
        // This guard stops a part that can be reached more than once from being written into a
        // second zip entry.
        if (part.getIsWriten())
            return;

        // Update the Content Type part information
        ct.addContentType(part);

        // Write the file
        pack.getZipOutputStream().putNextEntry(new ZipEntry(part.getZipItemName()));

        part.write();
        // The writer is flushed before the next entry is opened, so buffered text cannot end up in
        // the wrong entry.
        pack.getWriter().flush();

        // The flag is set before recursing, so a loop of relationships leads back to this part and
        // stops.
        part.setIsWriten(true);

        // Write its related parts
        if (part instanceof RelsPart) {
            Enumeration enu = ((RelsPart) part).getNoneRelsParts().elements();
            while (enu.hasMoreElements()) {
                NoneRelsPart nrp = (NoneRelsPart) enu.nextElement();
                writePart(nrp, ct);
            }
        } else if (part instanceof NoneRelsPart) {
            // Passing false only fetches an existing relationships part, so a part without
            // relationships does not get an empty one created and written.
            RelsPart rs = ((NoneRelsPart) part).getRelsPart(false);
            if (rs != null)
                writePart(rs, ct);
        }
    }

    /**
     * {@inheritDoc}
     * It will free the xlsx file.
     */
    @Override
    public void free() throws XlsxDocumentException {
        // The parts are freed before the package. Afterwards the workbook has no package and must
        // not be used again.
        freePart(rootRels);

        // Free other resources
        pack.free();
        pack = null;
    }

    /**
     * Free all of the resources used by the given part including itself and
     * its related opc parts.
     *
     * @param part the root part which should be freed.
     */
    private void freePart(Part part) {
        // This uses the same guard as writing, so each part is freed at most once even when it is
        // reachable through several relationships.
        if (part.getIsFreed())
            return;

        part.free();
        part.setIsFreed(true);

        // Also free the other related parts
        if (part instanceof RelsPart) {
            Enumeration enu = ((RelsPart) part).getNoneRelsParts().elements();
            while (enu.hasMoreElements()) {
                NoneRelsPart nrp = (NoneRelsPart) enu.nextElement();
                freePart(nrp);
            }
        } else if (part instanceof NoneRelsPart) {
            RelsPart rs = ((NoneRelsPart) part).getRelsPart(false);
            if (rs != null)
                freePart(rs);
        }
    }

    /**
     * Get the CorePropertiesPart for the current workbook. If the
     * CorePropertiesPart object is not contained in the workbook before,
     * it is created and added to the root relationship part.
     *
     * @return the CorePropertiesPart object related to the current workbook.
     */
    private CorePropertiesPart getCoreProperties() {
        // The core properties part is created lazily, so it appears in the file only if one of the
        // metadata setters was called.
        if (cp == null) {
            cp = new CorePropertiesPart(pack);
            rootRels.addNoneRelsPart(cp);
        }
        return cp;
    }

    /**
     * Set the creator property of the current workbook. It will be related
     * to the meta data of this workbook, such as the opc core properties.
     *
     * @param creator the creator of the current workbook
     */
    public void setCreator(String creator) {
        getCoreProperties().setCreator(creator);
    }

    /**
     * Set the title property of the current workbook. It will be related
     * to the meta data of this workbook, such as the opc core properties.
     *
     * @param title the title of the current workbook
     */
    public void setTitle(String title) {
        getCoreProperties().setTitle(title);
    }

    /**
     * Set the subject property of the current workbook. It will be related
     * to the meta data of this workbook, such as the opc core properties.
     *
     * @param subject the subject of the current workbook
     */
    public void setSubject(String subject) {
        getCoreProperties().setSubject(subject);
    }

    /**
     * Set the description property of the current workbook. It will be related
     * to the meta data of this workbook, such as the opc core properties.
     *
     * @param description the description of the current workbook
     */
    public void setDescription(String description) {
        getCoreProperties().setDescription(description);
    }


}
