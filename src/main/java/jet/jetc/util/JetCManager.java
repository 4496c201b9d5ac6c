/*
 * Fronts two ItemManager caches, one for catalogs and one for reports, and preloads engine classes
 * and fonts. Names, or strings that pair a name with a style, from callers become CacheKey objects
 * built with this instance's locale and a style name. loadObject sends a file to the catalog cache
 * when its name ends in .cat or .cat.xml, and to the report cache otherwise. A cache keeps entries
 * only after it is enabled and given a size. The cache* methods raise the size to fit their list,
 * and the uncache* methods turn names into removals.
 */
package jet.jetc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.ReadFailureException;
import jet.log.JRLogger;
import jet.util.EnginePerformance;
import jet.util.FontSets;

public class JetCManager implements EnginePerformance {
  /**
   * This style name is used whenever a caller gives none, in cacheItems and for names without
   * parentheses in cacheReportsWithStls.
   */
  private String defaultStyle = "None";
  /**
   * Set when the object is built. Every key made from a plain name uses it, so an entry cached
   * under one locale is not found by a lookup with another.
   */
  private Locale locale = Locale.getDefault();
  /**
   * Static and filled by the first cacheCatalogRefClass call; later calls see it non-null and
   * return at once.
   */
  private static Vector catalogRefs = null;
  private static boolean engineRefCached = false;
  private static boolean reportRefCached = false;
  private static JRLogger logger = JRLogger.getLogger(JetCManager.class.getName());

