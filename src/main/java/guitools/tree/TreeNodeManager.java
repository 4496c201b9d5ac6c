/*
 * Validates proposed node text and is notified when nodes are inserted, deleted or renamed.
 */
package guitools.tree;

public interface TreeNodeManager {
	public boolean isTextValid(TreeNode node, String text);

	public void itemDeleted(TreeNode node);

	public void itemInserted(TreeNode newParent, TreeNode node, int index);

	public void textChanged(TreeNode node, String text);
}
