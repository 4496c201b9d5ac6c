/*
 * Gathers, once at construction, the names a report object refers to, so that validators can
 * compare them against a data set. The constructor asks a data container info for the object's
 * mapping and bl names, drops sub-link parameter names, and adds names that parameter fields and
 * table columns carry themselves. It then trims and upper-cases every mapping and bl entry in
 * place. The getters hand these lists, the data set info and the resource store to validators such
 * as DBFieldInTable and ParamControlValidator.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.validation.ValidationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import jet.report.JetRptCTAggField;
import jet.report.JetRptObject;
import jet.report.JetRptRefParameterField;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoCondition;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.reportset.JetRptDataSet;

public class JetRptObjectDataMatchValidationContext implements ValidationContext 
{
	private JetRptObject rptObject;
	private List mappingNameList;
	private List blNameList;
	private DataSetInfo dataSetInfo;
	/**
	 * This list is filled only for a crosstab aggregate field whose use type is 2, and its entries
	 * are not trimmed or upper-cased like the other lists.
	 */
	private List crosstabFormulaNameList = new ArrayList();
	private ResourceStore resourceStore;
	public JetRptObject getJetRptObject() {
		return rptObject;
	}

	public List getMappingNameList() {
		return mappingNameList;
	}


	public List getBlNameList() {
		return blNameList;
	}
	
	//for validator
	public List getCrosstabFormulaNameList()
	{
		return this.crosstabFormulaNameList;
	}

	/**
	 * @return the dataSetInfo
	 */
	public DataSetInfo getDataSetInfo() {
		return dataSetInfo;
	}
	public JetRptDataSet getJetRptDataSet()
	{
		// Delegates to the data set info, so dataSetInfo must not be null when this is called.
		return dataSetInfo.getDataSet();
	}
	//for validator
	public ResourceStore getResourceStore()
	{
		return this.resourceStore;
	}

	
	
	public JetRptObjectDataMatchValidationContext(JetRptObject rptObject, DataSetInfo dataSetInfo, ResourceStore resStore)
	{
		this.dataSetInfo = dataSetInfo;
		this.resourceStore = resStore;
		
		this.rptObject = rptObject;
		
		DataContainerInfo dci = null;
		// These four flags steer what the container info collects for this single object.
		DataContainerInfoCondition dataInfoCondition = new DataContainerInfoCondition();
		dataInfoCondition.setCollectDataSetResource(false);
		dataInfoCondition.setCollectTemplateResource(true);
		dataInfoCondition.setIncludeChildrenDC(false);
		dataInfoCondition.setInitializeRsc(false);
		
		if(rptObject instanceof JetRptCTAggField)
		{
			JetRptCTAggField ctAggFild = (JetRptCTAggField) rptObject;
			dci = DataContainerInfoFactory.newInstance().createDataContainerInfo(
				dataSetInfo.getUniverse(),dataSetInfo.getReport(), ctAggFild, dataInfoCondition);
			if(ctAggFild.getUseTypeValue() == 2 )
				crosstabFormulaNameList.add(ctAggFild.getUsedCTFName());
		}else
		{
			dci = DataContainerInfoFactory.newInstance().createDataContainerInfo(
					dataSetInfo.getUniverse(),dataSetInfo.getReport(), rptObject, dataInfoCondition);
		}
		
		mappingNameList = dci.getMappingNames(false);
		// Sub-link parameter names are removed before the normalization below runs. The removal
		// therefore compares each entry in its trimmed, upper-cased form.
		ListIterator iter = dci.getSubLinkParameterNames().listIterator();
		 // For each sub-link parameter, only the first matching mapping name is removed, because
		 // the inner loop breaks after one removal.
		 while(iter.hasNext()){
			 String subLinkParamName = ((String)iter.next()).trim().toUpperCase();
			 for(int i = 0; i < mappingNameList.size(); i++)
			 {
				 if(((String)mappingNameList.get(i)).trim().toUpperCase().equals(subLinkParamName))
				 {
					 mappingNameList.remove(i);
					 break;
				 }
			 }
		 }
		
		blNameList = dci.getBlColumnNames(false);
		
		if(rptObject instanceof JetRptRefParameterField)
		{
			JetRptRefParameterField refPF = (JetRptRefParameterField) rptObject;
			// A reference parameter field also maps to its own parameter name.
			mappingNameList.add(refPF.param.get());
		}
		
		if(rptObject instanceof JetRptTableColumn )
		{
			JetRptTableColumn  column = (JetRptTableColumn) rptObject;
			// add the bound data name to the name lists
			String fieldName = column.getBindDataName();
			// A column with an empty bound name adds nothing; a non-empty name goes to the bl list
			// when the data set's resource type is non-zero, and to the mapping list otherwise.
			if(!fieldName.equals(""))
			{
				//bl
				if(dataSetInfo.getDataSet().getDataResourceType() != 0)
				{  
					blNameList.add(fieldName);
				}
				else
					mappingNameList.add(fieldName);
			}
					
		}
		
		int size = mappingNameList.size();
		
		// Normalizing after all additions means the names added above for parameters and columns
		// are also trimmed and upper-cased.
		for(int i=0; i<size; i++)
		{
			String _name =(String) mappingNameList.get(i);
			mappingNameList.set(i, _name.trim().toUpperCase());
		}
		
		size = blNameList.size();
		for(int i =0; i<size; i++)
		{
			String _name = (String)blNameList.get(i);
			blNameList.set(i, _name.trim().toUpperCase());
		}
		
	}

}