  /**
   * Loads each listed class by name and stores a new instance in catalogRefs for each class that
   * has a public no-argument constructor.
   */
  public void cacheCatalogRefClass() {
    if (catalogRefs != null)
      return;

    String[] classNames = {
        "jet.connect.Db"
        , "jet.connect.DbBigInt"
        , "jet.connect.DbBinary"
        , "jet.connect.DbBit"
        , "jet.connect.DbChar"
        , "jet.connect.DbColDesc"
        , "jet.connect.DbDate"
        , "jet.connect.DbDecimal"
        , "jet.connect.DbDouble"
        , "jet.connect.DbTime"
        , "jet.connect.DbTimestamp"
        , "jet.controls.JetBoolean"
        , "jet.controls.JetColumnName"
        , "jet.controls.JetEnumeration"
        , "jet.controls.JetNumber"
        , "jet.controls.JetPassword"
        , "jet.controls.JetReference"
        , "jet.controls.JetString"
        , "jet.controls.JetStringList"
        , "jet.formula.AggDesc"
        , "jet.formula.Average"
        , "jet.formula.DataTypeDef"
        , "jet.formula.fBinaryArray"
        , "jet.formula.fBoolArray"
        , "jet.formula.fBoolRange"
        , "jet.formula.fCurArray"
        , "jet.formula.fCurRange"
        , "jet.formula.fCurrency"
        , "jet.formula.fDateArray"
        , "jet.formula.fDateRange"
        , "jet.formula.fDateTimeArray"
        , "jet.formula.fDateTimeRange"
        , "jet.formula.fImage"
        , "jet.formula.fImageArray"
        , "jet.formula.fIntArray"
        , "jet.formula.fIntRange"
        , "jet.formula.fNumArray"
        , "jet.formula.fNumRange"
        , "jet.formula.FormulaClassLoader"
        , "jet.formula.FormulaInfo"
        , "jet.formula.fStrArray"
        , "jet.formula.fStrRange"
        , "jet.formula.fText"
        , "jet.formula.fTimeArray"
        , "jet.formula.fTimeRange"
        , "jet.formula.ParamDesc"
        , "jet.formula.SqlwNode"
        , "jet.formula.SymbolInfo"
        , "jet.formula.VarsTable"
        , "jet.universe.JetUBuildInClassNode"
        , "jet.universe.JetUConnection"
        , "jet.universe.JetUDatabase"
        , "jet.universe.JetUDocNode"
        , "jet.universe.JetUField"
        , "jet.universe.JetUFileQuery"
        , "jet.universe.JetUFileQueryField"
        , "jet.universe.JetUFldQueryField"
        , "jet.universe.JetUFmlQueryField"
        , "jet.universe.JetUFormula"
        , "jet.universe.JetUJDBCConnection"
        , "jet.universe.JetUJdbcSupportInfo"
        , "jet.universe.JetUJDBCTypeInfo"
        , "jet.universe.JetUParameter"
        , "jet.universe.JetUProcedure"
        , "jet.universe.JetUProcField"
        , "jet.universe.JetUProcParameter"
        , "jet.universe.JetUQuery"
        , "jet.universe.JetUSummary"
        , "jet.universe.JetUTable"
        , "jet.universe.JetUTableView"
        , "jet.universe.JetUUDSField"
        , "jet.universe.JetUUniverse"
        , "jet.universe.JetUUserDataSource"
        , "jet.universe.JetUUserDefinedClassNode"
        , "jet.universe.JetUView"
        , "jet.universe.JetUWhereFormula"
        , "jet.universe.JetUWherePortion"
        , "jet.universe.SupportedSQLType"
	, "jet.universe.UDebug"
        , "jet.universe.UMapTable"
        , "jet.universe.engine.UFakeColumn"
        , "jet.universe.engine.UFakeTable"
        , "jet.universe.engine.UFileQueryEngine"
        , "jet.universe.engine.UProcedureEngine"
        , "jet.universe.engine.UPsqlQueryEngine"
        , "jet.universe.engine.UQueryEngine"
        , "jet.universe.engine.UUDSEngine"
        , "jet.universe.psql.JetFileQuery"
        , "jet.universe.psql.JetStmtSelCol"
        , "jet.universe.psql.JetRptPsqlQuery"
        , "jet.universe.psql.JetPsqlQuery"
        , "jet.universe.psql.JetPsqlTable"
        , "jet.universe.psql.JetPsqlSelColumn"
        , "jet.universe.psql.JetPsqlColumn"
        , "jet.universe.psql.JetPsqlJoin"
        , "jet.universe.psql.JetPsqlCondition"
        , "jet.universe.psql.JetPsqlAndCondition"               
        , "jet.universe.psql.FileQuery"
        , "jet.universe.psql.RptPsqlFormulaColumn"
        , "jet.universe.psql.BadFileQueryException"
        , "jet.universe.psql.JetSCGroup"
        , "jet.universe.psql.JoinsImpl"
        , "jet.universe.psql.RptPsqlFormulaColumn"
        , "jet.universe.psql.RptPsqlNameFinder"
        , "jet.universe.psql.RptPsqlTools"
        , "jet.universe.psql.WhereClauseParser"
        , "jet.util.TreeIterater"
        , "toolkit.db.DbTools"
        , "toolkit.db.PsqlColumn"
        , "toolkit.db.PsqlJoin"
        , "toolkit.db.PsqlQuery"
        , "toolkit.db.PsqlSelColumn"
        , "toolkit.db.PsqlTable"
        , "toolkit.db.sql.Token"
        , "toolkit.db.sql.CritNode"
        , "toolkit.db.sql.TKTreeNode"
        , "toolkit.db.sql.Predicate"
        , "toolkit.db.sql.PredicateComparison"
        , "toolkit.db.sql.RowValueConstructor"
        , "toolkit.db.sql.RowValueConstructorElement"
        , "toolkit.db.sql.ValueExpression"
        , "toolkit.db.sql.NumericValueExpression"
        , "toolkit.db.sql.Term"
        , "toolkit.db.sql.Factor"
        , "toolkit.db.sql.NumericPrimary"
        , "toolkit.db.sql.ValueExpressionPrimary"
        , "toolkit.db.sql.Literal"
        , "toolkit.db.sql.CompOprt"

        , "toolkit.db.StmtSelCol"
        , "jet.universe.psql.RptPsqlQuery"
    };

    int size = classNames.length;
    Class clz = null;
    // catalogRefs is assigned before the loop, so a class that is missing, abstract or not
    // accessible is skipped silently and is not tried again on a later call.
    catalogRefs = new Vector();

    for (int i = 0; i < size; i++) {
      try {
        clz = Class.forName(classNames[i]);

        Class[] clzarr;
        boolean usp = false;
        Constructor[] cons;
        int len;
        cons = clz.getConstructors(); //find a constructor without parameters
        len = cons == null ? 0 : cons.length;
        // getConstructors lists only public constructors, so a class whose no-argument constructor
        // is private or protected gets no instance.
        for (int j = 0; j < len; j++) {
          clzarr = cons[j].getParameterTypes();
          if (clzarr == null || clzarr.length == 0) {
            usp = true;
            break;
          }
        }

        if (usp) {
          //create a instance
          catalogRefs.addElement(clz.newInstance());
        }

        clz = null;
      }
      catch (ClassNotFoundException nfe) {}
      catch (InstantiationException ie) {}
      catch (IllegalAccessException iae) {}
    }
  }

  /**
   * The flag is set only on success, so after a ClassNotFoundException the next call tries again
   * and logs again.
   */
  public void cacheEngineRefClass() {
    if (engineRefCached)
      return;

    try {
      Class.forName("jet.bean.JREngine");
      engineRefCached = true;
    } catch (ClassNotFoundException ex) {
      if(logger.isErrorEnabled())
        logger.error("", ex);
    }
  }

