/*
 * Splits one record model into its sub-models from getAllRM and keeps a child DbBuffer for each,
 * keyed by branch name. branchNames, dbBuffers and indexs run in parallel: position i in each
 * refers to the same branch, and indexs[i] equals i. Each constructor builds the children,
 * registers each child with its record model through setDbBuffer, then sets metadata from the
 * whole model. Settings calls and clearMem fan out to every child, lookups map branch or column
 * names to positions, getRecords sums the children, and clone copies each child record by record
 * into a new buffer.
 */
package jet.connect;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DbParallelBuffer extends DbBuffer {

	Vector branchNames;
	DbBuffer[] dbBuffers;
	int[] indexs;

	/**
	 * Branch order follows Hashtable key enumeration, which the Hashtable does not fix, so
	 * positions are only meaningful within this instance.
	 */
	public DbParallelBuffer(DbRecordModel recordModel) {
		branchNames = new Vector();
		Hashtable models = recordModel.getAllRM();
		String name = null;
		int size = models.size();
		dbBuffers = new DbBuffer[size];
		indexs = new int[size];
		int index = 0;
		for (Enumeration e = models.keys(); e.hasMoreElements();) {
			name = (String) e.nextElement();
			DbRecordModel tmp = (DbRecordModel) models.get(name);
			branchNames.addElement(name);			
			dbBuffers[index] = new DbBuffer(tmp);
			indexs[index] = index;
			tmp.setDbBuffer(dbBuffers[index++]);
		}
		this.recordModel = recordModel;				
		setMetaData(new AdMetaData(recordModel));
	}

	/**
	 * joinOrder fixes the branch order and must list at least as many names as there are
	 * sub-models.
	 */
	public DbParallelBuffer(DbRecordModel recordModel, Vector joinOrder) {
		branchNames = new Vector();
		Hashtable models = recordModel.getAllRM();
		String name = null;
		int size = models.size();	
		dbBuffers = new DbBuffer[size];
		indexs = new int[size];
		int index = 0;
		for (int i = 0; i < size; i++) {
			name = (String) joinOrder.elementAt(i);
			DbRecordModel tmp = (DbRecordModel) models.get(name);
			branchNames.addElement(name);
			dbBuffers[index] = new DbBuffer(tmp);	
			indexs[index] = index;
			tmp.setDbBuffer(dbBuffers[index++]);
		}
		this.recordModel = recordModel;		
		setMetaData(new AdMetaData(recordModel));
	}

	/**
	 * Passes the storage and paging arguments unchanged to every child buffer.
	 */
	public DbParallelBuffer(boolean isMem, DbRecordModel recordModel,
			int pageCount, int recordPerPage, int tmp) {
		branchNames = new Vector();
		Hashtable models = recordModel.getAllRM();
		String name = null;
		int size = models.size();
		dbBuffers = new DbBuffer[size];
		indexs = new int[size];
		int index = 0;
		for (Enumeration e = models.keys(); e.hasMoreElements();) {
			name = (String) e.nextElement();
			DbRecordModel tmp1 = (DbRecordModel) models.get(name);
			branchNames.addElement(name);			
			dbBuffers[index] = new DbBuffer(isMem, tmp1, pageCount,
					recordPerPage, tmp);			
			indexs[index] = index;
			tmp1.setDbBuffer(dbBuffers[index++]);
		}
		this.recordModel = recordModel;
		setMetaData(new AdMetaData(recordModel));
	}

	@Override
	public void setPageCount(int pageCount) {
		int tmp = dbBuffers.length;
		for (int i = 0; i < tmp; i++) {
			dbBuffers[i].setPageCount(pageCount);
		}
	}

	@Override
	public void setRecPerPage(int recPerPage) {
		// Non-positive values are ignored and leave every child unchanged.
		if (recPerPage <= 0)
			return;
		int tmp = dbBuffers.length;
		for (int i = 0; i < tmp; i++) {
			dbBuffers[i].setRecPerPage(recPerPage);
		}
	}

	/**
	 * Tries an exact branch match first, then a branch at or below the given name; e.g. with
	 * branch "a.b", addRecord(rec, "a") goes to "a.b". With no match the record is dropped.
	 */
	public synchronized void addRecord(Record rec, String branch) {
		int index = branchNames.indexOf(branch);
		if (index == -1) {
			index = getIndexRev(branch);
		}
		if (index != -1)
			dbBuffers[index].addRecord(rec);
	}

	@Override
	public void clearMem() {
		int size = dbBuffers.length;
		for (int i = 0; i < size; i++) {
			dbBuffers[i].clearMem();
		}
	}

	@Override
	public void setNeedWaitFetch(boolean func) {
		int size = dbBuffers.length;
		for (int i = 0; i < size; i++) {
			dbBuffers[i].setNeedWaitFetch(func);
		}
	}
	
	public Vector getBranchs(){
		return branchNames;
	}
	
	public String getBranch(int index){
		return (String)branchNames.elementAt(index);
	}
	
	public DbBuffer[] getBuffers(){
		return dbBuffers;
	}
	
	public int getBufferNum(){
		return dbBuffers.length;
	}
	

	/**
	 * Matches a branch equal to the name or one the name lies below; e.g. "a.b.c" matches "a.b",
	 * while the added "." keeps "a.bc" from matching. The first match in branch order wins.
	 */
	public int getIndex(String branch) {
		int size = branchNames.size();
		String branch1 = null;
		for (int i = 0; i < size; i++) {
			branch1 = (String) branchNames.elementAt(i);
			if (branch.equals(branch1) || branch.startsWith(branch1 + "."))
				return i;
		}
		return -1;
	}

	public DbBuffer getDbBuffer(String branch) {
		DbBuffer tmp = null;
		int size = branchNames.size();
		String branch1 = null;
		for (int i = 0; i < size; i++) {
			branch1 = (String) branchNames.elementAt(i);
			if (branch.equals(branch1) || branch.startsWith(branch1 + ".")) {
				tmp = dbBuffers[i];
				break;
			}
		}
		return tmp;
	}

	// finds the branch that equals the given name or lies below it
	public int getIndexRev(String branch) {
		int index = -1;
		int size = branchNames.size();
		String branch1 = null;
		for (int i = 0; i < size; i++) {
			branch1 = (String) branchNames.elementAt(i);
			if (branch1.equals(branch) || branch1.startsWith(branch + ".")) {
				index = i;
				break;
			}
		}
		return index;
	}

	public int[] getAllIndex() {
		return indexs;
	}

	public int getParallelSize() {
		return indexs.length;
	}

	public DbRecordModel getRecordModel(int index) {
		return dbBuffers[index].recordModel;
	}
	
	public DbRecordModel[] getRecordModels(){
		DbRecordModel[] rms = new DbRecordModel[indexs.length];
		for (int i = 0; i < indexs.length; i ++)
			rms[i] = dbBuffers[i].recordModel;
		return rms;
	}
	
	public int getIndexByField(String columnName){
		int nbuffers = branchNames.size();
		for (int i = 0; i < nbuffers; i++){
			if (dbBuffers[i].recordModel.hasName(columnName))
				return i;
		}
		return -1;
	}
	
	/**
	 * Falls back to the first child when no sub-model has the column.
	 */
	public DbBuffer getBufferByField(String columnName){
		int key = getIndexByField(columnName);
		if (key == -1)
			return dbBuffers[0];
		else
			return dbBuffers[key];
	}
	
	/**
	 * A null branch accepts any child with the column; otherwise the child's branch must equal the
	 * given one or lie below it.
	 */
	public int getIndexByField(String columnName, String branch) {
		int nbuffers = branchNames.size();
		String branch2 = null;
		for (int i = 0; i < nbuffers; i++) {
			branch2 = (String) branchNames.elementAt(i);
			if (!dbBuffers[i].recordModel.hasName(columnName))
				continue;
			if (branch != null)
				if (!branch2.equals(branch) && !branch2.startsWith(branch + "."))
					continue;
			return i;
		}
		return -1;
	}
	
	/**
	 * Compares only the name at the descriptor's column index, ignoring case, and skips models
	 * with too few columns.
	 */
	public int getIndexByField(DbColDesc col1){
		int nbuffers = branchNames.size();
		for (int i = 0; i < nbuffers; i++){
			DbColDesc[] dbcolDescs = dbBuffers[i].recordModel.getColDescs();
			int index = col1.getColIndex();
			if (dbcolDescs.length <= index)
				continue;
			if (dbcolDescs[index].colName.equalsIgnoreCase(col1.colName))
				return i;
		}
		return -1;
	}
	
	public int getIndexByRM(DbRecordModel rm){
		int nbuffers = branchNames.size();
		for (int i = 0; i < nbuffers; i++){
			if (dbBuffers[i].recordModel == rm)
				return i;
		}
		return -1;
	}

	// returns the buffers that contain all of the given columns
	public int[] getIndexByFields(Vector columnNames) {
		boolean result = true;
		Vector branchList = new Vector();
		int nbuffers = branchNames.size();
		int nfields = 0;
		for (int j = 0; j < nbuffers; j++) {
			result = true;
			String columnName = null;
			for (int i = 0, size = columnNames.size(); i < size; i++) {
				columnName = (String) columnNames.elementAt(i);
				if (dbBuffers[j].recordModel.hasName(columnName))
					continue;
				result = false;
				break;
			}
			if (result == false)
				continue;
			branchList.addElement(new Integer(j));
		}
		nfields = branchList.size();
		if (nfields == 0) {
			int[] result1 = { -1 };
			return result1;
		} else {
			int[] result1 = new int[nfields];
			for (int i = 0; i < nfields; i++)
				result1[i] = ((Integer) branchList.elementAt(i)).intValue();
			return result1;
		}
	}
	
	/**
	 * Same result shape as getIndexByFields: {-1} when no child has the column.
	 */
	public int[] getAllIndexByField(String columnName) {
		Vector branchList = new Vector();
		int nbuffers = branchNames.size();
		int nfields = 0;
		for (int j = 0; j < nbuffers; j++) {
			if (!dbBuffers[j].recordModel.hasName(columnName))
				continue;			
			branchList.addElement(new Integer(j));
		}
		nfields = branchList.size();
		if (nfields == 0) {
			int[] result1 = { -1 };
			return result1;
		} else {
			int[] result1 = new int[nfields];
			for (int i = 0; i < nfields; i++)
				result1[i] = ((Integer) branchList.elementAt(i)).intValue();
			return result1;
		}
	}
	
	@Override
	public int getRecords(){
		int tot = 0;
		for (int i = 0; i < dbBuffers.length; i ++)
			tot += dbBuffers[i].getRecords();
		return tot;
	}
	
	@Override
	public Object clone() {	
		DbRecordModel recordModel1 = (DbRecordModel)recordModel.clone();
		// Built in this buffer's branch order so child i of the copy lines up with child i here in
		// copyDbBuffer.
		DbParallelBuffer buffer = new DbParallelBuffer(recordModel1, getBranchs());		
		buffer.cacheToFile = cacheToFile;
		buffer.currentReadingRow = 0;
		buffer.initFile();
		this.currentReadingRow = 0;
		try{
			for (int i = 0; i< dbBuffers.length; i ++){				
				copyDbBuffer(dbBuffers[i], buffer.dbBuffers[i]);
			}
			buffer.finished = true;
		}
		catch(SQLException e){
			// clone cannot declare SQLException, so it is rethrown unchecked.
			throw new RuntimeException(e);
		}
		return buffer;
	}
	
	/**
	 * Rewinds the source, reads getRecords() records into a fresh Record each, adds them to the
	 * target and finishes it. The source cursor is rewound again afterward so the source is left
	 * at its start.
	 */
	void copyDbBuffer(DbBuffer source, DbBuffer target) throws SQLException{
		source.setReadCursor(0);
		int records = 0;
		DbRecordModel rm = source.getRecordModel();
		for (Record rec = null;records < source.getRecords(); records ++){
			rec = rm.createRecord();
			source.nextRecord(rec, true);
			target.addRecord(rec);
		}
		target.finish();
		source.setReadCursor(0);
	}
	

}
