/*
 * Supplies records and evaluates formulas for one table's rows. Rows are read through the given
 * cursor. When grouping does not use the full buffer that startReplacer selects, that buffer also
 * becomes a writable cursor: each active record is converted into a print record appended there,
 * and formulas and system variables run against it. init must run first to create the working
 * records, set up the JavaFormula, seed system variables and run container formulas. getRecord,
 * updateRecord and calculate reposition these shared records by index, so the next call moves any
 * record returned earlier.
 */
package jet.table;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbInteger;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.groupengine.LeafGroupList;
import jet.datastream.DSSubStream;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableRowObject;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

public class TableDataOperator {

	private JetRptNewTable table;
	private ExecuteEnv env;

	//cursor 是用来显示列数据的
	private JDbBufferCursor cursor;

	//writeCursor 是用来引用其他表中列数据的
	private JDbBufferWriteAbleCursor writeCursor;
	/**
	 * Converts records from the original record model of the total buffer into writeCursor's
	 * model.
	 */
	private RecordConvertor recordConvertor;

	/**
	 * Read through cursor; the other three records belong to writeCursor. timeRecord runs
	 * formulas, printRecord receives appended rows and pageRecord serves getRecord.
	 */
	private JRecord dataRecord;
	private JRecord timeRecord;
	private JRecord pageRecord;
	private JRecord printRecord;

	/**
	 * Keyed by row object; each value is that row's formula list.
	 */
	private Hashtable sectionFormulas;

	private Group group;
	/**
	 * Stays true unless the constructor switches to the writable path.
	 */
	boolean bSortByServer = true;
	LeafGroupList groupList;

	private Vector containerFormulas;

	/**
	 * End of the total buffer at construction, used as the record offset; e.g. with 100 here and
	 * active record 103, RECORDNUMBER becomes 3.
	 */
	private int totalRecords;

	private JavaFormula javaFormula;
	/**
	 * Last record index converted by updateRecord; -1 makes the first call always convert.
	 */
	private int activeRecordIndex = -1;

	public TableDataOperator( Group group ,ExecuteEnv env  ,int startReplacer ,JDbBufferCursor dbBuffer, JetRptNewTable table){
		this.group = group;
		this.env = env;
		this.table = table;
		
		JDbBufferCursor totalDB = null;
		this.cursor = dbBuffer;

		// The total buffer is only fetched for a non-negative startReplacer and when a
		// communicator exists; otherwise totalRecords stays 0.
		if (startReplacer >=0 && env.getCommunicator() != null)
		{
			totalDB = env.getDbBuffer(startReplacer);
			this.totalRecords = totalDB.getCurrentEnd();
		}
		
		//判断是否需要server端来进行排序
		if (group != null && (group.getDbBuffer() == null || totalDB != null && totalDB != group.getDbBuffer()))
		{
			//从server端拿下来的数据还要恢复成客户端的数据
			this.writeCursor = (JDbBufferWriteAbleCursor)totalDB;
			// Condition: a group exists and either has no buffer of its own or has one other than
			// the total buffer. Then the total buffer is cast to a writable cursor and supplies
			// the target model and groupList.
			this.recordConvertor = new RecordConvertor(env.getOriginalRM(totalDB.getRecordModel()), writeCursor.getRecordModel());
					
			this.bSortByServer = false;
			this.groupList = (LeafGroupList)totalDB.getRecordModel().getGroupable();
		}
		
	}
	
	/**
	 * dataRecord is always created; everything else only on the writable path. A DSException is
	 * logged and reported to the listener rather than thrown, leaving later records unset.
	 */
	void init(JavaFormula jformula)throws JRStopEngineException, JRScheduleException {
		 try {
			 dataRecord = cursor.createRecord();
			 if(this.writeCursor != null ){
				 // The formula container must exist before refreshSysVars writes into it.
				 setJavaFormula(jformula);
				 this.timeRecord = writeCursor.createRecord();
				 this.printRecord = writeCursor.createRecord();
				 this.pageRecord = writeCursor.createRecord();
				 refreshSysVars();
				 initFormulas();
			 }
		 } catch (DSException e) {
				if (JRLog.isError(2))
						JRLog.error(2, e);
				if (this.env.getRptListener1() != null)
						this.env.getRptListener1().noteError(Thread.currentThread(), e, 0, e.getMessage());
		 }
	}
	
