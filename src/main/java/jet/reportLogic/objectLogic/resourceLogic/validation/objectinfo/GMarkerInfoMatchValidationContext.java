package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.ValidationContext;

import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;

/**
 * Holds the GMarkerInfo and DataSetInfo that GMarkerInfoCommonDataMatchValidator reads. Both are
 * set in the constructor and have no setters, so they stay fixed after construction.
 */
public class GMarkerInfoMatchValidationContext implements ValidationContext
{
	private GMarkerInfo gMarkerInfo = null;
	private DataSetInfo dataSetInfo = null;
	public DataSetInfo getDataSetInfo()
	{
		return dataSetInfo;
	}
	public GMarkerInfo getGMarkerInfo()
	{
		return gMarkerInfo;
	}
	
	public GMarkerInfoMatchValidationContext(GMarkerInfo gMarkerInfo, DataSetInfo dataSetInfo)
	{
		super();
		this.dataSetInfo = dataSetInfo;
		this.gMarkerInfo = gMarkerInfo;
	}
	
	
	
}
