/*
 * Holds the mutable state one upgrade pass works against: the current universe, the current query
 * info with its HDS flag, the report owning the expression being upgraded, and a cache of loaded
 * linked or sub-report files keyed by File. getLinkedOrSubIReport loads each file once and reuses
 * it; setPreLoadedLinkedOrSubObject seeds that cache, and cloneIt copies selected state into a new
 * context sharing it.
 */
package jet.upgrade;

import java.io.File;
import java.util.Hashtable;

import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.jetc.LoaderNoCache;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

public final class UpgradeDataContext {

  private JetUUniverse currentUniverse;
  /**
   * Set only together with the query info through setCurrentQueryInfo, so the two describe the
   * same source.
   */
  private boolean hds = false;
  private QueryInfo currentQueryInfo;
  private IReport currentIReport = null;

  public UpgradeDataContext(final JetUUniverse uverse) {
    currentUniverse = uverse;
  }

  /**
   * Set the specific queryinfo and its flag is HDS.
   */
  public void setCurrentQueryInfo(final boolean hds, final QueryInfo qi) {
    this.hds = hds;
    currentQueryInfo = qi;
  }

  /**
   * @return currently used queryinfo
   */
  public QueryInfo getCurrentQueryInfo() {
    return currentQueryInfo;
  }

  /**
   * @return the universe of selected data-source and query.
   */
  public JetUUniverse getCurrentUniverse() {
    return currentUniverse;
  }

  /**
   * Store the currently universe used universe.
   */
  public void setCurrentUniverse(final JetUUniverse universe) {
    currentUniverse = universe;
  }

  /**
   * @return The ireport instance which owns the current expression.
   */
  public IReport getCurrentIReport() {
    return currentIReport;
  }

  /**
   * Set the currently owner of this expression.
   * 
   */
  public void setCurrentIReport(final IReport report) {
    currentIReport = report;
  }

  public boolean isHds() {
    return hds;
  }

  /**
   * Shared by reference with every context made by cloneIt, so a file loaded through one of them
   * is reused by all.
   */
  private Hashtable loadedObjects = new Hashtable();

  /**
   * Get the linked or the sub report inside of master report
   * 
   * @param fileName
   * @param subName
   * @return The linked or sub report inside of master report
   */
  public IReport getLinkedOrSubIReport(final String fileName,
      final String subName) {
    final String parentPath = currentUniverse != null ? currentUniverse
        .getFilePath() : "";
    final File reportFile = new File(parentPath, fileName);
    // File equality compares path names, so the same file name under the same universe path hits
    // the cache.
    JetObject jo = (JetObject) loadedObjects.get(reportFile);
    if (jo == null) {
      String abPath = reportFile.getAbsolutePath();
      // Any Throwable from loading yields null and nothing is cached, so a later call tries the
      // load again.
      try {
        jo = new LoaderNoCache(abPath).load();
      } catch (final Throwable t) {
        return null;
      }
      loadedObjects.put(reportFile, jo);
    }
    IReport res = null;
    // Resolution order: a loaded report is used as is; a report set gives its current report when
    // subName is null or empty, otherwise the named report; any other object is asked for subName
    // and kept only if that is a report.
    if (jo instanceof IReport) {
      res = (IReport) jo;
    } else if (jo instanceof JetRptReportSet) {
      final JetRptReportSet jrs = (JetRptReportSet) jo;
      if (subName == null || subName.isEmpty()) {
        res = jrs.getCurReport();
      } else {
        res = jrs.getReport(subName);
      }
    } else {
      final JetObject temp = jo.nameToObject(subName);
      if (temp instanceof IReport) {
        res = (IReport) temp;
      }
    }
    return res;
  }

  /**
   * set in advanced.
   * @param fileName
   * @param jetObj
   */
	public void setPreLoadedLinkedOrSubObject(final File fileName, final JetObject jetObj) {
		// Only existing files with a non-null object are stored; the File must match the one
		// getLinkedOrSubIReport builds to be found later.
		if (fileName != null && fileName.exists() && jetObj != null) {
			loadedObjects.put(fileName, jetObj);
		}
	}
  /**
   * The universe is always carried over, the report and query info only when their flags are set.
   */
  public UpgradeDataContext cloneIt(final boolean aboutReport, final boolean aboutQi) {
    final UpgradeDataContext res = new UpgradeDataContext(currentUniverse);
    if (aboutReport) {
      res.setCurrentIReport(currentIReport);
    }
    if (aboutQi) {
      res.setCurrentQueryInfo(hds, currentQueryInfo);
    }
    res.loadedObjects = loadedObjects;
    return res;
  }
  
  
  @Override
  public String toString(){
    // Example output for an HDS business view source: "universe:U;
    // QueryInfo:HDS,cat,ds,q,bv,{BV};"; resource type 2 is tagged BV, 1 BL, and any other type
    // {Query} without a business logic name.
    StringBuilder sb = new StringBuilder();
    sb.append("universe:").append(currentUniverse).append("; ");
    if (currentQueryInfo == null) {
      sb.append("QueryInfo:null; ");
    } else {
      sb.append("QueryInfo:");
      sb.append(hds ? "HDS,":",");
      sb.append(currentQueryInfo.getCatalogName()).append(",");
      sb.append(currentQueryInfo.getDatasourceName()).append(",");
      sb.append(currentQueryInfo.getQueryName()).append(",");
      if(currentQueryInfo.getDataResoureType() == 2) {
        sb.append(currentQueryInfo.getBLName()).append(",{BV};");          
      } else if(currentQueryInfo.getDataResoureType() == 1) {
        sb.append(currentQueryInfo.getBLName()).append(",{BL};"); 
      } else {
        sb.append("{Query}; ");  
      }
      
    }
    return sb.toString();
    
  }
}