	/**
	 * Container formulas are evaluated once, against the group's first available record with page
	 * number 0. A missing queue leaves both formula sets null.
	 */
	public void initFormulas() throws JRStopEngineException {
		FormulaQueue fq = env.getFormulaQueue(table);
		if(fq != null ){
			this.sectionFormulas = fq.getSectionQueue();
			this.containerFormulas = fq.getContainerQueue();
			if (this.containerFormulas != null && this.containerFormulas.size() > 0)
			{
				group.peekFirstAvailRecord( dataRecord);
				dataRecord.refresh(false);
				updateRecord(dataRecord.getRecordIndex(), 0, false, this.containerFormulas);
			}
		}
	}
	
	/**
	 * Each system variable is set and then written back through its setter. Fetch date and time
	 * are skipped if the fetch date can't be read, modified values if none exist, and page numbers
	 * start at 1.
	 */
	private final void refreshSysVars()throws JRStopEngineException, JRScheduleException{
		this.javaFormula.__sys__USERNAME().set(env.getSystemVariable().getUserName());
		this.javaFormula.__sys__USERNAME(this.javaFormula.__sys__USERNAME());
		Date fetchDate = null;
		try {
			fetchDate = env.getFetchDate(this.table);
		} catch (JRScheduleException e) {
			if (JRLog.isError(2))
					JRLog.error(2, e);
		}
		if (fetchDate != null)
		{
			this.javaFormula.__sys__FETCHDATE().set(fetchDate.getTime());
			this.javaFormula.__sys__FETCHDATE(this.javaFormula.__sys__FETCHDATE());
			this.javaFormula.__sys__FETCHTIME().set(fetchDate.getTime());
			this.javaFormula.__sys__FETCHTIME(this.javaFormula.__sys__FETCHTIME());
		}
		
		this.javaFormula.setNoRecord(this.env.isNoRecord(this.table));

		if (this.env.getSystemVariable().getModifiedDate() != null)
		{
			this.javaFormula.__sys__MODIFIEDDATE().set(this.env.getSystemVariable().getModifiedDate().getTime());
			this.javaFormula.__sys__MODIFIEDDATE(this.javaFormula.__sys__MODIFIEDDATE());
			this.javaFormula.__sys__MODIFIEDTIME().set(this.env.getSystemVariable().getModifiedDate().getTime());
			this.javaFormula.__sys__MODIFIEDTIME(this.javaFormula.__sys__MODIFIEDTIME());
		}

		DSSubStream sub = env.getDataStream(0);
		this.javaFormula.__sys__PRINTDATE().set(sub.getPrintDate().getTime());
		this.javaFormula.__sys__PRINTDATE(this.javaFormula.__sys__PRINTDATE());
		this.javaFormula.__sys__PRINTTIME().set(sub.getPrintDate().getTime());
		this.javaFormula.__sys__PRINTTIME(this.javaFormula.__sys__PRINTTIME());

		this.javaFormula.__sys__PAGENUMBER().set(1L);    		
		this.javaFormula.__sys__PAGENUMBER(this.javaFormula.__sys__PAGENUMBER());
		this.javaFormula.__sys__GLOBALPAGENUMBER().set(1L);
		this.javaFormula.__sys__GLOBALPAGENUMBER(this.javaFormula.__sys__GLOBALPAGENUMBER());	
	}
	
	/**
	 * Section formulas win whenever that map exists, even if it has no entry for this row.
	 * Otherwise only a row named TableHeader, in any case, gets a fresh list copied from the
	 * container formulas; any other row gets null.
	 */
	List getFormulas(JetRptTableRowObject rowObject){
		if(sectionFormulas != null){
			return (List)sectionFormulas.get(rowObject);
		}else if(this.containerFormulas != null && rowObject.getInstName().equalsIgnoreCase("TableHeader")){
			List ls = new ArrayList();
			for(int i = 0; i < this.containerFormulas.size(); i++ ){
				ls.add(this.containerFormulas.get(i));
			}
			return ls;
		}
		return null;
	}
	
