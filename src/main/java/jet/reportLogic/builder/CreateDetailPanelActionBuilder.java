/*
 * Creates a detail panel: each build call prepares a new DetailPanelAction, which takes no
 * parameters, and adds it to getAction()'s result.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.DetailPanelAction;

public class CreateDetailPanelActionBuilder extends CreatingActionBuilder
{

    @Override
    public Action build()
    {
        DetailPanelAction detailPanelAction = new DetailPanelAction();
        detailPanelAction.prepareToCreate();
        getAction().addAtomicAction(detailPanelAction);
        return getAction();
    }

}
