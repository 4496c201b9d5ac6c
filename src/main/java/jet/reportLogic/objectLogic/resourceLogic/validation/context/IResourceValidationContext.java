/*
 * Contract for validation contexts that carry resource names and a scope.
 * CommonResourceValidationContext implements it with plain fields.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.context;

import com.mirevo.validation.ValidationContext;

import java.util.List;

import jet.reportLogic.objectLogic.resourceLogic.validation.ScopeInfo;

public abstract interface IResourceValidationContext extends ValidationContext {
    public abstract List getResourceNames();

    public abstract ScopeInfo getScopeInfo();
}
