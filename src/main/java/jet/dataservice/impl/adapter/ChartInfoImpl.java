/*
 * Mutable settings bean describing one chart request: category, series and value metadata, sort
 * and encoding choices, flags for detail, 3D, heat-map, motion, organisation and pie charts, and
 * the column descriptors for the data. Fields are filled through setters and read back through the
 * ChartInfo getters without validation, so unset objects stay null and unset flags stay false or
 * zero. The one derived value is getOtherMeta, which converts the otherDesc descriptors into
 * metadata objects on its first call and caches them; setOtherMeta replaces that cache.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.WGroupModel;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.impl.adapter.expression.ColumnDesc;

/**
 * <p>Class ChartInfoImpl</p>
 *
 */
public class ChartInfoImpl implements ChartInfo
{
	/**
	 * Category and series metadata are held as given and stay null until set; nothing here checks
	 * that they match categoryDesc or seriesDesc.
	 */
	private WMetaData category;
    private WMetaData series;
    /**
     * Raw list with no element type; it is returned by reference, so callers share it and can
     * modify it.
     */
    private List values;

    /**
     * Encoding strings are kept verbatim and default to null.
     */
    private String encodingX;
    private String encodingZ;
    
    /**
     * Sort settings are plain ints defaulting to 0; this class gives no meaning to particular
     * values and passes them on unchanged.
     */
    private int sortX;
    private int sortZ;
    /**
     * Both flags default to false; threeDData is exposed as is3DData and set3DData because a Java
     * field name cannot start with a digit.
     */
    private boolean detail;
    private boolean threeDData;

    private List formulaMetas;
    /**
     * Map kept by reference without copying; null until set.
     */
    private Map conditionValueObject;
    
    //2D and 3D data for chart
    private ColumnDesc categoryDesc = null;
    private ColumnDesc seriesDesc = null;
    /**
     * Arrays are stored by reference, not copied, so later changes to the caller's array show
     * through getValuesDesc and getOtherDesc.
     */
    private ColumnDesc[] valuesDesc = null;
    /**
     * Source for getOtherMeta; changing it after getOtherMeta has run does not refresh the cached
     * otherMeta list.
     */
    private ColumnDesc[] otherDesc = null;
    //heatmap info
    private List heatMapDesc = null;
    /**
     * Heat-map descriptors and group model default to null and are independent of the heatMap
     * flag, which is set separately.
     */
    private WGroupModel heatMapGroupModel = null;
    private boolean heatMap;
    
    private boolean useSysTime;
    
    //Motion Chart
    private boolean motionChart;
    /**
     * Motion metadata is set independently of the motionChart flag; either can be set without the
     * other.
     */
    private WMetaData motion;

    //Organisation chart
    private boolean orgChart;
    private WMetaData orgGroupMeta;
    private List orgRecMetas;

    private List uniqueMetas;
	
	/**
	 * Lazily built cache: null means not built yet, while an empty list means it was built from a
	 * null or empty otherDesc.
	 */
	private List otherMeta;

	// is this a pie layout
	private boolean pie;



    /*
     * (non-Javadoc)
     * 
     * @see jet.dataservice.api.adapter.ChartInfo#getCategory()
     */
    public WMetaData getCategory()
    {
        return category;
    }

    /**
     * @param category
     */
    public void setCategory(WMetaData category)
    {
        this.category = category;
    }

    /*
     * (non-Javadoc)
     * 
     * @see jet.dataservice.api.adapter.ChartInfo#getEncodingX()
     */
    public String getEncodingX()
    {
        return encodingX;
    }
    
