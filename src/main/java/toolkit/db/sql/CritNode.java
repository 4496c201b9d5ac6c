/*
 * Builds a tree of query conditions whose children are joined according to their type: an AND
 * child carries one predicate, an OR child adds an alternative built from its own children, and a
 * MORE child is a bracketed sub-group. The tree is rendered as SQL, as a formula string or with
 * real or mapping names, and it collects names and STW entries from its predicates. isLocal marks
 * whether a node holds local predicates, and getLocalNode and getServerNode use that flag to split
 * the tree into a local part and a server part; both call isLocal(true) first so the flag is
 * current.
 */
package toolkit.db.sql;

import java.util.Vector;

import jet.log.JRLogger;

/**
 * 条件节点，用于条件的存储和条件串的生成
 */

public class CritNode extends TKTreeNode {
	
	/**
	 * 节点与节点间的关系:与 AND节点
	 */
	public static final int NODE_AND = 0; 
	/**
	 * 节点与节点间的关系:或 OR节点
	 */
	public static final int NODE_OR = 1; 
	/**
	 * 节点与节点间的关系:更多
	 */
	public static final int NODE_MORE = 2; 

	/**
	 * 节点类型
	 */
	public int type = NODE_AND;

	/**
	 * 是否是本地条件
	 */
	public boolean localId = false;

	/**
	 * 节点信息
	 */
	public String sInfo = null;

	/**
	 * 谓词
	 */
	public Predicate thePrd = null;

	/**
	 * 
	 * 是否为NOT操作
	 */
	public boolean notId = false;

	/**
	 * 真值
	 */
	public String truthValue = null;

	
	
	/**
	 * name到真名的转换器
	 */
	private NameFinder nameFinder = null;
	
	private static JRLogger logger=JRLogger.getLogger(CritNode.class.getName());

	/**
	   * 构造函数
	   */
	public CritNode() {
		super();
		sInfo = null;
	}
	
	/**
	 * Only this constructor sets nameFinder; the others leave it null, and isLocal(true) passes
	 * that field to each predicate.
	 */
	public CritNode(NameFinder nameFinder) {
		super();
		this.nameFinder=nameFinder;
		sInfo = null;
	}
	/**
	 * 构造函数
	 * @param type 节点类型
	 */
	public CritNode(int type) {
		super();
		this.type = type;
		sInfo = null;
	}

  /**
   * 设置节点类型
   * @param type 节点类型
   */
	public void setType(int type) {
		this.type = type;
	}

  /**
   * 获取节点类型
   * 
   * @return 节点类型
   */
  public int getType() {
    return type;
  }
  /**
   * 设置节点信息
   * 
   * @param sInfo 节点信息
   */
  public void setInfo(String sInfo) {
    this.sInfo = sInfo;
  }
  /**
   * 获取节点信息
   * 
   * @return  节点信息
   */
  public String getInfo() {
    return sInfo;
  }
	
	/**
	 * 作为SQL语句的条件串返回
	 * @return  SQL语句
	 */
	public String getConditionString() {

		// Walks the direct children in order and joins them: AND children by AND, OR children by
		// OR followed by the rendering of their own children, MORE children as a bracketed group,
		// each prefixed by NOT where notId is set. For children AND p, AND q and a negated MORE
		// holding r, the result is p AND q AND NOT ( r ).
		int i;
		String value = "";
		int nodeCount;
		String sTemp;
		nodeCount = children.size();
		for (i = 0; i < nodeCount; i++) {
			CritNode node = (CritNode) children.elementAt(i);
			switch (node.getType()) {
				case NODE_AND :

					sTemp = "";

					if (node.notId==true)
						sTemp += " NOT ";
					if (node.thePrd != null)
						sTemp += node.thePrd.toString();
					if (node.truthValue != null)
						sTemp += node.truthValue;

					if (i == 0)
						value = sTemp;
					else
						value = value + " AND " + sTemp;
					break;
				case NODE_OR :

					String notStr = "";
					if (node.notId)
						notStr = "NOT ";
					value =
						value + " OR " + notStr + node.getConditionString();
					break;
				case NODE_MORE :

					String notstr = " ";
					if (node.notId==true)
						notstr = " NOT ";

					// A MORE child opens the string without a joiner when nothing has been
					// rendered yet.
					if (value.length() == 0) {
						value =
							value
								+ notstr
								+ "( "
								+ node.getConditionString()
								+ " )";
					}
					else
						value =
							value
								+ " AND"
								+ notstr
								+ "( "
								+ node.getConditionString()
								+ " )";

					break;
			}
		}
		return value;
	}

