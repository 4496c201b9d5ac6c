/*
 * Read access to a user entry's text, expression flag, expression name and selected date.
 */
package jet.parameter;

import java.util.Date;

public interface UserInput {
    public boolean isExpression();
    public String getUserInput();
    public String getExpressionName();
    public Date getSelectedDate();
}
