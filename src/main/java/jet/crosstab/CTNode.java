/*
 * Builds and queries one node of a crosstab axis tree. Each node keeps a cloned key, an optional
 * second key, its parent and a lazily created Vector of children. addKey inserts each new child at
 * the position that containsKey or containsPair leaves in the index field. Layer, key path and
 * root are found by walking parent links. As an AggObject, a node answers measure expressions: it
 * turns the expression's dimensions into a cached combination, collects matching x-axis and y-axis
 * nodes, crosses them into pairs and reads each pair's CTGroup from the crosstab. getDetail
 * depends on the record model and cursor that setDetailInfo sets.
 */
package jet.crosstab;

import com.mirevo.util.JRLog;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.crosstab.studio.StudioCTHdr;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.util.CMTools;
import jet.formula.AggDesc;
import jet.formula.AggObject;
import jet.formula.DataTypeDef;
import jet.formula.application.cm.Dimension;
import jet.formula.application.cm.MeasureExpression;
import jet.formula.application.cm.RuntimeMember;
import jet.formula.fArray;
import jet.formula.fCurrency;
import jet.formula.fEnumeration;
import jet.formula.fText;
import jet.util.DbValueable;
import jet.util.IntKeyHashtable;

public class CTNode implements AggObject {
	private DbValue key = null;				// 结点值

	/**
	 * Second sort key; containsPair binary-searches the children on it when no child has an equal
	 * primary key.
	 */
	private DbValue secondKey = null;

	private CTNode parent;					// 父结点

	private Vector children;				// 子结点

	/**
	 * Header definition read by getTotalDesc; it stays null when the constructor without a header
	 * definition is used.
	 */
	private StudioCTHdr hdrDef;						// 透视表表头定义

	/**
	 * Its getOrder value decides how children are placed: 0 keeps keys ascending, 1 descending,
	 * and 3 keeps them in arrival order.
	 */
	private StudioCTHdr sortHdr;
	
	/**
	 * Integer id taken from the KeyCount at construction, from its x or its y counter depending on
	 * the axis; exposed by getNodeIntKey.
	 */
	private int nodeKey = 0;

	/**
	 * Scratch result of the last containsKey or containsPair call: the matching child's position,
	 * or the position where a new child belongs. addKey reads it right after the search, so no
	 * other search on this node may run in between.
	 */
	private int index;						// 子结点在父结点子结点集合中的偏移量

	/**
	 * Formula results keyed by name; measureValue reads them, and callers fill them through
	 * getFormulaValues.
	 */
	private Hashtable formulaValues = new Hashtable();

	private CTCrossTab crossTab = null;

	private CrosstabData rdd = new CrosstabData();

	/**
	 * Dimension numbers for this node; the first two start the combination cache key, and the
	 * whole array is passed to CMTools.
	 */
	private int[] dims;

	/**
	 * recordModel, cursor and keyTable are set by setDetailInfo and are read by getDetail.
	 */
	private JRecordModel recordModel = null;

	private JDbBufferCursor cursor = null;

	private IntKeyHashtable keyTable = new IntKeyHashtable();
    
    /**
     * No-argument form used only by pathClone, for a bare copy that holds just a key and a parent.
     */
    private CTNode() {    
    }

	/**
	 * 构造函数
	 * @param keyName 结点对应的值
	 * @param parent 父结点
	 */	
	public CTNode(CTCrossTab ctCrosstab, int[] dims, DbValue keyName, DbValue key2, StudioCTHdr sortHdr, CTNode parent, boolean isYAxis, KeyCount key) {
		this.crossTab = ctCrosstab;
		this.dims = dims;
		if(keyName != null){
			// The node stores clones of the passed keys rather than the passed objects themselves.
			this.key = (DbValue) keyName.clone();
		}
		if(key2 != null){
			this.secondKey = (DbValue) key2.clone();
		}
		this.sortHdr = sortHdr;
		this.parent = parent;
		// Here key is the KeyCount parameter, which shadows the key field; the axis flag picks
		// which of its counters supplies nodeKey.
		if(isYAxis == false){
			nodeKey = key.getXNodeKey();
		}else{
			nodeKey = key.getYNodeKey();
		}
	}	
	
	/**
	 * 构造函数
	 * @param keyName 结点对应的值
	 * @param hdnDef 结点在表头中对应的信息，为空表明是轴的结点，非空是表头结点
	 * @param parent 父结点
	 */	
	public CTNode(CTCrossTab ctCrosstab, int[] dims, DbValue keyName, DbValue key2, StudioCTHdr sortHdr, StudioCTHdr hdnDef, CTNode parent, boolean isYAxis, KeyCount key) {
		this.crossTab = ctCrosstab;
		this.dims = dims;
		if(keyName != null){
			this.key = (DbValue) keyName.clone();
		}
		if(key2 != null){
			this.secondKey = (DbValue) key2.clone();
		}
		this.sortHdr = sortHdr;
		// Unlike the other constructor, this one records the header definition that getTotalDesc
		// needs.
		hdrDef = hdnDef;
		this.parent = parent;
		if(isYAxis == false){
			nodeKey = key.getXNodeKey();
		}else{
			nodeKey = key.getYNodeKey();
		}
	}
	
