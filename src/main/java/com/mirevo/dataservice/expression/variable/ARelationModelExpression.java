/*
 * Base for expressions that stand for one relation model of a relational schema under an alias.
 * The constructor rejects a null schema, model or alias, each with its own error code. Result
 * metadata is built lazily from the model's attributes and cached in the protected metaData field,
 * which toExpString then uses to list column alias names. Data type, locality, the parenthesis
 * flag and the error state are plain mutable fields. getExpression and getOperator return null,
 * since there is no sub-expression; toString and toExpString choose their label from
 * expressionType() through ExpressionToolKit.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.ANamedObject;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import com.mirevo.dataservice.relational.RelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;

public abstract class ARelationModelExpression extends ANamedObject implements IRelationModelExpression {

    /**
     * Null until the first getResultMetaData call; subclasses can read or preset it.
     */
    protected JRelationMetaData metaData;
	
	private JRelationalSchema schema;
	
	private JRelationModel model; 
	
	private int expressionType;
	
	private boolean local;
	
	private String asName;
	
	/**
	 * create a new relation model expression
	 * 
	 * @param name record model name
	 * @param asName alias name
	 * @param schema relation schema
	 * @param model the relation model
	 * @throws ConditionException if schema, model or alias name is null
	 */
	public ARelationModelExpression(String name, String asName, JRelationalSchema schema, JRelationModel model) throws ConditionException, DSException {
		// The checks run in the order schema, model, alias, so only the first null found is
		// reported.
		super(name);
		if (schema == null) {
			throw new ConditionException(8410, new Object[]{ "relation schema was null" });
		}
		this.schema = schema;
		
		if (model == null) {
			throw new ConditionException(8411, new Object[]{ "relation model was null" });
		}
		this.model = model;
		
		if (asName == null) {
			throw new ConditionException(8413, new Object[]{ "relation as name was null" });
		}
		this.asName = asName;
		
		// getDataType returns Integer.MAX_VALUE until setDataType is called; new instances count
		// as local.
		expressionType = Integer.MAX_VALUE;
		local = true;
	}
	
	public JRelationMetaData getResultMetaData() throws ConditionException {
		// The cache is built once; later changes to the model's attributes are not picked up. When
		// the attributes are null, the cache stays null and the next call tries again.
		if (metaData == null) {
			if (model.getAttributes() == null) {
				throw new ConditionException(8412,
					new Object[]{ "get attributes from relation model was null" });
			}
			
			metaData = new RelationMetaData(model.getAttributes());
		}
		
		return metaData;
	}
	
	public boolean isLocal() {
	    return local;
	}
	
	public void setIsLocal(boolean local) {
	    this.local = local;
	}
	
	/**
	 * This field is separate from the expressionType() method that toString and toExpString test.
	 */
	public int getDataType() {
        return expressionType;
    }
	
	public void setDataType(int type) throws ConditionException {
		expressionType = type;
	}
	
	public String getAsName() {
	    return asName;
	}
	
	public JRelationalSchema getRelationalSchema() {
	    return schema;
	}
	
	public JRelationModel getRecordModel() {
	    return model;
	}
	
	/**
	 * Always null: this kind of expression has no nested relation expression or operator.
	 */
	public IRelationExpression getExpression() {
		return null;
	}
	
	    public IRelationOperator getOperator() {
        return null;
    }
    
    public String toExpString() throws ConditionException {
    	StringBuffer buf = new StringBuffer();
    	
        // The label comes from the expressionType() method, not from the data type field.
        if (ExpressionToolKit.isXMLRelationModelExp(expressionType())) {
        	buf.append("XML RelationModel Exp");
        } else if (ExpressionToolKit.isRDBRelationModelExp(expressionType())) {
        	buf.append("RDB RelationModel Exp");
        } else {
        	buf.append("UNKNOWN RelationModel Exp");
        }
        
        // An XML kind named emp with columns aliased ID and NAME gives "XML RelationModel Exp -
        // emp [ID, NAME]".
        buf.append(" - " + name + " [");
        appendColumnNames(buf);
        buf.append("]");
        
        return buf.toString();
    }

    private void appendColumnNames(StringBuffer buf) throws ConditionException {
        // Can throw error 8412 through getResultMetaData. Columns are numbered from 1 to
        // getColumnCount, and the separator is left out after the last column.
        metaData = getResultMetaData();
        
        try {
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                buf.append(metaData.getAttribute(i).getAliasName());
                
                if (i < metaData.getColumnCount()) {
                	buf.append(", ");
                }
            }
        } catch (DSException e) {
            // The DSException becomes a ConditionException that keeps its error key and cause.
            throw new ConditionException(e.getErrorKey(), e);
        }
    }
    
    /**
     * Unlike toExpString, this does not touch metadata, so it cannot fail on missing attributes;
     * an RDB kind named orders gives "RDB_RM@orders".
     */
    public String toString() {
    	final StringBuffer buf = new StringBuffer();
    	
    	if (ExpressionToolKit.isXMLRelationModelExp(this.expressionType())) {
    		buf.append("XML_RM@");
    	} else if (ExpressionToolKit.isRDBRelationModelExp(this.expressionType())) {
    		buf.append("RDB_RM@");
    	} else {
    		buf.append("UNKNOWN_RM@");
    	}
    	
    	buf.append(name);
    	
    	return buf.toString();
    }
    
    

    /**
     * Only stored and returned; nothing in this class reads it while rendering.
     */
    protected boolean isParenthesized = false;
    
    /**
     * The error description and the error flag are set on their own; setting one never changes the
     * other.
     */
    private String errorDescription;
    private boolean error;

    public boolean isParenthesized() {
    	return isParenthesized;
    }
    

    public void parenthesize(boolean isPar) {
		isParenthesized = isPar;
    }

	/**
	 * get error description
	 */
	public String getErrorDescription() {
		return errorDescription;
	}

	/**
	 * whether this expression contains error or not
	 */
	public boolean isError() {
		return error;
	}

	/**
	 * set error description
	 */
	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	/**
	 * set whether this expression contain error or not
	 */
	public void setIsError(boolean isError) {
		this.error = isError;
	}
}
