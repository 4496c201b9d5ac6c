/*
 * Maps a natural foreign key: it records the XPath of the source node and the mapping target.
 * setParent measures how many steps a transform source's XPath lies below that source path and
 * stores the count, which getAncestorDeep returns. Instances built for persistence carry the count
 * directly. No mapping source is exposed, and getTransformSource throws.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.IMappingTarget;

import java.util.StringTokenizer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.TreeNode;

public class XmlNFKMappingRule implements IXmlMappingRule
{
	private String sourceXpath;
	private XmlMappingTarget target;
	/**
	 * Holds -1 until setParent runs or the persistence constructor supplies a count.
	 */
	private int countTokens = -1;

	/**
	 * For import 
	 */
	public XmlNFKMappingRule(TreeNode node, XmlMappingTarget target) throws DSException
	{
		this.sourceXpath = node.getXPathExpression();
		this.target = target;
	}

	/**
	 * For persistent.
	 */
	public XmlNFKMappingRule(String sourceXpath, XmlMappingTarget target, int countTokens)
	{
		this.sourceXpath = sourceXpath;
		this.target = target;
		this.countTokens = countTokens;
	}

	public int getType()
	{
		// Fixed rule type code for this rule kind.
		return 2;

	}

	public IMappingTarget getTransformTarget()
	{
		return this.target;
	}
	
	public XmlMappingTarget getXmlTransformTarget(){
		return this.target;
	}


	public IMappingSource getTransformSource()
	{
		// Always throws UnsupportedOperationException; with assertions enabled the assert fails
		// first.
		assert false;
		throw new UnsupportedOperationException();

	}

	public int getAncestorDeep()
	{
		return this.countTokens;
	}

	public String getSource_xpath()
	{
		return this.sourceXpath;
	}


	public void setParent(XmlTransformSource transformSource) throws DSException
	{
		String absoluteXpath = transformSource.getXpath();
		// The transform source XPath must equal sourceXpath or continue it at a "/" step boundary.
		// For source /a/b, /a/b/c passes and /a/bc fails with 11308.
		if (!absoluteXpath.startsWith(sourceXpath)
			|| (absoluteXpath.length() > sourceXpath.length()
				&& !sourceXpath.endsWith("/")
				&& absoluteXpath.charAt(sourceXpath.length()) != '/'))
			throw new DSException(
				11308,
				new Object[] { "the table ref FK is wrong" });
		String relativeXpath = "." + absoluteXpath.substring(sourceXpath.length());
		StringTokenizer token = new StringTokenizer(relativeXpath, "/", false);
		// Counts the steps below the source, not counting the leading ".". Example: source /a/b
		// and transform /a/b/c/d give "./c/d", three tokens, so the count is 2; equal paths give
		// "." and 0.
		countTokens = token.countTokens() - 1;

	}

}
