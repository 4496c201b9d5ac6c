/*
 * Carries a display field info, its data set description and the resource store to the display
 * field validators, which cast their context to this type.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.validation.ValidationContext;

import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.reportset.JetRptDataSet;

public class DisplayFieldInfoDataMatchValidationContext implements ValidationContext {
	private DisplayFieldInfo displayFieldInfo;
	private JetRptDataSet dataSet;
	private ResourceStore resourceStore;
	private DataSetInfo dataSetInfo = null;

	public DisplayFieldInfo getDisplayFieldInfo() {
		return displayFieldInfo;
	}

	public ResourceStore getResourceStore(){
		return resourceStore;
	}
	
	/**
	 * dataSetInfo must not be null, because its data set is read at once; getJetRptDataSet returns
	 * the data set as it was read here.
	 */
	public DisplayFieldInfoDataMatchValidationContext(DisplayFieldInfo displayFieldInfo, DataSetInfo dataSetInfo, ResourceStore resourceStore){
		this.displayFieldInfo = displayFieldInfo;
		this.dataSet = dataSetInfo.getDataSet();
		this.dataSetInfo = dataSetInfo;
		this.resourceStore = resourceStore;
	}
	
	public JetRptDataSet getJetRptDataSet(){
		return this.dataSet;
	}
	
	public DataSetInfo getDataSetInfo() {
		return this.dataSetInfo;
	}

}
