/*
 * Validates report actions against two kinds of context. check picks a rule by the context's
 * runtime type, and handleValidationError turns the error it returns into an exception. For an
 * RSDValidationContext, every added mapping name must already appear among the data's mapping
 * names. For a BLSecurityValidationContext, the access controller must grant the requested
 * permission on every business logic name, and any other context passes. Failures come back as
 * ScheduleValidataionError, which carries a message key, its parameters and an optional cause, and
 * handleValidationError rethrows it as a ValidationException.
 */
package jet.rptservice.design.validation;

import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.Arrays;
import java.util.List;

import jet.rptservice.security.AccessController;

public class ActionValidator extends Validator
{

    /**
     * Dispatches on the concrete context type; a context of neither type yields NoError, so an
     * unknown context always passes.
     */
    public ValidationError check(ValidationContext context)
    {
        if (context instanceof RSDValidationContext)
        {
            return checkRsd((RSDValidationContext)context);
        }
        else if (context instanceof BLSecurityValidationContext)
        {
            return checkBlSecurity((BLSecurityValidationContext)context);
        }
        else
        {
            return NoError.getInstance();
        }
    }

    public void handleValidationError(ValidationError error) throws ValidationException
    {
        // Compares by identity, which relies on getInstance returning one shared NoError object.
        if (error == NoError.getInstance())
        {
            return;
        }
        else
        {
            // Only a ScheduleValidataionError is turned into an exception; an error of any other
            // type returns without throwing.
            if (error instanceof ScheduleValidataionError)
            {
                ScheduleValidataionError sve = (ScheduleValidataionError)error;
                throw new ValidationException(sve.getMsgKey(), sve.getMsgParams(), sve.getCause());
            }
        }
    }

    /**
     * Checks that every added mapping name is contained in the mapping names of the data.
     */
    private ValidationError checkRsd(RSDValidationContext context)
    {
        String[] dataMappingNames = context.getMappingNamesInData();
        String[] mappingNames = context.getAddedMappingNames();
        // A null or empty list of added names has nothing to check and passes before the data
        // names are used.
        if (mappingNames == null || mappingNames.length == 0)
        {
            return NoError.getInstance();
        }
        else
        {
            List d = Arrays.asList(dataMappingNames);
            List action = Arrays.asList(mappingNames);
            // RSDValidationContext upper-cased both arrays, so the match ignores case: data names
            // ["NAME","AGE"] with added "age" pass, while added "city" fails.
            boolean valid = containsAll(d, action);
            if (valid)
            {
                return NoError.getInstance();
            }
            else
            {
                return new ScheduleValidataionError("out of data bound of rsd data of data set "
                        + context.getInductiveDataSetName(), 250031,
                        new String[]{context.getInductiveDataSetName()}, null);
            }
        }
    }

    /**
     * Checks that the access controller grants the permission on every business logic name.
     */
    private ValidationError checkBlSecurity(BLSecurityValidationContext context)
    {
        AccessController sd = context.getAccessController();
        String[] blNames = context.getBlNames();
        int permission = context.getPermission();
        // A null name array is treated like an empty one and passes; otherwise the loop stops at
        // the first name that is denied.
        if (blNames != null)
            for (int i = 0; i < blNames.length; i++)
            {
                try
                {
                    if (!sd.hasPermission(blNames[i], permission))
                    {
                        return new ScheduleValidataionError("no permission to access resource: " + blNames[i],
                                250032, new String[]{blNames[i]},
                                null);
                    }
                }
                catch (InvalidResource e)
                {
                    // An InvalidResource thrown by the permission lookup counts as a denial for
                    // that name, and the exception is kept as the error's cause.
                    return new ScheduleValidataionError("no permission to access resource: " + blNames[i],
                            250032, new String[]{blNames[i]}, e);
                }
            }
        return NoError.getInstance();
    }

    /**
     * @return true if every element of l2 is contained in l1
     */
    private boolean containsAll(List l1, List l2)
    {
        // Relies on List.contains and therefore on equals; an empty l2 returns true, and a
        // duplicate in l2 is just checked again.
        for (int i = 0; i < l2.size(); i++)
        {
            if (!l1.contains(l2.get(i)))
            {
                return false;
            }
        }
        return true;
    }
}
