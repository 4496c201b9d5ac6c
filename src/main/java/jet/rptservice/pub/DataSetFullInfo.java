/*
 * Builds name lists for one report dataset, sorted by kind, upper-cased and without duplicates,
 * and hands them out by message type. The constructor keeps the dataset name and calls refresh.
 * That method reads the dataset type, mapping-list type and query info, then resolves a data
 * source and query. It then fills the mapping-name vectors according to the mapping-list type and
 * adds parameter names. getMappingNames picks one vector per request and copies it into a String
 * array.
 */
package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.formula.JetRptFormula;
import jet.icontrols.QueryInfo;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;
import jet.util.ScheduleTools;

public class DataSetFullInfo
{
	private String dataSetName;
	private String dataSourceName;
	private String queryName;
	private int dataSetType;
	private int mappingListType;
	private Vector availableKeyDataSourceQueryNames;
	private Vector additionalMappingNames;
	private Vector constantMappingNames;
	private Vector globalMappingNames;
	private Vector localFormulaMappingNames;
	private Vector parameterNames;
	private QueryInfo queryInfo;
	
	public DataSetFullInfo(JetRptDataSet dataSet,JetUUniverse universe)
	{
		dataSetName = dataSet.getName();
		refresh(dataSet,universe);
	}
	
	/**
	 * Vectors are created lazily and never cleared here, so calling refresh again adds new names
	 * to those from earlier calls; dataSourceName and queryName keep their previous values when no
	 * key data-source query is found.
	 */
	public void refresh(JetRptDataSet dataSet,JetUUniverse universe)
	{
		dataSetType = dataSet.getDatasetType();
		mappingListType = dataSet.getMappingListType();
		queryInfo = dataSet.getQueryInfo();
		
		KeyDataSourceQuery keyDataSourceQuery = ScheduleTools.getAvailableKeyDataSourceQuery(queryInfo,universe);
		if(keyDataSourceQuery != null)
		{
			dataSourceName = keyDataSourceQuery.getDataSourceName();
			queryName = keyDataSourceQuery.getQueryName();
		}
		DataSetLogic objectLogic = ObjectLogicFactory.getDataSetLogic();		
		// Type 0 lists field resource names of the resolved source and query, type 2 sorts the
		// dataset's additional names by resource kind, and any other type fills no mapping vector.
		switch(mappingListType)
		{
			case 0:
				availableKeyDataSourceQueryNames = UniverseTools.getFieldResourceNames(universe, dataSourceName, queryName);
				break;		
			case 2:				
				List additionalColNames = ObjectLogicFactory.getDataSetLogic().getDataSetAdditionalMappingNames(universe, null,dataSet);
				if(additionalColNames != null && !additionalColNames.isEmpty())
				{
					for(int i = 0 ; i < additionalColNames.size();i++)
					{
						String colName = (String)additionalColNames.get(i);
						JetUResourceEntity re = objectLogic.getResourceByName(universe, dataSet, colName);
						if(re instanceof JetUFormula)
						{
							JetRptFormula jrf = ((JetUFormula)re).getRptFormula();
							// Constant is checked before global, so a formula that is both lands
							// only in the constant list; formulas that are neither go to the local
							// list, and resources that are not formulas go to
							// additionalMappingNames.
							if(jrf.isConstant())
							{
								if(constantMappingNames == null)
									constantMappingNames = new Vector();
								addUpperCaseName(constantMappingNames, colName);
							}
							else if(jrf.isGlobal())
							{
								if(globalMappingNames == null)
									globalMappingNames = new Vector();
								addUpperCaseName(globalMappingNames, colName);						
							}						
							else
							{
								if(localFormulaMappingNames == null)
									localFormulaMappingNames = new Vector();
								addUpperCaseName(localFormulaMappingNames, colName);	
							}
						}
						else
						{
							if(additionalMappingNames == null)
								additionalMappingNames = new Vector();
							addUpperCaseName(additionalMappingNames, colName);
						}
					}
				}
				break;
		}	
		
		//parameters
		Hashtable paramBuffs = objectLogic.getParametersInDataset(universe, dataSet,false);
		// Parameter names come from the keys of the dataset's parameter table and are added
		// whatever the mapping-list type.
		if(paramBuffs != null && !paramBuffs.isEmpty())
		{
			if(parameterNames == null)
				parameterNames = new Vector();
			addUpperCaseNames(parameterNames,(String[])paramBuffs.keySet().toArray(new String[0]));
		}
	}
	
	/**
	 * Skips a null name; names are compared in upper case, so adding "Amount" after "AMOUNT"
	 * changes nothing.
	 */
	private void addUpperCaseName(List nameCollection,String upperCaseName)
	{
		if(upperCaseName != null)
		{
			upperCaseName = upperCaseName.toUpperCase();
			if(!nameCollection.contains(upperCaseName))
				nameCollection.add(upperCaseName);
		}
	}
	
	/**
	 * Unlike addUpperCaseName, elements are not checked for null; a null or empty array adds
	 * nothing.
	 */
	private void addUpperCaseNames(List nameCollection,String[] upperCaseNames)
	{
		if(upperCaseNames == null || upperCaseNames.length == 0)
			return;
		for(int i = 0 ; i < upperCaseNames.length;i++)
		{
			String name = upperCaseNames[i].toUpperCase();
			if(!nameCollection.contains(name))
				nameCollection.add(name);
		}
	}
	
	
	public String getDataSetName()
	{
		return dataSetName;
	}
	
	public int getDataSetType()
	{
		return dataSetType;
	}
	
	public String getDataSourceName()
	{
		return dataSourceName;
	}
	
	public String getQueryName()
	{
		return queryName;
	}
	
	/**
	 * For messageTo 0 the result depends on the mapping-list type: 0 gives the field resource
	 * names, 1 an empty array and 2 the non-formula additional names, while other list types give
	 * null. Values 1 to 4 select parameter, local formula, constant and global names, and any
	 * other value gives null. A list that was never created yields an empty array, not null.
	 */
	public String[] getMappingNames(int messageTo)
	{
		Vector allMappingNames = new Vector();
		Vector[] allVectors = new Vector[0];
		switch(messageTo)
		{
			case 0:
				switch(mappingListType)
				{
					case 0:
						allVectors = new Vector[]{availableKeyDataSourceQueryNames};
						break;
					case 1:
						break;
					case 2:
						allVectors = new Vector[]{additionalMappingNames};
						break;
					default:
						return null;
				}	
				break;
			case 1:
				allVectors = new Vector[]{parameterNames};
				break;
			case 2:
				allVectors = new Vector[]{localFormulaMappingNames};
				break;
			case 3:
				allVectors = new Vector[]{constantMappingNames};
				break;
			case 4:
				allVectors = new Vector[]{globalMappingNames};
				break;
			default:
				return null;
		}
		if(allVectors != null)
		{
			for(int i = 0 ; i < allVectors.length ; i++)
			{
				Vector v = allVectors[i];
				if(v != null)
					allMappingNames.addAll(v);
			}
		}
		return (String[])allMappingNames.toArray(new String[allMappingNames.size()]);
	}
}
