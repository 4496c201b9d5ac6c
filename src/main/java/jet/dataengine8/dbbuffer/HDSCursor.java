/*
 * Flattens a hierarchical dataset into a sequence of flat records. next() walks the branch tree
 * depth-first from the root and copies each branch's columns into totalRecord through the
 * booleanValue map. It stops at a detail-branch row or at a configured break branch. A stack of
 * branch names holds the branches that still have rows or pending siblings, so each call resumes
 * where the previous one stopped. With more than one detail branch (parallel mode), the values are
 * also copied into a per-branch record, which becomes currentRecord. setSatisfy and setHasLocal
 * change how the next call counts group levels and whether rows lacking details are produced.
 */
package jet.dataengine8.dbbuffer;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.datasource.JRHierarchicalDataset;

public  class HDSCursor {
	protected DbColDesc[]		colDescs;

	/**
	 * Maps a column name or alias to its Integer cell index; indexOfCell, both hasName overloads
	 * and addAlias read it.
	 */
	private Hashtable columnIndexes = new Hashtable();
	
		/**
		 * Counts the rows next() completed without stopping at a break branch; while it is zero,
		 * running out of data replaces currentRecord with a fresh empty record.
		 */
		private int appendCount = 0;

	/**
	 * Callers read this record. It is totalRecord in non-parallel mode, or the branch record
	 * returned by setValuetoBranch in parallel mode.
	 */
	public JRecord currentRecord;
	public JRecord totalRecord;
	/**
	 * Indexed by a branch's tablePos plus a 1-based dataset column number; each entry gives the
	 * target cell in totalRecord, or -1 when that column is not mapped.
	 */
	private int[] booleanValue;
	private int fetchTime;

	public static final String PATH_DELIMITER = ".";
	protected Hashtable groupables;
	private JRHierarchicalDataset dataset;

	public void setColumnMap(int[] booleanValue) {
		this.booleanValue = booleanValue;

	}

	public DbColDesc getColDesc(int i) {
		return this.colDescs[i];
	}

	public DbColDesc[] getColDescs(){
		return this.colDescs;
	}
	/**
	 * Get the index of the cell specified by the given name.
	 * @param columnName the column name
	 * @return cell index
	 */
	public int indexOfCell(String columnName)
	{
		int idx = 0;
		try
		{
			// Unboxing a missing entry throws NullPointerException, which is rethrown with the
			// column name so the failing lookup can be identified.
			idx = ((Integer)this.columnIndexes.get(columnName)).intValue(); 
		}
		catch(NullPointerException e)
		{
			throw new NullPointerException("Error Column Name: " + columnName);
		}
		return idx;
	}

	/**
	 * Set an alias for a column.Really, the internal name column is still its real name.
	 * @param oldColumnName the old column name
	 * @param newColumnName the new alias column name
	 * @return boolean If the oldColumnName is rigth-then true.else false   
	 */
	public boolean addAlias(String oldColumnName , String newColumnName)
	{
		boolean rtn = false;
		// The old name is upper-cased before the lookup, but the alias is stored exactly as given,
		// so later lookups must use the alias's exact spelling.
		Integer index = (Integer)this.columnIndexes.get(oldColumnName.toUpperCase());
		if(index != null)
		{
			this.columnIndexes.put(newColumnName , index);
			rtn = true;
		}
		return rtn;
	}
	
	private JRecord newRecord() {
		return new RecordImpl(this.colDescs);
	}
	

	public boolean hasName(String colName)
	{
		return this.columnIndexes.get(colName) != null;
	}

	public boolean hasName(DbColDesc colDesc)
	{
		// Matches by position and name: the descriptor's own index must fall inside colDescs, and
		// the column there must have the same name, ignoring case.
		int i = colDesc.getColIndex();
		if (this.colDescs.length > i)
		{
			if (this.colDescs[i].colName.equalsIgnoreCase(colDesc.colName) )
			{
				return true;
			}
		}
		return false;
	}
	
	public void clear()
	{
		this.colDescs = null;
	}
	
	public void close(){
		if(dataset!= null){
			dataset.close();
		}
	}
	public void setFetchTime(int fetchTime){
		 this.fetchTime=fetchTime;
	}
	public int getFetchTime(){
		return this.fetchTime;
	}
	
	/**
	 * Per branch, tableLength holds its column count and tablePos its offset into booleanValue; a
	 * branch with tablePos 3 and tableLength 2 uses booleanValue[4] and booleanValue[5] for its
	 * dataset columns 1 and 2.
	 */
	Hashtable tableLength = new Hashtable();
	Hashtable tablePos = new Hashtable();

	Vector details;
	Hashtable tableChildren;
	String root;
	
	/**
	 * Per detail branch, a Boolean; when it is true, reading that detail row also counts as a
	 * group level in readGroup.
	 */
	Hashtable leafDetailSame;
	/**
	 * key: branch name
	 * value: the registered children
	 */
	protected Hashtable children;
	private Hashtable branchColumnMap;
	protected boolean bParallel=false;
	
