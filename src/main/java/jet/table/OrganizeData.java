/*
 * Turns a report table's grouped data tree into an ordered queue of row descriptors (RowInfo) and
 * group markers (DSGroup) for the layout engine. ini sets up the section engine and fetches the
 * group tree, and organize prepares the walk. Callers then drain the queue with getRowInfo until
 * it returns null or noMoreData is true. In logic page mode the whole tree is walked at once and
 * paginated by block settings; otherwise fillFetchQueue walks it lazily with two stacks, adding
 * about one record's rows per refill. Every queued entry takes the next fetchIndex, and headers
 * and footers bracket each group.
 */
package jet.table;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbNumber;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupEnd;
import jet.datastream.DSGroup;
import jet.datastream.DSTableCell;
import jet.datastream.DSTemplatible;
import jet.datastream.TOCNode;
import jet.exception.EngingPreinitException;
import jet.formula.JavaFormula;
import jet.report.JetRptObject;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportset.JetRptReport;
import jet.rptengine.JCompEngine;
import jet.rptengine.componentLayoutInfo.TableLayoutInfo;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;

public class OrganizeData {

	private JetRptNewTable table;
	private Group rootGroup;
	private TOCNode tocRoot;
	/**
	 * TOC node for the next row added; addRow attaches it and clears it, so only the first row
	 * after a group starts carries the node.
	 */
	private TOCNode pendingToc;
	private JRecord rowRecord;
	private TableEnv env;
	private ExecuteEnv execEnv;
	private TableDataOperator dataOperator;
	/**
	 * Query index from env.getSubIdx; -1 means the table has no query, so no tree is loaded and
	 * organize builds a fake one.
	 */
	private int subIdx;
	/**
	 * Current nesting level; addHeaders copies it into each group, and level 0 (the root) gets no
	 * DSGroup markers.
	 */
	private int groupDepth;
	/**
	 * Position in the data operator's leaf group list, copied into each row as activeLeafIndex.
	 */
	private int leafGroupIndex;
	/**
	 * Running position in the output; each row and each DSGroup marker takes one value, and groups
	 * record their header and footer ranges with it.
	 */
	private int fetchIndex;
	/**
	 * Stays -1 unless organizeLogicPage runs for the root with a non-negative block index.
	 */
	private int totalBlocks;
	private int anchorCounter;
	private boolean emptyTable;
	private boolean horizontalLayout;
	private List breakIndexes;
	private int groupRootIdx;
	private boolean hasInlinePanel;
	private JRecord depth;
	private int groupLimit = 1; // 每次处理多少组
	private int groupCounter = 0; // 处理组的个数的count
	private JRecord pendingRecord; // 挂起的记录
	/**
	 * Output queue of RowInfo and DSGroup entries, consumed from the front by getRowInfo.
	 */
	private List rows; // window mode and flow mode,used to control
	// group range
	private Stack groupStack = new Stack(); // window mode and flow mode,used
	// to control group range
	private Stack tocStack = new Stack(); // window mode and flow mode,used to
	// control group range
	private boolean firstElement = false; // true once all groups have been organized
	private boolean filterInvolved = false; // if involved in filter control
	public static final int MAXSIZE = -2; // groupLimit value meaning no limit

	private IDataResultInfo resultInfo;

	public OrganizeData(JetRptNewTable table, TableEnv env, ExecuteEnv execEnv) {
		this.table = table;
		this.env = env;
		this.execEnv = execEnv;
	}

