/*
 * Declares the operations on map report objects and their areas, beyond those of
 * DataContainerLogic. These cover building maps and areas from info holders or defaults, reading
 * info holders back for a given universe, formatting a map from its info, and handling group info
 * and conditional settings. They also cover adding, listing and removing areas.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptArea;
import jet.report.JetRptMap;
import jet.report.JetRptMapDBField;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.AreaInfo;
import jet.reportLogic.objectInfo.MapGroupInfo;
import jet.reportLogic.objectInfo.MapInfo;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

public interface MapLogic extends DataContainerLogic
{
	/**
	 * This and getConditionalSettings are the only members declared to throw ConditionException,
	 * so their callers must handle it.
	 */
	void setConditionalSettings(JetRptMap pca_map, HashVector pca_filters,Hashtable pca_settings) throws ConditionException;
	Object[] getConditionalSettings(JetRptMap pca_map) throws ConditionException;
	Hashtable getSameNameAreas(JetRptMap pca_map);
	JetRptMap createMapObject();
	JetRptArea createDefaultArea();
	JetRptMap createMapObject(MapInfo pca_mapInfo);
	JetRptArea createAreaObject(AreaInfo pca_areaInfo);
	AreaInfo getAreaInfo(JetUUniverse pca_universe,JetRptArea pca_area);
	MapInfo getMapInfo(JetUUniverse pca_universe,JetRptMap pca_map);
	void formatMap(JetRptMap pca_map,MapInfo pca_mapInfo);
	void setGroupInfo(MapGroupInfo pca_groupInfo,JetRptMap pca_map);
	MapGroupInfo getGroupInfo(JetUUniverse pca_universe,JetRptMap pca_map);
	int appendAllAreas(JetRptMap pca_map,List pca_appendedAreas);
	List getAllAreas(JetRptMap pca_map,boolean pb_getUniverseArea);
	int removeAllAreas(JetRptMap pca_map);
	int removeAllAreas(JetRptMap pca_map,boolean pb_isAreaForUniverse);
	boolean canGoToDetail(JetUUniverse pca_universe,JetRptMap pca_map);
	Hashtable[] getDefaultSettingsOn(JetRptObject pca_object);
	List getAreaDBTextsForSummary(JetRptMap pca_map, JetRptMapDBField pca_field);
	List getAreaTextsUsedInMap(JetRptMap pca_map);
}
