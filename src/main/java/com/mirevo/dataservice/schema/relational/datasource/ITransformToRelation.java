package com.mirevo.dataservice.schema.relational.datasource;

/**
 * This interface describes how to transform a document structure to a
 * relational structure.
 */
public interface ITransformToRelation
{
    /** Types of transform algorithm.  */
    static public final int XMLTRANSFORMATION = 0x0001;
    
    /**
     * Returns the type of transformation.
     */
    public int getType();
    
    /**
     * Returns the rules that together describe this transform.
     */
    public ITransformToRelationRule[] getTransformRules();
    
}