	/**
	 * 在结点下增加一个新的子结点
	 * @param val 新结点的值
	 * @return 增加的结点
	 */
	public CTNode addKey(int[] dims, DbValue val, DbValue key2, StudioCTHdr hdnDef, StudioCTHdr sortHdr, boolean isYAxis, KeyCount key) {
		// Children are created lazily, so getChildren returns null for a node that never had a
		// child added.
		if (children == null) {
			children = new Vector();
		}
		
		// Without a second key the search runs on the primary key alone; with one, containsPair is
		// used. On a miss, index holds the insertion point and the new child goes there. Example,
		// ascending order with child keys 10, 20, 30 and val 25: the search ends with index 2,
		// giving 10, 20, 25, 30.
		if (key2 == null ? !containsKey(val) : !containsPair(val, key2)) {
			CTNode node = new CTNode(crossTab, dims, val, key2, hdnDef, sortHdr, this, isYAxis, key);
			children.insertElementAt(node, index);
		}

		// On a hit, index points to the existing child, so a duplicate key returns that child
		// instead of adding another.
		return (CTNode) children.elementAt(index);
	}

	/**
	 * Looks for val among the children and leaves its position, or the position where it belongs,
	 * in index. With order 3 the scan is linear, and a miss leaves index equal to the child count,
	 * so the new node is appended. Otherwise the children are binary-searched as a sorted list.
	 */
	private boolean containsKey(DbValueable val) {
		// index is left unchanged here; on a node that has never had children it still holds its
		// initial 0.
		if(children.size() == 0){
			return false;
		}
		index = 0;
		
		boolean ret = false;
		int order = sortHdr.getOrder();
		if(order == 3){
			int childNodesSize = children.size();
			for(index=0;index<childNodesSize;index++){
				CTNode child = this.childAt(index);
				if(child.key.compareTo(val) == 0){
					ret = true;
					break;
				}
			}
		}else{
			int low = 0;
			int high = children.size()-1;
			// 二分法定位需要插入的点
			while (true) {		
				index = (low + high) / 2;
				// Example, ascending with keys 10, 20, 30 and val 35: index 1 gives compare 1, so
				// low becomes 2; index 2 gives compare 1 at high, so index becomes 3 and the node
				// is appended.
				int compare = val.compareTo(this.childAt(index).key);
	
				if (compare == 0) {
					ret = true;
					break;
				}
				
				// Moves left when val sorts before the middle child, meaning smaller for order 0
				// and larger for order 1. Reaching low means val belongs exactly at index.
				if(order == 0 && compare == -1 || order == 1 && compare == 1){
					if (index != low) {
						high = index - 1;
					}
					else {
						ret = false;
						break;
					}
				}else {
					if (index != high) {
						low = index + 1;
					}
					else {
						index++;
						ret = false;
						break;
					}
				}			
			}
		}

		return ret;

	}
	
	private final CTNode childAt(int index) {
		return (CTNode) children.elementAt(index);
	}
	
	/**
	 * Reports a hit only when a child has the same primary key. Otherwise it binary-searches on
	 * the second key just to set index for insertion, and returns false even when an equal second
	 * key is found, so the new node goes before that child.
	 */
	private boolean containsPair(DbValueable val, DbValueable secondKey) {
		if(children.size() == 0){
			return false;
		}
		int sizeOfChildren = children.size();
		// When nothing matches, this scan leaves index at the child count, which is the append
		// position used for order 3.
		for(index = 0; index <sizeOfChildren; index++){
			if(this.childAt(index).key.compareTo(val) == 0){
				return true;
			}
		}
		
		int order = sortHdr.getOrder();
		if(order == 3){
			return false;
		}
		int low = 0;
		int high = children.size()-1;

		// 二分法定位需要插入的点
		while (true) {		
			index = (low + high) / 2;
			int compare = secondKey.compareTo(this.childAt(index).secondKey);

			if (compare == 0) {
				return false;
			}
			
			if(order == 0 && compare == -1 || order == 1 && compare == 1){
				if (index != low) {
					high = index - 1;
				}
				else {
					return false;
				}
			}else {
				if (index != high) {
					low = index + 1;
				}
				else {
					index++;
					return false;
				}
			}			
		}
	}

	/**
	 * 判断本节点是否为叶子结点
	 * 	@return 是否叶子结点
	 */
	public final boolean isLeaf() {
		//根结点不在keys中
		return  getLayer() > 0 && (children == null || children.size() == 0);
	}
	
	/**
	 * Only a node without a parent has an empty key path, so layer 0 marks the root.
	 */
	public final boolean isRoot() {
		return getLayer() == 0;
	}	

	/**
	 * 获取本结点的表头定义的合计描述
	 * @return 合计描述
	 */
	public Object getTotalDesc() {
		// Requires hdrDef, which only the constructor taking a header definition sets.
		return hdrDef.getTotalDesc();
	}

	/**
	 * 获取本结点在树中的层次
	 * @return 本结点在树中的层次
	 */
	public final int getLayer() {
		// Recomputed on every call from the full path, so the cost grows with depth. Example: for
		// Root->A->B the keys are A and B, giving layer 2.
		DbValue[] keys = getKeys();
		return keys.length;
	}

