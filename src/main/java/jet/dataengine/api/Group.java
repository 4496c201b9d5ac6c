package jet.dataengine.api;

import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.AggObject;
import jet.util.IntVector;
import jet.util.QuickSortableVector;

/**
 * GoProcessor and MarkProcessor walk this tree, toggling availability and resetting cursors with
 * setCursor(0).
 */
public interface Group extends AggObject,QuickSortableVector{
	/**
	 * Values returned by getGroupType. MarkProcessor casts LEAFGROUP nodes to LeafGroup.
	 */
	public int MIDGROUP = 0;
	public int LEAFGROUP = 1;
	public int GROUPEND = 2; // group 的尾部信息
	
	// Gets the discard number of records
	public int getDiscardNum();

	// Gets the value of this group
	public DbValue getGroupValue();

	// Gets the values of all group levels
	public DbValue[] getGroupLevelValues();

	// Gets the value of the named group level
	public DbValue getGroupLevelValue(String metaName);
	
	/**
	 * 获得group by 的字段和排序字段的值。首先 数据按照大的排序字段的值排，然后按照group字段的值排。
	 * 然后，其他非group字段的值以这个顺序排。
	 */
	public DbValue[] getDbFieldValues();

	// Gets field name this group is aggregated on
	public String getGroupByName();

	// Gets the parent group of this group
	public Group getParent();

	// Gets the indexes in record branch
	public Vector getBranchIdxes();
    
	// gets the next element of this group
	public Object fetch();
        
	// peeks a child group with specified index
	public Group peek(int[][] idxs) throws DSException;

	// 增加参数是否能够取非avail
	public Group peek(int[][] idxs, boolean isOrigin) throws DSException;
	
	// gets the next group element
	public Group fetchGroup();
   
	// get the next record element
	public JRecord fetchRecord();
        
	// gets the next group indexed with specified index in branch
	public Group fetchGroup(int idx);

	// fetches a indexed sibling group
	public Group fetchSibling(int idx);

	// peeks the agg object with specified index in agg array
	public Object peekOut(int idx);

	/**
	 * Group index first, then aggregate index, as in peek(int gidx, int aidx).
	 */
	public Object peekOut(int gidx, int aidx);

	// returns number of groups of this group
	public int groupNumber();
        
	// returns number of available groups of this group
	public int availGroupNumber();
        
	// returns number of groups of this group and its sub groups
	public int totalGroupNumber();
        
	// gets the sorted values of this group
	public DbValue[] getSortValue();
        
	// dumps members of this group
	public void dump(PrintWriter pw);
        
	// resets cursor pointing to the first element in the group
	public void resetCursor();
        
	// flags whether this group is over
	public boolean isBreak();
	
	// 等到这个group 所有的都填充了数据，则返回
	public void waitWholeReady();
	
	// 返回该group 的 groupModel 对象
	public GroupModel getGroupModel();
	
	// 当前group 有没有全局表达式
	public boolean hasGlobalF();
	
	// 获得怎个group 的节点名字
	public DbValue getGroupName();
	
	/// 一个节点的记录数目,建树的时候，可能返回5，但是筛选过后，只有2条记录是对的，则只返回2
	public int sizeOfRecords();
	
	  
	public int sizeOfRecords(int gIdx); // 该group 在总的gIdx 层上的 availsize
	
	public String toString();
	
	//peeks an element with specified index
	 public Object peek(int idx);
	 
	//peeks a agg object with specified group and agg indexes
    public Object peek(int gidx, int aidx);
    
    /**
     * For a leaf, restoreIndexes treats 0..size()-1 as the full range of record positions.
     */
    public int size();
    
    public boolean peekFirstAvailRecord(JRecord record);
    
    public void peekFirstRecord(JRecord record);
    
    public boolean peekLastRecord(JRecord record);
    
    //peeks a record buffer with specified index
    public JRecord peekFirstRecord(int recIdx);

    //peeks a record buffer with specified index
    public JRecord peekLastRecord(int recIdx);
	
    public JRecord peekFakeRecord(int recIdx);
    
    // 根据当前groupModel创建一个只有框架结构，没有具体内容的group
    public Group dup();
    
    // 根据当前的group 创建一个与之完全相同的group 
    public Group deepDup();

	LeafGroupList[] getLGList();
	
	public int[] allRecords();
	
	public int[] allRecords(int totalRecordIndex);
	
	// 地前group在父亲group 中所使用的索引值。
	// 一般情况下 idx == branchIdx,但在有很多group时候。
	public int getBranchIdx() ;
	
	// 包括自己的sibling
	public Vector getSiblings();
	
	/**
	 * Both this and getSiblings may return null; visit guards against it.
	 */
	public Vector getAvailSiblings();
	
	public Group get(int idx);
	
	/**
	 * May return null. The traversals in this package check for null before iterating.
	 */
	public Vector getSubgroups();
	
	public Vector getAvailSubgroups();
	
	// 经node group 还没有数据内容的时候，这个列表中的对象可能为null，这个可以推迟节点的创建。
	public Vector getChildren();

	public Group nextLeaf();

	public IntVector getRecordIndexs();
	
	public JDbBufferCursor getDbBuffer();
	
	public JParallelDbBuffer getParaDbBuffer();
	
	public boolean isNoRecord() ;
	/**
	 * 获得一个group 节点的数据类型（leaf or mid, groupend）
	 */
	public int getGroupType();

	/**
	 * 某些时候需要设定group 的curor，而不是reset 一下。
	 */
	public void setCursor(int cur);
	
	/**
	 * 获得当前的group 的curor 。主要是针对peekFirstRecord(int[] idx);
	 * 
	 */
	public int getCursor();
	
	public void clearMem(); // 清除该group 上的记录
	
	/**
	 * Set by GoProcessor and MarkProcessor. Children visited after a marked group inherit its
	 * value.
	 */
	public boolean isAvail(); // 判断当前的group 是否有效
	
	public int[][] getGroupPath(boolean isAvai);
	
	public List getLeafGroups();
	
	public int getMostLayer();
}
