package jet.connect;

import jet.dataengine.api.DSException;
import jet.dataengine.api.group.GroupInfo;

/**
 * This interface is base interface of other interface for control record grouping call back
 */
public interface Groupable
{
    /**
     * Called when control moves to the next record.
     * @param index indicate if changed group and which group is.
     * @param rec indicate to current Record
     */
	void getValues(int index,Record rec);
	
	/**
	 * Like getValues, but takes only the record and no group-change index.
	 */
	void getValuesByRecordNumber(Record rec);
	
	/**
	 * get count of record from datasource
	 * @return record count
	 */
	int size();
	
	/**
	 * Each peek method takes a group number and a record number and may throw DSException.
	 */
	DbValue[] peekGroupValues(int  groupNo, int  recordNo) throws DSException;
	
	int[][] peekGroupLocation(int  groupNo, int  recordNo) throws DSException;
	
	String[] peekGroupNames(int  groupNo, int  recordNo) throws DSException;
	
    GroupInfo[] peekGroupInfo(int  groupNo, int  recordNo) throws DSException;
}