	/**
	 * Does nothing without writeCursor, since only that path has system variables seeded.
	 */
	void setPageNum(int pageNum){
		if (this.writeCursor != null) {
			JavaFormula jformula = this.getJavaFormula();
			jformula.__sys__PAGENUMBER().set(pageNum);
			jformula.__sys__PAGENUMBER(jformula.__sys__PAGENUMBER());
			
			jformula.__sys__GLOBALPAGENUMBER().set(env.getCurPage().getPageNum());
			jformula.__sys__GLOBALPAGENUMBER(jformula.__sys__GLOBALPAGENUMBER());
		}
	}

	// 返回所在的record
	JRecord getRecord(int recordIndex){
		
		// -1 means no record, so null is returned.
		if(recordIndex == -1)
			return null;
		
		// Uses pageRecord on the writable path, so the result does not disturb dataRecord or
		// printRecord.
		if (this.writeCursor != null) {
			this.pageRecord.setRecordIndex(recordIndex);
			this.pageRecord.refresh(false);
			return pageRecord;
		} else {
			this.dataRecord.setRecordIndex(recordIndex);
			this.dataRecord.refresh(false);
			return dataRecord;
		}
		
	}
	
	// 定位到 activeRecordNum 对应的记录；有 writeCursor 时转换后追加一条记录并返回
	JRecord updateRecord(int activeRecordNum ,int pageNum, boolean slideBack,
			List formulas2) throws JRStopEngineException {
		
		// The aggregate object is set to the current group before the record is read.
		this.env.getJavaFormula(this.table).setAggObject(env.getCurrentGroup());
		this.dataRecord.setRecordIndex(activeRecordNum);
		this.dataRecord.refresh(false);
		
		if (this.writeCursor != null){
			// Converts and appends only when the index changes, so two calls with index 5 append
			// one record and both return the same printRecord.
			if (this.activeRecordIndex != activeRecordNum){
				synchronized(printRecord){
					recordConvertor.Refresh(dataRecord, printRecord);
					((DbInteger)printRecord.getCell(0)).set(pageNum);
					int newRecordNumber;
					
					try {
						// A failed append is logged and leaves printRecord at index -1.
						newRecordNumber = this.writeCursor.addRecord(printRecord);
					} catch (DSException e) {
						newRecordNumber = -1;
						if (JRLog.isError(2))
								JRLog.error(2, e);
					}
					printRecord.setRecordIndex(newRecordNumber);
					printRecord.refresh(false);
				}
				this.activeRecordIndex = activeRecordNum;
			}
			return printRecord;
		}else{
			return dataRecord;
		}
	}

	/**
	 * Refreshes both total counters when active; a scheduling error while counting is logged and
	 * the counters stay as they were.
	 */
	private void updateTotals(boolean active) throws JRStopEngineException {
		if (!active)
				return;

		JavaFormula javaFormula = getJavaFormula();
		try
		{
			javaFormula.__sys__TOTALFETCHEDRECORDS().set(this.env.getTotalFecthRecords(this.table));
			javaFormula.__sys__TOTALFETCHEDRECORDS(javaFormula.__sys__TOTALFETCHEDRECORDS());
			javaFormula.__sys__TOTALRECORDS().set(this.env.getTotalRecords(this.table));
			javaFormula.__sys__TOTALRECORDS(javaFormula.__sys__TOTALRECORDS());
		} catch (JRScheduleException e) {
			if (JRLog.isError(2))
					JRLog.error(2, e);
		}
	}
	
