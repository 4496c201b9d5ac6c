/*
 * Lays out a grid-shaped tabular template as DSTabular result parts, one part per doLayout call,
 * so a tabular that does not fit its space continues over later calls. init builds a
 * RuntimeTabular from the template's rows, columns, cells and group settings, then binds the
 * record and formulas. doLayout walks the grid row by row for a vertical report or column by
 * column for a horizontal one, running one cell creator per cell. It stops at page breaks, when
 * the space is full, or when a cell creator still has content, and fields such as startRow,
 * startColumn, pendingCells, endingCells, cellCreators and the crossing flags carry the resume
 * point to the next call. init must run before doLayout, because doLayout depends on
 * runtimeTabular, tabularManager and the group state that init sets up.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSParagraph;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.ParagraphTextTools;
import jet.rptengine.layoutManager.RuntimeGridCell;
import jet.rptengine.layoutManager.RuntimeTabular;
import jet.rptengine.layoutManager.RuntimeTabularCell;
import jet.rptengine.layoutManager.TabularManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.JRInterruptedException;

/**
 * This class is a Tabular-specific Creator class,whose main function is to do
 * layout for Tabular.
 */
public class TabularCreator extends ContainerCreator
{
    /**
     * Timing marks, read only when trace logging is on.
     */
    long startTime = -1, endTime = -1;

	/**
	 * Replaced by a new DSTabular at the start of each doLayout call, so each call returns its own
	 * part.
	 */
	private DSTabular tabularResult = new DSTabular();

	/**
	 * Runtime grid model built by initTabular: row heights and column widths, cell ids, page-break
	 * positions, no-cross-page ranges and the recorded position of every part laid out so far.
	 */
	private RuntimeTabular runtimeTabular;

	/**
	 * Cell id to result held over to the next part. movePendingCells copies these into the next
	 * call's cells. Entries come from cells of a group that may not cross a page, from empty
	 * placeholders for creators that still have content, and from every cell when a last pass
	 * stops early.
	 */
	private IntKeyHashtable pendingCells = new IntKeyHashtable();

	/**
	 * Ids moved out of pendingCells at the start of the current call; shouldSkipCell consumes one
	 * entry per id, so each moved cell is visited again once.
	 */
	private IntVector pendingKeys = new IntVector();

	/**
	 * Repeat-content cells whose creator had finished when the previous part ended; in the next
	 * part their children are copied instead of laid out again.
	 */
	private IntKeyHashtable endingCells = new IntKeyHashtable();

	/**
	 * Runtime ids of the cells whose "repeatContent" property is true.
	 */
	private IntVector repeatCellIds = new IntVector();

	/**
	 * Both auto-size flags are forced true on a logic page; otherwise they are read from the
	 * template.
	 */
	boolean hAutoSize = false;

	boolean vAutoSize = false;

	/**
	 * True unless the template's "Horizontal" property is set; it chooses row groups or column
	 * groups and whether doLayout walks rows or columns in its outer loop.
	 */
	boolean vReport = true;

	/**
	 * Taken from the template's border spacing, index 0 for vertical and index 1 for horizontal
	 * spacing.
	 */
	private int spacingV = 0;

	private int spacingH = 0;

	private int savedSpacingV = 0;

	private int savedSpacingH = 0;

	/**
	 * Resume point of the grid walk; doLayout starts from here and stores the row or column where
	 * the next call must begin.
	 */
	int startRow = 0;

	/**
	 * Last valid row index, rowNumber - 1; endColumn is columnNumber - 1.
	 */
	int endRow = 0;

	int startColumn = 0;

	int endColumn = 0;

	/**
	 * Design cells of the tabular, read in init before initTabular uses them.
	 */
	JetRptTabularCell[] sonsTemplate = null;

	/**
	 * Row groups for a vertical report, column groups for a horizontal one.
	 */
	Vector groupTemplate = null;

	/**
	 * Also stored as this creator's layoutManager, so the cell creators and initData work through
	 * it.
	 */
	TabularManager tabularManager;

	boolean contFlg = false;

	/**
	 * Index of the part being built in runtimeTabular; after each returned part it becomes the
	 * processed maximum plus one.
	 */
	int curDsTabularIndex = 0;

	JetRptTabular jetTabular;

	IntKeyHashtable curRuntimeTabular = new IntKeyHashtable();

	/**
	 * Container size captured at the start of each doLayout call and used to bound every cell's
	 * available space.
	 */
	int maxSpaceWidth = 0;

	int maxSpaceHeight = 0;

	/**
	 * Runtime cell id to its creator. A creator stays here across calls while its cell may still
	 * produce content, and releaseCreators clears the whole map only when none is left in state 3.
	 */
	IntKeyHashtable cellCreators = new IntKeyHashtable();

	public JRecord record;

	boolean firstpart = true;

	/**
	 * Set only for DHTML output with a real record, as the group query id, an underscore and the
	 * record position; stamped on every result part.
	 */
	String recordID = "";

    /**
     * The constructor of TabularCreator, with jetObj as the parameter.
     * 
     * @param jetObj
     *            - the Template object of Tabular.
     */
    public TabularCreator(JetRptTabular jetObj, ExecuteEnv env)
    {
        // The creator gets its own ExecuteEnv scoped to this template, copying the engine and the
        // no-record flag from the caller's env.
        this.jetTabular = jetObj;
        
        this.env = new ExecuteEnv(env, jetObj);
        this.env.setRptEngine(env.getEngine());
        this.env.setNoRecord(env.isNoRecord());
    }

	/**
	 * When true, page breaks and no-cross-page ranges are ignored and doLayout lays out the whole
	 * grid in one call.
	 */
	private boolean isLogicPage = false;

	/**
	 * Set when a call stops because a cell creator still has content. On the next call the first
	 * row or column handled takes the crossing path instead of checking a begin break, and resets
	 * this flag.
	 */
	private boolean pageCrossing = false;

	/**
	 * Set when the walk breaks out early so a later call continues; it chooses which finishing
	 * test decides stateCode.
	 */
	private boolean pendingAdvance = false;

	/**
	 * False while inside a group that may not cross a page. During that time every new result is
	 * also put in pendingCells, so if the part fills before the group ends, the group's cells are
	 * moved whole to the next part.
	 */
	private boolean clearing = true;

	/**
	 * When true, doLayout does not advance startRow or startColumn after building a part, because
	 * the resume point was already set.
	 */
	private boolean cloned = false;

	/**
	 * Position at which the tabular stopped when a call returned no part; -1 means none. The next
	 * returned part is placed there and both values are reset to -1.
	 */
	private int savedX = -1;

	private int savedY = -1;

	/**
	 * Record of the enclosing layout manager at init time, used for the TOC entry and formula
	 * values of each result part.
	 */
	public JRecord parentRecord;

	private boolean copyResults = true;

	/**
	 * Group that was current in env before init switched to this tabular's group tree;
	 * exitGroupTree puts it back.
	 */
	Group currentGroup = null;

	/**
	 * Group tree of this tabular's data, or null; when null, enterGroupTree and exitGroupTree do
	 * nothing.
	 */
	Group groupTree = null;

    /**
     * Initializes the TabularCreator, with layoutManager as the parameter.
     * 
     * @param manager
     *            - the LayoutManager object.
     */
    @Override
    public void init(LayoutManager manager) throws JRScheduleException, JRStopEngineException
	{
        // Start time for the init trace; it is taken at trace level 5, while the elapsed time is
        // logged at level 6.
        if (JRLog.isTrace(5))
        {
    		startTime = System.currentTimeMillis();
        }
		// State 3 means this creator still has content to lay out.
		stateCode = 3;
		cellCreators.clear();
		startRow = 0;
		startColumn = 0;
		sonsTemplate = jetTabular.getTabularCells();
		// The logic-page flag must be known before initTabular, which skips all page-break setup
		// on a logic page.
		isLogicPage = env.isLogicPage();
		if (isLogicPage)
		{
			hAutoSize = true;
			vAutoSize = true;
		}
		else
		{
			hAutoSize = ((Boolean) jetTabular.getPropertyByName("HorizontalAutoSize")
					.getObject()).booleanValue();
			vAutoSize = ((Boolean) jetTabular.getPropertyByName("VerticalAutoSize")
					.getObject()).booleanValue();
		}
		spacingV = jetTabular.getBorderSpacing()[0];
		spacingH = jetTabular.getBorderSpacing()[1];

		// vReport and groupTemplate must be set before initTabular, which reads both.
		vReport = !(((Boolean) jetTabular.getPropertyByName("Horizontal")
				.getObject()).booleanValue());
		if (vReport)
			groupTemplate = jetTabular.getRowGroups();
		else
			groupTemplate = jetTabular.getColumnGroups();
		// initTabular builds runtimeTabular, which the TabularManager needs next, and initData
		// then works through that manager, so this order must be kept.
		initTabular();
		tabularManager = new TabularManager();
		tabularManager.setEnv(env);
		tabularManager.setRuntimeTabular(runtimeTabular);
		this.layoutManager = tabularManager;

		// The parent record is read from the caller's manager before initData points this
		// creator's own manager at the tabular's record.
		parentRecord = manager.getCurrentRecord();
		initData(manager);

		env.createTOCNode(manager, layoutManager, jetTabular);
		if(JRLog.isTrace(6)) {
            endTime = System.currentTimeMillis();
            JRLog.trace(6, 5300023, String.valueOf(endTime - startTime));
        }
	}

