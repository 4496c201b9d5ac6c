/*
 * Holds the settings of a map object: which data set it uses, its marker description, a filter
 * expression, and width, height, map type and geographic data. The last four are kept as
 * properties through setPropertyValue, with each value paired with its string form. The getters
 * parse those strings back to numbers. Width and height report -1 when unset.
 */
package jet.reportLogic.objectInfo;

import jet.dataengine.api.expression.IExpression;
import jet.reportset.DataSet;

public class GMapInfo extends ObjectPropVFInfo {

    private boolean inheritDataSet = true;

    private DataSet dataSet = null;

    private GMarkerInfo gMarkerInfo;

    private IExpression filter;

    // =-------------------------------------------------------------
    // ===
    // === constructor
    // ===
    // =-------------------------------------------------------------
    public GMapInfo(boolean inheritDataSet, DataSet dataSet) {
        // Seeds the map type as 0 so that getMapType, which parses the stored string with no null
        // check, finds a value on a new object.
        setPropertyValue("MapType", Integer.valueOf(0),
                String.valueOf(0));
        setUsedDataSet(inheritDataSet, dataSet);
    }

    // =-------------------------------------------------------------
    // ===
    // === add some interface
    // ===
    // =-------------------------------------------------------------
    public IExpression getFilter() {
        return filter;
    }

    public void setFilter(IExpression filter) {
        this.filter = filter;
    }

    /**
     * The flag and the data set are stored independently; nothing checks that a data set is given
     * when inheritance is off.
     */
    public void setUsedDataSet(boolean inheritDataSet, DataSet dataSet) {
        this.inheritDataSet = inheritDataSet;
        this.dataSet = dataSet;
    }

    public boolean isInheritDataSet() {
        return inheritDataSet;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    public void setGMarkerInfo(GMarkerInfo gMarkerInfo) {
        this.gMarkerInfo = gMarkerInfo;
    }

    public GMarkerInfo getGMarkerInfo() {
        return gMarkerInfo;
    }

    // ===========================================
    // ===
    // === add some properties gerter setter
    // ===
    // ===========================================

    public int getWidth() {
        // The property holds the string form, so setWidth(300) stores "300" and this returns 300;
        // a missing property gives -1.
        String widthStr = (String) getProperty("Width");
        if (widthStr == null) {
            return -1;
        } else {
            return Integer.parseInt(widthStr);
        }
    }

    public int getHeight() {
        String heightStr = (String) getProperty("Height");
        if (heightStr == null) {
            return -1;
        } else {
            return Integer.parseInt(heightStr);
        }
    }

    public void setWidth(int width) {
        setPropertyValue("Width", Integer.valueOf(width), String.valueOf(width));
    }

    public void setHeight(int height) {
        setPropertyValue("Height", Integer.valueOf(height), String.valueOf(height));
    }

    public int getMapType() {
        // Relies on the value seeded by the constructor or by setMapType.
        return Integer.parseInt((String) getProperty("MapType"));
    }

    public void setMapType(int mapType) {
        setPropertyValue("MapType", Integer.valueOf(mapType), String
                .valueOf(mapType));
    }

    // ===========================================================
    // ===
    // === add some settings for GeographicData
    // ===
    // ==========================================================
    public String getGeographicData() {
        return (String) getProperty("GeographicData");
    }

    public void setGeographicData(String geographicData) {
        setPropertyValue("GeographicData", geographicData, geographicData);
    }

}
