/*
 * Expands a conditional control, identified by report id and unique name, into a
 * ConditionalControlObject. Data, scheduling, condition, SQL and engine-stop failures propagate as
 * checked exceptions.
 */
package jet.rptservice.api;

import java.sql.SQLException;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.conditional.ConditionalControlObject;
import jet.rptservice.api.exception.JRScheduleException;

public interface IConditionControlExpander {
    public ConditionalControlObject expand(String rptID, String uniqueName) throws DSException, JRScheduleException, ConditionException, SQLException, JRStopEngineException;
}
