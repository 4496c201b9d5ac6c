/*
 * Groups records read from a parallel database buffer, where each record comes from one of several
 * named branches, and exposes them as a DataBuffer. The constructor takes the formulas, options
 * and root group model from the query, sets up one scratch record per cursor, computes a group
 * level per branch and builds an optional filter per branch. start assigns by-record formulas to
 * the branch whose record model holds their cell, then fetchRecords reads records, counts and
 * filters them, and feeds them into the group tree through addRecord. If nothing is added,
 * fetchRecords inserts a fake record, then runs breaking and reports totals to listeners. Other
 * threads wait on this engine's monitor in isNoRecord until notifyAll signals the first record or
 * the end of fetching.
 */
package jet.dataengine.groupengine;

import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterFactory;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbInteger;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.HDSQueryOption;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.util.DSLog;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.ParallelDbBuffer;
import jet.dataengine8.dbbuffer.TupleAdapterRecord;
import jet.formula.JetRptFormula;
import jet.log.JRLoggingUtil;

class ParallelGroupEngine extends DataBuffer {

	private long maxRecords = -1;
	private static DSLog SEDU = DSLog.getDSLog(ParallelGroupEngine.class.getName());

	ParallelGroupEngine(JParallelDbBuffer pdb, JHDSQuery query)
			throws DSException {
		try {
			super.javaFormula = query.getJavaFormula();
			super.formulaQueue = query.getFormulaQueue();
			HDSQueryOption op = query.getOption();

			super.singleThread = op.isSingleThread();
			maxRecords = op.getMaxRecords();

			logKey = JRLoggingUtil.getNDC();

			if (SEDU.isDebugEnabled()) {
				start = System.currentTimeMillis();
				SEDU.debug("Trace info\nsingle-thread is " + super.singleThread);
			}

			this.paraBuffer = pdb;
			this.rootModel = query.getGroupModel();
			id = this.rootModel.id;
			this.recordModel = this.paraBuffer.getRecordModel();
			JDbBufferCursor[] thesebufs = paraBuffer.getBuffers();
			int length = thesebufs.length;
			// Each array has one slot per cursor of the parallel buffer, and each cursor gets its
			// own fresh records.
			super.fetchedLeafGroupCounts = new int[length];
			super.recordForGroupBreak = new JRecord[length];
			super.globalRecord = new JRecord[length];
			super.fetchRecord = new JRecord[length];
			JDbBufferCursor cursor = null;
			int i = 0;
			while (i < length) {
				fetchedLeafGroupCounts[i] = 0;
				cursor = thesebufs[i];
				recordForGroupBreak[i] = cursor.createRecord();
				globalRecord[i] = cursor.createRecord();
				fetchRecord[i] = cursor.createRecord();
				i++;
			}
			this.setGroupLevels(this.recordModel.getGroupables());
			rootModel.setDataBuffer(this, formulaQueue, javaFormula);
			GroupModel rootModel2 = rootModel;
			travelGroupModel(true);
			bNeedCount = op.getNeedCountTotalRecord();
			jgrpl = op.getGroupListeners();
			dtf = getBrowserFilters(query);
		} catch (DSException e) {
			SEDU.error(4069,e);
			throw e;
		}
	}
	
	DetailTupleFilter[] getBrowserFilters(JHDSQuery query) throws DSException {
		// Descriptions are placed by their own branch index so filters[i] lines up with branch i
		// of the record model; a branch with no after-max-records filter gets null, meaning every
		// record passes.
		HDSBranchDescription[] brds = query.getBranchDescriptions();
		ParallelRecordModel recordModel = query.getRecordModel();
		Vector names = recordModel.getBranchNames();
		DetailTupleFilter[] filters = new DetailTupleFilter[names.size()];
		
		RecordModelInfo[] infos = recordModel.getSubRecordModels();
		HDSBranchDescription[] hdsbranchdes = new HDSBranchDescription[names.size()];
		for (int i = 0; i<brds.length; i++) {
			hdsbranchdes[brds[i].getBranchIndex()] = brds[i];
		}
		for (int i = 0; i<filters.length; i++) {
			if (hdsbranchdes[i].getAfterMaxRecordFilter() != null) {
				// The filter is built against a clone of the branch's record model info whose
				// first column name is set to empty.
				RecordModelInfo rminfo = (RecordModelInfo)infos[i].clone();
				//clear column name
				rminfo.getColDesc(0).setColName("");
				filters[i] = TupleFilterFactory.getFilter(hdsbranchdes[i].getAfterMaxRecordFilter(), 
					MetaDataTool.convert2RelationMetaData(rminfo), query.getParameterValues());
			}
			else {
				filters[i] = null;
			}
		}
		return filters;
	}

