/*
 * Holds the sort setup of one group level: its index, the column descriptors and a parallel
 * sortType array, each getter returning the stored reference.
 */
package jet.dataengine.api;

import jet.connect.DbColDesc;

public class SortInfo {
	 	int grpIdx = 0;
	    DbColDesc[] sortColDesc; //表示每组的字段及排序字段的desc(asc)
	    int[] sortType;

	    public SortInfo(int grpIdx, DbColDesc[] sortColDesc, int[] sortType) {
	        this.grpIdx = grpIdx;
	    	this.sortColDesc = sortColDesc;
	        this.sortType = sortType;
	    }
	    
	    public int getGroupIndex(){
	    	return grpIdx;
	    }
	    
	    public DbColDesc[] getSortColDesc(){
	    	return sortColDesc;
	    }
	    
	    public int[] getSortType(){
	    	return sortType;
	    }
}
