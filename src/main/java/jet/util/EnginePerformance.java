/*
 * Declares cache control for catalogs and reports: listing cached names, setting cache sizes,
 * switching caching of loaded items on or off, and caching or uncaching named sets passed as
 * Vectors, where the cache calls return a Hashtable. It also has calls for reference classes and
 * fonts, and clearMem. The loadObject overloads take a File or InputStream plus an isCache flag,
 * add a Locale and then a charset, and may throw ReadFailureException.
 */
package jet.util;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.ReadFailureException;

public interface EnginePerformance {

	public Vector getCachedCatNames() ;

	public Vector getCachedRptNames() ;

	public Vector getCachedRptNamesWithStls() ;

	public void setCatCacheSize(int cat) ;

	public void setRptCacheSize(int rpt) ;

	public void cacheLoadedCatalogs(boolean isCacheLoadedCat) ;

	public void cacheLoadedReports(boolean isCacheLoadedRpt) ;

	public Hashtable cacheCatalogs(Vector catnames) ;

	public Hashtable cacheReports(Vector rptnames) ;

	public Hashtable cacheReportsWithStls(Vector rptnames) ;

	public void uncacheCatalogs(Vector catnames) ;

	public void uncacheReports(Vector rptnames) ;

	public void uncacheReportsWithStls(Vector rptnames) ;

	public void cacheCatalogRefClass() ;

	public void cacheReportRefClass() ;

	public void cacheEngineRefClass() ;

	public void loadFonts() ;

	public JetObject loadObject(File file, InputStream stream,boolean isCache)  throws ReadFailureException;

	public JetObject loadObject(File file, InputStream stream,boolean isCache ,Locale locale)  throws ReadFailureException;

	public JetObject loadObject(File file, InputStream stream,boolean isCache ,Locale locale, String charset)  throws ReadFailureException;

	public void clearMem() ;

}
