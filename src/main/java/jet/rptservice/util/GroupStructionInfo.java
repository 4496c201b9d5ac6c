package jet.rptservice.util;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JetRptMap;
import jet.report.chart.JetChartGroupInfo;
import jet.report.specialFunc.SpecialFunction;

/**
 * Node in a chain of group levels. Each node holds its group field and sort fields, plus any
 * grouping settings copied from a chart group info or a map.
 */
public class GroupStructionInfo {
	public static String KEYNAME_CATEGORY = "_Category";
	public static String KEYNAME_SERIES = "_Series";
	public static String KEYNAME_MOTION = "_Motion";
	public static String KEYNAME_MAP = "_Map";
	
	/**
	 * Set only when a later node's constructor names this node as its parent. A second such child
	 * replaces the first, so a node links to at most one child.
	 */
	GroupStructionInfo child;
	GroupStructionInfo parent;
	/**
	 * the group field name
	 */
	String groupFld;
	/**
	 * sort fields
	 */
	Vector sortFlds;
	
	SpecialFunction specFunc;
	/**
	 * True only when a constructor received a non-null chart group info or map. Otherwise all the
	 * settings fields stay null.
	 */
	boolean bHasGroupInfo = false;
	
	public JetString groupOrder = null;
	
	public JetNumber groupType = null;
	
	public JetVector sortBy = null;
	
	public JetVector sortOrder = null;
	
	// Special function
	public JetVector specNames = null;
	
	public JetVector specOperators = null;
	
	public JetVector specOprands = null;
	
	public JetVector specOpNum = null;
	
	public JetBoolean keepOthers = null;
	
	public JetString othersName = null;
	
	public JetEnumeration selectType = null;
	
	public JetNumber selectN = null;
	public JetNumber selectStartPosition = null;
	public JetNumber selectSkip = null;
	
	Vector vecGroupFilters = null; 
	
	String keyName = "";
	
	// the qualified name of the group field
	private String groupFldQName = null;
	// the qualified names of the sort fields
	private Vector sortFldQNames = null;
	
	/**
	 * Constructor
	 *@param groupFld, group field name
	 *@param groupFldQName, qualified group field name
	 *@param grpInfo, chart group information, may be null
	 *@param specFunc, special function
	 *@param keyName, key name
	 *@param parent, parent group node
	 */
	public GroupStructionInfo(String groupFld, String groupFldQName, JetChartGroupInfo grpInfo, SpecialFunction specFunc
			,String keyName, GroupStructionInfo parent){
		
		this.groupFld = groupFld;
		
		this.groupFldQName = groupFldQName;
		
		// These are reference assignments, so this node shares the JetVector and Jet* objects with
		// grpInfo. A change made through either side is seen by both.
		if (grpInfo != null){
			bHasGroupInfo = true;
			
			//copy the grouping settings of the chart group information
			this.groupOrder = grpInfo.groupOrder;
			this.groupType = grpInfo.groupType;
			this.sortBy = grpInfo.sortBy;
			this.sortOrder = grpInfo.sortOrder;
			
			// Special function
			this.specNames = grpInfo.specNames;
			this.specOperators = grpInfo.specOperators;
			this.specOprands = grpInfo.specOprands;
			this.specOpNum = grpInfo.specOpNum;
			
			this.keepOthers = grpInfo.keepOthers;
			this.othersName = grpInfo.othersName;
			
			this.selectType = grpInfo.selectType;
			this.selectN = grpInfo.selectN;
			this.selectStartPosition = grpInfo.selectStartPosition;
			this.selectSkip = grpInfo.selectSkip;
		}
		this.specFunc = specFunc;
		
		this.keyName = keyName;
		
		this.parent = parent;
		// The chain is built top-down: create the outer level first, then pass it as parent when
		// creating the next level.
		if(parent != null){
			parent.child = this;
		}
	}
	
	public GroupStructionInfo(String groupFld, String groupFldQName, JetRptMap mapInfo, SpecialFunction specFunc
			,String keyName, GroupStructionInfo parent){
		
		this.groupFld = groupFld;
		
		this.groupFldQName = groupFldQName;
		
		// Same copying as the chart constructor, reading the settings from the map instead.
		if (mapInfo != null){
			bHasGroupInfo = true;
			//copy the grouping settings of the map
			this.groupOrder = mapInfo.groupOrder;
			this.groupType = mapInfo.groupType;
			this.sortBy = mapInfo.sortBy;
			this.sortOrder = mapInfo.sortOrder;
			
			// Special function
			this.specNames = mapInfo.specNames;
			this.specOperators = mapInfo.specOperators;
			this.specOprands = mapInfo.specOprands;
			this.specOpNum = mapInfo.specOpNum;
			
			this.keepOthers = mapInfo.keepOthers;
			this.othersName = mapInfo.othersName;
			
			this.selectType = mapInfo.selectType;
			this.selectN = mapInfo.selectN;
			this.selectStartPosition = mapInfo.selectStartPosition;	
			
			// Only this constructor reads group filters. A node built from a chart group info
			// keeps null filters until setGroupFilters is called.
			vecGroupFilters = mapInfo.getGroupFilters();
		}
		this.specFunc = specFunc;
		
		this.keyName = keyName;
		
		this.parent = parent;
		if(parent != null){
			parent.child = this;
		}
	}
	
	/**
	 * @param sortFlds The sortFlds to set.
	 */
	public void setSortFlds(Vector sortFlds) {
		this.sortFlds = sortFlds;
	}
	
	/**
	 * @return Returns the sortFlds.
	 */
	public Vector getSortFlds() {
		return sortFlds;
	}
	
	public void setSortFldQNames(Vector sortFldQNames) {
		this.sortFldQNames = sortFldQNames;
	}
	public Vector getSortFldQNames() {
		return sortFldQNames;
	}
	
	/**
	 * @return Returns the groupFld.
	 */
	public String getGroupFld() {
		return groupFld;
	}

	
	/**
	 * @param specFunc The specFunc to set.
	 */
	public void setSpecialFunction(SpecialFunction specFunc) {
		this.specFunc = specFunc;
	}
	
	public Vector getGroupFilters(){
		return vecGroupFilters;
	}
	
	public void setGroupFilters(Vector vecFilter){
		vecGroupFilters = vecFilter;
	}
	
	/**
	 * @return Returns the specFunc.
	 */
	public SpecialFunction getSpecialFunction() {
		return specFunc;
	}

	
	/**
	 * @return Returns the bHasGroupInfo.
	 */
	public boolean hasGroupInfo() {
		return bHasGroupInfo;
	}
	/**
	 * @return Returns the child.
	 */
	public GroupStructionInfo getChild() {
		return child;
	}
	/**
	 * @return Returns the parent.
	 */
	public GroupStructionInfo getParent() {
		return parent;
	}

	/**
	 * @return Returns the keyName.
	 */
	public String getKeyName() {
		return keyName;
	}
	
	public String getGroupFldQName() {
		return groupFldQName;
	}
	
	/**
	 * Stays true until setOverallSeries changes it.
	 */
	private boolean overallSeries = true;
	/**
	 * set flag: whether the series is overall
	 */
	public void setOverallSeries(boolean overallSeries) {
		this.overallSeries = overallSeries;
	}
	
	public boolean isOverallSeries() {
		return overallSeries;
	}
}
