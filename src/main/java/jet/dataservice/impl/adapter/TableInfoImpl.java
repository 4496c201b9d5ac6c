/*
 * A plain holder for table position and grouping state: the current record position and record
 * count, a group model and group path info, detail and expand flags, and the current group
 * position, level and count plus the lowest group level. Most setters store their argument as
 * given and the matching getter returns it, so a caller fills the object before others read it. No
 * method checks ranges or keeps these values consistent with one another.
 */
package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.GroupPathInfo;
import jet.dataservice.api.adapter.TableInfo;
import jet.dataservice.api.adapter.WGroupModel;

public class TableInfoImpl implements TableInfo {

	private static final long serialVersionUID = -9193344575034529284L;

	 private int curRecordPosition;
	 private int recordCount;
	 private WGroupModel groupModel;
	 private GroupPathInfo groupPathInfo;
	 private boolean hasDetail;
	 private boolean expandable;
	 private int lowestGroupLevel;
	 private int curGroupPos;
	 private int groupCount;
	 private int curGroupLevel;
	 
	public int getCurRecordPosition() {
		return curRecordPosition;
	}

	public WGroupModel getGroupModel() {
		
		return this.groupModel;
	}

	public int[][] getGroupPath() {
		
		return null;
	}

	public int getRecordCount() {
			
		return recordCount;
	}

	public boolean hasDetail() {
		
		return hasDetail;
	}

	public boolean isExpandable() {
	
		return expandable;
	}

	
	/**
	 * @return the groupPathInfo
	 */
	public GroupPathInfo getGroupPathInfo() {
		return groupPathInfo;
	}

	/**
	 * Sets the value that getCurRecordPosition returns, even though the two names differ.
	 */
	public void setCureRecordPos(int pos){
		curRecordPosition = pos;
	}
	
	/**
	 * Sets the value that getRecordCount returns.
	 */
	public void setRecordCnt(int count){
		recordCount = count;
	}
	
	public void setGroupModel(WGroupModel model){
		groupModel = model;
	}
	
	public void setGroupPath(int[][] path){
		
	}
	
	public void setGroupPathInfo(GroupPathInfo info){
		groupPathInfo = info;
	}
	
	public void setHasDetail(boolean flag){
		hasDetail = flag;
	}
	
	public void setExpandable(boolean flag){
		expandable =  flag;
	}

	/**
	 * @return the lowestGroupLevel
	 */
	public int getLowestGroupLevel() {
		return lowestGroupLevel;
	}
	
	/**
	 * @param level the lowestGroupLevel to set
	 */
	public void setLowestGroupLevel(int level) {
		this.lowestGroupLevel = level;
	}

	/**
	 * @return the curGroupPos
	 */
	public int getCurGroupPos() {
		return curGroupPos;
	}

	/**
	 * @param pos the curGroupPos to set
	 */
	public void setCurGroupPos(int pos) {
		this.curGroupPos = pos;
	}

	/**
	 * @return the groupCount
	 */
	public int getGroupCount() {
		return groupCount;
	}

	/**
	 * @param count the groupCount to set
	 */
	public void setGroupCount(int count) {
		this.groupCount = count;
	}
	
	/**
	 * @return the curGroupLevel
	 */
	public int getCurGroupLevel() {
		return curGroupLevel;
	}

	/**
	 * @param level the curGroupLevel to set
	 */
	public void setCurGroupLevel(int level) {
		this.curGroupLevel = level;
	}



}
