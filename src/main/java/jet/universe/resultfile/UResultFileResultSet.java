/*
 * Reads back a result file written by UResultFile. It loads the column layout and record count
 * from the description file and reopens the large-column side files read-only under the same
 * names. It then wraps them, with the main file, in a UDbBuffer that the XResultFileResultSet
 * superclass reads records from. The file-taking constructor or initialize must run before use,
 * since the no-arg constructor loads nothing.
 */
package jet.universe.resultfile;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.datasource.JRColDesc;
import jet.datasource.JRResultSetException;
import jet.log.JRLogger;
import jet.util.RAFile;

/**
 * This class uses to read a result file of universe query.
 * 
 * @see URecordModel
 * @see UDbBuffer
 */
public class UResultFileResultSet extends XResultFileResultSet{

	private static JRLogger logger = JRLogger.getLogger(UResultFileResultSet.class.getName());
	
	public UResultFileResultSet() {
	}
	
	public UResultFileResultSet(File flResultFile, Vector colsMap) throws JRResultSetException {
		DbBuffer buffer = initDataBuffer(flResultFile);
		init(buffer, colsMap);
	}
	

	/**
	 * args[0] is the result file path; colDescs element 0 is skipped, so the column map holds
	 * colDescs[1] onward, and four descriptors yield three map entries.
	 */
	public void initialize(JRColDesc[] colDescs, String[] args) throws JRResultSetException {
		if(args.length < 1 || args[0] == null){
			throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_7", this.getClass().getName()));
		}
		
		File flResultFile = new File(args[0]);
		DbBuffer buffer = initDataBuffer(flResultFile);
		
		Vector colsMap = new Vector();
		int iColsCount = colDescs.length;
		for(int i = 1; i < iColsCount; i ++){
			DbColDesc colDesc = new DbColDesc(colDescs[i].colName, colDescs[i].sqlType, colDescs[i].precision, colDescs[i].scale, colDescs[i].nullable);
			colsMap.addElement(colDesc);
		}
		
		init(buffer, colsMap);
		
	}
	
	/**
	 * Each I/O failure maps to a resource message key for its stage (description, side files,
	 * buffer read), with a null message replaced by an empty string.
	 */
	protected DbBuffer initDataBuffer(File flResultFile) throws JRResultSetException{
		RAFile raFile = null;
		URecordModel recordModel = null;
		
		try{
			raFile = new RAFile(flResultFile.getPath() + ".desc", "r");
			recordModel = URecordModel.read(raFile);
			raFile.close();
		}catch(IOException e){
			String strErr = e.getMessage();
			throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_2", (strErr != null) ? strErr : ""));
		}
		
		// open blob files
		Hashtable blobs = new Hashtable();
		try {
			DbColDesc[] coldescs = recordModel.getColDescs();
			int size = coldescs.length;
			for (int i = 0; i < size; i++) {
				if (coldescs[i].getSqlType() == java.sql.Types.BLOB ||
					coldescs[i].getSqlType() == java.sql.Types.LONGVARBINARY || 
					coldescs[i].getSqlType() == java.sql.Types.CLOB || 
					coldescs[i].getSqlType() == java.sql.Types.LONGVARCHAR|| 
					coldescs[i].isArray())
				{
					// Matches the naming in UResultFile.createBlobFiles, so i must follow the same
					// column order as written in the description file.
					String strBlobFileName = flResultFile.getPath() + UResultFile.BLOB_FILE_EXTENSION + i;
					raFile = new RAFile(strBlobFileName, "r");
					blobs.put(coldescs[i], raFile);
				}
			}
		} catch (IOException e) {
			String strErr = e.getMessage();
			throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_3", (strErr != null) ? strErr : ""));
		}
		
		// create buffer
		UDbBuffer dbBuffer;
		try {
			dbBuffer = new UDbBuffer(recordModel, flResultFile, blobs);
			dbBuffer.Read();
		} catch (IOException e) {
			String strErr = e.getMessage();
			throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_1", (strErr != null) ? strErr : ""));
		}
		return dbBuffer;
	}
	
	/**
	 * Replaces iRcdCount with the count stored in the description file, after the superclass setup
	 * has run.
	 */
	protected void initResultSet()
  {
    super.initResultSet();
    iRcdCount=((URecordModel)recordModel).getRecordCount();
  }

	/**
	 * Close the indicated result set.
	 * @exception JRResultSetException Thrown on error 
	 */
	public void close() throws JRResultSetException {
		// Only a fixed resource message is thrown; the SQL error text is not carried over.
		try {
			((UDbBuffer)dbBuffer).close();
		} catch (SQLException e) {
			throw new JRResultSetException(JResource.getMessage("CAT_CQR_TITLE_2"));
		}
	}



	
}
