package jet.util;

import java.sql.SQLException;

/**
 * This CrossRefException is an SQLException.
 *
 */

public class CrossRefException extends SQLException 
{
    /**
     * Carries only a message; SQL state is null and vendor code is 0.
     */
    public CrossRefException(String s)
    {
	super(s);
    }
}
