/*
 * Keeps one FilterInfo per filter kind in htFilters, keyed by the int type constants 0 to 6.
 * createFilterInfo must make a FilterInfo before the typed getters and setters can reach it. Each
 * of those methods checks the type range and logs an error at level 3 for an out-of-range value.
 * The aggregate methods walk the kinds in ascending order and gather each filter's column
 * name/type infos into one Vector.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.util.Tools;
import jet.util.IntKeyHashtable;

/**
 * Filter information container entity for container.
 *
 */
public class RptFilterInfoContainer {
	
	public static int TYPE_CONTAINER_FILTER_IEXPRESSION = 0;
	public static int TYPE_CONTAINER_FILTER_DRILL = 1;
    public static int TYPE_CONTAINER_FILTER_SUBLINK = 2;	
    public static int TYPE_CONTAINER_FILTER_BROWSER = 3;
    public static int TYPE_REPORT_FILTER = 4;		
	public static int TYPE_CONTAINER_FILTER_LINKINFO = 5;

	public static int TYPE_CONTAINER_FILTER_RUNTIMEOSF = 6;
	
	/**
	 * KINDS is 7, so the valid types are 0 through 6; every range check uses type > -1 && type <
	 * KINDS.
	 */
	public static int KINDS = TYPE_CONTAINER_FILTER_RUNTIMEOSF+1;
	
	/**
	 * Maps a type constant to its FilterInfo; a missing key means that kind of filter was never
	 * created.
	 */
	public IntKeyHashtable htFilters = new IntKeyHashtable();
	
	/**
	 * create a copy of this entity.
	 * @return a copy of this entity.
	 */
	public RptFilterInfoContainer cloneIt(){
		return (RptFilterInfoContainer)clone();
	}

	@Override
	public Object clone(){
		// Only htFilters is carried over, as the table's clone(); whether the FilterInfo entries
		// are shared depends on IntKeyHashtable.clone.
		RptFilterInfoContainer rst = new RptFilterInfoContainer();
		rst.htFilters = (IntKeyHashtable)htFilters.clone();
		return rst;
	}

	public void createFilterInfo(int type){
		// Calling this again for the same type replaces the existing FilterInfo with a new one.
		if ( (type > -1) && (type < KINDS) ){
			FilterInfo filter = new FilterInfo(type);
			htFilters.put(type, filter);
		}else{
			if (JRLog.isError(3))
				JRLog.error(3,"Invalidate filter type!");
		}		
	}

	/**
	 * get filter expression.
	 * @param type filter type
	 * @return the filter expression, or null if there is none
	 */
	public IExpression getExpression(int type){
		IExpression rst = null;
		if ( (type > -1) && (type < KINDS) ){
			FilterInfo filter = (FilterInfo)htFilters.get(type);
			if (filter != null){
				rst = filter.getExpression();
			}
		}else{
			if (JRLog.isError(3))
				JRLog.error(3,"Invalidate filter type!");
		}
		return rst;
	}

	public void setExpression(int type, IExpression expr){
		if ( (type > -1) && (type < KINDS) ){
			FilterInfo filter = (FilterInfo)htFilters.get(type);
			// If no FilterInfo exists for the type, the value is dropped without any log;
			// createFilterInfo must run first.
			if (filter != null){
				filter.setExpression(expr);
			}
		}else{
			if (JRLog.isError(3))
				JRLog.error(3,"Invalidate filter type!");
		}
	}

	public Hashtable getBranchToFilter(int type){
		Hashtable rst = null;
		if ( (type > -1) && (type < KINDS) ){
			FilterInfo filter = (FilterInfo)htFilters.get(type);
			if (filter != null){
				rst = filter.getBranchToFilter();
			}
		}else{
			if (JRLog.isError(3))
				JRLog.error(3,"Invalidate filter type!");
		}
		return rst;
	}

	public void setBranchToFilter(int type, Hashtable finalBranch2Filter){
		if ( (type > -1) && (type < KINDS) ){
			FilterInfo filter = (FilterInfo)htFilters.get(type);
			if (filter != null){
				filter.setBranchToFilter(finalBranch2Filter);
			}
		}else{
			if (JRLog.isError(3))
				JRLog.error(3,"Invalidate filter type!");
		}
	}

	public ColumnNameDataResourceTypeInfo[] getColNameTypeInfos(int type){
		ColumnNameDataResourceTypeInfo[] rst = null;
		if ( (type > -1) && (type < KINDS) ){
			FilterInfo filter = (FilterInfo)htFilters.get(type);
			if (filter != null){
				rst = filter.getColNameTypeInfos();
			}
		}else{
			if (JRLog.isError(3))
				JRLog.error(3,"Invalidate filter type!");
		}
	return rst;
	}

	public void setColNameTypeInfos(int type, ColumnNameDataResourceTypeInfo[] finalColNameInfo){
		if ( (type > -1) && (type < KINDS) ){
			FilterInfo filter = (FilterInfo)htFilters.get(type);
			if (filter != null){
				filter.setColNameTypeInfos(finalColNameInfo);
			}
		}else{
			if (JRLog.isError(3))
				JRLog.error(3,"Invalidate filter type!");
		}
	}
	
	public Vector getAllColNameTypeInfosForReportFilter(){
		Vector rst =null;
		Vector entry = null;
		// Only the report filter, type 4, is read here.
		rst = Tools.toVector(getColNameTypeInfos(TYPE_REPORT_FILTER));

		return rst;
	}

	public Vector getAllColNameTypeInfosForDCFilter(){
		Vector rst =null;
		Vector entry = null;
		
		// Types are visited from 0 to 6, skipping TYPE_REPORT_FILTER. The first non-null vector
		// becomes the result, and each later one is passed with it to Tools.merge. Returns null if
		// no other filter yields infos.
		for (int i=0; i<KINDS; i++){
			int currentKey = i;
			if (htFilters.containsKey(currentKey) && (currentKey != TYPE_REPORT_FILTER)){
				entry = Tools.toVector(getColNameTypeInfos(currentKey));
			}else{
				entry = null;
			}

			if (entry != null){
				if (rst != null){
					Tools.merge(rst , entry);
				}else{
					rst = entry;
				}
			}
		}

		return rst;
	}

	public Vector getAllColNameTypeInfos(){
		Vector rst =null;
		Vector entry = null;
	
		// Same as the DC variant but includes the report filter; with filters for types 1 and 4,
		// type 1's vector becomes the result and type 4's is passed with it to Tools.merge.
		for (int i=0; i<KINDS; i++){
			int currentKey = i;
			if (htFilters.containsKey(currentKey)){
				entry = Tools.toVector(getColNameTypeInfos(currentKey));
			}else{
				entry = null;
			}

			if (entry != null){
				if (rst != null){
					Tools.merge(rst , entry);
				}else{
					rst = entry;
				}
			}
		}

		return rst;
	}
}