  /**
   * Follows the same pattern as cacheEngineRefClass, loading the same class name but setting its
   * own flag.
   */
  public void cacheReportRefClass() {
    if (reportRefCached)
      return;

    try {
      Class.forName("jet.bean.JREngine");
      reportRefCached = true;
    } catch (ClassNotFoundException ex) {
      if(logger.isErrorEnabled())
        logger.error("", ex);
    }
  }

  public void loadFonts() {
    FontSets.preLoadAllFonts();
  }

  public void clearMem() {

  }

  /**
   * The two managers are independent, so the size, enabled state and contents of one never affect
   * the other.
   */
  private ItemManager catalogCache = new ItemManager();
  private ItemManager reportCache = new ItemManager();

  /**
   * Delegates to setManagerSize, so a size that is not larger than the current entry count is
   * ignored.
   */
  public void setCatCacheSize(int size) {
    catalogCache.setManagerSize(size);
  }

  public void setRptCacheSize(int size) {
    reportCache.setManagerSize(size);
  }

  /**
   * Disabling clears every entry of that cache. Enabling alone keeps nothing until a size above
   * zero is set.
   */
  public void cacheLoadedCatalogs(boolean cache) {
    catalogCache.setEnable(cache);
  }

  public void cacheLoadedReports(boolean cache) {
    reportCache.setEnable(cache);
  }

  /**
   * Grows the limit to at least the list length and never shrinks it. Existing entries still count
   * against the limit, so some names may force evictions.
   */
  public Hashtable cacheCatalogs(Vector catNames) {
    catalogCache.increaseSizeTo(catNames.size());
    return cacheItems(catalogCache, catNames);
  }

  public Hashtable cacheReports(Vector rptNames) {
    reportCache.increaseSizeTo(rptNames.size());
    return cacheItems(reportCache, rptNames);
  }

  /**
   * Each string is "path(style)", split at the last "(" and the last ")", and a string with "("
   * must also contain a later ")". For example, "a.rpt(Blue)" gives the path "a.rpt" and the style
   * "Blue", and a string without "(" uses defaultStyle. Entries are only held through
   * putObjectItem; no file is opened, and nothing is added to the returned table.
   */
  public Hashtable cacheReportsWithStls(Vector rptNameWithStyleNames) {
    reportCache.increaseSizeTo(rptNameWithStyleNames.size());
    Hashtable errs = new Hashtable();

    String nameAndStyle;
    String name;
    String stylename;
    int p;
    File f;

    for (int i = 0; i < rptNameWithStyleNames.size(); i++) {
      nameAndStyle = (String) rptNameWithStyleNames.elementAt(i);
      p = nameAndStyle.lastIndexOf("(");
      name = nameAndStyle;
      stylename = defaultStyle;
      if (p >= 0) {
        name = nameAndStyle.substring(0, p);
        stylename = nameAndStyle.substring(p + 1, nameAndStyle.lastIndexOf(")"));
      }

      f = new File(name);
      CacheKey key = new CacheKey(f, locale, stylename);
      reportCache.putObjectItem(key);
    }

    return errs;
  }

  /**
   * For each name, builds a key with this locale and defaultStyle, holds an entry for it, and
   * passes an open stream on the file to the item's getContent with close set to true. A name is
   * skipped without error when putObjectItem returns null. A missing file or a
   * ReadFailureException is stored under its name in the returned table.
   */
  private Hashtable cacheItems(ItemManager cache, Vector names) {
    Hashtable errs = new Hashtable();

    File f;
    ObjectItem item;

    for (int i = 0; i < names.size(); i++) {
      f = new File((String) names.elementAt(i));
      CacheKey key = new CacheKey(f, locale, defaultStyle);
      item = cache.putObjectItem(key);

      FileInputStream fis = null;
      try {
        if (item != null) {
          fis = new FileInputStream(f);
          item.getContent(key, fis, true);
        }
      }
      catch (FileNotFoundException e) {
        errs.put(names.elementAt(i), e);
      }
      catch (ReadFailureException e) {
        errs.put(names.elementAt(i), e);
      }
      finally {
        // Close errors are swallowed, so they never reach the caller or the error table.
        try {
          if (fis != null){
            fis.close();
            fis =null;
          }
        }
        catch (Throwable th) {
        }
      }

    }

    return errs;
  }

  /**
   * Returns the stored CacheKey objects, least recently used first, not strings; a key's toString
   * gives its file path.
   */
  public Vector getCachedCatNames() {
    return catalogCache.getCachedKeys();
  }

  public Vector getCachedRptNames() {
    return reportCache.getCachedKeys();
  }

  /**
   * Formats each key as "path(style)", the shape cacheReportsWithStls parses; a key for file a.rpt
   * with style None gives "a.rpt(None)".
   */
  public Vector getCachedRptNamesWithStls() {
    Vector keys = reportCache.getCachedKeys();
    Vector keysWithStls = new Vector(keys.size());
    CacheKey k;
    String stylename;

    for (int i = 0; i < keys.size(); i++) {
      k = (CacheKey) keys.get(i);
      stylename = k.getStyleName();
      keysWithStls.add(k.toString() + "(" + stylename + ")");
    }

    return keysWithStls;
  }

