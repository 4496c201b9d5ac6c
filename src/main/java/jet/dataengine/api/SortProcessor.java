/*
 * Sorts a group tree in place using sort settings keyed by group index: group-level settings
 * reorder groups, and detail-level settings reorder the record indexes inside leaf groups. doSort
 * drives a run. It walks the tree once to reset each group and collect the groups that have
 * settings, sorts groups before details, and then drops its per-run state. Detail keys are read
 * through a temporary record and sorted in memory. When memorySize is set and the records would
 * not fit, they go through an external merge sort that carries an extra position column instead.
 * Either way the leaf group gets a new list of record positions.
 */
package jet.dataengine.api;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.dataengine.api.config.DbBufferConfig;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.MidGroup;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.externalsort.MergerSort;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordTool;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class SortProcessor {
	/**
	 * Index into the sortInfos array given to doSort: slot 0 holds group-level settings, slot 1
	 * detail-level settings.
	 */
	public static final int	GROUP_LEVL	= 0;
	public static final int	DETAIL_LEVL	= 1;
	// sort infos
	private IntKeyHashtable groupSortInfos;
	private IntKeyHashtable detailSortInfos;

	// groups to sort.
	private ArrayList groupsToSort = null;
	private ArrayList leafGroupsToSort = null;

	// Data Stream Log
	private static DSLog log = DSLog.getDSLog(SortProcessor.class.getName());
	
	/**
	 * -1 means details are always sorted in memory; any other value is a megabyte budget, raised
	 * to at least 4 before use.
	 */
	private int memorySize = -1;
	/** Constructor */
	public SortProcessor() {
	}

	/**
	 * Both tables must be non-null because size() is called on them. A list stays null when its
	 * table is empty, and a null list switches that level off in collectGroups and below.
	 */
	public void doSort(IntKeyHashtable[] sortInfos, Group rootGroup,int memorySize,DbBufferConfig config) {
		this.memorySize = memorySize;
		groupSortInfos = sortInfos[GROUP_LEVL];
		detailSortInfos = sortInfos[DETAIL_LEVL];
		
		if (groupSortInfos.size() > 0) {
			groupsToSort = new ArrayList();
		}
		
		if (detailSortInfos.size() > 0) {
			leafGroupsToSort = new ArrayList();
		}
		
		if(groupsToSort!=null || leafGroupsToSort!=null)
		{
		    // mark the root group's data as changed.
		    rootGroup.getGroupModel().setDataChanged(true);
			// Collecting also resets each group's records or subgroups, so it must run before
			// either sort.
			collectGroups(rootGroup);
		}
		
		// Groups are sorted before details, and each level runs only if its list was created.
		if(groupsToSort!=null)
			groupSort();
	
		if(leafGroupsToSort!=null)
			sortDetails(config);
		
		// Drops the per-run lists and tables; memorySize is kept until the next call overwrites
		// it.
		clear();
	}
	
	/** reset the records and subgroups of the whole group tree */
	public void resetWholeGroup(Group g)
	{
	    resetGroupTree(g);
	}
	
	/**
	 * Resets a group, then recurses into its subgroups and then its siblings, so a subtree and its
	 * sibling chain are both covered.
	 */
	private void resetGroupTree(Group g)
	{
	    // Type 1 is handled as a leaf; any other type is cast to MidGroup.
	    if (g.getGroupType() == 1)
        {
            LeafGroup leafGroup = (LeafGroup)g;                        
            leafGroup.resetRecords();    
        }
        else
        {
            MidGroup midGroup = (MidGroup)g;
            midGroup.resetSubgroups(); 
        }
        
        Vector subgroups = g.getSubgroups();
        int n = subgroups!= null?subgroups.size():0; 
        for (int i = 0; i < n; i++) {
            Group child = (Group)subgroups.elementAt(i);
            resetGroupTree(child);
        }
        
        Vector vSlibings = g.getSiblings();
        n = vSlibings != null?vSlibings.size():0;
        for (int i = 0; i < n; i++) {
            Group child = (Group)vSlibings.elementAt(i);
            resetGroupTree(child);
        }
	}
	
	private void clear()
	{
		groupsToSort = null;
		groupSortInfos = null;
		
		leafGroupsToSort = null;
		detailSortInfos = null;
	}

	/**
	 * Uses the same walk as resetGroupTree, and also collects each available group whose index has
	 * a sort setting.
	 */
	private void collectGroups(Group g) 
	{
	    if (g.getGroupType() == 1)
        {
            LeafGroup leafGroup = (LeafGroup)g;                        
            leafGroup.resetRecords();
        }
        else
        {
            MidGroup midGroup = (MidGroup)g;
            midGroup.resetSubgroups();  
        }
        	    
		if (g.isAvail()) {
		    int index = g.getGroupModel().getGroupIndex();
			if (groupsToSort != null && groupSortInfos.containsKey(index)) {
				// Skips a group that was already collected, so it is sorted only once; the detail
				// list has no such check.
				if (!groupsToSort.contains(g))
					groupsToSort.add(g);
			}
			
			if (leafGroupsToSort != null &&	detailSortInfos.containsKey(index)) {
				// Every group added here is later cast to LeafGroup in sortDetails.
				leafGroupsToSort.add(g);
			}
		}

		Vector subgroups = g.getSubgroups();
		int n = subgroups!= null?subgroups.size():0; 
		for (int i = 0; i < n; i++) {
			Group child = (Group)subgroups.elementAt(i);
			collectGroups(child);
		}
		
		Vector vSlibings = g.getSiblings();
		n = vSlibings != null?vSlibings.size():0;
		for (int i = 0; i < n; i++) {
			Group child = (Group)vSlibings.elementAt(i);
			collectGroups(child);
		}
	}

	private void groupSort() {
		for (int i = 0; i < groupsToSort.size(); i++) {
			GroupImpl g = (GroupImpl)groupsToSort.get(i);
			int index = g.getGroupModel().getGroupIndex();
			SortInfo si = (SortInfo)groupSortInfos.get(index);
			g.sortGroup(true, si.getSortType());
		}
	}

	private void sortDetails(DbBufferConfig config) 
	{
		int n = leafGroupsToSort.size();
		long elapse = 0;
		long startTime = 0;
		for (int i = 0; i < n; i++) 
		{
			LeafGroup lg = (LeafGroup)leafGroupsToSort.get(i);
			// The count is taken before sorting and decides between the in-memory and external
			// paths.
			int recordCount = lg.getRecordIndexs().size();
			int groupIndex = lg.getGroupModel().getGroupIndex();
			SortInfo si = (SortInfo)detailSortInfos.get(groupIndex);
			// Prepares the leaf model's sort state from the sort columns and types before any
			// records are read.
			lg.getGroupModel().createSortGroupInLeaf(si.getSortColDesc(), si.getSortType());
			
			JRecord record = null;
			if(lg.getGroupModel().getType() != GroupModel.PARAGM)
			{
			    record = ((LeafGroupModel) (lg.getGroupModel())).getTempRecordForOuter();
			}
			else
			{
			    record = ((ParaLeafGroupModel) (lg.getGroupModel())).getTempRecordForOuter();
			}
			// With no budget set, there is no size check and every leaf is sorted in memory.
			if(memorySize == -1)
			{
				startTime = System.currentTimeMillis();
				applySortedPositions(lg,this.sortInMemory(lg, record, si));
				elapse += System.currentTimeMillis() - startTime;
			}
			else
			{
				startTime = System.currentTimeMillis();
				DbColDesc []srcDesc = si.getSortColDesc();
				DbColDesc []desDesc = new DbColDesc[srcDesc.length +1];
				int []sortType = si.getSortType();
				int []expressions = new int[sortType.length];
					
				for(int k=0;k<expressions.length;k++)
				{
					
					// Sort type 0 maps to multiplier 1 and any other value maps to -1, the same
					// mapping sortInMemory gives SortObject.
					if(sortType[k] == 0)
					{
						expressions[k] =1;
					}
					else
					{
						expressions[k] =-1;
					}
					desDesc[k] = (DbColDesc)srcDesc[k].clone();
					if (JRLog.isTrace(5))
					    JRLog.trace(5, "Sort Type " + k + " is:" + expressions[k]);
					
					if (JRLog.isTrace(5))
					    JRLog.trace(5, "DbColDesc " + k + " is:" + desDesc[k].toString());
				}
				
				// extra integer column keeps the original record position
				DbColDesc recordPosDesc = new DbColDesc(null, 4, 255, 0, 2);
				// The position column goes in the last slot; fillMergerSort writes that slot and
				// update reads it back.
				desDesc[expressions.length] = recordPosDesc;
				if (JRLog.isTrace(5))
                    JRLog.trace(5, "DbColDesc of record position " + expressions.length + " is:" + recordPosDesc.toString());
				RecordModelInfo mi = new RecordModelInfo(desDesc);
				int recordLen = RecordTool.getRecordLen(mi.getColDescs());
				
				// at least 4M for the sort tool
				int sortMemory = memorySize < 4 ? 4 : memorySize;
				
				// For example, a budget of 8 and a record length of 64 bytes give 8*1024*1024/64 =
				// 131072. A leaf with fewer records than that is sorted in memory, and one with
				// more goes to the merge sort.
				if(sortMemory*1024*1024/recordLen > recordCount)
				{
					applySortedPositions(lg,this.sortInMemory(lg, record, si));
					elapse += System.currentTimeMillis() - startTime;
				}
				else
				{
					MergerSort fFilter = new MergerSort(mi,sortMemory,expressions,config);
					JDbBufferCursor bBuffer=null;
					try {
						// Fills the sorter and reads the sorted result back into the leaf. On
						// DSException the error is logged and the leaf keeps its unsorted record
						// order.
						bBuffer = fillMergerSort(fFilter,lg,record,mi);
						update(lg,bBuffer);
						fFilter.close();
					} catch (DSException e) {
						log.error(4152,e);
					}
					elapse += System.currentTimeMillis() - startTime;
					if (JRLog.isTrace(5))
					    JRLog.trace(5, "MemorySize for sort tool:" + sortMemory);
				}
			}
			
			if (JRLog.isTrace(5))
			    JRLog.trace(5, "Sort record counts are:"+recordCount + " for leaf group(GroupValue):"+lg.getGroupValue());
		}
		
		if (JRLog.isTrace(5))
		    JRLog.trace(5, "Sort detail action elapses:"+elapse);
	}
	
	/**
	 * Replaces the leaf's index list with the positions in sorted order; for example, sorted
	 * positions 7, 2, 5 become indexes 7, 2, 5.
	 */
	private void applySortedPositions(LeafGroup o,SortObject []arr)
	{
		IntVector indexes = new IntVector();
		for(int i=0;i<arr.length;i++)
		{
			indexes.addElement(arr[i].getPos());
		}
		o.setRecordIndexs(indexes);
	}
	
	/**
	 * Copies each record's sort keys and its position into a new record and appends it to the
	 * merge sort; finish returns a cursor over the sorted records.
	 */
	private JDbBufferCursor fillMergerSort(MergerSort fFilter,LeafGroup o,JRecord record,RecordModelInfo info) throws DSException 
	{
		IntVector indexes = o.getRecordIndexs();
		int recordCount = indexes.size();
		DbColDesc []descs = info.getColDescs();
		Object []arr = null;
		Object []temp = null;
		RecordImpl rd = null;
		// Has one entry fewer than the descriptors, because the last descriptor is the position
		// column and has no source cell.
		int []indexs = new int[descs.length-1];
		for(int i=0;i<indexs.length;i++)
		{
			indexs[i] = record.indexOfCell(descs[i].getColName());
		}
		for(int i=0;i<recordCount;i++)
		{
			// The same record object is moved to each position and refreshed, so cell values are
			// cloned before the next refresh.
			record.setPosition(indexes.elementAt(i));
			record.refresh(true);
			rd = new RecordImpl(info);
			for(int j=0;j<descs.length-1;j++)
			{
				rd.getCell(j).set((DbValue)record.getCell(indexs[j]).clone());
			}
			((DbInteger)rd.getCell(descs.length-1)).set(record.getPosition());
			fFilter.appendRecord(rd);
		}
		return fFilter.finish();
	}

	/**
	 * set the leaf group's record indexes from the sorted records
	 * @param o
	 * @param dbBuffer
	 * @throws DSException 
	 */
	private void update(LeafGroup o, JDbBufferCursor dbBuffer) throws DSException 
	{
		// Walks the sorted cursor and reads the position column of each record, so the new index
		// list follows the sorted order.
		JRecord rd = dbBuffer.createRecord();
		int lastCol = rd.columnCount() - 1;
		IntVector indexs = new IntVector();
		while(dbBuffer.next()){
			rd.setPosition(dbBuffer.getPosition());
			rd.refresh(true);
			indexs.addElement(((DbInteger)rd.getCell(lastCol)).get());
		}
		
		o.setRecordIndexs(indexs);
	}
	
	/**
	 * Builds one SortObject per record in the leaf's current index order, then sorts the array.
	 */
	private SortObject[] sortInMemory(LeafGroup o, JRecord record, SortInfo si) 
	{
		IntVector indexes = o.getRecordIndexs();
		int recordCount = indexes.size();
		SortObject []arr = new SortObject[recordCount];
		int []expressions = null;
		int []sortType = si.getSortType();
		expressions = new int[sortType.length];
		int []indexs = new int[expressions.length];
		DbColDesc []descs = si.getSortColDesc();
		for(int k=0;k<sortType.length;k++)
		{
			
			if(sortType[k] == 0)
			{
				expressions[k] =1;
			}
			else
			{
				expressions[k] =-1;
			}
			// Resolves each sort column name to its cell index once, before the loop over records.
			indexs[k] = record.getCell(descs[k].getColName()).getColDesc().getColIndex();
		}
		for(int i=0;i<recordCount;i++)
		{
			record.setPosition(indexes.elementAt(i));
			record.refresh(true);
			DbValue []vals = new DbValue[expressions.length];
			for(int j=0;j<vals.length;j++)
			{
				// Cloned because the reused record is refreshed for the next position.
				vals[j] = (DbValue)record.getCell(indexs[j]).clone();
			}
			arr[i] = new SortObject(vals,expressions,record.getPosition());
		}
		// Arrays.sort on objects is stable, so records with equal keys keep their current relative
		// order.
		Arrays.sort(arr);
		return arr;
	}
}