	/**
	 * 获取从根到本结点的路径上所有结点的值
	 * @return 从根结点到本结点的路径上所有结点的值
	 */
	public DbValue[] getKeys() {

		DbValue[] keys = null;
		Vector path = getPath();
		// The first path element is the root, whose key is not part of the result, hence the size
		// minus one.
		int len = path.size() - 1;
		keys = new DbValue[len];
		for (int i = 0; i < len; i++) {
			keys[i] = ((CTNode) path.elementAt(i + 1)).key;
		}

		return keys;
	}

	/**
	 * 获取从根到本结点的路径
	 * @return 从根结点到本结点的路径
	 */
	public Vector getPath() {
		Vector path = new Vector();
		CTNode node = this;
		do {
			// Inserting at the front while climbing yields the path in root-first order.
			path.insertElementAt(node, 0);
		} while((node = node.parent) != null);

		return path;
	}
	
	@Override
	public String toString() {
		DbValue[] keys = this.getKeys(); 

		// Produces text such as Root->A->B, using each key's own string form.
		StringBuffer buf = new StringBuffer("Root");
		for(int i=0;i<keys.length;i++) {
			buf.append("->");
			buf.append(keys[i]);
		}
		return buf.toString();
	}

	@Override
	public DbValue getAggValue(int rowIndex, int colIndex) {
		return null;
	}

	@Override
	public DbValue getAggValue(AggDesc aggDesc) {
		return null;
	}

	@Override
	public DbValue getAggValue(AggDesc aggDesc, Record rec) {
		// Answers from the cell of the two axis roots, whatever this node is; the record is not
		// used.
		CTRoot root = crossTab.xroot;
		CTRoot yroot = crossTab.yroot;
		CTGroup group = crossTab.getGroup(crossTab.groups, root, yroot);
		return group.getAggValue(aggDesc);
	}
	
	/**
	 * Must run before getDetail; it also replaces the crosstab reference set by the constructor.
	 */
	public void setDetailInfo(CTCrossTab crossTab,JRecordModel recordModel,JDbBufferCursor cursor, IntKeyHashtable keyTable){
		this.crossTab = crossTab;
		this.recordModel = recordModel;
		this.cursor = cursor;
		this.keyTable = keyTable;
	}

	@Override
	public DbValue getAggValue(MeasureExpression measureExpr, Record rec) {
		DbValue dbValue = null;
		try {
			String dims0 ;
			Vector[] dimensions = null;
			boolean isAllMember = false;
			if(measureExpr.getDimensionCollection()!=null){
				// Cache key: the first two dims, then each dimension's string, each followed by an
				// underscore. For dims 1 and 2 and dimensions d1 and d2 it is 1_2_d1_d2_.
				dims0 = this.dims[0] + "_" + this.dims[1] + "_";
				for (Iterator it = measureExpr.getDimensionCollection().iterator();it.hasNext();) {
					Dimension dim = (Dimension) it.next();
					dims0 += dim.toString() + "_";
					// A dimension whose member type is 2 makes the result an fArray, even when
					// only one cell is found.
					if (dim.getMember().getMemberType() == 2) {
						isAllMember = true;
					}
				}
				
				// Combinations are cached on the crosstab and shared by every node with the same
				// dims and dimension strings, so CMTools runs once per key.
				dimensions = (Vector[])this.crossTab.dims.get(dims0);
				if(dimensions == null){
					dimensions = CMTools.getDimensionCombination(this.dims, measureExpr.getDimensionCollection(), this.crossTab.getCTModel());
					this.crossTab.dims.put(dims0, dimensions);						
				}
			}
			// Type 0 reads an aggregation from CTGroups, types 1 and 2 read a named formula, and
			// any other type returns null. Without a dimension collection, dimensions stays null
			// and both helpers answer for this node alone.
			switch (measureExpr.getMeasureType()) {

			case 0:
				dbValue = aggregateValue(measureExpr.getAggregation().getAggDesc(), dimensions, isAllMember);
				break;
			case 1:
			case 2:
				dbValue =  measureValue(measureExpr.getMeasureName(), dimensions, isAllMember);					
				break;
			default:
				break;
			}
		} catch (DSException e) {
			// A DSException is only logged, and the method then returns null.
			if (JRLog.isError(2))
				JRLog.error(2, e.getMessage());
		}

		return dbValue;
	}
	