	/**
	 * Resets the per-run state and builds the runtime engine name from the report alias, "__" and
	 * the table instance name. It then loads the group tree and prepares the record buffer. It
	 * must run before organize.
	 */
	public void ini(JRecord depth, JavaFormula formula, boolean bFill)
			throws JRStopEngineException, JRScheduleException {
		this.depth = depth;
		breakIndexes = new ArrayList();
		tocRoot = new TOCNode();
		rows = new ArrayList();
		horizontalLayout = table.horizontal.get();
		hasInlinePanel = !table.getInlinePanels().isEmpty();
		emptyTable = false;
		this.groupDepth = 0;
		fetchIndex = 0;
		totalBlocks = -1;
		// The root node takes the first anchor value (0), so group nodes created later get 1, 2
		// and so on.
		tocRoot.setAnchor(nextAnchor());
		String engineName = JetRptReport.getReport(table).getRuntimeReportAlias() + "__" + table.getInstName();
		table.runTimeInstName.set(engineName);
		env.setRptEngine(execEnv.initSectionObject(execEnv.getEngine(), table, engineName));
		((JCompEngine) env.getEngine()).setExecuteEnv(this.env);

		subIdx = env.getSubIdx(table);
		if (subIdx != -1) {
			try {
				if (!bFill)
					env.preinitEngine();
				env.refreshSubLink(execEnv.getEngine(), this.depth);
			} catch (EngingPreinitException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
				if (env.getRptListener1() != null)
					env.getRptListener1().noteError(Thread.currentThread(), e, 0,
							e.getMessage());
			}
		}
		// Leaves rootGroup null when subIdx is negative or the fetch returns no tree; the block
		// below is then skipped.
		loadGroupTree();
		if (rootGroup != null) {
			try {
				if (rootGroup.getDbBuffer() != null)
					rowRecord = rootGroup.getDbBuffer().createRecord();
			} catch (DSException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
			// Done only when a tree exists, because loadGroupTree creates dataOperator only in
			// that case.
			dataOperator.init(formula);
		}

		if (env.isDHTML() && rootGroup != null) {
			int queryId = this.env.getQueryId(table);
			// Assigned only in DHTML mode with a tree; otherwise getGroupRootIdx returns 0.
			groupRootIdx = env.getQueryIndex(table, queryId);
		}
	}

	public int getGroupRootIdx() {
		return groupRootIdx;
	}

	public int getSetIndex() {
		return fetchIndex;
	}

	public int getTotalBlockNum() {
		return totalBlocks;
	}

	public boolean hasNullGroupTree() {
		return rootGroup == null;
	}

	/**
	 * With no query, it either marks the table empty and queues nothing, or builds a fake tree and
	 * record so headers and footers still render. With a query but no tree, it returns before
	 * pushing anything. In logic page mode everything is queued here; otherwise only the stacks
	 * and counters are set, for fillFetchQueue.
	 */
	public void organize() {
		if (table == null)
			return;
		if (subIdx == -1) {
			if (env.isSuppressEmpty(table, depth)) {
				emptyTable = true;
				return;
			}
			rootGroup = new TableFakeGroupTree();
			rowRecord = new TableFakeRecord();
			dataOperator = new TableDataOperator(null, null, subIdx, null, null);
			emptyTable = true;
		} else {
			if (rootGroup == null)
				return;
		}
		TableGroupInfo root = new TableGroupInfo(rootGroup, table);
		groupStack.push(root);
		tocStack.push(tocRoot);
		// The root is always on the last chain; logic page mode extends this through
		// markLastChain, lazy mode only when a filter control is involved.
		root.belongLastChain = true;
		if (env.isLogicPage()) {
			this.organizeLogicPage(root, tocRoot);
			markLastChain(root);
			// Everything is already queued, so fillFetchQueue becomes a no-op and noMoreData
			// depends only on the queue.
			this.firstElement = true;
		} else {
			if (env.ifControlFilterInvolved(table)) {
				// Waits for the complete tree so that the last-chain check in fillFetchQueue sees
				// final group sizes.
				rootGroup.waitWholeReady();
				filterInvolved = true;
			}
			groupCounter = 0;
			groupLimit = 1;
		}
	}

	public TableDataOperator getDataOperator() {
		return dataOperator;
	}

	public ExecuteEnv getSubEnv() {
		return env;
	}

	List getBreakIndexes() {
		return breakIndexes;
	}

	public TOCNode getTocTree() {
		return tocRoot;
	}

	public int getSubIdx() {
		return subIdx;
	}

	public boolean isEmptyTable() {
		return emptyTable;
	}

	/**
	 * Reports the fetched tree to env, creates the data operator and publishes whether any records
	 * exist. freeGroupResource is true only after a successful fetch, and isTreeCreated reports
	 * it.
	 */
	private void loadGroupTree() throws JRStopEngineException, JRScheduleException {
		// Defaults to true, so a missing tree counts as having no records.
		boolean noRecord = true;
		this.freeGroupResource = false;
		if (subIdx < 0) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6300061);
			this.env.setCurDCResourceInfo(this.table);
			return;
		}
		long start = System.currentTimeMillis();
		if (env.canGetQueryForSelf(table)) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6300062, this.table);
		} else {
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6300063, this.table);
		}

		this.resultInfo = env.fetch(table, table.cache.get(), true, false);
		rootGroup = this.resultInfo.getGroupTree();
		this.env.setCurDCResourceInfo(this.resultInfo.getDCResourceInfo());
		this.freeGroupResource = true;
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6300064, Long.valueOf(System.currentTimeMillis() - start));
		env.addSubRoot(subIdx, rootGroup);
		env.setCurrentGroup(rootGroup);
		if (rootGroup != null) {
			noRecord = rootGroup.isNoRecord();
			dataOperator = new TableDataOperator(rootGroup, env, subIdx,
					rootGroup.getDbBuffer(), table);
			env.setRootGroupLevel(rootGroup.getGroupModel().getGroupLevel());
		} else {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5300062,
						new Object[]{table});
			}
		}
		// Drives row suppression in isRowSuppressed and in isSuppressEmpty.
		env.setNoRecord(noRecord);
	}

	private boolean freeGroupResource = false;

	public boolean isTreeCreated() {
		return this.freeGroupResource;
	}

	/**
	 * Eager recursive walk: a type 1 group adds rows for every record, and a type 0 group recurses
	 * into each subgroup until fetchGroup returns a GroupEnd. Headers come before the body and
	 * footers after it.
	 */
	private void organizeGroup(TableGroupInfo groupInfo, TOCNode belongTOC) {
		int type = groupInfo.group.getGroupType();
		pendingToc = belongTOC;
		int rows = 0;
		List groups = addHeaders(groupInfo); // the same as organizeLogicPage
		if (type == 1) {
			if (groupInfo.parent != null) {
				JetRptTableGroup templateGroup = (JetRptTableGroup) groupInfo.template;
				if (templateGroup.isSecurity())
					groupInfo.setUseKeepTogether(false);
			}
			JRecord record = null;
			for (record = groupInfo.group.fetchRecord(); record != null; record = groupInfo.group
					.fetchRecord()) {
				for (int i = 0; i < groups.size(); i++)
					addRow((JetRptTableRowObject) groups.get(i), record, true,
							null, groupInfo);
				rows++;
			}
			// Registers the leaf group once. If it is already last, the index reuses it; with 2
			// entries and this group last, the index is 1, otherwise it is 2 and the list grows to
			// 3.
			if (!this.dataOperator.bSortByServer) {
				Vector ultimates = dataOperator.groupList.getLeafGroups();
				if (!ultimates.isEmpty()
						&& ultimates.lastElement() == groupInfo.group) {
					leafGroupIndex = ultimates.size() - 1;
				} else {
					leafGroupIndex = ultimates.size();
					ultimates.addElement(groupInfo.group);
				}
			}
		} else if (type == 0) {
			if (groupInfo.parent != null) {
				JetRptTableGroup templateGroup = (JetRptTableGroup) groupInfo.template;
				if (templateGroup.isSecurity())
					groupInfo.setUseKeepTogether(false);
			}
			Group g = groupInfo.group.fetchGroup();
			groupDepth++;
			while (!(g instanceof GroupEnd)) {
				TOCNode toc = createTocNode(g);
				// A TOC node is always built, but it is linked to the parent only when the group
				// template's TOCAnchor is true; it still becomes the subgroup's pending node.
				if (((JetBoolean) ((DSTemplatible) groups.get(0))
						.getPropertyByName("TOCAnchor")).get())
					belongTOC.add(toc);
				TableGroupInfo subGroupInfo = new TableGroupInfo(g,
						(JetRptObject) groups.get(0));
				groupInfo.add(subGroupInfo);
				organizeGroup(subGroupInfo, toc);
				g = groupInfo.group.fetchGroup();
			}
			groupDepth--;
		} else {
			throw new RuntimeException("Unsupport group type");
		}
		addFooters(groupInfo);
	}

	/**
	 * Organizes all rows of the current block at once; used in logic page mode only.
	 */
	private void organizeLogicPage(TableGroupInfo groupInfo, TOCNode belongTOC) {
		int type = groupInfo.group.getGroupType();
		pendingToc = belongTOC;
		List groups = addHeaders(groupInfo); // the same as organizeGroup
		if (type == 1) {
			if (groupInfo.parent != null) {
				JetRptTableGroup templateGroup = (JetRptTableGroup) groupInfo.template;
				if (templateGroup.isSecurity())
					groupInfo.setUseKeepTogether(false);
			}
			Group g = groupInfo.group;
			JRecord record = null;
			int total = 0;
			// First pass only counts records; the cursor is then reset and a second pass skips to
			// the block start.
			for (record = g.fetchRecord(); record != null; record = g
					.fetchRecord())
				total++;
			JetRptTableRowObject templateRow = (JetRptTableRowObject) groups
					.get(0);
			// Paging example: 25 records with 10 per block gives floor 2 and totalBlocks 3. A
			// requested block 5 is clamped to 2, start is 20, and aPage becomes 5, so records 20
			// to 24 are queued. A non-positive block size makes the whole group a single block.
			int aPage = resolveIntValue(
					((JetRptTableDetail) templateRow).itemsPerBlock, rowRecord);
			if (aPage <= 0) {
				aPage = total;
			}
			int floor = 0;
			if (aPage != 0 && total > 0)
				floor = (total - 1) / aPage;
			int page = resolveIntValue(
					((JetRptTableDetail) templateRow).currentBlockIndex,
					rowRecord);
			// Only the root sets the block count, and only when the requested index is not
			// negative; a negative index still shows block 0.
			if (groupInfo.parent == null && page >= 0) {
				totalBlocks = floor + 1;
			}
			page = page >= 0 ? page : 0;
			page = page > floor ? floor : page;
			int start = page * aPage;
			aPage = total - start > aPage ? aPage : total - start;
			g.resetCursor();
			record = g.fetchRecord();
			int count = 0;
			// Stops once count reaches start + aPage, so records past the block are never fetched.
			for (; record != null && count != start + aPage; record = g
					.fetchRecord()) {
				if (count < start) {
					count++;
					continue;
				}
				for (int i = 0; i < groups.size(); i++)
					addRow((JetRptTableRowObject) groups.get(i), record, true,
							null, groupInfo);
				count++;
			}
		} else if (type == 0) {
			if (groupInfo.parent != null) {
				JetRptTableGroup templateGroup = (JetRptTableGroup) groupInfo.template;
				if (templateGroup.isSecurity())
					groupInfo.setUseKeepTogether(false);
			}
			// Subgroups are collected first so they can be counted, then paged the same way as
			// records; here TOC nodes are always linked.
			Vector children = new Vector();
			Group g = groupInfo.group.fetchGroup();
			while (!(g instanceof GroupEnd)) {
				children.add(g);
				g = groupInfo.group.fetchGroup();
			}
			int total = children.size();
			JetRptTableGroup tg = (JetRptTableGroup) groups.get(0);
			int aPage = resolveIntValue(tg.itemsPerBlock, rowRecord);
			if (aPage <= 0) {
				aPage = children.size();
			}
			int page = resolveIntValue(tg.currentBlockIndex, rowRecord);
			int floor = 0;
			if (aPage != 0 && total > 0)
				floor = (total - 1) / aPage;
			if (groupInfo.parent == null && page >= 0)
				totalBlocks = floor + 1;
			page = page >= 0 ? page : 0;
			page = page > floor ? floor : page;
			int start = page * aPage;
			aPage = total - start > aPage ? aPage : total - start;
			groupDepth++;
			for (int i = start, size = start + aPage; i < size; i++) {
				g = (Group) children.get(i);
				TOCNode newTableTOC = createTocNode(g);
				belongTOC.add(newTableTOC);
				TableGroupInfo subGroupInfo = new TableGroupInfo(g,
						(JetRptObject) groups.get(0));
				groupInfo.add(subGroupInfo);
				this.organizeLogicPage(subGroupInfo, newTableTOC);
			}
			groupDepth--;
		} else {
			throw new RuntimeException("Unsupport group type");
		}
		addFooters(groupInfo);
	}

	/**
	 * Opens a group: records headerStart and depth, adds the opening DSGroup marker, then adds a
	 * row for each table or group header. It returns the group and detail templates, in template
	 * order, for the caller to use on each record.
	 */
	private List addHeaders(TableGroupInfo groupInfo) {
		groupInfo.headerStart = fetchIndex;
		groupInfo.depth = groupDepth;
		groupInfo.startGroup();
		List children = groupInfo.template.getChildren();
		List excluded = new ArrayList();
		appendDSGroup(groupInfo, -1);
		for (int i = 0; i < children.size(); i++) {
			JetRptObject obj = (JetRptObject) children.get(i);
			if (obj instanceof JetRptTableHeader
					|| obj instanceof JetRptTableGroupHeader) {
				RepeatSign rs = null;
				// Loads the group's first record into the shared rowRecord; the header row is
				// added only when this returns true.
				boolean hasNoError = groupInfo.group.peekFirstAvailRecord(rowRecord);
				boolean repeat = false;
				if (obj instanceof JetRptTableHeader) {
					JetRptTableHeader h = (JetRptTableHeader) obj;
					// A repeat flag bound to a field is read from the uppercased DbBit cell of
					// rowRecord; otherwise its static value is used.
					repeat = h.repeat.isChangeByOther() ? ((DbBit) rowRecord
							.getCell(h.repeat.getObject().toString()
									.toUpperCase())).get() : h.repeat.get();
					if (repeat)
						rs = new RepeatSign(-1);
				} else {
					JetRptTableGroupHeader h = (JetRptTableGroupHeader) obj;
					repeat = h.repeat.isChangeByOther() ? ((DbBit) rowRecord
							.getCell(h.repeat.getObject().toString()
									.toUpperCase())).get() : h.repeat.get();
					if (repeat)
						rs = new RepeatSign(-1);
				}
				if (repeat)
					groupInfo.rptHeaders.add(rs);
				// Same leaf registration as for record groups, except that the found leaf is
				// appended only when it is a record group; the index is set to the old size either
				// way.
				if (!this.dataOperator.bSortByServer) {
					Vector ultimates = dataOperator.groupList.getLeafGroups();
					// first leaf group below this group
					Group leafGroup = findLeafGroup(groupInfo.group);
					if (!ultimates.isEmpty()
							&& ultimates.lastElement() == leafGroup) {
						leafGroupIndex = ultimates.size() - 1;
					} else {
						leafGroupIndex = ultimates.size();
						if (leafGroup.getGroupType() == 1)
							ultimates.addElement(leafGroup);
					}
				}
				if (hasNoError) {
					rowRecord.refresh(false);
					addRow((JetRptTableRowObject) obj, rowRecord, false, rs,
							groupInfo);
				}
			} else if (obj instanceof JetRptTableGroup
					|| obj instanceof JetRptTableDetail) {
				excluded.add(obj);
			}
		}
		groupInfo.headerEnd = fetchIndex;
		return excluded;
	}

	/**
	 * Closes a group: adds a footer row from the group's last record, then the closing DSGroup
	 * marker, then records footerEnd.
	 */
	private void addFooters(TableGroupInfo groupInfo) {
		groupInfo.footerStart = fetchIndex;
		List children = groupInfo.template.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject obj = (JetRptObject) children.get(i);
			if (obj instanceof JetRptTableFooter
					|| obj instanceof JetRptTableGroupFooter) {
				boolean hasNoError = groupInfo.group.peekLastRecord(rowRecord);
				if (hasNoError) {
					rowRecord.refresh(false);
					addRow((JetRptTableRowObject) obj, rowRecord, false, null,
							groupInfo);
				}
			}
		}
		appendDSGroup(groupInfo, 1);
		groupInfo.footerEnd = fetchIndex;
		groupInfo.endGroup();
	}

	/**
	 * Flag -1 marks a group start and 1 marks its end; both take a fetchIndex slot like a row.
	 */
	private void appendDSGroup(TableGroupInfo groupInfo, int flag) {
		if (groupInfo.depth == 0)
			return;
		DSGroup grp = new DSGroup();
		grp.setFlag(flag);
		grp.setAnchor("");
		grp.setName(groupInfo.group.getGroupByName());
		grp.setTemplate((DSTemplatible) groupInfo.template);
		if (groupInfo.template instanceof JetRptTableGroup) {
			grp.setTemplateIndex(
					(short) ((JetRptTableGroup) groupInfo.template)
							.getTemplateIndex());
			SpecialFunction func = ((JetRptTableGroup) groupInfo.template)
					.getSpecialFunction();
			// The begin special function name is copied only for special functions of type 1.
			if (func != null
					&& func.getFunctionType() == 1)
				grp.setBeginSpecialFInfo(groupInfo.group.getGroupModel().specFuncName);
		}
		rows.add(grp);
		fetchIndex++;
	}

	/**
	 * Suppressed rows are dropped before taking an index, so fetchIndex values stay consecutive.
	 * The template height becomes the row width in horizontal layout and the row height otherwise.
	 */
	private void addRow(JetRptTableRowObject template, JRecord row,
			boolean withoutGroup, RepeatSign rs, TableGroupInfo groupInfo) {
		if (isRowSuppressed(template, row))
			return;
		RowInfo info = new RowInfo();
		if (horizontalLayout)
			info.width = template.height.getUnit();
		else
			info.height = template.height.getUnit();
		info.groupInfo = groupInfo;
		info.recordIndex = row.getRecordIndex();
		info.withoutGroup = withoutGroup;
		info.template = template;
		info.formulas = dataOperator.getFormulas(template);
		info.activeLeafIndex = leafGroupIndex;
		info.repeatSign = rs;
		info.toc = pendingToc;
		pendingToc = null;
		info.index = fetchIndex++;
		rows.add(info);
	}

	private boolean isRowSuppressed(JetRptTableRowObject template, JRecord row) {
		// Suppresses only when the data has no records and the template's suppressedIfNoRecords
		// flag resolves to true.
		return env.isNoRecord()
				&& evaluateSuppressFlag(template.suppressedIfNoRecords, row);
	}

	/**
	 * Returns null for a null group. The display value is the group value passed through
	 * RunTimeTools.cover, replaced by the NLS text when that is not null. A node with no group
	 * value still gets an anchor and type but no name.
	 */
	private TOCNode createTocNode(Group g) {
		if (g == null)
			return null;
		TOCNode node = new TOCNode();
		if (g.getGroupValue() != null) {
			String nodeName = RunTimeTools.cover(g.getGroupValue().toString());
			String nls = this.env.doCatalogNLSForTocNode(nodeName, this.table, g);
			node.setNodeDisplayValue(nls == null ? nodeName : nls);
			node.setName(g.getGroupByName());
		}
		node.setAnchor(nextAnchor());
		node.setObjType(16777216);
		return node;
	}

	private String nextAnchor() {
		return DSTableCell.getTocAnchor(anchorCounter++);
	}

	protected boolean isSuppressEmpty() {
		return env.isNoRecord()
				&& env.isSuppressEmpty(table, depth);
	}

	/**
	 * A flag bound to a field reads that uppercased DbBit cell of the row. An interruption is
	 * logged and rethrown; any other failure is logged and falls back to the static value.
	 */
	private boolean evaluateSuppressFlag(JetBoolean b, JRecord row) {
		if (b != null && b.isChangeByOther()) {
			Object ref = b.getObject();
			try {
				return ((DbBit) row.getCell(ref.toString().toUpperCase()))
						.get();
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300027, e);
				}
				throw e;
			} catch (Exception e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
		}
		return b.get();
	}

	/**
	 * Descends through the first available subgroup until it reaches a record group (type 1). If a
	 * non-record group has no subgroups, it logs and returns that group.
	 */
	private Group findLeafGroup(Group root) {
		Group g = root;
		while (g.getGroupType() != 1) {
			if (g.getAvailSubgroups().size() > 0)
				g = (Group) g.getAvailSubgroups().firstElement();
			else {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300069);
				}
				break;
			}
		}
		return g;
	}

	public boolean hasInlinePanel() {
		return hasInlinePanel;
	}

	/**
	 * Marks the last child at each level, so only the final path down the tree is on the last
	 * chain.
	 */
	private void markLastChain(TableGroupInfo group) {
		group.belongLastChain = true;
		if (!group.children.isEmpty())
			markLastChain((TableGroupInfo) group.children
					.get(group.children.size() - 1));
	}

	/**
	 * Same resolution as evaluateSuppressFlag, but reads a DbNumber cell as an int.
	 */
	private int resolveIntValue(JetNumber jd, JRecord rowRecord) {
		if (jd != null && jd.isChangeByOther()) {
			Object ref = jd.getObject();
			try {
				return ((DbNumber) rowRecord.getCell(ref.toString()
						.toUpperCase())).intValue();
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300027, e);
				}
				throw e;
			} catch (Exception e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
		}
		return jd.intValue();
	}

	public boolean noMoreData() {
		// True only after every group is organized and the queue is drained; an empty queue alone
		// may just need refilling.
		return this.firstElement && this.rows.isEmpty();
	}

	public Object getRowInfo() {
		// 假设当前组的数据之前已经被取过，则直接返回
		if (rows.isEmpty()) {
			fillFetchQueue();
			return rows.isEmpty() ? null : rows.remove(0);
		} else
			return rows.remove(0);
	}

	/**
	 * Walks the tree with groupStack and tocStack, resuming where the last call stopped.
	 * groupCounter counts records, so with groupLimit 1 each call adds one record's detail rows,
	 * plus any headers and footers met on the way, then parks the next record in pendingRecord.
	 */
	private void fillFetchQueue() {
		while (!firstElement) {
			TableGroupInfo peek = (TableGroupInfo) groupStack.peek();
			if (peek == null)
				break;
			// check if fetching the first cursor in this group
			if (isFirstCursor(peek)) {
				// Checked before any header is added, so a new group is not opened once the limit
				// is reached.
				if ((groupCounter >= groupLimit) && (groupLimit != MAXSIZE)) // 达到groupLimit，计数复位返回
				{
					groupCounter = 0;
					return;
				}
				// 加Group Header
				// 设置当前操作toc
				pendingToc = (TOCNode) tocStack.peek();
				// A cursor of 0 is treated as a group not yet started, so headers are added only
				// once per group.
				addHeaders(peek); // the same as organizeGroup
				if (peek.parent != null) {
					JetRptTableGroup tg = (JetRptTableGroup) peek.template;
					if (tg.isSecurity())
						peek.setUseKeepTogether(false);
				}
			}
			List groups = collectGroupsAndDetails(peek.template);
			int type = peek.group.getGroupType();
			if (type == 1) {
				JRecord record;
				if (pendingRecord == null)
					record = peek.group.fetchRecord();
				else {
					record = pendingRecord;
					pendingRecord = null;
				}
				while (record != null) {
					if ((groupCounter >= groupLimit)
							&& (groupLimit != MAXSIZE)) {
						pendingRecord = record; // 达到groupLimit,计数复位,挂起record,返回
						this.groupCounter = 0;
						break; // 退出循环
					}
					groupCounter++;
					// Detail rows are left out only when the layout info says there is no detail;
					// a missing result or layout counts as having detail.
					boolean containDetail = (this.resultInfo == null)
							|| (this.resultInfo.getLayoutInfo() == null)
							|| ((TableLayoutInfo) (this.resultInfo
									.getLayoutInfo())).containsDetail();
					if (containDetail) {
						for (int i = 0; i < groups.size(); i++)
							addRow((JetRptTableRowObject) groups.get(i),
									record, true, null, peek);
					}
					record = peek.group.fetchRecord();
				}
				// 到了当前组最后一个record
				if (record == null) {
					addFooters(peek);
					groupDepth--;
					tocStack.pop();
					groupStack.pop();
					if (groupStack.isEmpty())
						firstElement = true;
				} else
					// 达到groupLimit，那么直接返回
					return;
			} else if (type == 0) {
				Group g = peek.group.fetchGroup();
				int groupType = g.getGroupType();
				// 下一个组是GROUPTYPE_VOID,即当前组不再包含子组，加Footer
				if (groupType == 2) {// GROUP_VOID
					// Closes the parent the same way a used-up record group is closed.
					addFooters(peek);
					groupDepth--;
					tocStack.pop();
					groupStack.pop();
					if (groupStack.isEmpty())
						firstElement = true;
				} else {
					TOCNode newTableTOC = createTocNode(g);
					if (((JetBoolean) ((DSTemplatible) groups.get(0))
							.getPropertyByName("TOCAnchor")).get())
						((TOCNode) tocStack.peek()).add(newTableTOC);
					TableGroupInfo subGroupInfo = new TableGroupInfo(g,
							(JetRptObject) groups.get(0));
					peek.add(subGroupInfo);
					// 压栈
					tocStack.push(newTableTOC);
					groupStack.push(subGroupInfo);
					// 只有该组是当前组的最后一个子组时，才accpt
					if (filterInvolved && peek.belongLastChain
							&& g.availGroupNumber() == peek.group.size() - 1)
						subGroupInfo.belongLastChain = true;
					// Raised after the push, so the child's addHeaders on the next pass records a
					// depth one deeper.
					groupDepth++;
				}
			} else
				throw new RuntimeException("Unsupport group type");
		}
	}

	/**
	 * Returns the group and detail child templates in template order; callers take the first as
	 * the subgroup template.
	 */
	private List collectGroupsAndDetails(JetRptObject groupTemplate) {
		List children = groupTemplate.getChildren();
		List groups = new ArrayList();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject obj = (JetRptObject) children.get(i);
			if (obj instanceof JetRptTableGroup
					|| obj instanceof JetRptTableDetail)
				groups.add(obj);
		}
		return groups;
	}

	private boolean isFirstCursor(TableGroupInfo tgi) {
		return tgi.group.getCursor() == 0;
	}

	/**
	 * Acts only when there is a query. Group resources go back to env only when sorting is not
	 * done by the server. Failures while clearing env are logged and dropped, except
	 * interruptions, which are rethrown.
	 */
	public void freeGroupResource() {
		if (subIdx > -1) {
			if (rootGroup != null
					&& !this.dataOperator.bSortByServer)
				env.freeGroupResource(table, rootGroup);
			try {
				env.clear();
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300027, e);
				}
				throw e;
			} catch (Exception e) {
				if (JRLog.isError(1)) {
					JRLog.error(1, e);
				}
			}
		}
	}

	public IDataResultInfo getDataResultInfo() {
		return this.resultInfo;
	}

	public boolean hasFilterControl() {
		return this.filterInvolved;
	}

	private int lastRecordIdx = -1;

	public int getLastRecordIdx() {
		return this.lastRecordIdx;
	}
}
