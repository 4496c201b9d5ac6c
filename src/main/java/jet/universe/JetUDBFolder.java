/*
 * Models a folder in a tree of folders and fake nodes (JetUDBFakeNode), where each node is
 * addressed by a slash-separated locator such as "/A/B". A locator is built upward by walking
 * parent folders to the topmost folder. It is resolved downward, one segment at a time, by
 * case-insensitive name matching: from that topmost folder when it starts with "/", otherwise from
 * this folder. Recursive helpers flatten the subtree into vectors that back the name, wildcard and
 * existence searches. Name, Description and FolderType are property objects, and getIndecialMap
 * gives each of those property names a fixed index.
 */
package jet.universe;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.DocException;
import jet.util.WildcardMatcher;

public class JetUDBFolder extends JetUTree implements JetUDocNode {

	public static final int TYPE_TABLE = 0;

	public static final int TYPE_VIEW = 1;

	public static final int TYPE_SYNONYM = 2;

	// ///////////////////////Properties///////////////////////////
	public JetString name = new JetString(this, "Name");

	public JetString desc = new JetString(this, "Description");

	public JetEnumeration folderType = new JetEnumeration(this, "FolderType",
			37);

	// ///////////////////////////////////////////////////////////

	transient ObjectInfo objInfo = null;

	private static JRLogger logger = JRLogger
			.getLogger(JetUDBFolder.class.getName());

	public JetUDBFolder() {

		initialize();
	}

	public JetUDBFolder(String strName, String strDesc) {
		initialize();
		setName(strName);
		setDesc(strDesc);
	}

	protected void initialize() {
	}

	public JetObject add(JetObject child, int pos) {
		super.add(child, pos);
		return child;
	}

	public String getName() {
		return name.get();
	}

	public void setName(String strName) {
		name.set(strName);
	}

	public String getDesc() {
		return desc.get();
	}

	public void setDesc(String strDesc) {
		desc.set(strDesc);
	}

	public int getType() {
		return folderType.intValue();
	};

	/**
	 * Every branch stores iType unchanged, so values outside the three TYPE_ constants are kept as
	 * given.
	 */
	public void setType(int iType) {
		switch (iType) {
		case TYPE_TABLE:

			folderType.set(new Integer(TYPE_TABLE));
			break;
		case TYPE_VIEW:
			folderType.set(new Integer(TYPE_VIEW));
			break;
		case TYPE_SYNONYM:
			folderType.set(new Integer(TYPE_SYNONYM));
			break;
		default:

			folderType.set(new Integer(iType));
			break;
		}
	}

	/**
	 * Walks up the ancestors and delegates to the first JetUFolderTree found; returns null when
	 * there is none. Every ancestor is cast to JetUDocNode on the way up.
	 */
	public JetUFolderTree getFolderTree() {
		JetUDocNode parent = (JetUDocNode) getParent();
		while (parent != null) {
			if (parent instanceof JetUFolderTree) {
				return ((JetUFolderTree) parent).getFolderTree();
			}
			parent = (JetUDocNode) parent.getParent();
		}
		return null;
	}

	/**
	 * True only when the direct parent is a JetUFolderTree, not merely some ancestor.
	 */
	public boolean isRootFolder() {
		JetUDocNode parent = (JetUDocNode) getParent();
		if (parent instanceof JetUFolderTree)
			return true;
		return false;
	}

	public boolean IsFolderExistByLocator(String strLocator) {

		JetUDBFolder dbFolder = getFolderByLocator(strLocator);

		if (dbFolder != null) {
			return true;
		}
		return false;
	}

	/**
	 * Searches fake nodes in the whole subtree, not just direct children, comparing names
	 * case-insensitively.
	 */
	public boolean IsFakeNameExistAll(String strName) {

		JetUDBFakeNode fakeNode = null;
		Vector fakeVec = new Vector();
		fakeVec = getAllDBFakeNodes();
		int size = fakeVec.size();
		for (int i = 0; i < size; i++) {
			fakeNode = (JetUDBFakeNode) fakeVec.elementAt(i);
			if (strName.equalsIgnoreCase(fakeNode.getName())) {
				return true;
			}
		}
		return false;
	}