	// For AggregationNode
    private DbValue aggregateValue(AggDesc aggDesc, Vector[] src, boolean isAllMember){
    	if(src == null){
            CTRoot root =null;
            CTRoot yroot = null;
            root = this.findRoot(this);
            
        	// A node under the x root is paired with the y root, and a y-axis node with the x
        	// root, so getGroup always receives the x side first.
        	if (root.equals(crossTab.xroot)) {
        		yroot = crossTab.yroot;
                CTGroup group = crossTab.getGroup(crossTab.groups, this, yroot);
                return (DbValue) group.getAggValue(aggDesc).clone();
        	}
        	else {
        		yroot = crossTab.xroot;
        		root = crossTab.yroot;
                CTGroup group = crossTab.getGroup(crossTab.groups, yroot, this);
                return (DbValue) group.getAggValue(aggDesc).clone();
        	}
    	}
        CTRoot root =null;
        CTRoot yroot = null;
        DbValue dv = null;
        root = this.findRoot(this);
        // dv is this node's own value; below it gives the column type and fills cells whose group
        // has no value.
        if (root.equals(crossTab.xroot)) {
    		yroot = crossTab.yroot;
            CTGroup group = crossTab.getGroup(crossTab.groups, this, yroot);
            dv = (DbValue) group.getAggValue(aggDesc).clone();
    	} else {
        CTGroup g = crossTab.getGroup(crossTab.groups, crossTab.xroot, this);
        dv = (DbValue) g.getAggValue(aggDesc).clone();
        }
        // With no own value, the first group that holds a value for this aggregation supplies a
        // clone set to null, so dv still carries a column descriptor.
        if(dv == null){
            Iterator groups = crossTab.groups.values().iterator();
            while(groups.hasNext()){
                CTGroup temp = (CTGroup)groups.next();
                if(temp.getAggValue(aggDesc) != null){
                    DbValue aggValue = temp.getAggValue(aggDesc);
                    dv = (DbValue)aggValue.clone();
                    dv.setNull();
                    break;
                }
            }
        }
          
    	ArrayList cols = this.crossPairs(src);
        CTNode[] tmpArr = null;
        // Without a member of type 2 in the combination only one cell is expected, so only the
        // first pair is read.
        if(!hasAllMembers(src)){      
            tmpArr = (CTNode[]) cols.get(0);
            if(tmpArr[0] != null && tmpArr[1] != null){
                CTGroup temp = crossTab.getGroup(crossTab.groups, tmpArr[0], tmpArr[1]);
                                               
                if(temp != null){
                    DbValue returnVal = temp.getAggValue(aggDesc);
                    // With isAllMember set, the single value is wrapped in a one-element fArray,
                    // so the caller gets an array either way.
                    if(isAllMember == true){
                        fArray fa = fArray.getInstance(DataTypeDef.SqlToFml(returnVal.getColDesc().getSqlType(),returnVal.getColDesc().isCurrency()) + 11, returnVal.getColDesc());
                        DbValue[] vals = new DbValue[1];
                        vals[0] = returnVal;
                        fa.set(vals);
                        
                        return fa;
                    }
                    return returnVal;
                }
            }                
            // When no cell is found, an empty fArray or an empty value of dv's column type is
            // returned instead of null.
            if(isAllMember){                	
                fArray fa = fArray.getInstance(DataTypeDef.SqlToFml(dv.getColDesc().getSqlType(),dv.getColDesc().isCurrency()) + 11, dv.getColDesc());
                return fa;
            }
                            
            return DbValue.makeDbValue(dv.getColDesc());
        }
        
        // Example with three pairs where only the first and third have groups: vals holds v0, an
        // empty value and v2; notNull is 2; and the compacted array passed to fa holds v0 and v2.
        fArray fa = fArray.getInstance(DataTypeDef.SqlToFml(dv.getColDesc().getSqlType(),dv.getColDesc().isCurrency()) + 11, dv.getColDesc());
        DbValue[] vals = new DbValue[cols.size()];
        int notNull = 0;
        for(int i = 0; i < cols.size(); i++){
        	
            tmpArr = (CTNode[]) cols.get(i);
            
            if(tmpArr[0] != null && tmpArr[1] != null){                    
                CTGroup temp = crossTab.getGroup(crossTab.groups, tmpArr[0], tmpArr[1]);
                if(temp != null){
                    DbValue value = temp.getAggValue(aggDesc);
                    // A group without a value for this aggregation contributes dv and still counts
                    // as found.
                    vals[i] = value == null?dv:value;
                    notNull ++;
                }else {
                    vals[i] = DbValue.makeDbValue( dv.getColDesc());
                }
                
            }else{
            	vals[i] = DbValue.makeDbValue( dv.getColDesc());
            }
        }
        
        // When no pair had a group, the whole array is set to null.
        if ( notNull == 0 )
            fa.setNull();
        else {
        	if ( vals.length != notNull ) {
        		DbValue[] vals2 = new DbValue[notNull];
        		int cn = 0;
        		for ( DbValue value : vals ) {
        			if ( !value.isNull() ) {
        				vals2[cn] = value;
        				cn ++;
        			}
        		}
        		vals = vals2;
        	}
        	fa.set(vals);
        }
        return fa;
    }
    
    /**
     * Climbs parent links until it reaches a CTRoot; a node that is itself a CTRoot is returned
     * directly.
     */
    private CTRoot findRoot(CTNode child){    	
    	if (child instanceof CTRoot) {
    		return (CTRoot) child;
    	}
        CTNode peer = child.getParent();
        if(peer instanceof CTRoot) {
        	return (CTRoot)peer;
        }
        child = peer;
    	return findRoot(child);
    }
    
