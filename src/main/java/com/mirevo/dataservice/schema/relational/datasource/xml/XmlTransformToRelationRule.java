/*
 * Builds one relation from an XML document: the transform source picks the record nodes, and each
 * mapping rule fills one field of a record. Rules come in through two paths: the import path links
 * each rule's source with full checking, and the persistence path only re-links it. After that,
 * rules are found, tested and removed by their target field name.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import java.util.ArrayList;
import java.util.List;

import com.mirevo.dataservice.schema.relational.datasource.IMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.ITransformSource;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelationRule;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.TreeNode;

/**
 * Turns the nodes at one xpath of a document into the records of a relation:
 * the transform source gives the record nodes, and the mapping rules, in
 * field order, fill the fields of each record.
 */
public class XmlTransformToRelationRule implements ITransformToRelationRule
{
	private XmlTransformSource transformSource;
	/**
	 * Holds IXmlMappingRule objects in the order they were added; both array getters and every
	 * lookup cast to that type.
	 */
	private List mappingRules = new ArrayList();

	/**
	 * For import: the record nodes are those of the tree node.
	 */
	public XmlTransformToRelationRule(TreeNode node) throws DSException
	{
		this.transformSource = new XmlTransformSource(node);
	}

	/**
	 * For persistence.
	 */
	public XmlTransformToRelationRule(String xpath)
	{
		this.transformSource = new XmlTransformSource(xpath);
	}

	public ITransformSource getTransformSource()
	{
		return transformSource;
	}

	public XmlTransformSource getXmlTransformSource()
	{
		return transformSource;
	}

	public IMappingRule[] getMappingRules()
	{
		return (IMappingRule[]) mappingRules.toArray(new IMappingRule[mappingRules.size()]);
	}

	public IXmlMappingRule[] getXmlMappingRules()
	{
		return (IXmlMappingRule[]) mappingRules.toArray(new IXmlMappingRule[mappingRules.size()]);
	}

	/**
	 * The rule must be an XML mapping rule.
	 */
	public void addMappingRule(IMappingRule rule) throws DSException
	{
		// A rule of another kind fails here with ClassCastException, not with DSException.
		addXmlMappingRule((IXmlMappingRule) rule);
	}

	/**
	 * Adds a rule built on import. Its source is placed below the transform
	 * source of this rule, which works out the source's path relative to the
	 * record node and throws DSException when the source lies outside it.
	 */
	public void addXmlMappingRule(IXmlMappingRule rule) throws DSException
	{
		// Type 4 and type 2 rules get the transform source as their parent; type 1 has no source,
		// so nothing is attached to it. The casts require type 4 to be an XmlMappingRule and type
		// 2 to be an XmlNFKMappingRule.
		if (rule.getType() == 4)
			((XmlMappingRule) rule).getXmlTransformSource().setParent(transformSource);
		else if (rule.getType() == 2)
			((XmlNFKMappingRule) rule).setParent(transformSource);
		mappingRules.add(rule);
	}

	/**
	 * Adds a rule read back from persistence, whose relative paths are already
	 * known.
	 */
	public void addXmlMappingRuleFromPersistent(IXmlMappingRule rule)
	{
		// Only type 4 rules are linked on this path; the rule is added whatever its type.
		if (rule.getType() == 4)
			((XmlMappingRule) rule).getXmlTransformSource().setParentFromPersistent(transformSource);
		mappingRules.add(rule);
	}

	/**
	 * @return the rule filling the named field, or null
	 */
	public IXmlMappingRule getXmlMappingRule(String targetFieldName)
	{
		for (int i = 0; i < mappingRules.size(); i++)
		{
			IXmlMappingRule rule = (IXmlMappingRule) mappingRules.get(i);
			// targetFieldName must not be null. If several rules fill the same field, the first
			// one added is returned.
			if (targetFieldName.equals(rule.getXmlTransformTarget().getTransformDataFieldName()))
				return rule;
		}
		return null;
	}

	/**
	 * Whether a rule fills a nature primary key (type 1), which numbers the records.
	 */
	public boolean isHaveNPK()
	{
		for (int i = 0; i < mappingRules.size(); i++)
		{
			if (((IXmlMappingRule) mappingRules.get(i)).getType() == 1)
				return true;
		}
		return false;
	}

	/**
	 * Removes the rules filling the named field.
	 */
	public void removeRuleByTargetName(String targetFieldName)
	{
		// Walks backwards so that removing index i does not shift entries not yet checked. Going
		// forwards, with matches at 2 and 3, removing 2 would move the old 3 to index 2, and the
		// loop would skip it.
		for (int i = mappingRules.size() - 1; i >= 0; i--)
		{
			IXmlMappingRule rule = (IXmlMappingRule) mappingRules.get(i);
			if (targetFieldName.equals(rule.getXmlTransformTarget().getTransformDataFieldName()))
				mappingRules.remove(i);
		}
	}
}
