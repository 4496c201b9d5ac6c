/*
 * Lets an implementer be handed the ResourceStore it should use.
 */
package jet.reportLogic.action;

import com.mirevo.resstore.ResourceStore;

public interface IApplyForSpace {
    public void setResourceStore(ResourceStore rsStore);
}
