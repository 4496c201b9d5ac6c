/*
 * Collects the timing, counts and SQL of one fetch, and appends a DMT record through
 * DM.appendToDMT once the start time, end time, fetched total, DMT file and report name have all
 * been set, whatever order the setters run in. It also answers special T2 values: a type 0 key
 * yields a timestamp built from fetchTime, and any other key yields the result of an aggregation.
 * setSpecialT2 builds those aggregations and addRecord feeds them row by row, so setSpecialT2 must
 * come before addRecord. setFetchMsg copies fetch state from another instance without attempting
 * the DMT write.
 */
package jet.dataengine8.core.queryengine;

import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.util.DSLog;
import jet.formula.Aggregation;

import toolkit.db.DM;
import toolkit.db.DMTRecord;

public class FetchMessage{

	 
	private static DSLog log = DSLog.getDSLog(FetchMessage.class.getName());
	public long totalRecordDefault = -1;
	private long fetchDate;
	private long fetchTime;
	private long fetchStartTime;
	private long fetchEndTime;
	private long totalFetchedRecord;
	/**
	 * totalRecordDefault is declared before this field, so its initializer reads -1 rather than 0.
	 */
	private long totalRecord = totalRecordDefault;
	private long ioTime;
	private String sqlStatement;
	private boolean beginGetResultSet;
	private boolean hasGottenResultSet;
	private int fetchRecordNo;
	
	/**
	 * The start, end and total setters each set one of these bits; FLAG_ALL is their union, 0x01 |
	 * 0x02 | 0x04 = 0x07.
	 */
	private static final int FLAG_START = 0x01;
	private static final int FLAG_END = 0x02;
	private static final int FLAG_TOTAL = 0x04;
	private static final int FLAG_ALL = 0x07;
	private int fetchFlags = 0x00;
	private String dmtFile;
	private String rptName;

	
	public long getFetchDate() {
		return fetchDate;
	}
	public void setFetchDate(long fetchDate) {
		this.fetchDate = fetchDate;
	}
	public long getFetchTime() {
		return fetchTime;
	}
	public void setFetchTime(long fetchTime) {
		this.fetchTime = fetchTime;
	}
	public long getFetchStartTime() {
		return fetchStartTime;
	}
	
	public void setFetchStartTime(long fetchStartTime) {
		this.fetchStartTime = fetchStartTime;
		fetchFlags |= FLAG_START;
		writeDmtRecord();
	}
	public long getFetchEndTime() {
		return fetchEndTime;
	}
	public void setFetchEndTime(long fetchEndTime) {
		this.fetchEndTime = fetchEndTime;
		fetchFlags |= FLAG_END;
		writeDmtRecord();
	}
	public long getTotalFetchedRecord() {
		return totalFetchedRecord;
	}
	public void setTotalFetchedRecord(long totalFetchedRecord) {
		this.totalFetchedRecord = totalFetchedRecord;
		fetchFlags |= FLAG_TOTAL;
		writeDmtRecord();
	}
	public long getTotalRecord() {
		return totalRecord;
	}
	public void setTotalRecord(long totalRecord) {
		this.totalRecord = totalRecord;
	}
	public long getIoTime() {
		return ioTime;
	}
	public void setIoTime(long ioTime) {
		this.ioTime = ioTime;
	}
	public String getSqlStatement() {
		return sqlStatement;
	}
	public void setSqlStatement(String sqlStatement) {
		this.sqlStatement = sqlStatement;
	}
	
	/**
	 * Setting the file or the report name may be the last condition met, so these setters also try
	 * the write.
	 */
	public void setDmtFile(String f) {
		this.dmtFile= f;
		writeDmtRecord();
		
	}
	
	public void setRptName(String rptName) {
		this.rptName = rptName;
		writeDmtRecord();
	}
	
	
	public void dump(){
		// Logging happens only in adhoc mode with debug enabled, and indent and deIndent bracket
		// the block.
		if (!DSLog.isAdhoc())
			return;
		if (log.isDebugEnabled()){
			log.indent("Fetch message");
			log.debug("Fetch start time: " + new Date(fetchStartTime));
			log.debug("Fetch end time: " + new Date(fetchEndTime));
			log.debug("totalFetchedRecord: " + totalFetchedRecord);
			log.debug("totalRecord: " + totalRecord);
			log.debug("ioTime: " + ioTime);
			log.debug("sqlStatement: " + sqlStatement);
			log.deIndent("Fetch message");
		}
		
	}

	public void setFetchMsg(FetchMessage msg){
		this.fetchDate = msg.fetchDate;
		this.fetchTime = msg.fetchTime;
		this.fetchStartTime = msg.fetchStartTime;
		this.fetchEndTime = msg.fetchEndTime;
		this.totalFetchedRecord = msg.totalFetchedRecord;
		this.totalRecord = msg.totalRecord;
		this.ioTime = msg.ioTime;
		this.sqlStatement = msg.sqlStatement;
		
		// Copying the flags, file and report name carries over DMT readiness, but dmtWritePending
		// is not copied and no write is attempted here.
		this.fetchFlags = msg.fetchFlags;
		this.dmtFile = msg.dmtFile;
		this.rptName = msg.rptName;
	}

