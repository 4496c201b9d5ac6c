/*
 * Represents one field of an XML relation model: the XPath expression that locates its value, plus
 * type metadata (type code, precision, scale, length, case sensitivity, currency and a nullable
 * code) held in plain fields with getters and setters. Its natural-key answers depend on the
 * containing model: the field counts as a natural primary or foreign key only when that model
 * reports a natural structure.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlField;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;

import jet.dataengine.api.DSException;

public class XmlField extends DSDataField implements JXmlField {

    private String xPathExp = "";
    /**
     * Default type code until setDataType or the three-argument constructor replaces it.
     * getTypeName hands this code to Types.getDataTypeName.
     */
    private int dataType = 12;
    private int precision = 0;
    private int scale = 0;
    private int length = 0;
    private boolean caseSensitive = true;
    private boolean currency = false;
    /**
     * An int code, not a boolean; isNullable returns it unchanged.
     */
    private int nullable = 2;

    public XmlField(String name) throws DSException {
        super(name);
    }

    /**
     * Sets the XPath after the superclass stores the name. With the one-argument constructor the
     * XPath stays "".
     */
    public XmlField(String name, String xPathExp) throws DSException {
        super(name);
        setXPathExp(xPathExp);
    }
    
    public XmlField(String name, int fieldType, String xPathExp)
        throws DSException
    {
    	super(name);
    	setXPathExp(xPathExp);
    	setDataType(fieldType);
    }

    public String getXPathExp() {
        return xPathExp;
    }

    public void setXPathExp(String xPathExp) {
        this.xPathExp = xPathExp;
    }
    
	/**
	 * The container must be a non-null JXmlRelationModel, or this throws. The primary-key flag is
	 * ignored, and false returned, while that model has no natural structure.
	 */
	public boolean isNPK()
	{
		if(((JXmlRelationModel)getContainer()).hasNatureStructure())
			return isPrimaryKey();
		else
			return false;
	}
	
	/**
	 * Same gate as isNPK, applied to the foreign-key flag.
	 */
	public boolean isNFK()
	{
		if(((JXmlRelationModel)getContainer()).hasNatureStructure())
			return isForeignKey();
		else
			return false;
	}
	
    public int getDataType()
	{
		return dataType;
	}
	
	public int getPrecision()
	{
		return precision;
	}
	
	public int getScale()
	{
		return scale;
	}
	
	public int getLength()
	{
		return length;
	}
	
	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}
	
	public boolean isCurrency()
	{
		return currency;
	}
	
	public int isNullable()
	{
		return nullable;
	}
	
	/**
	 * Derived from the current type code on each call, so it follows later setDataType calls.
	 */
	public String getTypeName()
	{
		return Types.getDataTypeName(getDataType());
	}
	
	public void setDataType(int intDataType)
	{
		dataType = intDataType;
	}
		
	public void setPrecision(int precision)
	{
		this.precision = precision;
	}
	
	public void setScale(int scale)
	{
		this.scale = scale;
	}
	
	public void setLength(int length)
	{
		this.length = length;
	}
	
	public void setCaseSensitive(boolean isCaseSensitive)
	{
		this.caseSensitive = isCaseSensitive;
	}
	
	public void setIsCurrency(boolean isCurrency)
	{
		this.currency = isCurrency;
	}
	
	public void setIsNullable(int isNullable)
	{
		this.nullable = isNullable;
	}	
}
