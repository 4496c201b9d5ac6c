/*
 * Supplies a data service with the names it must deny by asking an RSDInfo for getDeniedBLNames
 * for one data source and view; the catalog key and security entry are only logged or ignored.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.util.Arrays;
import java.util.HashSet;

import jet.dataservice.api.JDenyListProvider;
import jet.rptservice.pub.RSDInfo;
import jet.universe.businesslogic.MemberSecurityEntry;

public class RSDAccessDenyListProvider implements JDenyListProvider
{
  private RSDInfo info;

  public RSDAccessDenyListProvider(RSDInfo info)
  {
    // A null RSDInfo is rejected at construction, so getDenyList can call it without a check.
    if (info == null) {
      throw new IllegalArgumentException("rsdInfo == null!");
    }

    this.info = info;
  }

  public HashSet getDenyList(CatalogKey cKey, String dataSourceName, String ubvName, MemberSecurityEntry entry)
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "RSDAccessDenyListProvider.getDenyList()..., cKey: " + 
        cKey + "dataSourceName: " + dataSourceName + " ubvName: " + ubvName);
    }

    String[] deniedItems = this.info.getDeniedBLNames(2, dataSourceName, ubvName);
    HashSet r = null;

    // Returns null, not an empty set, when nothing is denied; duplicate names collapse into one
    // entry.
    if ((deniedItems != null) && (deniedItems.length > 0)) {
      r = new HashSet(Arrays.asList(deniedItems));
    }

    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "End of RSDAccessDenyListProvider.getDenyList()..., return: " + 
        r);
    }

    return r;
  }
}
