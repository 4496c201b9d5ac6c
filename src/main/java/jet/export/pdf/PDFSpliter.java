package jet.export.pdf;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.bean.PDFParameter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;

/**
 * split pdf file
 * 
 */
public class PDFSpliter {

    /**
     * PDF parameter
     */
    PDFParameter _parameter;

    /**
     * Page numbers are 1-based, as in PdfReader.
     */
    private static final int FIRST_PAGE = 1;

    /**
     * max file size
     */
    private long maxFileSize;

    /**
     * max pages of one file
     */
    private int maxPagesPerFile;

    /**
     * average pages per max file size
     */
    private int pagesPerSplit;

    /**
     * source file name
     */
    private String sourceFile;

    /**
     * store split file name
     */
    private List backwardPages;

    /**
     * pdf importer
     */
    private PDFImporter importer;

    /**
     * pdf file total pages
     */
    private int totalPages;

    private static final int INVALID_PAGE = -1;

    /**
     * temp file suffix when bactrack
     */
    private static final String TEMP_SUFFIX = ".temp";

    /**
     * export auxiliary information
     */
    private ExportAuxInfo auxInfo;

    /**
     * temp file for back track
     */
    private String tempFile;

    /**
     * constructor
     * 
     * @param backwardPages
     *            split files lists
     * @param parameter
     *            PDF parameter
     * @param auxInfo
     *            export auxiliary information
     */
    public PDFSpliter( List backwardPages, PDFParameter parameter, ExportAuxInfo auxInfo ) {
        _parameter = parameter;
        // This list is shared with the caller: entry 0 must be the source file name, and after a
        // successful split that entry is replaced by the part names.
        this.backwardPages = backwardPages;
        this.auxInfo = auxInfo;
    }

    /**
     * init spliter
     * calculate average pages and get first file
     */
    void init() throws ExpException {
        // The importer and the limits are only set up for a non-empty source file; a missing file
        // or a directory counts as size 0.
        importer = null;
        sourceFile = (String)backwardPages.get( 0 ); // original pdf file.
        long fileSize = getFileSize( sourceFile ); // get original pdf file size
        if( fileSize > 0 ) {
            // The size is multiplied by 1000, so 300 gives 300000; -1 gives 0.
            maxFileSize = getMaxPDFSize( _parameter.getMaxSizeOfOneFile() ); // get maximum size
            maxPagesPerFile = _parameter.getMaxPageOfOneFile();
            importer = new PDFImporter( _parameter, auxInfo );
            importer.openSourcePDFFile( sourceFile );
            totalPages = importer.getTotalPagesNumberOfSourcePDF();
            calculateAveragePagesOfSplitSize( fileSize );
        }
    }

    /**
     * calculate split page average
     * 
     * @param sourceFileSize
     */
    void calculateAveragePagesOfSplitSize( long sourceFileSize ) {
        // Example: 2000000 bytes over 40 pages gives 50000 per page, and a limit of 300000 gives 6
        // pages per split. The result is raised to at least 1.
        long avePageSize = sourceFileSize / totalPages;
        pagesPerSplit = (int)(maxFileSize / avePageSize);
        if( pagesPerSplit == 0 )
            pagesPerSplit = 1;
    }