	/**
	 * 作为公式表达式返回
	 * @return 公式表达式
	 */
	public String getFormulaString() {

		// Mirrors getConditionString with formula operators: && for AND and MORE, || for OR and !
		// for negation, using toFmlString of each predicate. For AND p and a negated OR child
		// holding q it gives p || ! q.
		int i;
		String value = "";
		int nodeCount;
		String sTemp;
		nodeCount = children.size();
		for (i = 0; i < nodeCount; i++) {
			CritNode node = (CritNode) children.elementAt(i);
			switch (node.getType()) {
				case NODE_AND :
					sTemp = "";
					if (node.notId==true)
						sTemp += " !";

					if (node.thePrd != null)
						sTemp += node.thePrd.toFmlString();

					if (node.truthValue != null)
						sTemp += node.truthValue;

					if (i == 0)
						value = sTemp;
					else
						value = value + " && " + sTemp;
					break;
				case NODE_OR :
					String notStr = "";
					if (node.notId)
						notStr = "! ";

					value =
						value + " || " + notStr + node.getFormulaString();

					break;
				case NODE_MORE :

					String notstr = "";
					if (node.notId==true)
						notstr = " !";

					if (value.length() == 0) {
						value = value + notstr + "(" + node.getFormulaString() + ")";
					}
					else
						value =
							value + " && " + notstr + "(" + node.getFormulaString()+ ")";

					break;
					
			}
		}
		return value;
	}

		public void getMappingNames(Vector names) {
			// Adds the names of this node's own predicate, then each child's: a child with a
			// predicate contributes only that predicate, and one without is walked recursively.
			String value = "";
			int nodeCount;
			if (thePrd != null)
				thePrd.getMappingNames(names) ;
			nodeCount = children.size();
			for (int i = 0; i < nodeCount; i++) {
				CritNode node = (CritNode) children.elementAt(i);
				if (node.thePrd != null)
					node.thePrd.getMappingNames(names);
				else 
					node.getMappingNames(names);
			}
	}


	/**
	 * 作为SQL语句的条件串返回
	 * @return 原始SQL语句
	 */
	public String toRealNameString() {

		// Renders a node holding at most one child, using the value returned by
		// getRowValueFromNullPredicate for each predicate; with more than one child it returns
		// null, and with none an empty string.
		int i;
		String value = "";
		int nodeCount;
		String sTemp;
		nodeCount = children.size();
		// 如果一个节点下存在多个子节点，则返回为空
		if (nodeCount > 1)
			return null;
		for (i = 0; i < nodeCount; i++) {
			CritNode node = (CritNode) children.elementAt(i);
			switch (node.getType()) {
				case NODE_AND :

					sTemp = "";

					if (node.notId==true)
						sTemp += " NOT ";
					if (node.thePrd != null)
						sTemp +=
							node.thePrd.getRowValueFromNullPredicate().toRealNameString();
					if (node.truthValue != null)
						sTemp += node.truthValue;

					if (i == 0)
						value = sTemp;
					else
						value = value + " AND " + sTemp;
					break;
				case NODE_OR :

					String notStr = "";
					if (node.notId)
						notStr = "NOT ";
					value =
						value + " OR " + notStr +node.toRealNameString();

					break;
				case NODE_MORE :

					String notstr = " ";
					if (node.notId==true)
						notstr = " NOT ";

					if (value.length() == 0) {
						value =
							value
								+ notstr
								+ "( "
								+ node.toRealNameString()
								+ " )";
					}
					else
						value =
							value
								+ " AND"
								+ notstr
								+ "( "
								+node.toRealNameString()
								+ " )";

					break;
			}
		}
		return value;

	}
	/**
	 *@return  映射的条件
	 */
	public String toMappingNameString() {

		// Same single-child rule as toRealNameString, but renders mapping names, and a MORE group
		// is bracketed without inner spaces, e.g. (p) instead of ( p ).
		int i;
		String value = "";
		int nodeCount;
		String sTemp;
		nodeCount = children.size();
		// 如果一个节点下存在多个子节点，则返回为空
		if (nodeCount > 1)
			return null;
		for (i = 0; i < nodeCount; i++) {
			CritNode node = (CritNode) children.elementAt(i);
			switch (node.getType()) {
				case NODE_AND:

					sTemp = "";

					if (node.notId)
						sTemp += " NOT ";
					if (node.thePrd != null)
						sTemp +=
							node.thePrd.getRowValueFromNullPredicate().toMappingNameString();
					if (node.truthValue != null)
						sTemp += node.truthValue;

					if (i == 0)
						value = sTemp;
					else
						value = value + " AND " + sTemp;
					break;
				case NODE_OR :

					String notStr = "";
					if (node.notId)
						notStr = " NOT  ";
					value = value + " OR " + notStr + node.toMappingNameString();

					break;
				case NODE_MORE :

					String notstr = ""; 
					if (node.notId)
						notstr = " NOT ";
					if (value.length() == 0) { 
						value = value + notstr + "(" + node.toMappingNameString() +")" ;
					} else { 
						value = value
								+ " AND " + notstr 
								+ "("+node.toMappingNameString()+")" ;
					}

					break;
			}
		}
		return value;
	}
	/**
	 * 返回本节点信息
	 * 
	 * @return 本节点信息
	 */
	public String toString() {
		return sInfo;
	}
	
	
	/**
	 * 判断当前条件是否是本地的
	 * @param bResolve boolean 是否重新判断谓词
	 * @return 是否存在本地条件
	 */
	public boolean isLocal(boolean bResolve) {

		// With bResolve true every predicate is evaluated again through nameFinder and every child
		// subtree is visited; localId becomes true if any of them is local but is not cleared
		// here, so a true value already set remains. With bResolve false the cached localId of
		// each predicate is read, the first local child ends the walk with true, and otherwise
		// localId is reset to false.
		int nodeCount = children.size();
		for (int i =0; i < nodeCount; i++) {
			CritNode node = (CritNode) children.elementAt(i);

			switch (node.getType()) {
				case NODE_AND :
					if(node.thePrd != null) {
						if(bResolve){
								if(node.thePrd.isLocal(nameFinder))
									localId = true ;
						} else if(node.thePrd.localId) {
							localId = true ;
							return localId;
						}		
					}
					break;
				case NODE_OR :
				case NODE_MORE:
					if( node.isLocal(bResolve)) {
						localId = true;
						if(bResolve == false) {
							return localId;
						}
					}
					break;
			}
		}
		if(bResolve == false) {
			localId = false;
		}
		return localId;
	}
  /**
	  * 判断当前条件是否存在OR的连接
	  * @return false 节点下都是AND,而不存在OR
	  * 		true 存在OR时
	  */
	 public boolean isSqlorNode() {
	  // Only direct children are checked; an OR nested inside a MORE child does not count.
	  int nodeCount = children.size();
	  CritNode node1;
	  for ( int i=0;i<nodeCount;i++ ) {
		  node1 = (CritNode)children.elementAt(i);
		  if(node1.getType() == NODE_OR ) {
			   return true;
		  }
	  }
	  return false;
   }

