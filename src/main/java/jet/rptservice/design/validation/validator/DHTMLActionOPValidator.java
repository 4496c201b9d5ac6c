/*
 * Checks the operation code of a DHTML action, and only a combined action is restricted. It must
 * carry a non-empty list of sub-actions under "sub_action_params", and each sub-action's operation
 * must be one of a fixed set of filter, sort, parameter, property, resize and chart-format
 * operations. check stores the outcome in a field and returns InvalidOPError on failure.
 * handleValidationError then rethrows the first recorded exception inside a ValidationException,
 * so it must follow check on the same instance.
 */
package jet.rptservice.design.validation.validator;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;

import java.util.Hashtable;
import java.util.List;

import jet.reportLogic.objectLogic.resourceLogic.validation.result.BooleanValidationResult;
import jet.reportLogic.objectLogic.resourceLogic.validation.validator.ExtValidator;
import jet.rptservice.api.EngineConstant;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.design.validation.context.DHTMLActionParameterValidationContext;
import jet.rptservice.exception.JRSInvalidParameterException;

public class DHTMLActionOPValidator extends ExtValidator
{
    /**
     * Casts without testing, because check calls it only after checkSupported accepts the context.
     */
    private BooleanValidationResult checkActionOp(ValidationContext context)
    {
        DHTMLActionParameterValidationContext actContext = (DHTMLActionParameterValidationContext) context;
        int op = actContext.getOP();
        Hashtable actParams = actContext.getActParameters();
        // The list is read for every operation but used only for COMBINE_ACTIONS; the casts assume
        // a List whose elements are IActionParameter.
        List subActions = (List) actParams.get("sub_action_params");
        // Any operation other than COMBINE_ACTIONS passes with a true result.
        if (op == EngineConstant.COMBINE_ACTIONS)
        {
            if (subActions != null
                    && subActions.size() != 0)
            {
                List l = subActions;
                for (int i = 0; i < l.size(); i++)
                {
                    int subOp = ((IActionParameter)l.get(i)).getOp();
                    // The loop stops at the first sub-operation outside the allowed set, and the
                    // error parameter names that code: a filter followed by an unlisted operation
                    // fails on the second entry.
                    if (!(subOp == EngineConstant.BROWSE_FILTER
                            || subOp == EngineConstant.BROWSE_SORT
                            || subOp == EngineConstant.CHANGE_PARAM_VALUES
                            || subOp == EngineConstant.SET_CURRENT_VALUES
                            || subOp == EngineConstant.CHANGE_PROPERTIES
                            || subOp == EngineConstant.CHANGE_MULTI_COMP_PROPERTIES
                            || subOp == EngineConstant.RESIZE_COMPONENT
                            || subOp == EngineConstant.RESIZE_TABLE_ROW_OR_COLUMN
                            || subOp == EngineConstant.FORMAT_CHART))
                    {
                        BooleanValidationResult r = new BooleanValidationResult(
                                false);
                        r
                                .addException(new JRSInvalidParameterException(
                                        250004, new String[] {" op: " + subOp},
                                        null));
                        return r;
                    }
                }
            }
            else
            {
                // A combined action with a null or empty sub-action list fails with the same
                // message key but a fixed text parameter.
                BooleanValidationResult r = new BooleanValidationResult(false);
                r.addException(new JRSInvalidParameterException(
                        250004,
                        new String[]{"sub actions can't be null."}, null));
                return r;
            }
        }
        return new BooleanValidationResult(true);
    }

    /**
     * Holds the result of the latest check; handleValidationError reads its exceptions, so the two
     * calls share this state.
     */
    private BooleanValidationResult result;

    /** Validate the specified <code>ValidationContext</code>
     */
    public ValidationError check(ValidationContext context)
    {
        if (!checkSupported(context))
        {
            // Returned rather than thrown, and handleValidationError ignores it because it is not
            // an InvalidOPError.
            return new UnsupportedValidationError(
                    "unsupported ValidationContext!");
        }

        result = checkActionOp(context);
        // Each false result from checkActionOp carries exactly one exception, so the presence of
        // an exception is the failure test.
        if (result.hasException())
        {
            return new InvalidOPError();
        }
        else
        {
            return NoError.getInstance();
        }
    }

    protected boolean supportedContext(ValidationContext context)
    {
        return context instanceof DHTMLActionParameterValidationContext;
    }

    protected void handleValidationError(ValidationError error)
            throws ValidationException
    {
        if (error == null || !(error instanceof InvalidOPError))
        {
            return;
        }
        // Rethrows the JRSInvalidParameterException that checkActionOp added, so its message key
        // and parameters reach the caller unchanged.
        throw new ValidationException((Throwable) result.getExceptions().get(
                0));
    }

    /**
     * Marker type that lets handleValidationError tell this validator's own failures apart from
     * other errors.
     */
    private class InvalidOPError extends ValidationError
    {
    }
}
