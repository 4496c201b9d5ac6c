/*
 * Turns a universe query into a result file on disk. It builds a query engine for the queriable's
 * fields, runs it, and maps the returned columns into a record model. It then streams every
 * fetched record into a buffer backed by the result file, plus one side file per large column.
 * Finally it writes a description file that holds the column layout and record count.
 * generateQueryResultFile fixes the call order, since each step reads a field the previous one
 * stored (engine, then rs, then coldescs and recordModel, then blobs, then dbBuffer), and each
 * failure becomes a UResultFileException whose type code names the stage.
 */
package jet.universe.resultfile;

import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbBufSQLException;
import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.EndOfRecordsException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.NoRecordsFoundException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.DataCollection;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.RAFile;

import toolkit.db.ParameterFormatInvalid;

public class UResultFile{
	
	/**
	 * Suffix for large-column side files; the column index is appended after it, and
	 * UResultFileResultSet rebuilds the same names to reopen them.
	 */
	public static final String		BLOB_FILE_EXTENSION = ".col";
	/**
	 * UResultFileResultSet opens the literal path + ".desc", so this value and that string must
	 * stay equal.
	 */
	public static final String		DESCRIPTION_FILE_EXTENSION = ".desc";

	Frame							frame = null;
	Container						parentDialog = null;
	JetUUniverse					unvs = null;
	JetUQueriable					uQueriable = null;
	
	File							flResultFile = null;
	
	UQueryEngine					engine = null;
	ResultSet  						rs = null;
	
	DbColDesc[]						coldescs = null;
	URecordModel							recordModel = null;
	/**
	 * Maps each large column's DbColDesc to its open RAFile; filled by createBlobFiles and handed
	 * to UDbBuffer.
	 */
	Hashtable						blobs = new Hashtable();
	UDbBuffer 							dbBuffer;
	/**
	 * Created on first use by getShowValue and reused for every later column-list parameter.
	 */
	DataCollection collection;
	
	private static JRLogger logger = JRLogger.getLogger(UResultFile.class.getName());
	
	public UResultFile(JetUUniverse unvs, JetUQueriable uQueriable, File flResultFile){
		this.unvs = unvs;
		this.uQueriable = uQueriable;
		this.flResultFile = flResultFile;
		
	}
	
	public void setContainerDialog(Container dialog){
		parentDialog = dialog;
	}
	
	/**
	 * Returns false and writes nothing when the engine reports any parameter; returns true only
	 * after the result, side and description files have been written and the engine ended.
	 */
	public boolean generateQueryResultFile() throws UResultFileException{
		boolean bSuc = createQueryEngine();
		
		if(!bSuc){
			return bSuc;
		}
		
		getResultSet();
		createRecordModel();
		createBlobFiles();
		generateResultFile();
		
		return true;
	}
	
