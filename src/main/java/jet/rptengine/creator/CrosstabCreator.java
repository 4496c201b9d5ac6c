/*
 * Lays out one crosstab report component as a series of result pieces and fires the link reports
 * of the fields in each piece. init must run first. It takes the parent layout manager's record,
 * builds the sub-link container, gets the data result and resource info through the execution
 * environment, and creates the JCrossTabCreater. Each doLayout call then asks
 * CrosstabLayoutManager for the next DSCrossTab and sets the inherited stateCode: 3 after a page
 * break, 4 after a width break, 0 through finish once the crosstab is done. For every field in a
 * piece, buildRecord collects link parameters through buildLinkParams, addParamValue,
 * addParamValueForGroups and addLinkParams, which share runtimeNameMap and the engine's parameter
 * table.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.crosstab.CTAggDef;
import jet.crosstab.CTHdrDef;
import jet.crosstab.JCrossTabCreater;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderUtil;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.link.NormalLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToReportValue;
import jet.report.link.ToURLValue;
import jet.report.link.URLPattern;
import jet.reportset.JetRptDataSet;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptengine.SynRecord;
import jet.rptengine.componentLayoutInfo.CrosstabLayoutInfo;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.CrosstabLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.ContainerRuntimeNameMap;
import jet.rptengine.util.TargetDbValueComparer;
import jet.rptservice.api.IDCResourceInfo;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.DbValueComparer;
import jet.util.JRInterruptedException;

/**
 * stateCode, layoutManager, template and currentRecord used below are inherited from
 * ContainerCreator. The constructor points layoutManager at the crosstab manager, so inherited
 * code and this class drive the same manager.
 */
public class CrosstabCreator extends ContainerCreator {
	/**
	 * Upper bound on layoutCount: doLayout throws a UserException naming the component once the
	 * counter reaches this value.
	 */
	public final int LIMITATION = Integer.MAX_VALUE;
	/**
	 * Crosstab-specific environment wrapped around the caller's one. All formula, resource-info,
	 * TOC and link-report calls in this class go through it.
	 */
	private ExecuteEnv execEnv;
	private JetRptCTCrossTab crossTab;

	private CrosstabLayoutManager crossTabLayout;
	private JCrossTabCreater crossTabCreater;
	private DSCrossTab dsCrossTab;

	/**
	 * Recreated empty by every init. doLayout hands it to the piece only when data is inherited
	 * and the list is non-empty. collectGroupValues fills it only in DHTML mode.
	 */
	private ArrayList groupValues;
	private int suppressedCount;
	private int[] spaceInfo = new int[4];
	private int suppressedIndex = -1;
	/**
	 * Counts doLayout calls since init that got past the suppression check. 0 selects
	 * calculatePLFormula and later calls use calculatePLFormulaM. A value above 1 enables the
	 * empty-result check in doLayout.
	 */
	private int layoutCount = 0;
	private Group group;
	private boolean dhtml;
	private int selfQueryCount = 0;
	private int selectedIndex = -1;
	private int columnCount = 0;
	private boolean hasCache = false;
	private boolean initialized;
	private boolean suppressed;
	private boolean createTOCNode;
	private Record runtimeRecord;
	/**
	 * Parent's current record captured in init. Deferred change-by names fall back to it when the
	 * layout manager's current record lacks the cell.
	 */
	private Record fallbackRecord;
	private boolean hasDataSet;

	/**
	 * Lets the "repeated call produced nothing" branch of doLayout fire at most once between
	 * inits.
	 */
	boolean canReturn = true;
	/**
	 * After a kept width break this holds the y just below the last piece; otherwise it is -1.
	 * init resets it to 0.
	 */
	private int widthBreakOffset = 0;
	private boolean keepWidthBreak = false;

	private boolean dataInherit = true;
	private boolean hasError = false;

	/**
	 * Upper-cased names of the objects that drive change-by-other properties of the crosstab and
	 * its direct children. In doLayout each name whose value is not already in the piece is looked
	 * up and attached.
	 */
	private ArrayList deferredNames = null;

	boolean canQueryForSelf = false;
	/**
	 * Cleared when the crosstab's data set has a non-zero data resource type. init does not set it
	 * back.
	 */
	private boolean fetchEnabled = true;

	private CrosstabDataResult dataResult;
	private SynRecord synRecord = null;

	// resource info that was current before init, restored when layout succeeds
	private IDCResourceInfo previousResourceInfo = null;

	/**
	 * Maps design-time column names to runtime names for URL patterns and sub-links. When it is
	 * null, names are used as written.
	 */
	private ContainerRuntimeNameMap runtimeNameMap = null;

	/**
	 * Wraps the caller's environment in one bound to this crosstab and shares the caller's engine.
	 * The DHTML flag and the cache property are read once here, so later changes to either are not
	 * seen by this creator.
	 */
	public CrosstabCreator(JetRptCTCrossTab crossTab, ExecuteEnv env) {
		super(crossTab);
		this.crossTab = crossTab;
		execEnv = new ExecuteEnv(env, crossTab);
		execEnv.setRptEngine(env.getEngine());
		crossTabLayout = new CrosstabLayoutManager();
		layoutManager = crossTabLayout;
		dhtml = env.isDHTML();
		hasCache = crossTab.cache.get();
	}