	/**
	 * Runs the row's formulas on timeRecord at the given index in two passes: first every formula
	 * not calling NEXT, then only NEXT formulas on the previous record.
	 */
	private void execFormulas( List formulas2, int activeRecordNum) throws JRStopEngineException {

		// 没有 writeCursor 时直接返回
		if(writeCursor==null)
			return ;

		this.timeRecord.setRecordIndex(activeRecordNum);
		this.timeRecord.refresh(false);
		boolean nonNext = false;
		if (formulas2 != null){
			int count = formulas2.size();
			JavaFormula javaFormula = getJavaFormula();
			synchronized (javaFormula)
			{
				javaFormula.setRecord(this.timeRecord);
				if (this.env.isNoRecord(this.table)) {
					// With no record the record number is 0; otherwise it is the index minus the
					// begin offset.
					javaFormula.__sys__RECORDNUMBER().set(0L);
					javaFormula.__sys__RECORDNUMBER(javaFormula.__sys__RECORDNUMBER());
				} else {
					javaFormula.__sys__RECORDNUMBER().set(activeRecordNum - this.getBeginRecIdx());
					javaFormula.__sys__RECORDNUMBER(javaFormula.__sys__RECORDNUMBER());
				}

				boolean gg = false;
				boolean refreshTotalRecords = false;//引用了 TOTALFETCHEDRECORDS 或 TOTALRECORDS 后才刷新总数
				for (int i = 0; i < count; i++){
					JetRptFormula rptFormula = (JetRptFormula)formulas2.get(i);
					// Once any formula refers to a total, the flag stays set, so totals refresh
					// before that formula and every later one.
					if (!refreshTotalRecords && (rptFormula.formulainfo.isSysVarReferred("TOTALRECORDS") || rptFormula.formulainfo.isSysVarReferred("TOTALFETCHEDRECORDS")) )
							refreshTotalRecords = true;
					updateTotals(refreshTotalRecords);
					
					// Formulas calling NEXT are deferred to the second pass.
					if (!rptFormula.isFunctionCalled("NEXT")){
						gg = true;
						rptFormula.getColDesc();
						rptFormula.exec(javaFormula);
					} else
							nonNext = true;
				}
				// The record is written back only when at least one formula ran.
				if (gg)
						this.timeRecord.update();

				// The second pass needs a NEXT formula and an index of at least 2. It runs on the
				// record before, keeping RECORDNUMBER for the active index: with index 7 and
				// offset 0, NEXT formulas run on record 6 with RECORDNUMBER 7.
				if ((nonNext) && (activeRecordNum - 1 > 0)){
					this.timeRecord.setRecordIndex(activeRecordNum-1);
					this.timeRecord.refresh(false);
					javaFormula.setRecord(this.timeRecord);
					javaFormula.__sys__RECORDNUMBER().set(activeRecordNum - this.getBeginRecIdx());
					javaFormula.__sys__RECORDNUMBER(javaFormula.__sys__RECORDNUMBER());
					refreshTotalRecords = false;
					for (int i = 0; i < count; i++){
						JetRptFormula rptFormula = (JetRptFormula)formulas2.get(i);
						if (!refreshTotalRecords && (rptFormula.formulainfo.isSysVarReferred("TOTALRECORDS") || rptFormula.formulainfo.isSysVarReferred("TOTALFETCHEDRECORDS")) )
								refreshTotalRecords = true;
						updateTotals(refreshTotalRecords);
						if (rptFormula.isFunctionCalled("NEXT")){
							rptFormula.getColDesc();
							rptFormula.exec(javaFormula);
						}
					}
					this.timeRecord.update();
				}
			}
		}
	}

	// set JavaFormula
	public void setJavaFormula(JavaFormula javaFormula) {
		// Null builds a new formula container for this table from the report engine.
		if (javaFormula == null) 
			this.javaFormula = this.env.getReportEngine().buildJavaFormulaContainer(this.table );
		else
			this.javaFormula = javaFormula;
	}

	public JavaFormula getJavaFormula() {
		return this.javaFormula;
	}
	
	/**
	 * Offset subtracted from record indexes to get RECORDNUMBER.
	 */
	public int getBeginRecIdx(){
		return this.totalRecords;
	}
	
	/**
	 * Evaluates the row's formulas at its active record index; without writeCursor nothing runs.
	 */
	public void calculate(RowInfo rowInfo) throws JRStopEngineException {
		execFormulas(  rowInfo.formulas, rowInfo.activeRecordIndex);
	}
}