    /**
     * Used to initialize the data.
     * 
     * @param manager
     *            - the LayoutManager object.
     */
    public void initData(LayoutManager manager) throws JRScheduleException, JRStopEngineException
	{

		// When the tabular inherits its parent's data set, the record-level formulas below are not
		// calculated here.
		boolean inheritDataSet = ReportTools.getDataContainerLogic(jetTabular).isInheritDataSet(
				jetTabular);
        // Obtains the current group and the group tree of this tabular's data.
        currentGroup = env.getCurrentGroup();
        // env is left on this tabular's group tree after init; the first doLayout call restores
        // the previous group through exitGroupTree.
        groupTree = env.getDataResultInfo(jetTabular, false, null, manager).getGroupTree();
        if (groupTree != null)
        {
            env.setCurrentGroup(groupTree);
            this.layoutManager.setGroupTree(groupTree);
        }

        // init data
        record = env.getRecord(manager, jetTabular);
        this.layoutManager.setCurrentRecord(record);

		// calculate PL formula for the record
		if(!inheritDataSet && record != null) {
            if (env.isDHTML() && !(record instanceof FakeRecord))
            {
                try
                {
                    // If the query id cannot be read, the error is logged and recordID keeps its
                    // previous value (empty on the first call), which is still added to the map.
                    recordID = env.getGroupQueryId(jetTabular) + "_" + record.getPosition();
                }
                catch (JRScheduleException jre)
                {
                    if (JRLog.isError(2))
                    {
                        JRLog.error(2, 2300002, jre);
                    }
                }

                env.addRecordItemInRecMap(recordID, record);
            }

			// Formula calculation may change the manager's current record, so record is read back
			// afterwards. An interruption is logged and rethrown to stop the run; any other
			// failure is logged and layout goes on.
			try {
				env.calculatePLFormula(this.layoutManager, jetTabular, this);
				record = this.layoutManager.getCurrentRecord();
			} catch(JRInterruptedException e)
			{
				if(JRLog.isError(2)) {
					JRLog.error(2, e);
				}
				throw e;
			} catch (Exception e) {
				if(JRLog.isError(2)) {
					JRLog.error(2, 2300003, e);
				}
			}
		}

		// Formula value storage is set up whether or not the formulas above ran.
		env.initialFormulaValueStorage(this, manager);
	}

	private void initTabular()
	{
		RuntimeTabularCell runtimeCell;
		JetRptTabularCell cell;
		IntVector heightList, widthList, initHeightList, initWidthList;
		int[] containTabularCellIds;
		int rowNumber, columnNumber;
		int minY, maxY, minX, maxX;
		int i;

		// The column and row counts give the last valid indexes; with 4 columns, endColumn is 3.
		columnNumber = ((JetNumber) jetTabular
				.getPropertyByName("columnNumber")).get();
		endColumn = columnNumber - 1;
		rowNumber = ((JetNumber) jetTabular.getPropertyByName("rowNumber"))
				.get();
		endRow = rowNumber - 1;

		curDsTabularIndex = 0;
		//create runtimetabular;
		runtimeTabular = new RuntimeTabular(rowNumber, columnNumber);

		// The working and initial lists are separate IntVector objects filled with the same design
		// sizes, so later changes to the working lists do not reach the initial ones.
		heightList = new IntVector(rowNumber);
		widthList = new IntVector(columnNumber);
		initHeightList = new IntVector(rowNumber);
		initWidthList = new IntVector(columnNumber);

		for (i = 0; i < rowNumber; i++)
		{
			int height = jetTabular.getGridCellHeightAt(i);
			heightList.addElement(height);
			initHeightList.addElement(height);
		}
		for (i = 0; i < columnNumber; i++)
		{
			int width = jetTabular.getGridCellWidthAt(i);
			widthList.addElement(width);
			initWidthList.addElement(width);
		}
		runtimeTabular.setVSpacing(spacingV);
		runtimeTabular.setHSpacing(spacingH);
		//initial heightList/widthList and initHeightList/initWidthList
		runtimeTabular.setHeightList(heightList);
		runtimeTabular.setWidthList(widthList);
		runtimeTabular.setInitHeightList(initHeightList);
		runtimeTabular.setInitWidthList(initWidthList);
		//set and get all the runtime and design tabularCells;
		runtimeTabular.setVReport(vReport);
		runtimeTabular.setVAutoSize(vAutoSize);
		runtimeTabular.setHAutoSize(hAutoSize);
		int cellNo = 0;
		// Each design cell gets a new runtime id and one RuntimeGridCell per grid cell it spans;
		// for example startX 1, startY 2, gridWidth 2 and gridHeight 1 give grid cells (1,2) and
		// (2,2).
		for (i = 0; i < sonsTemplate.length; i++)
		{
			cell = sonsTemplate[i];
			cellNo = runtimeTabular.generateCellIndex();
			runtimeCell = new RuntimeTabularCell(cellNo);
			if (((Boolean)cell.getPropertyByName("repeatContent").getObject()).booleanValue())
			{
				repeatCellIds.addElement(cellNo);
			}
			int gridX = cell.startX.get();
			int gridY = cell.startY.get();
			int cellWidth = cell.gridWidth.get();
			int cellHeight = cell.gridHeight.get();

			for (int j = 0; j < cellWidth; j++)
			{
				for (int m = 0; m < cellHeight; m++)
				{
					runtimeCell.addCell(new RuntimeGridCell(gridX + j, gridY + m));
				}
			}
			// jetCells maps the runtime id back to the design cell, which doLayout uses to find
			// the template for a grid position.
			runtimeTabular.jetCells.put(cellNo, cell);
			runtimeTabular.addTabularCell(runtimeCell);
		}

		if (!isLogicPage)
		{
			if (vReport)
			{
				// A row group that starts on a new page adds a begin break at the smallest row of
				// its cells; a group with no cells adds Integer.MAX_VALUE, which matches no row.
				for (int g = 0; g < groupTemplate.size(); g++)
				{
					JetRptRowGroup group = (JetRptRowGroup) groupTemplate.get(g);
					if (group.onNewPage.booleanValue())
					{
						containTabularCellIds = group.getContainTabularCellIds();
						int pos = Integer.MAX_VALUE;
						for (int k = 0; k < containTabularCellIds.length; k++)
						{
							cell = jetTabular.getTabularCell(containTabularCellIds[k]);
							int cellNo2 = runtimeTabular.getCellIndex(cell);
							minY = runtimeTabular.getMinY(cellNo2);
							if (minY < pos)
								pos = minY;
						}
						runtimeTabular.pagebreakAtBegin.addElement(pos);
					}
				}
			}
			else
			{
				for (int g = 0; g < groupTemplate.size(); g++)
				{
					JetRptColumnGroup group = (JetRptColumnGroup) groupTemplate.get(g);
					if (group.onNewPage.booleanValue())
					{
						containTabularCellIds = group.getContainTabularCellIds();
						int pos = Integer.MAX_VALUE;
						for (int k = 0; k < containTabularCellIds.length; k++)
						{
							cell = jetTabular.getTabularCell(containTabularCellIds[k]);
							int cellNo2 = runtimeTabular.getCellIndex(cell);
							minX = runtimeTabular.getMinX(cellNo2);
							if (minX < pos)
								pos = minX;
						}
						runtimeTabular.pagebreakAtBegin.addElement(pos);
					}
				}
			}
			if (vReport)
			{
				// A group that fills the whole page adds an end break at the largest row of its
				// cells. A begin break on the very next row is then removed, since the end break
				// already splits the tabular there; for example an end break at 5 drops a begin
				// break at 6.
				for (int g = 0; g < groupTemplate.size(); g++)
				{
					JetRptRowGroup group = (JetRptRowGroup) groupTemplate.get(g);
					if (group.fillWholePage.booleanValue())
					{
						containTabularCellIds = group.getContainTabularCellIds();
						int pos = Integer.MIN_VALUE;
						for (int k = 0; k < containTabularCellIds.length; k++)
						{
							cell = jetTabular.getTabularCell(containTabularCellIds[k]);
							int cellNo2 = runtimeTabular.getCellIndex(cell);
							maxY = runtimeTabular.getMaxY(cellNo2);
							if (maxY > pos)
								pos = maxY;
						}
						runtimeTabular.pagebreakAtEnd.addElement(pos);
						if (runtimeTabular.pagebreakAtBegin.contains(pos + 1))
							runtimeTabular.pagebreakAtBegin.removeElement(pos + 1);
					}
				}
			}
			else
			{
				for (int g = 0; g < groupTemplate.size(); g++)
				{
					JetRptColumnGroup group = (JetRptColumnGroup) groupTemplate.get(g);
					if (group.fillWholePage.booleanValue())
					{
						containTabularCellIds = group.getContainTabularCellIds();
						int pos = Integer.MIN_VALUE;
						for (int k = 0; k < containTabularCellIds.length; k++)
						{
							cell = jetTabular.getTabularCell(containTabularCellIds[k]);
							int cellNo2 = runtimeTabular.getCellIndex(cell);
							maxX = runtimeTabular.getMaxX(cellNo2);
							if (maxX > pos)
								pos = maxX;
						}
						runtimeTabular.pagebreakAtEnd.addElement(pos);
						if (runtimeTabular.pagebreakAtBegin.contains(pos + 1))
							runtimeTabular.pagebreakAtBegin.removeElement(pos + 1);
					}
				}
			}
			// The cur lists are working copies that the take methods consume one break at a time;
			// reInit restores them from the originals.
			runtimeTabular.curPagebreakAtBegin = (IntVector) runtimeTabular.pagebreakAtBegin
					.clone();
			runtimeTabular.curPagebreakAtEnd = (IntVector) runtimeTabular.pagebreakAtEnd.clone();
			// Each group that may not cross a page is stored as {first, last} row or column in
			// group order. Only the head of the working copy is ever checked or removed, so the
			// ranges are met in list order.
			if (vReport)
			{
				for (int g = 0; g < groupTemplate.size(); g++)
				{
					JetRptRowGroup group = (JetRptRowGroup) groupTemplate.get(g);
					if (!group.canCrossPage.booleanValue())
					{
						containTabularCellIds = group.getContainTabularCellIds();
						int pos1 = Integer.MIN_VALUE;
						int pos2 = Integer.MAX_VALUE;
						for (int k = 0; k < containTabularCellIds.length; k++)
						{
							cell = jetTabular.getTabularCell(containTabularCellIds[k]);
							int cellNo2 = runtimeTabular.getCellIndex(cell);
							maxY = runtimeTabular.getMaxY(cellNo2);
							if (maxY > pos1)
								pos1 = maxY;
							minY = runtimeTabular.getMinY(cellNo2);
							if (minY < pos2)
								pos2 = minY;
						}
						int[] ranges = new int[2];
						ranges[0] = pos2;
						ranges[1] = pos1;
						runtimeTabular.canCrossPage.add(ranges);
					}
				}
			}
			else
			{
				for (int g = 0; g < groupTemplate.size(); g++)
				{
					JetRptColumnGroup group = (JetRptColumnGroup) groupTemplate.get(g);
					if (!group.canCrossPage.booleanValue())
					{
						containTabularCellIds = group.getContainTabularCellIds();
						int pos1 = Integer.MIN_VALUE;
						int pos2 = Integer.MAX_VALUE;
						for (int k = 0; k < containTabularCellIds.length; k++)
						{
							cell = jetTabular.getTabularCell(containTabularCellIds[k]);
							int cellNo2 = runtimeTabular.getCellIndex(cell);
							maxX = runtimeTabular.getMaxX(cellNo2);
							if (maxX > pos1)
								pos1 = maxX;
							minX = runtimeTabular.getMinX(cellNo2);
							if (minX < pos2)
								pos2 = minX;
						}
						int[] ranges = new int[2];
						ranges[0] = pos2;
						ranges[1] = pos1;
						runtimeTabular.canCrossPage.add(ranges);
					}
				}
			}
			runtimeTabular.curCanCrossPage = (Vector) runtimeTabular.canCrossPage.clone();
		}
	}

