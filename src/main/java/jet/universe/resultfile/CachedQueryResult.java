package jet.universe.resultfile;

import com.mirevo.dataservice.relational.ResultSetMetaDataAdapterRelationMetaData;
import com.mirevo.resstore.DiskStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.datasource.JRColDesc;
import jet.datasource.JRResultSetException;
import jet.util.RAFile;

/**
 * This class reads and writes the query result, including result data and result meta data,
 * to a file. Older cache files are read using the URecordModel class for the result meta data.
 *
 */
public final class CachedQueryResult {
    
    /*!
    file format:
    1) string(characteristicString)
    2) int(version)
    3) int(subVersion)
    4) ResultSet(including meta data and result data)
    */

    // implementation note:
    // if the header matches the current version, the result set is read directly
    // from the file; otherwise the URecordModel is read from the ".desc" file and
    // a UResultFileResultSet is created based on it and the cache file.

    private final static String CACHED_QUERY_RESULT_VERSION = "Cached Query Result File,Version:";
    /**
     * Changing these values, or the layout written by saveResult, sends every existing file down
     * the v7 path in loadResult.
     */
    private final static int VERSION = 8;
    private final static int SUB_VERSION = 0;

    private CachedQueryResult() { }

    /**
     * Writes the result set to a file.
     * @param resultSet Result set for the cache.
     * @param cachedFileName	the cache file name
     */
    public static final void saveResult( ResultSet resultSet,
                                         String cachedFileName ) throws DSException
    {
        // The header fields must be written in the order loadResult reads them. writeChars stores
        // two bytes per character and no length, so the reader depends on the constant's length
        // staying the same.
        try {
            // save the result to cache file
            DataOutputStream out = new DataOutputStream( new BufferedOutputStream(
                    new FileOutputStream( cachedFileName ) ) );

            // write characteristic String's chars
            out.writeChars( CachedQueryResult.CACHED_QUERY_RESULT_VERSION );
            // write version
            out.writeInt( CachedQueryResult.VERSION );
            // write sub version
            out.writeInt( CachedQueryResult.SUB_VERSION );
            // The result data follows the header directly. loadResult expects the stream to be
            // positioned right after the header.
            ResultSetTool.writeResultSet( out, resultSet );
            out.close();
        } catch ( FileNotFoundException e ) {
            throw new DSException( 6901,
                    new Object[]{e.getMessage()}, e );
        } catch ( IOException e ) {
            throw new DSException( 6902,
                    new Object[]{e.getMessage()}, e );
        } catch ( SQLException e ) {
            throw new DSException( 6903,
                    new Object[]{e.getMessage()}, e );
        }
    }

