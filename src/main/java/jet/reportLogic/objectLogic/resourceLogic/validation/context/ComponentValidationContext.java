/*
 * Wraps one report component so that validators receiving a plain ValidationContext can read it
 * back through getComponent.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.context;

import com.mirevo.validation.ValidationContext;

import jet.controls.JetObject;

public class ComponentValidationContext implements ValidationContext {
    private JetObject component;

    public ComponentValidationContext(JetObject component) {
        init(component);
    }

    /**
     * Called from the constructor; subclasses may override it.
     */
    protected void init(JetObject component) {
        this.component = component;
    }

    public JetObject getComponent() {
        return component;
    }
}
