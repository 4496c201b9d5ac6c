package jet.rptservice.api;

import java.util.Locale;

import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;
import jet.util.nls.NLSApplyParam;

/**
 * Runtime Environment
 *
 */
public interface RuntimeEnv {
  /**
   * Per-run settings a report run reads: locale, user, security, record limit and query info.
   */
  public Locale getLocale();

  public String getUserName();

  public SecurityContext getSecurityContext();

  public SecurityData getSecurityData();

  public NLSApplyParam getNLSParam();

  public int getLimitedRecordNumber();

  //get security where name by dataset name
  public String getWhereName(String dataSetName, String dataSetSecurity);

  //get security where portion by dataset name
  public String getWherePortion(String dataSetName, String dataSetSecurity);
  
  public IRuntimeQueryInfoProvider getRuntimeQueryInfoProvider();
  
  public ISecurityProvider getSecurityProvider();
  
}
