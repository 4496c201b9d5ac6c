/*
 * A checked exception that carries only a message; callers must catch or declare it.
 */
package jet.universe.psql;

/**
 * Thrown when the SQL file of a file query cannot be read or its statement cannot be run to
 * describe the columns of the query.
 */
public class BadFileQueryException extends Exception
{
	public BadFileQueryException(String msg)
	{
		super(msg);
	}
}
