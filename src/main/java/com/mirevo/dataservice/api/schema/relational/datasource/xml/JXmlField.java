/*
 * An XML field located by an XPath expression, with flags that mark it as the natural primary key
 * or the natural foreign key of its record.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;

/**
 * A field of an XML relation model, found by an XPath expression.
 */
public interface JXmlField extends JDSDataField
{
	public String getXPathExp();

	public void setXPathExp(String xPathExp);

	/**
	 * Whether the field is the natural primary key of its record.
	 */
	public boolean isNPK();

	/**
	 * Whether the field is the natural foreign key of its record.
	 */
	public boolean isNFK();
}
