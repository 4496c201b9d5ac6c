/*
 * Builds the output buffer for a grouping over an already aggregated source buffer. The
 * constructor only stores the aggregation info and flags the inherited state as aggregated. init
 * sets up in a fixed order: it reads formulas and options from the query, opens a cursor on the
 * source and derives the output record model from the group model, optionally widening it by the
 * source's last column. It then creates an empty or a regular buffer and a cursor on it. Only
 * after that are the root and before-filter group models bound to this buffer and the single-slot
 * record holders created from the new cursor.
 */
package jet.dataengine.groupengine;

import com.mirevo.util.JRLog;

import java.sql.SQLException;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.config.DbBufferConfigImpl;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.AggResultInfo;
import jet.dataengine.api.query.BeforeFilterInfo;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JGroupQuery;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;
import jet.log.JRLoggingUtil;

/** 
 * Data buffer that groups an aggregated result.
 */
class AggGroupEngine extends DataBuffer {
	
	/**
	 * Aggregation result description handed in at construction, read back through
	 * getAggResultInfo; the constructor also traces it at level 5.
	 */
	private AggResultInfo aggResultInfo = null;	
	
	AggGroupEngine(JDbBufferData src, AggResultInfo aggResultInfo, JGroupQuery query) throws DSException {
		super(query, src);
		this.aggResultInfo = aggResultInfo;
		// bAgg is an inherited flag, set true for every instance of this engine.
		this.bAgg = true;		
		if (JRLog.isTrace(5)) JRLog.trace(5, "AggResultInfo in GroupEngine: " + aggResultInfo);
	}
	
	AggResultInfo getAggResultInfo() {
		return aggResultInfo;
	}
	
	private void init(JGroupQuery query) throws DSException {
		try {
			javaFormula = query.getJavaFormula();
			GroupQueryOption option = query.getOption();
			bValueChange = option.isValueChange();
			singleThread = option.isSingleThread();
			logKey = JRLoggingUtil.getNDC();
			if (JRLog.isTrace(5)) {
				start = System.currentTimeMillis();
				JRLog.trace(5, "Trace info\nsingle-thread is " + singleThread);
			}
			formulaQueue = query.getFormulaQueue();
			SpecFormula[] sfs = query.getSpecialGroupFormulas();
			// Special group formulas go into slot 0 of recordFormulas, and a one-element array
			// holding one Vector is created only if none exists yet, so formulas already there are
			// kept.
			if (sfs != null && sfs.length > 0) {
				if (recordFormulas == null) {
					recordFormulas = new Vector[1];
					recordFormulas[0] = new Vector();
				}
				for (int i = 0; i < sfs.length; i++)
					recordFormulas[0].addElement(sfs[i]);
			}
			SpecFormulaGroupName[] sgns = query.getSpecGroupNames();
			// Group names are appended only when recordFormulas already exists; with no special
			// formulas and no earlier array they are dropped.
			if (sgns != null && sgns.length > 0 && recordFormulas != null) 
				for (int i = 0; i < sgns.length; i++)
					recordFormulas[0].addElement(sgns[i]);
			srcCursor = srcBuffer.createCursor();
			rootModel = query.getGroupModel();
			id = rootModel.id;
			RecordModelInfo rminfo = rootModel.getRecordModelInfo();
			//取出buffer2中的最后一个列的coldesc，拷贝一份，追加到record model info中
			if (isNeedSysReftime) {
				DbColDesc[] coldescs = srcCursor.getRecordModel().getColDescs();
				DbColDesc lastcoldesc = (DbColDesc)coldescs[coldescs.length - 1].clone();
				DbColDesc[] finalColdescs = rminfo.getColDescs();
				int finalSize = finalColdescs.length;
				DbColDesc[] morefinalColdescs = new DbColDesc[finalSize+1];
				System.arraycopy(finalColdescs, 0, morefinalColdescs, 0, finalSize);
				morefinalColdescs[finalSize] = lastcoldesc;
				RecordModelInfo rminfo_withsystime = new RecordModelInfo(morefinalColdescs);
				// The new model is built from descriptors alone, so the groupable settings are
				// copied over; output records then carry one more column than the group model
				// declares.
				rminfo_withsystime.setGroupable(rminfo.getGroupable());
				rminfo_withsystime.setGroupables(rminfo.getGroupables());
				
				rminfo = rminfo_withsystime;
				
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "Systime refresh time field cell 0 from buffer2: " + lastcoldesc );
					JRLog.trace(6, "Systime refresh time field final record model info use to buffer3 start!");
					for (int i=0; i< morefinalColdescs.length; i++) {
						JRLog.trace(6, "Systime refresh time field record model columndesc index: " + i + " value: " + morefinalColdescs[i] );			
					}
					JRLog.trace(6, "Systime refresh time field final record model info end!");	
				}
			}			
			//将rminfo中的所有字段设为只读
			setColReadOnly(rminfo.getColDescs());
			// Only a status of exactly 2 from the source cursor counts as no records; any other
			// value takes the normal buffer path.
			bNoRecord = srcCursor.isNoRecord() == 2;
			if (JRLog.isTrace(5))
				JRLog.trace(5, "Group Engine init, bNoRecord status from buffer2 is " + bNoRecord + " this group engine is " + this);
			if (javaFormula != null)
				javaFormula.setNoRecord(bNoRecord);
			DbBufferDataFactory factory = new DbBufferDataFactory();
			DbBufferConfigImpl config = new DbBufferConfigImpl(rs);
			if (!bNoRecord) {
				// Fast pass is set only when the option asks for it and every sort in the group
				// model is done by the server; on the empty path it is left untouched.
				bFastPass = option.isFastPass() && rootModel.isAllSortByServer();
				if (JRLog.isTrace(5))
					JRLog.trace(5, "bFastPass in AggGroupEngine is :" + bFastPass);
				dbBuffer = factory.createDbBufferData(rminfo, option, bFastPass, config);
			} else {
				// With no records, the empty buffer is seeded with a fresh record from the source
				// cursor together with the output model.
				dbBuffer = factory.createDbBufferDataEmpty(srcCursor.createRecord(), rminfo, config);
			}
			bufCursor = dbBuffer.createCursor();
			rootModel.setDataBuffer(this, rminfo, formulaQueue, javaFormula);
			BeforeFilterInfo bfi = query.getBeforeFilterInfo();
			// A before-filter model is requested only when the query has before-filter info; it is
			// bound with a null record model and the filter's own formulas.
			befltModel = travelGroupModel(false, bfi != null);
			if (befltModel != null && bfi != null)
				befltModel.setDataBuffer(this, null, bfi.getFormulaQueue(), bfi.getJavaFormula());
			// Each holder array has exactly one slot; all records are created from bufCursor so
			// they follow the output model, including any appended refresh-time column.
			fetchedLeafGroupCounts = new int[1];
			recordForGroupBreak = new JRecord[1];
			globalRecord = new JRecord[1];
			fetchedLeafGroupCounts[0] = 0;
			recordForGroupBreak[0] = bufCursor.createRecord();
			globalRecord[0] = bufCursor.createRecord();
			fetchRecord = new JRecord[1];
			fetchRecord[0] = bufCursor.createRecord();
			leafRecord = bufCursor.createRecord();
			setGroupLevels(rminfo.getGroupables());
			jgrpl = option.getGroupListeners();
		} catch (SQLException e) {
			// Any SQLException from cursor or buffer creation surfaces as a DSException with code
			// 4257.
			throw new DSException(4257, e);
		}
	}
	
	
	
}
