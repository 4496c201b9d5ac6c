/*
 * Collects, in the order they are added, the transform rules that turn an XML document into
 * relations. It gives them back as arrays of either the general rule type or the XML rule type.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import java.util.ArrayList;
import java.util.List;

import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelationRule;

/**
 * How an XML document becomes a relation: a list of transform rules.
 */
public class XmlTransformToRelation implements ITransformToRelation
{
	/**
	 * A raw list, so every element must be an XmlTransformToRelationRule, or getXmlTransformRules
	 * throws ArrayStoreException.
	 */
	private List transformRules = new ArrayList();

	public XmlTransformToRelation()
	{
	}

	public int getType()
	{
		return XMLTRANSFORMATION;
	}

	public ITransformToRelationRule[] getTransformRules()
	{
		return (ITransformToRelationRule[]) transformRules.toArray(new ITransformToRelationRule[transformRules.size()]);
	}

	public XmlTransformToRelationRule[] getXmlTransformRules()
	{
		return (XmlTransformToRelationRule[]) transformRules.toArray(new XmlTransformToRelationRule[transformRules.size()]);
	}

	public void addTransformRule(XmlTransformToRelationRule rule)
	{
		transformRules.add(rule);
	}

	/**
	 * Replaces the rules with those of the list, which holds
	 * XmlTransformToRelationRule objects.
	 */
	public void setTransformRules(List rules)
	{
		// Copies the list, so later changes to the caller's list do not reach this object.
		transformRules = new ArrayList(rules);
	}
}