    /**
     * split pdf file
     * 
     * @return is splitted
     */
    protected boolean splitBySize() throws ExpException {
        // An estimated range is imported first, then shrunk or grown one page at a time and
        // reimported until the part fits maxFileSize.
        init();

        boolean res = false;

        long splitFileSize;
        int startPage = FIRST_PAGE, endPage, count = 0;
        String splitFileName;
        List splitFiles = new ArrayList();
        while( true ) {
            ++count;

            endPage = estimateEndPageNumber( startPage );

            splitFileName = getSplitFileName( count );

            // A file left over under the same name is deleted before the part is written.
            deleteFile( splitFileName, auxInfo );
            importer.importPDFFile( splitFileName, startPage, endPage );

            splitFileSize = getFileSize( splitFileName );

            // file size exceed max size
            if( splitFileSize > maxFileSize ) {
                // This may shrink the part to one page that still exceeds the limit; that part is
                // kept as it is.
                endPage = backwardPages( splitFileName, startPage, endPage );
            } else if( splitFileSize < maxFileSize ) {
                endPage = forwardPages( splitFileName, startPage, endPage );
            }

            // Only reaching the last page counts as success. The last part is added here because
            // the loop exits before the add at the bottom.
            if( endPage == totalPages ) {
                splitFiles.add( splitFileName );
                res = true;
                break;
            } else if( endPage == INVALID_PAGE ) {
                break;
            }
            startPage = endPage + 1;
            splitFiles.add( splitFileName );
        }

        importer.closeSourcePDFFile();
        // Parts are renamed and the source is deleted only on success; otherwise the parts keep
        // the names from getSplitFileName.
        if( res ) {

            // rename
            renameFiles( backwardPages, splitFiles, auxInfo );
            // remove original file
            deleteFile( sourceFile, auxInfo );
            splitFiles = null;
        }
        return res;
    }

    /**
     * split pdf file by page
     * 
     * @return is splitted
     */
    protected boolean splitByPage() throws ExpException {
        init();

        boolean res = false;

        String splitFileName;
        int startPage = FIRST_PAGE, endPage = FIRST_PAGE - 1, count = 0;
        List splitFiles = new ArrayList();
        while( true ) {
            ++count;

            // Each part has a fixed number of pages: with 10 per file and 25 pages, the ranges are
            // 1-10, 11-20 and 21-25.
            endPage = endPage + maxPagesPerFile;
            if( endPage > totalPages ) {
                endPage = totalPages;
            }
            splitFileName = getSplitFileName( count );

            deleteFile( splitFileName, auxInfo );
            importer.importPDFFile( splitFileName, startPage, endPage );

            if( endPage >= totalPages ) {
                splitFiles.add( splitFileName );
                res = true;
                break;
            } else if( endPage == INVALID_PAGE ) {
                break;
            }
            startPage = endPage + 1;
            splitFiles.add( splitFileName );
        }

        importer.closeSourcePDFFile();
        if( res ) {

            // rename
            renameFiles( backwardPages, splitFiles, auxInfo );
            // remove original file
            deleteFile( sourceFile, auxInfo );
            splitFiles = null;
        }
        return res;
    }

    static int getMaxPDFSize( int size ) {
        int maxSize = 0;
        if( size != -1 ) {
            // For example, 200 gives 200000.
            maxSize = size * 1000;
        }
        return maxSize;
    }

    /**
     * backward pages from end page toward start page until the file fits max size
     */
    int backwardPages( String splitFileName, int startPage, int endPage ) throws ExpException {
        long size = 0;
        // One page is dropped per round and the range is reimported. The loop stops at the first
        // fit, or when only startPage is left even if that page does not fit.
        while( startPage != endPage ) {
            --endPage;
            deleteFile( splitFileName, auxInfo );
            importer.importPDFFile( splitFileName, startPage, endPage );
            size = getFileSize( splitFileName );
            if( size <= maxFileSize ) {
                break;
            }
        }
        return endPage;
    }

    /**
     * forward pages from endPage to totalPages
     */
    int forwardPages( String splitFileName, int startPage, int endPage ) throws ExpException {
        long size = 0;
        while( endPage != totalPages ) {
            // importPDFFile writes over the same name, so the current fitting part is kept under
            // the temp name until the larger range is known to fit.
            backupFile( splitFileName );
            // if startPage equals endPage, the split file only contains one page
            if( startPage == endPage ) {
                restoreFile( splitFileName );
                break;
            }
            ++endPage;
            importer.importPDFFile( splitFileName, startPage, endPage );
            size = getFileSize( splitFileName );
            // When the larger range overshoots, the previous fitting file is restored and the end
            // page steps back to match it.
            if( size > maxFileSize ) {
                restoreFile( splitFileName );
                --endPage;
                break;
            }
        }
        // This deletes the backup left by the last successful growth; after restoreFile, tempFile
        // is null and nothing is deleted.
        cleanBackupFile();
        return endPage;
    }

