/*
 * Builds an action that updates an on-the-fly resource within a data container scope. The
 * constructor rejects a null current scope or definition and decides whether the resource info is
 * kept. It then stores a new scope with the same catalog and report, whose data container is
 * replaced by the nearest data container found for the current one. build passes that scope and
 * the possibly null info to a single FlyResourceAction.
 */
package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.report.onTheFlyFormula.DCScope;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FlyResourceAction;
import jet.reportLogic.objectInfo.FlyResourceInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class UpdateFlyResourceAcitonBuilder extends EditingActionBuilder {
    private FlyResourceInfo resourceInfo = null;

    private DCScope targetScope = null;

    public UpdateFlyResourceAcitonBuilder(DCScope previousScope, DCScope currentScope, FlyResourceInfo resourceDefinition) throws ActionBuilderException {
        if (currentScope == null || resourceDefinition == null) {
            throw new ActionBuilderException("Please check parameters.");
        }

        // the resource info is dropped when the scope or its report did not change
        if (previousScope != null) {
            // An equal scope, or a scope whose non-null report equals the current one, counts as
            // unchanged; for example, moving between containers of the same report leaves
            // resourceInfo null.
            if (previousScope.equals(currentScope) || (previousScope.getReport() != null && previousScope.getReport().equals(currentScope.getReport()))) {
                this.resourceInfo = null;
            } else {
                this.resourceInfo = resourceDefinition;
            }
        } else {
            this.resourceInfo = resourceDefinition;
        }

        // The scope's data container is cast to JetObject, so a current scope holding any other
        // kind of container fails here with ClassCastException.
        this.targetScope = currentScope == null ? null : new DCScope(currentScope.getCatalog(), currentScope.getReport(),
                ObjectLogicFactory.getDataContainerLogic().getNearestDataContainer(((JetObject) currentScope.getDataContainer()))
        );
    }


    @Override
    public Action build() {
        FlyResourceAction action = new FlyResourceAction();
        action.prepareToUpdateFLyResource(this.targetScope, this.resourceInfo);
        this.getAction().addAtomicAction(action);
        return this.getAction();
    }

}
