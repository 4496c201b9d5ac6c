/*
 * Builds a tree of groups in which each node keeps a key value, a link to its parent, the owning
 * DetailTreeEngine and one record position in that engine's output buffer. Children are appended
 * through addChild, which also pushes subtree depth up the parent chain so getMostLayer answers
 * without a walk. breaking() marks a finished subtree from the leaves upward and wakes threads
 * blocked in waitWholeReady. Of the Group interface, only the value, parent, child,
 * record-positioning, buffer and leaf-listing methods use this data; the rest return fixed null,
 * zero or false results or do nothing.
 */
package jet.dataengine.groupengine;

import com.mirevo.util.JRLog;

import java.io.PrintWriter;
import java.util.ArrayList;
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
import jet.util.TreeIterater;

public class DetailTree implements jet.dataengine.api.Group  {
     /**
      * Group value of this node, returned by getGroupValue.
      */
     DbValue key;
     DetailTree parent;
     DetailTreeEngine ge;
     /**
      * Position in the engine's output buffer that fetchRecord and peekFirstRecord move a record
      * to; the constructor always overwrites the -1 default.
      */
     int recordIdx=-1;
     Vector subNodes;
     boolean bNoRecord = false;
     boolean breaked = false;
     /**
      * Depth of the subtree rooted here counted in nodes, 1 for a node with no children; it is
      * raised only through updateLayer.
      */
     int layer = 1;
     DetailTree(DbValue key,DetailTree parent,DetailTreeEngine ge,int recordsIdx){
        this.key = key;
        this.parent = parent;
        this.ge = ge;
        this.recordIdx = recordsIdx;
        subNodes = new Vector();
     }
    public int getDiscardNum() {
        return 0;
    }
     /**
      * The walk starts from the child's own parent field, so the child must have been constructed
      * with this node as parent; each ancestor k steps up is offered layer k+1. Example: adding C
      * under B under root A offers B 2 and A 3, while C keeps 1.
      */
     void addChild(DetailTree child){
        subNodes.add(child);
        DetailTree descendant = child;
        int layer = 1;
        while ((descendant= (DetailTree)descendant.getParent()) != null) {
        	layer ++;
        	descendant.updateLayer(layer);
        }
    }
     
     /**
      * update the layer information if the given layer is deeper
      * @param newLayer the candidate layer
      */
    void updateLayer(int newLayer) {
		// Layers only grow, so adding a shallower branch never lowers the depth already found for
		// a deeper one.
		if (newLayer > layer)
			layer = newLayer;
	}

	/**
	 * Wakes waiters on the subNodes monitor first, marks all descendants depth first, and sets
	 * breaked with notifyAll on this node last, so a thread released from waitWholeReady here
	 * finds every node below already marked.
	 */
	void breaking(){
        synchronized (subNodes) {
            subNodes.notifyAll();
        }
        for (DetailTree subNode : (Vector<DetailTree>)subNodes) {
            subNode.breaking();
        }
        synchronized (this) {
            breaked = true;
            notifyAll();            
        }
    }    
     
    public DbValue getAggValue(MeasureExpression me, Record cur) {
		return null;
	}

	public DbValue getAggValue(AggDesc ad, Record cur) {
		return null;
	}

	public fEnumeration getDetail(MeasureExpression me) {
		return null;
	}
    
	public DbValue getAggValue(int type, int col) {
		return null;
	}

	public DbValue getAggValue(AggDesc ad) {
		return null;
	}

	public void setFormulaValue(int col, DbValue value) {
		
	}

	public QuickSortableNode[] nodeAt(int col) {
		return null;
	}

	public boolean sortComplete(int startRow, int rowCount) {
		return false;
	}

	public void swap(int from, int to) {
		
	}

	public DbValue getGroupValue() {
		return key;
	}

	public DbValue[] getGroupLevelValues() {
		return null;
	}

	public DbValue getGroupLevelValue(String level) {
		return null;
	}

	public DbValue[] getDbFieldValues() {
		return null;
	}

	public String getGroupByName() {
		return null;
	}

	public Group getParent() {
		return parent;
	}

	public Vector getBranchIdxes() {
		return null;
	}

	public Object fetch() {
		return null;
	}

	public Group peek(int[][] position) throws DSException {
		return null;
	}

	public Group peek(int[][] position, boolean isFullList) throws DSException {
		return null;
	}

	public Group fetchGroup() {
		return null;
	}

	public JRecord fetchRecord() {
		// Every call returns the same engine-wide outRecord, repositioned and refreshed, so a
		// record taken from one node changes when fetchRecord runs on another node of the same
		// engine.
		JRecord ref = ge.outRecord;
		ref.setPosition(recordIdx);
		ref.refresh(true);
		return ref;
	}

	public Group fetchGroup(int idx) {
		return null;
	}

