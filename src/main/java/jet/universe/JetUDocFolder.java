package jet.universe;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.DocException;
import jet.util.WildcardMatcher;

/**
 * The objects represents an individual report document folder.
 */

public class JetUDocFolder extends JetUTree implements JetUDocNode
{
	public JetString       name   = new JetString(this, "Name");
	public JetString       desc   = new JetString(this, "Description");

	/**
	 * The field is transient, so after deserialization it is null and getObjectInfo builds it
	 * again.
	 */
	transient ObjectInfo objInfo = null;
	private static JRLogger logger = JRLogger.getLogger (JetUDocFolder.class.getName());
	
	/**
     * Constructs an empty folder.
     */
	public JetUDocFolder()
	{
		super();
	}

	/**
	 * Constructs a folder with the given name and description.
	 *
	 * @param strName used as the name for this object.
	 * @param strDesc used for the description of this object.
	 */
	public JetUDocFolder (String strName, String strDesc)
	{
		super();
		setName(strName);
		setDesc(strDesc);
	}

	public JetObject add (JetObject child, int pos)
	{
		// Returns the child instead of this folder, so a caller can keep working with the node
		// just added.
		super.add (child, pos);
		return child;
	}

	public String getName()
	{
		return name.get();
	}

	public void setName(String strName)
	{
		name.set(strName);
	}

	public String getDesc()
	{
		return desc.get();
	}

	public void setDesc(String strDesc)
	{
		desc.set(strDesc);
	}

	public JetUUniverse getUniverse()
	{
		// Climbs any number of levels and returns null when no ancestor is a universe. Each
		// ancestor is cast to JetUTreeNode.
		JetUTreeNode parent = (JetUTreeNode) getParent();
		while (parent != null) {
			if (parent instanceof JetUUniverse) {
				return (JetUUniverse) parent;
			}
			parent = (JetUTreeNode) parent.getParent();
		}
		return null;
	}
	
