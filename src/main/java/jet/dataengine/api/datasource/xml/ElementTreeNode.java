/*
 * Declares an element node for tree display. It exposes child element and attribute tree nodes, an
 * NPKNode, conflict, reference, simple-field, text-definition and global flags, and a display
 * XPath; the child getters and isSimple may throw DSException.
 */
package jet.dataengine.api.datasource.xml;

import jet.dataengine.api.DSException;

/**
 * ElementTree中的节点，用来在View控件中显示的,围绕着ElementDef展开
 *
 */

public interface ElementTreeNode extends TreeNode {

	public ElementTreeNode[] getSubTreeNodes() throws DSException;

	public AttributeTreeNode[] getAttributeTreeNodes() throws DSException;

	public NPKNode getNPKNode();
	//返回值表明是否节点是冲突的
	public boolean isConflict();
	//是否是引用，如果该节点在node表中存在，则该节点是参照
	public boolean isReference();
	//是否是简单字段
	public boolean isSimple() throws DSException;
	//最近一次parse后是否有文本节点定义在另类
	public boolean hasTextDef();
	
	public boolean isGlobal();
	
	public String getDisplayXPath();
}