	@Override
	public void start() throws DSException, JRStopEngineException {
		try {
			if (SEDU.isDebugEnabled()) {
				startRun = System.currentTimeMillis();
				Timestamp ts = new Timestamp(startRun);
				String info = toString();
				SEDU.debug("Trace info\n" + info + "@start at@" + ts
						+ "@initiate time@" + (startRun - start) + "ms");
				SEDU.debug("Trace info\nsingle-thread is "
						+ super.singleThread);
			}
			if (!recordModel.isParallel()) {
				root = rootModel.createGroup(null, null, true);
			}
			if (formulaQueue != null) {
				if (recordModel.isParallel()) {
					JRecordModel[] recordModels = paraBuffer
							.getRecordModels();
					int subLength = recordModels.length;
					recordFormulas2 = new Vector[subLength];
					Vector byrecQueue = formulaQueue.getByRecordQueue(1);
					int length = byrecQueue == null ? 0 : byrecQueue
							.size();
					JetRptFormula rptFormula = null;
					String fname = null;
					// Each formula goes only to the first sub-model that has a cell with its
					// upper-cased name, and its column index is set to that cell. For example, if
					// "TOTAL" is cell 3 of model 1, recordFormulas2[1] gets it with index 3 and
					// later models are not checked.
					for (int i = 0; i < length; i++) {

						rptFormula = (JetRptFormula) byrecQueue.elementAt(i);
						fname = rptFormula.name.get().toUpperCase();
						for (int j = 0; j < subLength; j++) {
							int cellIndex = recordModels[j].indexOfCell(fname);
							if (cellIndex != -1) {
								if (recordFormulas2[j] == null) {
									recordFormulas2[j] = new Vector();
								}
								recordFormulas2[j].addElement(rptFormula);
								rptFormula.getColDesc().setColIndex(
										cellIndex);
								break;
							}
						}
					}
				} else {
					if (recordFormulas2 == null) {
						recordFormulas2 = new Vector[1];
						recordFormulas2[0] = formulaQueue
								.getByRecordQueue(1);
					}
				}
			} else {
				recordFormulas2 = new Vector[1];
				recordFormulas2[0] = null;
			}
			fetchRecords();
		} catch (Throwable e) {
			isError = true;
			errorException = new DSException(4257, e);
		} finally {
			synchronized (this) {
				notifyAll();
			}
			if (isError) {
				paraBuffer.finish();
				if (root != null) {
					root.doBreakedErr();
				}
				throw errorException;
			}
			if (JRLog.isTrace(5)) { 
				JRLog.trace(5,"Group Engine start finnaly, this group engine is "
					+ this + " group root is " + root);
			}
			if (bStopping) {
				throw new JRStopEngineException();
			}
		}

	}