	/**
	 * Returns the locator of the parent folder, or an empty string if the
	 * parent is not a folder.
	 */
	protected String getPath() {
		String retStr = "";
		JetUTree parentNode = null;
		parentNode = (JetUTree) this.getParent();
		if (parentNode != null && (parentNode instanceof JetUDocFolder)) {
			retStr = ((JetUDocFolder) parentNode).getLocator();
		}
		return retStr;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getLocator() {
		// getPath yields "" only when the parent is not a folder, so the topmost folder's locator
		// is always "/" whatever its name. For example, a root folder gives "/", its child "Sales"
		// gives "/Sales", and that folder's child "Q1" gives "/Sales/Q1".
		String strPath = getPath();
		if (strPath.equals("")) {
			return "/";
		}
		// The parent is the root here, so no extra separator is added; otherwise the result would
		// be "//Sales".
		if ( strPath.equals("/") )
		{
			 return strPath + this.getName();
		} else
			return strPath + "/" + this.getName();
	}
	
	/**
	 * The docFolder which is under the JetUUniverse object is root folder
	 * @return the root folder which under JetUUniverse
	 */
	public JetUDocFolder getRootFolder()
	{
		JetUDocFolder retNode  = this; 	
		JetUTree      treeNode = (JetUTree) this.getParent();
		// The topmost ancestor that is still a folder is the root. When the parent is not a
		// folder, this folder is returned.
		while (treeNode instanceof JetUDocFolder) {
			retNode  = (JetUDocFolder) treeNode;
			treeNode = (JetUTree) treeNode.getParent();
		}
		return retNode;
	}
	
	/**
     * Creates an folder object and adds it to this folder.
     *
	 * @param strName The folder name.
	 * @param strDesc The folder description string.
     * @return the creating folder.
     */
	public JetUDocFolder addFolder(String strName, String strDesc)
	{
		JetUDocFolder folder = new JetUDocFolder(strName, strDesc);

		return addFolder(folder);
	}

	/**
	 * Create all folders for the specified locator.
	 * @param strLocator The locator which will be created.
	 * @return The last folder which corresponding for this locator folder path.
	 * @throws DocException If the locator is wrong.
	 */
	public JetUDocFolder addFolder(String strLocator) throws DocException
	{
		// if this locator is wrong then throw a exception
		if(!strLocator.startsWith("/"))
		{
			throw new DocException(DocException.INVALID_URL, strLocator);
		}
		
		// Empty segments are skipped by the tokenizer, so "/a//b/" creates the same folders as
		// "/a/b", and "/" alone returns the root without creating anything.
		StringTokenizer tokLocator = new StringTokenizer(strLocator, "/");
		// Absolute locators are always resolved from the root folder, not from this folder,
		// whichever folder this is called on.
		JetUDocFolder curNode = this.getRootFolder();
		String strNewFolder = "";
		JetUDocFolder newFolder = null;
		JetUDocNode tempNode = null;
		while(tokLocator.hasMoreTokens()){
			strNewFolder = tokLocator.nextToken();
			// The lookup ignores case, so "/sales" reuses an existing "Sales" folder instead of
			// adding a second one.
			tempNode = curNode.getChildByName(strNewFolder);
			// if the current folder's child has report with the same name of the creating folder. 
			if ( (tempNode != null) && (tempNode instanceof JetUReportDoc) ) {
				throw new DocException(DocException.INVALID_URL, strLocator);
			}  
			if (tempNode == null) { // no folder exists
				curNode = curNode.addFolder(strNewFolder, ""); // create a new temp node using the given strNewFolder and current node
			} else { // get the child folder
				curNode = (JetUDocFolder)tempNode;
			}
		}
		return curNode;
	}

	// return the child node with the given name (case-insensitive) or null if unable to find
	protected JetUDocNode getChildByName(String strName)
	{
		Vector childrenVec = this.getChildren();
		int iSize = childrenVec.size();
		JetUDocNode node = null;
		for (int i=0; i<iSize; i++) {
			node = (JetUDocNode) childrenVec.elementAt(i);
			// Matching ignores case, and the first matching child wins. Every child is cast to
			// JetUDocNode.
			if (node.getName().equalsIgnoreCase(strName)) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Adds the given folder to this folder.
	 * @param folder The new folder.
	 * @return the creating folder.
	 */
	public JetUDocFolder addFolder(JetUDocFolder folder)
	{
		add(folder);
		return folder;
	}

	/**
	 * Returns the folder object with the specified name.
     *
	 * @param strName the folder for this name.
     */
	public JetUDocFolder getFolderByName(String strName)
	{
		JetUDocNode retNode = getChildByName(strName);
		return ( (retNode != null) && retNode instanceof JetUDocFolder) ?
			(JetUDocFolder) retNode : null;
	}

	/**
     * Creates a report object and adds it to this folder.
     *
	 * @param strName The report name.
	 * @param strDesc The report description string.
	 * @param strFile The report file.
	 * @param strType The report type.
	 * @param strQueryName The query name.
	 * @param strAuthor The author.
	 * @param strKeywords The keywords.
	 * @param lastModifiedTime The last modified time.
	 * @param lastRunTime The last run time.
	 * @param lastPrintTime The last print time.
     * @return the creating report.
     */
	public JetUReportDoc addReport(String strName,
                                   String strDesc,
                                   String strFile,
                                   String strType,
                                   String strQueryName,
                                   String strAuthor,
                                   String strKeywords,
                                   long   lastModifiedTime,
                                   long   lastRunTime,
				                   long   lastPrintTime)
	{
		JetUReportDoc reportDoc = new JetUReportDoc(strName, strDesc, strFile,strType,strQueryName,strAuthor,
														strKeywords,lastModifiedTime,lastRunTime,lastPrintTime);

		return addReport(reportDoc);
	}

	/**
	 * Adds the given report to this folder.
	 * @param reportdoc The new report.
	 * @return The added report.
	 */
	public JetUReportDoc addReport(JetUReportDoc reportdoc)
	{
		add(reportdoc);
		return reportdoc;
	}

	/**
     * Removes the folder from the folder containers.
	 *
	 * @param bDeleteFile A flag indicating whether to delete all of the disk files.
     * @return The result of deleting.
     */
	public boolean delete(boolean bDeleteFile)
	{
		// Only a folder whose parent is also a folder can be deleted. The root folder returns
		// false and keeps its contents.
		JetUTree parentNode = (JetUTree) this.getParent();
		if (parentNode != null && (parentNode instanceof JetUDocFolder) ) {
			( (JetUDocFolder) parentNode).removeDocNode(this, bDeleteFile);
			( (JetUDocFolder) parentNode).remove(this);
			return true;
		}
		return false;
	}

	/**
	 * Removes the given child.
     *
	 * @param node The child.
	 * @return The removing child.
	 * @exception Java.lang.SecurityException
	 *    If removing of the specified child is denied.
	 */
	public JetUDocNode removeDocNode(JetUDocNode node) throws SecurityException
	{
		return (JetUDocNode) remove( (JetObject) node);
	}

	/**
	 * Deletes the given node; for a folder, deletes all of its descendants.
     *
	 * @param node The removing node.
	 * @param bDeleteFile A flag indicating whether to delete all of the disk files.
	 */
	public void removeDocNode(JetUDocNode node, boolean bDeleteFile)
	{
		Vector subNodesVec = null;
		JetUDocNode subNode = null;
		int iSize = 0;
		// Subfolders are not detached one by one. They leave the tree together with the top folder
		// being deleted.
		if (node instanceof JetUReportDoc) {
			node.delete(bDeleteFile);
		} else if (node instanceof JetUDocFolder) {
			// The loop runs over a copy, so children removed from the real vector during deletion
			// do not shift the indices being walked.
			subNodesVec = (Vector)((JetUDocFolder) node).getChildren().clone();
			iSize = subNodesVec.size();
			for (int i=0; i<iSize; i++) {
				subNode = (JetUDocNode)subNodesVec.elementAt(i);
				( (JetUDocFolder) node).removeDocNode(subNode, bDeleteFile);
			}
		}
	}


	/**
     * Determines whether this folder or its children contain reports.
     * @return Indicates whether this object contains report.
     */
	public boolean containsReports()
	{
		// Reports at any depth count, not only direct children.
		return getAllReports().size() > 0 ? true : false;
	}

	/**
     * Returns all contained reports.
     * @return All reports in this folder.
     */
	public Vector getAllReports()
	{
		Vector retVec = new Vector();
		Vector subNodes = getChildren();

		if (subNodes != null) {
			getReports(subNodes, retVec);
		}
		return retVec;
	}

	/**
	 * Returns all doc files.
     * @return All doc files in this folder.
	 */
	public Vector getAllDocFiles() {
		Vector retVec = new Vector();

		Vector reportNodesVec = getAllReports();
		int iSize = reportNodesVec.size();

		for (int i = 0; i < iSize; i++) {
			String fileName = ((JetUReportDoc) reportNodesVec.elementAt(i)).getFile();
			// Reports with a null or blank file name are skipped. Duplicate file names are kept.
			if (fileName != null && !"".equals(fileName.trim())) {
				retVec.addElement( ( (JetUReportDoc) reportNodesVec.elementAt(i)).getFile());
			}
		}
		return retVec;
	}

	/**
	 * Returns all children.
     *
     * @return All children.
     */
	public Vector getAllChildren()
	{
		Vector retVec = new Vector();
		Vector subNodes = getChildren();

		if (subNodes != null) {
			getAllChildren(subNodes, retVec);
		}
		return retVec;
	}
	
	
	/**
	 * The order is depth-first pre-order, so each folder is listed before its own contents.
	 */
	protected void getAllChildren(Vector subNodes, Vector childrenNodes) {
		int iSize = subNodes.size();
		JetUDocNode nodeElement = null;
		for (int i=0; i<iSize; i++) {
			nodeElement = (JetUDocNode) subNodes.elementAt(i);
			childrenNodes.addElement(nodeElement);
			if (nodeElement instanceof JetUDocFolder) {
				getAllChildren( ( (JetUDocFolder) nodeElement).getChildren(), childrenNodes);
			}
		}
	}

	/**
     * Returns the child object by its locator.
     *
     * @param strLocator The locator for this child.
     * @return The node or null.
     */
	public JetUDocNode getChildByLocator(String strLocator)
	{
		JetUDocFolder rootNode = this.getRootFolder();
		// "/" means the root itself. A leading "/" resolves from the root, and any other locator
		// resolves relative to this folder. For example, "/Sales/Q1" becomes
		// root.getChildByRelativeLocator("Sales/Q1").
		if ( strLocator.equals("/") ) {
			return rootNode;
		}
		if (strLocator.startsWith("/")) {
			return rootNode.getChildByRelativeLocator(strLocator.substring("/".length()));
		}
		return this.getChildByRelativeLocator(strLocator);
	}
	
	/**
	 * Returns the child node by its relative locator name in this folder.
     *
     * @param strRelativeLocator The relative name.
     * @return The node.
     */
	public JetUDocNode getChildByRelativeLocator(String strRelativeLocator)
	{
		int iIndexOfPathSeparator = strRelativeLocator.indexOf("/");
		if (iIndexOfPathSeparator == -1) { // the locator is just a name, but not a real locator
			return getChildByName(strRelativeLocator);
		}
		String strChildName = strRelativeLocator.substring(0, iIndexOfPathSeparator);
		// Every segment before the last must name a folder. A report in the middle of the path
		// makes the lookup return null.
		JetUDocFolder docNode = getFolderByName(strChildName);
		if (docNode != null) {
			return docNode.getChildByRelativeLocator(strRelativeLocator.substring(iIndexOfPathSeparator+"/".length()));
		}
		return null;
	}
	
	/**
	* Recursively gets all reports.
	*
	* @param subNodes The subNodes to search for reports and add reports to the given vector.
	* @param leafNodes The vector to store reports.
	*/
	public void getReports(Vector subNodes, Vector leafNodes)
	{
		int iSize = subNodes.size();
		JetUDocNode nodeElement = null;
		for (int i=0; i<iSize; i++) {
			nodeElement = (JetUDocNode) subNodes.elementAt(i);
			if (nodeElement instanceof JetUReportDoc) {
				leafNodes.addElement(nodeElement);
			} else if (nodeElement instanceof JetUDocFolder) {
				getReports( ( (JetUDocFolder) nodeElement).getChildren(), leafNodes);
			}
		}
	}

	/**
	 * Returns all descendant nodes whose names match the given wildcard,
	 * ignoring case.
	 *
     * @param strWildcard The wildcard.
	 * @return The vector result.
	 */
	public Vector getItemsByName(String strWildcard)
	{
		Vector retVec = new Vector();
		// Nodes of every depth, folders and reports alike, are checked, always ignoring case. This
		// folder itself is not included.
		Vector subNodesVec = this.getAllChildren();
		int iSize = subNodesVec.size();
		JetUDocNode subNode = null;
		for (int i=0; i<iSize; i++) {
			subNode = (JetUDocNode) subNodesVec.elementAt(i);
			if (subNode.isMatch(strWildcard, true) ) {
				retVec.addElement(subNode);
			}
		}
		return retVec;
	}
	
	/**
     * Returns the report object with the specified name.
     *
	 * @param strName the report for this name.
     */
	public JetUReportDoc getReportByName(String strName)
	{
		JetUDocNode retNode = getChildByName(strName);
		return ( (retNode != null) && retNode instanceof JetUReportDoc) ?
			(JetUReportDoc) retNode : null;
	}

	/**
	 * Searches node(s) with the given parameters.
	 *
     * @param strFind The targer to search
	 * @param bIgnoreCase Whether the search is case insensitive.
	 * @param bInSubFolder Whether search sub folder(s).
	 * @param bFolder Whether search folder(s)
	 * @param bReport Whether search report(s)
	 * @param bInName Whether search report in name
	 * @param bInKeywords Whether search report in keywords
     * @return All matched nodes result.
     */
	public Vector search(String strFind, boolean bIgnoreCase, boolean bInSubFolder, 
						 boolean bFolder, boolean bReport, boolean bInName, boolean bInKeywords)
	{
		Vector vecResult = new Vector();
		this.search(vecResult, strFind, bIgnoreCase, bInSubFolder, bFolder, bReport, bInName, bInKeywords);
		return vecResult;
	}
	
	/**
	 * Searches node(s) with the given parameters.
	 *
	 * @param vecResult The vector containing search results.
     * @param strFind The targer to search
	 * @param bIgnoreCase Whether the search is case insensitive.
	 * @param bInSubFolder Whether search sub folder(s).
	 * @param bFolder Whether search folder(s)
	 * @param bReport Whether search report(s)
	 * @param bInName Whether search report in name
	 * @param bInKeywords Whether search report in keywords
	 */
	public void search(Vector vecResult, String strFind, boolean bIgnoreCase, boolean bInSubFolder, 
						boolean bFolder, boolean bReport, boolean bInName, boolean bInKeywords)
	{
		Vector vecChildren = this.getChildren();
		int iSize = vecChildren.size();
		JetUDocNode nodeChild = null;
		boolean bMatch = false;
		
		for( int i = 0; i < iSize; i++)
		{
			nodeChild = (JetUDocNode)vecChildren.elementAt(i);
			// Children whose kind is not selected by bReport or bFolder never match.
			if(  nodeChild instanceof JetUReportDoc && bReport )
			{
				bMatch = ((JetUReportDoc)nodeChild).isMatch( strFind, bIgnoreCase, bInName, bInKeywords);
			} else if ( nodeChild instanceof JetUDocFolder && bFolder ) {
				bMatch = nodeChild.isMatch(strFind, bIgnoreCase);
			} else {
				bMatch = false;
			}
			
			if(bMatch)
			{
				vecResult.addElement(nodeChild);
			}
		}
		
		// All matches among this folder's direct children are added before any match from its
		// subfolders. This folder itself is never tested.
		if ( bInSubFolder )
		{
			for (int i = 0; i < iSize; i++) {
				nodeChild = (JetUDocNode)vecChildren.elementAt(i);
				if ( nodeChild instanceof JetUDocFolder ){
					((JetUDocFolder)nodeChild).search(vecResult, strFind, bIgnoreCase, bInSubFolder, 
													   bFolder, bReport, bInName, bInKeywords);
				}
			}
		}
	}
	
	/**
	 * Checks whether this object matches a given string with specified condition.
	 *
     * @param strFind The targer to be matched.
	 * @param bIgnoreCase Whether the search is case insensitive.
	 */
	public boolean isMatch(String strFind, boolean bIgnoreCase) 
	{
		return WildcardMatcher.matchWildcard(getName(), strFind, bIgnoreCase);
	}

	protected void createObjectInfo()
	{
		objInfo = new ObjectInfo (this, null);
	}

	public ObjectInfo getObjectInfo()
	{
		// Built lazily on first request and reused after that.
		if (objInfo == null) {
			createObjectInfo();
		}
		return objInfo;
	}

	public String toString()
	{
		// The locator is used, so folders with the same name under different parents print
		// differently.
		return getLocator();
	}

	public String getInstancePrefix()
	{
		return "DocFolder";
	}
	

	/**
	 * The keys match the labels given to the JetString fields "Name" and "Description". The same
	 * static map is returned to every caller.
	 */
	private static final HashMap nameIdx = new HashMap(2);

	static {
		nameIdx.put("Description", new Integer(0));
		nameIdx.put("Name", new Integer(1));
	}

	public HashMap getIndecialMap() {
		return nameIdx;
	}
}
