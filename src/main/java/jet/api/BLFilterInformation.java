package jet.api;

import jet.dataengine.api.expression.IExpression;

/**
 * The BLFilterInformation stores a filter expression together with its
 * display name, description and any exception recorded for it.
 */

public class BLFilterInformation {

    private String name;
    private String displayName;
    private String description;
    private IExpression iExpression;

    /**
     * Leaves the expression node null until setExpressionNode is called.
     */
    public BLFilterInformation(String displayName) {
	this.displayName = displayName;
    }

    /**
     * expressionNode is declared further down. Field order does not matter for assignment inside a
     * constructor.
     */
    public BLFilterInformation(String displayName, ExpressionNode expressionNode) {
	this.displayName = displayName;
	this.expressionNode = expressionNode;
    }

    public void setDisplayName(String displayName) {
	this.displayName = displayName;
    }

    /**
     * @return getDisplayName()
     */
    public String getDisplayName() {
	return displayName;
    }

    public void setDescription(String description) {
	this.description = description;
    }

    /**
     * @return getDescription()
     */
    public String getDescription() {
	return description;
    }

    /**
     * The Filter expressionNode
     */
    private ExpressionNode expressionNode;

    /**
     * Method to return the filter expressionNode
     */
    public ExpressionNode getExpression() {
	return expressionNode;
    }
    
    /**
     * Method to set the filter expressionNode
     */
    public void setExpressionNode(ExpressionNode expressionNode) {
	this.expressionNode = expressionNode;
    }

    private Throwable exception;
    
    /**
     * Method to get the Exception
     */
    public Throwable getException() {
	return exception;
    }
    
/**
 * Method to set the Exception
 */
    void setException(Throwable exception) {
	this.exception = exception;
    }
    
    
    /**
     * Default Constructor
     */
    public BLFilterInformation() {
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * The IExpression is held apart from the expression node. Setting one never updates the other.
     */
    public void setIExpression(IExpression iExpression) {
        this.iExpression = iExpression;
    }

    public IExpression getIExpression() {
        return iExpression;
    }
    
    /**
     * Produces "displayName: expressionNode" and prints "null" for a missing part.
     */
    public String toString() {
        return displayName+": "+expressionNode;
    }

}
