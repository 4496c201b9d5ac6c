/*
 * Ties a data container name to its data query id and layout info.
 */
package jet.rptservice.api;

import jet.rptengine.componentLayoutInfo.LayoutInfo;

public interface IDataContainerContext {
    public String getDataContainerName();
    public int getDataQueryId();

    public LayoutInfo getLayoutInfo();
}
