/*
 * Holds the settings for a sort: a sort type from the BySelf, ByOther and ByCustom codes, a sort
 * order, an aggregation key, a custom list, and a map from dimension names to member names. It is
 * a plain value holder. The constructors route through the setters, and no method checks that the
 * fields agree with the chosen type.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jet.dataengine.api.query.AggregationKey;

public class SortInfo {
    
    /**
     * Sort type codes passed as the type argument and returned by getSortType; the class never
     * checks a value against them.
     */
    public static int BySelf = 0;
    public static int ByOther = 1;
    public static int ByCustom = 2;
    
    private int sortType;
    private int sortOrder;
    private AggregationKey sortByOtherMeasure;
    private List  sortByCustomize;

    /**
     * Starts as an empty TreeMap, so entries stay ordered by dimension name and the getter returns
     * a usable map unless a null one is passed in.
     */
    private TreeMap givenDimensionMembers = new TreeMap();
    
    public SortInfo(int type,int  order,AggregationKey otherMeasure,List customize) {
    		super();
    		setSortType(type);
    		setSortOrder(order);
    		setSortByOtherMeasure(otherMeasure);
   		setSortByCustomize(customize);
    	}

    public SortInfo(int type,int  order,AggregationKey otherMeasure,List customize,TreeMap dimension) {
       super();
       setSortType(type);
       setSortOrder(order);
       setSortByOtherMeasure(otherMeasure);
       setSortByCustomize(customize);
       // Stores the caller's map itself, so later additions through addGivenDimensionMember also
       // show up in the caller's map.
       this.givenDimensionMembers = dimension;
    }
    
    public int getSortType() {
    		return sortType;
    	}
    
    public void setSortType(int type) {
    	sortType =  type;
    }
    
    public int getSortOrder() {
        	return sortOrder;
    	}
    	
    public void setSortOrder(int order) {
        	sortOrder = order;
    	}
    
    public AggregationKey getSortByOtherMeasure() {
			return sortByOtherMeasure;
	    }
	
    public void setSortByOtherMeasure(AggregationKey otherMeasure) {
	    		sortByOtherMeasure = otherMeasure;
	    	}
	
	public List getSortByCustomize() {
	    		return sortByCustomize;
	    	}
	
    public void setSortByCustomize(List keys) {
    			sortByCustomize = keys;
    	}

    /**
     * Compares the sort type only.
     */
    public boolean equals(SortInfo  sortInfo) {
        // Two infos with the same sortType are equal even when order, key or custom list differ; a
        // null argument throws NullPointerException.
        return (this.sortType != sortInfo.sortType  ? false : true);
    }
    
    public void addGivenDimensionMember(String name, String member) {
        // An existing entry for the same dimension name is replaced, so each dimension keeps one
        // member.
        this.givenDimensionMembers.put(name, member);
    }
    
    /**
     * @return Map; key - dimension  name;  value  -  member name. 
     */
    public Map getGivenDimensionMembers() {
        // Returns the stored map, not a copy, so changes made by callers change this object.
        return this.givenDimensionMembers;
    }
    
    public void setGivenDimensionMembers(TreeMap dimension ) {
        this.givenDimensionMembers = dimension; 
    }
}
