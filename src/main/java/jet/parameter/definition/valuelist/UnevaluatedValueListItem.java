/*
 * A UserInput that keeps a value list entry as typed, together with its expression flag,
 * expression name and selected date, for later evaluation. toString returns the raw text.
 */
package jet.parameter.definition.valuelist;

import java.util.Date;

import jet.parameter.UserInput;

public class UnevaluatedValueListItem implements UserInput{

    private boolean expression = false;
    private String userInput;
    private String expressionName;
    private Date selectedDate;

    /**
     *
     * @param userInput: '>A*z10', 'before 2000' or 'in 2000'
     */
    public UnevaluatedValueListItem(String userInput, boolean expression, String expressionName, Date selectedDate) {
        this.userInput = userInput;
        this.expression = expression;
        this.expressionName = expressionName;
        this.selectedDate = selectedDate;
    }

    /**
     * Creates a plain text entry: not an expression, with no expression name and no date.
     */
    public UnevaluatedValueListItem(String userInput){
        this(userInput, false, null, null);
    }

    public String getUserInput() {
        return userInput;
    }
    public String toString(){
        return userInput;
    }

    public boolean isExpression() {
        return expression;
    }

    public String getExpressionName() {
        return expressionName;
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    /**
     * Builds a new item with the same four fields. The Date object itself is shared, not copied.
     */
    public Object clone() {
        return new UnevaluatedValueListItem(userInput,
                                            expression,
                                            expressionName,
                                            selectedDate);
    }

}
