/*
 * Supplies formula execution with outside information. The selected date is read from the wrapped
 * UserInput on each call, and the time baseline is the fixed Timestamp given at construction.
 */
package jet.parameter.runtime;

import java.sql.Timestamp;
import java.util.Date;

import jet.formula.formulaExecutor.ExternalInfoProvider;
import jet.parameter.UserInput;

public class ExternalInfoProviderImpl implements ExternalInfoProvider {
    private UserInput userInput;
    private Timestamp timeBaseLine;
    public ExternalInfoProviderImpl(UserInput userInput, Timestamp timeBaseLine) {
        this.userInput = userInput;
        this.timeBaseLine = timeBaseLine;
    }

    public Date getSelectedDate() {
        return userInput.getSelectedDate();
    }
    public Timestamp getTimeBaseLine(){
        return timeBaseLine;
    }
}
