/*
 * Decides whether a component is a table with one column or fewer and, if so, reports that it
 * cannot be removed. check casts the context, stores the BooleanValidationResult in columnResult
 * and attaches exception 250028 to it. handleValidationError then rethrows that stored exception,
 * so it needs check to have run first on the same instance.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.validator;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;

import jet.controls.JetObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.resourceLogic.validation.context.ComponentValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.result.BooleanValidationResult;
import jet.rptservice.api.exception.JRInvalidActionException;

public class CheckOneTableColumnValidator extends ExtValidator
{
	private ComponentValidationContext componentContext;
	private BooleanValidationResult columnResult=null;

	/**
	 * Gives true only for a JetRptNewTable whose getColumNum() is at most 1: 1 column gives true,
	 * 3 give false. Any other component type gives false and so passes.
	 */
	private BooleanValidationResult checkTableColumns(ComponentValidationContext  context)
	 {
		JetObject nodeCom = context.getComponent();
		BooleanValidationResult rstResult;
		 if (nodeCom instanceof jet.report.table.JetRptNewTable)
		 {
			JetRptNewTable table = (JetRptNewTable)nodeCom;
			rstResult = new BooleanValidationResult(table.getColumNum() <= 1);
		}
		 else
		 {
			rstResult = new BooleanValidationResult(false);
		}
		return rstResult;
	}

	public BooleanValidationResult getResult()
	{
		return this.columnResult;
	}

	/**
	 * An unsupported context returns an UnsupportedValidationError and leaves columnResult
	 * unchanged, so getResult keeps its previous value, which is null before the first supported
	 * check.
	 */
	public ValidationError check(ValidationContext _context)
	{
		if (!checkSupported(_context))
		{
			return new UnsupportedValidationError("unsupported ValidationContext!");
		}
		this.componentContext =(ComponentValidationContext) _context;
		 this.columnResult = checkTableColumns(this.componentContext);
		 if (this.columnResult.getResult())
		 {
			CannotRemoveError errors = new CannotRemoveError();
			// The exception is kept on the result, not on the error object, and
			// handleValidationError reads it back from columnResult.
			this.columnResult.addException(new JRInvalidActionException(250028,null));
			return errors;
		}
		return NoError.getInstance();
	}

	protected boolean supportedContext(ValidationContext context)
	{
		return context instanceof ComponentValidationContext;
	}

	protected void handleValidationError(ValidationError _error) throws ValidationException
	{
		if ((_error != null) && ((_error instanceof CannotRemoveError)))
		{
			throw new ValidationException((Throwable)this.columnResult.getExceptions().get(0));
		}
	}

	private class CannotRemoveError extends ValidationError
	{
		private CannotRemoveError()
		{
		}
	}
}
