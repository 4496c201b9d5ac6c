package jet.dataengine.groupengine;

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
import jet.formula.AggDesc;
import jet.formula.application.cm.MeasureExpression;
import jet.formula.fEnumeration;
import jet.util.IntVector;
import jet.util.QuickSortableNode;

/**
 * default group end
 */
public class GroupEnd implements Group {

	/**
	 * Every method of this terminating group gives an empty answer: null for objects, NOCURSOR for
	 * counts and indexes, false for most flags, and nothing for mutators. Callers must test for
	 * these values instead of treating the result as a real group. NOCURSOR is -1, which is never
	 * a valid index or count.
	 */
	public static final int NOCURSOR = -1;

	/**
	 * constructor
	 */
	GroupEnd() {
	}

	/**
	 * minimum groupable objects group sequence
	 */
	public int getDiscardNum() {
		// This is 0, not NOCURSOR, so it reads as "discard nothing".
		return 0;
	}

	/**
	 * peek the group value
	 */
	public DbValue getGroupValue() {
		return null;
	}

	/**
	 * get all the levels of headers under current group level
	 */
	public DbValue[] getGroupLevelValues() {
		return null;
	}

	/**
	 * get multi-level group headers by mappingname
	 */
	public DbValue getGroupLevelValue(String groupByName) {
		return null;
	}

	/**
	 * peek the group values
	 */
	public DbValue[] getDbFieldValues() {
		return null;
	}

	/**
	 * peek the group name
	 */
	public String getGroupByName() {
		return null;
	}

	/**
	 * get the parent group
	 */
	public Group getParent() {
		return null;
	}

	/**
	 * peek the branch indexes
	 */
	public Vector getBranchIdxes() {
		return null;
	}

	/**
	 * fetch a element,usally for group to be fetched line by line.
	 */
	public Object fetch() {
		return null;
	}

	/**
	 * Both peek overloads ignore the index path and never throw.
	 */
	public Group peek(int[][] idx) {
		return null;
	}

	public Group peek(int[][] idx, boolean flag) throws DSException {
		return null;
	}

	/**
	 * fetch the leaf group
	 */
	public Group fetchGroup() {
		return null;
	}

	/**
	 * fetch next record
	 */
	public JRecord fetchRecord() {
		return null;
	}

	/**
	 * peek an object from current group
	 */
	public Object peekOut(int idx) {
		return null;
	}
	
	/**
	 * peek an object from an ancestor group
	 * @param idx		: [1~n] object index,0 will get the group value
	 * @param offset	: [0~n] group level offset(from current group to root),zero 
	 *					  offset means current group
	 * @return an object,GroupValue or Object[](formula value)
	 */
	public Object peekOut(int idx, int offset) {
		// Neither index is checked, so any idx or offset gives null.
		return null;
	}

	/**
	 * peek the group branch number
	 */
	public int groupNumber() {
		// NOCURSOR rather than 0. A loop bounded by this value runs zero times, but using it as an
		// index fails.
		return NOCURSOR;
	}

	/**
	 * get the total number of groups
	 */
	public int totalGroupNumber() {
		return NOCURSOR;
	}

	/**
	 * get group sorting value
	 */
	public DbValue[] getSortValue() {
		return null;
	}

	/**
	 * dump group value and its start and end offset
	 */
	public void dump(PrintWriter out) {
	}

	/**
	 * reset the cursor position in the current level
	 */
	public void resetCursor() {
	}

	/**
	 * peek first leaf group in current group tree
	 */
	public LeafGroup peekFirstLeafGroup() {
		return null;
	}

	/**
	 * Judge if ascendant group changes when scrolling forward
	 * @return true: it only means the group breaks,maybe null
	 */
	public boolean isBreak() {
		// Scrolling never reports a break at this group.
		return false;
	}

	/**
	 * it depends on the external implementation logic. But can describe such a
	 * meaning. 1. is multithreaded 2. must be the root
	 */
	public void waitWholeReady() {
	}

	/**
	 * peek the group model
	 */
	public GroupModel getGroupModel() {
		return null;
	}
	
	/**
	 * peek whether is global function
	 */
	public boolean hasGlobalF() {
		return false;
	}

	/**
	 * peek the group value of current group
	 */
	public DbValue getGroupName() {
		return null;
	}

	/**
	 * peek the number of all lower-level groups. 
	 * The real data records number in non-recursive groups.
	 */
	public int sizeOfRecords() {
		return NOCURSOR;
	}
	
	/**
	 * Add next cycle and get the number of records after the specified group field
	 * @param idx  	: 
	 * idx 	= 0 (peel detail record from current group ,the size is 1)
	 * idx else (get the number of the groups by the specified group number)
	 * @return The number of data records
	 */
	public int sizeOfRecords(int idx) {
		return NOCURSOR;
	}

	/**
	 * peek group info,usally for debugging
	 */
	public String toString() {
		// Returns null. String concatenation then shows "null", and calling a method on the result
		// throws NullPointerException.
		return null;
	}
	
	/**
	 * peek object from current group for group footer
	 */
	public Object peek(int idx) {
		return null;
	}

	/**
	 * peek object from an ancestor group
	 * @see #peekOut(int, int)
	 */
	public Object peek(int idx, int offset) {
		return null;
	}

