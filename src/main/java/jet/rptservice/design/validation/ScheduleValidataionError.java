/*
 * Validation error used by ActionValidator that keeps a numeric message key, the message's
 * parameters and an optional underlying exception next to the plain-text message, so that a
 * ValidationException can be rebuilt from them.
 */
package jet.rptservice.design.validation;

import com.mirevo.validation.ValidationError;

public class ScheduleValidataionError extends ValidationError
{

    private int msgKey;
    private Object[] msgParams;
    private Throwable cause;
    
    /**
     * Package-private, so only this package creates it; cause may be null.
     */
    ScheduleValidataionError(String errorMessage, int msgKey, Object[] msgParams, Throwable cause)
    {
        this.errorMessage = errorMessage;
        this.msgKey = msgKey;
        this.msgParams = msgParams;
        this.cause = cause;
    }

    public int getMsgKey()
    {
        return msgKey;
    }

    public Object[] getMsgParams()
    {
        return msgParams;
    }

    public Throwable getCause()
    {
        return cause;
    }
}