	/**
	 * One-shot latch: it is cleared after the first append, so later setter calls never append
	 * again.
	 */
	private boolean dmtWritePending = true;
	// Appends the DMT record once, as soon as file, report name and all fetch values are known.
	private void writeDmtRecord() {
		
		// Example: the start, end and total setters move fetchFlags to 0x01, then 0x03, then 0x07.
		// The append runs only at 0x07, and only if the file and the name are non-null. The
		// fetched total is narrowed to int for the record.
		if ((dmtWritePending) && (dmtFile != null) && (rptName != null) && (fetchFlags  == FLAG_ALL)) {
			log.debug("write DMT file: " + dmtFile + " reprot name: " + rptName );
			DM.appendToDMT(dmtFile, new DMTRecord(fetchStartTime, fetchEndTime, (int)totalFetchedRecord, rptName));
			dmtWritePending = false;
		}
	}
	
	public boolean isBeginGetResultSet() {
		return beginGetResultSet;
	}
	public void setBeginGetResultSet(boolean beginGetResultSet) {
		this.beginGetResultSet = beginGetResultSet;
	}
	public int getFetchRecordNO() {
		return fetchRecordNo;
	}
	public void setFetchRecordNO(int fetchRecordNo) {
		this.fetchRecordNo = fetchRecordNo;
	}
	public boolean isHasGottenResultSet() {
		return hasGottenResultSet;
	}
	public void setHasGottenResultSet(boolean hasGottenResultSet) {
		this.hasGottenResultSet = hasGottenResultSet;
	}
	
	private long resultSetTime = 0;
	public long getResultSetTime() {
		return resultSetTime;
	}
	public void setResultSetTime(long resultSetTime) {
		this.resultSetTime = resultSetTime;
	}
	
	public long getTotalIoTime(){
		long totalTime = 0;
		// Sum of result set time and I/O time, e.g. 120 + 30 = 150.
		totalTime = resultSetTime + ioTime;
		return totalTime;
	}
	
	public DbValue getSpecialT2Value(AggregationKey key){
		// Type 0 yields a new TIMESTAMP value built from fetchTime, not from fetchDate.
		if (key.getAggFunctionType() == 0){
			DbColDesc desc = new DbColDesc("fetchDataTimeStamp", Types.TIMESTAMP, 20, 0, 1, false);
			DbTimestamp value = new DbTimestamp(desc);
			value.set(fetchTime);
			return value;
		}else{
			int length = (aggs == null ? 0 : aggs.length);
			for (int i = 0; i < length;i++){
				// The first aggregation whose code equals the key's type and whose field name
				// matches the base column, ignoring case, supplies the value; no match, or no
				// aggregations, gives null.
				if (key.getAggFunctionType() == aggs[i].getAggDesc().aggCode && key.getBaseColumn().equalsIgnoreCase(aggs[i].getFName()))
					return aggs[i].getValue();
			}
		}
		
		return null;
	}
	private Vector specialT2Keys = null;
	/**
	 * Package-visible aggregations that setSpecialT2 builds and addRecord feeds; null until then.
	 */
	Aggregation[] aggs = null;
	public void setSpecialT2(Vector factColumns) {
		this.specialT2Keys = factColumns;
		int length = (factColumns == null ? 0 : factColumns.size());
		Vector aggsVector = new Vector();
		for (int i = 0; i< length; i++){
			AggregationKey key = (AggregationKey)factColumns.get(i);
			// type 0 is the fetch time stamp, which needs no aggregation
			if (key.getAggFunctionType() == 0){
				continue;
			}
			
			// mapCode may return several aggregations for one key; aggs holds each batch only
			// until the collected array replaces it below.
			aggs = Aggregation.mapCode(Aggregation.getFunctionName(key.getAggFunctionType()), key.getBaseColumn(), "R", false);
			for(int j = 0; j< aggs.length;j++){
				aggsVector.add(aggs[j]);
			}
		}
		// If no aggregations were collected, aggs is left as it is.
		if (aggsVector.size()>0){
			aggs = (Aggregation[])aggsVector.toArray(new Aggregation[0]);
		}
	}
	
	/**
	 * Feeds one row to every aggregation, and does nothing when none were set up.
	 */
	public void addRecord(Record record) {
		int length = (aggs == null ? 0 : aggs.length);
		for (int i = 0; i< length; i++)
			aggs[i].exec(record);
		
	}
	public Vector getSpecialT2() {
		return this.specialT2Keys;
	}
	
	public boolean hasSpecialT2(){
		// True for any non-empty key list, even one that holds only type 0 keys.
		return (this.specialT2Keys != null && this.specialT2Keys.size() > 0);
	}
	
	public boolean hasSpecialT2ExceptionFetchTime(){
		// True only when aggregations are held, as set up by setSpecialT2.
		return (aggs != null && aggs.length > 0);
		
	}
}