  /**
   * Uses this instance's locale and defaultStyle. The next overload takes a locale but keeps
   * defaultStyle.
   */
  public JetObject loadObject(File file, InputStream is, boolean close) throws ReadFailureException {
    return loadObject(file, is, close, locale, defaultStyle);
  }

  public JetObject loadObject(File inputSource, InputStream is, boolean close, Locale locale) throws ReadFailureException {
    return loadObject(inputSource, is, close, locale, defaultStyle);
  }

  /**
   * Routing uses the lower-cased file name, so "X.CAT" also goes to the catalog cache.
   * getObjectItem always returns an item, stored or not, so getContent is still called when
   * caching is disabled or full.
   */
  public JetObject loadObject(File inputSource, InputStream is, boolean close, Locale locale, String stylename) throws ReadFailureException {
    String name = inputSource.getName().toLowerCase();
    CacheKey key = new CacheKey(inputSource, locale, stylename);

    if (name.endsWith(".cat") || name.endsWith(".cat.xml")) {
      return catalogCache.getObjectItem(key).getContent(key, is, close);
    }
    else {
      return reportCache.getObjectItem(key).getContent(key, is, close);
    }
  }

  public void uncacheCatalogs(Vector catNames) {
    removeAll(catNames, catalogCache);
  }

  public void uncacheReports(Vector rptNames) {
    removeAll(rptNames, reportCache);
  }

  /**
   * A CacheKey element removes only its exact key. A string becomes a File with a null locale and
   * style, which removes every entry for that file whatever its locale or style.
   */
  private void removeAll(Vector names, ItemManager cache) {
    int size = names.size();
    Object obj;
    for (int i = 0; i < size; i++) {
      obj = names.elementAt(i);
      if (obj instanceof CacheKey)
        cache.removeObjectItem((CacheKey) obj);
      else
        cache.removeObjectItem(new File((String) obj), null, null);
    }
  }

  /**
   * Each string is a report path, optionally followed by "(style)". The extension marks the end of
   * the path: ".cls.xml" is tried first, then ".rpt", ".cls", ".clx" and ".wls". Strings with none
   * of these are skipped. The locale is never matched, so the entries for every locale are
   * removed.
   */
  public void uncacheReportsWithStls(Vector rptNameWithStyleNames) {
    int size = rptNameWithStyleNames.size();
    String nameAndStyle;
    String name;
    String stylename = null;
    int p = -1;
    boolean sm = false;
    File f;

    for (int i = 0; i < size; i++) {
      nameAndStyle = (String) rptNameWithStyleNames.elementAt(i);
      sm = false;
      // Example: for "a.rpt(Red)", p is 1 and sm is true, so the path is substring(0, 5) = "a.rpt"
      // and the style runs from index 6 to the last ")", giving "Red". For ".cls.xml(" the
      // extension length added is 8 instead of 4.
      if (nameAndStyle.endsWith(")")) {
        p = nameAndStyle.lastIndexOf(".cls.xml(");
        if (p == -1) {
          sm = true;
          p = nameAndStyle.lastIndexOf(".rpt(");
          if (p == -1) {
            p = nameAndStyle.lastIndexOf(".cls(");
            if (p == -1)
              p = nameAndStyle.lastIndexOf(".clx(");

            if (p == -1) {
              p = nameAndStyle.lastIndexOf(".wls(");
              if (p == -1) //invalid report name, ignore it
                continue;
            }
          }
        }

        name = nameAndStyle.substring(0, p + (sm ? 4 : 8));
        stylename = nameAndStyle.substring(p + (sm ? 4 : 8) + 1, nameAndStyle.lastIndexOf(")"));
      }
      else {
        p = nameAndStyle.lastIndexOf(".cls.xml");
        if (p == -1) {
          sm = true;
          p = nameAndStyle.lastIndexOf(".rpt");
          if (p == -1) {
            p = nameAndStyle.lastIndexOf(".cls");
            if (p == -1)
              p = nameAndStyle.lastIndexOf(".clx");

            if (p == -1) {
              p = nameAndStyle.lastIndexOf(".wls");
              if (p == -1) //invalid report name, ignore it
                continue;
            }
          }
        }

        name = nameAndStyle.substring(0, p + (sm ? 4 : 8));
        // A null style acts as a wildcard in removeObjectItem, so the file's entries under every
        // style are removed.
        stylename = null;
      }

      f = new File(name);
      reportCache.removeObjectItem(f, null, stylename);
    }
  }

}
