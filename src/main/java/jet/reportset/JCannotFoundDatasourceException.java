/*
 * An exception type whose constructors forward an optional error id, message variables and cause
 * unchanged to JRException.
 */
package jet.reportset;

import jet.JRException;

/** * 找不到指定名称的数据源时的异常处理类。
 */

public class JCannotFoundDatasourceException extends JRException
{
    public JCannotFoundDatasourceException()
    {
        super();
    }

    /**
     * The error id and variables are not checked here; JRException alone decides how they are
     * turned into a message.
     */
    public JCannotFoundDatasourceException(int errId,
        Object[] varObjects, Throwable cause)
    {
        super(errId, varObjects, cause);
    }

    public JCannotFoundDatasourceException(int errId, Throwable cause)
    {
        super(errId, cause);
    }

    public JCannotFoundDatasourceException(int errId)
    {
        super(errId);
    }

    public JCannotFoundDatasourceException(Throwable cause)
    {
        super(cause);
    }
}
