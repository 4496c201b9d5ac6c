/*
 * Gives editing builders builder type 4 and one Action per instance, which getAction returns for
 * subclasses to fill.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;

public abstract class EditingActionBuilder extends BuildActionService {
    private int builderType = 4;
    private Action action = new Action();

    protected EditingActionBuilder() {
        super();
    }

    @Override
    public int getBuilderType() { return this.builderType; }

    @Override
    public Action getAction() { return this.action; }
}