	public Group fetchSibling(int version) {
		return null;
	}

	public Object peekOut(int version) {
		return null;
	}

	public Object peekOut(int version, int br) {
		return null;
	}

	public int groupNumber() {
		// Index of this node among its parent's children, found by a linear search that matches by
		// identity since equals is not overridden; a root reports 0.
		if(parent!=null)
			return parent.subNodes.indexOf(this);
		else
			return 0;
	}

	public int availGroupNumber() {
		return 0;
	}

	public int totalGroupNumber() {
		return 0;
	}

	public DbValue[] getSortValue() {
		return null;
	}

	public void dump(PrintWriter pw) {
		
	}

	public void resetCursor() {
		
	}

	public boolean isBreak() {
		return false;
	}

	public synchronized void waitWholeReady() {
		// The loop rechecks breaked after each wake-up; an interrupt is only logged and waiting
		// resumes, so the call returns only after breaking() has reached this node.
		while(!breaked){
			try{
				wait();
			}catch(IllegalMonitorStateException e){
				if(JRLog.isError(2))
				JRLog.error(2,e);
			}catch(InterruptedException e){
				if(JRLog.isError(2))
				JRLog.error(2,e);
			}
			
		}
	}

	public GroupModel getGroupModel() {
		return null;
	}

	public boolean hasGlobalF() {
		return false;
	}

	public DbValue getGroupName() {
		return null;
	}

	public int sizeOfRecords() {
		return 0;
	}

	public int sizeOfRecords(int ver) {
		return 0;
	}

	public Object peek(int ver) {
		// Returns the child at position ver, or null once ver reaches the child count.
		return ver>= subNodes.size()? null: subNodes.elementAt(ver);
	}

	public Object peek(int ver, int batch) {
		return null;
	}

	public int size() {
		return 0;
	}

	public boolean peekFirstAvailRecord(JRecord ref) {
		return false;
	}

	public void peekFirstRecord(JRecord ref) {
		// Follows the first child at each level down to the leftmost leaf and positions ref at
		// that leaf's record; unlike fetchRecord it does not refresh ref.
		DetailTree cur = this;
		while(cur.subNodes.size()>0)
			cur = (DetailTree)cur.subNodes.firstElement();
		ref.setPosition(cur.recordIdx);
	}

	public boolean peekLastRecord(JRecord ref) {
		return false;
	}

	public JRecord peekFirstRecord(int leafid) {
		return null;
	}

	public JRecord peekLastRecord(int leafid) {
		return null;
	}

	public JRecord peekFakeRecord(int leafid) {
		return null;
	}

	public Group dup() {
		return null;
	}

	public Group deepDup() {
		return null;
	}

	public LeafGroupList[] getLGList() {
		return null;
	}

	public int[] allRecords() {
		return null;
	}

	public int[] allRecords(int deleteLevel) {
		return null;
	}

	public int getBranchIdx() {
		return 0;
	}

	public Vector getSiblings() {
		return null;
	}

	public Vector getAvailSiblings() {
		return null;
	}

	public Group get(int level) {
		return null;
	}

	public Vector getSubgroups() {
		// getSubgroups and getChildren both hand out the live subNodes Vector, so changes made
		// through either show up in this tree.
		return subNodes;
	}

	public Vector getAvailSubgroups() {
		return null;
	}

	public Vector getChildren() {
		return subNodes;
	}

	public Group nextLeaf() {
		return null;
	}

	public IntVector getRecordIndexs() {
		return null;
	}

	public JDbBufferCursor getDbBuffer() {
		return ge.bufCursor;
	}

	public JParallelDbBuffer getParaDbBuffer() {
		return null;
	}
    
	public boolean isNoRecord() {
		return false;
	}

	
	public int getGroupType() {
		return 0;
	}

	public void setCursor(int newCur) {
		

	}
	
	public int getCursor() {
		return 0;		
	}

	
	public void clearMem() {
		

	}

	
	public boolean isAvail() {
		return false;
	}

	
	public int[][] getGroupPath(boolean bSelf) {
		return (int[][])null;
	}

	/**
	 * get all leaf groups under current detailtree
	 */
	public List getLeafGroups() {
		List leaves = new ArrayList();
		DetailTree result = null;
		
		// Leaves are the visited nodes with no children, collected in the iterator's visiting
		// order.
		TreeIterater iter = new TreeIterater(this, false, true);
		while ((result = (DetailTree) iter.next()) != null) {
			if (result.getChildren().size() == 0) {
				leaves.add(result);
			}
		}
		
		return leaves;
	}

	/**
	 * get the deepest layer count of current detail tree
	 */
	public int getMostLayer() {
		// Equals the layer kept up by addChild: 1 for a node with no children.
		return this.layer;
	}
	
}
