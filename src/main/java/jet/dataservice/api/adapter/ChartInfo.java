/*
 * Describes how a chart's data is laid out: category and series metadata with matching ColumnDesc
 * values, value and other descriptions, sort and encoding settings for X and Z, and flags
 * selecting detail, 3D, heat map, motion, org and pie charts, each with its own extra metadata
 * such as the heat map group model, the motion meta or the org group meta.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import jet.dataservice.impl.adapter.expression.ColumnDesc;

public interface ChartInfo extends Serializable {
    public boolean isDetail();

    public boolean is3DData();

    public WMetaData getCategory();

    public WMetaData getSeries();

    public List getValues();
    
    public int getSortX();
    
    public int getSortZ();
    
    public String getEncodingX();
    
    public String getEncodingZ();
    
    public List getFormulaMetas();
    
    public Map getConditionValueObject();

    public ColumnDesc getCategoryDesc();

    public ColumnDesc getSeriesDesc();

    public ColumnDesc[] getValuesDesc();

    public ColumnDesc[] getOtherDesc();

    public List getOtherMeta();

    public List getHeatMapDesc();

    public WGroupModel getHeatMapGroupModel();

    public boolean isHeatMap();

    public boolean isUseSysTime();

    public boolean isMotionChart();

    public WMetaData getMotion();

    public boolean isOrgChart();

    public WMetaData getOrgGroupMeta();

    public List getOrgRecMetas();

    public List getUniqueMetas();

    public boolean isPie();
}
