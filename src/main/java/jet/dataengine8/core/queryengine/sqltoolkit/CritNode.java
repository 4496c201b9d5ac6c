/*
 * Builds a tree of query criteria in which each child joins its parent as an ANDed predicate, an
 * OR node or a parenthesised group. The tree can be rendered as SQL text, formula text or name
 * strings. isLocal works out locality using the NameFinder held by each node. getLocalNode and
 * getServerNode then split a node's children between two new group nodes, and a local node with an
 * OR child goes wholly to the local side. getMappingNames and getSTW gather data from the
 * predicates for callers.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

import jet.log.JRLogger;

public class CritNode extends TKTreeNode {
    public static final int NODE_AND = 0;
    public static final int NODE_OR = 1;
    public static final int NODE_MORE = 2;
    public int type = NODE_AND;
    /**
     * Set by isLocal; the full pass only ever switches it on and never clears it.
     */
    public boolean localId = false;
    public String sInfo = null;
    public Predicate thePrd = null;
    public boolean notId = false;
    /**
     * Text appended directly after the predicate when it is not null.
     */
    public String truthValue = null;
    /**
     * Used by the full isLocal pass; it stays null unless set by the constructor or setNameFinder,
     * and each child uses its own.
     */
    private NameFinder SEDU = null;

    private static JRLogger logger = JRLogger.getLogger(CritNode.class.getName());

    public CritNode() {
        sInfo = null;
    }

    public CritNode(NameFinder log) {
        this();
        SEDU = log;
    }

    public CritNode(int t) {
        this();
        type = t;
    }

    public void setType(int t) {
        type = t;
    }

    public int getType() {
        return type;
    }

    public void setInfo(String inf) {
        sInfo = inf;
    }

    public String getInfo() {
        return sInfo;
    }

    /**
     * Joins the children into SQL text. NODE_AND children are joined with " AND ", except the
     * child at index 0, which starts the string. OR children add " OR " plus their own children's
     * rendering, and group children are parenthesised. For children AND a, AND b and a group
     * holding AND c, the result is "a AND b AND ( c )".
     */
    public String getConditionString() {
        String sRet = "";
        int n = children.size();
        CritNode child = null;
        for (int i = 0; i < n; i++) {
            child = (CritNode) children.elementAt(i);
            switch (child.getType()) {
				case NODE_AND: {
					String temp = "";
					if (child.notId) {
						temp += " NOT ";
					}
					if (child.thePrd != null) {
						temp += child.thePrd.toString();
					}
					if (child.truthValue != null) {
						temp += child.truthValue;
					}
					if (i ==0) {
						sRet = temp;
					}
					else {
						sRet += (" AND " + temp);
					}
				}
                break;
            case NODE_OR:
                // The OR child's own predicate is not used; only its children are rendered after "
                // OR ".
                sRet += (" OR " + (child.notId?"NOT ":"") + child.getConditionString());
                break;
            case NODE_MORE: {
                    String tp1 = " ";
                    if (child.notId) {
                        tp1 = " NOT ";
                    }
                    if (sRet.length() == 0) {
                        sRet += (tp1 + "( " + child.getConditionString() + " )");
                    }
                    else {
                        sRet += (" AND" + tp1 + "( " + child.getConditionString() + " )");
                    }
                }
                break;
            }
        }
        return sRet;
    }

    /**
     * Follows the same walk as getConditionString in formula syntax: predicates use toFmlString,
     * AND becomes " && ", OR becomes " || " and NOT becomes "!".
     */
    public String getFormulaString() {
        String sRet = "";
        String temp = "";
        int n = children.size();
        CritNode child = null;
        for (int i = 0; i < n; i++) {
            child = (CritNode) children.elementAt(i);
            switch (child.getType()) {
				case NODE_AND: {
					temp = "";
					if (child.notId) {
						temp += " !";
					}
					if (child.thePrd != null) {
						temp += child.thePrd.toFmlString();
					}
					if (child.truthValue != null) {
						temp += child.truthValue;
					}
					if (i ==0) {
						sRet = temp;
					}
					else {
						sRet += (" && " + temp);
					}
				}
                break;
            case NODE_OR:
                sRet += (" || " + (child.notId?"! ":"") + child.getFormulaString());
                break;
            case NODE_MORE: {
                  temp = "";
                  if(child.notId)
                  {
                      temp = " !";
                  }
                    if (sRet.length() == 0) {
                      sRet += (temp + "(" + child.getFormulaString() + ")");
                  }
                  else {
                      sRet += (" && " + temp + "(" + child.getFormulaString() + ")");
                  }
                }
                break;
            }
        }
        return sRet;
    }

    //将LocalNode中所有Predicate中出现的Name加入向量mappingNames中
    public void getMappingNames(Vector mappingNames) {
        String sRet = "";
        // Adds names from this node's predicate. For each child it then adds names from that
        // child's predicate or, when the child has none, recurses into it; a child with a
        // predicate is not descended into.
        if (thePrd != null) {
            thePrd.getMappingNames(mappingNames);
        }

        int n = children.size();
        CritNode child = null;
        for (int i = 0; i < n; i++) {
            child = (CritNode) children.elementAt(i);
            if (child.thePrd != null) {
                child.thePrd.getMappingNames(mappingNames);
            }

            else {
                child.getMappingNames(mappingNames);

            }

        }
    }

    /**
     * Renders each predicate through getRowValueFromNullPredicate as real-name text. A node with
     * more than one child yields null, as does a group child whose own rendering is null. A node
     * with no children yields the empty string.
     */
    public String toRealNameString() {
        String sRet = "";
        int n = children.size();
        if (n > 1) {
            return null;
        }
        CritNode child = null;
        for (int i = 0; i < n; i++) {
            child = (CritNode) children.elementAt(i);
            switch (child.getType()) {
				case NODE_AND: {
					String temp = "";
					if (child.notId) {
						temp += " NOT ";
					}
					if (child.thePrd != null) {
						temp += child.thePrd.getRowValueFromNullPredicate().
								toRealNameString();
					}
					if (child.truthValue != null) {
						temp += child.truthValue;
					}
					if (i ==0) {
						sRet = temp;
					}
					else {
						sRet += (" AND " + temp);
					}
				}
                break;
            case NODE_OR:
                sRet += (" OR " + (child.notId?"NOT ":"") + child.toRealNameString());
                break;
            case NODE_MORE: {
                    String sub = child.toRealNameString();
                    if (sub == null) {
                        return null;
                    }
                    String tp1 = " ";
                    if (child.notId) {
                        tp1 = " NOT ";
                    }
                    if (sRet.length() == 0) {
                        sRet += (tp1 + "( " + sub + " )");
                    }
                    else {
                        sRet += (" AND" + tp1 + "( " + sub + " )");
                    }
                }
                break;
            }
        }
        return sRet;
    }

    //将结点全部转换成用MappingNameString
    public String toMappingNameString() {
        String sRet = "";
        int n = children.size();
        // Like toRealNameString but with mapping-name text; a node with more than one child again
        // yields null.
        if (n > 1) {
            return null;
        }
        CritNode child = null;
        for (int i = 0; i < n; i++) {
            child = (CritNode) children.elementAt(i);
            switch (child.getType()) {
				case NODE_AND: {
					String temp = "";
					if (child.notId) {
						temp += " NOT ";
					}
					if (child.thePrd != null) {
						temp += child.thePrd.getRowValueFromNullPredicate().
								toMappingNameString();
					}
					if (child.truthValue != null) {
						temp += child.truthValue;
					}
					if (i ==0) {
						sRet = temp;
					}
					else {
						sRet += (" AND " + temp);
					}
				}
                break;
            case NODE_OR:
                sRet += (" OR " + (child.notId?" NOT  ":"") + child.toMappingNameString());
                break;
            case NODE_MORE: {
                    String tp1 = "";
                    if (child.notId) {
                        tp1 = " NOT ";
                    }
                    if (sRet.length() == 0) {
                        sRet += (tp1 + "(" + child.toMappingNameString() + ")");
                    }
                    else {
                        sRet += (" AND " + tp1 + "(" + child.toMappingNameString() + ")");
                    }
                }
                break;
            }
        }
        return sRet;
    }

    public String toString() {
        return sInfo;
    }

    /**
     * With iscalAll true, every child is visited. Each AND predicate is asked isLocal with this
     * node's NameFinder, each OR or group child is checked recursively, and localId is set when
     * any of them is local; it is never reset. With iscalAll false, each AND child's stored
     * localId flag is read instead, the first local child returns true at once, and otherwise
     * localId is cleared and false is returned.
     */
    public boolean isLocal(boolean iscalAll) {
        int n = children.size();
        CritNode child;
        for (int i = 0; i < n; i++) {
            child = (CritNode) children.elementAt(i);
            switch (child.getType()) {
            case CritNode.NODE_AND:
                if (child.thePrd != null) {
                    if (iscalAll) {
                        if (child.thePrd.isLocal(SEDU)) {
                            localId = true;
                        }
                    }
                    else {
                        if (child.thePrd.localId) {
                            localId = true;
                            return true; //子结点为本地，则该结点为本地，直接退出
                        }
                    }
                }
                break;
            case CritNode.NODE_MORE:
            case CritNode.NODE_OR:
                if (child.isLocal(iscalAll)) {
                    localId = true;
                    if (!iscalAll) {
                        return true;
                    }
                }
                break;
            }
        }
        if (!iscalAll) {
            localId = false;
        }
        return localId;
    }

    //在子结点中如果有OR结点，则返回true
    public boolean isSqlorNode() {
        // Only direct children are checked, so an OR nested inside a group does not count.
        int n = children.size();
        for (int i = 0; i < n; i++) {
            CritNode child = (CritNode) children.elementAt(i);
            if (child.getType() == NODE_OR) {
                return true;
            }
        }
        return false;
    }

    //是否只包含子集
    public boolean isOnlyMore() {
        // The first child whose type is AND, OR or group decides the result: AND or OR gives
        // false, and a group gives its own answer. A node without such a child gives true.
        int n = children.size();
        CritNode child = null;
        for (int i = 0; i < n; i++) {
            child = (CritNode) children.elementAt(i);
            switch (child.getType()) {
            case NODE_OR:
            case NODE_AND:
                return false;
            case NODE_MORE:
                return child.isOnlyMore();
            }
        }
        return true;
    }

    /**
     * Refreshes locality with a full isLocal pass, then collects the children to evaluate locally
     * into a new local group. Those are AND children with a local predicate, plus all AND and OR
     * children when this node is local and has an OR child. For children AND p (local) and AND q
     * (not local) with no OR, the result holds only p.
     */
    public CritNode getLocalNode() {
        isLocal(true);
        CritNode ret = new CritNode(CritNode.NODE_MORE);
        ret.localId = true;

        boolean isSqlor = isSqlorNode();
        int n = children.size();
        for (int i = 0; i < n; i++) {
            CritNode child = (CritNode) children.elementAt(i);
            switch (child.getType()) {
			case NODE_AND:
				if (child.thePrd != null) {
					if (child.thePrd.localId) {
						ret.addChild(child);
					}
					else {
						if ( (localId) && isSqlor) { //将子节点的OR结点保留
							ret.addChild(child);
						}
					}
				}
				break;
			case NODE_OR:
				if (localId) {
					ret.addChild(child);
				}
				break;
			case NODE_MORE:
                // A local group that contains OR, or sits beside an OR child, is kept whole.
                // Otherwise it is split recursively and dropped when isOnlyMore reports that it
                // holds nothing but groups.
                if(child.isLocal(false)){
                    if(child.isSqlorNode() || isSqlor){
                        ret.addChild(child);
                    }else{
                        CritNode tmp=child.getLocalNode();
                        if(!tmp.isOnlyMore()){
                            ret.addChild(tmp);
                        }
                    }
                }else if (localId && isSqlor) {
					ret.addChild(child);
				}
				break;
			}
		}
		return ret;
	}

	/**
	 * Mirror of getLocalNode that collects the server-side children into a new non-local group. It
	 * takes AND children with a non-local predicate, unless this node is local and has an OR
	 * child, and takes OR children only when this node is not local. With p local, q not local and
	 * no OR, the result holds only q.
	 */
	public CritNode getServerNode() {
		isLocal(true);
		CritNode ret = new CritNode(CritNode.NODE_MORE);
		ret.localId = false;
		boolean isSqlor = isSqlorNode();
		int n = children.size();
		for (int i = 0; i < n; i++) {
			CritNode child = (CritNode) children.elementAt(i);
			switch (child.getType()) {
			case NODE_AND:
				if (child.thePrd != null) {
					if (!child.thePrd.localId) {
						if (localId) {
							if (!isSqlor) {
								ret.addChild(child);
							}
						}
						else {
							ret.addChild(child);
						}

					}
				}
				break;
			case NODE_OR:
				if (!localId) {
					ret.addChild(child);
				}
				break;
			case NODE_MORE:
				// A local group is split only when neither it nor this node has OR; otherwise it
				// goes wholly to the local side.
				if (child.isLocal(false)) {
					if (!child.isSqlorNode() && !isSqlor) {
						CritNode tmp = child.getServerNode();
						if (!tmp.isOnlyMore()) {
							ret.addChild(tmp);
						}
					}
				}
				else if (localId) {
					// A non-local group beside a local OR node stays on the local side; otherwise
					// it goes to the server whole.
					if (!isSqlor) {
						ret.addChild(child);
					}
				}
				else {
					ret.addChild(child);
				}
				break;
			}
		}
		return ret;
	}

	//获得STW连接时需要传递的值
	public void getSTW(Vector data) {
		// Collects values from the predicates of AND children and from nested groups. A node with
		// any direct OR child contributes nothing, including from its groups.
		if (isSqlorNode()) {
			return; //如果是OR结点，直接退出
		}
		int n = children.size();
		CritNode child = null;
		for (int i = 0; i < n; i++) {
			child = (CritNode) children.elementAt(i);
			switch (child.getType()) {
			case NODE_AND:
				if (child.thePrd != null) {
					child.thePrd.getSTW(data);
				}
				break;
			case NODE_MORE:
				child.getSTW(data);
				break;
			}
		}
	}

    public void setNameFinder(NameFinder sedu) {
        SEDU = sedu;
    }

	/**
	 * Builds the path from the root, so a child labelled "C" under a root labelled "R" gives
	 * "#R->C".
	 */
	public String toPathString() {
        if (parent == null) {
            return "#" + sInfo;
        }
        else {
            return parent.toPathString() + "->" + sInfo;
        }
    }

    /**
     * Logs the children's labels on one line, such as "[ a, b,  ]", and does so only when debug
     * logging is on.
     */
    public void printChildren() {
        if(logger.isDebugEnabled()) {
            String str = "[ ";
            int n = children.size();
            for (int i = 0; i < n; i++) {
                CritNode child = (CritNode) children.elementAt(i);
                str += (child.toString() + ", ");
            }
            str += " ]";
            logger.debug(str);
        }
    }

    /**
     * Each child's subtree is logged inside the loop, before this node's own line, so deeper nodes
     * appear in the log ahead of their ancestors.
     */
    public void printTree() {
        if(logger.isDebugEnabled()) {
            String str = toPathString();
            printChildren();
            str += "\n";
            int n = children.size();
            for (int i = 0; i < n; i++) {
                CritNode child = (CritNode) children.elementAt(i);
                str += (child.toString() + "{ ");
                child.printTree();
                str += (child.toString()+" }");
            }
            logger.debug(str);
        }
    }
}
