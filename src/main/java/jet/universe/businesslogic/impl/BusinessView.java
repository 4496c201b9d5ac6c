/*
 * Acts as a business-logic container of element type 1 that creates child nodes from numeric type
 * codes and gives each new node a unique numbered default name. It attaches nodes under a
 * container found by full name and publishes a static table describing its four editable
 * properties. It also collects the mapping names referenced by its groups, details and
 * aggregations, including those nested at any depth inside categories. Only the names the database
 * confirms as valid for this view's query are kept.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.log.JRLogger;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNoSuchElementException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.HashVector;

/**
 * A set of elements exported from one query.
 */
public class BusinessView extends BusinessLogic  implements JBusinessView {
	/**
	 * Element type 1 is what addNode treats as a category-like container. The default name is
	 * fixed, so the swallowed name exceptions are not expected here.
	 */
	public BusinessView() {
		super();
		setElementType(1);
		try {
			setName("NewBusinessView");
		} catch (BLDupleNameException dup) {
			// should never be here
		} catch (BLIlegalNameException ill) {
			// should never be here
		}
	}
	/**
	 * Used only to log the query-check failures in getAllAvailableNodes.
	 */
	static private JRLogger logger = JRLogger.getLogger(BusinessView.class.getName());
    
    /**
     * These three accessors expose the inherited groups, aggregations and details under the
     * JBusinessView interface names.
     */
    public DimensionInfo[] getDimensions(){
    	return getGroups();
    }
    
    public MeasureInfo[] getMeasures(){
    	return getAggregations();
    }
    
    public DetailInformation[] getDetailInfos(){
    	return getDetails();
    }
    
	/**
	 * Type codes 3, 4, 5, 7, 9, 16 and 17 each create a fresh node of the matching class; any
	 * other code returns null, and callers such as the two-argument overload rely on that.
	 */
	public BLNode getNewNode(int type) {
		BLNode ret = null;
		switch(type)
		{
			case 3:
				ret = new Category();
				break;
			case 4:
				ret = new Group();
				break;
			case 5:
				ret = new Aggregation();
				break;
			case 7:
				ret = new Detail();
				break;
			case 9:
				ret = new Hierarchy();
				break;
			case 16:
				ret = new BCFilter();
				break;
			case 17:
				ret = new Prefilter();
				break;
		}
		return ret;
	}
	
    /**
	 * get a new BLNode instance
	 * 
	 * @param base -- this node will be inserted into the 'base'
	 * @param type -- the type of this new node
	 */
	public BLNode getNewNode(BLContainer base, int type) {
		// A null here means the code is not one of those handled above, so no name is generated.
		BLNode ret = getNewNode(type);
		if(ret==null)
			return null;
		String fName,  tmpName;
		String postFix;
		int sufix;
		fName = null;
		// Chooses the base name from the node's element type; codes 16 and 17 both get "Filter",
		// so their numbering is shared.
		switch(ret.getElementType())
		{
			case 3:
				CategoryInfo catInfo = (CategoryInfo) ret;
				fName = "Category";
				break;
			case 4:
				GroupInfo grpInfo = (GroupInfo) ret;
				fName = "Group";
				break;
			case 5:
				AggregationInfo aggrInfo = (AggregationInfo) ret;
				fName = "Aggregation";
				break;
			case 7:
				DTInformation detInfo = (DTInformation) ret;
				fName = "Detail";
				break;

			case 9:
				HierarchyInfo hierInfo = (HierarchyInfo) ret;
				fName = "Hierarchy";
				break;
			case 16:
			case 17:
				FilterInfo filterInfo = (FilterInfo) ret;
				fName = "Filter";
				break;
			default:
				return null;
		}
		// Numbering starts at 1 and increases until the name is free; for example, if Group1 and
		// Group2 are already used in base, the new node becomes Group3.
		sufix  = 1;
		postFix = sufix + "";
		tmpName = fName+postFix;
		// Hierarchy names are checked with isUsedHierarchyName and every other type against base,
		// so base may be null only when a hierarchy is created.
		if (ret.getElementType() == 9) {
			while (isUsedHierarchyName(tmpName)) {//判断层次结构节点名称是否被使用过，如果使用过，则重新产生一下
				sufix++;
				postFix = sufix + "";
				tmpName = fName + postFix;
			}
		} else {
			while (base.isUsedName(tmpName)) {
				sufix++;
				postFix = sufix + "";
				tmpName = fName + postFix;
			}
		}
		fName = tmpName;
			
		try {
			// The display name starts out equal to the generated name.
			ret.setName(fName);
			ret.setDisplayName(fName);
		} catch (BLDupleNameException dup) {
			// should never be here
		} catch (BLIlegalNameException ill) {
			// should never be here
		}
		return ret;
	}

