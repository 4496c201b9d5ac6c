/*
 * Checks that a dataset's query information names things that exist in its universe. It looks up
 * the datasource first, then a named query or a business view depending on the resource type.
 * validateDataset collects an exception for the first missing piece, and check stores the result
 * and turns any exception into InvalidQueryInfoError. handleValidationError rethrows the first
 * stored exception, so it relies on check having run first.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.validator;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;

import jet.JRException;
import jet.icontrols.QueryInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.context.DatasetValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.result.ValidationResult;
import jet.reportset.JCannotFoundDatasourceException;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;

public class DatasetValidator extends ExtValidator
{
	private ValidationResult validationResult=null;

	private ValidationResult validateDataset(ValidationContext context)
	{
		ValidationResult rstResult = new ValidationResult();
		// The cast has no guard of its own; the checkSupported test in check is what keeps other
		// context types away from it.
		DatasetValidationContext valicontext = (DatasetValidationContext)context;
		JetUUniverse universe = valicontext.getDataSetInfo().getUniverse();
		QueryInfo queryInfo = valicontext.getQueryInfo();
		JetUDatabase database = universe.getDatabase(queryInfo.getDatasourceName());
		// A missing datasource ends the check here, so the query or business view is never looked
		// up.
		if (database == null)
		{
			rstResult.addException(new JCannotFoundDatasourceException(215001, new String[] { queryInfo.getDatasourceName() }, null));
			return rstResult;
		}

		// Type 0 looks up a queriable by query name and type 2 a business view by BL name. Any
		// other type fails with 215007 and carries the type, so type 1 gives the argument array
		// [1].
		if (queryInfo.getDataResoureType() == 0)
		{
			// No early return is needed because the method returns rstResult right after this
			// branch.
			if (database.getQueriableByResourceName(queryInfo.getQueryName()) == null)
			{
				rstResult.addException(new CannotFindQuery(queryInfo.getQueryName()));
			}
		}
		else if (queryInfo.getDataResoureType() == 2)
		{
			if (database.getBusinessView(queryInfo.getBLName()) == null)
			{
				rstResult.addException(new JRException(215006, new String[] { queryInfo.getBLName() }, null));
				return rstResult;
			}
		}
		else
		{
			rstResult.addException(new JRException(215007, new Integer[] { Integer.valueOf(queryInfo.getDataResoureType()) }, null));
			return rstResult;
		}
		return rstResult;
	}

	public ValidationError check(ValidationContext context)
	{
		if (!checkSupported(context))
		{
			return new UnsupportedValidationError("unsupported ValidationContext!");
		}
		this.validationResult = validateDataset(context);
		if (!this.validationResult.hasException())
		{
			return NoError.getInstance();
		}
		return new InvalidQueryInfoError();
	}

	protected boolean supportedContext(ValidationContext context)
	{
		return context instanceof DatasetValidationContext;
	}

	protected void handleValidationError(ValidationError _error)
			throws ValidationException
	{
		if ((_error != null) && ((_error instanceof InvalidQueryInfoError)))
		{
			throw new ValidationException((Throwable)this.validationResult.getExceptions().get(0));
		}
	}

	private class InvalidQueryInfoError extends ValidationError
	{
		private InvalidQueryInfoError()
		{
		}
	}
}
