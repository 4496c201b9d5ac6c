/*
 * Holds the XPath of the XML node used as the base for mapping sources and foreign-key rules.
 * XmlMappingSource.setParent and XmlNFKMappingRule.setParent read getXpath to derive relative
 * paths and step counts. The import constructor takes the XPath from a TreeNode; the persistence
 * constructor takes it directly.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.ITransformSource;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.TreeNode;

public class XmlTransformSource implements ITransformSource
{

	private String xpath;
	/**
	 * Never assigned in this class, so isAbsoluteXpath always returns false.
	 */
	private boolean absoluteXpath;

	//	for import
	public XmlTransformSource(TreeNode treeNode) throws DSException
	{
		assert treeNode != null;
		this.xpath = treeNode.getXPathExpression();

	}

	//for persistence
	public XmlTransformSource(String xpath)
	{
		this.xpath = xpath;
	}

	/**
	* 	@return the xpath of this source
	*/
	public String getXpath()
	{
		return xpath;
	}

	public void setXpath(String xpath) throws DSException
	{
		this.xpath = xpath;
	}

	public void setXpath(Object xpath) throws DSException
	{
		// Stores the argument's toString value; a null argument throws NullPointerException.
		this.xpath = xpath.toString();
	}

	public boolean isAbsoluteXpath() 
	{
		return this.absoluteXpath;
	}

}