	/**
	 * add a node into the 'base'(given a full name)
	 * 
	 * @param base
	 * @param info
	 * @return added node
	 * @throws BLNoSuchElementException
	 * @throws BLDupleNameException
	 */
	public BLNode addNode(String base, BLNode info) throws BLDupleNameException, BLNoSuchElementException {
		// The base is looked up by full name; a missing element or one that is not a BLContainer
		// both raise BLNoSuchElementException.
		BLNode node = get(base);
		if (node == null) {
			// No such element
			throw new BLNoSuchElementException(base);
		}
		else if (!(node instanceof BLContainer)) {
			// invalid base name
			throw new BLNoSuchElementException(base);
		} else 
		{
			int infoType = info.getElementType();
			// Containers of type 1 and 3 are both handled as CategoryInfo. Filters of type 16 and
			// 17 are added to this view itself rather than to the found container. Other info
			// types fall through without being added, yet info is still returned.
			switch(node.getElementType())
			{
				case 1:
				case 3:
					CategoryInfo cInfo = (CategoryInfo)node;
					switch(infoType)
					{
						case 3:
							cInfo.addCategory((CategoryInfo)info);
							break;
						case 4:
							cInfo.addGroup((GroupInfo)info);
							break;
						case 5:
							cInfo.addAggregation((AggregationInfo)info);
							break;
						case 7:
							cInfo.addDetail((DTInformation)info);
							break;
						case 16:
							addBCFilter((FilterInfo)info);
							break;
						case 17:
							addPrefilter((FilterInfo)info);
							break;
					}
					break;
				case 4:
				case 5:
					// nothing is added under a group or a measure
					break;
				default:
					throw new BLNoSuchElementException(base);
			}
		}
		return info;
	}

	public String getInstancePrefix() {
		return "BusinessView";
	}
	/**
	 * Maps each property name to its index 0 to 3; the prefetch field is registered under the same
	 * "Prefetch" name.
	 */
	private static final HashMap nameIdx = new HashMap(3);
	private static final HashVector grpDesc;
	static {
		nameIdx.put("BLElementType", new Integer(0));
		nameIdx.put("Description", new Integer(1));
		nameIdx.put("DisplayName", new Integer(2));
		nameIdx.put("Prefetch", new Integer(3));
		
		// Defines one property group, "General", listing the same four properties in index order.
		grpDesc = new HashVector(1);
		String grpName=null;
		Vector grpItems=null;
		grpName = "General";
		grpItems=new Vector(3);
		grpItems.add("BLElementType");
		grpItems.add("Description");
		grpItems.add("DisplayName");
		grpItems.add("Prefetch");
		
		grpDesc.put(grpName, grpItems);
	}

	public HashMap getIndecialMap() {
		return nameIdx;
	}

	public HashVector getPropGrpsDesc() {
		return grpDesc;
	}
	