    /**
     * Pairs every collected column node with every collected row node, with rows as the outer
     * loop: columns c1, c2 and row r1 give [c1, r1] and then [c2, r1]. dimensions[0] selects on
     * the x axis and dimensions[1] on the y axis.
     */
    private ArrayList crossPairs(Vector[] dimensions){
    	ArrayList nodes = new ArrayList();

        CTRoot xroot = crossTab.xroot;
        CTRoot yroot = crossTab.yroot;
    	ArrayList cols = collectNodes(dimensions[0], xroot);
        ArrayList rows = collectNodes(dimensions[1], yroot);
        for(int i = 0; i < rows.size(); i++) {
        	for(int j = 0; j < cols.size(); j++) {
                CTNode[] pair = new CTNode[2];
                pair[0] = (CTNode) cols.get(j);
                pair[1] = (CTNode) rows.get(i);
        		nodes.add(pair);
        	}
        }
        
        return nodes;
    }
    
    /**
     * Descends from root one level per dimension in seg, turning the current node list into the
     * next. A null seg selects the root alone, meaning the whole axis. A null entry stays null in
     * its slot, so pair positions hold even where a member was not found.
     */
    private ArrayList collectNodes(Vector seg, CTRoot root){    	
        Object curr = null;
        if(seg == null){
        	ArrayList ret = new ArrayList();
        	ret.add(root);
        	return ret;
        }
        
        int dimsNum = 0, nodesNum;
        ArrayList nodes = null, temp = null;
        dimsNum = seg.size();
        nodes = new ArrayList();
        nodes.add(root);
        
        for(int i = 0;i<dimsNum;i++){
            temp = new ArrayList();
            nodesNum = nodes.size();
            for(int k = 0; k < nodesNum; k++) {
            	curr = nodes.get(k);
            	if(curr == null){
                	temp.add(null);
                	continue;
                }
                // Member type 1 takes the child whose key matches this node's own ancestor at that
                // depth; if this node is too shallow, the walk stops and returns the current
                // level.
                if(((Dimension) seg.get(i)).getMember().getMemberType() == 1){
                    CTNode timeNode = findMatchingChild((CTNode) curr, i, this);
                    if(timeNode == curr){
                    	//don't need to continue
                    	return nodes;
                    }
                    temp.add(timeNode);
                    continue;
                }

                // Member type 0 stops descending and returns the previous level's nodes.
                if(((Dimension) seg.get(i)).getMember().getMemberType() == 0){
                    return nodes;	
                }else{   
                    if(((Dimension) seg.get(i)).getMember().getMemberType() == 2){
                        // Member type 2 takes every child of the node.
                        Vector tempChild = ((CTNode) curr).getChildren();
                        temp.addAll(tempChild);
                    	continue;                
                    }

                    // Any other member type picks the child whose key equals the runtime member,
                    // or null.
                    temp.add(findMemberChild((CTNode) curr, (Dimension) seg.get(i)));
                }
            }
            
            nodes = temp;
            
        }
        return nodes;
    }

	/**
	 * Finds the child of curr whose key equals the key of master's ancestor at depth layer + 1,
	 * counting the root as depth 0. Returns curr itself when master's path is too short to have
	 * such an ancestor, and null when curr has no children or none match.
	 */
	private CTNode findMatchingChild(CTNode curr, int layer, CTNode master){
	    //get matching level node
	    int masterPathSize = master.getPath().size();
	    if (masterPathSize <= layer + 1) {
	        return curr;
	    }
	    Vector matchingNodes = curr.getChildren();
	    if (matchingNodes == null) {
	        return null;
	    }
	    // The copy shares master's parent, so climbing from it reaches the same ancestors.
	    CTNode findNode = master.pathClone();
	    // Climbs masterPathSize - 2 - layer steps. Example: for Root->A->B->C the path size is 4,
	    // so layer 0 climbs two steps to A, layer 1 one step to B, and layer 2 none, using C's own
	    // key.
	    for (int i = 0, cnt = masterPathSize - 2 - layer; i < cnt; i ++) {
	        findNode = findNode.getParent();
	    }

	    for (int k = 0, cnt1 = matchingNodes.size(); k < cnt1; k ++) {
	        CTNode child = (CTNode)matchingNodes.get(k);
	        if (findNode.getKey().equals(child.getKey())) {
	            return child;
	        }
	    }
		return null;
	}
    
    /**
     * Returns the first child whose key the runtime member reports as equal, or null when there
     * are no children or no match.
     */
    private CTNode findMemberChild(CTNode parent, Dimension dim)
    {
        Vector linkNodes = parent.getChildren();
        if(linkNodes == null)return null;
        int linkCount = linkNodes.size();
        for(int i = 0; i < linkCount; i ++)
        {
            CTNode tempNode = (CTNode)linkNodes.get(i);
            if(((RuntimeMember) dim.getMember()).equals(tempNode.getKey()))
            {
                return tempNode;
            }
        }
        return null;
    }
    
    /**
     * True if any dimension in either vector has member type 2; callers then read several cells
     * instead of one. Either vector may be null, but the array itself must not be.
     */
    private boolean hasAllMembers(Vector[] dimensions){
        Vector dim1, dim2;
        dim1 = dimensions[0];
        dim2 = dimensions[1];
        Vector all = new Vector();
        if(dim1 != null){
            all.addAll(dim1);
        }
        if(dim2 != null){
            all.addAll(dim2);
        }
        for(int i = 0; i < all.size(); i++){
            if(((Dimension)all.get(i)).getMember().getMemberType() == 2){
                return true;
            }
        }
        return false;
    }

