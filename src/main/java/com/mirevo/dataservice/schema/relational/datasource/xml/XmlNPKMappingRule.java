/*
 * The type-1 rule is the only mapping rule with no document source, and it is the kind that
 * XmlTransformToRelationRule.isHaveNPK looks for.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.IMappingTarget;

/**
 * Mapping rule for a nature primary key: the field gets a key numbering the
 * records, so the rule has a target but no source in the document.
 */
public class XmlNPKMappingRule implements IXmlMappingRule
{
	private XmlMappingTarget target;

	public XmlNPKMappingRule(XmlMappingTarget target)
	{
		this.target = target;
	}

	/**
	 * Type 1 is what isHaveNPK checks. addXmlMappingRule attaches nothing for this type because
	 * there is no source to place.
	 */
	public int getType()
	{
		return 1;
	}

	public IMappingTarget getTransformTarget()
	{
		return this.target;
	}

	public XmlMappingTarget getXmlTransformTarget()
	{
		return this.target;
	}

	/**
	 * The key is generated, not read from the document: there is no source, so
	 * this is null.
	 */
	public IMappingSource getTransformSource()
	{
		return null;
	}
}
