/*
 * Caches report objects loaded from files, keyed by a ReportID that is turned into a
 * LoadJetObjKey. Each cached entry is a JetObjItem that tracks the modification times of its
 * report file and of its style group file. It reloads the style group when that file changes, and
 * it asks for a reload when the report file is newer. Loading goes through LoaderNoCache in
 * editable mode. Only files with certain report extensions are eligible for caching, and a
 * JetRootable value's memory is cleared once it leaves the cache with no references left.
 */
package jet.jetc;

import com.mirevo.resstore.loader.ReportID;
import com.mirevo.util.JRLog;

import java.io.File;
import java.util.Locale;

import jet.ReportEnv;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.export.style.StyleLoader;
import jet.export.xml.LoadXSDException;
import jet.reportset.JetRptReportSet;
import jet.util.loader.AbsCacheableLoader;
import jet.util.loader.AbsCacherKey;
import jet.util.loader.AbsCacherValue;

public  class JetObjectLoader extends AbsCacheableLoader {
  protected LoadJetObjKey convertToCacherKey(ReportID aID) {
    return new LoadJetObjKey(aID);
  }

  protected AbsCacherValue createObjectItemInst(LoadJetObjKey aKey) {
    return new JetObjItem(aKey);
  }


  final protected class JetObjItem extends AbsCacherValue {
    long lastObjModi = 0;
    long lastStlModi = 0;

    JetObjItem(LoadJetObjKey aKey) {
      super(aKey);
    }

    /**
     * A style group of "None" means no style group, and the key constructor maps a null or blank
     * group to "None", so style checking is skipped then.
     */
    protected boolean isNeedReload() {
      String tmpGroupName = ((LoadJetObjKey) keyInst).getStyleGroupName();
      if (tmpGroupName != null && tmpGroupName.trim().length() > 0 && !tmpGroupName.trim().equalsIgnoreCase("None")) {
        String styleFile = ((LoadJetObjKey) keyInst).getStyleGroupFileStr();
        File stlFile = new File(styleFile);
        long localLast = stlFile.lastModified();
        // lastStlModi starts at 0, so the first check loads the style group whenever the file
        // exists; File.lastModified() returns 0 for a missing file, so a missing file never
        // triggers a load.
        if (localLast > lastStlModi) {
          // Drops the old group from the shared static loadedGroups map before loading it again.
          if(StyleLoader.loadedGroups.containsKey(tmpGroupName)){
            StyleLoader.loadedGroups.remove(tmpGroupName);
          }
          StyleLoader stlLoader = new StyleLoader();
          try {
            stlLoader.loadStyleGroup(styleFile);
          } catch (LoadXSDException ex) {
            if(JRLog.isError(2)){
              JRLog.error(2, ex);
            }
        }
          // The timestamp is stored even after a LoadXSDException, so a failed style file is
          // retried only after it changes again.
          lastStlModi = localLast;
        }
      }
      File tmpFile = ((LoadJetObjKey) keyInst).getFile();
      // Returns true on the first check for an existing file, because lastObjModi starts at 0.
      return tmpFile.lastModified() > lastObjModi;
    }

    protected JetObject foreceLoadValue() throws ReadFailureException {
      // The timestamp is taken before reading, so an edit made while the file is being read still
      // makes a later isNeedReload return true.
      lastObjModi = ((LoadJetObjKey) keyInst).getFile().lastModified();

      String fileName = ((LoadJetObjKey) keyInst).getFile().getAbsolutePath();
      LoaderNoCache rl = new LoaderNoCache(fileName);
      rl.setEditable(true);
      JetObject tmpImp = rl.load();
      // Report sets get their absolute path and their parent directory as the default location for
      // report-level resources.
      if (tmpImp instanceof JetRptReportSet) {
        ( (JetRptReportSet) tmpImp).setFullFileName(fileName);
        ( (JetRptReportSet) tmpImp).setDefaultReportLevelResourcesPath(((LoadJetObjKey) keyInst).getFile().getParent());
      }
      return tmpImp;
    }

    protected void updateValueNeedNotReload() {
      // When a cached value is reused without a reload, refer() records another reference to it.
      if(valueObj instanceof JetRootable){
        ((JetRootable) valueObj).refer();
      }
    }

    protected void fireValueIsCached(boolean aIsCached) {
      if(valueObj instanceof JetRootable){
        boolean oldIsCached = ((JetRootable) valueObj).isCached();
        ((JetRootable) valueObj).setCached(aIsCached);
        // Memory is cleared only when the value goes from cached to uncached and getRefCount() is
        // 0 or less.
        if(oldIsCached && !aIsCached){
          int ref = ((JetRootable) valueObj).getRefCount();
          if(ref <= 0){
            if(JRLog.isTrace(6)){
              JRLog.trace(6, "Do clear memory fire " + valueObj + " is remvoed from Cacher: " +
                          "isCached= false, refer(now) = " + ref);
            }
            ((JetRootable) valueObj).clearMem();
          }
        }
      }
    }

    protected boolean sureCanPutInfoCacher() {
      // The name is lowercased, so "Sales.RPT" matches ".rpt" and "a.CLS.XML" matches ".cls.xml".
      String name = ( (LoadJetObjKey) keyInst).getFile().getName().toLowerCase();
      return name.endsWith(".cls")
         || name.endsWith(".wls")
         || name.endsWith(".rpt")
         || name.endsWith(".clx")
         || name.endsWith(".cls.xml");
    }
  }

  /**
   * Two keys are equal when file, locale and style group match; hashCode uses only the file, which
   * stays consistent with equals.
   */
  protected final class LoadJetObjKey extends AbsCacherKey {
    private File file;
    private Locale locale;
    private String styleGroup;

    private LoadJetObjKey(ReportID aID) {
      super(aID);
      file = aID.getFile();
      styleGroup = aID.getStyleGroup();
      locale = aID.getLocale();
      if(locale == null) {
        locale = Locale.getDefault();
      }
      if(styleGroup == null || styleGroup.trim().isEmpty()) {
        styleGroup = "None";
      }
    }

    public File getFile() {
      return file;
    }

    public String getStyleGroupName() {
      return styleGroup;
    }

    public Locale getLocale() {
      return locale;
    }

    public String getStyleGroupFileStr() {
      // Uses the ID's own style group, not the normalized field; for group "blue" the result is
      // ReportEnv.stylePath + "blue_stl.xsd".
      return ReportEnv.stylePath + ( (ReportID) getOuterUsedID()).getStyleGroup() + "_stl.xsd";
    }

    public boolean equals(Object aOther) {
      if (aOther instanceof LoadJetObjKey) {
        return file.equals( ( (LoadJetObjKey) aOther).file)
          && locale.equals( ( (LoadJetObjKey) aOther).locale)
          && styleGroup.equals( ( (LoadJetObjKey) aOther).styleGroup);
      } else if(aOther instanceof ReportID){
        return file.equals(((ReportID)aOther).getFile())
            && styleGroup.equals(((ReportID)aOther).getStyleGroup())
            && locale.equals(((ReportID)aOther).getLocale());
      } else {
        return false;
      }
    }

    public int hashCode() {
      return file.hashCode();
    }

    public String toString() {
      return file.toString();
    }
  }

  /**
   * Generic bridge: casts to ReportID and throws ClassCastException for any other key type.
   */
  protected AbsCacherKey convertToCacherKey(Object aKey) {
    return convertToCacherKey((ReportID) aKey);
  }

  protected AbsCacherValue createObjectItemInst(AbsCacherKey aKey) {
    return createObjectItemInst((LoadJetObjKey) aKey);
  }
}
