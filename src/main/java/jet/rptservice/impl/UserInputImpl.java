/*
 * Holds a plain input string as a UserInput that never reports an expression, an expression name
 * or a selected date.
 */
package jet.rptservice.impl;

import java.util.Date;

import jet.parameter.UserInput;

/**
 * User input implementation.
 */
public class UserInputImpl implements UserInput{
	
	private String userInput;
	
	/**
	 * The string is kept as given, including null.
	 */
	public UserInputImpl(final String userInput){
		this.userInput = userInput;
	}
	/**
	 * It always return false
	 */
	public boolean isExpression() {
		return false;
	}

	public String getUserInput() {
		return this.userInput;
	}

	/**
	 * It always return null.
	 */
	public String getExpressionName() {
		return null;
	}

	/**
	 * It always return null.
	 */
	public Date getSelectedDate() {
		return null;
	}
	
    /**
     * Builds a one-line debug form; for example, input "abc" gives "isExpression: false
     * inputValue: abc expressionName: null selectedDate: null".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("isExpression: ");
        sb.append(this.isExpression());
        
        sb.append(" inputValue: ");
        sb.append(this.getUserInput());
        
        sb.append(" expressionName: ");
        sb.append(this.getExpressionName());
        
        sb.append(" selectedDate: ");
        sb.append(this.getSelectedDate());
        
        return sb.toString();
    }
}
