/*
 * Holds a header/footer executor's MContextInfo so createInactiveExecutor can build a close
 * executor from it.
 */
package jet.rptservice.design.masterdetail;

import jet.dataengine.api.group.MContextInfo;

public class MasterDetailContext
{

    MContextInfo getHeaderFooterContext()
    {
        return contextInfo;
    }

    MasterDetailContext(MContextInfo contextInfo)
    {
        this.contextInfo = contextInfo;
    }

    private MContextInfo contextInfo;
}
