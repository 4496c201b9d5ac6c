/*
 * Base for these validators: checkSupported asks the subclass's supportedContext. When the answer
 * is false, it logs both class names at trace level 6 and returns false.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.validator;

import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.Validator;

public abstract class ExtValidator extends Validator
{
	protected abstract boolean supportedContext(ValidationContext context);

	protected boolean checkSupported(ValidationContext _context)
	{
		if (!supportedContext(_context))
		{
			if (JRLog.isTrace(6))
			{
				JRLog.trace(6, "Unsupported " + _context.getClass().getName() + " for " + getClass().getName());
			}
			return false;
		}
		return true;
	}

	/**
	 * An inner class, so instances come from a validator instance; it fills the inherited
	 * errorMessage field.
	 */
	public class UnsupportedValidationError extends ValidationError
	{
		public UnsupportedValidationError(String _errorMessage)
		{
			this.errorMessage = _errorMessage;
		}
	}
}
