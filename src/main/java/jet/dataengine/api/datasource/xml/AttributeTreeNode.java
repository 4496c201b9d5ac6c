/*
 * Marks attribute tree nodes as a kind of TreeNode and adds no members of its own.
 */
package jet.dataengine.api.datasource.xml;

public interface AttributeTreeNode extends TreeNode{

}
