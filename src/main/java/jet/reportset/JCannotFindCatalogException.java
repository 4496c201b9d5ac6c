/*
 * An exception type whose constructors only pass an optional error id, message variables and cause
 * through to JRException.
 */
package jet.reportset;

import jet.JRException;

/** * 找不到Catalog时的异常。
 */

public class JCannotFindCatalogException extends JRException
{
    public JCannotFindCatalogException()
    {
        super();
    }

    /**
     * Both errId and varObjects go to JRException unchanged, and how they become a message is
     * decided there.
     */
    public JCannotFindCatalogException(int errId,
        Object[] varObjects, Throwable cause)
    {
        super(errId, varObjects, cause);
    }

    public JCannotFindCatalogException(int errId, Throwable cause)
    {
        super(errId, cause);
    }

    public JCannotFindCatalogException(int errId)
    {
        super(errId);
    }

    public JCannotFindCatalogException(Throwable cause)
    {
        super(cause);
    }
}
