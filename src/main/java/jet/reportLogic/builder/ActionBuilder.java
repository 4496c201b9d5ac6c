package jet.reportLogic.builder;

import jet.reportLogic.action.Action;

/**
 * 
 * ActionBuilder is used to create and prepare action information to operate on objects.
 * 
 * 
 */

public interface ActionBuilder {

    /**
     * Build an action
     * 
     * @return Action to operate on something
     */
    public Action build();

    /**
     * Get an action.
     * 
     * @return Action
     */
    public Action getAction();

    /**
     * Get the type of ActionBuilder
     * 
     * @return the builder type
     */
    public int getBuilderType();
}
