package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroup;

/**
 * <p>Class ChartDataModelImpl</p>
 *
 */
public class ChartDataModelImpl implements DataFragment, ChartDataModel
{
    /**
     * Every field stays null until set; setters keep the caller's object without copying, and
     * getters return it as stored.
     */
    private List categories, series;
    private List cubes;
    private ChartInfo chartInfo;

    private List formulas;
    private List groupPaths;

    /**
     * groupData and beforeGroupData are independent; setting one never touches the other.
     */
    private WGroup groupData;

    private WGroup beforeGroupData;

    private List uniqueKeys;

    private List motions;
    private List motionDataModels;

    private List otherValues;

    /**
     * Get the category values of the chart
     * 
     * @return List category values
     */
    public List getCategories()
    {
        return categories;
    }

    /**
     * Set the category values of the chart
     * 
     * @param categories
     *            List category values
     */
    public void setCategories(List categories)
    {
        this.categories = categories;
    }

    /**
     * @return
     */
    public List getSeries()
    {
    	return series;
    }
    
    /**
     * @param series
     */
    public void setSeries(List series)
    {
    	this.series = series;
    }
    
    /**
     * Get the cube data used to generate the actual chart
     * 
     * @return List
     */
    public List getCubes()
    {
        return cubes;
    }
    
    /**
     * Set the cube data used to generate the actual chart
     * 
     * @param cubes
     *            List
     */
    public void setCubes(List cubes)
    {
        this.cubes = cubes;
    }

    /* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.ChartDataModel#getFormulas()
	 */
    public List getFormulas()
    {
        return formulas;
    }
    
    /**
     * @param formulas
     */
    public void setFormulas(List formulas)
    {
        this.formulas = formulas;
    }
    
    /**
     * @return ChartInfo
     */
    public ChartInfo getChartInfo()
    {
        return chartInfo;
    }
    
    /**
     * @param chartInfo
     */
    public void setChartInfo(ChartInfo chartInfo)
    {
        this.chartInfo = chartInfo;
    }
    
    /**
     * @return List
     */
    public List getGroupPaths()
    {
        return groupPaths;
    }
    
    /**
     * @param groupPaths
     */
    public void setGroupPath(List groupPaths)
    {
        // This is the only setter for the list returned by getGroupPaths.
        this.groupPaths = groupPaths;
    }
    
    /* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.ChartDataModel#getGroupData()
	 */
    public WGroup getGroupData()
    {
        return groupData;
    }
    
    /**
     * @param groupData
     */
    public void setGroupData(WGroup groupData)
    {
        this.groupData = groupData;
    }

    /**
     * @return motion values of a motion chart
     */
    public List getMotions()
    {
        return motions;
    }
    
    /* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.ChartDataModel#getMotionDataModels()
	 */
    public List getMotionDataModels()
    {
        return motionDataModels;
    }
    
    /**
     * @param motions
     */
    public void setMotions(List motions)
    {
		// Replaces any motions added earlier; passing null makes the next addMotion start a new
		// list.
		this.motions = motions;
    }

    /**
     * @param motionDataModels
     */
    public void setMotionDataModels(List motionDataModels)
    {
		this.motionDataModels = motionDataModels;
    }
    
    /**
     * @param value
     */
    public void addMotion(WDbValue value)
    {
        // Created on the first add, so getMotions returns null until a motion is added or
        // setMotions runs.
        if (motions == null)
        {
        	motions = new ArrayList();
        }
        
        // After setMotions, this appends into the caller's list itself.
        motions.add(value);
    }

    /**
     * @param dataModel
     */
    public void addMotionDataModel(ChartDataModelImpl dataModel)
    {
        // Same lazy creation as for motions; getMotionDataModels is null until the first add or
        // setMotionDataModels.
        if (motionDataModels == null)
        {
            motionDataModels = new ArrayList();
        }
        
        // After setMotionDataModels, this appends into the caller's list itself.
        motionDataModels.add(dataModel);
    }

    /**
     * @return List of unique key values
     */
    public List getUniqueKeys()
    {
    	return uniqueKeys;
    }
    
    /**
     * @param uniqueKeys
     */
    public void setUniqueKeys(List uniqueKeys)
    {
        this.uniqueKeys = uniqueKeys;
    }

    /**
     * @return WGroup
     */
    public WGroup getBeforeGroupData()
    {
        return beforeGroupData;
    }
    
    /**
     * @param beforeGroupData
     */
    public void setBeforeGroupData(WGroup beforeGroupData)
    {
        this.beforeGroupData = beforeGroupData;
    }
    
	/**
     * @return List
     */
    public List getOtherValues()
	{
		return otherValues;			
	}
	
    /**
     * @param otherValues
     */
    public void setOtherValues(List otherValues)
	{
		this.otherValues = otherValues;
	}
}