	private Hashtable createCursor;
	
	public boolean isParallel(){
		return this.bParallel;
	}
	
	public Vector getDetails(){
		return this.details;
	}
	
	public int getBranchNum(){
		// A cursor with no registered children counts as one branch.
		return this.children == null ? 1 : this.children.size();
	}
	
	public HDSCursor( JRHierarchicalDataset dataset, ParallelRecordModel prm,DbBufferDataImpl[] buffer ) throws DSException
	{
		this.dataset = dataset;
		this.colDescs = prm.getColDescs(); 		
		this.groupables = prm.getGroupables();
		this.totalRecord = this.newRecord();
		this.currentRecord = totalRecord;
		this.leafDetailSame = prm.getLeafDetailSame();
		
		// Each branch name gets the record from the buffer at the same position, so buffer needs
		// at least as many entries as there are branch names.
		this.createCursor = new Hashtable();
		Vector branches = prm.getBranchNames();
		for(int i=0;i< branches.size();i++){
			JRecord record = buffer[i].createCursor().createRecord();
			createCursor.put(branches.get(i), record);
		}

		
		this.setColumnMap(prm.getMap() ,prm.getTableLength(), prm.getTablePos() , prm.getDetail(),prm.getTableChildren(),prm.getRoot(),prm.getChildren(),prm.getChildrenColMap());
		// Without parallel detail branches, the first branch's record replaces the merged record,
		// so next() writes straight into it.
		if(!this.bParallel){
			this.totalRecord = (JRecord) createCursor.get(branches.get(0));
			this.currentRecord = totalRecord;
		}
	}
		
	public void setColumnMap(int[] booleanValue,Hashtable tableLength, Hashtable tablePos , Vector details,Hashtable tableChildren,String root,Hashtable children,Hashtable branchColumnMap){
		this.booleanValue = booleanValue;
		this.tableLength =tableLength;
		this.tablePos = tablePos;
		this.details = details;
		this.tableChildren = tableChildren;
		this.root = root;
		// More than one detail branch switches the cursor into parallel mode.
		bParallel = details.size() > 1;
		this.children = children;
		this.branchColumnMap = branchColumnMap;
	}
	
	public void setGroupDetail(Hashtable leafDetailSame){
		this.leafDetailSame = leafDetailSame;
	}
	
	String currentBranch = null;

	Stack grpStack = new Stack();
	/**
	 * Set when the last next() stopped at a break branch instead of at a detail row.
	 */
	boolean breakInMid = false;
	private boolean createRecord = true;
	private boolean hasLocal = false;
	/**
	 * The number of group levels read for the current row.
	 */
	private int readGroup=0;
	
	private String detailBranch = null;

	public String getCurrentBranch(){
		// detailBranch is set only when next() produced a row from a branch without detail data;
		// callers then see that detail branch, not the group branch the cursor resumes from.
		if(this.detailBranch == null){
			return currentBranch;
		}else{
			return this.detailBranch;
		}
	}
	public int getReadGroup(){
		return readGroup;
	}
	public boolean isBreakInMid(){
		return breakInMid;
	}
	
	public void setSatisfy(boolean createRecord){
		this.createRecord = createRecord;
	}
	public void setHasLocal(boolean hasLocal){
		this.hasLocal = hasLocal;
	}

