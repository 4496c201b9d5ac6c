/*
 * Implements Group as a leaf with no subgroups, values, model or parent. Nearly every method
 * returns null, zero, false or does nothing. The only method with state is fetchRecord, which
 * hands out one empty TableFakeRecord and then null, so a caller that loops over this group's
 * records runs exactly one pass.
 */
package jet.table;

import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.AggDesc;
import jet.formula.application.cm.MeasureExpression;
import jet.formula.fEnumeration;
import jet.util.IntVector;
import jet.util.QuickSortableNode;

//用于解决针对CM中没有分组数据的场景下，用来做结果数据，即cm没有分组数据，把细节数据当作分组返回

class TableFakeGroupTree implements Group{
	

	/**
	 * True until the first fetchRecord call; nothing in this class resets it, so each instance
	 * yields its one record only once.
	 */
	private boolean recordPending = true;
	//所有子分组的NULL值数组
	public DbValue [] getDbFieldValues(){return null;};
	
	/**
	 * Copies are not supported: both dup and deepDup return null.
	 */
	public Group dup(){return null;};
	
	public Group deepDup(){return null;};
	
    //子分组数
    public int size(){return 0;};
    
    //获得分组在上一级的上标
    public int getBranchIdx(){return 0;};
    
    //获得所有的兄弟分组vector
    public Vector getSiblings(){return null;};
    
    //获得所有没删除的兄弟分组vector
    public Vector getAvailSiblings(){return null;};
    
    //get方法
    public Group get(int i){return null;};
    
    //得到子分组（没有删除的）Vector
    public Vector getSubgroups(){return null;};
    
    //get the children groups of current group.
    //return a Vector of JetFormBit objects.
    public Vector getAvailSubgroups(){return null;};
    
    //得到子分组Vector
    public Vector getChildren(){return null;};
    
    //取得下一个叶子记录集
    public Group nextLeaf(){return null;};
    
    //得到组对应的记录集顺序（leaf层支持）
    public IntVector getRecordIndexs(){return null;};
    
    
    /**
     * Path lookups never find a group and never throw, despite the declared DSException.
     */
    public Group peek(int[][] grouppath) throws DSException{return null;};
    public Group fetchGroup(){return null;};
    public JRecord fetchRecord(){
    	// The first call returns a new empty record; every later call returns null.
    	if(recordPending)
    	{
    		recordPending = false;
    		return new TableFakeRecord();
    	}
    	else
    		return null;
    };
    public Group fetchGroup(int aggr_id){return null;};
    public Group fetchSibling(int step){return null;};
    
    /**
     * Has no parent, so it acts as a root for any upward walk.
     */
    public Group getParent(){return null;};
    
    public Vector getBranchIdxes(){return null;};
    
    /**
     * Fetching or peeking by index or group type always returns null.
     */
    public Object fetch(){return null;};
    public Object peekOut(int recordIndex){return null;};
    public Object peekOut(int recordIndex,int groupType){return null;};
    
    public int groupNumber(){return 0;};
    public int availGroupNumber(){return 0;};
    public int totalGroupNumber(){return 0;};
    public DbValue getSortValue()[]{return null;};
    public boolean isBreak(){return false;};
    public JDbBufferCursor getDbBuffer(){return null;};
    public JParallelDbBuffer getParaDbBuffer(){return null;};
    /**
     * Reports no records even though fetchRecord yields one, so callers that check this flag see
     * an empty group.
     */
    public boolean isNoRecord(){return true;};

    //返回一个二位数组，每一个数组内部有两个元素，第一个是id(大于0表示百分比使用的分组索引号，小于0表示正常的分组索引号)，
    public int [][] getGroupPath(boolean usePhysical){return null;};
    public DbValue getGroupLevelValue(String catalog){return null;};
    public int getCursor(){return 0;};
    /**
     * Leaf lists, cursor and formula values are not kept: the setters do nothing and the getters
     * return defaults.
     */
    public List getLeafGroups(){return null;};
    public void setFormulaValue(int exp_id,DbValue value){};
    
    public JRecord peekFakeRecord(int index){return null;};
    public DbValue getAggValue(AggDesc aggDesc, Record record){return null;};
    
    public int getMostLayer()
    {
    	return 0;
    }
    
    public int getDiscardNum(){return 0;};
    
    public void setCursor(int cursor){};
    public void clearMem(){};
    public boolean isAvail(){return false;};
    
    public Object peek(int index){return null;};
    public Object peek(int index,int groupType){return null;};
    
    public DbValue getAggValue(AggDesc aggDesc){return null;};
    
    
    public DbValue getAggValue(int dbIndex, int aggOp){return null;};
    /**
     * No records exist to sort: swap does nothing and sortComplete reports false.
     */
    public void swap(int indexA, int indexB){};    
    public boolean sortComplete(int start, int end){return false;};
    /**
     * Both peek methods that take a record report success without filling the record passed in.
     */
    public boolean peekFirstAvailRecord(JRecord record){return true;};
    public void peekFirstRecord(JRecord record){};
    public boolean 
		peekLastRecord(JRecord result){ return true;};
    /**
     * Typed first and last record lookups return null, so code reading records from this group
     * must handle null.
     */
    public JRecord peekFirstRecord(int groupType){return null;};
    public JRecord peekLastRecord(int groupType){return null;};
    public int[] allRecords(){return null;};
    public int[] allRecords(int dbBufferNo){return null;};
    public QuickSortableNode[] nodeAt(int cursor){return null;};
    public void waitWholeReady(){};
    public void dump(PrintWriter writer){};
    public LeafGroupList[] getLGList(){return null;};
    public void resetCursor(){};
    public Group peek(int[][] path, boolean needEval) throws DSException{return null;};
    /**
     * No GroupModel, so this group must not reach code that reads getGroupModel().getGroupLevel().
     */
    public GroupModel getGroupModel(){return null;};
    public boolean hasGlobalF(){return false;};
    public DbValue getGroupName(){return null;};
    public DbValue getGroupValue(){return null;};
    public DbValue[] getGroupLevelValues(){return null;};
    public int sizeOfRecords(){return 0;};
    /**
     * Group type is fixed at 1, while the record count for any type is 0.
     */
    public int getGroupType(){return 1;};
    public int sizeOfRecords(int groupType){return 0;};
    public String getGroupByName(){return null;};
    /**
     * Measure-based detail and aggregates are unavailable and return null.
     */
    public fEnumeration getDetail(MeasureExpression me)
    {
        return null;
    }
    public DbValue getAggValue(MeasureExpression me, Record record)
    {
        return null;
    }
    
}
