/*
 * Exposes chart data through getters only: categories, series, cubes, formulas, group paths,
 * motions and their data models as untyped lists, the ChartInfo describing the layout, unique
 * keys, other values, and two WGroup trees from getGroupData and getBeforeGroupData.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

public interface ChartDataModel extends Serializable {
    public List getCategories();

    public List getSeries();

    public List getCubes();

    public ChartInfo getChartInfo();
    
    public List getFormulas();
    
    public List getGroupPaths();

    public List getMotions();

    public List getMotionDataModels();

    public WGroup getGroupData();

    public WGroup getBeforeGroupData();

    public List getUniqueKeys();

    public List getOtherValues();
}
