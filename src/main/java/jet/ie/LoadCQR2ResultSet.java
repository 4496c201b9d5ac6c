/*
 * Reads a cached query result back from disk into an in-memory buffer and returns it as a JDBC
 * ResultSet. loadCQR takes the first file name and opens its ".desc" companion. It reads the
 * column model and then the record count from that file. It opens one ".col<index>" file for each
 * long, LOB or array column. It then passes the data file, model, column files and count to an
 * NDbBuffer, which reads itself in, and wraps that buffer in a ResultSetAdapterDbBuffer.
 */
package jet.ie;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.connect.NDbBuffer;
import jet.dataengine.util.DSLog;
import jet.util.RAFile;

public class LoadCQR2ResultSet {
	public static final String BLOB_FILE_EXTENSION ="." + "col";
	public static final String DESCRIPTION_FILE_EXTENSION ="." + "desc";
	/**
	 * Passed to setBufferType on each adapter this class returns.
	 */
	private static final boolean Read = true;
    private final DSLog log = DSLog.getDSLog(this.getClass().getName());
    
	public LoadCQR2ResultSet() {
	}

	/**
	 * load cache file
	 */
    public ResultSet loadCQR(String []cachedfilename) throws IOException
    {
        log.debug("load cqr");

        ResultSetAdapterDbBuffer rs_Buffer = null;
        ArrayList staticColList =null;
        DbBuffer dbBuffer = null;
        staticColList =new ArrayList();
		// Only the first name is used and any others are ignored; an empty array gives null
		// instead of a result set.
		if (cachedfilename.length >0 ) {

			String dataFileName = cachedfilename[0];
			
			RAFile descFile = new RAFile(dataFileName + DESCRIPTION_FILE_EXTENSION, "r");
            log.debug("data file:"+dataFileName);
			File datafile = new File(dataFileName);
			log.debug("desc file:" +  dataFileName + DESCRIPTION_FILE_EXTENSION);
            
			// the description file starts with the record model
			DbRecordModel rm = readModel(descFile);
			// load size
			int recordCount = descFile.readInt();

			// long, LOB and array columns are stored in separate files, accessed through RAFile objects.
			Hashtable openfilePros = openBlobFiles(dataFileName, rm);

			dbBuffer = createBuffer(datafile, rm, openfilePros, recordCount);
			rs_Buffer = new ResultSetAdapterDbBuffer(dbBuffer, staticColList);
            rs_Buffer.setBufferType(Read);
            log.debug("load cqr over");
            descFile.close();
            return rs_Buffer;
		}
		
		return null;
    }	
    /**
     * The column count comes first; zero columns returns a null model. For each column the stream
     * holds a name, four ints, a flag int and an encoding name, in exactly that order.
     */
    private DbRecordModel readModel(DataInput in) throws IOException {
        int colNumber = in.readInt();
        DbColDesc[] colDesc = null;
        DbRecordModel rm = null;
        if(colNumber!=0){
        	colDesc = new DbColDesc[colNumber];
        	for(int i = 0; i < colDesc.length; i++){
        		// Java evaluates arguments left to right, so the UTF string and the four ints are
        		// consumed from the stream in the order the constructor lists them.
        		colDesc[i] = new DbColDesc(in.readUTF(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
                colDesc[i].setFlag(in.readInt());
                colDesc[i].setEncodingName(in.readUTF());
        	}
            
        	rm = new DbRecordModel(colDesc, (Groupable) null);
        }
        return rm;
    }
    
    /**
     * Maps each long, LOB or array column descriptor to an open RAFile named after its column
     * index. For example, column 3 of "data.cache" uses "data.cache.col3". On an IOException the
     * error is logged and the map is returned with only the files opened before the failure.
     */
    private Hashtable openBlobFiles(String dataFileName, DbRecordModel rm)
    {
    	Hashtable columnPros = new Hashtable();
        
        RAFile columnFile = null;
        
        try
        {
            DbColDesc[] colDesc = rm.getColDescs();
        	
            for(int i = 0; i < colDesc.length; i++)
            {
                if(colDesc[i].getSqlType() == Types.LONGVARCHAR
                   || colDesc[i].getSqlType() == Types.LONGVARBINARY
                   || colDesc[i].getSqlType() == Types.CLOB
                   || colDesc[i].getSqlType() == Types.BLOB 
                   || colDesc[i].isArray())
                {
                    String columnFileName = dataFileName +  BLOB_FILE_EXTENSION + i;
                    columnFile = new RAFile(columnFileName, "r");
                    columnPros.put(colDesc[i], columnFile);
                    log.debug(" Col Name: " + colDesc[i].getColName() + " Col Idx: " + i + " File Name: " + columnFileName + " File Length: " + columnFile.length());
                }
            }
        }
        catch(IOException e)
        {
        	String excp = e.getMessage();
            log.debug("CAT_CQR_EXCP_3" + ".occur error:" + (excp == null ? "" : excp));

        }
        
        return columnPros;
    }
    
    /**
     * NDbBuffer receives the open column files by descriptor, and Read() loads the records before
     * the buffer is returned.
     */
    private DbBuffer createBuffer(File dataFile, DbRecordModel rm, Hashtable columnFiles, int recordCount)
    throws IOException
    {
    	//load to memory
        NDbBuffer newBuffer = new NDbBuffer(rm, dataFile, columnFiles, recordCount);
        newBuffer.Read();
        
        return newBuffer;
    }

}
