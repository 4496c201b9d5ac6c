/*
 * Describes where one value is read in an XML tree: the node's absolute XPath, its XSD type,
 * pattern, list delimiter and fixed or default value, and how repeated occurrences are handled. On
 * import, the TreeNode constructor validates the node and keeps it; setParent then binds an
 * XmlTransformSource, derives the XPath relative to it and the node type, and releases the
 * TreeNode. Persisted instances are rebuilt through the full constructor and
 * setParentFromPersistent, which only sets the parent. For multiOccurType SINGLE and a child path,
 * setParent walks the kept TreeNode, so it works only after the TreeNode constructor and only
 * before the node is released. setChangedProperty refreshes the XSD-derived fields from a newer
 * TreeNode.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingSource;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.TreeNode;
import jet.dataengine.api.datasource.xml.XSDTypes;

public class XmlMappingSource implements IMappingSource
{
	/**
	 * ---- Constants for multiOccurType
	 */
	public static final int SINGLE = 1;
	public static final int FIRST = 2;
	public static final int LAST = 3;
	public static final int POSITION = 4;
	public static final int TOARRAY = 5;

	/**
	 * ---- Default is 1
	 */
	public static final int DEFAULTPOSITION = 1;

	/**
	 * Constants for nodeType
	 */
	public static final int ANCESTORATTRIBUTE = 6;
	public static final int DESCENDANT_OR_SELF_TEXT = 7;
	public static final int DESCENDANT_OR_SELF_ATTRIBUTE = 8;

	/**
	 * ---- Attributes
	 */
	private XmlTransformSource parent;
	private String relativeXpath = "";
	private String absoluteXpath;
	/**
	 * Stays -1 until setParent sets DESCENDANT_OR_SELF_TEXT or DESCENDANT_OR_SELF_ATTRIBUTE, or
	 * the persistence constructor supplies it.
	 */
	private int nodeType = -1;
	private int xsdDataType;
	private String xsdPattern;
	private int xsdPatternType;
	/**
	 * Not computed in this class; only the persistence constructor sets it.
	 */
	private int ancestorDeep = -1; // ---- for upper ancestor
	/**
	 * DEFAULTPOSITION is 1, the same value as SINGLE, so an instance starts out treated as SINGLE
	 * by checkSingleOccurAncestors.
	 */
	private int multiOccurType = XmlMappingSource.DEFAULTPOSITION;
	private int multiOccurPosition = XmlMappingSource.DEFAULTPOSITION;
	private String arrayDelim = "";
	private boolean list = false;
	private TreeNode treeNode;
	private String fixValue;
	private String defaultValue;

	public String getRelativeXpath()
	{
		return relativeXpath;
	}

	public String getAbsoluteXpath()
	{
		return absoluteXpath;
	}

	/**
	 * Default multiOccurType: DEFAULTPOSITION
	 */
	public XmlMappingSource(TreeNode node) throws DSException
	{
		// Passes 1, the same value as SINGLE, so setParent enforces the single-occurrence check
		// for nodes built this way.
		this(node, DEFAULTPOSITION);
	}

	public XmlMappingSource(TreeNode node, int multiOccurType) throws DSException
	{
		// Validates before any field is read, so a rejected node leaves no partly built object.
		check(node, multiOccurType);

		absoluteXpath = node.getXPathExpression();

		// The check above has already rejected an unknown type (code -1) for nodes of node type 0.
		// For other node types the -1 code can still be stored here.
		xsdDataType = XSDTypes.getXSDIntTypeByStr(node.getType());
		xsdPattern = node.getPattern();
		xsdPatternType = node.getPatternIntType();
		this.multiOccurType = multiOccurType;
		this.fixValue = node.getFixed();
		this.defaultValue = node.getDefault();
		// Only list nodes get a delimiter and list=true. Otherwise arrayDelim stays "" and list
		// stays false.
		if (node.isArray())
		{
			arrayDelim = node.getArrDelim();
			list = true;
		}
		// Kept only for the ancestor walk in setParent, which clears it afterwards.
		this.treeNode = node;
	}

	/**
	 * ---- Constructor only for persistence
	 */
	public XmlMappingSource(
		XmlTransformSource parent,
		String absoluteXpath,
		String relativeXpath,
		int nodeType,
		int xsdDataType,
		String xsdPattern,
		int xsdPatternType,
		int ancestorDeep,
		int multiOccurType,
		int multiOccurPosition,
		String arrayDelim,
		boolean list,
		String fixValue,
		String defaultValue)
	{
		this.parent = parent;
		this.absoluteXpath = absoluteXpath;
		this.relativeXpath = relativeXpath;
		this.nodeType = nodeType;
		this.xsdDataType = xsdDataType;
		this.xsdPattern = xsdPattern;
		this.xsdPatternType = xsdPatternType;
		this.ancestorDeep = ancestorDeep;
		this.multiOccurType = multiOccurType;
		this.multiOccurPosition = multiOccurPosition;
		this.arrayDelim = arrayDelim;
		this.list = list;
		this.fixValue = fixValue;
		this.defaultValue = defaultValue;
	}

	/**
	 * ---- update dataType, pattern, array, fixed and default values from the TreeNode
	 */
	public void setChangedProperty(TreeNode n)
	{
		// These asserts run only with assertions enabled. Fixed and default values must not both
		// be set.
		assert n != null;
		assert n.getFixed() == null || n.getDefault() == null;

		this.xsdDataType = XSDTypes.getXSDIntTypeByStr(n.getType());
		this.xsdPattern = n.getPattern();
		this.xsdPatternType = n.getPatternIntType();

		// Unlike the constructor, these are overwritten even for non-list nodes, so arrayDelim
		// takes whatever the node returns.
		this.arrayDelim = n.getArrDelim();
		this.list = n.isArray();
		this.fixValue = n.getFixed();
		this.defaultValue = n.getDefault();
	}

	private void check(TreeNode node, int multiOccurType) throws DSException
	{
		assert node != null;
		assert node.getFixed() == null || node.getDefault() == null;

		// An XSD list node cannot also be collected into an array (error 11302).
		if (node.isArray()
			&& multiOccurType == XmlMappingSource.TOARRAY)
			throw new DSException(11302,
				new Object[] { "a xsd:list type can not toArray" });
		// A node of node type 0 whose XSD type string maps to -1 is rejected (error 11301).
		if (node.getNodeType() == 0
			&& XSDTypes.getXSDIntTypeByStr(node.getType()) == -1)
			throw new DSException(11301,
				new Object[] { "TreeNode xsd type is not support" });

	}

	public XmlTransformSource getXmlTransformSource()
	{
		return this.parent;
	}

	public int getXsdDataType()
	{
		return this.xsdDataType;
	}

	public String getXsdPattern()
	{
		return this.xsdPattern;
	}

	public int getAncestorDeep()
	{
		return this.ancestorDeep;
	}

	public int getNodeType()
	{
		return this.nodeType;
	}

	public int getMultiOccurPosition()
	{
		return multiOccurPosition;
	}

	public void setMultiOccurPosition(int multiOccurPosition)
	{
		this.multiOccurPosition = multiOccurPosition;
	}

	public int getMultiOccurType()
	{
		return this.multiOccurType;
	}

	public void setMultiOccurType(int multiOccurType)
	{
		this.multiOccurType = multiOccurType;
	}

	public int getXsdPatternType()
	{
		return this.xsdPatternType;
	}

	/**
	 * set parent, initialize relativeXpath and calculate nodeType
	 * @param parent
	 */
	public void setParent(XmlTransformSource parent) throws DSException
	{
		this.parent = parent;
		String parentAbsoluteXpath = parent.getXpath();

		// The same XPath as the parent gives relative path "." and text node type.
		if (parentAbsoluteXpath.equals(absoluteXpath))
		{
			relativeXpath = ".";
			nodeType = DESCENDANT_OR_SELF_TEXT;

		}
		else if (absoluteXpath.startsWith(parentAbsoluteXpath + "/"))
		{
			// The test above requires a "/" after the parent path, so /a/bc is not taken as a
			// child of /a/b. Example: parent /a/b and child /a/b/c/@d give the relative path
			// "./c/@d".
			relativeXpath = "." + absoluteXpath.substring(parentAbsoluteXpath.length());

			// Any "@" in the relative path makes this an attribute mapping. Both branches first
			// run the SINGLE ancestor check.
			int position = relativeXpath.indexOf("@");

			if (position > -1)
			{
				// descendant_or_self::node()/@xx...
				checkSingleOccurAncestors();
				nodeType = DESCENDANT_OR_SELF_ATTRIBUTE;
			}
			else
			{
				checkSingleOccurAncestors();
				nodeType = DESCENDANT_OR_SELF_TEXT;
			}

		}
		else
			throw new DSException(
				11305,
				new Object[] {
					" the parent xpath ["
						+ parent.getXpath()
						+ "] and the child xpath["
						+ absoluteXpath
						+ "] in different branch or child is a text()" });

		// release the tree node once the relative xpath has been calculated
		this.treeNode = null;

	}

	/**
	 * For SINGLE multiOccurType, no node between this one and the parent may occur multiple times.
	 */
	private void checkSingleOccurAncestors() throws DSException
	{
		// Only SINGLE mappings are checked; FIRST, LAST, POSITION and TOARRAY allow repeated
		// ancestors.
		if (multiOccurType != XmlMappingSource.SINGLE)
			return;

		// Walks up from this node through getParentTreeNode until it reaches the parent's XPath,
		// throwing 11306 at the first node that isMulti, itself included. Example: parent /a, node
		// /a/b/c with b repeatable, so the walk checks c, then b, and fails. It needs a non-null
		// treeNode and a parent XPath on the node's ancestor chain, which setParent's branch test
		// guarantees.
		TreeNode temp = treeNode;
		while (true)
		{
			if (temp.getXPathExpression().equals(parent.getXpath()))
				break;
			if (temp.isMulti())
				throw new DSException(11306);
			temp = temp.getParentTreeNode();

		}
	}

	/**
	 * ---- only for using setParent after persistence
	 */
	public void setParentFromPersistent(XmlTransformSource parent)
	{
		// Leaves relativeXpath and nodeType as persisted and does no checks, since the TreeNode is
		// not available.
		this.parent = parent;
	}

	public String getArrayDelim()
	{
		return arrayDelim;
	}

	public boolean isList()
	{
		return list;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public String getFixValue()
	{
		return fixValue;
	}
}
