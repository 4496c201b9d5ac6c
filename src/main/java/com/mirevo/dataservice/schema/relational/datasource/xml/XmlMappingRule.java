/*
 * Pairs a source node with a target field. Because getType returns 4, XmlTransformToRelationRule
 * can cast back to this class and attach the source below its record node.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.IMappingTarget;

/**
 * Mapping rule taking a field's value from a node of the document.
 */
public class XmlMappingRule implements IXmlMappingRule
{
	private XmlMappingSource source;
	private XmlMappingTarget target;

	public XmlMappingRule(XmlMappingSource source, XmlMappingTarget target)
	{
		this.source = source;
		this.target = target;
	}

	public int getType()
	{
		return 4;
	}

	/**
	 * The general getter and the XML-typed getter return the same source object; the same holds
	 * for the two target getters.
	 */
	public IMappingSource getTransformSource()
	{
		return this.source;
	}

	public XmlMappingSource getXmlTransformSource()
	{
		return this.source;
	}

	public IMappingTarget getTransformTarget()
	{
		return this.target;
	}

	public XmlMappingTarget getXmlTransformTarget()
	{
		return this.target;
	}
}
