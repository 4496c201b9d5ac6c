/*
 * Builds query info for a unified business view from its database resource name, query resource
 * name and display name, passing an empty string first and the constant 2 last.
 */
package jet.rptservice.impl;

import jet.controls.QueryInfoImpl;
import jet.universe.businesslogic.JUnifiedBusinessView;

public class RSCQueryInfo extends QueryInfoImpl {
    public RSCQueryInfo(JUnifiedBusinessView ubv) {
        super("", ubv.getDatabase().getResourceName(), ubv.getQuery().getResourceName(), ubv.getDisplayName(), 2);
    }
}