	// for NumericMesure
	private DbValue measureValue(String name, Vector[] src, boolean isAllMembers) {
		// Without dimensions, the stored formula value is returned as is, which is null if nothing
		// was stored under that name.
		if(src == null){
	        return (DbValue) this.formulaValues.get(name);
		}
        ArrayList array = this.crossPairs(src);
        int len = array.size();
        
        // This node's stored value is the template and default for every CTGroup lookup, so it
        // must exist whenever dimensions are given.
        DbValue formulaValue = (DbValue) ((DbValue) this.formulaValues.get(name)).clone();
        Object form = null;
        
        if (!hasAllMembers(src)) {
        	CTNode[] cols = (CTNode[]) array.get(0);
            if(cols[0] != null && cols[1] != null){
            	CTGroup g1 = crossTab.getGroup(crossTab.groups, cols[0], cols[1]);           
                if(g1 != null){
                	form = g1.getFormulaValue(name, formulaValue);
                	// A single cell holding an array is unpacked into scalar elements with
                	// arrayValues and rewrapped as an fArray.
                	if ( form instanceof DbArray ) {
                		fArray fa = fArray.getInstance(DataTypeDef.SqlToFml(((DbValue)form).getColDesc().getSqlType(), ((DbValue)form).getColDesc().isCurrency()) + 11,((DbValue)form).getColDesc());
                		Vector vals1 = this.arrayValues((DbArray) form);
                        DbValue[] vals = new DbValue[vals1.size()];
                        for(int i = 0; i < vals.length; i++){
                            vals[i] = (DbValue) vals1.get(i);
                        }
                        fa.set(vals);
                        return fa;
                	}
                	if(isAllMembers == true){
                		fArray fa = fArray.getInstance(DataTypeDef.SqlToFml(((DbValue)form).getColDesc().getSqlType(), ((DbValue)form).getColDesc().isCurrency()) + 11,((DbValue)form).getColDesc());
                        DbValue[] vals = new DbValue[1];
                        vals[0] = (DbValue) form;
                        fa.set(vals);                        
                        return fa;
                    }
                    return (DbValue) form;
                }
            }
            if(isAllMembers){
	            fArray fa = fArray.getInstance(DataTypeDef.SqlToFml(formulaValue.getColDesc().getSqlType(), formulaValue.getColDesc().isCurrency()) + 11,formulaValue.getColDesc());
	            return fa;
            }            
            return DbValue.makeDbValue(formulaValue.getColDesc());
        }
		fArray fa = fArray.getInstance(DataTypeDef.SqlToFml(formulaValue.getColDesc().getSqlType(), formulaValue.getColDesc().isCurrency()) + 11, formulaValue.getColDesc());
        DbValue[] vals = new DbValue[len];
        boolean isArray = false;
        for(int i = 0; i < len; i++){
        	CTNode[] cols = (CTNode[]) array.get(i);
            if(cols[0] != null && cols[1] != null){
            	CTGroup g1 = crossTab.getGroup(crossTab.groups, cols[0], cols[1]);
                if(null != g1){
                	vals[i] = g1.getFormulaValue(name, formulaValue);
                }else {
                	vals[i] = DbValue.makeDbValue( formulaValue.getColDesc() );
                }
            }else{
            	vals[i] = DbValue.makeDbValue( formulaValue.getColDesc() );
            }
            // Once any cell is a DbArray, the flag stays set.
            if ( !isArray && (vals[i] instanceof DbArray) )
            	isArray = vals[i] instanceof DbArray;
        }
        // Array cells are flattened through their text form: the text is split on spaces and the
        // first and last tokens are dropped. Tokens t0 t1 t2 t3 yield elements from t1 and t2,
        // each parsed into a scalar of the column type with the array flag cleared.
        if ( isArray ) {
        	ArrayList vals2 = new ArrayList();
        	int fc = 0;
        	DbColDesc colDesc = (DbColDesc) formulaValue.getColDesc().clone();
        	colDesc.setArray(false);
        	for ( int i = 0;i<vals.length;i++ ) {
        		String v = ((DbArray) vals[i]).toStringValue();
        		String[] vs = v.split(" ");
        		for ( int x = 1;x<vs.length-1; x++ ) {
        			DbValue vv = DbValue.makeDbValue(colDesc);
        			vv.setValue(vs[x]);
        			vals2.add(vv);
        			fc++;
        		}
        	}
        	vals = (DbValue[]) vals2.toArray(new DbValue[vals2.size()]);
        }
        fa.set( vals );
        return fa;
	}
	/**
	 * Unpacks the primitive array held by a DbArray into one scalar DbValue per element, chosen by
	 * SQL type. A null array, a null value or an unlisted type gives an empty Vector. All elements
	 * share one cloned column descriptor.
	 */
	private Vector arrayValues(DbArray array) {
		Vector values = new Vector();
		if ( array.isNull() )
			return values;
		Object v = array.getValue();
			
		if ( v == null )
			return values;
		DbColDesc colDesc1 = array.getColDesc();
        colDesc1 = (DbColDesc) colDesc1.clone() ;
		int _stype = colDesc1.getSqlType();
		boolean isCurrency = colDesc1.isCurrency();
		switch ( _stype ) {
			case Types.BIT:
				boolean[] vz = (boolean[]) v;
				for ( int i =0;i<vz.length;i++ ) {
					DbBit bit = new DbBit(colDesc1);
					bit.value = vz[i];
					bit.bNull = false;
					values.add(bit);
				}
				break;
			case Types.VARCHAR:
			case Types.CHAR:
			case Types.LONGVARCHAR:
				String[] vs = (String[]) v;
				for ( int i =0;i<vs.length;i++ ) {  
					// The array's own SQL type, not the descriptor's, decides between fText and
					// DbChar.
					if( array.getSqlType() == Types.LONGVARCHAR){
						fText tv = new fText(colDesc1);
						tv.value = vs[i];
						tv.bNull = false;
						values.add(tv);
					}else{
						DbChar dc = new DbChar( colDesc1);
						dc.value = vs[i];
						dc.bNull = false;
						values.add(dc);
					}
				}
				break;
			case Types.TINYINT:
				byte[] vbs = (byte[]) v;
				for ( int i =0;i<vbs.length;i++ )  {
					// Currency columns become fCurrency with a BigDecimal value; other integer
					// types become DbBigInt.
					if ( isCurrency ) {
						fCurrency dv2 = new fCurrency(colDesc1);
						dv2.value = new BigDecimal(vbs[i]);
						dv2.bNull = false;
						values.add(dv2);
					}else {					
						DbBigInt bigInt = new DbBigInt(colDesc1);
						bigInt.value = vbs[i];
						bigInt.bNull = false;
						values.add(bigInt);
					}
				}
				break;
			case Types.SMALLINT:
				short[] vs2 = (short[]) v;
				for ( int i =0;i<vs2.length;i++ ) {
					if ( isCurrency ) {
						fCurrency dv2 = new fCurrency(colDesc1);
						dv2.value = new BigDecimal(vs2[i]);
						dv2.bNull = false;
						values.add(dv2);
					}
					else {
						DbBigInt bigInt = new DbBigInt(colDesc1);
						bigInt.value = vs2[i];
						bigInt.bNull = false;
						values.add(bigInt);
					}
				}
				break;
			case Types.INTEGER:
				int[] vi = (int[]) v;
				for ( int i =0;i<vi.length;i++ )  {
					if ( isCurrency ) {
						fCurrency dv2 = new fCurrency(colDesc1);
						dv2.value = new BigDecimal(vi[i]);
						dv2.bNull = false;
						values.add(dv2);
					}else {
						DbBigInt bigInt = new DbBigInt(colDesc1);
						bigInt.value = vi[i];
						bigInt.bNull = false;
						values.add(bigInt);
					}
				}
				break;
			case Types.BIGINT:
				long[] vl = (long[]) v;
				for ( int i =0;i<vl.length;i++ ) {
					if ( isCurrency ) {
						fCurrency dv2 = new fCurrency(colDesc1);
						dv2.value = new BigDecimal(vl[i]);
						dv2.bNull = false;
						values.add(dv2);
					}else {
						DbBigInt bigInt = new DbBigInt(colDesc1);
						bigInt.value = vl[i];
						bigInt.bNull = false;
						values.add(bigInt);
					}
				}
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				// Non-currency decimals are narrowed to double, so any precision beyond a double
				// is lost.
				BigDecimal[] vbd = (BigDecimal[]) v;
				for ( int i =0;i<vbd.length;i++ ){
					if ( isCurrency ) {
						fCurrency dv2 = new fCurrency(colDesc1);
						dv2.value = vbd[i];
						dv2.bNull = false;
						values.add(dv2);
					} else {
						DbDouble dbl = new DbDouble(colDesc1);
						dbl.value = vbd[i].doubleValue();
						dbl.bNull = false;
						values.add(dbl);
					}
				}
				break;
			case Types.REAL:
				float[] vf = (float[]) v;
				for ( int i =0;i<vf.length;i++ )  {
					if ( isCurrency ) {
						fCurrency dv2 = new fCurrency(colDesc1);
						// new BigDecimal on a float or a double keeps the exact binary value, so
						// 0.1 yields a long expansion rather than 0.1.
						dv2.value = new BigDecimal(vf[i]);
						dv2.bNull = false;
						values.add(dv2);
					}else {
						DbDouble dbl = new DbDouble(colDesc1);
						dbl.value = vf[i];
						dbl.bNull = false;
						values.add(dbl);
					}
				}
				break;
			case Types.DOUBLE:
			case Types.FLOAT:
				double[] vd = (double[]) v;
				for ( int i =0;i<vd.length;i++ )  {
					if ( isCurrency ) {
						fCurrency dv2 = new fCurrency(colDesc1);
						dv2.value = new BigDecimal(vd[i]);
						dv2.bNull = false;
						values.add(dv2);
					}else {
						DbDouble dbl = new DbDouble(colDesc1);
						dbl.value = vd[i];
						dbl.bNull = false;
						values.add(dbl);
					}
				}
				break;
			case Types.DATE:
				long[] vld = (long[]) v;
				for ( int i =0;i<vld.length;i++ ) {
					DbDate date = new DbDate(colDesc1);
					date.value = vld[i];
					date.bNull = false;
					values.add(date);
				}
				break;
			case Types.TIME:
				long[] vlt = (long[]) v;
				for ( int i =0;i<vlt.length;i++ )  {
					DbTime time = new DbTime(colDesc1);
					time.value = vlt[i];
					time.bNull = false;
					values.add(time);
				}
				break;
			case Types.TIMESTAMP:
				long[] tmsp = (long[]) v;
				// Nanosecond parts are applied only when there is one per element, and they add
				// whole milliseconds: 123456789 nanos add 123 ms.
				int[] tmNanos = array.getNanos();
				for ( int i =0;i<tmsp.length;i++ ) {
					DbTimestamp stamp = new DbTimestamp(colDesc1);
					stamp.value = tmsp[i];
					if (tmNanos != null && tmsp.length == tmNanos.length) {
						stamp.value += (long) (tmNanos[i] / 1000000);
					}
					stamp.bNull = false;
					values.add(stamp);
				}
				break;
			default:
				break;
		}    		
		return values;
	}
	
