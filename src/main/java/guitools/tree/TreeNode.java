/*
 * Defines what a tree node exposes to the code that displays it: children and their positions,
 * display text, image and color, parent, visibility, selectability, editability, sort ordering,
 * text validation, renaming and deletion.
 */
package guitools.tree;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

public interface TreeNode{
	public Vector getSubNodes();

    public int numberOfSubNodes();

    public int indexOfSubNode(TreeNode node);

    public void refreshSubNodes();

    public TreeNode getSubNode(int index);

    public String getText();

    public Color getFontColor();

    public Image getImage();

    public TreeNode getParent();

    public boolean isVisible();

    public boolean isSelectable();

    public boolean isEditable();

    public boolean needSort();

    public int compare(TreeNode t1, TreeNode t2);

    public boolean isTextValid(String text);

    public void setText(String text);

	public void deleted();
}