	public void reInit()
	{
		// Restores the consumed break lists and no-cross-page ranges so the grid can be walked
		// again from its start.
		runtimeTabular.curPagebreakAtBegin = (IntVector) runtimeTabular.pagebreakAtBegin.clone();
		runtimeTabular.curPagebreakAtEnd = (IntVector) runtimeTabular.pagebreakAtEnd.clone();
		runtimeTabular.curCanCrossPage = (Vector) runtimeTabular.canCrossPage.clone();
		savedSpacingH = spacingH;
		savedSpacingV = spacingV;
	}

	/**
	 * For each pending cell a new DSTabularCell with the same template and copies of the children
	 * goes into cells, and the entry leaves pendingCells. Empty placeholders have no template and
	 * so get no template index. The moved ids stay in pendingKeys until shouldSkipCell consumes
	 * them.
	 */
	private void movePendingCells(IntKeyHashtable cells)
	{
		DSTabularCell cell, oldCell;
		JetRptTabularCell template;
		Vector children;

		if (pendingCells.size() > 0)
		{
			int key;
			int i;
			pendingKeys = pendingCells.keys();
			for (i = 0; i < pendingKeys.size(); i++)
			{
				key = pendingKeys.elementAt(i);
				oldCell = (DSTabularCell) pendingCells.get(key);
				template = (JetRptTabularCell) oldCell.getTemplate();
				cell = new DSTabularCell();
				cell.setTemplate(template);
				if (template != null)
				{
					short tempIndex = (short) template.getTemplateIndex();
					cell.setTemplateIndex(tempIndex);
				}
				children = oldCell.getChildren();
				if (children != null)
				{
					for (int j = 0; j < children.size(); j++)
					{
						cell.add((JRObjectResult) ((JRObjectResult) children.get(j)).copyObject());
					}
				}
				cells.put(key, cell);
				pendingCells.remove(key);
			}
		}
	}

	/**
	 * Removes the pending ids from the current part's cells, so a held group shows up only in the
	 * next part; pendingCells itself is not changed.
	 */
	private void removePendingCells(IntKeyHashtable cells)
	{
		if (pendingCells.size() > 0)
		{
			IntVector keys = pendingCells.keys();
			for (int i = 0; i < keys.size(); i++)
			{
				cells.remove(keys.elementAt(i));
			}
		}
	}

	/**
	 * Appends every result in cells to the current part in the order given by keys().
	 */
	private void addToTabular(IntKeyHashtable cells)
	{
		if (cells.size() > 0)
		{
			int key;
			DSTabularCell cell;
			IntVector keys = cells.keys();
			for (int i = 0; i < keys.size(); i++)
			{
				key = keys.elementAt(i);
				cell = (DSTabularCell) cells.get(key);
				tabularResult.add(cell);
			}
		}
	}

	/**
	 * Returns true when the cell must be visited: either its id is among the moved pending ids, in
	 * which case that entry is consumed, or it has no result in cells yet. It returns false for a
	 * cell already laid out, such as the second grid cell of a spanning cell.
	 */
	private boolean shouldSkipCell(int cellIndex, IntKeyHashtable cells)
	{
		if (pendingKeys.contains(cellIndex))
		{
			pendingKeys.removeElement(cellIndex);
			return true;
		}
		else if (!cells.containsKey(cellIndex))
			return true;
		return false;
	}

	/**
	 * Stores each cell's x, y, width and height as int[4] under the current part index, then marks
	 * that index processed even when cells is empty.
	 */
	private void recordRepeatCells(IntKeyHashtable cells)
	{
		if (cells.size() > 0)
		{
			JRVisiableResult result;
			int tabularId;
			IntVector keys = cells.keys();
			IntKeyHashtable indices = new IntKeyHashtable();
			int[] positions = null;
			for (int i = 0; i < keys.size(); i++)
			{
				tabularId = keys.elementAt(i);
				result = (JRVisiableResult) cells.get(tabularId);
				positions = new int[4];
				positions[0] = result.getX();
				positions[1] = result.getY();
				positions[2] = result.getWidth();
				positions[3] = result.getHeight();
				indices.put(tabularId, positions);
			}
			runtimeTabular.dsTabular.put(curDsTabularIndex, indices);
		}
		runtimeTabular.setProcessedMaxTabularIndex(curDsTabularIndex);
	}