    /**
     * @param encodingX
     */
    public void setEncodingX(String encodingX)
    {
        this.encodingX = encodingX;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see jet.dataservice.api.adapter.ChartInfo#getEncodingZ()
     */
    public String getEncodingZ()
    {
        return encodingZ;
    }
    
    /**
     * @param encodingZ
     */
    public void setEncodingZ(String encodingZ)
    {
        this.encodingZ = encodingZ;
    }

	/*
     * (non-Javadoc)
     * 
     * @see jet.dataservice.api.adapter.ChartInfo#getSeries()
     */
    public WMetaData getSeries()
    {
        return series;
    }

    /**
     * @param series
     */
    public void setSeries(WMetaData series)
    {
        this.series = series;
    }

    /*
     * (non-Javadoc)
     * 
     * @see jet.dataservice.api.adapter.ChartInfo#getSortX()
     */
    public int getSortX()
    {
        return sortX;
    }
    
    /**
     * @param sortX
     */
    public void setSortX(int sortX)
    {
        this.sortX = sortX;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see jet.dataservice.api.adapter.ChartInfo#getSortZ()
     */
    public int getSortZ()
    {
        return sortZ;
    }
    
    /**
     * @param sortZ
     */
    public void setSortZ(int sortZ)
    {
        this.sortZ = sortZ;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see jet.dataservice.api.adapter.ChartInfo#getValues()
     */
    public List getValues()
    {
        return values;
    }

    /**
     * @param values
     */
    public void setValues(List values)
    {
        this.values = values;
    }

    /*
     * (non-Javadoc)
     * 
     * @see jet.dataservice.api.adapter.ChartInfo#is3DData()
     */
    public boolean is3DData()
    {
        return threeDData;
    }
    
    /**
     * @param threeDData
     */
    public void set3DData(boolean threeDData)
    {
        this.threeDData = threeDData;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see jet.dataservice.api.adapter.ChartInfo#isDetail()
     */
    public boolean isDetail()
    {
        return detail;
    }
    
    /**
     * @param detail
     */
    public void setDetail(boolean detail)
    {
        this.detail = detail;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see jet.dataservice.api.adapter.ChartInfo#getFormulaMetas()
     */
    public List getFormulaMetas()
    {
        return formulaMetas;
    }
    
    /**
     * @param formulaMetas
     */
    public void setFormulaMetas(List formulaMetas)
    {
        this.formulaMetas = formulaMetas;
    }

    /*
     * (non-Javadoc)
     * 
     * @see jet.dataservice.api.adapter.ChartInfo#getConditionValueObject()
     */
    public Map getConditionValueObject()
    {
        return conditionValueObject;
    }
    
    /**
     * @param conditionValueObject
     */
    public void setConditionValueObject(Map conditionValueObject)
    {
        this.conditionValueObject = conditionValueObject;
    }

	public ColumnDesc getCategoryDesc() {
		return categoryDesc;
	}

	public ColumnDesc getSeriesDesc() {
		return seriesDesc;
	}

	public ColumnDesc[] getValuesDesc() {
		return valuesDesc;
	}

	public void setCategoryDesc(ColumnDesc categoryDesc) {
		this.categoryDesc = categoryDesc;
	}

	public void setSeriesDesc(ColumnDesc seriesDesc) {
		this.seriesDesc = seriesDesc;
	}

	/**
	 * The C-style parameter declaration valuesDesc[] has the same type as ColumnDesc[].
	 */
	public void setValuesDesc(ColumnDesc valuesDesc[]) {
		this.valuesDesc = valuesDesc;
	}	
	
	/*
     * (non-Javadoc)
     * 
     * @see jet.dataservice.api.adapter.ChartInfo#isUseSysTime()
     */
	public boolean isUseSysTime()
    {
        return useSysTime;
    }
	
    /**
     * @param useSysTime
     */
    public void setUseSysTime(boolean useSysTime)
    {
        this.useSysTime = useSysTime;
    }
    
    /* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.ChartInfo#isMotionChart()
	 */
    public boolean isMotionChart()
    {
        return motionChart;
    }
    
    /**
     * @param motionChart
     */
    public void setMotionChart(boolean motionChart)
    {
        this.motionChart = motionChart;
    }

    /* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.ChartInfo#getMotion()
	 */
    public WMetaData getMotion()
    {
        return motion;
    }
    
    /**
     * @param motion
     */
    public void setMotion(WMetaData motion)
    {
        this.motion = motion;
    }

    /*
     * (non-Javadoc)
     * 
     * @see jet.dataservice.api.adapter.ChartInfo#isOrgChart()
     */
    public boolean isOrgChart()
    {
        return orgChart;
    }

    /*
     * (non-Javadoc)
     * 
     * @see jet.dataservice.api.adapter.ChartInfo#getOrgGroupMeta()
     */
    public WMetaData getOrgGroupMeta()
    {
        return orgGroupMeta;
    }

    /*
     * (non-Javadoc)
     * 
     * @see jet.dataservice.api.adapter.ChartInfo#getOrgRecMetas()
     */
    public List getOrgRecMetas()
    {
        return orgRecMetas;
    }

    /**
     * @param orgChart
     */
    public void setOrgChart(boolean orgChart)
    {
        this.orgChart = orgChart;
    }

    /**
     * @param orgGroupMeta
     */
    public void setOrgGroupMeta(WMetaData orgGroupMeta)
    {
        this.orgGroupMeta = orgGroupMeta;
    }

    /**
     * @param orgRecMetas
     */
    public void setOrgRecMetas(List orgRecMetas)
    {
        this.orgRecMetas = orgRecMetas;
    }

    /**
     * @return List
     */
    public List getUniqueMetas()
    {
        return uniqueMetas;
    }
    
    /**
     * @param uniqueMetas
     */
    public void setUniqueMetas(List uniqueMetas)
    {
        this.uniqueMetas = uniqueMetas;
    }
    
    public List getHeatMapDesc() 
    {
    	return heatMapDesc;
    }
    
    /**
     * @param heatMapDesc
     */
    public void setHeatMapDesc(List heatMapDesc) 
    {
    	this.heatMapDesc = heatMapDesc;
    }
    
    public WGroupModel getHeatMapGroupModel() 
    {
    	return heatMapGroupModel;
    }
    
    /**
     * @param heatMapGroupModel
     */
    public void setHeatMapGroupModel(WGroupModel heatMapGroupModel) 
    {
    	this.heatMapGroupModel = heatMapGroupModel;
    }
    
    public boolean isHeatMap() 
    {    	
    	return heatMap;
    }
    
    /**
     * @param heatMap
     */
    public void setHeatMap(boolean heatMap)
    {
    	this.heatMap = heatMap;    	
    }
    
    /**
     * @return
     */
    public ColumnDesc[] getOtherDesc()
	{
		return otherDesc;
	}
	
	/**
	 * @param otherDesc
	 */
	public void setOtherDesc(ColumnDesc[] otherDesc)
	{
		this.otherDesc = otherDesc;
	}
	
	/**
	 * @param pie
	 */
	public void setPie(boolean pie)
	{
		this.pie = pie;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.ChartInfo#isPie()
	 */
	public boolean isPie()
	{
		return this.pie;
	}
	
	// Built lazily from otherDesc on first use
	public List getOtherMeta()
	{
		// Only a null cache triggers the build, so an empty list is also reused on later calls.
		if(otherMeta == null)
		{
			otherMeta = new ArrayList();
			// A null otherDesc yields an empty list rather than null, so callers can iterate the
			// result.
			if(otherDesc != null)
			{
				WMetaDataImpl meta;
				// One metadata entry per descriptor in array order, e.g. three descriptors give
				// three entries; each element must be non-null or getName throws
				// NullPointerException.
				for(ColumnDesc des : otherDesc)
				{
					meta = new WMetaDataImpl();
					// Every generated entry gets the same meta type 1, whatever the descriptor's
					// data type.
					meta.setMetaType(1);
					meta.setColumnName(des.getName());
					// The alias goes to the BL column name, and the descriptor's data type becomes
					// the SQL type.
					meta.setBLColumnName(des.getAliasName());
					meta.setSqlType(des.getDataType());
					otherMeta.add(meta);
				}
			}		
		}
		// The cached list itself is returned, so a caller's additions persist in this object.
		return otherMeta;			
	}
	
	public void setOtherMeta(List otherMeta)
	{
		// A non-null list set here is returned by getOtherMeta without consulting otherDesc; null
		// makes the next call rebuild from otherDesc.
		this.otherMeta = otherMeta;
	}	
}