    public static final ResultSet loadResult( String cachedFileName,
                                              DiskStore diskStore ) throws DSException
    {
        // a file with the current header is read directly; any other file
        // is read as a v7 cache file
        DataInputStream in = null;
        // -1 marks a header value that has not been read yet.
        int VERSIONInFile = -1;  // the version of the cachedFileName
        int subVersionInFile = -1;  // the sub version of the cachedFileName
        // Set only when the characteristic string, the version and the sub version all match the
        // constants.
        boolean resultVersion8 = false;  // if this result file has the current version
        try {
            in = new DataInputStream(
                    new BufferedInputStream( new FileInputStream( cachedFileName ) ) );

            // begin to read the characteristic string
            int size = CachedQueryResult.CACHED_QUERY_RESULT_VERSION.length();
            // One readChar per character of the constant mirrors writeChars in saveResult.
            char[] characteristicString = new char[size];
            for ( int i = 0; i < size; i++ ) {
                characteristicString[i] = in.readChar();
            }

            // read version number
            VERSIONInFile = in.readInt();
            // read sub version number
            subVersionInFile = in.readInt();

            // result after version 8
            resultVersion8 =
                    new String( characteristicString ).equals(
                            CachedQueryResult.CACHED_QUERY_RESULT_VERSION ) &&
                    VERSIONInFile == CachedQueryResult.VERSION &&
                    subVersionInFile == CachedQueryResult.SUB_VERSION;
        } catch ( FileNotFoundException e ) {
            throw new DSException( 6904,
                    new Object[]{e.getMessage()}, e );
        } catch ( IOException e ) {
            // A file that is too short for the header, or cannot be read, is not an error here. It
            // is handled as a v7 cache file.
            resultVersion8 = false;
        }

        ResultSet ret = null;
        if ( resultVersion8 == true ) {
            try {
                // actually read the data
                try {
                    ret = ResultSetTool.loadResultSet( in, diskStore );
                } catch ( ArrayIndexOutOfBoundsException e ) {
                    // The file is reopened and the header read again only to place the stream
                    // after it. The data is then read with loadResultSet4bug112293 instead.
                    in.close();
                    in = new DataInputStream( new BufferedInputStream( new FileInputStream( cachedFileName ) ) );

                    // begin to read the characteristic string
                    int size = CachedQueryResult.CACHED_QUERY_RESULT_VERSION.length();
                    char[] characteristicString = new char[size];
                    for ( int i = 0; i < size; i++ ) {
                        characteristicString[i] = in.readChar();
                    }

                    // read version number
                    VERSIONInFile = in.readInt();
                    // read sub version number
                    subVersionInFile = in.readInt();

                    // try to load by old way.
                    ret = ResultSetTool.loadResultSet4bug112293( in, diskStore );
                }
            } catch ( IOException e ) {
                throw new DSException( 6906,
                        new Object[]{e.getMessage()}, e );
            }
            try {
                in.close();
            } catch ( IOException ignored ) {
            }

        } else {
            try {
                // This stream is closed before the v7 path, which opens its own files.
                in.close();
            } catch ( IOException ignored ) {
            }
            ret = CachedQueryResult.getResultSetFromV7( cachedFileName );
        }

        return ret;
    }

    private static ResultSet getResultSetFromV7( String cachedFileName ) throws DSException {
        // get the URecordModel instance
        URecordModel recordModel = null;
        try {
            // read result meta data from file
            RAFile raFile = new RAFile( cachedFileName + ".desc", "r" );
            recordModel = URecordModel.read( raFile );
            raFile.close();
        } catch ( IOException e ) {
            throw new DSException( 6908,
                    new Object[]{e.getMessage()}, e );
        }

        ResultSetMetaData rsMetaData = new ResultSetMetaDataAdapterRelationMetaData( MetaDataTool.
                ColDesc2RelationMetaData( recordModel.getColDescs() ) );

        // The result set's metadata comes from the .desc record model, not from the data file.
        UResultFileResultSet ret = new UResultFileResultSetWithMetaData( rsMetaData );

        // a single cache file
        String args[] = new String[1];
        // The result set reads from this single cache file.
        args[0] = cachedFileName;

        // initialize the JRColDesc for creating the JRResultSet object
        DbColDesc colDescs[] = recordModel.getColDescs();
        // JRColDesc slots are 1-based. Slot 0 stays null and column i goes in slot i, so three
        // columns need an array of four.
        JRColDesc[] jrColDescs = new JRColDesc[colDescs.length + 1];
        for ( int i = 1; i < jrColDescs.length; i++ ) {
            jrColDescs[i] = new JRColDesc( colDescs[i - 1].colName,
                    colDescs[i - 1].getSqlType(),
                    colDescs[i - 1].getPrecision(),
                    colDescs[i - 1].getScale(),
                    colDescs[i - 1].getNullable() );
        }

        // create result set object by the URecordModel object and 
        // the cache file name
        try {
            ret.initialize( jrColDescs, args );
        } catch ( JRResultSetException e ) {
            throw new DSException( 6909,
                    new Object[]{e.getMessage()}, e );
        }

        return ret;
    }

}