	public boolean next() throws DSException
	{	
		this.detailBranch = null;
		DbValue[] values = this.totalRecord.getValueArray();
		boolean existed = false;
		// If the previous row was rejected through setSatisfy(false), the group count carries
		// over, minus one if that call stopped at a break branch. existed lets backtracking give
		// levels back. Otherwise counting restarts at zero.
		if(!this.createRecord){
			if(this.breakInMid){
				readGroup--;
			}
			existed =true;
			this.createRecord = true;
		}else{
			this.readGroup=0;
		}
		this.breakInMid = false;

		// The first call starts at the root branch.
		if(this.currentBranch == null)
			this.currentBranch = root;

		boolean bRet = false;
		

		while(true){

			bRet = dataset.next(this.currentBranch);

			if( bRet ){
				
				// A branch is pushed only when it is not already on top, so it stays on the stack
				// while it still yields rows.
				if(this.grpStack.size() == 0 || !this.currentBranch.equals(this.grpStack.peek())){
					this.grpStack.push(this.currentBranch);//one branch is just push one time;
				}

				int m = ((Integer)tableLength.get(this.currentBranch)).intValue();
				int p = ((Integer)tablePos.get(this.currentBranch)).intValue();

				// Dataset columns are 1-based; unmapped columns are skipped, and a read failure is
				// wrapped as DSException 6011.
				for(int i=1;i<=m;i++)
				{

					if( booleanValue[i+p] !=-1 )
					{
						try {
							values[ booleanValue[i+p] ].set( dataset , i );
						} catch (SQLException e) {
							
							throw new DSException(6011,e);
						}
					}
				}
				
				
				// A detail row completes the flattened row. In parallel mode, its values are also
				// copied into that branch's own record.
				if( details.contains( this.currentBranch ) )
				{
					if(((Boolean)this.leafDetailSame.get(this.currentBranch) ).booleanValue()){
						this.readGroup ++;
					}
					if(this.bParallel){
						this.currentRecord = this.setValuetoBranch(this.currentBranch);
					}
					break;
				}
				else {//branches
					// A group branch that has columns counts as one level; a break branch ends the
					// call here so the caller can handle the group before its details.
					if(((Integer)tableLength.get(this.currentBranch)).intValue() > 0){
						this.readGroup ++;
					}
					if( this.breakBranch != null  && this.breakBranch.contains(this.currentBranch) ){
						this.breakInMid = true;
						break;//read the detail line;
					}
				
					//read the children branch
					Vector childBr = ((Vector)tableChildren.get(this.currentBranch)) ;
					// Descends into the first child and pushes the rest from last to second. For
					// children [a,b,c], c is pushed, then b; a is read now, b after a's subtree is
					// popped, and c last.
					this.currentBranch = (String) childBr.elementAt(0);
					int cc = childBr.size();
					for( int i = cc - 1 ; i > 0 ; i -- )
					{
						this.grpStack.push(childBr.elementAt(i));
					}

				}											
			}else{
				// The branch is exhausted, but this row already holds a group level and there is
				// no local filter. A row is emitted anyway: the loop follows first children down
				// to a detail branch and sets every mapped column on the way to null.
				if(this.readGroup > 0 && !this.hasLocal){//read detailline

					String currentBranch = this.currentBranch;
					while(true){

						int m = ((Integer)tableLength.get(currentBranch)).intValue();
						int p = ((Integer)tablePos.get(currentBranch)).intValue();
						for(int i=1;i<=m;i++){
							if(booleanValue[i+p] !=-1){
								values[ booleanValue[i+p] ].setNull();
							}
						}
						if(details.contains(currentBranch)){
							break;
						}else{
							if(((Integer)tableLength.get(currentBranch)).intValue() > 0){
								this.readGroup ++; 
							}
							Vector childBr = ((Vector)tableChildren.get(currentBranch)) ;
							currentBranch = (String) childBr.elementAt(0);
						}
					}


					if(( (Boolean)this.leafDetailSame.get(currentBranch) ).booleanValue()){
						this.readGroup ++;
					}
					if(this.bParallel){
						this.currentRecord = this.setValuetoBranch(currentBranch);
					}
					this.detailBranch = currentBranch;
					// The next call resumes from the top of the stack; detailBranch records which
					// detail branch the null-filled row belongs to.
					this.currentBranch = (String)this.grpStack.peek();
					bRet = true;

					break;
				}
				
				// An empty stack means no data is left; if no row was ever completed,
				// currentRecord becomes an empty record.
				if(this.grpStack.size() == 0){
					if(this.appendCount == 0 ){
						this.currentRecord = this.newRecord();
					}
					return false;
				}
				
				// The exhausted branch is popped only if it is on top. Reading then continues with
				// the new top, a parent or a sibling, and when a rejected row is being re-read,
				// one counted level is given back.
				if(((String)this.grpStack.peek()).equals(this.currentBranch)){
					this.grpStack.pop();
				}
				
				if(this.grpStack.size() != 0){
					this.currentBranch = (String)grpStack.peek();
					if(existed && this.readGroup> 0){
						readGroup--;
					}
					
				}
				else
					return false;
			}
		}
		// Only rows that end at a detail are counted, not stops at break branches.
		if(!this.breakInMid){
			this.appendCount ++;
		}
		return bRet;
	}
	
	/**
	 * Copies cell map[i] of totalRecord into position i of the branch's record, so that record
	 * holds only this branch's columns, in its own order.
	 */
	public JRecord setValuetoBranch(String name){
		JRecord currentBranchRecord = ((JRecord)createCursor.get(name));
		int[] map = (int[]) this.branchColumnMap.get(name);
		int c = map.length;
		DbValue[] values = currentBranchRecord.getValueArray();
		for(int i=0;i<c;i++){
			values[i].set(this.totalRecord.getCell(map[i]));
		}
		return currentBranchRecord;
	}
	
	public Hashtable getAllRM(){
		return this.children;
	}
	
	private Vector breakBranch = null;
	private Hashtable breakFormulas;
	
	public void setBreakBranch(Vector breakBranch,Hashtable breakFormulas){
		// The break branches are set only while none are stored yet; the formulas are replaced on
		// every call.
		if(this.breakBranch == null || this.breakBranch.size() <= 0){
			this.breakBranch = breakBranch;
		}
		this.breakFormulas = breakFormulas;
	}
	
	public Vector getBreakBranch(){
		return this.breakBranch;
	}
	public Vector getBreakFormulaW(){
		// Formulas are looked up under currentBranch, not under the detail branch reported by
		// getCurrentBranch.
		return (Vector) this.breakFormulas.get(this.currentBranch);
	}
	public Hashtable getBreakToFormulas(){
		return this.breakFormulas;
	}
	
}