	/**
	 * Execute layout for the TabularCreator
	 * 
	 * @return the TabularResult
	 * @throws UserException
	 * @throws DSException
	 */
	@Override
	public JRVisiableResult doLayout(boolean lastPass) throws UserException, JRScheduleException, DSException, JRStopEngineException
	{
        // Start time and a trace of this creator's hash code for the layout-time logs.
        if(JRLog.isTrace(6)) {
            startTime = System.currentTimeMillis();
            JRLog.trace(6, 5300024, Integer.valueOf(hashCode()));
        }
		
        // Suppressed when there are no records: state 0 and no result, putting back the group
        // that was current before init.
        if(env != null && env.isNoRecord() && jetTabular.bNSuppressedIfNoRecords) {
            stateCode = 0;
            exitGroupTree();
            return null;
        }

		// Every return after this point calls exitGroupTree to put back the group that was current
		// before this tabular. Any new return path must do the same.
		enterGroupTree();

		boolean isLastColumn = false;
		int row = 0;
        long mills = System.currentTimeMillis();
		// The part gets the template, its index and the recordID before any cells are added.
		tabularResult = new DSTabular();
		tabularResult.setTemplate(jetTabular);
		tabularResult.setTemplateIndex((short) jetTabular.getTemplateIndex());
		tabularResult.setRecID(recordID);

		// When the previous call did not stop on a crossing cell, the per-call flags are reset;
		// when it did, they keep the values set by that call.
		if(!pageCrossing) {
			pendingAdvance = false;
			clearing = true;
			cloned = false;
		}

		int paddingLeft;
		int paddingRight;
		AbstractCreator creator;
		int cellId;
		maxSpaceWidth = layoutManager.spaceManager.getContainerWidth();
		maxSpaceHeight = layoutManager.spaceManager.getContainerHeight();

		// Results of this part by runtime cell id; it starts with the cells carried over from the
		// previous part.
		IntKeyHashtable cells = new IntKeyHashtable();
		JRVisiableResult resultElement = null;
		movePendingCells(cells);
		JetRptTabularCell currentTempTabularCell = null;

		if (vReport)
		{
			int column;
			for (row = startRow; row <= endRow; row++)
			{
				// isLastColumn marks reaching the final row here, and the final column in the
				// horizontal branch.
				if (row == endRow)
					isLastColumn = true;
				if (!isLogicPage)
				{
					if(!pageCrossing) {
						// A begin break at this row is consumed. If the part already has cells,
						// the walk stops so the next call starts at this row; because the break is
						// gone by then, that row is not broken again. A no-cross-page group
						// starting at the break row is dropped from the ranges, so it is not held
						// back.
						if (takeBeginBreakSecond(row))
						{
							if(groupStartsAt(row))
								popCrossPage();
							onPageBreak();
							if (cells.size() > 0)
							{
								recordRepeatCells(cells);
								cloned = true;
								startRow = row;
								pendingAdvance = true;
								isLastColumn = false;
								break;
							}
						}
						// Entering a group that may not cross a page: from here its results are
						// also kept as pending.
						if(groupStartsAt(row))
							clearing = false;
					}
					else {
						// First row after a crossing stop: the head no-cross-page range is dropped
						// and clearing is turned back on, so cells laid out in this call are not
						// held back.
						popCrossPage();
						clearing = true;
						pageCrossing = false;
					}
				}
				for (column = startColumn; column <= endColumn; column++)
				{
					// A spanning cell returns the same id for each grid cell it covers.
					cellId = runtimeTabular.findTabularCellByGridCell(column, row);
					if (shouldSkipCell(cellId, cells))
					{
						resultElement = null;
						currentTempTabularCell = (JetRptTabularCell) runtimeTabular.jetCells.get(cellId);
						
						DSTabularCell tabularCell = null;
						if (!cellCreators.containsKey(cellId))
						{
							// The factory must return a TabularCellCreator for a cell template,
							// because of the casts below. The new creator shares this tabular's
							// layout manager and size limits.
							creator = CreatorFactory.getCreator(currentTempTabularCell,env);
							creator.init(this.layoutManager);
							
							((TabularCellCreator)creator).setHAutoSize(hAutoSize);
							((TabularCellCreator)creator).setVAutoSize(vAutoSize);

							creator.setPossibleMaxHeight(this.getPossibleMaxHeight());
							creator.setPossibleMaxWidth(this.getPossibleMaxWidth());
						}
						else
						{
							creator = (AbstractCreator) cellCreators.get(cellId);
							// A repeat-content cell that finished on the previous part: its
							// formulas are recalculated, and a new cell is built from copies of
							// the previous part's children.
							if (endingCells.containsKey(cellId))
							{
								env.calculatePLFormulaM(creator.layoutManager, currentTempTabularCell,
	                                    this);

	                            tabularCell = new DSTabularCell();
	                            tabularCell.setTemplate(currentTempTabularCell);
	                            short tempIndex = (short) currentTempTabularCell
	                                    .getTemplateIndex();
	                            tabularCell.setTemplateIndex(tempIndex);
	                            DSTabularCell lastTabularCell = (DSTabularCell) endingCells
	                                    .get(cellId);
	                            
	                            env.prepareFormulaValue(creator, tabularCell,
	                            		creator.layoutManager.getCurrentRecord());
	                            
	                            // Each DbValue is replaced by its clone in a new Hashtable, so
	                            // this part's cell holds its own formula values.
	                            Hashtable compLevelHt = tabularCell.getAllCompLevelValues();
	                            if(compLevelHt != null)
	                            {
	                            	Hashtable compClone = new Hashtable();
	                            	Enumeration enumx = compLevelHt.keys();
	                            	while(enumx.hasMoreElements())
	                            	{
	                            		String key = (String)enumx.nextElement();
	                            		DbValue value = (DbValue)compLevelHt.get(key);
	                            		compClone.put(key, value.clone());
	                            	}
	                            	tabularCell.setAllCompLevelValues(compClone);
	                            }
	                            
	                            Vector lastChildren = lastTabularCell.getChildren();
	                            // If the previous part's cell has no children, the whole call
	                            // returns no part, after restoring the group.
	                            if (lastChildren == null)
	                            {
	                            	exitGroupTree();
	                            	return null;
	                            }
	                            for (int t = 0; t < lastChildren.size(); t++)
	                            {
	                                tabularCell.add((JRObjectResult) ((JRObjectResult) lastChildren
	                                        .get(t)).copyObject());
	                            }
							}
							else
							{
								// The creator has finished and the cell already holds a
								// carried-over result, so that result is kept without a new
								// layout. Inside a held group without vertical auto-size it is
								// carried again as pending.
								if (creator.getStateCode() == 0)
								{
									resultElement = (JRVisiableResult) cells.get(cellId);
									if (resultElement != null)
									{
										if (!isLogicPage && !clearing && !vAutoSize)
										{
											pendingCells.put(cellId, resultElement);
										}
										continue;
									}
								}
							}
						}
						if(tabularCell != null) {
							resultElement = (JRVisiableResult)tabularCell;
						}
						else {
							// The first value is horizontal border and padding, the second
							// vertical, despite their names. For example, a 200 by 50 space with
							// borders of 1 and paddings of 4 on every side leaves 190 by 40 for
							// the cell's content.
							int[] maxRuntimeCellSpace = tabularManager.getMaxRuntimeCellSpace(curDsTabularIndex,cellId,maxSpaceWidth,maxSpaceHeight);
							paddingLeft = ((JetUnitNumber)currentTempTabularCell.getPropertyByName("border-left-width")).getUnit() + ((JetUnitNumber)currentTempTabularCell.getPropertyByName("border-right-width")).getUnit()
											+ ((JetUnitNumber)currentTempTabularCell.getPropertyByName("padding-left")).getUnit() + ((JetUnitNumber)currentTempTabularCell.getPropertyByName("padding-right")).getUnit();
							paddingRight = ((JetUnitNumber)currentTempTabularCell.getPropertyByName("border-top-width")).getUnit() + ((JetUnitNumber)currentTempTabularCell.getPropertyByName("border-bottom-width")).getUnit()
											+ ((JetUnitNumber)currentTempTabularCell.getPropertyByName("padding-top")).getUnit()+ ((JetUnitNumber)currentTempTabularCell.getPropertyByName("padding-bottom")).getUnit();
							creator.layoutManager.setAvailableSpace(0,0,maxRuntimeCellSpace[0] - paddingLeft,maxRuntimeCellSpace[1] - paddingRight);
							creator.setIterateLastTime(this.isIterateLastTime());
							// Inside a held group on a pass that is not the last, the cell is laid
							// out as if on the last pass.
							if(clearing || lastPass)
								resultElement = creator.doLayout(lastPass);
							else
								resultElement = creator.doLayout(true);
							// On the last pass, a cell that still has content stops the call with
							// no part. Every cell laid out so far becomes pending, with an empty
							// placeholder for this cell, and the resume point and position are
							// saved for the next call.
							if(lastPass && creator.getStateCode() == 3)
							{
								cellCreators.put(cellId, creator);
								pageCrossing = true;
								pendingCells.put(cellId, new DSTabularCell());
								IntVector cellIds = cells.keys();
								if(cellIds != null) {
									for(int k = 0; k < cellIds.size(); k ++) {
										int cid = cellIds.elementAt(k);
										resultElement = (JRVisiableResult)cells.get(cid);
										pendingCells.put(cid, resultElement);
									}
								}
								startRow = row;
								startColumn = column;
								savedX = layoutManager.spaceManager.getX();
								savedY = layoutManager.spaceManager.getY();
								exitGroupTree();
								return null;
							}
						}
						cellCreators.put(cellId, creator);
						// A held group's results are also kept as pending; updateCellSize may then
						// grow the runtime cell to fit the result.
						if (resultElement != null)
						{
							if (!isLogicPage && !clearing)
								pendingCells.put(cellId, resultElement);
							cells.put(cellId, resultElement);
							updateCellSize(resultElement, cells.keys());
						}
						else if(!clearing)
						{
							// Inside a held group, a cell that produced nothing but still has
							// content ends the part here. The held cells are removed so they move
							// to the next part, and if any other cells remain they are built into
							// a part and returned; otherwise the position is saved and no part is
							// returned.
							if (creator.getStateCode() == 3)
							{
								pageCrossing = true;
								pendingCells.put(cellId, new DSTabularCell());
								removePendingCells(cells);
								startRow = row;
								startColumn = column;
								// recordRepeatCells must come first, then the bounds, the size and
								// the layout of children, because sizeTabular reads the bounds set
								// by setCellBounds and assignCellIndices reads the positions these
								// steps produce.
								if (cells.size() > 0)
								{
									recordRepeatCells(cells);
									addToTabular(cells);
									setCellBounds(cells);
									sizeTabular(cells);
									layoutResultCells();
									assignCellIndices(cells);
									collectEndingCells(cells);
									shouldAdvance(cells);
									// The next part starts one index past the highest processed
									// part.
									curDsTabularIndex = runtimeTabular.getProcessedMaxTabularIndex() + 1;
									if(savedX != -1 && savedY != -1) {
										tabularResult.setX(savedX);
										tabularResult.setY(savedY);
										
										savedX = -1;
										savedY = -1;
									}
									else {
										tabularResult.setX(layoutManager.spaceManager.getX());
										tabularResult.setY(layoutManager.spaceManager.getY());
									}
									env.setTOCNodeInfo(layoutManager, tabularResult, parentRecord);
									env.prepareFormulaValue(this, tabularResult, parentRecord);
									exitGroupTree();
									return tabularResult;
								}
								else
								{
									savedX = layoutManager.spaceManager.getX();
									savedY = layoutManager.spaceManager.getY();
									exitGroupTree();
									return null;
								}
							}
						}
					}
				}
				// On a logic page there are no breaks, so every row is walked in this one call.
				if (isLogicPage)
				{
					startColumn = 0;
					continue;
				}
				// The row overflowed or the space is full. A held group is dropped from the ranges
				// and its cells are moved to the next part; startRow stays on this row so the next
				// call visits it again.
				if (pendingCellsReady(row, endColumn) || tabularFull(cells))
				{
					if(!clearing) {
						popCrossPage();
						removePendingCells(cells);
						cloned = true;
					}
					startRow = row;
					startColumn = 0;
					// On the last pass nothing is returned: all cells become pending and the
					// position is saved.
					if(lastPass) {
						pageCrossing = true;
						IntVector cellIds = cells.keys();
						if(cellIds != null) {
							for(int k = 0; k < cellIds.size(); k ++) {
								int cid = cellIds.elementAt(k);
								resultElement = (JRVisiableResult)cells.get(cid);
								pendingCells.put(cid, resultElement);
							}
						}
						savedX = layoutManager.spaceManager.getX();
						savedY = layoutManager.spaceManager.getY();
						exitGroupTree();
						return null;
					}
					recordRepeatCells(cells);
					pendingAdvance = true;
					break;
				}
				// The held group ended on this part, so there is nothing left to carry and holding
				// stops.
				if (groupEndsAt(row))
				{
					clearing = true;
					popCrossPage();
					pendingCells.clear();
				}
				// Without an end break at this row, the walk moves on to the next row from column
				// 0.
				if (!takeRowEndBreak(row))
				{
					startColumn = 0;
					continue;
				}
				if (groupStartsAt(row + 1))
					popCrossPage();
				onRowAdvance();
				recordRepeatCells(cells);
				// An end break on the final row sets state 2; the loop then ends on its own.
				if (row == endRow)
				{
					stateCode = 2;
					startColumn = 0;
					continue;
				}
				// An end break before the final row ends this part; the next call starts on the
				// next row.
				startRow = row + 1;
				cloned = true;
				pendingAdvance = true;
				break;
			}
			// The loop reached the end without breaking out early. If a cell creator still has
			// content, the next call walks the grid again from row 0 with fresh break lists;
			// otherwise the tabular is done unless state 2 was set.
			if (!pendingAdvance)
			{
				if (!releaseCreators())
				{
					// some cell creator is still running: lay the tabular out again from the start
					startRow = 0;
					runtimeTabular.setProcessedMaxTabularIndex(-1);
					reInit();
					cloned = true;
				}
				else if (stateCode != 2)
					stateCode = 0;
			}
			else if (isLastColumn && clearing && fitsCells(cells) && releaseCreators())
				stateCode = 0;
		}
		else
		{
			int column;
			// Horizontal report: columns drive the outer loop and rows the inner one, mirroring
			// the vertical branch with column breaks and horizontal auto-size.
			for (column = startColumn; column <= endColumn; column++)
			{
				if (column == endColumn)
					isLastColumn = true;
				if (!isLogicPage)
				{
					if(!pageCrossing) {
						if (takeBeginBreak(column))
						{
							if(groupStartsAt(column))
								popCrossPage();
							onContinued();
							if (cells.size() > 0)
							{
								recordRepeatCells(cells);
								startColumn = column;
								cloned = true;
								pendingAdvance = true;
								isLastColumn = false;
								break;
							}
						}
						if(groupStartsAt(column))
							clearing = false;
					}
					else {
						popCrossPage();
						clearing = true;
						pageCrossing = false;
					}
				}
				for (row = startRow; row <= endRow; row++)
				{
					cellId = runtimeTabular.findTabularCellByGridCell(column, row);
					if (shouldSkipCell(cellId, cells))
					{
						resultElement = null;
						currentTempTabularCell = (JetRptTabularCell) runtimeTabular.jetCells.get(cellId);
						
						DSTabularCell tabularCell = null;
						if (!cellCreators.containsKey(cellId))
						{
							creator = CreatorFactory.getCreator(currentTempTabularCell,env);
							creator.init(this.layoutManager);
							
							((TabularCellCreator)creator).setHAutoSize(hAutoSize);
							((TabularCellCreator)creator).setVAutoSize(vAutoSize);
							
							creator.setPossibleMaxHeight(this.getPossibleMaxHeight());
							creator.setPossibleMaxWidth(this.getPossibleMaxWidth());
						}
						else
						{
							creator = (AbstractCreator) cellCreators.get(cellId);
							if (endingCells.containsKey(cellId))
							{
								env.calculatePLFormulaM(creator.layoutManager, currentTempTabularCell, this);
								
	                            tabularCell = new DSTabularCell();
	                            tabularCell.setTemplate(currentTempTabularCell);
	                            short tempIndex = (short) currentTempTabularCell
	                                    .getTemplateIndex();
	                            tabularCell.setTemplateIndex(tempIndex);
	                            DSTabularCell lastTabularCell = (DSTabularCell) endingCells.get(cellId);
	                            
	                            env.prepareFormulaValue(creator, tabularCell, creator.layoutManager.getCurrentRecord());
	                            
	                            Hashtable compLevelHt = tabularCell.getAllCompLevelValues();
	                            if(compLevelHt != null)
	                            {
	                            	Hashtable compClone = new Hashtable();
	                            	Enumeration enumx = compLevelHt.keys();
	                            	while(enumx.hasMoreElements())
	                            	{
	                            		String key = (String)enumx.nextElement();
	                            		DbValue value = (DbValue)compLevelHt.get(key);
	                            		compClone.put(key, value.clone());
	                            	}
	                            	tabularCell.setAllCompLevelValues(compClone);
	                            }
	                            
	                            Vector lastChildren = lastTabularCell.getChildren();
	                            if (lastChildren == null)
	                            {
	                            	exitGroupTree();
	                            	return null;
	                            }
	                            for (int t = 0; t < lastChildren.size(); t++)
	                            {
	                                tabularCell.add((JRObjectResult) ((JRObjectResult) lastChildren
	                                        .get(t)).copyObject());
	                            }
							}
							else
							{
								if (creator.getStateCode() == 0)
								{
									resultElement = (JRVisiableResult) cells.get(cellId);
									if (resultElement != null)
									{
										// Here the carried result is held again only when
										// horizontal auto-size is off.
										if (!isLogicPage && !clearing && !hAutoSize)
										{
											pendingCells.put(cellId, resultElement);
										}
										continue;
									}
								}
							}
						}
						if(tabularCell != null) {
							resultElement = (JRVisiableResult)tabularCell;
						}
						else {
							int[] maxRuntimeCellSpace = tabularManager.getMaxRuntimeCellSpace(curDsTabularIndex,cellId,maxSpaceWidth,maxSpaceHeight);
							paddingLeft = ((JetUnitNumber)currentTempTabularCell.getPropertyByName("border-left-width")).getUnit() + ((JetUnitNumber)currentTempTabularCell.getPropertyByName("border-right-width")).getUnit()
										+ ((JetUnitNumber)currentTempTabularCell.getPropertyByName("padding-left")).getUnit() + ((JetUnitNumber)currentTempTabularCell.getPropertyByName("padding-right")).getUnit();
							paddingRight = ((JetUnitNumber)currentTempTabularCell.getPropertyByName("border-top-width")).getUnit() + ((JetUnitNumber)currentTempTabularCell.getPropertyByName("border-bottom-width")).getUnit() 
										+ ((JetUnitNumber)currentTempTabularCell.getPropertyByName("padding-top")).getUnit()+ ((JetUnitNumber)currentTempTabularCell.getPropertyByName("padding-bottom")).getUnit();
							creator.layoutManager.setAvailableSpace(0,0,maxRuntimeCellSpace[0] - paddingLeft, maxRuntimeCellSpace[1] - paddingRight);
							creator.setIterateLastTime(this.isIterateLastTime());
							if(clearing || lastPass)
								resultElement = creator.doLayout(lastPass);
							else
								resultElement = creator.doLayout(true);
							if(lastPass && creator.getStateCode() == 3)
							{
								cellCreators.put(cellId, creator);
								pageCrossing = true;
								pendingCells.put(cellId, new DSTabularCell());
								IntVector cellIds = cells.keys();
								if(cellIds != null) {
									for(int k = 0; k < cellIds.size(); k ++) {
										int cid = cellIds.elementAt(k);
										resultElement = (JRVisiableResult)cells.get(cid);
										pendingCells.put(cid, resultElement);
									}
								}
								startRow = row;
								startColumn = column;
								savedX = layoutManager.spaceManager.getX();
								savedY = layoutManager.spaceManager.getY();
								exitGroupTree();
								return null;
							}
						}
						cellCreators.put(cellId, creator);
						if (resultElement != null)
						{
							if (!isLogicPage && !clearing)
								pendingCells.put(cellId, resultElement);
							cells.put(cellId, resultElement);
							updateCellSize(resultElement, cells.keys());
						}
						else if (!clearing && creator.getStateCode() == 3)
						{
							pageCrossing = true;
							pendingCells.put(cellId, new DSTabularCell());
							removePendingCells(cells);
							startRow = row;
							startColumn = column;
							if (cells.size() > 0)
							{
								recordRepeatCells(cells);
								addToTabular(cells);
								setCellBounds(cells);
								sizeTabular(cells);
								layoutResultCells();
								assignCellIndices(cells);
								collectEndingCells(cells);
								// After this early part, the next call starts one column further
								// when shouldAdvance allows it and no resume point was set.
								if (shouldAdvance(cells) && !cloned)
								{
									startColumn++;
								}
								curDsTabularIndex = runtimeTabular.getProcessedMaxTabularIndex() + 1;
								if(savedX != -1 && savedY != -1) {
									tabularResult.setX(savedX);
									tabularResult.setY(savedY);
									
									savedX = -1;
									savedY = -1;
								}
								else {
									tabularResult.setX(layoutManager.spaceManager.getX());
									tabularResult.setY(layoutManager.spaceManager.getY());
								}
								env.setTOCNodeInfo(layoutManager, tabularResult, parentRecord);
								env.prepareFormulaValue(this, tabularResult, parentRecord);
								exitGroupTree();
								return tabularResult;
							}
							else
							{
								savedX = layoutManager.spaceManager.getX();
								savedY = layoutManager.spaceManager.getY();
								exitGroupTree();
								return null;
							}
						}
					}
				}
				if (isLogicPage)
				{
					startRow = 0;
					continue;
				}
				// The column overflowed or the space is full; the next call starts at row 0 of
				// this column.
				if (pendingCellsReady(column, endRow) || tabularFull(cells))
				{
					if(!clearing) {
						popCrossPage();
						removePendingCells(cells);
						cloned = true;
					}
					startRow = 0;
					startColumn = column;
					if(lastPass) {
						pageCrossing = true;
						IntVector cellIds = cells.keys();
						if(cellIds != null) {
							for(int k = 0; k < cellIds.size(); k ++) {
								int cid = cellIds.elementAt(k);
								resultElement = (JRVisiableResult)cells.get(cid);
								pendingCells.put(cid, resultElement);
							}
						}
						savedX = layoutManager.spaceManager.getX();
						savedY = layoutManager.spaceManager.getY();
						exitGroupTree();
						return null;
					}
					recordRepeatCells(cells);
					pendingAdvance = true;
					break;
				}
				if (groupEndsAt(column))
				{
					clearing = true;
					popCrossPage();
					pendingCells.clear();
				}
				// Without an end break at this column, the walk moves on to the next column from
				// row 0.
				if (!takeEndBreak(column))
				{
					startRow = 0;
					continue;
				}
				if (groupStartsAt(column + 1))
					popCrossPage();
				onColumnAdvance();
				recordRepeatCells(cells);
				if (column == endColumn)
				{
					stateCode = 2;
					startRow = 0;
					continue;
				}
				// An end break before the final column ends this part; the next call starts on the
				// next column.
				startColumn = column + 1;
				cloned = true;
				pendingAdvance = true;
				break;
			}
			if (!pendingAdvance)
			{
				if (!releaseCreators())
				{
					// some cell creator is still running: lay the tabular out again from the start
					startColumn = 0;
					runtimeTabular.setProcessedMaxTabularIndex(-1);
					reInit();
					cloned = true;
				}
				else if (stateCode != 2)
					stateCode = 0;
			}
			else if (isLastColumn && clearing && fitsCells(cells) && releaseCreators())
				stateCode = 0;
		}
		// With no cells, this part index is given back by setting the processed maximum one below
		// it, so the next call reuses it; only the position is saved.
		if (cells.size() == 0)
		{
			runtimeTabular.setProcessedMaxTabularIndex(curDsTabularIndex - 1);
			savedX = layoutManager.spaceManager.getX();
			savedY = layoutManager.spaceManager.getY();
			exitGroupTree();
			return null;
		}
		addToTabular(cells);
		setCellBounds(cells);
		sizeTabular(cells);
		layoutResultCells();
		assignCellIndices(cells);

		// On the last row or column, finish once the next part starts at the
		// tabular's end and no cell creator is still running.
		if (isLastColumn == true && stateCode == 3)
		{
			boolean lastFull = false;
			if (vReport)
			{
				// lastFull is true when the next part would start exactly at the tabular's full
				// height, or full width for a horizontal report, so no grid is left to lay out.
				if (runtimeTabular.getDsTabularY(curDsTabularIndex + 1) == runtimeTabular
						.getTabularHeight())
					lastFull = true;
			}
			else
			{
				if (runtimeTabular.getDsTabularX(curDsTabularIndex + 1) == runtimeTabular
						.getTabularWidth())
					lastFull = true;
			}
			if (lastFull && releaseCreators())
				stateCode = 0;
		}
		// Finished: the part is placed at the saved position if there is one, otherwise at the
		// current position, and returned.
		if (getStateCode() == 0)
		{
			if (savedX != -1 && savedY != -1) {
                tabularResult.setX(savedX);
                tabularResult.setY(savedY);
                
                savedX = -1;
                savedY = -1;
            }
            else {
                tabularResult.setX(layoutManager.spaceManager.getX());
                tabularResult.setY(layoutManager.spaceManager.getY());
            }
			env.setTOCNodeInfo(layoutManager, tabularResult, parentRecord);
			env.prepareFormulaValue(this, tabularResult, parentRecord);
			if(JRLog.isTrace(6)) {
                JRLog.trace(6, 6300030, 
                        new Object[] {Integer.valueOf(tabularResult.getWidth()), Integer.valueOf(tabularResult.getHeight())});
                JRLog.trace(6, 6300031, Integer.valueOf(hashCode()));
                endTime = System.currentTimeMillis();
                JRLog.trace(6, 6300032, String.valueOf(endTime - startTime));
            }
			exitGroupTree();
			return tabularResult;
		}
		// Not finished: repeat cells that have ended are remembered for copying into the next
		// part, and the start moves one row or column on when shouldAdvance allows it and no
		// resume point was set.
		collectEndingCells(cells);
		if (shouldAdvance(cells) && !cloned)
		{
			if (vReport)
				startRow++;
			else
				startColumn++;
		}
		// The next call builds the part one past the highest processed index.
		curDsTabularIndex = runtimeTabular.getProcessedMaxTabularIndex() + 1;
		if(savedX != -1 && savedY != -1) {
			tabularResult.setX(savedX);
			tabularResult.setY(savedY);
			
			savedX = -1;
			savedY = -1;
		}
		else {
			tabularResult.setX(layoutManager.spaceManager.getX());
			tabularResult.setY(layoutManager.spaceManager.getY());
		}
		env.setTOCNodeInfo(layoutManager, tabularResult, parentRecord);
		env.prepareFormulaValue(this, tabularResult, parentRecord);
		if(JRLog.isTrace(6))
        {
            JRLog.trace(6, 6300033, new Object[] {
                    Integer.valueOf(tabularResult.getWidth()), Integer.valueOf(tabularResult.getHeight()) });
            JRLog.trace(6, 6300034, Integer.valueOf(hashCode()));
            endTime = System.currentTimeMillis();
            JRLog.trace(6, 6300035, String
                    .valueOf(endTime - startTime));
        }
        long mills2 = System.currentTimeMillis();
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, 6300036, new Object[] {
                jetTabular, Long.valueOf(mills2 - mills) });
        }
		exitGroupTree();
		return tabularResult;
	}

	/**
	 * Judge if the cells have reached the auto-sized cell height (vertical
	 * report) or width (horizontal report) of the tabular
	 * 
	 * @param cells
	 * @return false if a cell stays smaller than its tabular cell, otherwise true
	 */
	private boolean fitsCells(IntKeyHashtable cells)
	{
		// Only the auto-sized direction is checked. For example, a cell 30 high with a proHeight
		// of 10 in a runtime cell 50 high gives 40 < 50, so it returns false. A null key list
		// returns true.
		DSTabularCell cell;
		IntVector keys = cells.keys();
		int creatorCellIndex, cellWidth, cellHeight, proWidth, proHeight;
		if (keys != null)
		{
			for (int i = 0; i < keys.size(); i++)
			{
				cell = (DSTabularCell) cells.get(keys.elementAt(i));
				creatorCellIndex = runtimeTabular.getCellIndex(cell.getTemplate());
				if (vReport)
				{
					if (vAutoSize)
					{
						proHeight = runtimeTabular.getProHeight(curDsTabularIndex, creatorCellIndex);
						cellHeight = cell.getHeight();
						if (cellHeight + proHeight < runtimeTabular.getCellHeight(creatorCellIndex))
							return false;
					}
				}
				else
				{
					if (hAutoSize)
					{
						proWidth = runtimeTabular.getProWidth(curDsTabularIndex, creatorCellIndex);
						cellWidth = cell.getWidth();
						if (cellWidth + proWidth < runtimeTabular.getCellWidth(creatorCellIndex))
							return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Makes the tabular's own group tree current while its cells are laid out.
	 */
	private void enterGroupTree() {
        if(groupTree != null) {
            env.setCurrentGroup(groupTree);
        }
    }
    
    /**
     * Puts back the group that was current before init; every return of doLayout after
     * enterGroupTree must call it.
     */
    private void exitGroupTree() {
        if(groupTree != null) {
            env.setCurrentGroup(currentGroup);
        }
    }

	/**
	 * In a vertical report a cell's row index is counted from the part's first row, while its
	 * column index stays absolute. For example, in a part starting at row 4, a cell covering rows
	 * 5 to 6 gets row index 1 and row span 2. A horizontal report does the same with columns.
	 */
	private void assignCellIndices(IntKeyHashtable cells)
	{
		DSTabularCell cell;
		int rowIndex = 0, columnIndex = 0, cellX, cellY, cellWidth, cellHeight;
		IntVector keys = cells.keys();
		int tabularY, tabularX;
		int rowSpan, columnSpan;
		if (vReport)
		{

			tabularY = runtimeTabular.getDsTabularY(curDsTabularIndex);

			int startRowIndex = runtimeTabular.getRowIndex(tabularY, true);
			for (int i = 0; i < keys.size(); i++)
			{
				cell = (DSTabularCell) cells.get(keys.elementAt(i));
				// The cell's Y is relative to the part, so the part's Y is added before looking up
				// the grid row.
				cellY = cell.getY() + tabularY;
				int rowStartId = runtimeTabular.getRowIndex(cellY, true);
				cellHeight = cell.getHeight();
				int rowEndId = runtimeTabular.getRowIndex(cellY + cellHeight, false);
				rowSpan = rowEndId - rowStartId + 1;
				rowIndex = rowStartId - startRowIndex;

				cellX = cell.getX();
				columnIndex = runtimeTabular.getColumnIndex(cellX, true);
				int columnStartId = columnIndex;
				cellWidth = cell.getWidth();
				int columnEndId = runtimeTabular.getColumnIndex(cellX + cellWidth, false);
				columnSpan = columnEndId - columnStartId + 1;
				
				cell.setRowIndex(rowIndex);
				cell.setColumnIndex(columnIndex);
				cell.setRowSpan(rowSpan);
				cell.setColumnSpan(columnSpan);
				if(JRLog.isTrace(6)) {
	                JRLog.trace(6, 6300037, new Object[] {
	                        cell.getTemplate(), Integer.valueOf(cell.getRowIndex()), 
	                        Integer.valueOf(cell.getColumnIndex()),
	                        Integer.valueOf(cell.getRowSpan()), Integer.valueOf(cell.getColumnSpan())});
	            }
			}
		}
		else
		{
			int i;
			tabularX = runtimeTabular.getDsTabularX(curDsTabularIndex);
			int startColumnIndex = runtimeTabular.getColumnIndex(tabularX, true);
			for (i = 0; i < keys.size(); i++)
			{
				cell = (DSTabularCell) cells.get(keys.elementAt(i));
				cellX = cell.getX() + tabularX;

				int columnStartId = runtimeTabular.getColumnIndex(cellX, true);
				cellWidth = cell.getWidth();
				int columnEndId = runtimeTabular.getColumnIndex(cellX + cellWidth, false);
				columnIndex = columnStartId - startColumnIndex;
				columnSpan = columnEndId - columnStartId + 1;

				cellY = cell.getY();
				rowIndex = runtimeTabular.getRowIndex(cellY, true);
				int rowStartId = rowIndex;
				cellHeight = cell.getHeight();
				int rowEndId = runtimeTabular.getRowIndex(cellY + cellHeight, false);
				rowSpan = rowEndId - rowStartId + 1;
				
				cell.setRowIndex(rowIndex);
				cell.setColumnIndex(columnIndex);
				cell.setRowSpan(rowSpan);
				cell.setColumnSpan(columnSpan);
				
				if(JRLog.isTrace(6)) {
	                JRLog.trace(6, 6300038, new Object[] {
	                        cell.getTemplate(), Integer.valueOf(cell.getRowIndex()), 
	                        Integer.valueOf(cell.getColumnIndex()),
	                        Integer.valueOf(cell.getRowSpan()), Integer.valueOf(cell.getColumnSpan())});
	            }
			}
		}
	}

	/**
	 * Drops the head no-cross-page range; does nothing when none is left.
	 */
	private void popCrossPage()
	{
		if(runtimeTabular.curCanCrossPage.size() > 0) {
			runtimeTabular.curCanCrossPage.remove(0);
		}
	}

    /**
     * Checks only the head range, so a later group's start is not seen until earlier ranges have
     * been popped.
     */
    private boolean groupStartsAt(int position)
	{
		if(runtimeTabular.curCanCrossPage.size() > 0) {
		    int[] ranges = (int[])runtimeTabular.curCanCrossPage.get(0);
			if(ranges[0] == position)
				return true;
		}
	    return false;
	}

    private boolean groupEndsAt(int position)
	{
	    if(runtimeTabular.curCanCrossPage.size() > 0) {
	        int[] ranges = (int[])runtimeTabular.curCanCrossPage.get(0);
            if(ranges[1] == position)
                return true;
	    }
        return false;
	}
	
	private void onColumnAdvance() {}

	/**
	 * Consumes the end break at this position, so each break is taken once until reInit restores
	 * the list.
	 */
	private boolean takeEndBreak(int column)
	{
		if (runtimeTabular.curPagebreakAtEnd.contains(column))
		{
			runtimeTabular.curPagebreakAtEnd.removeElement(column);
			return true;
		}
		return false;
	}

	private void onContinued() {}

	/**
	 * Consumes the begin break at this column; takeBeginBreakSecond does the same for rows.
	 */
	private boolean takeBeginBreak(int column)
	{
		if (runtimeTabular.curPagebreakAtBegin.contains(column))
		{
			runtimeTabular.curPagebreakAtBegin.removeElement(column);
			return true;
		}
		return false;
	}

	private void onRowAdvance() {}

	private boolean takeRowEndBreak(int row)
	{

		if (runtimeTabular.curPagebreakAtEnd.contains(row))
		{
			runtimeTabular.curPagebreakAtEnd.removeElement(row);
			return true;
		}
		return false;

	}
	
	private void onPageBreak() {}

	private boolean takeBeginBreakSecond(int row)
	{
		if (runtimeTabular.curPagebreakAtBegin.contains(row))
		{
			runtimeTabular.curPagebreakAtBegin.removeElement(row);
			return true;
		}
		return false;
	}

	/**
	 * Positions the children inside a cell's borders and padding, using align as a horizontal code
	 * for rows and a vertical code for columns.
	 */
	private void layoutChildren(DSTabularCell cell, int align, boolean isRow)
	{
		Vector children = cell.getChildren();
		JRVisiableResult result;
		int tempUnit;
		int k, position;
		if (children != null)
		{
			int cellWidth = cell.getWidth();
			int cellHeight = cell.getHeight();
			int borderleft = ((JetUnitNumber) cell
					.getPropertyByName("border-left-width")).getUnit();
			int borderRight = ((JetUnitNumber) cell
					.getPropertyByName("border-right-width")).getUnit();
			int borderTop = ((JetUnitNumber) cell
					.getPropertyByName("border-top-width")).getUnit();
			int borderBottom = ((JetUnitNumber) cell
					.getPropertyByName("border-bottom-width")).getUnit();
			int leftPadding = ((JetUnitNumber) cell
					.getPropertyByName("padding-left")).getUnit();
			int rightPadding = ((JetUnitNumber) cell
					.getPropertyByName("padding-right")).getUnit();
			int topPadding = ((JetUnitNumber) cell
					.getPropertyByName("padding-top")).getUnit();
			int bottomPadding = ((JetUnitNumber) cell
					.getPropertyByName("padding-bottom")).getUnit();
			if(JRLog.isTrace(6)) {
                JRLog.trace(6, 6300039, new Object[] {
                        cell.getTemplate(), Integer.valueOf(cell.getX()), 
                        Integer.valueOf(cell.getY()), Integer.valueOf(cell.getWidth()),
                        Integer.valueOf(cell.getHeight())});
            }
			for (k = 0; k < children.size(); k++)
			{
				result = (JRVisiableResult) children.get(k);
				// Results of this object type are cast to DSParagraph, and their lines are laid
				// out across the inner width. For example, a width of 100 with borders of 1 and
				// paddings of 4 gives 90.
				if(result.getObjectType() == 262178) {
					ParagraphTextTools.layoutMultiLineElements(((DSParagraph)result).getChildren(), 0, cellWidth - borderleft - leftPadding - rightPadding - borderRight,
							                                   ((JetEnumeration)result.getPropertyByName("HorizontalAlignment")).intValue());
					result.setX(borderleft + leftPadding);
					result.setY(borderTop + topPadding + result.getY());
					result.setWidth(cellWidth - borderleft - leftPadding - rightPadding - borderRight);
				}
				else
				{
					position = ((JetEnumeration)result.getPropertyByName("position")).intValue();
					// only positions 0 and 1 are aligned; position 1 adds its X/Y offset
					if(position == 0 || position == 1) {
						if (isRow)
						{
							if(position == 1)
								tempUnit = ((Integer)result.getPropertyByName("X").getObject()).intValue();
							else
								tempUnit = 0;
							switch (align)
							{
								//horizontal:Align Left
								case 0:
									result.setX(borderleft + leftPadding + tempUnit);
									break;
								//horizontal:Align right
								case 1:
									result.setX(cellWidth - result.getWidth() - borderRight - rightPadding + tempUnit);
									if (result.getX() < borderleft + leftPadding)
										result.setX(borderleft + leftPadding);
									break;
								//horizontal:Align Centre
								case 2:
									// Centring example: an inner width of 90 and a child 50 wide
									// with left border 1 and padding 4 give X = 1 + 4 + 20 = 25.
									// Any result left of the inner edge is clamped back to it.
									result.setX(borderleft
											+ leftPadding
											+ ((cellWidth - borderleft - leftPadding - rightPadding
													- borderRight - result.getWidth()) / 2) + tempUnit);
									if (result.getX() < borderleft + leftPadding)
										result.setX(borderleft + leftPadding);
									break;
								default:
									break;
							}
							// Children in row mode keep their own Y, moved down by the top border
							// and padding.
							result.setY(borderTop + topPadding + result.getY());
						}
						else
						{
							
							if(position == 1)
								tempUnit = ((Integer)result.getPropertyByName("Y").getObject()).intValue();
							else
								tempUnit = 0;
							
							switch (align)
							{
								//vertical:Align Centre
								case 0:
									// In column mode code 0 centres vertically, unlike row mode,
									// where code 0 aligns left.
									result.setY(((cellHeight - borderTop - topPadding - bottomPadding
											- borderBottom - result.getHeight()) / 2)
											+ borderTop + topPadding + tempUnit);
									if (result.getY() < borderTop + topPadding)
										result.setY(borderTop + topPadding);
									break;
								//vertical:Align top
								case 1:
									result.setY(borderTop + topPadding + tempUnit);
									break;
								//vertical:Align bottom
								case 2:
									result.setY(cellHeight - result.getHeight() - borderBottom - bottomPadding + tempUnit);
									if (result.getY() < borderTop + topPadding)
										result.setY(borderTop + topPadding);
									break;
								default:
									break;
							}
							// Children in column mode keep their own X, moved right by the left
							// border and padding.
							result.setX(borderleft + leftPadding + result.getX());
						}
					}
				}
				if(JRLog.isTrace(6)) {
	                JRLog.trace(6, 6300040, new Object[] {
	                        result.getTemplate(), Integer.valueOf(result.getX()), 
	                        Integer.valueOf(result.getY()), Integer.valueOf(result.getWidth()),
	                        Integer.valueOf(result.getHeight())});
	            }
			}
		}
	}

	/**
	 * Sets each cell's position from the current part's record, and its width and height from the
	 * runtime cell limited by the maximum space available to it.
	 */
	private void setCellBounds(IntKeyHashtable cells)
	{
		IntVector keys = cells.keys();
		int key = -1;
		DSTabularCell cell = null;
		if (keys != null)
		{
			for (int i = 0; i < keys.size(); i++)
			{
				key = keys.elementAt(i);
				cell = (DSTabularCell) cells.get(key);
				cell.setX(runtimeTabular.getDsCellX(curDsTabularIndex, key));
				cell.setY(runtimeTabular.getDsCellY(curDsTabularIndex, key));
				int[] maxRuntimeCellSpace = runtimeTabular.getMaxRuntimeCellSpace(curDsTabularIndex, key, maxSpaceWidth, maxSpaceHeight);
				cell.setWidth(runtimeTabular.getCurDsCellWidth(curDsTabularIndex, cell.getTemplate(), maxRuntimeCellSpace[0]));
				cell.setHeight(runtimeTabular.getCurDsCellHeight(curDsTabularIndex, cell.getTemplate(), maxRuntimeCellSpace[1]));
			}
		}
	}

	/**
	 * Every cell already in the part is placed again from runtimeTabular, since auto-sizing may
	 * have changed rows or columns after the cell was added. Its children are then aligned by
	 * HorizontalAlignment in a vertical report or VerticalAlignment in a horizontal one.
	 */
	private void layoutResultCells()
	{
		DSTabularCell cell;
		int cellId;
		Vector children = tabularResult.getChildren();
		int j;
		if (children != null)
		{
			for (j = 0; j < children.size(); j++)
			{
				cell = (DSTabularCell) children.get(j);
				cellId = runtimeTabular.getCellIndex(cell.getTemplate());
				cell.setX(runtimeTabular.getDsCellX(curDsTabularIndex, cellId));
				cell.setY(runtimeTabular.getDsCellY(curDsTabularIndex, cellId));
				cell.setWidth(runtimeTabular.getDsCellWidth(curDsTabularIndex, cellId));
				cell.setHeight(runtimeTabular.getDsCellHeight(curDsTabularIndex, cellId));
				int align;
				if (vReport)
					align = ((JetEnumeration)cell.getPropertyByName("HorizontalAlignment")).intValue();
				else
					align = ((JetEnumeration)cell.getPropertyByName("VerticalAlignment")).intValue();
				layoutChildren(cell, align, vReport);
			}
		}
	}

	/**
	 * Width sums the cells on the part's top edge and height sums the cells on its left edge. For
	 * example, cells (0,0,50,20), (50,0,70,40) and (0,20,50,30) give a width of 120 and a height
	 * of 50. Spacing is not added.
	 */
	private void sizeTabular(IntKeyHashtable cells)
	{
		int startHeight = 0, startWidth = 0, totalHeight = 0, totalWidth = 0;
		IntVector keys = cells.keys();
		DSTabularCell cell;
		if (vReport)
		{
			startHeight = Integer.MAX_VALUE;
			for (int i = 0; i < keys.size(); i++)
			{
				cell = (DSTabularCell) cells.get(keys.elementAt(i));
				if (cell.getY() < startHeight)
					startHeight = cell.getY();
			}
		}
		else
		{
			startWidth = Integer.MAX_VALUE;
			for (int i = 0; i < keys.size(); i++)
			{
				cell = (DSTabularCell) cells.get(keys.elementAt(i));
				if (cell.getX() < startWidth)
					startWidth = cell.getX();
			}
		}
		for (int i = 0; i < keys.size(); i++)
		{
			cell = (DSTabularCell) cells.get(keys.elementAt(i));
			if (cell.getY() == startHeight)
				totalWidth += cell.getWidth();
			if (cell.getX() == startWidth)
				totalHeight += cell.getHeight();
		}
		//set the DsTabular's width and height
		runtimeTabular.setDsTabularWidthHeight(curDsTabularIndex, totalWidth, totalHeight);
		tabularResult.setWidth(totalWidth);
		tabularResult.setHeight(totalHeight);
	}

	/**
	 * Returns false when neither direction auto-sizes, when any cell's creator still has content,
	 * or when any cell ends beyond the height or width processed for this part; otherwise returns
	 * true.
	 */
	private boolean shouldAdvance(IntKeyHashtable cells)
	{
		boolean should = true;
		AbstractCreator creator;
		IntVector keys;
		if (!hAutoSize && !vAutoSize)
			return false;
		keys = cells.keys();
		int cellId = -1;
		if (keys != null)
		{
			for (int i = 0; i < keys.size(); i++)
			{
				cellId = keys.elementAt(i);
				creator = (AbstractCreator) cellCreators.get(cellId);
				if (creator != null && creator.getStateCode() == 3)
					return false;
			}
			if (should)
			{
				cellId = -1;
				if (vReport)
				{
					int visibleTabularHeight = runtimeTabular
							.getProcessedTabularHeight(curDsTabularIndex);
					for (int i = 0; i < keys.size(); i++)
					{
						cellId = keys.elementAt(i);
						if (runtimeTabular.getCellY(cellId)
								+ runtimeTabular.getCellHeight(cellId) > visibleTabularHeight)
							should = false;
					}
				}
				else
				{
					int visibleTabularWidth = runtimeTabular
							.getProcessedTabularWidth(curDsTabularIndex);
					for (int i = 0; i < keys.size(); i++)
					{
						cellId = keys.elementAt(i);
						if (runtimeTabular.getCellX(cellId)
								+ runtimeTabular.getCellWidth(cellId) > visibleTabularWidth)
							should = false;
					}
				}
			}
		}
		return should;
	}

	//return true if not creators left.
	private boolean releaseCreators()
	{
		IntVector keys;
		AbstractCreator creator;
		boolean complete = true;
		keys = cellCreators.keys();
		if (keys != null)
		{
			for (int i = 0; i < keys.size(); i++)
			{
				creator = (AbstractCreator) cellCreators.get(keys.elementAt(i));
				if (creator.getStateCode() == 3)
				{
					complete = false;
					break;
				}
			}
			if (complete)
			{
				for (int i = 0; i < keys.size(); i++)
				{
					cellCreators.remove(keys.elementAt(i));
				}
			}
		}
		return complete;
	}

	/**
	 * Walks the grid line at pivot from index 0 to refer. Cells without a creator are skipped, and
	 * it returns true only if every creator found is still in state 3, including when none is
	 * found. It is always false when neither direction auto-sizes.
	 */
	private boolean pendingCellsReady(int pivot, int refer)
	{
		AbstractCreator creator;
		boolean b = true;
		int cellId = -1;
		if (!hAutoSize && !vAutoSize)
			return false;
		if (vReport)
		{
			for (int k = 0; k <= refer; k++)
			{
				cellId = runtimeTabular.findTabularCellByGridCell(k, pivot);
				if (!cellCreators.containsKey(cellId))
					continue;
				creator = (AbstractCreator) cellCreators.get(cellId);
				if (creator.getStateCode() != 3)
				{
					b = false;
					break;
				}
			}
		}
		else
		{
			for (int k = 0; k <= refer; k++)
			{
				cellId = runtimeTabular.findTabularCellByGridCell(pivot, k);
				if (!cellCreators.containsKey(cellId))
					continue;
				creator = (AbstractCreator) cellCreators.get(cellId);
				if (creator.getStateCode() != 3)
				{
					b = false;
					break;
				}
			}
		}
		return b;
	}

	/**
	 * Grows the runtime cell to fit the result; -1 leaves that dimension unchanged. For example, a
	 * result 60 high with a proHeight of 20 in a runtime cell 70 high sets the height to 80.
	 * proHeight and proWidth are added only in the direction the report flows.
	 */
	private void updateCellSize(JRVisiableResult result, IntVector cellIndices)
	{
		int creatorCellIndex, cellWidth, cellHeight, proWidth, proHeight;
		creatorCellIndex = runtimeTabular.getCellIndex(result.getTemplate());
		if (vReport)
		{
			if (hAutoSize)
			{
				cellWidth = result.getWidth();

				if (cellWidth > runtimeTabular.getCellWidth(creatorCellIndex))
					runtimeTabular.changeTabularCellWidthHeight(creatorCellIndex,
							cellWidth, -1, cellIndices);
			}
			if (vAutoSize)
			{
				proHeight = runtimeTabular.getProHeight(curDsTabularIndex, creatorCellIndex);
				cellHeight = result.getHeight();

				if (cellHeight + proHeight > runtimeTabular.getCellHeight(creatorCellIndex))
					runtimeTabular.changeTabularCellWidthHeight(creatorCellIndex, -1, cellHeight
							+ proHeight, cellIndices);
			}
		}
		else
		{
			if (hAutoSize)
			{
				proWidth = runtimeTabular.getProWidth(curDsTabularIndex, creatorCellIndex);
				cellWidth = result.getWidth();

				if (cellWidth + proWidth > runtimeTabular.getCellWidth(creatorCellIndex))
					runtimeTabular.changeTabularCellWidthHeight(creatorCellIndex, cellWidth
							+ proWidth, -1, cellIndices);
			}
			if (vAutoSize)
			{
				cellHeight = result.getHeight();

				if (cellHeight > runtimeTabular.getCellHeight(creatorCellIndex))
					runtimeTabular.changeTabularCellWidthHeight(creatorCellIndex, -1, cellHeight,
							cellIndices);
			}
		}
	}

    /**
     * The bounds must be set first so that isFull sees the current cell sizes; it is always false
     * when neither direction auto-sizes.
     */
    private boolean tabularFull(IntKeyHashtable cells)
	{
		if (!hAutoSize && !vAutoSize)
			return false;
		setCellBounds(cells);
		return tabularManager.isFull(cells);
	}

	/**
	 * Rebuilt on each call from the current part's repeat-content cells whose creator has
	 * finished.
	 */
	private void collectEndingCells(IntKeyHashtable cells)
	{
		AbstractCreator creator;
		int key;
		IntVector keys;
		endingCells.clear();
		keys = cells.keys();
		if (keys != null)
		{
			for (int i = 0; i < keys.size(); i++)
			{
				key = keys.elementAt(i);
				if (repeatCellIds.contains(key))
				{
					creator = (AbstractCreator) cellCreators.get(key);
					if (creator != null && creator.getStateCode() == 0)
						endingCells.put(key, cells.get(key));
				}
			}
		}
	}

    @Override
    public JRObjectTemplate getTemplate() {
        return jetTabular;
    }
}
