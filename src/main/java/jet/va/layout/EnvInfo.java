/*
 * Supplies the rendering context for layout: resolution, locale, time zone, universe, data source,
 * query and BV names, legend environment, a resource map and NLS parameters, all read-only through
 * getters.
 */
package jet.va.layout;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import jet.universe.JetUUniverse;
import jet.util.nls.NLSApplyParam;
import jet.va.legendLogic.LegendEnv;

public interface EnvInfo {
	public int getResolution();/* dpi 1 2 3*/
	public Locale getLocale();
	public TimeZone getTimezone();
	public JetUUniverse getUniverse();
	public String getDataSourceName();
	public String getQueryName();
	public String getBVName();
	public LegendEnv getLegendEnv();
	public HashMap getResourceMap();
	public NLSApplyParam getNLSParam();
}
