/*
 * Plain checked exception carrying a caller-supplied message unchanged.
 */
package jet.universe.exception;

public class SecurityEntryException extends Exception
{
	public SecurityEntryException(String message)
	{
		super(message);
	}
}
