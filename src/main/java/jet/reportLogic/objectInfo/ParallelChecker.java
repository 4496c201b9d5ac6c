/*
 * Classifies a data-source tree node as non-parallel or as one of three parallel kinds.
 * getParallelKind resolves the node to a group of sibling nodes. nodeKind classifies each table by
 * whether it has sub-tables and field children, and getParallelKindOf turns the counts into one of
 * the public constants.
 */
package jet.reportLogic.objectInfo;

import guitools.tree.SimpleTreeNode;

import java.util.Enumeration;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUTreeNode;

/**
 * 判断平行的工具类,也用于判断一个数据数表对象是平行报表还是嵌套报表。
 *
 */
public class ParallelChecker {
	public static final int GENERAL_TYPE		= 0;//非平行
	public static final int PARALLEL_DETAIL     = 1;//以明细平行
	public static final int PARALLEL_GROUP      = 2;	
	public static final int PARALLEL_GRPDETAIL  = 3;
	
	private static final int KIND_GENERAL		= 0;//非平行
	private static final int KIND_DETAIL        = 1;//以明细平行
	private static final int KIND_GROUP         = 2;	
	private static final int KIND_GRPDETAIL     = 3;
	
	/**
	 * 判断一个数据源下面的表的类型
	 */
	public static int getParallelKind(Object node){
		if(node instanceof JetUHierDataSource){
			//将数据源动态转化成一个表。这样如果其下面的n个表是平行的，也会返回平行信息。
			Vector table = new Vector(1);
			table.addElement(node);
			return getParallelKindOf(table.elements());
		}else if(node instanceof JetUHDSTable){
			//寻求数据源的平行信息，若为非平行则将其自身转化成一个表而返回平行信息。
			int result = getParallelKind(((JetUHDSTable)node).getParent());
			if(result==GENERAL_TYPE){
				if(((JetUHDSTable)node).getParent()!=null){
					//按父节点的孩子来判断平行信息
					JetContainable father = ((JetUHDSTable)node).getParent();
					if(father instanceof JetUResourceContainer){
						return getParallelKindOf(((JetUResourceContainer)father).getChildrenEnumeration());
					} else{
						return getParallelKindOf((father.getChildren()).elements());
					}
				}
				else{
					//没有父节点时只判断该表自身
					Vector table = new Vector(1);
					table.addElement(node);
					return getParallelKindOf(table.elements());
				}
			}
			else return result;
		}else if(node instanceof SimpleTreeNode){
			if(((SimpleTreeNode)node).getData() instanceof JetUTreeNode){
				return getParallelKind(((SimpleTreeNode)node).getData());
			}
		}
		return GENERAL_TYPE;
	}
	
	/**
	 * Each element must be a JetUTreeNode, and KIND_GRPDETAIL counts toward detail. Two or more
	 * detail-like tables give PARALLEL_GROUP, and exactly one with any group gives
	 * PARALLEL_GRPDETAIL. No detail with two or more groups gives PARALLEL_DETAIL. Example: kinds
	 * GRPDETAIL and GROUP give detail=1 and group=1, so PARALLEL_GRPDETAIL, while a single GROUP
	 * stays GENERAL_TYPE.
	 */
	private static int getParallelKindOf(Enumeration elements){
		Enumeration elems = elements;
		int group = KIND_GENERAL;
		int detail = KIND_GENERAL;
		int result = GENERAL_TYPE;
		while(elems.hasMoreElements()){
			int resultTmp = KIND_GENERAL;
			resultTmp = nodeKind((JetUTreeNode)elems.nextElement());
			
			if(resultTmp==KIND_DETAIL){
				detail++;
			}else if(resultTmp==KIND_GROUP){
				group++;
			}else if(resultTmp==KIND_GRPDETAIL){
				detail++;
			}
		}
		
		if(detail>1){
			result = PARALLEL_GROUP;
		}else if(detail>0){
			if(group>=1){
				result = PARALLEL_GRPDETAIL;
			}
		}else{
			if(group>1){
				result = PARALLEL_DETAIL;
			}
		}
		
		
		return result;
	}
	
	//取一个树节点的类型
	private static int nodeKind(JetUTreeNode node){
		if(node instanceof JetUHDSTable){
			if(((JetUHDSTable)node).isAttrib()) return KIND_GENERAL;
			
			//判断其孩子是否有子表
			boolean hasSubTable = false;
			for(Enumeration elements = ((JetUHDSTable)node).getChildrenEnumeration(); elements.hasMoreElements();){
				JetUTreeNode subNode = (JetUTreeNode)elements.nextElement();
				if(subNode instanceof JetUHDSTable && !((JetUHDSTable)subNode).isAttrib()){
					hasSubTable = true; 
					break;
				}
			}
			
			//判断孩子中是否出现了field节点
			boolean hasFields = false;
			for(Enumeration elements = ((JetUHDSTable)node).getChildrenEnumeration(); hasSubTable && elements.hasMoreElements();){
				JetUTreeNode subNode = (JetUTreeNode)elements.nextElement();
				if(subNode instanceof JetUHDSField){
					hasFields = true;
					break;
				}
			}			
			
			//没有子表但有孩子时，作为GROUP类型
			for(Enumeration elements = ((JetUHDSTable)node).getChildrenEnumeration(); !hasSubTable && !hasFields &&  elements.hasMoreElements();){
				elements.nextElement();
				return KIND_GROUP;
			}
			if(hasSubTable && !hasFields)
			    return KIND_GRPDETAIL; 
			else if(!hasSubTable)
			    return KIND_GENERAL;
			else
			    return KIND_DETAIL;
		}else{
			return KIND_GENERAL;
		}
	}
}
