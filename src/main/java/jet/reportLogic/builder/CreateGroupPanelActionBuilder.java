package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.GroupPanelAction;

/**
 * This class is used to create a group panel in Report
 */
public class CreateGroupPanelActionBuilder extends CreatingActionBuilder
{
    private String second;
    private String first;

    /**
     * Names are stored as given and handed to the action in the same order, first then second.
     */
    public CreateGroupPanelActionBuilder(String firstPanelName,String secondPanelname)
    {
        this.first = firstPanelName;
        this.second = secondPanelname;
    }
   
    /**
     * Construct a <code>Action</code> set of creating the group panel.
     * 
     * @return <code>Action</code> set
     */
    public Action build()
    {
        GroupPanelAction panelAction = new GroupPanelAction();
        panelAction.prepareToCreate(first,second);
        getAction().addAtomicAction(panelAction);

        return getAction();
    }
}