	private void fetchRecords() {
		// fetchCounts counts records that pass the discard check, including those the branch
		// filter later rejects. maxRecords of -1 means no limit.
		int fetchCounts = 0;
		boolean bFakeRecord = false;
		try {
			while (paraBuffer.next()) {
				JRecord rcd = paraBuffer.getCurrentRecord();
				// When the buffer reports itself empty the current record is a placeholder; its
				// first cell is zeroed and it bypasses the discard check and counts.
				bFakeRecord = ((ParallelDbBuffer) paraBuffer).isEmpty();
				if (bFakeRecord) {
					((DbInteger) rcd.getCell(0)).set(0);
					rcd.update(0);
				}
				if ((root == null) || bFakeRecord || !root.isDiscard(rcd)) {

					if (bNeedCount && !bFakeRecord) {
						iTotalRecCnt++;
					}
					if ((maxRecords == -1) || (maxRecords > fetchCounts)) {
						fetchCounts++;
						if (recordModel.isParallel()) {
							int paraBufIdx = paraBuffer.getCurrentBranceIndex();
							//don't fetchcount
							if (dtf[paraBufIdx] == null || dtf[paraBufIdx].filterTuple(new TupleAdapterRecord(rcd))) {  
								count++;
								addRecord(rcd, paraBuffer.getReadGroup(), paraBuffer
										.getCurrentBranceIndex(), paraBuffer
										.getCurrentBranceName());
								if (bNeedCount && (!bFakeRecord)) {
									iTotalFecRecCnt++;
								}
							}
						} else {
							if (dtf[0] == null || dtf[0].filterTuple(new TupleAdapterRecord(rcd)))  {
								count++;
								addRecord(rcd, paraBuffer.getReadGroup());
								if (bNeedCount && (!bFakeRecord)) {
									iTotalFecRecCnt++;
								}
							}
						}

					}
					// The loop ends at the limit only when no total count is needed. Otherwise it
					// keeps reading to count without adding: with maxRecords 2 and 5 records, at
					// most 2 are added and iTotalRecCnt ends at 5.
					if ((maxRecords != -1) && (fetchCounts >= maxRecords)
							&& !bNeedCount) {
						break;
					}
				}
			}
		} catch (DSException e) {
			isError = true;
			errorException = e;
			SEDU.error(4004, e);
		} finally {
			if (bFakeRecord) {
				bNoRecord = true;
			}
			// If nothing was added, a zeroed fake record is grouped as branch 0 so the tree still
			// gets a root, and count becomes 1.
			if (count == 0) {
				if (bNeedCount) {
					iTotalRecCnt = 0;
					iTotalFecRecCnt = 0;
				}

				bNoRecord = true;

				if (javaFormula != null) {
					javaFormula.setNoRecord(true);
				}

				try {
					JRecord frcd = ((ParallelDbBuffer) paraBuffer)
							.getFakeRecord();
					((DbInteger) frcd.getCell(0)).set(0);
					frcd.update(0);
					count++;
					int branchIdx = 0;
					String bbranchName = null;
					bbranchName = paraBuffer.getBranch(branchIdx);

					if (recordModel.isParallel()) {
						addRecord(frcd, paraBuffer.getReadGroup(), branchIdx,
								bbranchName);
					} else {
						addRecord(frcd, paraBuffer.getReadGroup());
					}
				} catch (DSException e) {
					SEDU.error(4004, e);
				}
			}
			// After reading ends the buffer is finished and the groups are broken, unless a stop
			// was requested. Any failure marks the root broken and wakes waiters. bFin is set
			// before listeners get the totals.
			paraBuffer.finish();
			if (bStopping) {
				SEDU.warn(4002, new JRStopEngineException());
				synchronized (this) {
					notifyAll();
				}
				root.doBreakedErr();
			} else {
				try {
					breaking();
				} catch (Throwable e) {
					if (bStopping) {
						SEDU.warn(4002, new JRStopEngineException());
					} else {
						SEDU.error(4003, e);
					}
					synchronized (this) {
						notifyAll();
					}
					root.doBreakedErr();
				}
			}
			bFin = true;
			if (bNeedCount) {
				if (jgrpl != null) {
					for (int i = 0; (jgrpl != null) && (i < jgrpl.length); i++) {
						if (jgrpl[i] != null) {
							jgrpl[i].endFectchingRecords(iTotalRecCnt,
									iTotalFecRecCnt);
						}
					}
				}
			}
		}
		if (SEDU.isDebugEnabled()) {
			long end = System.currentTimeMillis();
			Timestamp ts = new Timestamp(end);
			String info = toString() + '@';
			SEDU.debug("Trace info\n" + info + "end run at@" + ts
					+ "@elapsed time@" + (end - startRun) + "ms");
		}
	}

	private void addRecord(JRecord recd, int dupCount) throws DSException {
		// The first added record (count 1) wakes threads waiting in isNoRecord when not
		// single-threaded. A 4005 DSException is rethrown as a new one; any other throwable,
		// including the stop exception thrown here, is only logged.
		try {
			if (!super.singleThread && count == 1) {
				synchronized (this) {
					notifyAll();
				}
			}
			root.grouping(recd, groupLevels[0] - dupCount);
			if (bStopping) {
				throw new JRStopEngineException();
			}
		} catch (Throwable e) {
			if (e instanceof DSException) {
				if (((DSException) e).getPartMessKey() == 4005) {
					DSException de = new DSException(4005);
					throw de;
				}
			}
			SEDU.error(4006, e);
		}
	}

	private void addRecord(JRecord recd, int dupCount, int branchIdx,
			String bbranchName) throws DSException {
		try {
			if (!super.singleThread && count == 1) {
				synchronized (this) {
					notifyAll();
				}
			}
			// index is the position of branchIdx in branchIdxs, or 0 if it is not found; it
			// selects that branch's group level.
			GroupImpl cur;
			int size = branchIdxs.length;
			int index = 0;
			for (int i = 0; i < size; i++) {
				if (branchIdxs[i] == branchIdx) {
					index = i;
					break;
				}
			}
			// The first record creates the root from its own branch's model and records that
			// branch on it.
			if (root == null) {
				GroupImpl gtemp = ((ParaGroupModel) rootModel).get(
						bbranchName).createGroup(null, null, true);
				root = gtemp;
				root.branchIdx = branchIdx;
				if (!super.singleThread) {
					synchronized (this) {
						notifyAll();
					}
				}
				cur = root;
			} else if (root.branchIdx == branchIdx) {
				cur = root;
			} else {
				// A record from another branch goes to a sibling group kept under its branchIdx
				// and created on demand with brother set to root. This happens only if the branch
				// is not a child branch of root's model and the root model has sibling names;
				// otherwise the record is grouped under root itself.
				cur = root;
				if ((branchIdx != -1)&& !((ParaGroupModel) root.getGroupModel()).isChildBranch(branchIdx)
						&& (((ParaGroupModel) rootModel).siblingNames != null))
				{
					GroupImpl gtemp = root.getSibling(branchIdx);
					if (gtemp == null) {
						gtemp = ((ParaGroupModel) rootModel).get(
								bbranchName).createGroup(null, null, true);
						gtemp.branchIdx = branchIdx;
						root.addSibling(branchIdx, gtemp);
						gtemp.brother = root;
					}
					cur = gtemp;
				}
			}
			cur.grouping(recd, groupLevels[index] - dupCount, branchIdx,
					bbranchName);
			if (bStopping) {
				throw new JRStopEngineException();
			}
		} catch (Throwable e) {
			if (e instanceof DSException) {
				if (((DSException) e).getPartMessKey() == 4007) {
					DSException de = new DSException(4007);
					throw de;
				}
			}
			SEDU.error(4008, e);
		}
	}

