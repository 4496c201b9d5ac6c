package jet.export.excel.imp.xlsx;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * The workbook part within the xlsx file. It contains the
 * meta-information about an Excel workbook, such as the sheets,
 * and its meant to be the entry point to the data presented
 * in this spreadsheet. The structure contains the preservation
 * of the sheets' orders, and providing methods to obtain the
 * relative resource part information, such as SharedStringsPart,
 * StylePart, etc.
 */

class WorkbookPart extends NoneRelsPart {
    /**
     * The list to hold the order of the sheets, by their relationship ids.
     */
    private Vector sheetOrder = new Vector();

    /**
     * The SharedStringsPart related to the WorkbookPart object.
     */
    private SharedStringsPart ss;

    /**
     * The StylePart related to the WorkbookPart object.
     */
    private StylePart sa;

    /**
     * The cells block manager which is used to manage all the temp cells.
     */
    private CellsBlockManager cbm;


    /**
     * Constructor of the WorkbookPart object.
     *
     * @param p   the pack which will manage the WorkbookPart.
     */
    WorkbookPart(OPCPackage p) {
        // One cells block manager is created here and shared by every sheet this workbook part
        // creates.
        super(p, "workbook.xml");
        cbm = new CellsBlockManager(p.getTempFilesManager(),
                p.getPerformanceConfig().getMaxCellsInMem(),
                p.getPerformanceConfig().getCellsBlockRowCount());

    }

    /**
     * Get the sheets count.
     *
     * @return sheets int that in the workbook.
     */
    public int getSheetCount() {
        return sheetOrder.size();
    }

    /**
     * Get the SharedStringsPart related to the WorkbookPart.
     * If there does not contain a SharedStringsPart, one will
     * be created automatically.
     *
     * @return the created SharedStringsPart.
     */
    public SharedStringsPart getSSPart() {
        // The shared strings part is created on first use and registered in the workbook's
        // relationships, so it gets written together with the workbook.
        if (ss == null) {
            ss = new SharedStringsPart(pack, pack.getTempFilesManager(),
                    true, pack.getPerformanceConfig().getMaxStringsInMem());
            getRelsPart(true).addNoneRelsPart(ss);
        }
        return ss;
    }

    /**
     * Get the StylePart related the WorkbookPart obejct.
     * If there does not contain a StylePart object, one will be
     * created automatically.
     *
     * @return the StylePart related to the WorkbokPart.
     */
    public StylePart getStylePart() {
        if (sa == null) {
            sa = new StylePart(pack);
            getRelsPart(true).addNoneRelsPart(sa);
        }
        return sa;
    }

    /**
     * Create a sheet part for the current WorkbookPart, and insert it to
     * the WorkbookPart's related SharedStringsPart and StylePart.
     * The SharedStringsPart and StylePart will be created automatically if
     * they are not existed before this calling.
     *
     * @return the created Worksheet object.
     */
    public Worksheet createSheetPart() {
        // IDs come from the package counter and are never reused, including for sheets that are
        // created but never added. For example, creating three sheets and adding only the third
        // writes sheetId 3.
        int sheetId = pack.getSheetCount() + 1;
        pack.setSheetCount(sheetId);
        Worksheet sht = new Worksheet(pack, sheetId);
        sht.setCellsBlockManager(cbm);
        sht.setSharedStringsPart(getSSPart());
        sht.setStylePart(getStylePart());
        return sht;
    }

    /**
     * Add sheet part to the workbook and record its relationship id
     * in the sheet order.
     *
     * @param sht the sheet to be added to the workbook.
     */
    public void addSheetPart(Worksheet sht) {
        // The order list stores the relationship ID returned here, not the sheet name, because
        // that ID is what write looks up and emits as r:id.
        String name = getRelsPart(true).addNoneRelsPart(sht);
        sheetOrder.add(name);
    }

    /**
     * Get a sheet part by its name. If there is
     * no sheet part with the given name, null will
     * return to the caller.
     *
     * @param sheetName the names of the sheet parts.
     * @return the Worksheet with the given name; null when cannot
     * find such sheet part.
     */
    public Worksheet getSheetPart(String sheetName) {
        Enumeration nrps = getRelsPart(true).getNoneRelsParts().elements();
        while (nrps.hasMoreElements()) {
            NoneRelsPart nrp = (NoneRelsPart) nrps.nextElement();
            if (nrp instanceof Worksheet) {
                String name = ((Worksheet) nrp).getSheetName();
                // Names are matched case-insensitively, and only sheets already added can match.
                // Unnamed sheets never match.
                if (name != null && name.equalsIgnoreCase(sheetName))
                    return (Worksheet) nrp;
            }
        }
        return null;
    }

    /**
     * Set the order of the specified sheet to the desired location
     * within the workbook.
     *
     * @param sheetName   the name of the specified worksheet.
     * @param pos the relative new location of the worksheet within the workbook.
     *            Position is zero based.
     */
    public void setSheetOrder(String sheetName, int pos) {
        RelsPart rs = getRelsPart(false);
        // Without a relationships part no sheet has been added, so there is nothing to reorder.
        if (rs == null)
            return;

        String oriName = null;
        Hashtable nrps = rs.getNoneRelsParts();
        Enumeration names = sheetOrder.elements();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            // This cast relies on every ID in sheetOrder belonging to a Worksheet.
            Worksheet sp = (Worksheet) nrps.get(name);
            String sn = sp.getSheetName();
            if (sn != null && sn.equalsIgnoreCase(sheetName)) {
                oriName = name;
                break;
            }
        }

