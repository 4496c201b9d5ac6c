/*
 * Collects worksheets in insertion order and writes the whole workbook in one pass. output first
 * makes sure there is at least one sheet, then refreshes the sheet names, each sheet, and the
 * shared formula and colour state. Next, WorkbookFooter.check sizes the block layout and patches
 * WorkbookHeader. Header, global worksheet, sheets, padding and footer are then written in that
 * order, and each is freed or nulled once written, so output is single-use.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.util.Cache;

import util.RandomAccessStream;

class Workbook extends BaseWorkbook implements DataConstants {

    private WorkbookHeader header;
    private WorkbookFooter footer;
    private ArrayList sheets;
    private GlobalWorksheet globalWorksheet;
    private RandomAccessStream tempStream;
    private CacheClear cacheClear;

    /**
     * An IOException while building the global worksheet surfaces as DocumentException; the sheet
     * list it receives is still empty here.
     */
    Workbook(CacheClear cacheClear, Cache cache) throws DocumentException {
        this.header = new WorkbookHeader();
        this.footer = new WorkbookFooter();
        this.sheets = new ArrayList(4);
        this.tempStream = new RandomAccessStream();
        this.cacheClear = cacheClear;
        try {
            globalWorksheet = new GlobalWorksheet(cache);
        } catch (IOException e) {
            throw new DocumentException(e);
        }
        globalWorksheet.setSheetInfo(sheets);
    }

    GlobalWorksheet getGlobalWorksheet() {
        return globalWorksheet;
    }

    public void output(OutputStream out) throws DocumentException {
        try {
            //如果一页也没有
            int length = 0;
            // With no sheets, a blank worksheet whose listener reports no cached content is added
            // so the file still holds one sheet; length then drives the write loop.
            if ((length = this.sheets.size()) == 0) {
                Worksheet worksheet = new Worksheet(globalWorksheet);
                worksheet.setCacheListener(new NullCachListener());
                appendSheet(worksheet);
                length = 1;
            }
            globalWorksheet.updateBoundSheetName(sheets);
            for (int i = 0; i < sheets.size(); i++) {
                Worksheet sheet = (Worksheet) sheets.get(i);
                sheet.update();
            }
            globalWorksheet.handleFormula();
            globalWorksheet.registerColorFinished();
            //以下代码的顺序不可改变
            //1:检查并更新WorkbookFooter的需要信息.
            //2:检查并更新WorkbookHeader的需要信息.
            int globalSize = this.footer.check(sheets, globalWorksheet, header);
            // check has already written block counts and BAT addresses into the header buffer, so
            // the header can only be written now; globalSize is the global part's byte length.
            this.header.output(out);
            this.header.free();
            header = null;
            globalWorksheet.output(out, tempStream);
            globalWorksheet.free();
            globalWorksheet = null;
            for (int i = 0; i < length; i++) {
                Worksheet wk = getSheet(i);
                wk.output(out, tempStream);
                // Rewinds the shared scratch stream so the next sheet reuses it from the start.
                tempStream.seek(0);
                wk.free();
            }
            //补齐文件结构
            if (globalSize < 0x1000) {
                // Below 0x1000 bytes, the gap up to 0x1000 (the floor check reserves) is
                // zero-filled; a globalSize of 3000 gets 1096 zeros.
                for (int i = 0; i < (0x1000 - globalSize); i++)
                    out.write(0);
            } else if (globalSize >= 0x1000) {
                // Otherwise the part is padded with 0xFF up to the next multiple of 512; for 5000
                // bytes, 5000 % 512 is 392, so 120 bytes are added.
                if (globalSize % 512 != 0) {
                    globalSize = 512 - (globalSize % 512);
                    for (int i = 0; i < globalSize; i++)
                        out.write(0xFF);
                }
            }

            this.footer.output(out);
            this.footer = null;
        } catch (IOException e) {
            throw new DocumentException(e);
        }
    }

    /**
     * Sheets are not freed here, because output frees each one after writing it.
     */
    public void free() throws DocumentException {
        try {
            tempStream.close();
            header = null;
            sheets.clear();
            sheets = null;
            cacheClear.clear();
            footer = null;
        } catch (IOException e) {
            throw new DocumentException(e);
        }
    }

    private void appendSheet(Worksheet sheet) throws DocumentException {
        // The index is the sheet's position at insertion, and only the sheet at index 0 is marked
        // selected.
        sheet.setSheetIndex(sheets.size());
        //TODO 可能会出现不唯一的情况
        if (sheet.getSheetIndex() == 0)
            sheet.setIsSelected(true);
        sheets.add(sheet);
    }

    public Worksheet getSheet(int index) {
        if (index < sheets.size())
            return (Worksheet) sheets.get(index);
        else
            return null;
    }

    public Worksheet getSheet(String name) {
        Worksheet worksheet;
        for (int i = 0; i < sheets.size(); i++) {
            worksheet = (Worksheet) sheets.get(i);
            // Case is ignored and either name may match; the first matching sheet wins, and null
            // is returned when none matches.
            if (name.equalsIgnoreCase(worksheet.getSheetName())
                    || name.equalsIgnoreCase(worksheet.getNoneRegularName())) {
                return worksheet;
            }
        }
        return null;
    }

    public int getSheetSize() {
        return sheets.size();
    }

    public void addSheet(ExcelWorkSheet sheet) throws DocumentException {
        // Only Worksheet instances are accepted; the cast fails for any other ExcelWorkSheet.
        appendSheet((Worksheet) sheet);
    }

    /**
     * Listener for the placeholder sheet: registration and add calls do nothing, queries return
     * false, the remove methods return null and the length is 0.
     */
    class NullCachListener implements CachListener {

        public void registerSheetKey(Integer sheetKey) {
        }

        public void readFromFile() throws IOException, DocumentException {
        }

        public void addFormular(Formula formula) {
        }

        public List removeAllFormular() {
            return null;
        }

        public boolean needUpdate() {
            return false;
        }

        public boolean hasStoreCharts() {
            return false;
        }

        public boolean hasStoreImages() {
            return false;
        }

        public boolean hasStoreShapes() {
            return false;
        }

        public void addChart(ChartStore chart) {
        }

        public List removeAllChart() {
            return null;
        }

        public void addImage(ImageStore image) {
        }

        public List removeAllImage() {
            return null;
        }

        public void addShape(ShapeStore shape) {
        }

        public List removeAllShape() {
            return null;
        }

        public int getLength() {
            return 0;
        }
    }
}
