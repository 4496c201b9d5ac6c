/*
 * Copies a chosen range of pages from one source PDF into a new PDF file. openSourcePDFFile must
 * run first: it opens the reader (with a password when encryption is configured) and caches the
 * page count. importPDFFile depends on that reader; it checks the range, builds a fresh
 * destination document and writer through createPDFFile, and copies pages one by one. The
 * destination document and writer are released after every import, so each call writes one
 * independent file.
 */
package jet.export.pdf;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jet.bean.PDFParameter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;

public class PDFImporter {

    /**
     * Set by openSourcePDFFile and dropped by closeSourcePDFFile; createPDFFile and importPDFFile
     * need it non-null.
     */
    private PdfReader reader;
    
    /**
     * Kept after closeSourcePDFFile, so the total stays readable once the reader is dropped.
     */
    private int pageCount;
    
    private PDFParameter parameter;
    
    private ExportAuxInfo auxInfo;

    /**
     * Both destination fields live only for one importPDFFile call and are nulled in its finally
     * block.
     */
    PdfCopy _destWriter;

    Document _destDocument;
    
    /**
     * Constructor
     * 
     * @param parameter
     * @param auxInfo
     */
    public PDFImporter( PDFParameter parameter, ExportAuxInfo auxInfo ) {
        this.parameter = parameter;
        this.auxInfo = auxInfo;
    }

    /**
     * open source pdf file
     * 
     * @param sourcePDFFileName
     * @return true when the file is opened
     * @throws ExpException
     */
    public boolean openSourcePDFFile( String sourcePDFFileName ) throws ExpException {
        try {
            if( parameter.hasEncryption() ) {
                String ownerPwd = parameter.getOwnerPassword();
                // A null or empty owner password falls back to the user password.
                if( ownerPwd == null || ownerPwd.length() == 0 ) {
                    ownerPwd = parameter.getUserPassword();
                }
                reader = new PdfReader( sourcePDFFileName, ownerPwd.getBytes() );
            } else {
                reader = new PdfReader( sourcePDFFileName );
            }
            pageCount = reader.getNumberOfPages();
            return true;
        } catch( FileNotFoundException e ) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2401013, e);
            }
            // Both open failures log distinct codes but surface as the same 401021 export error.
            throw new ExpException( 401021, e );
        } catch( IOException e ) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2401014, e);
            }
            throw new ExpException( 401021, e );
        }
    }

    /**
     * close source pdf file
     */
    public void closeSourcePDFFile() {
        // Only clears the reference; pageCount is left untouched.
        reader = null;
    }

    /**
     * get page totals number of source pdf file
     * 
     * @return total pages
     */
    public int getTotalPagesNumberOfSourcePDF() {
        return pageCount;
    }

    /**
     * create pdf file
     * 
     * @param destPDFFileName
     * @throws ExpException
     */
    void createPDFFile( String destPDFFileName ) throws ExpException {
        // The new document's initial page size comes from page 1 of the source, including its
        // rotation.
        _destDocument = new Document( reader.getPageSizeWithRotation( 1 ) );
        try {
            // The file is created through the export disk store, so the store knows about it from
            // the start.
            File resFile = auxInfo.getDiskStore().createFile( destPDFFileName );
            _destWriter = new PdfCopy( _destDocument, new FileOutputStream( resFile ) );
            // Encryption is applied here, before importPDFFile opens the document.
            PDFWriter.encrypt( _destWriter, parameter );
        } catch( FileNotFoundException e ) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2401015, e);
            }
            throw new ExpException( 401021, e );
        } catch( DocumentException e1 ) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2401016, e1);
            }
            throw new ExpException( 401021, e1 );
        } catch( OutOfSpaceException e ) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
            throw new ExpException( e );
        } catch( IOException e ) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
            throw new ExpException( e );
        }
    }

    /**
     * import pdf file
     * 
     * @param destPDFFileName
     * @throws ExpException
     */
    public void importPDFFile( String destPDFFileName, int startPage, int endPage ) throws ExpException {
        // An end page past the source length returns silently with no file, e.g. pageCount 10 and
        // endPage 12; startPage is not checked.
        if( pageCount < endPage )
            return;
        createPDFFile( destPDFFileName );
        _destDocument.open();
        try {
            PdfImportedPage page;
            // The range is inclusive and 1-based, so startPage 3 and endPage 5 copy three pages.
            for( int i = startPage; i <= endPage; ++i ) {
                page = _destWriter.getImportedPage( reader, i );
                _destWriter.addPage( page );
            }
            // Tells the disk store the finished file has changed.
            auxInfo.getDiskStore().fileUpdated( new File( destPDFFileName ) );
        } catch( Exception e ) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2401017, e);
            }
            throw new ExpException( 401001, e );
        } finally {
            FileOutputStream fos = null;
            // Closing finishes the PDF output even after a failure, and nulling the fields makes
            // the next call start fresh.
            _destDocument.close();
            _destDocument = null;
            _destWriter = null;
        }
    }
}
