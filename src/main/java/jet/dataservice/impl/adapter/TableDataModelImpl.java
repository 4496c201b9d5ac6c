/*
 * Holds a table extraction result: the root WGroup, the TableInfo it was built from, and counts
 * for records, groups and discardNum. Every field starts at its default (null, false or 0) and
 * changes only through its setter. No getter checks or derives anything, so the counts are only as
 * consistent with the group tree as the code that sets them makes them.
 */
package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.TableInfo;
import jet.dataservice.api.adapter.WGroup;

public class TableDataModelImpl implements DataFragment, TableDataModel {

	private static final long serialVersionUID = 6063172882483097120L;

	private WGroup group;
	
	private boolean ready;
	
	private int totalRecordCount;
	
	private TableInfo tableInfo;
	
	private boolean nullFlag;
	
	private int totalGroupCnt;
	private int discardNum;
	
	@Override
	public WGroup getGroup() {
		return group;
	}

	public void setGroup(WGroup group) {
		this.group = group;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	@Override
	public int getTotalRecordCount() {
		return totalRecordCount;
	}

	public void setTotalRecordCount(int totalRecordCount) {
		this.totalRecordCount = totalRecordCount;
	}

	@Override
	public TableInfo getTableInfo() {
		return tableInfo;
	}

	public void setTableInfo(TableInfo tableInfo) {
		this.tableInfo = tableInfo;
	}

	@Override
	public boolean isNull() {
		return nullFlag;
	}

	public void setNull(boolean nullFlag) {
		this.nullFlag = nullFlag;
	}

	@Override
	public int getTotalGroupCnt() {
		return totalGroupCnt;
	}

	public void setTotalGroupCnt(int totalGroupCnt) {
		this.totalGroupCnt = totalGroupCnt;
	}

	@Override
	public int getDiscardNum() {
		return discardNum;
	}

	public void setDiscardNum(int discardNum) {
		this.discardNum = discardNum;
	}

}
