/*
 * Declares what every node of a catalog's document tree offers: its name, the container holding
 * it, a wildcard test on the name, and removal from its folder, optionally together with its
 * backing file.
 */
package jet.universe;

import jet.controls.JetContainable;

/**
 * A node of the document tree of a catalog: a folder or a document.
 */
public interface JetUDocNode {

	public String getName();

	/**
	 * The folder or folder tree the node is in; null when it is in none.
	 */
	public JetContainable getParent();

	/**
	 * Whether the name of the node matches the wildcard pattern strFind.
	 */
	public boolean isMatch(String strFind, boolean bIgnoreCase);

	/**
	 * Removes the node from its folder, and its file too when bDeleteFile is true.
	 */
	public boolean delete(boolean bDeleteFile) throws SecurityException;
}
