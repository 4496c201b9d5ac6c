/*
 * Models a fixed join between two XML relation models whose key fields come from the models'
 * natural primary and foreign keys rather than from stored fields. setRecordModels must run before
 * the field getters or dump, because both field getters cast the stored models to
 * JXmlRelationModel and ask them for their keys. The join is always an "=" comparison and always
 * left outer; the matching setters accept a value but change nothing. Several schema-object
 * queries return null or 0. dump writes through dsLog, which this class never assigns, so a
 * subclass must set it first.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.AObjectType;
import com.mirevo.dataservice.api.JDataServiceObjectContainer;
import com.mirevo.dataservice.api.NamedObjectId;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JNaturalStructure;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlRelationModel;
import com.mirevo.dataservice.schema.relational.DupleDSONameException;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public abstract class NaturalStructure implements JNaturalStructure {
    private JRelationModel firstRecordModel = null;
    private JRelationModel secondRecordModel = null;
    private String comment = "";	
	private String name = "";
	JDataServiceObjectContainer parent = null;
	protected DSLog dsLog = null;
    
    public void setRecordModels(JRelationModel firstRM, JRelationModel secondRM)
    {
        firstRecordModel = firstRM;
        secondRecordModel = secondRM;
    }
    
    /**
     * Has no effect: getOperator returns "=" whatever is passed here.
     */
    public void setOperator(String op){}

    public String getOperator(){return "=";}

    public JDataField getFirstDataField()
    {
        // Resolves the field on every call. It is null when the first model has no natural
        // structure or none of its fields reports isNPK, and a model that is not a
        // JXmlRelationModel throws ClassCastException.
        return ((JXmlRelationModel)firstRecordModel).getNaturePrimaryKey();
    }
    
    public JDataField getSecondDataField()
    {
        // Same lookup on the second model, using the natural foreign key; null under the same
        // conditions as the first field.
        return ((JXmlRelationModel)secondRecordModel).getNatureForeignKey();
    } 
    
    public boolean isInnerJoin(){return false;}

    /**
     * The join is always left outer. setLeftOuter and setRightOuter below do not change this or
     * the inner and right-outer answers.
     */
    public boolean isLeftOuter(){return true;}

    public boolean isRightOuter(){return false;}

    public void setLeftOuter(boolean bLeftOuter){}

    public void setRightOuter(boolean bRightOuter){}

    public JRelationModel getFirstRecordModel()
    {
        return firstRecordModel;
    }
    
    public JRelationModel getSecondRecordModel()
    {
        return secondRecordModel;
    }    
    
    public DataSchemaObjectType getSchemaObjectType() 
    {
        return null;
    }
    
    public void setComment(String comment) 
    {
        this.comment = comment;
    }
    
    public String getComment() 
    {
        return comment;
    }
    
    public String getQualifyName() 
    {
        return null;
    }
    
    /**
     * Only records the container. No name check is made here, and the object is not put into the
     * container, since addToContainer is empty.
     */
    public void setContainer(JDataServiceObjectContainer objContainer)
        throws DupleDSONameException
    {
    	this.parent = objContainer;
    }
    
    public JDataServiceObjectContainer getContainer() 
    {
        return parent;
    }
    
    public void setAncestorHierarchyCount(int count){}

    /**
     * Always 0; setAncestorHierarchyCount ignores its argument.
     */
    public int  getAncestorHierarchyCount()
    {
        return 0;
    }
    
    public String getName() 
    {
        return name;
    }
    
	public void setName(String objName) throws DSException 
	{
		this.name = objName;
	}
	
	public NamedObjectId getId()
	{
		return null;
	}	
	
	public void dump()
	{
		// dsLog must already be assigned here, because this class leaves it null.
		dsLog.debug("NaturalStructure name: " + getName());
		dsLog.debug("NaturalStructure comment: " + getComment());
		// Each of the two models and both resolved key fields must be non-null, or these calls
		// throw NullPointerException.
		dsLog.debug("First RecordModel: " + getFirstRecordModel().getQualifyName());
		dsLog.debug("First XmlField: " + getFirstDataField().getQualifyName());
		dsLog.debug("Second RecordModel: " + getSecondRecordModel().getQualifyName());
		dsLog.debug("Second XmlField: " + getSecondDataField().getQualifyName());
	}

    public void addToContainer(JDataServiceObjectContainer objectcontainer)
        throws DSException
    {	
	}
    
    public AObjectType getTypedObjectType()
    {
    	return null;
    }    
}