	public boolean IsFolderNameExist(String strName) {

		JetUDBFolder folder = getFolderByName(strName);
		if (folder != null) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Returns "" when the parent is not a JetUDBFolder; getLocator treats that empty path as the
	 * root.
	 */
	protected String getPath() {

		String retStr = "";
		JetObject parentNode = null;
		parentNode = (JetObject) getParent();
		if (parentNode instanceof JetUDBFolder) {
			retStr = ((JetUDBFolder) parentNode).getLocator();
		}

		return retStr;
	}

	/**
	 * Example: the root folder yields "/", since its own name is never included; its child "A" has
	 * path "/" and yields "/A"; A's child "B" has path "/A" and yields "/A/B".
	 */
	public String getLocator() {

		String strPath = getPath();
		if (strPath.equals("")) {
			return "/";
		}
		if (strPath.equals("/")) {
			return strPath + getName();
		} else {
			return strPath + "/" + getName();
		}
	}

	/**
	 * Climbs while the parent is still a JetUDBFolder, so the result is the topmost folder, and it
	 * is this folder when the parent is not a folder.
	 */
	public JetUDBFolder getRootFolder() {

		JetUDBFolder retNode = this;
		JetUTree treeNode = (JetUTree) getParent();
		while (treeNode instanceof JetUDBFolder) {
			retNode = (JetUDBFolder) treeNode;
			treeNode = (JetUTree) treeNode.getParent();
		}
		return retNode;
	}

	public JetUDBFolder addFolder(String strName, String strDesc) {
		JetUDBFolder folder = new JetUDBFolder(strName, strDesc);
		return addFolder(folder);
	}

	/**
	 * Creates any missing folders along an absolute locator and returns the last one. Resolution
	 * always starts at the root folder, even when called on a subfolder. StringTokenizer skips
	 * empty segments, so "//A" acts like "/A". Example: "/Sales/East" reuses Sales if it exists,
	 * then creates East with an empty description if absent.
	 */
	public JetUDBFolder addFolder(String strLocator) throws DocException {

		if (!strLocator.startsWith("/"))
			throw new DocException(1, strLocator);

		StringTokenizer tokLocator = new StringTokenizer(strLocator,
				"/");
		JetUDBFolder curNode = getRootFolder();
		String strNewFolder = "";
		JetUDBFolder newFolder = null;
		JetUDocNode tempNode = null;

		while (tokLocator.hasMoreTokens()) {
			strNewFolder = tokLocator.nextToken();
			tempNode = curNode.getChildByName(strNewFolder);
			// A segment that names an existing fake node cannot become a folder, so the whole
			// locator is rejected.
			if ((tempNode != null) && (tempNode instanceof JetUDBFakeNode)) {
				throw new DocException(1, strLocator);
			}

			if (tempNode == null) {
				curNode = curNode.addFolder(strNewFolder, "");
			} else {
				curNode = (JetUDBFolder) tempNode;
			}
		}
		return curNode;

	}

	/**
	 * Direct children only; returns the first case-insensitive match, whatever its kind.
	 */
	protected JetUDocNode getChildByName(String strName) {

		Vector childrenVec = getChildren();
		int iSize = childrenVec.size();
		JetUDocNode node = null;

		for (int i = 0; i < iSize; i++) {
			node = (JetUDocNode) childrenVec.elementAt(i);
			if (node.getName().equalsIgnoreCase(strName))
				return node;
		}
		return null;
	}

	public JetUDBFolder addFolder(JetUDBFolder folder) {
		add(folder);

		return folder;
	}

	/**
	 * Because only the first name match is considered, a fake node listed before a same-named
	 * folder makes this return null.
	 */
	public JetUDBFolder getFolderByName(String strName) {

		JetUDocNode retNode = getChildByName(strName);
		return (((retNode == null) || !(retNode instanceof JetUDBFolder)) ? null
				: (JetUDBFolder) retNode);
	}

	/**
	 * Counts every descendant at all depths, not only direct children.
	 */
	public int getChildrenSize() {
		Vector retVec = getAllChildren();
		return retVec.size();
	}

	public JetUDBFakeNode addDBFakeNode(JetUTableView tableview) {

		JetUDBFakeNode fakenode = new JetUDBFakeNode(tableview.getResourceName(), tableview.getDesc());
		return (JetUDBFakeNode) add(fakenode);
	}

	/**
	 * A folder whose parent is not a JetUDBFolder, such as the root, is neither detached nor
	 * reported as deleted. Otherwise the parent first clears fake nodes from this subtree, then
	 * detaches this folder.
	 */
	public boolean delete(boolean isTrue) {
		JetUTree parentNode = (JetUTree) getParent();
		if (parentNode instanceof JetUDBFolder) {
			((JetUDBFolder) parentNode).removeSubNode(this);
			((JetUDBFolder) parentNode).remove(this);
			return true;
		}
		return false;
	}

	public JetUDocNode removeFakeNode(JetUDBFakeNode node)
			throws SecurityException {
		return (JetUDocNode) remove(node);
	}

	/**
	 * A fake node is removed from this folder; a folder recurses so that each folder removes its
	 * own fake children. Any other node type is left alone.
	 */
	public void removeSubNode(JetUDocNode node) {

		if (node instanceof JetUDBFakeNode) {
			removeFakeNode((JetUDBFakeNode) node);
			return;
		} else if (node instanceof JetUDBFolder) {
			Vector subNodesVec = ((JetUDBFolder) node).getChildren();
			int iSize = subNodesVec.size();
			JetUDocNode subNode = null;
			for (int i = 0; i < iSize; i++) {
				subNode = (JetUDocNode) subNodesVec.elementAt(i);
				((JetUDBFolder) node).removeSubNode(subNode);
			}
			return;
		} else
			return;
	}

	public boolean containsReports() {
		return false;
	}

	public boolean containsFakeNodes() {
		return getAllDBFakeNodes().size() > 0;
	}

	public Vector getAllDBFakeNodes() {
		Vector retVec = new Vector();
		Vector subNodes = getChildren();
		if (subNodes != null) {
			this.getDBFakeNodes(subNodes, retVec);
		}

		return retVec;
	}

	public Vector getAllChildren() {
		Vector retVec = new Vector();
		Vector subNodes = getChildren();
		if (subNodes != null) {
			this.getAllChildren(subNodes, retVec);
		}

		return retVec;
	}

	/**
	 * Pre-order traversal: each node is added before the contents of a folder, so parents precede
	 * their descendants in the result.
	 */
	protected void getAllChildren(Vector subNodes, Vector childrenNodes) {

		int iSize = subNodes.size();
		JetUDocNode nodeElement = null;

		for (int i = 0; i < iSize; i++) {
			nodeElement = (JetUDocNode) subNodes.elementAt(i);
			childrenNodes.addElement(nodeElement);

			if (nodeElement instanceof JetUDBFolder) {
				getAllChildren(((JetUDBFolder) nodeElement).getChildren(),
						childrenNodes);
			}
		}
	}

	/**
	 * "/" returns the root folder; a leading "/" is stripped and resolved from the root; anything
	 * else is resolved relative to this folder.
	 */
	public JetUDocNode getChildByLocator(String strLocator) {

		JetUDBFolder rootNode = getRootFolder();
		if (strLocator.equals("/"))
			return rootNode;
		if (strLocator.startsWith("/"))
			return rootNode.getChildByRelativeLocator(strLocator
					.substring("/".length()));
		else
			return this.getChildByRelativeLocator(strLocator);
	}

	/**
	 * Splits at the first "/": every leading segment must name a folder, and only the last segment
	 * may match any child. Example: "A/B/x" goes folder A, then folder B, then child x, and
	 * returns null if A or B is missing or is not a folder.
	 */
	public JetUDocNode getChildByRelativeLocator(String strRelativeLocator) {

		int iIndexOfPathSeparator = strRelativeLocator
				.indexOf("/");
		if (iIndexOfPathSeparator == -1)
			return getChildByName(strRelativeLocator);

		String strChildName = strRelativeLocator.substring(0,
				iIndexOfPathSeparator);
		JetUDBFolder docNode = this.getFolderByName(strChildName);

		if (docNode != null)
			return docNode
					.getChildByRelativeLocator(strRelativeLocator
							.substring(iIndexOfPathSeparator
									+ "/".length()));

		else
			return null;
	}

	public JetUDBFolder getFolderByLocator(String strLocator) {

		JetUDBFolder rootNode = getRootFolder();
		if (strLocator.equals("/"))
			return rootNode;
		if (strLocator.startsWith("/"))
			return rootNode.getFolderByRelativeLocator(strLocator
					.substring("/".length()));
		else
			return this.getFolderByRelativeLocator(strLocator);
	}

	/**
	 * Same walk as getChildByRelativeLocator, but the final segment must also be a folder.
	 */
	public JetUDBFolder getFolderByRelativeLocator(String strRelativeLocator) {

		int iIndexOfPathSeparator = strRelativeLocator
				.indexOf("/");
		if (iIndexOfPathSeparator == -1)
			return getFolderByName(strRelativeLocator);

		String strChildName = strRelativeLocator.substring(0,
				iIndexOfPathSeparator);
		JetUDBFolder docNode = this.getFolderByName(strChildName);

		if (docNode != null)
			return docNode
					.getFolderByRelativeLocator(strRelativeLocator
							.substring(iIndexOfPathSeparator
									+ "/".length()));
		else
			return null;
	}

	/**
	 * Appends fake nodes in depth-first order and descends into folders; other node types are
	 * skipped.
	 */
	public void getDBFakeNodes(Vector subNodes, Vector leafNodes) {

		int iSize = subNodes.size();
		JetUDocNode nodeElement = null;

		for (int i = 0; i < iSize; i++) {
			nodeElement = (JetUDocNode) subNodes.elementAt(i);
			if (nodeElement instanceof JetUDBFakeNode) {
				leafNodes.addElement(nodeElement);
			} else if (nodeElement instanceof JetUDBFolder) {
				getDBFakeNodes(((JetUDBFolder) nodeElement).getChildren(),
						leafNodes);
			}
		}
	}

	/**
	 * Tests every descendant at all depths against the wildcard with case ignored, keeping subtree
	 * order.
	 */
	public Vector getItemsByName(String strWildcard) {
		Vector retVec = new Vector();

		Vector subNodesVec = getAllChildren();

		int iSize = subNodesVec.size();
		JetUDocNode subNode = null;

		for (int i = 0; i < iSize; i++) {
			subNode = (JetUDocNode) subNodesVec.elementAt(i);
			if (subNode.isMatch(strWildcard, true))
				retVec.addElement(subNode);
		}

		return retVec;
	}

	/**
	 * Looks only at direct children, unlike getDBFakeNodeFromAllByName, which searches the whole
	 * subtree.
	 */
	public JetUDBFakeNode getDBFokeNodeByName(String strName) {

		Vector childrenVec = getChildren();
		int iSize = childrenVec.size();
		JetUDocNode node = null;

		for (int i = 0; i < iSize; i++) {
			node = (JetUDocNode) childrenVec.elementAt(i);
			if (node instanceof JetUDBFakeNode) {
				if (node.getName().equalsIgnoreCase(strName))
					return (JetUDBFakeNode) node;
			}
		}

		return null;
	}

	public JetUDBFakeNode getDBFakeNodeFromAllByName(String strName) {

		Vector fakeNodeVec = getAllDBFakeNodes();
		int iSize = fakeNodeVec.size();
		JetUDocNode node = null;

		for (int i = 0; i < iSize; i++) {
			node = (JetUDocNode) fakeNodeVec.elementAt(i);
			if (node instanceof JetUDBFakeNode) {
				if (node.getName().equalsIgnoreCase(strName))
					return (JetUDBFakeNode) node;
			}
		}

		return null;
	}

	public boolean isMatch(String strFind, boolean bIgnoreCase) {
		return WildcardMatcher.matchWildcard(getName(), strFind, bIgnoreCase);
	}

	protected void createObjectInfo() {
		objInfo = new ObjectInfo(this, null);
	}

	/**
	 * Built lazily; because objInfo is transient, it is not serialized and is recreated on the
	 * first call after loading.
	 */
	public ObjectInfo getObjectInfo() {
		if (objInfo == null) {
			createObjectInfo();
		}

		return objInfo;
	}

	public String toString() {
		return getLocator();
	}

	public String getInstancePrefix() {

		return "DBFolder";
	}

	/**
	 * Shared by all instances; getIndecialMap returns this same map, not a copy.
	 */
	private static final HashMap nameIdx = new HashMap(3);

	static {
		nameIdx.put("Description", new Integer(0));
		nameIdx.put("Name", new Integer(1));
		nameIdx.put("FolderType", new Integer(2));
	}

	public HashMap getIndecialMap() {
		return nameIdx;
	}

}
