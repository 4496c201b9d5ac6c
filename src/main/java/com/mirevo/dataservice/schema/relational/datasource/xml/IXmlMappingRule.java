/*
 * Lets callers tell mapping rules apart by the number from getType, and reach the target field
 * through the XML-specific target type without casting.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingRule;

/**
 * A rule mapping part of an XML document onto a field of a transform relation
 * model. The type says which kind: 1 the natural primary key of the record, 2
 * the natural foreign key to the enclosing record, 4 a value of the document.
 */
public interface IXmlMappingRule extends IMappingRule
{
	public int getType();

	public XmlMappingTarget getXmlTransformTarget();
}
