package jet.reportLogic.objectLogic.resourceLogic.validation.resource;

import com.mirevo.validation.ValidationContext;

import java.util.List;

import jet.ireport.IReport;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;

/**
 * Holds the data set info built once at construction. Only one name list is filled, depending on
 * whether the data set has query info; the other stays null.
 */
public class ResourceValidationContext implements ValidationContext
{
	private List	mappingNameList;
	
	private List blNameList;

	public List getMappingNameList( )
	{
		return mappingNameList;
	}
	
	public List getBlNameList( )
	{
		return blNameList;
	}

	private DataSetInfo dataSetInfo;

	/**
	 * Gets the dataSetInfo, which is the information of the Data Container or
	 * dataset.
	 * 
	 * @return DataSetInfo
	 */
	public DataSetInfo getDataSetInfo( )
	{
		return dataSetInfo;
	}
	
	/**
	 * Delegates to the data set info built in the constructor.
	 */
	public JetRptDataSet getJetRptDataSet( )
	{
		return dataSetInfo.getDataSet( );
	}
	
	/**
	 * The constructor of the <code>ResourceValidationContext</code>
	 * 
	 * @param jetUniverse
	 *            The jetUniverse in the dataset.
	 * @param dataSet
	 *            The dataset.
	 * @param iReport
	 *            The report.
	 */
	public ResourceValidationContext( JetUUniverse jetUniverse, JetRptDataSet dataSet,
			IReport iReport )
	{
		dataSetInfo = new DataSetInfo( jetUniverse, dataSet, iReport, null );

		// If The Query Info exist, will get the Resource Name.
		if ( dataSetInfo.isQueryInfo( ) )
		{
			mappingNameList = dataSetInfo.getAllResourceNames( );
		}
		else
		{
			this.blNameList = dataSetInfo.getAllBlNames( );
		}
	}
}