   /**
	* 判断当前条件是否全部为more  节点
	* @return true		是
	* 		false	否
	*/
   public boolean isOnlyMore() {
	// The first child alone decides: AND or OR gives false, and MORE returns the answer for that
	// child's own subtree, so [MORE(AND p), AND q] gives false while an empty node gives true.
	int nodeCount = children.size();
	for ( int i=0;i<nodeCount;i++ ) {
		CritNode node1 = (CritNode)children.elementAt(i);
		switch ( node1.getType() ) {
			case NODE_AND:
			case NODE_OR:	return false;
			case NODE_MORE: return node1.isOnlyMore();
		}
   }
   return true;
  }

  /**
   * 得到本地节点
   * @return 本地节点
   */  
  public CritNode getLocalNode() {
	   // Returns a new MORE node flagged local that collects the children to evaluate locally:
	   // every AND child whose predicate is local and, when this node is local and has a direct OR
	   // child, every child except AND children without a predicate. OR children are taken only
	   // when this node is local.
	   isLocal(true);
	   CritNode sNode = new CritNode(NODE_MORE);
	    sNode.localId = true;
		 boolean isSqlOrNode = isSqlorNode();
		 CritNode node1;
		 int nodeCount = children.size();
		 for ( int i=0;i<nodeCount;i++ ) {
			  node1 = (CritNode)children.elementAt(i);
			  switch (node1.getType()) {
					case NODE_AND:
						 // 如果是单谓词节点
						if(node1.thePrd!=null) {
							 if(node1.thePrd.localId) {
								  sNode.addChild(node1);
							 } else if(localId && isSqlOrNode) {
									 sNode.addChild(node1);
							 }
						}
						break;
					case NODE_OR:
						 // 如果是or节点
						 if(localId) {
							 sNode.addChild(node1);
						 }
						 break;
					case NODE_MORE:
						 if(node1.isLocal(false)) {
							   // A local MORE child containing an OR, or beside an OR child, is
							   // taken whole; otherwise it is split recursively and kept only if
							   // the split holds more than MORE nodes.
							   if(node1.isSqlorNode() || isSqlOrNode) {
									sNode.addChild(node1);
							   } else {
									 // 递归调用
									CritNode tempNode = node1.getLocalNode();
									// A split for which isOnlyMore is true is dropped, so an empty
									// split adds nothing.
									if(tempNode.isOnlyMore()==false) {
										 sNode.addChild(tempNode);
									}
							   }
						 } else if(localId && isSqlOrNode) {
							   sNode.addChild(node1);
						 }
						break;
			  }
		 }
		 return sNode;
   }
   /**
	 * 获得服务器节点
	 * @return 服务器节点
	 */
   public CritNode getServerNode() {
	   // Builds the counterpart of getLocalNode as a new MORE node flagged non-local. It takes AND
	   // children with non-local predicates and non-local MORE children, unless this node is local
	   // and has a direct OR child, in which case all of them stay on the local side. OR children
	   // are kept only when this node is not local, and a local MORE child with no OR is split
	   // recursively.
	   isLocal(true);
	   CritNode sNode = new CritNode(NODE_MORE);
	   sNode.localId = false;
	   CritNode node1;
		boolean isSqlOrNode = isSqlorNode();
		int nodeCount = children.size();
		for ( int i=0;i<nodeCount;i++ ) {
			node1 = (CritNode)children.elementAt(i);
			switch (node1.getType()) {
				case NODE_AND:
					// 如果是单谓词节点
					if(node1.thePrd!=null) {
						if(node1.thePrd.localId==false) 	{
							if(localId) {
								if(isSqlOrNode==false)
									sNode.addChild(node1);
							} else {
									sNode.addChild(node1);
							}
						}
					}
					break;
				case NODE_OR:
					 // 如果是or节点
					 if(!localId) {
						 sNode.addChild(node1);
					 }
					 break;
				case NODE_MORE:
					// 没有本地条件
					if(node1.isLocal(false)==false) {
						if(localId) {
							if(isSqlOrNode==false) {
								sNode.addChild(node1);
							}
						} else {
						   sNode.addChild(node1);
						}
						// 有本地条件
				   } else {
					   // A local MORE child that contains an OR, or sits beside one, is left
					   // entirely to the local node.
					   if(!node1.isSqlorNode() && !isSqlOrNode) {
							// 递归调用
							CritNode tempNode = node1.getServerNode();
							if(tempNode.isOnlyMore()==false) {
								sNode.addChild(tempNode);
							}
					   }
				   }
				   break;
			}
		}
		return sNode;
	}
	