	@Override
	void setGroupLevels(Hashtable brs) {
		int size = brs == null ? 0 : brs.size();
		if (size > 0) {
			branchIdxs = new int[size];
			groupLevels = new int[size];
			int i = 0;

			LeafGroupList lgl;
			Enumeration enu = brs.keys();
			while (enu.hasMoreElements()) {
				String str = (String) enu.nextElement();
				lgl = (LeafGroupList) brs.get(str);
				GroupModel gp = lgl.getLeafModel();
				if (recordModel.isParallel()) {
					branchIdxs[i] = paraBuffer.getIndexByName(str);
				} else {
					branchIdxs[i] = i;
				}
				groupLevels[i++] = gp.getGroupIndex();
			}
		}
	}

	@Override
	boolean isNoRecord() {
		if (!super.singleThread) {
			synchronized (this) {
				try {
					while (!bNoRecord
							&& (count == 0)
							&& ((recordModel != null && recordModel
									.isParallel()) || srcCursor
									.getCurrentEnd() == 0)) {
						this.wait(200);
					}
				} catch (InterruptedException e) {
					SEDU.error(4016, e);
				} catch (IllegalArgumentException e) {
					SEDU.error(4017, e);
				} catch (IllegalMonitorStateException e) {
					SEDU.error(4018, e);
				}
			}
		}
		// While bNeedWait holds, blocks until the root has broken or a stop is requested. The
		// result is then recomputed from the root: a leaf root (type 1) with no record indexes, or
		// a type 0 root with no available subgroups.
		synchronized (this) {
			try {
				while (bNeedWait && !root.isBreak() && !bStopping) {
					this.wait(200);
				}
			} catch (InterruptedException e) {
				SEDU.error(4016, e);
			} catch (IllegalArgumentException e) {
				SEDU.error(4017, e);
			} catch (IllegalMonitorStateException e) {
				SEDU.error(4018, e);
			}
		}
		if (bNeedWait) {
			int type = root.getGroupType();
			if (type == 1) {
				bNoRecord = ((LeafGroup) root).getRecordIndexs().size() == 0;
			} else if (type == 0) {
				bNoRecord = root.getAvailSubgroups().size() == 0;
			}
		}
		
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"GroupEngine(ParallelGroupEngine) isNoRecord result is:"+bNoRecord);
		}

		return bNoRecord;
	}

	@Override
	public void clearMem() {
		if (paraBuffer != null) {
			try {
				paraBuffer.close();
			} catch (DSException e) {
				SEDU.error(4020, e);
			}
		}
		if (rootModel != null) {
			rootModel.clear();
		}

		root = null;
		formulaQueue = null;
		recordFormulas = null;
		recordFormulas2 = null;

		javaFormula = null;
		recordForGroupBreak = null;
		globalRecord = null;
		fetchRecord = null;
		leafRecord = null;
		groupQueryTask = null;
		jgrpl = null;
		if (JRLog.isTrace(5)) { 
			JRLog.trace(5,"Group Engine clear memory! this group engine is "
				+ this);
		}
	}

	@Override
	public void clear() {
		if (paraBuffer != null) {
			try {
				paraBuffer.close();
			} catch (DSException e) {
				SEDU.error(4021, e);
			}
		}
		formulaQueue = null;
		recordFormulas = null;
		recordFormulas2 = null;
		javaFormula = null;
		
		recordForGroupBreak = null;
		globalRecord = null;
		fetchRecord = null;
		leafRecord = null;

		if (rootModel != null) {
			rootModel.clear();
		}

		if (root != null) {
			root.clear();
		}
		groupQueryTask = null;
		jgrpl = null;
		if (JRLog.isTrace(5)) { 
			JRLog.trace(5,"Group Engine clear! this group engine is " + this);
		}
	}

}
