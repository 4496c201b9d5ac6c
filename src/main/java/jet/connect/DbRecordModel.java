/*
 * Describes the columns of a flat record and fills one reused record, currentRecord, row by row
 * from either a JDBC ResultSet or a JRHierarchicalDataset of nested branches. Callers set the
 * source with setResultSet or setHDS and the mapping with setColumnMap, then call fetch repeatedly
 * until it throws EndOfRecordsException, or NoRecordsFoundException when no row came at all. For
 * the hierarchical source, nextHDS walks the branch tree with a stack, copying each table's
 * columns into the record until a detail branch yields a row. When there is more than one detail
 * branch, the table form of setColumnMap builds a child model per detail, and each row is also
 * copied into that child's record.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.datasource.JRHierarchicalDataset;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;

public class DbRecordModel {
	protected DbColDesc[] colDescs; //列描述，DbRecordModel和DbRecord共享它
	private Hashtable nameIndex = new Hashtable(); //列名索引，加快按列名访问DbRecord的操作
	private ResultSet resultSet; //数据集，由它来填充DbRecord
	private int rowCount = 0; //已经读取到的行数计数器
	public Record currentRecord; //当前可用的记录
	/**
	 * In parallel mode nextHDS keeps the full flat record here while currentRecord points at a
	 * child model's record; the next read switches back to it before writing.
	 */
	public Record totalRecord; //set to a branch, used for temporary
	protected Groupable groupable; //列汇总逻辑
	DbBuffer buffer; //缓冲区，用来向DbRecord发送各列值
	/**
	 * fetch reads entries from index 1 on, and nextHDS reads entries pos+1 to pos+length for a
	 * table; a child model's map also uses entry 0, which copies the flag cell.
	 */
	private int[] columnMap; //DbRecordModel的列在ResultSet中的对应关系

	/**
	 * Milliseconds spent in resultSet.next or nextHDS, summed by fetch and reset to 0 whenever a
	 * source is set.
	 */
	private int fetchTime; //取数据耗时

	public static final String PATH_DELIMITER = ".";
    protected Hashtable groupables;

    private JRHierarchicalDataset dataset;

    /**
     * With a groupable, an INTEGER flag column is put at index 0 and the given columns shift by
     * one: three descriptors become four, named at indices 1 to 3. The colIndex of the caller's
     * descriptor objects is rewritten to match.
     */
    public DbRecordModel(DbColDesc[] colDescs, Groupable groupable) {
		this.colDescs = colDescs;
		this.groupable = groupable;

		if (groupable != null) { //add aggregate expression flag column at the head
			DbColDesc[] colDescs2 = new DbColDesc[colDescs.length + 1];
			colDescs2[0] = new DbColDesc(null, Types.INTEGER, 0, 0,
					2);
			System.arraycopy(colDescs, 0, colDescs2, 1, colDescs.length);
			colDescs2[0].colIndex = 0;
			this.colDescs = colDescs2; //overwrite
		}

		//build column names index 建立列名到列序号的索引
		for (int i = groupable == null ? 0 : 1; i < this.colDescs.length; i++) {
			this.colDescs[i].colIndex = i;
			nameIndex.put(this.colDescs[i].colName, new Integer(i));
		}

		// Built last so the record has one cell per final column, flag included.
		currentRecord = createRecord();
	}
    
    
    public Hashtable getGroupables(){
    	return groupables;
    }
    
    /**
     * Hands each groupable to a child model: an empty key means the first detail, and a dotted key
     * is cut at its last dot until it names a child, so "A.B.C" lands on child "A.B" when only
     * that exists. Needs details and children, which the parallel setColumnMap fills.
     */
    public void setGroupables(Hashtable groupables){
    	this.groupables = groupables;
    	
    	String key;
    	Groupable groupable;
    	DbRecordModel rm;
    	for (Enumeration enumeration = groupables.keys(); enumeration.hasMoreElements(); ){
    		key = (String)enumeration.nextElement();
    		groupable = (Groupable)groupables.get(key);
    		if (key == null || key.length() < 1){
    			key = (String)details.elementAt(0);
    		}
    		
    		while(! children.containsKey(key) ){
    			key = key.substring(0, key.lastIndexOf("."));
    		}
    		rm = (DbRecordModel)children.get(key);
    		rm.setGroupable(groupable);
    	}
    }

    /**
     * Names are indexed only when no groupables or exactly one is given. With more, every
     * indexOfCell call throws.
     */
    public DbRecordModel(DbColDesc[] colDescs, Hashtable groupables) {
		this.colDescs = colDescs;
		this.groupables = groupables;

		// The flag column is added for any non-null table, even an empty one.
		if (groupables != null) { //add aggregate expression flag column at the head
			DbColDesc[] colDescs2 = new DbColDesc[colDescs.length + 1];			
			colDescs2[0] = new DbColDesc(null, Types.INTEGER, 0, 0,
					2);
			System.arraycopy(colDescs, 0, colDescs2, 1, colDescs.length);
			colDescs2[0].colIndex = 0;
			this.colDescs = colDescs2; //overwrite
		}

		if (groupables == null || groupables.size() == 1){
			//build column names index 建立列名到列序号的索引
			for (int i = groupables == null ? 0 : 1; i < this.colDescs.length; i++) {
				this.colDescs[i].colIndex = i;
				nameIndex.put(this.colDescs[i].colName, new Integer(i));
			}
		}
		currentRecord = createRecord();
	}

	/**
	 * In parallel mode the buffer must be a DbParallelBuffer; each child gets the sub-buffer
	 * stored under its own branch key, so the children must already exist.
	 */
	public void setDbBuffer(DbBuffer dbBuffer) {
		buffer = dbBuffer;
		if (bParallel){
			DbRecordModel rm;
			DbParallelBuffer parallelBuffer = (DbParallelBuffer)dbBuffer;
			String key;
			for (Enumeration enumeration = children.keys(); enumeration.hasMoreElements();){
				key = (String)enumeration.nextElement();
				rm = (DbRecordModel)children.get(key);
				rm.setDbBuffer(parallelBuffer.getDbBuffer(key));
			}
		}
	}

	public DbBuffer getDbBuffer() {
		return buffer;
	}

	public void setColumnMap(int[] columnMap2) {
		columnMap = columnMap2;
	}

	/**
	 * Clearing the counters makes NoRecordsFoundException judged per source. The hierarchical
	 * dataset is left as is; fetch uses the ResultSet whenever one is set.
	 */
	public void setResultSet(ResultSet resultSet2) throws SQLException {
		this.fetchTime = 0;
		resultSet = resultSet2;
		rowCount = 0;
	}

	public DbColDesc getColDesc(int idx) {
		return colDescs[idx];
	}

	public DbColDesc[] getColDescs() {
		return colDescs;
	}

	/**
	 * Lookup is case-sensitive; an unknown name unboxes null, and that exception is rethrown
	 * carrying the name.
	 */
	public int indexOfCell(String colName) {
		try{
			return ((Integer)nameIndex.get(colName)).intValue();
		} catch (NullPointerException npe){
			throw new NullPointerException("Error Column Name: "+colName);
		}
	}

	/**
	 * The old name is upper-cased before lookup but the new name is stored as given:
	 * addAlias("emp", "E") finds an index only if "EMP" was indexed.
	 */
	public boolean addAlias(String oldName, String newName) {
		boolean bSuccess = false;
		Integer idx = (Integer)nameIndex.get(oldName.toUpperCase());
		if (idx != null) {
			nameIndex.put(newName, idx);
			bSuccess = true;
		}
		return bSuccess;
	}

	public void fetch() throws SQLException {
		boolean bNext;
		// With no source at all, a blank record is put in place before the exception.
		if (resultSet == null && dataset == null){
			currentRecord = createRecord();
			throw new NoRecordsFoundException();
		} else {
			long ms = System.currentTimeMillis();
			if (resultSet != null){
				bNext = resultSet.next();
			} else{
				bNext = nextHDS();
			}
			// Elapsed time is cast to int and added to the running total.
			fetchTime += (int)(System.currentTimeMillis() - ms);
		}
		if (bNext) {
			// Only the ResultSet path copies here; nextHDS has already written the dataset values
			// into the record.
			if (resultSet != null){
				DbValue[] values = currentRecord.getValueArray();
				// Each source column i is written into cell columnMap[i] of the reused record,
				// overwriting the previous row's value.
				for (int i = 1; i < columnMap.length; i++) {
					if (columnMap[i] != -1){
						//如果columnMap[i]==-1，则说明这个字段是后加的formula类型字段，不需要由ResultSet提供
						values[columnMap[i]].set(resultSet, i/*columnIndex starts from 1*/);
					}
				}
			}
			rowCount++;
		} else {
			// No row read since the source was set means an empty source; otherwise the rows are
			// used up.
			if (rowCount == 0){
				currentRecord = createRecord();
				throw new NoRecordsFoundException();
			} else{
				throw new EndOfRecordsException();
			}
		}
	}

	//create a new record
	public Record createRecord() {
		// Each cell comes from DbValue.makeDbValue for its descriptor, so the new record carries
		// no earlier row's values.
		DbRecord dbRecord = new DbRecord(this);
		dbRecord.cells = new DbValue[colDescs.length];
		for (int i = 0; i < colDescs.length; i++) {
			dbRecord.cells[i] = DbValue.makeDbValue(colDescs[i]);
		}
		return dbRecord;
	}

	//judge whether the record has group column
	public boolean hasGroupColumn() {
		// Checks only the single groupable, not the groupables table.
		return (groupable != null) ;
	}

	public boolean hasName(String name) {
		return nameIndex.get(name) != null;
	}

	//判断DbColDesc在colDescs中是否存在
	public boolean hasName(DbColDesc dbColDesc) {
		// Matches by the descriptor's stored colIndex and a case-insensitive name; an index past
		// the end gives false.
		int idx = dbColDesc.getColIndex();
		if (colDescs.length > idx && colDescs[idx].colName.equalsIgnoreCase(dbColDesc.colName))
			return true;
		else
			return false;
	}

	/**
	 * Copies every descriptor but the leading flag column, when there is one; the constructor
	 * below prepends a fresh one when given a groupable. Descriptor objects stay shared with this
	 * model. columnMap, the table maps and the data sources are not carried over. Children are
	 * cloned recursively.
	 */
	public Object clone() {
		// One leading column is skipped when either grouping field is set, matching the flag
		// column the constructors add.
		int skip = (groupable == null && groupables == null) ? 0 : 1;
		DbColDesc[] colDescs2 = new DbColDesc[colDescs.length - skip];
		//copy DbColDesc,except the flag column
		if (colDescs2.length != 0){
			System.arraycopy(colDescs, skip, colDescs2, 0, colDescs2.length);
		}
		DbRecordModel recordModel;
		if (bParallel){
			// groupables is non-null here, since the parallel setColumnMap enumerates it, so the
			// clone's constructor adds a flag column again.
			recordModel = new DbRecordModel(colDescs2, groupables);
			recordModel.bParallel = this.bParallel;
			recordModel.groupables = this.groupables;

			recordModel.children = new Hashtable();
			String key;
			DbRecordModel rm;
			for (Enumeration enumeration = children.keys(); enumeration.hasMoreElements(); ){
				key = (String)enumeration.nextElement();
				rm = (DbRecordModel)children.get(key);
				recordModel.children.put(key, rm.clone());
			}
		} else{
			// The non-parallel clone keeps the single groupable and leaves children unset.
			recordModel = new DbRecordModel(colDescs2, groupable);
		}
		return recordModel;
	}

	public Groupable getGroupable() {
		return groupable;
	}

	public void setGroupable(Groupable groupable) {
		this.groupable = groupable;
	}

	public void clear() {
		colDescs = null;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	/**
	 * If closing the ResultSet throws, the dataset is not closed.
	 */
	public void close() throws SQLException{
		if (resultSet != null)
			resultSet.close();
		if (dataset != null)
			dataset.close();
	}

	public void setFetchTime(int fetchTime2) {
		this.fetchTime = fetchTime2;
	}

	public int getFetchTime() {
		return this.fetchTime;
	}
	//about table
	Hashtable tableLength = new Hashtable();
	Hashtable tablePos = new Hashtable();
	/**
	 * Detail branch paths; more than one turns on parallel mode.
	 */
	Vector details;
	/**
	 * Branch path to its child branches; the first child is entered directly and the rest are
	 * pushed on grpStack.
	 */
	Hashtable tableChildren;
	String root;
	/**
	 * A Boolean per detail branch; when true, reaching that detail adds one to readGroup.
	 */
	Hashtable leafDetailSame;

	/**
	 * Child model per detail branch key, filled only in parallel mode.
	 */
	protected Hashtable children;
	protected boolean bParallel = false;
	/**
	 * Formula column name to the branch path it belongs to.
	 */
	Hashtable formulaToBranch;
	
	public boolean isParallel(){
		return bParallel;
	}

	public Hashtable getFormulaToBranch(){
		return formulaToBranch;
	}

	public Vector getDetails(){
		return details;
	}
	
	public int getBranchNum(){
		// A model without children counts as one branch.
		return children==null?1:children.size();
	}
	
	public void setColumnMap(int[] columnMap2, Hashtable tableLength2,
			Hashtable tablePos2, Vector details2, Hashtable tableChildren2,
			String root2, Hashtable formula) {
		setColumnMap(columnMap2);
		this.tableLength = tableLength2;
		this.tablePos = tablePos2;
		this.details = details2;
		this.tableChildren = tableChildren2;
		this.root = root2;
		this.formulaToBranch = formula;
		
		// Parallel mode means more than one detail branch.
		bParallel = (details.size() > 1);
		// Outside parallel mode the loop leaves groupable set to the last entry enumerated, which
		// with one entry is the only groupable; groupables must be non-null here.
		if (!bParallel){
			String key;
			for (Enumeration enumeration = groupables.keys(); enumeration.hasMoreElements();){
				key = (String)enumeration.nextElement();
				groupable = (Groupable)groupables.get(key);
			}
			
		} else{
            /**
             * when _vds has details, subRMs of self recordModel are created for every detail.
             */
            Vector vcDb2Valu = null;
            DbRecordModel subRM;
            String key, keyDetail, detail;
            Groupable groupableDetail;
            Vector vcColDesc;
            DbColDesc[] colDescsDetail;
            StringTokenizer st;
            // One child model is built per groupable key.
            for (Enumeration enumeration = groupables.keys(); enumeration.hasMoreElements(); ){
                key = (String)enumeration.nextElement();
                groupableDetail = (Groupable)groupables.get(key);
                
                vcColDesc = new Vector();
                keyDetail = null;
                int jvectorCount = 0;
                int[] indexDetailArr = null;
                int[] lengthDetailArr = null;
                //detail traversal
                vcColDesc.clear();
                if (key == null || key.length() < 1){
                    //if the group key is null, then make the detail to the first item in details.
                    key = (String)details.elementAt(0);
                }
                keyDetail = key;
                
                // The path is walked by growing prefixes, so "A.B.C" visits "A", "A.B", then
                // "A.B.C", and each prefix found in tableLength adds copies of its column
                // descriptors. keyDetail ends as the deepest prefix with columns, or the whole key
                // if none has any.
                st = new StringTokenizer(keyDetail, PATH_DELIMITER);
                jvectorCount = st.countTokens();
                indexDetailArr = new int[jvectorCount];
                lengthDetailArr = new int[jvectorCount];
                
                jvectorCount = 0;
                detail = st.nextToken();
                Integer lengtt = null;
                do{
                    lengtt = (Integer)tableLength.get(detail);
                    if (lengtt != null){
                        int length = lengtt.intValue();
                        int pos = ((Integer)tablePos.get(detail)).intValue();
                        // Tables with no columns are not recorded in the position and length
                        // arrays.
                        if (length > 0){
                            keyDetail = detail;
                            indexDetailArr[jvectorCount] = pos;
                            lengthDetailArr[jvectorCount] = length;
                            jvectorCount++;
                        }
                        
                        //deal with all the columns in this table
                        for (int i = 0; i < length; i ++){
                            vcColDesc.addElement(new DbColDesc(colDescs[pos + i + 1]));
                        }//end for ith column in a table
                    }//end if this table is in the columnMap
                } while(st.hasMoreTokens() && (detail = (detail + PATH_DELIMITER + st.nextToken())) != null);
                
                //it's column map of this subRM.
                int[] columnmap2 = new int[vcColDesc.size() + 1];
                int markCursor = 1;
                for (int i = 0; i < jvectorCount; i++){
                    for (int j = 0; j < lengthDetailArr[i]; j ++){
                        columnmap2[markCursor++] = indexDetailArr[i] + j + 1;
                    }
                }

                
                String formulaBranch;
                // Descriptors from index columnMap.length on are taken as formula columns. One is
                // kept when it has no branch, the same branch, an ancestor or a descendant: for
                // keyDetail "A.B", branches "A" and "A.B.C" are kept and "A.C" is not.
                for (int i = columnMap.length; i < colDescs.length; i ++){
                    formulaBranch = (String)formula.get(colDescs[i].colName);
                    if (formulaBranch == null || formulaBranch.trim().length() == 0 || keyDetail.equals(formulaBranch) || keyDetail.startsWith(formulaBranch + PATH_DELIMITER) || formulaBranch.startsWith(keyDetail + PATH_DELIMITER))
                        vcColDesc.addElement(new DbColDesc(colDescs[i]));
                }
                //make this subRecordModel
                int size = vcColDesc.size();
                DbColDesc[] dbColDescs = new DbColDesc[size];
                for (int i = 0; i < size; i++){
                    dbColDescs[i] = (DbColDesc)vcColDesc.elementAt(i);
                }
                // Hashtable values cannot be null, so every child gets a groupable and therefore
                // its own flag column at index 0.
                subRM = new DbRecordModel(dbColDescs, groupableDetail);
                subRM.setColumnMap(columnmap2);
                if (children == null){
                    children = new Hashtable();
                }
                // A later key that resolves to the same branch replaces the earlier child.
                children.put(keyDetail, subRM);
            }
        }
		
	}

	public void setGroupDetail(Hashtable leafDetailSame2) {
		this.leafDetailSame = leafDetailSame2;
	}

	public void setHDS(JRHierarchicalDataset jrds) throws SQLException {
		// fetch reads through nextHDS only when no ResultSet is set.
		this.fetchTime = 0;
		dataset = jrds;
		rowCount = 0;
	}

    public JRHierarchicalDataset getHDS(){
        return dataset;
    }

    /**
     * Branch being read; null until the first nextHDS, which starts at root.
     */
    String CurrentBranch = null;
    /**
     * Branches waiting to be read, including ones whose children are still in progress.
     */
    Stack grpStack = new Stack();
    /**
     * True when the last read stopped at a break branch instead of a detail row.
     */
    boolean breakInMid = false;
    /**
     * Set false through setSatisfy so the next nextHDS keeps readGroup; nextHDS sets it back to
     * true.
     */
    private boolean clearState = true;
    /**
     * When true, an exhausted branch in nextHDS does not produce a null-filled row.
     */
    private boolean local = false;
    /**
     * Group levels with columns read in the current call, plus details whose leafDetailSame flag
     * is true.
     */
    private int readGroup = 0;
    /**
     * Set when a row is built from null cells for a detail branch; getCurrentBranch reports it
     * instead of CurrentBranch.
     */
    private String detailBranch = null;
    
    public String getCurrentBranch(){
        if (detailBranch == null){
            return CurrentBranch;
        } else {
            return detailBranch;
        }
    }
    
    public int getReadGroup(){
    	return readGroup;
    }
    
    public boolean isBreakInMid(){
        return breakInMid;
    }
    
    public void setSatisfy(boolean _clearState){
        clearState = _clearState;
    }
    
    public void setHasLocal(boolean _local){
        local = _local;
    }
    
	/**
	 * Reads the next row of the hierarchical dataset into the flat record and returns true, or
	 * stops at a break branch with breakInMid set. It throws EndOfRecordsException when no branch
	 * is left, or NoRecordsFoundException when none was left and no row had been counted.
	 */
	public boolean nextHDS() throws SQLException {
		boolean bNext = false;
		//判断是在明细表还是父表或主表中
		boolean bDetail = false;
        detailBranch = null;
        // Switches back from a child record to the flat record before writing values.
        if (totalRecord != null){
            currentRecord = totalRecord;
        }
		DbValue[] values = currentRecord.getValueArray();
		int rowc;
        boolean bReSetRecord = false;
        
        // With clearState false, readGroup carries over and a break stop from the previous call is
        // taken back by one; the flag is restored so only this call is affected.
        if (!clearState){
            bReSetRecord = true;
            if (breakInMid) {
                readGroup--;
            }
            clearState = true;
        } else {
            readGroup = 0;
        }
        breakInMid = false;
        if (CurrentBranch == null){
            //第一次执行nextHDS
            CurrentBranch = root;
        }
		do {
			bNext = dataset.next(CurrentBranch);
			if (bNext) {
				// 进入表的下面的层次
				if (grpStack.size() == 0 || ((String)grpStack.peek()).compareTo(CurrentBranch) != 0){
					grpStack.push(CurrentBranch);
				}
				bDetail = false;
				rowc = ((Integer)tableLength.get(CurrentBranch)).intValue();
				int pos = ((Integer)tablePos.get(CurrentBranch)).intValue();
				// Dataset column m of this table goes into cell columnMap[pos+m]; entries of -1
				// are skipped.
				for (int m = 1; m <= rowc; m++) {
					if (columnMap[m + pos] != -1)
						values[columnMap[m + pos]].set(dataset, m);
				}
				if (details.contains(CurrentBranch)) {
					bDetail = true;
					if (((Boolean)leafDetailSame.get(CurrentBranch))
							.booleanValue()) {
						readGroup++;
					}
                    
                    // In parallel mode the returned record becomes the child record for this
                    // detail.
                    if (bParallel){
					    totalRecord = currentRecord;
                        currentRecord = setValuetoBranch(CurrentBranch);
                    }
				}
				if (!bDetail) {
					if (((Integer)tableLength.get(CurrentBranch)).intValue() > 0) {
						readGroup++;
					}
                    // A break branch stops the walk before its children, and rowCount is not
                    // incremented for it.
                    if (breakBranch != null && breakBranch.contains(CurrentBranch)){
                        breakInMid = true;
                        break;
                    }
					// The other children are pushed in reverse: for [X, Y, Z], X is entered and Y
					// ends up on top of Z.
					Vector vc = (Vector)tableChildren.get(CurrentBranch);
					CurrentBranch = (String)vc.elementAt(0);
					for (int id = vc.size() - 1; id >0; id--) {
						grpStack.push(vc.elementAt(id));
					}
				} else {
					break;
				}
			} else {
				//不能前进了，说明当前表读完了
				//查看是否离开表及父表
                if (readGroup > 0 && !local) { 
                    String branch;
                    branch = CurrentBranch;
                    bDetail = false;
                    while (!bDetail){
						int rn = ((Integer)tableLength.get(branch)).intValue();
						int pos = ((Integer)tablePos.get(branch)).intValue();	
						for (int m = 1; m <= rn; m++) {
							if (columnMap[m + pos] != -1)
								values[columnMap[m + pos]].setNull();
						}
						if (details.contains(branch)){
							bDetail = true;
							if (((Boolean)leafDetailSame.get(branch)).booleanValue())
								readGroup++;
                            if (bParallel){
							    totalRecord = currentRecord;
                                currentRecord = setValuetoBranch(branch);
                            }
							detailBranch = branch;
							CurrentBranch = (String)grpStack.peek();
							bNext = true;
							break;
						}

        				if (((Integer)tableLength.get(branch)).intValue() > 0){
						    readGroup++;
                        }
						Vector vc = (Vector)tableChildren.get(branch);
						branch = (String)vc.elementAt(0);
                    }
				} else {
                    // Otherwise the finished branch leaves the stack and the next one is resumed;
                    // an empty stack ends the data.
                    if (grpStack.size() != 0){
                        if (((String)grpStack.peek()).equals(CurrentBranch)){
                            grpStack.pop();
                        }
                        if (grpStack.size() != 0){
                            CurrentBranch = (String)grpStack.peek();
                            // In a carried-over call, moving back up takes one off readGroup.
                            if (bReSetRecord && readGroup > 0){
                            	readGroup--;
                            }
                            continue;
                        } else {
                            throw new EndOfRecordsException();
                        }
                    }
                    // Reached only when the stack was already empty.
                    if (rowCount == 0) {
                        currentRecord = createRecord();
                        throw new NoRecordsFoundException();
                    }
                    throw new EndOfRecordsException();
				}
			}

		} while (!bDetail);
		
		if (!breakInMid){
            rowCount++;
		}
		
		return bNext;
    }
    
    /**
     * Resumes after a break stop by descending into CurrentBranch's children and reading down to a
     * detail row as nextHDS does, but with no break checks, no local flag and readGroup kept from
     * the previous call.
     */
    public boolean continueRead() throws SQLException{
        boolean bNext;
        boolean bDetail;    //判断是在明细表还是父表或主表中
        detailBranch = null;
        DbValue[] values = currentRecord.getValueArray();
        Vector vc = (Vector)tableChildren.get(CurrentBranch);
        CurrentBranch = (String)vc.elementAt(0);
        for (int id = vc.size() - 1; id > 0; id--) {
            grpStack.push(vc.elementAt(id));
        }
        bDetail = false;
        int rn, pos;
        do{
            
            bNext = dataset.next(CurrentBranch);
            if (bNext) {
                // 进入表的下面的层次
                
                if (grpStack.size() == 0 || ((String)grpStack.peek()).compareTo(CurrentBranch) != 0){
                    grpStack.push(CurrentBranch);
                }
                rn = ((Integer)tableLength.get(CurrentBranch)).intValue();
                pos = ((Integer)tablePos.get(CurrentBranch)).intValue();
                for (int m = 1; m <= rn; m++) {
                    if (columnMap[m + pos] != -1)
                        values[columnMap[m + pos]].set(dataset, m);
                }
                // A detail branch ends the loop; its leafDetailSame count and parallel switch
                // happen after the loop.
                if (details.contains(CurrentBranch)){
                    bDetail = true;
                    break;
                }
                
                if (((Integer)tableLength.get(CurrentBranch)).intValue() > 0){
                    readGroup++;
                }
                vc = (Vector)tableChildren.get(CurrentBranch);
                CurrentBranch = (String)vc.elementAt(0);
                for (int id = vc.size() - 1; id > 0; id--) {
                    grpStack.push(vc.elementAt(id));
                }
                
            } else {
                //查看是否离开表及父表
                if (readGroup > 0) {
                    String branch = CurrentBranch;
                    do{
                        rn = ((Integer)tableLength.get(branch)).intValue();
                        pos = ((Integer)tablePos.get(branch)).intValue();   
                        for (int m = 1; m <= rn; m++) {
                            if (columnMap[m + pos] != -1)
                                values[columnMap[m + pos]].setNull();
                        }
                        if (details.contains(branch)){
                            bDetail = true;
                            if (((Boolean)leafDetailSame.get(branch)).booleanValue())
                                readGroup++;
                            if (bParallel){
                                totalRecord = currentRecord;
                                currentRecord = setValuetoBranch(branch);
                            }
                            bNext = true;
                            detailBranch = branch;
                            CurrentBranch = (String)grpStack.peek();
                            rowCount++;
                            return bNext;
                        }
                        
                        if (((Integer)tableLength.get(branch)).intValue() > 0){
                            readGroup++;
                        }
                        vc = (Vector)tableChildren.get(branch);
                        branch = (String)vc.elementAt(0);
                    }while(!bDetail);
                } else {
                    if (grpStack.size() != 0){
                        if (((String)grpStack.peek()).equals(CurrentBranch)){
                            grpStack.pop();
                        }
                        if (grpStack.size() != 0){
                            CurrentBranch = (String)grpStack.peek();
                            continue;
                        } else {
                            throw new EndOfRecordsException();
                        }
                    }
                    if (rowCount == 0) {
                        currentRecord = createRecord();
                        throw new NoRecordsFoundException();
                    }
                    throw new EndOfRecordsException();
                }
            }
        } while (!bDetail);
        
        if ((Boolean)leafDetailSame.get(CurrentBranch)){
            readGroup++;
        }
        if (bParallel){
            totalRecord = currentRecord;
            currentRecord = setValuetoBranch(CurrentBranch);
        }
        
        rowCount++;
        
        return bNext;
    }
	/**
	 * Copies the flat record into the child model for detail: child cell i gets flat cell
	 * columnMap[i], from 0 so the flag cell is included. The child's currentRecord is reused, so
	 * the returned record is overwritten by the next call.
	 */
	public Record setValuetoBranch(String detail){
        DbRecordModel recordModel = (DbRecordModel)children.get(detail);
        DbRecord dbRecord = (DbRecord)recordModel.currentRecord;
        
        int len = recordModel.columnMap.length;
        
        for (int i = 0; i < len; i ++){
            dbRecord.cells[i].set(((DbRecord)currentRecord).cells[recordModel.columnMap[i]]);
        }
        return dbRecord;
    }
    
    public Hashtable getAllRM() {
        return children;
    }
    
    /**
     * Falls back to this model when not parallel or when the key has no child.
     */
    public DbRecordModel get (String detail) {
        DbRecordModel ret = null;
        if (bParallel) {
            ret = (DbRecordModel) children.get(detail);
        }
        return (ret == null ? this : ret);
    }
    
    private Vector breakBranch = null;
    private Hashtable breakFormulas;
    /**
     * The branch list is set only while empty, so the first non-empty list stays; the formula
     * table is replaced on every call.
     */
    public void setBreakBranch(Vector branch, Hashtable formulas) {
        if (this.breakBranch == null || this.breakBranch.size() <= 0){
            this.breakBranch = branch;
        }
        this.breakFormulas = formulas;
    }
    
    public Vector getBreakBranch() {
        return this.breakBranch;
    }
    
    /**
     * Looks up the break formulas of the branch being read.
     */
    public Vector getBreakFormulaW() {
        return (Vector) breakFormulas.get(CurrentBranch);
    }
    
    public Hashtable getBreakToFormulas() {
        return breakFormulas;
    }
}
