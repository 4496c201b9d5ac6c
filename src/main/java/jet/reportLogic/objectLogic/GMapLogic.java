/*
 * Defines logic for two map kinds, GMap and GeoMap. For each kind it can read an info object from
 * a map, apply that info to an existing map, or create a map from it.
 */
package jet.reportLogic.objectLogic;

import jet.ireport.IReport;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.geomap.GeoMapInfo;

public interface GMapLogic extends DataContainerLogic{
	public GMapInfo getGMapInfo(JetRptGMap gMap);
	public void formatGMap(JetRptGMap gMap,GMapInfo info);
	public JetRptGMap createGMap(GMapInfo info);
	
	public GeoMapInfo getGMapInfo(JetRptGeoMap geoMap);
	public void formatGMap(IReport ireport,JetRptGeoMap geoMap,GeoMapInfo info);
	public JetRptGeoMap createGMap(GeoMapInfo info);
}
