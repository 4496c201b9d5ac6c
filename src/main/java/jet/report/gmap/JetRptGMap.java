/*
 * Represents a geographic map as a report data container whose child objects include markers. Its
 * own settings are the geographic data text, a map type number and two browse filter dialog
 * settings, all registered as properties on this object. The constructor also turns off CSV, text
 * and XML export for the map. The property group description and the name-to-index map are each
 * built once from the parent's versions and then kept in static caches that every map instance
 * shares.
 */
package jet.report.gmap;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptDataContainer;
import jet.util.HashVector;

/**
 * This is the Geographic Map object in Report Area.
 * 
 * The sub objects of JetRptGMap are the JetRptGMarker object.
 * 
 */
public class JetRptGMap extends JetRptDataContainer {

	private JetString geographicData;
	private JetNumber mapType;
	protected JetBoolean invisibleInBrowserFilterDialog;
	protected JetNumber indexInBrowseFilterDialog;

	public JetRptGMap() {
		super();
		geographicData = new JetString(this, "GeographicData");
		mapType = new JetNumber(this, "MapType", 0);
		mapType.enableAllChangeBys(false);
		bNExportToCSV = false;
		exportToText.set(false);
		exportToXML.set(false);
		invisibleInBrowserFilterDialog = new JetBoolean(this, "InvisibleInBFDlg", false);
		invisibleInBrowserFilterDialog.enableAllChangeBys(false);
		indexInBrowseFilterDialog = new JetNumber(this, "IndexInBFDlg", 0);
		indexInBrowseFilterDialog.enableAllChangeBys(false);
	}

	public String getGeographicdata() {
		return geographicData.get();
	}

	public void setGeographicdata(String sdata) {
		geographicData.set(sdata);
	}

	public int getMapType() {
		return mapType.intValue();
	}

	public void setMapType(int type) {
		mapType.set(type);
	}

	/**
	 * Scans only the direct children and keeps the JetRptGMarker ones in child order, so markers
	 * nested inside other markers are not included; the result is a new Vector, empty when there
	 * are no markers.
	 */
	public Vector getGroupMarkers() {
		Vector markers = new Vector();
		Vector v = getChildren();
		for ( int i = 0; i < v.size(); i++) {
			Object j = v.elementAt(i);
			if ( j instanceof JetRptGMarker) {
				markers.add((JetRptGMarker) j);
			}
		}
		return markers;
	} 

	public int getIndexInBrowserFilterDialog() {
		return indexInBrowseFilterDialog.intValue();
	}

	public boolean isInvisibleInBrowserFilterDialog() {
		return invisibleInBrowserFilterDialog.booleanValue();
	}

	public int getObjectType() {
		return 33554465;
	}

	public String getPrefix() {
		return "GeographicMap";
	}

	public String getInstancePrefix() {
		return "GeographicMap";
	}

	public boolean canBeBrowse() {
		return true;
	}

	/**
	 * Shared by all map instances: the first editable call fills it, and later calls return the
	 * same object without rebuilding it.
	 */
	private static HashVector propGrpsDescCache = null;

	public HashVector getPropGrpsDesc() {
		// A non-editable map gets null and leaves the cache untouched.
		if (bEditable) {
			if (propGrpsDescCache != null) {
				return propGrpsDescCache;
			}
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGrpsDescCache == null) {
				propGrpsDescCache = new HashVector();
			}
			String category = "Others";
			// Assumes the parent description has an "Others" group; if it does not, this is null
			// and the add calls below throw.
			List others = (List) propGrpsDescCache.get(category);
			others.remove("RecordLocation");
			others.remove("ExportToCSV");
			others.add("ExportToHTML");
			others.add("ExportToPDF");
			others.add("ExportToRTF");
			others.add("ExportToPostScript");
			others.add("ExportToApplet");
			others.add("InvisibleInBFDlg");
			others.add("IndexInBFDlg");
			// Removing the group and reinserting it with putAt at index 1 moves Others to slot 1;
			// Excel is then moved the same way to slot 2.
			propGrpsDescCache.remove(category);
			propGrpsDescCache.putAt(category, others, 1);

			category = "Excel";
			List excel = (List) propGrpsDescCache.get(category);
			propGrpsDescCache.remove(category);
			propGrpsDescCache.putAt(category, excel, 2);

			// Color, CSS and Border groups are dropped from the map's description.
			propGrpsDescCache.remove("Color");
			propGrpsDescCache.remove("CSS");
			propGrpsDescCache.remove("Border");

			String TOCStr = "TOC";
			List serviceV = new Vector();
			propGrpsDescCache.put(TOCStr, serviceV);
			serviceV.add("TOCAnchor");
			serviceV.add("AnchorDispValue");
			
			String accessibility = "Accessibility";
			// Assumes an "Accessibility" group exists; after the three entries are added, the
			// group is removed and put back under the same key.
			List accessibilityV = (List)propGrpsDescCache.get(accessibility);
			accessibilityV.add("ExternalID");
			accessibilityV.add("ExternalStyle");
			accessibilityV.add("Lang");
			propGrpsDescCache.remove(accessibility);
			propGrpsDescCache.put(accessibility, accessibilityV);

			return propGrpsDescCache;
		}
		else {
			return null;
		}
	}

	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		// Double-checked on the class object, so concurrent first callers build the map only once.
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap indecialMap = new HashMap();
					HashMap map = super.getIndecialMap();
					indecialMap.putAll(map);
					// New indexes continue after the parent's entries; with a parent map of 40
					// entries, GeographicData gets 40, MapType 41, InvisibleInBFDlg 42 and
					// IndexInBFDlg 43.
					int i = map.size();
					indecialMap.put("GeographicData", i++);
					indecialMap.put("MapType", i++);
					indecialMap.put("InvisibleInBFDlg", i++);
					indecialMap.put("IndexInBFDlg", i++);
					
					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}

}