        if (oriName != null) {
            // Out-of-range positions are clamped rather than rejected. With 3 sheets, pos 7
            // becomes 2 and pos -1 becomes 0.
            if (pos < 0)
                pos = 0;
            else if (pos >= sheetOrder.size())
                pos = sheetOrder.size() - 1;

            // The sheet is removed before it is inserted, so pos refers to the final list. The
            // clamped index is always valid for the list after removal.
            sheetOrder.remove(oriName);
            sheetOrder.insertElementAt(oriName, pos);
        }
    }

    /**
     * Get the sheet part at the specified index.
     *
     * @param idx the specified index of the worksheet to be got.
     * @return the worksheet at the specified index, if the index is valid and
     * the sheet at the position is exist, or else it will return null.
     */
    public Worksheet getSheet(int idx) {
        // Any index outside 0 to size-1 gives null.
        if (idx < 0 || idx > sheetOrder.size() - 1)
            return null;
        else {
            String name = (String) sheetOrder.get(idx);
            RelsPart rs = getRelsPart(false);
            if (rs == null)
                return null;
            else {
                Hashtable nrps = rs.getNoneRelsParts();
                return (Worksheet) nrps.get(name);
            }
        }

    }

    /**
     * Output the workbook.xml file, and the workbook.xml file is
     * generated dynamically, it contains all the added sheets information.
     */
    @Override
    public void write() throws IOException, XMLStreamException, XlsxDocumentException {
        // Generate the default style array
        if (sa == null) {
            // The style part is added before the relationships part is written, because writePart
            // writes this part first and its relationships afterwards. That way the style part
            // still ends up in the output.
            sa = new StylePart(pack);
            getRelsPart(true).addNoneRelsPart(sa);
        }

        XMLStreamWriter sw = pack.createXMLWriter();
        try {
            sw.writeStartDocument(pack.getEncoding(), "1.0");

            sw.setDefaultNamespace("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
            sw.setPrefix("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

            sw.writeStartElement("workbook");
            sw.writeDefaultNamespace("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
            sw.writeNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

            sw.writeEmptyElement("fileVersion");
            sw.writeAttribute("appName", "xl");
            sw.writeAttribute("lastEdited", "4");
            sw.writeAttribute("lowestEdited", "4");
            sw.writeAttribute("rupBuild", "4506");

            sw.writeStartElement("sheets");

            int autoIdx = 1;
            Hashtable sps = getRelsPart(true).getNoneRelsParts();
            Enumeration names = sheetOrder.elements();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                Worksheet sp = (Worksheet) sps.get(name);
                sw.writeEmptyElement("sheet");
                // sheetId is the creation ID, not the position. The position comes from the order
                // in which sheet elements are written, which follows sheetOrder.
                sw.writeAttribute("sheetId", String.valueOf(sp.getId()));

                String sn = sp.getSheetName();
                // Unnamed sheets get "SheetN". autoIdx is shared across all unnamed sheets, so
                // generated names stay distinct, and it skips any name an explicitly named sheet
                // already uses, ignoring case. For example, one sheet named "sheet1" and two
                // unnamed sheets give Sheet2 and Sheet3.
                if (sn == null) {
                    sn = "Sheet" + autoIdx;
                    autoIdx++;

                    while (isSheetNameUsed(sn)) {
                        sn = "Sheet" + autoIdx;
                        autoIdx++;
                    }
                }
                sw.writeAttribute("name", sn);
                // The relationship ID stored in sheetOrder links this entry to the sheet's part.
                sw.writeAttribute("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id",
                        name);
            }

            sw.writeEndElement();
            sw.writeEndElement();
            sw.writeEndDocument();
        } finally {
            sw.close();
        }
    }

    /**
     * Determine whether the specified sheet name is used or not.
     *
     * @param name the name to be used.
     * @return if the name is used by other sheets, it returns true,
     * or else returns false.
     */
    private boolean isSheetNameUsed(String name) {
        RelsPart rs = getRelsPart(false);
        if (rs != null) {
            Enumeration nrps = rs.getNoneRelsParts().elements();
            while (nrps.hasMoreElements()) {
                NoneRelsPart nrp = (NoneRelsPart) nrps.nextElement();
                if (nrp instanceof Worksheet) {
                    String sname = ((Worksheet) nrp).getSheetName();
                    if (sname != null) {
                        if (name.equalsIgnoreCase(sname))
                            return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public String getTargetName() {
        return "xl/" + partNameSuffix;
    }

    @Override
    public String getTargetType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument";
    }

    @Override
    String getPartName() {
        // The part name starts with a slash, while the zip item name below has none.
        return "/xl/" + partNameSuffix;
    }

    @Override
    String getZipItemName() {
        return "xl/" + partNameSuffix;
    }

    @Override
    String getExtension() {
        return "xml";
    }

    @Override
    String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml";
    }

    @Override
    public boolean isExternal() {
        return false;
    }
}
