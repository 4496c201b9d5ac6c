/*
 * Gives a data container's display rounding mode and its deny list set.
 */
package jet.rptservice.api;

import java.util.HashSet;

public interface IDCResourceInfo {

    public int getDisplayRoundingMode();

    public HashSet getDenyList();
}
