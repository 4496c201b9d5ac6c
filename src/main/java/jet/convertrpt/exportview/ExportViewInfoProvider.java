/*
 * Supplies everything the export-view converter reads: the tabular structure, page settings, the
 * resource store for the new report set, and three maps keyed by cell id or LogicalComponent file
 * name. Page settings must be non-null, or conversion fails. The cell map decides which cells get
 * subreports. The file-name and title maps refine the name and title of each one.
 */
package jet.convertrpt.exportview;

import com.mirevo.resstore.ResourceStore;

import java.util.Map;

import jet.reportLogic.objectInfo.PageInfo;
import jet.reportLogic.objectInfo.TabularInfo;

/**
 * this is the information provider that could provider the many information of the ExportView with its sub components
 * in ExportViewInfoProvider, the LogicalComponent can place into the Tabular's cell
 */
public interface ExportViewInfoProvider {

	/**
	 * 
	 * @return TabularInfo instance that store the TabularStructure info
	 */
	public TabularInfo getTabularStructureInfo();
	
	/**
	 * get the Map that contains the Map<Integer, String>
	 * where the key is the TabularCellID no, the value is the LogicalComponent file name  
	 * @return this function will return a Map
	 */
	public Map getLCInAllTabularCell();
	
	/**
	 * Returning null makes the conversion fail with a ConvertException, because no page panel can
	 * be built.
	 */
	public PageInfo getPageSettings();
	
	/**
	 * get the Map that cotnains Map<String, String>
	 * where the key is the LogicalComponent file name, value is the LogicalComponent resource name
	 * the return value can be empty
	 */
	public Map getAllLCFileNameInCells();
	
	/**
	 * get the Map that contains the Map<String, DisplayFieldInfo>, 
	 * where the key is the LogicalComponent file name,value is the DisplayFieldInfo that represent LC's title 
	 * the return value should be != null and can be empty
	 */
	public Map getAllLCTitleLabelInCells();
	
	/**
	 * this returnvalue passed to the reportSet
	 */
	public ResourceStore getResourceStoreInst();
}