	@Override
	public fEnumeration getDetail(MeasureExpression measureExpr) {
		// Needs recordModel from setDetailInfo, and the measure name must name a cell in it.
		// Builds the same cache key as getAggValue but expects a dimension collection to be
		// present.
		CTGroupDetailValue detail = null;
		String measure = measureExpr.getMeasureName();
		DbColDesc colDesc = this.recordModel.getColDesc(this.recordModel.indexOfCell(measure));
		try {
			String dims0 = this.dims[0] + "_" + this.dims[1] + "_";
			for (Iterator it = measureExpr.getDimensionCollection().iterator();it.hasNext();) {
				Dimension dim = (Dimension) it.next();
				dims0 += dim.toString() + "_";
			}
			
			Vector[] dimensions = (Vector[])this.crossTab.dims.get(dims0);
			if(dimensions == null){
				dimensions = CMTools.getDimensionCombination(this.dims, measureExpr.getDimensionCollection(), this.crossTab.getCTModel());
				this.crossTab.dims.put(dims0, dimensions);						
			}
			
			ArrayList groupID = this.collectGroups(dimensions);
			// The collected groups, key table and cursor are handed to CTGroupDetailValue along
			// with the measure's column descriptor; a DSException leaves detail null.
			detail = new CTGroupDetailValue(colDesc, groupID, this.keyTable, this.cursor, measure);
		} catch (DSException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e.getMessage());
		}
		