	public void getSTW(Vector v)
	{
		// A node with a direct OR child contributes nothing; otherwise AND predicates and MORE
		// subtrees add their entries to v in child order, and a MORE subtree with its own OR child
		// adds none.
		if(isSqlorNode())
			return;
		
		CritNode node;
		int nodeCount = children.size();
		for(int i=0;i<nodeCount;i++)
		{
			node=(CritNode)children.elementAt(i);
			switch(node.getType())
			{
				case NODE_AND:
					if(node.thePrd != null)
						node.thePrd.getSTW(v);
					break;
				case NODE_MORE:
					node.getSTW(v);
					break;
			}
		}
	}

  /**
   *@param nf The new NameFinder
   */
  public void setNameFinder(NameFinder nf) {
  	nameFinder = nf;
  }
  
  /**
   * 获得当前节点到根节点的路径表示
   */
  public String toPathString() {
  	// Climbs to the root, so a root with info A and a child with info B give #A->B.
  	if ( this.parent == null ) {
  	   return "#"+this.sInfo;
  	}
  	return parent.toPathString()+"->"+this.sInfo;
   }
   
   
   /**
    * 打印本节点的子节点
    *
    */
   public void printChildren() {
   	if(logger.isDebugEnabled())
   	{
	   StringBuilder buff = new StringBuilder();
	   buff.append("[ ");
	   for ( int i=0;i<children.size();i++) {
			CritNode child = (CritNode)children.elementAt(i);
			buff.append ( child.toString()+", ");
	   }
	   buff.append (" ]");
	   logger.debug(buff.toString());
   	}
   }
   
   /**
    * 对当前节点打印它的树
    *
    */
   public void printTree() {
   	// Logs only when debug is on. printChildren logs the child list first, and each child's
   	// subtree is logged before this node's line because the buffer is written after the loop.
   	if(logger.isDebugEnabled())
   	{
	   StringBuilder buff = new StringBuilder();
	   //本节点路径
	   buff.append(toPathString());
	   printChildren();
	   buff.append("\n");
	   for ( int i=0;i<children.size();i++ ) {
	   	  buff.append (((CritNode)children.elementAt(i)).toString()+"{ ");
	   	  ((CritNode)children.elementAt(i)).printTree();
	    	  buff.append  (((CritNode)children.elementAt(i)).toString()+" }");
	   }
	   logger.debug(buff.toString());
   	}
   }
   
   
 

}
