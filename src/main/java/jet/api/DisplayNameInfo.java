package jet.api;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 字段列表中显示的数据字段的信息，同时该对象也用于设定分组排序的属性。
 */
public class DisplayNameInfo{
	/**
	 * 资源名
	 */
	String resourceName;
	/**
	 * 显示名
	 */
	String displayName;
	
	/**
	 * 数据字段是否可排序
	 */
	boolean sort = true;
	/**
	 * 数据字段是否可过滤
	 */
	boolean	filter = true;
	/**
	 * 数据字段是否可钻取
	 */
	boolean	drill = true;
	/**
	 * 数据字段是否可查找
	 */
	boolean search = true;

	/* 表示该字段是否是公式字段。
	 */
	boolean formulaed;
	
	/**
	 * Keys are upper-cased group names and values are Boolean. setGroupSort keeps the first value
	 * given for a name, so "Dept" and "DEPT" share one entry that a later call cannot change. A
	 * null group name throws NullPointerException.
	 */
	Hashtable groupSort = new Hashtable();

	public DisplayNameInfo(String resourceName, String displayName,
			boolean sort, boolean filter, boolean drill, boolean search) {
		super();
		this.resourceName = resourceName;
		this.displayName = displayName;
		this.sort = sort;
		this.filter = filter;
		this.drill = drill;
		this.search = search;
	}

	/**
	 * displayName stays null, formulaed stays false, and sort, filter, drill and search keep their
	 * true defaults.
	 */
	public DisplayNameInfo(String resourceName){
		
		this.resourceName = resourceName;
	}
	
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isDrill() {
		return drill;
	}

	public void setDrill(boolean drill) {
		this.drill = drill;
	}

	public boolean isFilter() {
		return filter;
	}

	public void setFilter(boolean filter) {
		this.filter = filter;
	}

	public boolean isSearch() {
		return search;
	}

	public void setSearch(boolean search) {
		this.search = search;
	}

	public boolean isSort() {
		return sort;
	}

	public void setSort(boolean sort) {
		this.sort = sort;
	}

	public String getResourceName() {
		return resourceName;
	}
	
	public String toString()
	{
		String result = "DispNameInfo[ resourceName:"+  resourceName + ", displayName:"+ this.displayName + ", sort:"+this.sort +", filter:" +this.filter
						+ ", drill:"+ this.drill+", search:"+this.search + ", formulaed:"+ this.formulaed;
		// Entries come out in Hashtable order, not insertion order. The Boolean cast holds because
		// setGroupSort only stores boxed booleans.
		Enumeration enu = groupSort.keys() ; 
		Object o = null ;
		boolean firstLoop = true ;
		while( enu.hasMoreElements() )
		{
			String key = (String) enu.nextElement();
			boolean b = ( (Boolean ) groupSort.get(key)).booleanValue() ;
			result += ", Sort in Group "+key + ":"+  b;
		}
		result += "]\n";
		return result;
	}
	/**
	 * Indicator to determinate this field is a formula field or not.
	 * @return true if the field is a formula field, else false.
	 */
	public boolean isFormulaed() {
		return formulaed;
	}
	/**
	 * Setting formula field property.
	 * @param formulaed
	 */
	public void setFormulaed(boolean formulaed) {
		this.formulaed = formulaed;
	}
	
	/**
	 * 分组排序属性的集合。
	 */
	Hashtable getGroupSort()
	{
		// Returns the live table, not a copy.
		return groupSort ;
	}

	/**
	 * Setting field could be sort in which group.
	 * @param groupName group name
	 * @param b sort or not, true is can be sort, false is cannot.
	 */
	public void setGroupSort(String groupName, boolean b) 
	{
		///it not is a duplicate group name, then set the group name and group sort option
		if( ! this.groupSort.containsKey(groupName.toUpperCase()) )
			this.groupSort.put(groupName.toUpperCase(), b) ;
	}


}