	/**
	 *  返回businessview下所有可用的建库节点。
	 *	判断建库节点是否合法使用checkIfMappingFldsValidToQuery方法
	 *  1、首先收集所有businessview下的节点的名称
	 *  2、然后将分类节点中的所有子节点名称也收集起来
	 *  3、调用checkIfMappingFldsValidToQuery接口，过滤出语句的可用节点，检查出错的节点不返回
	 *  4、返回可用节点的字符串数组
	 * @return 可用节点的映射名称
	 */
	public String[] getAllAvailableNodes(){
		
		// Requires the view's query to be a JetUQueriable; its database and resource name are used
		// for every validity check below.
		JetUQueriable jQuery = (JetUQueriable)getQuery();
		JetUDatabase jDatabase = jQuery.getDatabase();
		String queryName = jQuery.getResourceName();
		
		CategoryInfo[] categoryInfos = getCategories();
		GroupInfo[] groups = getGroups();
		DTInformation[] details = getDetails();
		AggregationInfo[] aggs = getAggregations();
		
		Vector vAvailableNodes = new Vector();//用来收集可用的节点
		
		// Names from categories, gathered recursively, come first, followed by the direct groups,
		// details and aggregations, and this sets the order of the returned array.
		if(categoryInfos != null && categoryInfos.length > 0){
			for(int i=0;i<categoryInfos.length;i++)
				getCategoryInfoNodeMappingNames(categoryInfos[i],vAvailableNodes);
		}
		
		if(groups != null && groups.length > 0){
			for(int i=0;i<groups.length;i++){
				vAvailableNodes.add(groups[i].getRefMappingName());
			}
		}
		
		if(details != null && details.length > 0){
			for(int i=0;i<details.length;i++){
				vAvailableNodes.add(details[i].getRefMappingName());
			}
		}
		
		if(aggs != null && aggs.length > 0){
			for(int i=0;i<aggs.length;i++){
				vAvailableNodes.add(aggs[i].getRefMappingName());
			}
		}
		
		//filter the invalid mapping nodes
		Vector<String> resultMappings = new Vector<String>();
		// Each name is checked on its own. A thrown InvalidEntityException or CannotFindQuery is
		// logged and the name is dropped. Repeated names keep only their first valid occurrence.
		Iterator iter = vAvailableNodes.iterator();
		while(iter.hasNext()){
			String mappingNameStr = (String)iter.next();
			
			Vector vMappingName = new Vector();
			vMappingName.add(mappingNameStr);
			
			boolean vaildResult = false;
			try {
				vaildResult = jDatabase.checkIfMappingFldsValidToQuery(queryName, vMappingName);
			} catch (InvalidEntityException e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}
			} catch (CannotFindQuery e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}
			}
			
			if(vaildResult && !resultMappings.contains(mappingNameStr))
				resultMappings.add(mappingNameStr);
		}
		
		//construct the returned string array
		String[] mappingNames = new String[resultMappings.size()];
		resultMappings.toArray(mappingNames);
		
		return mappingNames;
	}
	
	/**
	 * Walks nested categories depth-first before adding this category's own groups, details and
	 * aggregations, skipping null arrays. Duplicates are appended as-is and removed later by the
	 * caller.
	 */
	private void getCategoryInfoNodeMappingNames(CategoryInfo categoryInfo,Vector<String> vMappingName){
		if(categoryInfo == null)
			return;
		
		CategoryInfo[] catInfos = categoryInfo.getCategories();
		if(catInfos != null){
			for(int i=0;i<catInfos.length;i++)
				getCategoryInfoNodeMappingNames(catInfos[i],vMappingName);
		}
			
		GroupInfo[] grps = categoryInfo.getGroups();
		DTInformation[] details = categoryInfo.getDetails();
		AggregationInfo[] aggs = categoryInfo.getAggregations();
		
		if(grps != null){
			for(int i=0;i<grps.length;i++){
				vMappingName.add(grps[i].getRefMappingName());
			}
		}
		
		if(details != null){
			for(int i=0;i<details.length;i++){
				vMappingName.add(details[i].getRefMappingName());
			}
		}
		
		if(aggs != null){
			for(int i=0;i<aggs.length;i++){
				vMappingName.add(aggs[i].getRefMappingName());
			}
		}
	}
	
	//property
	public JetBoolean prefetch=new JetBoolean(this,"Prefetch",true);

	
	/**
	 * Reads the prefetch property, which starts as true when the view is created.
	 */
	public boolean isPrefetch(){
		return prefetch.get();
	}
}