	/**
	 * create a UQueryEngine and run initialize(), initParameters()
	 * and start()
	 * 
	 * @return true if query engine execute start() successfully, false if query
	 * engine have any parameter need user input.
	 * @throws UResultFileException
	 */
	protected boolean createQueryEngine() throws UResultFileException{
		// Only the resource names of the queriable's fields go to the engine, in the order
		// getFields returns them.
		Vector qryFields = uQueriable.getFields();
		int iSize = qryFields.size();
		Vector vecQryFldNames = new Vector(iSize);
		for(int i = 0; i < iSize; i ++){
			JetUResourceEntity entity = (JetUResourceEntity)qryFields.elementAt(i);
			vecQryFldNames.addElement(entity.getResourceName());
		}
		
		boolean bInit;
		try {
			engine = UQueryEngine.createEngine(unvs, uQueriable.getDatabase().getResourceName(), uQueriable.getResourceName(), vecQryFldNames, null, null, false);
			engine.initialize();
			
			// Column-list parameters get their value lists before initParameters checks the
			// buffer, so the ParamDesc objects carry those lists even when generation stops.
			Hashtable paramsBuff = engine.getParamsBuff();
			getShowValue(paramsBuff);
			bInit = initParameters(parentDialog, paramsBuff);
			if (!bInit) return false;	// some parameter can not resolve
			
			// Reached only with an empty parameter buffer, so the engine's own parameter setup and
			// start run only then, and getResultSet later sees a started engine.
			engine.initParameters();
			engine.start();
		} catch (CannotFindQuery e) {
			// Every checked failure of engine creation, initialization or start is rewrapped with
			// CREATE_ENGINE_ERROR, keeping only the message text.
			throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR, e.getMessage());
		} catch (CannotFindEntity e) {
			throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR, e.getMessage());
		} catch (InvalidParameterException e) {
			throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR, e.getMessage());
		} catch (CannotFindFrmlRefFld e) {
			throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR, e.getMessage());
		} catch (ParameterNotResolved e) {
			throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR, e.getMessage());
		} catch (FormulaHasGrammarError e) {
			throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR, e.getMessage());
		} catch (FldNotFoundInQuery e) {
			throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR, e.getMessage());
		} catch (SubLinkError e) {
			throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR, e.getMessage());
		} catch (CannotUseGlobalVarInFrmlWhere e) {
			throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR, e.getMessage());
		} catch (ParseFormulaFailedException e) {
			throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR, e.getMessage());
		} catch (QueryWhereFormulaGrammarError e) {
			throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR, e.getMessage());
		} catch (FormulaRingException e) {
			throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR, e.getMessage());
		} catch (LoadUserDataSourceException e) {
			throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR, e.getMessage());
		} catch (JRUserDataSourceException e) {
			throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR, e.getMessage());
		} catch (JRResultSetException e) {
			throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR, e.getMessage());
		} catch (SQLException e) {
			throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR, e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR, e.getMessage());
		} catch (DSException e) {
			throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR, e.getMessage());
		}
		
		return true;
	}
	
	/**
	 * Returns true only when paramsBuff is empty; any entry makes it return false, which ends
	 * generateQueryResultFile with false.
	 */
	protected static boolean initParameters(Container parentDialog, Hashtable paramsBuff) throws InvalidParameterException
	{
		if(!paramsBuff.isEmpty()){
			Hashtable paramDescs = paramsBuff;

			return false;
		}	
		return true;
	}
	 /**
	  * For each ParamDesc whose getBeColumn() is 4, loads its choices from the database through
	  * DataCollection. values[0] become the values, and a second vector, if present, supplies the
	  * display text; otherwise the values themselves are shown. A non-empty list gets default
	  * index 0, and other parameters are left unchanged.
	  */
	 void getShowValue(Hashtable paramDescs) throws SQLException, ClassNotFoundException, InvalidParameterException  {
         
         Enumeration e=paramDescs.elements();
         while(e.hasMoreElements())
         {
        	 ParamDesc param = (ParamDesc) e.nextElement();
        	 // 4: parameter values come from a column value list
        	 if(param.getBeColumn() == 4 )
        	 {
                 if (collection==null)
                	 collection = new DataCollection();
                 Vector[] values = collection.getResultSet(unvs,uQueriable.getDatabase().getResourceName(),param.getColumn(),param.getColumns(),param.isDistinct(),param.getFormat());
                 param.setValues(values[0], Locale.getDefault());

                 param.setShowValues(values.length>1? values[1]:values[0]);
 				if (!values[0].isEmpty())
 					param.setDefaultIndex(0);
             }
         }
     }
	
	/**
	 * Each failure is wrapped as RUN_ENGINE_ERROR; the result set is kept in rs for
	 * createRecordModel.
	 */
	protected void getResultSet() throws UResultFileException{
		try {
			rs = engine.getResultSet();
		} catch (LoadUserDataSourceException e) {
			throw new UResultFileException(UResultFileException.RUN_ENGINE_ERROR, e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new UResultFileException(UResultFileException.RUN_ENGINE_ERROR, e.getMessage());
		} catch (SQLException e) {
			throw new UResultFileException(UResultFileException.RUN_ENGINE_ERROR, e.getMessage());
		} catch (ParameterFormatInvalid e) {
			throw new UResultFileException(UResultFileException.RUN_ENGINE_ERROR, e.getMessage());
		} catch (DSException e) {
			throw new UResultFileException(UResultFileException.RUN_ENGINE_ERROR, e.getMessage());
		}
	}
	
	/**
	 * Merges select and local-where database fields into one column list in position order and
	 * maps each 1-based position to its column index. For example, with sel back index [_,1,-1,2]
	 * and where back index [_,_,1,_], positions 1, 2 and 3 resolve to select field 1, where field
	 * 1 and select field 2, giving the map [0,0,1,2] (slot 0 unused).
	 */
	protected void createRecordModel() throws UResultFileException{
		Vector vecDbFieldsInSel = engine.getDbFlds();
		int[] aiDbFieldsInSelIdx = engine.getDbFldsBackIndex();
		Vector vecDbFieldsInWhere = null;
		int[] aiDbFieldsInWhereIdx = null;
		// The where vectors stay null without a local where, which the else-if below checks before
		// falling through to -1.
		if(engine.haveLocalWhere()){
			vecDbFieldsInWhere = engine.getDbFldsInLocalWhere();
			aiDbFieldsInWhereIdx = engine.getDbFldsInLocalWhereBackIndex();
		}
		
		int iDbFldsCount = vecDbFieldsInSel.size();
		if(engine.haveLocalWhere()){
			iDbFldsCount += vecDbFieldsInWhere.size();
		}
		
		// Sized count+1 because positions run from 1, leaving index 0 of the int array at its
		// default.
		Vector vecDbFields = new Vector(iDbFldsCount + 1);
		int[] aiDbFieldsIdx = new int[iDbFldsCount + 1];
		
		int iIndex = 0;
		for(int i = 1; i <= iDbFldsCount; i ++){
			if(aiDbFieldsInSelIdx[i] != -1){
				vecDbFields.addElement(vecDbFieldsInSel.elementAt(aiDbFieldsInSelIdx[i] - 1));
				aiDbFieldsIdx[i] = iIndex;
				iIndex ++;
			}
			else if(vecDbFieldsInWhere != null && aiDbFieldsInWhereIdx != null){
				vecDbFields.addElement(vecDbFieldsInWhere.elementAt(aiDbFieldsInWhereIdx[i] - 1));
				aiDbFieldsIdx[i] = iIndex;
				iIndex ++;
			}
			else{
				aiDbFieldsIdx[i] = -1;
			}
			
		}
		
		// Reads iDbFldsCount names, so every position must have resolved to a field above; SQL
		// types come from the universe by database, query and field name.
		coldescs = new DbColDesc[iDbFldsCount];
		for(int i = 0; i < iDbFldsCount; i ++){
			String strFieldName = (String)vecDbFields.elementAt(i);
			coldescs[i] = new DbColDesc(unvs.getSQLType(uQueriable.getDatabase().getResourceName(), uQueriable.getResourceName(), strFieldName));
			coldescs[i].setColName(strFieldName);
		}
		
		try{
			// The model receives the live result set and the position map built above; an
			// SQLException here becomes CREATE_RECORD_MODEL_ERROR.
			recordModel = new URecordModel(coldescs);
			recordModel.setResultSet(rs);
			recordModel.setColumnMap(aiDbFieldsIdx);
		}catch(SQLException e){
			throw new UResultFileException(UResultFileException.CREATE_RECORD_MODEL_ERROR, e.getMessage());
		}
	}
	
	/**
	 * Opens a read-write side file for each BLOB, LONGVARBINARY, CLOB, LONGVARCHAR or array
	 * column; for a result path out.res and column 3 the name is out.res.col3. Other columns get
	 * no file, so blobs may stay empty.
	 */
	protected void createBlobFiles() throws UResultFileException{
		String strBlobFileName = null;
		RAFile raFile = null;
		
		try{
			for(int i = 0; i < coldescs.length; i ++){
				if (coldescs[i].getSqlType() == Types.BLOB ||
					coldescs[i].getSqlType() == Types.LONGVARBINARY || 
					coldescs[i].getSqlType() == Types.CLOB || 
					coldescs[i].getSqlType() == Types.LONGVARCHAR ||
					coldescs[i].isArray())
				{
					// i is the column's position in coldescs, which the reader recovers from the
					// description file to rebuild this name.
					strBlobFileName = flResultFile.getPath() + BLOB_FILE_EXTENSION + i;
					raFile = new RAFile(strBlobFileName, "rw");
					blobs.put(coldescs[i], raFile);
				}
			}
		}catch(IOException e){
			throw new UResultFileException(UResultFileException.CREATE_BLOB_FILE_ERROR, e.getMessage());
		}
	}
	
	/**
	 * Fetching has no normal exit: the loop ends only when fetch throws NoRecordsFoundException or
	 * EndOfRecordsException. Both paths finish, flush and close the buffer, write the description
	 * file and end the engine.
	 */
	protected void generateResultFile() throws UResultFileException{
			
			try {
				dbBuffer = new UDbBuffer(recordModel, flResultFile, blobs);
				dbBuffer.setNeedWaitFetch(false);
				
				try{
					while(true)
					{
						recordModel.fetch();
						Record record=recordModel.currentRecord;

						dbBuffer.addRecord(record);
					}
				}catch(NoRecordsFoundException e){
					// The buffer is finished, flushed and closed before the description file is
					// written from its record count.
					dbBuffer.finish();
					dbBuffer.refreshAllToFile();
					dbBuffer.close();
					
					generateDescriptionFile();
					// close() may throw SQLException, which falls into the outer handler below.
					close();
				}catch(EndOfRecordsException e){
					
					
					dbBuffer.finish();
					dbBuffer.refreshAllToFile();
					dbBuffer.close();
					
					generateDescriptionFile();
					close();
				}
			} catch (SQLException e) {
				// DbBufSQLException marks a buffer write failure; any other SQLException is
				// treated as a fetch failure.
				if (e instanceof DbBufSQLException) {
					throw new UResultFileException(UResultFileException.WRITE_RESULT_FILE_ERROR, e.getMessage());
				}
				else {
					throw new UResultFileException(UResultFileException.FETCH_RESULT_ERROR, e.getMessage());
				}
			} catch (IOException e) {
				throw new UResultFileException(UResultFileException.WRITE_RESULT_FILE_ERROR, e.getMessage());
			}
	}
	
	protected void generateDescriptionFile() throws UResultFileException{
		// The record count is stored in the model before it is serialised, so the reader's
		// initResultSet can restore it.
		int iRecordCount = dbBuffer.countRecords();
		
		recordModel.setRecordCount(iRecordCount);
		try{
			RAFile raFile = new RAFile(flResultFile.getPath() + DESCRIPTION_FILE_EXTENSION, "rw");
			
			recordModel.write(raFile);
			raFile.close();
		}catch(IOException e){
			throw new UResultFileException(UResultFileException.WRITE_DESCRIPTION_FILE_ERROR, e.getMessage());
		}
		
	}
	
	/**
	 * The null check covers createEngine failing before engine was assigned; generateResultFile
	 * calls this once records are written.
	 */
	public void close() throws SQLException{
		if (engine != null)
			engine.end();
	}
}
