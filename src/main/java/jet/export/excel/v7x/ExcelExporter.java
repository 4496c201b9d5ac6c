/*
 * Declares an exporter configured through setters with an Excel factory, a workbook and a column
 * format cache, whose publish may fail with export, document, engine-stop, I/O or out-of-space
 * exceptions.
 */
package jet.export.excel.v7x;

import com.mirevo.resstore.OutOfSpaceException;

import java.io.IOException;

import jet.JRStopEngineException;
import jet.export.ExpException;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelWorkBook;

interface ExcelExporter {

    public abstract void publish() throws ExpException, DocumentException, JRStopEngineException, IOException,
    OutOfSpaceException;
    
    public abstract void setFactory(ExcelFactory fa);

    public abstract void setWorkBook(ExcelWorkBook workBook);

    public abstract void setExcelCache(ColumnFormatCache cache);
}
