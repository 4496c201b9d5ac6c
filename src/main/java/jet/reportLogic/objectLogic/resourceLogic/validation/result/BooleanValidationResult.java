/*
 * Validation result that carries a single boolean outcome, fixed at construction, besides the
 * exceptions it inherits.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.result;

public class BooleanValidationResult extends ValidationResult
{
	private boolean result;
	public BooleanValidationResult( boolean result )
	{
		this.result = result;
	}
	
	public boolean getResult( )
	{
		return result;
	}
}