    /**
     * estimate end page number
     * 
     * @param startPage
     *            start page number
     * @return end page number
     */
    int estimateEndPageNumber( int startPage ) {
        // The guess spans pagesPerSplit + 1 pages: start 1 with 6 per split gives pages 1-7,
        // capped at totalPages.
        int endPage = startPage + pagesPerSplit;
        if( endPage > totalPages ) {
            endPage = totalPages;
        }
        return endPage;
    }

    /**
     * backup file
     * 
     * @param file
     *            the file that will backup
     */
    void backupFile( String file ) throws ExpException {
        // Only one backup exists at a time, so the previous one is deleted first.
        if( tempFile != null ) {
            deleteFile( tempFile, auxInfo );
        }
        tempFile = file + TEMP_SUFFIX;
        renameFile( file, tempFile, auxInfo );
    }

    /**
     * clean backup file
     */
    void cleanBackupFile() {
        if( tempFile != null ) {
            deleteFile( tempFile, auxInfo );
        }
    }

    /**
     * restore file
     */
    void restoreFile( String file ) throws ExpException {
        // Without a backup this does nothing; otherwise the file is replaced by the backup and the
        // backup is forgotten.
        if( tempFile != null ) {
            deleteFile( file, auxInfo );
            renameFile( tempFile, file, auxInfo );
            tempFile = null;
        }
    }

    /**
     * get split file's name
     * 
     * @param count
     *            split file index
     * @return split file name
     */
    String getSplitFileName( int count ) {
        return ExportToPDF.addSuffix( sourceFile, "_" + count );
    }

    /**
     * rename files
     * 
     * @param allFiles
     * @param splitFiles
     * @throws ExpException
     */
    static void renameFiles( List allFiles, List splitFiles, ExportAuxInfo auxInfo ) throws ExpException {
        // With 3 parts, each name gets "of3" through addSuffix. The source entry is removed and
        // the new names are appended after any other entries, in split order.
        int size = splitFiles.size();
        // remove source file name
        allFiles.remove( 0 );
        for( int i = 0; i < size; ++i ) {
            String oldName = (String)splitFiles.get( i );
            String newName = ExportToPDF.addSuffix( oldName, "of" + String.valueOf( size ) );
            renameFile( oldName, newName, auxInfo );
            allFiles.add( newName );
        }
        splitFiles.clear();
    }

    /**
     * get file size
     * 
     * @param f
     * @return file size
     */
    static long getFileSize( String f ) {
        File file = new File( f );
        long size = 0;
        if( file.isFile() ) {
            size = file.length();
        }
        file = null;
        return size;
    }

    /**
     * delete file
     * 
     * @param f
     */
    static boolean deleteFile( String f, ExportAuxInfo auxInfo ) {
        boolean deleted = false;
        File file = new File( f );
        if( file.isFile() ) {
            deleted = file.delete();
            // The disk store is told about the delete even when File.delete returned false.
            auxInfo.getDiskStore().delete( file );
        }
        file = null;
        return deleted;
    }

    /**
     * rename file
     * 
     * @param oldName
     * @param newName
     * @throws ExpException
     */
    static boolean renameFile( String oldName, String newName, ExportAuxInfo auxInfo ) throws ExpException {
        boolean renamed = false;
        File source = new File( oldName );
        File dest = new File( newName );
        if( source != null && dest != null && source.isFile() ) {
            renamed = source.renameTo( dest );
            try {
                // Both paths are reported to the disk store, even when renameTo failed.
                auxInfo.getDiskStore().fileUpdated( new File( oldName ) );
                auxInfo.getDiskStore().fileUpdated( dest );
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
        source = null;
        dest = null;
        return renamed;
    }

}
