/*
 * Carries the inputs for ActionValidator's business logic permission check: the access controller
 * to ask, the names to test and the permission code. Values are stored as given, with no null
 * checks.
 */
package jet.rptservice.design.validation;

import com.mirevo.validation.ValidationContext;

import jet.rptservice.security.AccessController;

public class BLSecurityValidationContext implements ValidationContext
{
    private AccessController accessController;
    private String[] blNames;
    private int permission;

    public BLSecurityValidationContext(AccessController accesscontroller, String blNames[], int permission)
    {
        this.accessController = accesscontroller;
        this.blNames = blNames;
        this.permission = permission;
    }

    public AccessController getAccessController()
    {
        return accessController;
    }

    public String[] getBlNames()
    {
        return blNames;
    }

    public int getPermission()
    {
        return permission;
    }
}