		return detail;
	}
	
	/**
	 * Mirrors the pairing in aggregateValue: without a member of type 2, only the first pair's
	 * group is used; otherwise every pair with an existing group is used, in pair order. Null
	 * dimensions give an empty list.
	 */
	private ArrayList collectGroups(Vector[] dimensions) {
		ArrayList groups = new ArrayList();
		if (dimensions == null)
			return groups;
		ArrayList nodes = this.crossPairs(dimensions);		
		if ( !hasAllMembers(dimensions) ) {
        	CTNode[] cols = (CTNode[]) nodes.get(0);
            if(cols[0] != null && cols[1] != null){
            	CTGroup g = crossTab.getGroup(crossTab.groups, cols[0], cols[1]);
            	if(g != null){
            		groups.add(g);
            	}
            }
            return groups;
		}
		for(int i = 0, cnt = nodes.size(); i < cnt; i ++ ) {
			CTNode[] pair = (CTNode[])nodes.get(i);
			if(pair[0] != null && pair[1] != null){
				CTGroup g = crossTab.getGroup(crossTab.groups, pair[0], pair[1]);
				if(g != null){
					groups.add(g);
				}
			}
		}
		return groups;
	}

	// for Formula
	@Override
	public void setFormulaValue(int rowIndex, DbValue fv) {
	}
	
	public DbValue getKey(){
		return this.key;
	}
	
	public CTNode getParent(){
		return this.parent;
	}
	
	/**
	 * Null until the first addKey on this node.
	 */
	public Vector getChildren(){
		return this.children;
	}
	
	public StudioCTHdr getHdrDef(){
		return this.hdrDef;
	}
	
	public int getNodeIntKey(){
	    return this.nodeKey;
	}
	
	/**
	 * Returns the table itself, so entries put into it are what measureValue later reads.
	 */
	public Hashtable getFormulaValues(){
		return this.formulaValues;
	}
	
	public CrosstabData getRdd(){
		return this.rdd;
	}
	
	/**
	 * Copies only the key, as a clone, and the parent link; children, headers and the crosstab are
	 * not copied, so the copy serves only for climbing and key comparison.
	 */
	public CTNode pathClone() {
		CTNode n = new CTNode();
		n.key = (DbValue)key.clone();
		n.parent = this.parent;
		return n;
	}
}