	/**
	 * peek count of object in the current groups
	 */
	public int size() {
		return NOCURSOR;
	}
	
	/**
	 * peek the first record of current leaf group
	 * @param record : data interface[output]
	 */
	public void peekFirstRecord(JRecord record) {
	}

	/**
	 * peek the last record of current leaf group
	 * @param record : data interface[output]
	 * @return next cycle continue the flag
	 * true --break
	 * false --get
	 */
	public boolean peekLastRecord(JRecord record) {
		// Returns false, the "get" flag of the contract, and leaves the output record as it was.
		return false;
	}

	/**
	 * record in the group begin index (internal use only) group start The first
	 * value read,generally the first data record
	 */
	public JRecord peekFirstRecord(int idx) {
		return null;
	}
	
	/**
	 * record in the group end index (internal use only)
	 */
	public JRecord peekLastRecord(int idx) {
		return null;
	}
	
	/**
	 * peek fake record of current group
	 */
	public JRecord peekFakeRecord(int idx) {
		return null;
	}

	/**
	 * dup all group info padded those has already been sorted,aimed to sort
	 * again
	 */
	public Group dup() {
		return null;
	}
	
	/**
	 * dup a whole group
	 */
	public Group deepDup() {
		return null;
	}
	
	/**
	 * get all leaf group lists(but discard slice group)
	 * slice group else means : master-slave relation,only keep master group(with detail records)
	 */
	public LeafGroupList[] getLGList() {
		return null;
	}

	/**
	 * all group list
	 */
	public int[] allRecords() {
		// Returns null, not an empty array, so callers must check for null before taking a length.
		return null;
	}
	
	/**
	 * all group list
	 * caution: make sense in leaf group parallel,or leaf group fetches column parallel.
	 */
	public int[] allRecords(int idx) {
		return null;
	}
	
	/**
	 * peek the index of group in the relative group from siblings<br>
	 * aims to find id for dataengine
	 * # sequence in siblings group: means this group in siblings groups
	 * # group name
	 * # group value
	 * # relative group index
	 */
	public int getBranchIdx() {
		return NOCURSOR;
	}

	/**
	 * peek the sibling group
	 */
	public Vector getSiblings() {
		return null;
	}

	/**
	 * peek the peer div
	 */
	public Group get(int idx) {
		return null;
	}

	/**
	 * get all the sub-group
	 */
	public Vector getSubgroups() {
		return null;
	}

	/**
	 * get all the leaf groups
	 */
	public Vector getChildren() {
		return null;
	}

	/**
	 * search the next leaf group
	 */
	public Group nextLeaf() {
		return null;
	}

	/**
	 * peek the index of all records. Get the record in the leaf group from
	 * calculation
	 */
	public IntVector getRecordIndexs() {
		return null;
	}
	
	/**
	 * (# delayed) get the cache tool(internal use only)
	 */
	public JDbBufferCursor getDbBuffer() {
		return null;
	}
	
	/**
	 * peek group with no records
	 * # if current group is leafGroup and no record
	 * # not leaf group
	 */
	public boolean isNoRecord() {
		return false;
	}
	
	/**
	 * peek group type
	 */
	public int getGroupType() {
		// A fixed type code. Together with isAvail, it is one of the few answers here that is not
		// empty.
		return 2;
	}
	
	/**
	 * 提取Group对应的聚合函数的值(总度量时使用,在java中需要抽象化的, 提供JDBC对此不实现). 
	 * @param idx 聚合函数计算顺序
	 */
	public DbValue getAggValue(int idx, int type) {
		return null;
	}

	public DbValue getAggValue(AggDesc agg) {
		return null;
	}

	public DbValue getAggValue(AggDesc agg, Record record) {
		return null;
	}

	public DbValue getAggValue(MeasureExpression aggExp, Record record) {
		return null;
	}

	public fEnumeration getDetail(MeasureExpression aggExp) {
		return null;
	}

	public void setFormulaValue(int idx, DbValue value) {
	}

	public boolean sortComplete(int index, int databufferDepth) {
		return false;
	}

	public QuickSortableNode[] nodeAt(int index) {
		return null;
	}

	public void swap(int index, int index2) {
	}

	public JParallelDbBuffer getParaDbBuffer() {
		return null;
	}

	/**
	 *  only for leftGroupList
	 */
	public void setCursor(int pos) {

	}
	
	public int getCursor() {
		return NOCURSOR;
	}
	
	@Override
	public Group fetchGroup(int idx) {
		return null;
	}

	@Override
	public Group fetchSibling(int idx) {
		return null;
	}
	
	//TODO check if clear cursor
	public void clearMem() {
	}

	public int availGroupNumber() {
		// Unlike groupNumber, this count is 0 and not NOCURSOR.
		return 0;
	}

	public boolean isAvail() {
		// This group reports itself available even though it holds no data, so availability
		// filters do not drop it.
		return true;
	}

	public Vector getAvailSiblings() {
		return null;
	}

	public boolean peekFirstAvailRecord(JRecord record) {
		return false;
	}

	public Vector getAvailSubgroups() {
		return null;
	}

	public int[][] getGroupPath(boolean topDown) {
		return null;
	}
	
	public List getLeafGroups() {
		return null;
	}

	public int getMostLayer() {
		return NOCURSOR;
	}
}
