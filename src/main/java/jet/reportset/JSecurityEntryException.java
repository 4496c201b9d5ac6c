/*
 * An exception type that adds no state of its own, and whose constructors pass an error id,
 * variables and cause through to JRException.
 */
package jet.reportset;

import jet.JRException;

/** * 安全性实体相关的问题如IO安全性。 <br>
 */

public class JSecurityEntryException extends JRException
{
    public JSecurityEntryException()
    {
        super();
    }

    /**
     * Each overload maps one-to-one onto a JRException constructor with the same arguments.
     */
    public JSecurityEntryException(int errId,
        Object[] varObjects, Throwable cause)
    {
        super(errId, varObjects, cause);
    }

    public JSecurityEntryException(int errId, Throwable cause)
    {
        super(errId, cause);
    }

    public JSecurityEntryException(int errId)
    {
        super(errId);
    }

    public JSecurityEntryException(Throwable cause)
    {
        super(cause);
    }
}
