/*
 * An XML record model located by an XPath expression, which may be relative. It can optionally be
 * linked to its parent through a natural primary key field and a natural foreign key field.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSRelationModel;

/**
 * A record of an XML data source, found by an XPath expression.
 */
public interface JXmlRelationModel extends JDSRelationModel
{
	public String getXPathExp();

	public void setXPathExp(String xPathExp);

	/**
	 * Whether the record has the natural key fields joining it to its parent.
	 */
	public boolean hasNatureStructure();

	/**
	 * Setter paired with hasNatureStructure.
	 */
	public void setHasNatureSturcture(boolean has);

	public JXmlField getNaturePrimaryKey();

	public JXmlField getNatureForeignKey();

	/**
	 * Whether the XPath expression is relative to the parent record.
	 */
	public boolean isRelative();

	public void setRelative(boolean relative);
}