	/**
	 * Produces the next piece of the crosstab, or null when nothing is placed, the crosstab is
	 * suppressed, or layout fails. Formulas are calculated first, then the manager builds the
	 * piece and stateCode is chosen from the break flags. Component-level values are then copied,
	 * link reports are fired, user suppression is applied and deferred values are added.
	 * Interruptions propagate. Any other layout exception is reported to the listener and ends the
	 * crosstab with null instead of being thrown.
	 */
	public JRVisiableResult doLayout(boolean createTOCNode) throws UserException, JRStopEngineException,
			JRScheduleException {
		JRLog.indent("Crosstab Creator");
		int parentWidth;
		// The container size is read only for the trace messages of the return paths.
		int parentHeight;
		if (crossTabLayout == null || crossTabLayout.spaceManager == null) {
			parentWidth = 0;
			parentHeight = 0;

		} else {
			parentWidth = crossTabLayout.spaceManager.getContainerWidth();
			parentHeight = crossTabLayout.spaceManager.getContainerHeight();
		}

		// Page-level formulas are only calculated here when the crosstab does not inherit its
		// data. The first call uses the initial variant and later calls use the continuation
		// variant.
		if (layoutCount == 0) {
			if (!dataInherit) {
				execEnv.calculatePLFormula(crossTabLayout, crossTab, this);
			}
		} else {
			if (!dataInherit) {
				execEnv.calculatePLFormulaM(crossTabLayout, crossTab, this);
			}

		}
		crossTabLayout.setPrepare(createTOCNode);
		// In logic-page mode the manager splits logically and this call never creates a TOC node,
		// whatever the caller asked.
		if (execEnv.isLogicPage()) {
			crossTabLayout.setLogicModeSplit(true);
			this.createTOCNode = false;
		} else {
			this.createTOCNode = createTOCNode;
		}
		// The suppressed flag is set by init when there are no records. Returning here does not
		// increase layoutCount.
		if (suppressed) {
			finish();
			if (JRLog.isTrace(6))
				JRLog.trace(6, "Crosstab doLayout get suppressed, return null. Container width:"
						+ parentWidth + " Container height:" + parentHeight);
			return null;
		}

		// The counter is raised before the limit test, so the call that reaches LIMITATION throws
		// instead of laying out.
		layoutCount++;
		if (layoutCount >= LIMITATION) {
			if (JRLog.isError(3)) {
				JRLog.error(3, 3300004);
			}
			throw new UserException(300002, new Object[] { template.getInstName() }, null);
		}
		if (dhtml)
			crossTabLayout.setDhtml(true);
		if (this.createTOCNode) {
			crossTabLayout.setNeedNewSpace(true);
		} else {
			crossTabLayout.setNeedNewSpace(false);
		}
		long startTime = System.currentTimeMillis();
		try {

			if (layoutCount == 1) {
			}
			crossTabCreater.setLayoutInfo(null);
			dsCrossTab = crossTabLayout.createJRObjectResult(execEnv, crossTab, crossTabCreater);
		} catch (JRInterruptedException jrie) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300027, jrie);
			}
			throw jrie;
		} catch (Exception e) {
			execEnv.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300004, e);
			}
			finish();
			if (JRLog.isTrace(6))
				JRLog.trace(6, "Crosstab doLayout getException, return null. Container width:"
						+ parentWidth + " Container height:" + parentHeight);
			return null;
		}
		long endTime = System.currentTimeMillis();
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6300001, new Object[] { crossTab, new Long(endTime - startTime) });

		// The manager can force the end of layout itself. The crosstab is then finished and
		// nothing is returned.
		if (crossTabLayout.isEndLayout()) {
			finish();
			if (JRLog.isTrace(6))
				JRLog.trace(6,
						"Crosstab doLayout get exception , force layout end, return null. Container width:"
								+ parentWidth + " Container height:" + parentHeight);
			return null;
		}

		// During a prepare pass, a page break that produced no piece returns null but leaves
		// stateCode 3 rather than finishing.
		if (createTOCNode && crossTabLayout.isBreaked() && dsCrossTab == null) {
			stateCode = 3;
			if (JRLog.isTrace(6))
				JRLog.trace(6,
						"Crosstab doLayout b prep true and break page and return dsCrosstab null. Container width:"
								+ parentWidth + " Container height:" + parentHeight);
			return null;
		}

		// A width break takes priority over a page break. Once any prepare pass sees a width
		// break, keepWidthBreak stays true until init, and the next piece is moved below this one.
		// Example: y 100, height 200, block gap 10 gives an added Y of 310. Without it the offset
		// is -1. With neither break the crosstab is finished.
		if (crossTabLayout.isWidthBreaked()) {
			if (createTOCNode) {
				keepWidthBreak = true;
			}
			if (keepWidthBreak) {
				widthBreakOffset = dsCrossTab.getHeight() + dsCrossTab.getBlockGap() + dsCrossTab.getY();
				crossTabLayout.setAddedY(widthBreakOffset);
			} else
				widthBreakOffset = -1;
			stateCode = 4;
		} else if (crossTabLayout.isBreaked()) {
			stateCode = 3;
		} else {
			finish();
		}

		execEnv.setTOCNodeInfo(layoutManager, dsCrossTab, currentRecord);

		// attach collected group values
		if (dataInherit && groupValues.size() != 0)
			dsCrossTab.setGroupList(groupValues);

		JRLog.deIndent("Crosstab Creator");
		if (dsCrossTab != null) {
			// Formula values are prepared against the parent's current record. The component-level
			// table is then replaced by a new table of cloned values, so the piece no longer
			// shares DbValue objects with its source.
			execEnv.prepareFormulaValue(this, dsCrossTab, crossTabLayout.getParent().getCurrentRecord());
			Hashtable allCompLevelValues = dsCrossTab.getAllCompLevelValues();
			if (allCompLevelValues != null) {
				Hashtable allCompLevelValuesTmp = new Hashtable();
				Enumeration allCompLevelValuesKeys = allCompLevelValues.keys();
				while (allCompLevelValuesKeys.hasMoreElements()) {
					String key = (String) allCompLevelValuesKeys.nextElement();
					DbValue dv = (DbValue) allCompLevelValues.get(key);
					allCompLevelValuesTmp.put(key, ((DbValue) dv.clone()).clone());
				}
				dsCrossTab.setAllCompLevelValues(allCompLevelValuesTmp);
			}
		}

		// On a call after the first that produced no piece while the manager does not ask to be
		// called again, an error is logged, the crosstab is finished and null is returned.
		// canReturn limits this to once per init.
		if (canReturn && !crossTabLayout.isCallAgain() && layoutCount > 1 && dsCrossTab == null) {
			if (JRLog.isError(3))
				JRLog.error(3, 3300037);
			canReturn = false;
			finish();
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "Crosstab doLayout return:" + dsCrossTab + " Container width:"
						+ parentWidth + " Container height:" + parentHeight);
				if (dsCrossTab != null) {
					JRLog.trace(6, "crosstab width:" + dsCrossTab.getWidth());
					JRLog.trace(6, "crosstab height:" + dsCrossTab.getHeight());
				}
			}
			return dsCrossTab;
		}
		// A pending call-again clears the added Y set by a kept width break.
		if (crossTabLayout.isCallAgain()) {
			crossTabLayout.setAddedY(-1);
		}

		// trigger link reports for every field of the crosstab grids
		if (dsCrossTab != null) {
			try {
				Vector crossTabGrids = dsCrossTab.getGridInfos();
				JetRptDataSet dataSet = (JetRptDataSet) crossTab.dataSet.getObject();
				if (dataSet != null && dataSet.getDataResourceType() != 0)
					fetchEnabled = false;
				int gridNum = crossTabGrids.size();
				for (int i = 0; i < gridNum; i++) {
					Vector grid = (Vector) crossTabGrids.get(i);
					int gNum = grid.size();
					for (int j = 0; j < gNum; j++) {
						CTGridInfo g = (CTGridInfo) grid.get(j);
						Vector allField = g.getChildren();
						int fNum = allField.size();
						for (int k = 0; k < fNum; k++) {
							DSCTField aField = (DSCTField) allField.get(k);
							JRecord record = buildRecord(aField, execEnv);
							execEnv.triggerLinkReport(aField, record, null);
						}
					}
				}
			} catch (JRInterruptedException jrie) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300027, jrie);
				}
				throw jrie;
			} catch (Exception e) {
				JRLog.error(2, 300029, e);
			}
		}

		// finish if crosstab is suppressed
		boolean suppressedByUser = crossTab.bFSuppressed ? ((DbBit) crossTabLayout.getCurrentRecord().getCell(
				crossTab.cFSuppressed.toUpperCase())).get() : crossTab.bNSuppressed;
		if (suppressedByUser) {
			finish();
			if (JRLog.isTrace(6))
				JRLog.trace(6, "Crosstab doLayout get suppressed, return null. Container width:"
						+ parentWidth + " Container height:" + parentHeight);
			return null;
		}

		// A name is resolved only when there is no piece, the piece has no value table, or the
		// table lacks the name. The layout manager's current record is tried first, then
		// fallbackRecord. Lookup failures other than interruptions are only traced, and a found
		// value is cloned into the piece.
		if (deferredNames != null) {
			for (int i = 0, count = deferredNames.size(); i < count; i++) {
				String name = (String) deferredNames.get(i);
				DbValue v = null;
				if (dsCrossTab == null
						|| dsCrossTab.getAllCompLevelValues() == null
						|| (dsCrossTab.getAllCompLevelValues() != null && !dsCrossTab.getAllCompLevelValues()
								.containsKey(name))) {
					try {
						v = crossTabLayout.getCurrentRecord().getCell(name);
					} catch (JRInterruptedException jrie) {
						if (JRLog.isError(2)) {
							JRLog.error(2, 2300027, jrie);
						}
						throw jrie;
					} catch (Exception e) {
						if (JRLog.isTrace(6)) {
							JRLog.trace(6, 6300094, new Object[] { name });
							JRLog.trace(6, e);
						}
					}
					if (name != null && v == null) {
						try {
							v = fallbackRecord.getCell(name);
						} catch (JRInterruptedException jrie) {
							if (JRLog.isError(2)) {
								JRLog.error(2, 2300027, jrie);
							}
							throw jrie;
						} catch (Exception e) {
							if (JRLog.isTrace(6)) {
								JRLog.trace(6, 6300094, new Object[] { name });
								JRLog.trace(6, e);
							}
						}
					}
					if (v != null && dsCrossTab != null)
						dsCrossTab.addCompLevelValue(name, (DbValue) v.clone());
					if (JRLog.isTrace(6))
						JRLog.trace(6, 6300095, new Object[] { name, v });
					if (v == null)
						if (JRLog.isTrace(6))
							JRLog.trace(6, 6300095, new Object[] { name, null });
				}
			}
		}

		if (dsCrossTab != null) {
			dsCrossTab.setRoundingMode(execEnv.getCurRoundingMode());
		}

		// The resource info saved in init is restored only when the crosstab is finished with a
		// piece. After a break the crosstab's own resource info stays current for the next call.
		if (stateCode == 0 && dsCrossTab != null) {
			// restore previous resource info
			execEnv.setCurDCResourceInfo(this.previousResourceInfo);
			if (JRLog.isTrace(6))
				JRLog.trace(6, 5300066, new Object[] { dsCrossTab.getTemplate().getInstName() });
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Crosstab doLayout return:" + dsCrossTab + " Container width:" + parentWidth
					+ " Container height:" + parentHeight);
			if (dsCrossTab != null) {
				JRLog.trace(6, "crosstab width:" + dsCrossTab.getWidth());
				JRLog.trace(6, "crosstab height:" + dsCrossTab.getHeight());
			}
		}
		return dsCrossTab;
	}

	/**
	 * Marks the crosstab as done by setting stateCode to 0 and setting the manager's break flag.
	 */
	public void finish() {
		stateCode = 0;
		crossTabLayout.setBreaked(true);
	}

	/**
	 * Moves database fields left or up by the thickness of a drawn border. Line style 5 counts
	 * three times the border width. Example: BorderWidth 2 with LeftLine 5 moves x by 6, and
	 * TopLine 1 moves y by 2. Non-header fields can move on both axes. Header fields move on x
	 * only when hf is 1, and on y only otherwise.
	 */
	private void adjustBorderOffsets(Vector fields) {
		int i, count;
		DSCTField field;
		if (fields != null) {
			count = fields.size();
			for (i = 0; i < count; i++) {
				field = (DSCTField) fields.get(i);
				if (field.isDBField()) {
					int leftLineStyle, topLineStyle, borderWidth, bLeftOffset, bTopOffset;
					boolean isHdDbField = field.isHdDbField();
					int hf = 0;
					// hf stays 0 unless the template is a header DB field whose inWhichHdr is
					// false.
					if (isHdDbField && (field.getTemplate() instanceof JetRptCTHdDBField)) {
						boolean inHdr = ((JetRptCTHdDBField) field.getTemplate()).inWhichHdr();
						hf = inHdr ? 0 : 1;
					}
					leftLineStyle = RenderUtil.getIntPropertyByName(field, "LeftLine");
					topLineStyle = RenderUtil.getIntPropertyByName(field, "TopLine");
					borderWidth = RenderUtil.getIntPropertyByName(field, "BorderWidth");
					bLeftOffset = (leftLineStyle == 5) ? 3 * borderWidth : borderWidth;
					bTopOffset = (topLineStyle == 5) ? 3 * borderWidth : borderWidth;
					if (isHdDbField) {
						boolean vertical = hf != 0;
						if (vertical) {
							if (leftLineStyle != 0)
								field.setX(field.getX() - bLeftOffset);
						} else {
							if (topLineStyle != 0)
								field.setY(field.getY() - bTopOffset);
						}
					} else {
						if (leftLineStyle != 0)
							field.setX(field.getX() - bLeftOffset);
						if (topLineStyle != 0)
							field.setY(field.getY() - bTopOffset);
					}
				}
			}
		}
	}

	/**
	 * Resets the per-run state and prepares the data for the layout calls that follow. It must run
	 * before doLayout, which relies on groupValues, fallbackRecord and the creator built here.
	 * Both suppression checks return early, leaving the later setup undone, and doLayout then
	 * returns null at its first suppression check.
	 */
	public void init(LayoutManager parent) throws JRScheduleException, JRStopEngineException {
		groupValues = new ArrayList();
		suppressed = false;

		execEnv.createTOCNode(parent, layoutManager, crossTab);
		if (JRLog.isTrace(6))
			JRLog.trace(6, 5300067, new Object[] { crossTab.getInstName() });

		// Suppression for a parent container without records applies only when the crosstab asks
		// to be suppressed in that case.
		if (execEnv != null && execEnv.isNoRecord((JetRptDataContainer) crossTab.getParent())) {
			if (crossTab.bNSuppressedIfNoRecords) {
				suppressed = true;
				return;
			}
		}

		if (FlowPropertyProcessor.isAbsolute(crossTab)) {
			crossTabLayout.setAbsolute(true);
		} else {
			crossTabLayout.setAbsolute(false);
		}
		canReturn = true;
		widthBreakOffset = 0;
		keepWidthBreak = false;
		boolean needUserPrepare = false;
		hasDataSet = false;
		layoutCount = 0;

		// The name map is fetched before any links are resolved, because buildLinkParams and
		// addLinkParams read it.
		runtimeNameMap = execEnv.getCurrentRuntimeColMap(crossTab);
		initialized = false;
		if (initialized) {
		}

		crossTabLayout.setParentManager(parent);
		dataInherit = crossTab.dataInherit.get();
		// The parent's current record serves both as the fallback for deferred names and as the
		// manager's current record.
		fallbackRecord = parent.getCurrentRecord();
		crossTabLayout.setCurrentRecord((JRecord) fallbackRecord);
		if (!needUserPrepare) {
			canQueryForSelf = execEnv.canGetQueryForSelf(crossTab);
		}

		// Data setup runs only when no Group has been assigned through setGroup. It builds the
		// sub-link container, fetches the result info (layout info, crosstab data, resource info)
		// and creates the JCrossTabCreater.
		if (group == null) {
			JRecord currentRecord = parent.getCurrentRecord();

			JSubLinkContainer subLinkContainer = createSubLinkContainer(currentRecord, parent);

			// record for crosstab resource info
			IDataResultInfo resultInfo = execEnv.getDataResultInfo(crossTab, hasCache, subLinkContainer, layoutManager);
			if (JRLog.isTrace(6))
				JRLog.trace(6, 5300068, new Object[] { crossTab.getInstName() });
			CrosstabLayoutInfo layoutInfo = (CrosstabLayoutInfo) resultInfo.getLayoutInfo();
			crossTabLayout.setLayoutInfo(layoutInfo);
			dataResult = resultInfo.getCrosstabDataResult();
			// set current resource info
			this.previousResourceInfo = execEnv.getCurDCResourceInfo();
			execEnv.setCurDCResourceInfo(resultInfo.getDCResourceInfo());

			crossTabCreater = new JCrossTabCreater(crossTab, dataResult);

			// With suppress-empty on, an empty data result suppresses the crosstab. A null result
			// does not.
			if (crossTab.suppressEmpty.get()) {
				if (dataResult != null && dataResult.isNoRecord()) {
					suppressed = true;
					return;
				}
			}
		}

		// Without a current record the deferred names keep whatever value they had before.
		if (crossTabLayout.getCurrentRecord() != null)
			deferredNames = collectChangeByNames(crossTab);

		this.setIterateLastTime(isIterateLastTime());
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public Group getGroup() {
		return group;
	}

	/**
	 * Only the first JetRptSubLink child is used, and null is returned when there is none. A real,
	 * non-fake record is wrapped in a SynRecord that is reused and updated across calls. Sub-links
	 * are initialised against that wrapper when one exists, otherwise against the record as given.
	 */
	private JSubLinkContainer createSubLinkContainer(JRecord record, LayoutManager manager)
			throws JRScheduleException, JRStopEngineException {
		Vector children = crossTab.getChildren();
		Object child = null;
		JSubLinkContainer container = null;
		JetRptSubLink link;
		for (int i = 0, n = children.size(); i < n; i++) {
			child = children.get(i);
			if ((child instanceof JetRptSubLink)) {
				if (record != null && !(record instanceof FakeRecord)) {
					if (this.synRecord == null) {
						this.synRecord = new SynRecord(execEnv, record);
					} else {
						this.synRecord.updateSynRecord(execEnv, record);
					}
				}
				link = (JetRptSubLink) child;
				container = new JSubLinkContainer(crossTab);
				if (this.synRecord == null) {
					execEnv.initialSubLinks(container, link, record);
				} else {
					execEnv.initialSubLinks(container, link, this.synRecord);
				}
				break;
			}
		}
		return container;
	}

	public JCrossTabCreater getJCrosstabCreater() {
		return crossTabCreater;
	}

	public int[] getSpaceInfo() {
		return spaceInfo;
	}

	private String headerKey(CTHdrDef hd) {
		return null;
	}

	private String aggregateKey(CTAggDef agg) {
		return null;
	}

	/*
	 * record group value.
	 */
	private void collectGroupValues(Group group) {
		if (!dhtml)
			return;

		if (group != null) {
			DbValue dv = group.getGroupValue();
			if (dv != null) {
				Group g = group.getParent();
				groupValues.add(dv);
				collectGroupValues(g);
			}
		}
	}

	public JRObjectTemplate getTemplate() {
		return crossTab;
	}

	public Record getCurrentRecord() {
		return runtimeRecord;
	}

	/**
	 * Matches the part after the last '.' against the field's value list, ignoring case. For
	 * example, "ORDERS.AMOUNT" is compared as "AMOUNT". The first match wins, and null is returned
	 * when none matches. The list is built lazily on first use.
	 */
	private DbValue findValue(String name, DSCTField field) {
		if (field.valueList == null)
			field.buildValueList();

		String fieldName = name;
		int index = name.lastIndexOf('.');
		if (index != -1) {
			fieldName = name.substring(index + 1);
		}
		DbValueComparer dvc;
		int i, count;
		ArrayList values;

		values = field.valueList;
		count = values.size();
		for (i = 0; i < count; i++) {
			dvc = (DbValueComparer) values.get(i);
			if (fieldName.equalsIgnoreCase(dvc.columnName)) {
				return dvc.value;
			}
		}
		return null;
	}

	/**
	 * Splits a key of the form "[A][B][C]" at its "][" separators and trims each part. For
	 * "[A][B][C]" the separators are at 2 and 5, giving substrings (1,2)="A", (4,5)="B" and
	 * (7,8)="C". The first and last characters are skipped by position, not checked. With fewer
	 * than two separators, all three parts stay null.
	 */
	private String[] splitKeyParts(String key) {
		int index[] = new int[3];
		String keys[] = new String[3];
		index[0] = 0;
		index[1] = key.indexOf("][", index[0] + 1);
		index[2] = key.indexOf("][", index[1] + 1);
		if (index[1] > index[0] && index[2] > index[1]) {
			keys[0] = key.substring(index[0] + 1, index[1]).trim();
			keys[1] = key.substring(index[1] + 2, index[2]).trim();
			keys[2] = key.substring(index[2] + 2, key.length() - 1).trim();
		}
		return keys;
	}

	private TargetDbValueComparer[] targetComparers(JetLink link) {
		return null;
	}

	/**
	 * Collects the driving object name of every change-by-other property, upper-cased and without
	 * duplicates. The template's own properties come first, then those of its direct children.
	 */
	private ArrayList collectChangeByNames(JRObjectTemplate t) {
		ArrayList names = new ArrayList();

		JetProperty prop;
		Hashtable props = t.getProperties();
		for (Enumeration e = props.keys(); e.hasMoreElements();) {
			prop = (JetProperty) props.get(e.nextElement());
			if (prop.isChangeByOther()) {
				String name = (String) prop.getChangeByObject();
				name = name.toUpperCase();
				if (!names.contains(name))
					names.add(name);
			}
		}

		collectChildChangeByNames(t, names);
		return names;
	}

	/**
	 * Only direct children that are templates are scanned; grandchildren are not visited.
	 */
	private void collectChildChangeByNames(JRObjectTemplate template, ArrayList names) {
		Vector children = template.getChildren();
		JetProperty prop;
		int count = children.size();
		for (int i = 0; i < count; i++) {
			Object obj = children.get(i);
			if (obj instanceof JRObjectTemplate) {
				Hashtable props = ((JRObjectTemplate) obj).getProperties();
				for (Enumeration enu = props.keys(); enu.hasMoreElements();) {
					prop = (JetProperty) props.get(enu.nextElement());
					if (prop.isChangeByOther()) {
						String name = (String) prop.getChangeByObject();
						name = name.toUpperCase();
						if (!names.contains(name))
							names.add(name);
					}
				}
			}
		}
	}

	/**
	 * Returns null when no parameter was found, so the link report is triggered without a record.
	 */
	private JRecord buildRecord(DSCTField field, ExecuteEnv execEnv) throws DSException {
		RecordWithoutBuffer record = null;
		Hashtable params = buildLinkParams(field, execEnv);
		if (params != null && params.size() != 0) {
			record = new RecordWithoutBuffer(params);
		}
		return record;
	}

	/**
	 * Default links and conditional links are handled separately. In both, link type 0 (to a
	 * report) gathers the sub-links of every target condition whose component list contains the
	 * default target name, then resolves them with the parameter links. Types 1 and 3 (URL)
	 * resolve each pattern of type 2 as a column name. A null field yields an empty table.
	 */
	private Hashtable buildLinkParams(DSCTField field, ExecuteEnv execEnv) throws DSException {
		String sNMainColumn;
		Hashtable params = new Hashtable();
		if (field == null)
			return params;

		JRObjectTemplate t = (JRObjectTemplate) field.getTemplate();
		NormalLinkValue nlValue;
		int normalLinkType;
		SimpleLinkValue slValue;
		boolean isDefaultLink = !((JetRptField) t).isEnableConditionalLink();
		if (isDefaultLink) {
			slValue = ((JetRptField) t).getSimpleLinkValue();
			if (slValue != null) {
				normalLinkType = slValue.getNormalLinkType();
				if (normalLinkType == 0) {
					ToReportValue trValue = slValue.getLinkToRptValue();
					Vector targetSubLinkContainers = null;
					String targetCompInstName = trValue.getDefaultTargetCompInstName();
					// An empty default target name skips sub-links, but parameter links are still
					// resolved.
					if (!targetCompInstName.equals("")) {
						Vector targetSubLinks = new Vector();
						List targetConditions = trValue.getTargetConditions();
						if (targetConditions != null) {
							JetRptSubLinkContainer container;

							for (int i = 0; i < targetConditions.size(); i++) {
								container = (JetRptSubLinkContainer) targetConditions.get(i);
								Vector name = container.targetCompInst.get();
								List subLinks;
								// A target container is selected when its target components include the
								// default target name. An empty
								// result becomes null so that addLinkParams skips sub-links
								// altogether.
								if (name.contains(targetCompInstName)) {
									subLinks = container.getSubLinks();
									if (subLinks != null && subLinks.size() > 0) {
										targetSubLinks.addAll(subLinks);
									}
								}
							}
						}
						if (targetSubLinks.size() == 0)
							targetSubLinks = null;
						targetSubLinkContainers = targetSubLinks;
					}
					addLinkParams(params, targetSubLinkContainers, trValue.getParameterLinks(), field);
				} else if (normalLinkType == 1 || normalLinkType == 3) {
					URLPattern urlPattern = null;
					List urlPatterns;
					urlPatterns = slValue.getLinkToURLValue().getURLPatterns();
					if (urlPatterns != null) {
						for (int j = 0, count = urlPatterns.size(); j < count; j++) {
							urlPattern = (URLPattern) urlPatterns.get(j);
							if (urlPattern.getPatternType() != 2)
								continue;
							// A set pattern value is used as written. Otherwise the BL value is
							// upper-cased and mapped to its runtime column name.
							String name = urlPattern.getPatternValue();
							if (name == null || name.length() == 0) {
								name = urlPattern.getBLPatternValue();
								name = name.toUpperCase();
								if (runtimeNameMap != null)
									name = runtimeNameMap.getRuntimeColumnName((JetObject) field.getTemplate(), name);
							}
							addParamValue(params, name, field);
						}
					}
				}
			}
		} else {
			// Conditional links start from every component-level value of the parent crosstab.
			if (field.getParent() != null) {
				DSCrossTab crosstab = (DSCrossTab) field.getParent();
				if (crosstab.getAllCompLevelValues() != null && !crosstab.getAllCompLevelValues().isEmpty()) {
					params.putAll(crosstab.getAllCompLevelValues());
				}
			}

			JetRptConditionalLinkList conLinkList = (JetRptConditionalLinkList) ((JetRptField) t)
					.getConditionalLinkValue();
			if (conLinkList != null) {
				JetRptConditionalLinkItem item;
				IExpression pExpression;
				Vector curExprRef;
				IVariableExpression variableExpr;
				Vector children = conLinkList.getChildren();
				boolean alwaysTrue = false;
				for (int i = 0; i < children.size(); i++) {
					String name = null;
					item = (JetRptConditionalLinkItem) children.get(i);
					if (item != null) {
						pExpression = item.getConditionExpression();
						alwaysTrue = false;
						// A missing condition counts as always true, so no variable names are
						// taken from it.
						if (pExpression == null) {
							alwaysTrue = true;
						}
						if (!alwaysTrue) {
							curExprRef = ExpressionToolKit.getALLRefForChildren(pExpression);
							if (curExprRef != null) {
								for (int j = 0; j < curExprRef.size(); j++) {
									try {
										variableExpr = (IVariableExpression) curExprRef.get(j);
										name = variableExpr.getName();
									} catch (ConditionException e) {
										if (JRLog.isError(2)) {
											JRLog.error(2, 2300052, e);
										}
									}
									// Each variable referenced by the condition becomes a
									// parameter, resolved through the bracketed-key rules of
									// addParamValueForGroups.
									addParamValueForGroups(params, name, field);
								}
							}
						}
						slValue = item.getLinkValue();
						if (slValue == null) {
							if (JRLog.isError(3)) {
								JRLog.error(3, 3300038);
							}
						} else {
							nlValue = slValue.getNormalLinkValue();
							if (nlValue == null) {
								if (JRLog.isError(2)) {
									JRLog.error(2, 2300053);
								}
							} else {
								normalLinkType = nlValue.getNormalLinkType();
								if (normalLinkType == 0) {
									ToReportValue trValue = (ToReportValue) nlValue;
									Vector targetSubLinkContainers = null;
									String targetCompInstName = trValue.getDefaultTargetCompInstName();
									if (!targetCompInstName.equals("")) {
										Vector targetSubLinks = new Vector();
										List targetConditions = trValue.getTargetConditions();
										if (targetConditions != null) {
											JetRptSubLinkContainer container;
											for (int k = 0; k < targetConditions.size(); k++) {
												container = (JetRptSubLinkContainer) targetConditions.get(k);
												Vector tagName = container.targetCompInst.get();
												List subLinks;
												if (tagName.contains(targetCompInstName)) {
													subLinks = container.getSubLinks();
													if (subLinks != null && subLinks.size() > 0) {
														targetSubLinks.addAll(subLinks);
													}
												}
											}
										}
										if (targetSubLinks.size() == 0)
											targetSubLinks = null;
										targetSubLinkContainers = targetSubLinks;
									}
									addLinkParams(params, targetSubLinkContainers, trValue.getParameterLinks(), field);
								} else if (normalLinkType == 1 || normalLinkType == 3) {
									URLPattern urlPattern = null;
									List urlPatterns;
									urlPatterns = ((ToURLValue) nlValue).getURLPatterns();
									if (urlPatterns != null) {
										for (int j = 0, count = urlPatterns.size(); j < count; j++) {
											urlPattern = (URLPattern) urlPatterns.get(j);
											if (urlPattern.getPatternType() != 2)
												continue;
											sNMainColumn = urlPattern.getPatternValue();
											if (sNMainColumn == null || sNMainColumn.length() == 0) {
												sNMainColumn = urlPattern.getBLPatternValue();
												sNMainColumn = sNMainColumn.toUpperCase();
												if (runtimeNameMap != null)
													sNMainColumn = runtimeNameMap.getRuntimeColumnName(
															(JetObject) field.getTemplate(), sNMainColumn);
											}
											addParamValue(params, sNMainColumn, field);
										}
									}
									// After the URL patterns, the last variable name read from
									// this item's condition is also added. It is null when the
									// condition was missing.
									addParamValue(params, name, field);
								}
							}
						}
					}
				}

			}
		}
		return params;
	}

	/**
	 * An engine parameter with a value is stored first. A bracketed name then takes its value from
	 * its parts: later parts override earlier ones. A non-empty third part always ends with the
	 * field's own value, whose column is renamed in place, or with a null value. A plain name is
	 * looked up in the component-level values, with the field's entries overriding the crosstab's.
	 * An existing key is kept, and the value is then also stored under its own upper-cased column
	 * name when that differs.
	 */
	private void addParamValue(Hashtable params, String sNMainColumn, DSCTField field) {
		DbValue dbValue = null;

		ParamDesc desc = execEnv.getEngine().getParameter(sNMainColumn);
		if (desc != null) {
			dbValue = desc.getValue();
			if (dbValue != null) {
				params.put(sNMainColumn, dbValue);
			}
		}

		if (sNMainColumn != null) {
			int m = sNMainColumn.indexOf("][");
			if (m != -1) {
				String keys[] = splitKeyParts(sNMainColumn);
				for (int k = 0; k < 3; k++) {
					if (keys[k] != null && keys[k].length() > 0) {
						if (k == 2) {
							dbValue = field.getValue();
							if (dbValue != null)
								dbValue.getColDesc().setColName(sNMainColumn);
							else {
								DbColDesc colDesc = new DbColDesc();
								colDesc.setSqlType(8);
								colDesc.setColName(sNMainColumn);
								dbValue = DbValue.makeDbValue(colDesc);
								dbValue.setNull();
							}
						} else {
							DbValue temp = findValue(keys[k], field);
							if (temp != null)
								dbValue = temp;
						}
					}
				}

			} else {
				Hashtable temp = new Hashtable();
				if (((DSCrossTab) field.getParent()).getAllCompLevelValues() != null) {
					temp.putAll(((DSCrossTab) field.getParent()).getAllCompLevelValues());
				}
				if (field.getAllCompLevelValues() != null) {
					temp.putAll(field.getAllCompLevelValues());
				}
				dbValue = (DbValue) temp.get(sNMainColumn);
			}
			if (dbValue != null) {
				if (!params.containsKey(sNMainColumn)) {
					params.put(sNMainColumn, dbValue);
				} else {
					if (dbValue.getColDesc() != null && dbValue.getColDesc().getColName() != null) {
						String name = dbValue.getColDesc().getColName().toUpperCase();
						if (!name.equalsIgnoreCase(sNMainColumn))
							params.put(name, dbValue);
					}
				}
			}
		}
	}

	/**
	 * Works like the bracketed case of addParamValue, except that values are cloned together with
	 * their column descriptors before renaming, so field data is left unchanged. The result
	 * overwrites any engine parameter stored under the same name. A plain name yields no parts, so
	 * only the engine parameter can be stored.
	 */
	private void addParamValueForGroups(Hashtable params, String name, DSCTField field) {
		DbValue dbValue = null;

		ParamDesc desc = execEnv.getEngine().getParameter(name);
		if (desc != null) {
			dbValue = desc.getValue();
			if (dbValue != null) {
				params.put(name, dbValue);
			}
		}

		String keys[] = splitKeyParts(name);
		for (int k = 0; k < 3; k++) {
			if (keys[k] != null && keys[k].length() > 0) {
				if (k == 2) {
					DbValue temp = field.getValue();
					if (temp != null) {
						dbValue = (DbValue) temp.clone();
						dbValue.setColDesc((DbColDesc) dbValue.getColDesc().clone());
						dbValue.getColDesc().setColName(name);
					} else {
						DbColDesc colDesc = new DbColDesc();
						colDesc.setSqlType(8);
						colDesc.setColName(name);
						dbValue = DbValue.makeDbValue(colDesc);
						dbValue.setNull();
					}
				} else {
					DbValue temp = findValue(keys[k], field);
					if (temp != null) {
						dbValue = (DbValue) temp.clone();
						dbValue.setColDesc((DbColDesc) dbValue.getColDesc().clone());
						dbValue.getColDesc().setColName(name);
					}
				}
			}
		}
		if (dbValue != null) {
			params.put(name, dbValue);
		}
	}

	/**
	 * Resolves sub-links first, then parameter links, using an engine parameter when one exists.
	 * If any entry's parameter has no value, or no value is found for it, the method returns at
	 * once and the remaining entries of both lists are skipped.
	 */
	private void addLinkParams(Hashtable params, List subLinkContainers, List parameterLinks, DSCTField field) {
		String sNMainColumn;
		JetRptSubLink subLink;
		if (subLinkContainers != null) {
			for (int i = 0; i < subLinkContainers.size(); i++) {
				subLink = (JetRptSubLink) subLinkContainers.get(i);
				String name = null;
				DbValue dbValue = null;
				sNMainColumn = subLink.sNMainColumn;
				ParamDesc desc = execEnv.getEngine().getParameter(sNMainColumn);
				if (desc != null) {
					dbValue = desc.getValue();
					if (dbValue == null)
						return;
					params.put(sNMainColumn, dbValue);
				} else {
					String keys[] = new String[3];
					boolean needSearch = false;
					if (sNMainColumn != null) {
						int m = sNMainColumn.indexOf("][");
						if (m != -1) {
							keys = splitKeyParts(sNMainColumn);
						} else {
							// A plain sub-link name, mapped to its runtime name when possible,
							// serves as both search parts with an empty third part. This makes it
							// a findValue lookup followed by the component-level fallback below.
							String runtimeColName = null;
							if (runtimeNameMap != null) {
								runtimeColName = runtimeNameMap.getRuntimeColumnName((JetObject) field.getTemplate(),
										sNMainColumn);
							}
							if (runtimeColName != null) {
								keys[0] = runtimeColName;
								keys[1] = runtimeColName;
							} else {
								keys[0] = sNMainColumn;
								keys[1] = sNMainColumn;
							}
							keys[2] = "";
							needSearch = true;
						}
						for (int k = 0; k < 3; k++) {
							if (keys[k] != null && keys[k].length() > 0) {
								if (k == 2) {
									dbValue = field.getValue();
									if (dbValue != null)
										dbValue.getColDesc().setColName(keys[k]);
								} else {
									DbValue temp = findValue(keys[k], field);
									if (temp != null)
										dbValue = temp;
								}
							}
						}

						if (dbValue == null && needSearch) {
							Hashtable temp = new Hashtable();
							if (((DSCrossTab) field.getParent()).getAllCompLevelValues() != null) {
								temp.putAll(((DSCrossTab) field.getParent()).getAllCompLevelValues());
							}
							if (field.getAllCompLevelValues() != null) {
								temp.putAll(field.getAllCompLevelValues());
							}
							dbValue = (DbValue) temp.get(keys[0]);
						}
					}
					if (dbValue == null)
						return;
					if (!params.containsKey(sNMainColumn)) {
						params.put(sNMainColumn, dbValue);
					} else {
						if (dbValue != null && dbValue.getColDesc() != null && dbValue.getColDesc().getColName() != null) {
							name = dbValue.getColDesc().getColName().toUpperCase();
							if (!name.equalsIgnoreCase(sNMainColumn))
								params.put(name, dbValue);
						}
					}
				}
			}
		}
		if (parameterLinks != null) {
			for (int i = 0; i < parameterLinks.size(); i++) {
				subLink = (JetRptSubLink) parameterLinks.get(i);
				DbValue dbValue = null;
				sNMainColumn = subLink.sNMainColumn;
				ParamDesc desc = execEnv.getEngine().getParameter(sNMainColumn);
				if (desc != null) {
					dbValue = desc.getValue();
					if (dbValue == null)
						return;
					params.put(sNMainColumn, dbValue);
				} else {
					// A name without brackets has no parts, so needSearch stays true and the whole
					// name goes to findValue. Parameter links never overwrite an existing key.
					boolean needSearch = true;
					String keys[] = new String[3];
					if (sNMainColumn != null) {
						keys = splitKeyParts(sNMainColumn);
						for (int k = 0; k < 3; k++) {
							if (keys[k] != null && keys[k].length() > 0) {
								needSearch = false;
								if (k == 2) {
									dbValue = field.getValue();
									if (dbValue != null)
										dbValue.getColDesc().setColName(keys[k]);
									else {
										DbColDesc colDesc = new DbColDesc();
										colDesc.setSqlType(8);
										colDesc.setColName(keys[k]);
										dbValue = DbValue.makeDbValue(colDesc);
										dbValue.setNull();
									}
								} else {
									DbValue temp = findValue(keys[k], field);
									if (temp != null)
										dbValue = temp;
								}
							}
						}
						if (needSearch && dbValue == null) {
							dbValue = findValue(sNMainColumn, field);
						}
					}
					if (dbValue == null)
						return;
					if (!params.containsKey(sNMainColumn)) {
						params.put(sNMainColumn, dbValue);
					}
				}
			}
		}
	}

	/**
	 * Height used by the layout manager's last prepare pass, or 0 when there is no manager.
	 */
	public int getLastPrepareUsedHeight() {
		if (crossTabLayout != null)
			return crossTabLayout.getLastPrepareUsedHeight();
		return 0;
	}

}
