/*
 * Represents a relation model over XML data. It holds the XPath that selects its rows, a flag
 * saying whether it has a natural structure, a name used in the data source, and a relative flag.
 * The natural primary and foreign keys are not stored: they are found by scanning the fields,
 * whose own isNPK/isNFK answers also consult this model's flag. With the flag off, the key lookups
 * return null.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlField;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlRelationModel;
import com.mirevo.dataservice.schema.relational.RelationModel;

import jet.dataengine.api.DSException;

public class XmlRelationModel extends RelationModel implements JXmlRelationModel {
    private String xPathExp = "";
    private boolean natureStructure = false;
    private String nameInDs = "";
    private boolean relative = false;

    public XmlRelationModel(String name) throws DSException {
        super(name);
    }

    public XmlRelationModel(String name, JSchemaObjectContainer container, String xPathExp) throws DSException {
        super(name);
        this.xPathExp = xPathExp;
    }

    public String getXPathExp() {
        return xPathExp;
    }

    public void setXPathExp(String xPathExp) {
        this.xPathExp = xPathExp;
    }

    public boolean hasNatureStructure() {
        return natureStructure;
    }

    public void setHasNatureSturcture(boolean has) {
        natureStructure = has;
    }

    public JXmlField getNaturePrimaryKey() {
        // Scans getDataFields in order and returns the first field whose isNPK is true, or null if
        // none does. Every field must be a JXmlField or the cast throws.
        if (!natureStructure) return null;
        JDataField[] fields = getDataFields();
        for (int i = 0; i < fields.length; i++) {
            JXmlField field = (JXmlField) fields[i];
            if (field.isNPK()) return field;
        }
        return null;
    }

    public JXmlField getNatureForeignKey() {
        // Same scan for the first field whose isNFK is true.
        if (!natureStructure) return null;
        JDataField[] fields = getDataFields();
        for (int i = 0; i < fields.length; i++) {
            JXmlField field = (JXmlField) fields[i];
            if (field.isNFK()) return field;
        }
        return null;
    }
    
    public void setNameInDs(String nameInDs) {
        this.nameInDs = nameInDs;
    }
    
    public String getNameInDs() {
        return this.nameInDs;
    }
    
    /**
     * The qualified name in the data source is the same string as nameInDs.
     */
    public String getQualifyNameInDs() {
        return this.nameInDs;
    }
    
	public void setRelative(boolean relative) {
		this.relative = relative;
	}
	
	public boolean isRelative() {
		return this.relative;
	}
	
	/**
	 * No connection is provided; this always returns null.
	 */
	public JDSConnection getDSConnection() throws DSException
	{
		return null;
	}    

}
