/*
 * Builds the laid-out result of one tabular cell. init sets up a flow layout manager, switches the
 * environment to the cell's group tree and record, evaluates formulas, and sorts the cell's
 * children into absolute and flowing ones. doLayout then lays out the flowing children into a
 * DSTabularCell sized from the runtime tabular and the cell's borders and padding. When space runs
 * out during a breaking layout, doLayout saves the finished children and the flow position and
 * returns null, so a later call can resume where it stopped. The environment's group is swapped in
 * on entry and restored on each return, so the caller's group is unchanged afterwards.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.RuntimeTabular;
import jet.rptengine.layoutManager.TabularManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.JRInterruptedException;

/**
 * This class is used to create the TabularCell result.
 */
public class TabularCellCreator extends ContainerCreator {

	/**
	 * Set only when trace level 6 is enabled; the difference is logged as elapsed milliseconds by
	 * init and by doLayout.
	 */
	long startTime = -1, endTime = -1;

	// The result provided by this creator.
	DSTabularCell dsTabularCell = null;

	// The TabluarCell object associated with this creator.
	JetRptTabularCell jetCell = null;

	/**
	 * True if the tabular cell belongs to a vertical tabular, false otherwise.
	 */
	private boolean verticalReport = true;

	/**
	 * Used for DHTML, it saves the current record.
	 */
	public JRecord record;

	boolean firstpart = true;

	/**
	 * Indicate if all the children in the cell have been processed.
	 */
	boolean flowEnd = false;

	/**
	 * The runtime-tabular object associated with this basic tabular cell.
	 */
	private RuntimeTabular runtimeTabular = null;

	/**
	 * Used for DHTML export.
	 */
	String recordID = "";

	/**
	 * The group that was current in the environment before this cell's group
	 * tree was applied.
	 */
	Group currentGroup = null;

	/**
	 * Group tree of this cell's data result; when non-null it is made current on entry to doLayout
	 * and replaced by currentGroup before each return.
	 */
	Group groupTree = null;

	/**
	 * The child results kept when the cell breaks.
	 */
	Vector childResults = null;
	/**
	 * Saves the flow position of the layout manager when a cell is breaking.
	 */
	int oldY = 0;

	public int getOldY() {
		return oldY;
	}

	public void setOldY(int oldY) {
		this.oldY = oldY;
	}

	/**
	 * Decides whether a child's creator is initialized in doLayout; it becomes false only for a
	 * crosstab template already recorded in firstCrosstabList.
	 */
	boolean initflag = true;
	// if a crosstab appears twice or more in one basictabularCell ,we only need
	// to init it one time.
	List firstCrosstabList = null;

	/**
	 * Vertical auto-size defaults to on and horizontal to off; both flags choose the space budget
	 * of children of object type 71 and whether the cell grows to fit its content.
	 */
	private boolean vAutoSize = true;

	public boolean isVAutoSize() {
		return vAutoSize;
	}

	public void setVAutoSize(boolean autoSize) {
		vAutoSize = autoSize;
	}

	private boolean hAutoSize = false;

	public boolean isHAutoSize() {
		return hAutoSize;
	}

	public void setHAutoSize(boolean autoSize) {
		hAutoSize = autoSize;
	}

	/**
	 * Wraps the parent environment in a new ExecuteEnv for this cell and copies the engine and the
	 * no-record flag into it; the vertical or horizontal orientation is read once here and never
	 * changes afterwards.
	 */
	public TabularCellCreator(JetRptTabularCell cell, ExecuteEnv env) {
		jetCell = cell;

		this.env = new ExecuteEnv(env, jetCell);
		this.env.setRptEngine(env.getEngine());
		this.env.setNoRecord(env.isNoRecord());
		this.verticalReport = env.isVerticalReport();
	}

	/**
	 * The steps depend on their order: initData needs the new layout manager to receive the group
	 * tree and record; collectChildren needs absManager and parentRecord; the flow manager is
	 * initialized only after the children are sorted.
	 */
	@Override
	public void init(LayoutManager mfr) throws JRScheduleException, JRStopEngineException {
		initflag = true;
		firstCrosstabList = new ArrayList();
		if (JRLog.isTrace(6)) {
			startTime = System.currentTimeMillis();
		}
		layoutManager = new BasicFlowLayoutManager();
		layoutManager.absManager = new ABSCompManager();
		layoutManager.absManager.setLayoutManager((BasicFlowLayoutManager) layoutManager);
		runtimeTabular = ((TabularManager) mfr).getRuntimeTabular();
		// Code 3 marks the cell as not yet finished; doLayout sets 0 when every child and absolute
		// object is done, and keeps 3 while more remains.
		stateCode = 3;
		layoutManager.setEnv(env);
		parentRecord = mfr.getCurrentRecord();
		flowEnd = false;
		initData(mfr);
		collectChildren();
		((BasicFlowLayoutManager) layoutManager).init(jetCell, env);
		
		env.createTOCNode(mfr, layoutManager, jetCell);

		if (JRLog.isTrace(6)) {
			endTime = System.currentTimeMillis();
			JRLog.trace(6, 6300022,
					String.valueOf(endTime - startTime));
		}
		// Clears any flow position saved by an earlier break, so a fresh init does not resume from
		// a stale offset.
		setOldY(0);
	}
	/**
	 * Sets up the group tree and the record of this cell, calculates the
	 * formulas for the record and initializes the formula value storage.
	 */
	public void initData(LayoutManager mfr) throws JRScheduleException, JRStopEngineException {
		// When the cell inherits its data set, DHTML record registration and formula calculation
		// are skipped, but the formula value storage is still initialized at the end.
		boolean isInheritDataSet =
			ReportTools.getDataContainerLogic(jetCell).isInheritDataSet(jetCell);
		// Saved before the cell's own group tree replaces it, so that restoreGroup can put it
		// back.
		currentGroup = env.getCurrentGroup();
		groupTree = env.getDataResultInfo(jetCell, false, null, mfr).getGroupTree();
		if (groupTree != null) {
			env.setCurrentGroup(groupTree);
			layoutManager.setGroupTree(groupTree);
		}
		record = env.getRecord(mfr, jetCell);

		//set runtime record to currentRecord of the layout manager
		layoutManager.setCurrentRecord(record);

		if (!isInheritDataSet && record != null) {

			if (env.getEngine().isDHTML() && !(record instanceof FakeRecord)) {
				
					try {
						// The ID joins the group query ID and the record position, for example
						// query ID "q1" and position 5 give "q1_5"; if the query ID lookup throws,
						// the error is logged and the earlier ID is registered instead.
						this.recordID = env.getGroupQueryId(jetCell) + "_" + record.getPosition();
					} catch (JRScheduleException e) {
						if (JRLog.isError(2))
							JRLog.error(
									2,
									2300002,
									e);
					}
				env.addRecordItemInRecMap(this.recordID, record);
			}

			try {
				// An interruption is logged and rethrown so the run stops; any other failure is
				// only logged, and initialization continues.
				env.calculatePLFormula(layoutManager, jetCell, this);
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
				throw e;
			} catch (Exception ex) {
				if (JRLog.isError(2))
					JRLog.error(
							2,
							2300003,
							ex);
			}
		}
		// Runs in every case, including a null record or an inherited data set.
		env.initialFormulaValueStorage(this, mfr);

	}

	/**
	 * Skips children that are suppressed, that are suppressed with no record while the environment
	 * has none, or that the cross layout denies; absolute children go to absManager and the rest
	 * are queued in template order; children that are not JRObjectTemplate are always queued.
	 */
	private void collectChildren() {
		for (int i = 0; i < jetCell.getChildren().size(); i++) {
			JetRptObject child = (JetRptObject) jetCell.getChildren().get(i);
			if (child instanceof JRObjectTemplate) {
				JRObjectTemplate element = (JRObjectTemplate) child;
				if (env.isSuppressed(element, parentRecord))
					continue;
				if (env.isSuppressIfNoRecord(element, parentRecord) && env.isNoRecord()) {
					continue;
				}
				if (env.isDenyByCLS(jetCell, element))
					continue;
				if (FlowPropertyProcessor.isAbsolute(element))
					layoutManager.absManager.add(element);
				else
					unProcessedChildren.add(element);
				// paragraph
				if (element.getObjectType()== 262178)
				{
					// A paragraph's absolute descendants are also handed to absManager, while the
					// paragraph itself stays wherever the absolute check above placed it.
					Paragraph paragraph = (Paragraph)element;
					ArrayList abschild = layoutManager.absManager.getABSPosterity(paragraph);
					layoutManager.absManager.add(abschild);	
				}
			} else
				unProcessedChildren.add(child);
		}
		// remove the cross layout info of this cell from the environment.
		env.removeCLSInfo(jetCell);
	}// collectChildren()

	@Override
	public JRVisiableResult doLayout(boolean breaking) throws UserException, JRScheduleException,
		DSException, JRStopEngineException {

		// With no record and suppression set, the cell ends at once with no result, putting back
		// the group that was current before init.
		if (!(env == null) && env.isNoRecord() && jetCell.bNSuppressedIfNoRecords) {
			stateCode = 0;
			this.restoreGroup();
			return null;
		}

		// From here on the cell's group tree is current; each later return first calls
		// restoreGroup.
		applyGroupTree();

		if (JRLog.isTrace(6)) {

			startTime = System.currentTimeMillis();
			JRLog.trace(6, 6300023, new Integer(hashCode()));
		}

		JetRptObject child = null;
		AbstractCreator subordinate = null;

		int dsCellWidth = 0;
		int dsCellHeight = 0;

		boolean needBreak = false;
		boolean reuseSubordinate = false;

		// A fresh result is built on every call; after a break, the children saved in childResults
		// are added back first.
		dsTabularCell = new DSTabularCell();
		dsTabularCell.setRecID(this.recordID);

		// if "childResults" != null then add its elements to dsTabularCell and set "childResults" to null
		if (this.childResults != null) {
			if (childResults.size() > 0) {
				for (int i = 0; i < childResults.size(); i++) {
					
					dsTabularCell.add((JRObjectResult) childResults.get(i));
				}
				childResults = null;
				// Restores the flow position saved at the break, so new children continue below
				// the re-added ones; this happens only when there was at least one saved child.
				layoutManager.spaceManager.setFlowPosition(this.getOldY());		
			}
		}
		layoutManager.currentResult = dsTabularCell;
		// set the iterateLastTime value of the ABSCompManager.
		layoutManager.absManager.setIterateLastTime(isIterateLastTime());

		dsTabularCell.setTemplate(jetCell);
		dsTabularCell.setTemplateIndex((short) jetCell.getTemplateIndex());
		// mlp and mtp are the left and top insets, and mhp and mvp are the total horizontal and
		// vertical insets; for example, a border of 1 and padding of 2 on each side give mlp 3 and
		// mhp 6.
		int ml =
			((JetUnitNumber) jetCell.getPropertyByName("border-left-width")).getUnit();
		int mr =
			((JetUnitNumber) jetCell.getPropertyByName("border-right-width")).getUnit();
		int mt =
			((JetUnitNumber) jetCell.getPropertyByName("border-top-width")).getUnit();
		int mb =
			((JetUnitNumber) jetCell.getPropertyByName("border-bottom-width")).getUnit();
		int pl = ((JetUnitNumber) jetCell.getPropertyByName("padding-left")).getUnit();
		int pr = ((JetUnitNumber) jetCell.getPropertyByName("padding-right")).getUnit();
		int pt = ((JetUnitNumber) jetCell.getPropertyByName("padding-top")).getUnit();
		int pb = ((JetUnitNumber) jetCell.getPropertyByName("padding-bottom")).getUnit();
		int mlp = ml + pl;
		int mtp = mt + pt;
		int mhp = mr + pr + ml + pl;
		int mvp = mt + pt + mb + pb;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300024, new Integer(mlp));
			JRLog.trace(6, 6300025, new Integer(mtp));
			JRLog.trace(6, 6300026, new Integer(mhp));
			JRLog.trace(6, 6300027, new Integer(mvp));
		}
		int remainingWidth = layoutManager.spaceManager.getContainerWidth();
		int remainingHeight = layoutManager.spaceManager.getContainerHeight();
		int newHeight = 0;
		// The height is capped at the remaining space, and only a vertical report breaks on
		// overflow; for example, remaining 500 and requested 620 give height 500 and needBreak
		// true.
		newHeight = runtimeTabular.getCurDsCellHeight(jetCell, remainingHeight);
		if (newHeight > remainingHeight) {
			dsCellHeight = remainingHeight;
			dsTabularCell.setHeight(dsCellHeight);
			if (this.verticalReport) {
				needBreak = true;
			}
		} else {
			dsCellHeight = newHeight;
			dsTabularCell.setHeight(dsCellHeight);
		}

		int newWidth = 0;

		newWidth = runtimeTabular.getCurDsCellWidth(jetCell, remainingWidth);

	// Same capping for width, but here only a horizontal report breaks on overflow.
	if (newWidth > remainingWidth) {
			dsCellWidth = remainingWidth;
			dsTabularCell.setWidth(dsCellWidth);			
			if (!this.verticalReport)
				needBreak = true;				
		} else {
			dsCellWidth = newWidth;
			dsTabularCell.setWidth(dsCellWidth);
		}

		if (this.isStopped())
			informeChildrenStop();

		child = null;

		// Once no queued children remain and the flow manager reports its held child creators
		// finished, flowEnd stays true and the child loop is skipped on later calls.
		if (flowEnd == false
			&& unProcessedChildren.size() == 0
			&& ((BasicFlowLayoutManager) layoutManager).breakChildCreatorEnd()) {
			flowEnd = true;
		}

		if (flowEnd == false) {
		// When processChildCreator returns true, the queued children are left untouched and the
		// cell breaks again.
		if (!((BasicFlowLayoutManager) layoutManager).processChildCreator()) {
			while (unProcessedChildren.size() > 0) {

				// reuseSubordinate keeps the same head child and the same creator for another pass
				// after the child returned state 4.
				if (reuseSubordinate == false)
					child = (JetRptObject) unProcessedChildren.get(0);

				if (child instanceof JRObjectTemplate) {
					if (reuseSubordinate == false)
						subordinate = CreatorFactory.getCreator((JRObjectTemplate) child, env);

					// crosstab
					if (((JRObjectTemplate) child).getObjectType() == 34) {

						// firstCrosstabList is set to null when the cell finishes, so a new init
						// starts the tracking again.
						if (firstCrosstabList.contains(child)) {
							initflag = false;

						} else {
							initflag = true;
							firstCrosstabList.add((JRObjectTemplate) child);
						}
					} else {
						initflag = true;
					}

					if (initflag)
						subordinate.init(layoutManager);
					boolean isInvisible = env.isInvisible((JRObjectTemplate) child, layoutManager.getCurrentRecord());
					if (subordinate instanceof ContainerCreator) {
						// An invisible container is given unbounded space from the origin; a
						// visible one gets its box from the flow manager, and a null box means no
						// room is left, so the cell breaks before laying the child out.
						int[] test = new int[4];
						if (isInvisible)
						{
							test[0] = 0; test[1]=0;
							test[2]=Integer.MAX_VALUE;
							test[3]=Integer.MAX_VALUE;
						}
						else
						{
							test =
								((BasicFlowLayoutManager) layoutManager).getContainerPosition(
									(JRObjectTemplate) child);
							if (test == null) {
								needBreak = true;
								break;
							}
						}

						subordinate.layoutManager.setAvailableSpace(
							test[0],
							test[1],
							test[2],
							test[3]);
						JRVisiableResult cacheObj;
						try {
							// For type 71, an auto-sized direction uses this cell's own maximum
							// minus its insets, and a fixed direction uses the given box; for
							// example, a maximum height of 800 with mvp 10 gives 790.
							if (((JRObjectTemplate) child).getObjectType() == 71) {
								if(isVAutoSize()){
									if(isHAutoSize()){									
										int height = this.getPossibleMaxHeight()-mvp;
										subordinate.setPossibleMaxHeight(height);
										subordinate.setPossibleMaxWidth(this.getPossibleMaxWidth()-mhp);
									}
									else{										
										int height = this.getPossibleMaxHeight()-mvp;
										subordinate.setPossibleMaxHeight(height);
										subordinate.setPossibleMaxWidth(test[2]-test[0]);										
									}
								}
								else {
									if(isHAutoSize()){
										int height = test[3]-test[1];										
										subordinate.setPossibleMaxHeight(height);
										subordinate.setPossibleMaxWidth(this.getPossibleMaxWidth()-mhp) ;
									}
									else{
										
											int height = test[3]-test[1];										
											subordinate.setPossibleMaxHeight(height);
											subordinate.setPossibleMaxWidth(test[2]-test[0]);										
										}
									} 
								} 
							subordinate.setIterateLastTime(isIterateLastTime());		
							cacheObj = subordinate.doLayout(breaking);
						} catch (JRInterruptedException e) {
							if (JRLog.isError(2))
								JRLog.error(2, e);
						
							throw e;
						} catch (Exception e) {
								
								// Any failure other than interruption is reported to the listener;
								// the child is dropped from the queue and logged, and layout moves
								// on to the next child.
								env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
							
							unProcessedChildren.remove(0);
							if (JRLog.isError(3))
								JRLog.error(
									3,
									3300003,
									child.getInstName(),
									e);
							subordinate = null;
							continue;
						}
						// On a breaking layout, an unfinished child is kept by the flow manager,
						// the group is restored, and the finished children and flow position are
						// saved; null is returned so the caller lays this cell out again later.
						if (breaking && subordinate.getStateCode() == 3) {

							unProcessedChildren.remove(0);
							layoutManager.addChildLM(subordinate);

							this.restoreGroup();

							// save the children of the layout manager's "currentResult" to "childResults"
							childResults = layoutManager.currentResult.getChildren();
							
							this.setOldY(layoutManager.spaceManager.getFlowPosition());
							
							return null;
						} else
							reuseSubordinate = false;

						if (cacheObj != null)
							layoutManager.currentResult.add(cacheObj);

						// State 0 means the child is done; for a visible child the layout
						// manager's rollback is called with its result before going to the next
						// child.
						if (subordinate.getStateCode() == 0) {

							unProcessedChildren.remove(0);
							if (isInvisible == false)
								layoutManager.rollback(cacheObj);
							continue;

						} else if (subordinate.getStateCode() == 3) {

							unProcessedChildren.remove(0);
							layoutManager.addChildLM(subordinate);
							needBreak = true;

							// undo the adding area for absolute object
							if (isInvisible == false)
								layoutManager.rollback(cacheObj);
							break;
						} else if(subordinate.getStateCode() == 2) {
							unProcessedChildren.remove(0);
							if (unProcessedChildren.size() == 0) {
								layoutManager.rollbackAllSpace();
								continue;
							} else {
								needBreak = true;
								break;
							}								
						}else if (subordinate.getStateCode() == 4) {
							if (isInvisible == false)
								layoutManager.rollback(cacheObj);
							reuseSubordinate = true;
						}

					} else {
						// A non-container child is dequeued before layout; a visible result whose
						// type is not 1048577 must fit through layoutManager.add or the cell
						// breaks, and other results are attached without taking flow space.
						unProcessedChildren.remove(0);
						JRVisiableResult cacheObj = subordinate.doLayout(breaking);
						if (cacheObj != null) {								
							if ((!isInvisible) && (cacheObj.getTemplate().getObjectType() != 1048577)) {
								if (!layoutManager.add(cacheObj)) {
									needBreak = true;
									break;
								}
							} else
								layoutManager.currentResult.add(cacheObj);
						}

					}

				}

			}

		} else {
			needBreak = true;
		}
		}
		// Pending absolute objects make the flow manager fix where the next layout pass starts.
		if (layoutManager.absManager.isFinished() == false) {

			// the method to confirm the next layout' start position, this can
			// not be done by overriding the getFlowBasePoint method.
			layoutManager.breaking(breaking);
		}
		// A finished cell gets state 0; otherwise it gets state 3, and a breaking layout saves its
		// children and position and returns null, while a non-breaking one keeps this partial
		// result and discards any saved children.
		if (needBreak == false && layoutManager.absManager.isFinished()) {
			stateCode = 0;
			firstCrosstabList = null;
		} else {
			stateCode = 3;
			if (breaking == true) {
				this.restoreGroup();
				
				// save the children of the layout manager's "currentResult" to "childResults"
				childResults = layoutManager.currentResult.getChildren();
				this.setOldY( layoutManager.spaceManager.getFlowPosition());
				
				return null;
			}
			else {
				childResults = null;
			}
		}
			
			// Auto-size only grows the cell to its content box plus insets and never shrinks it;
			// for example, a box width of 200 with mhp 6 gives 206, while a cell already 250 wide
			// stays 250.
			if (this.isVAutoSize() || this.isHAutoSize()) {
				
				int[] space = layoutManager.spaceManager.getMaxBox();
				
				int vHp = space[1] + mvp;
				int hHp = space[0] + mhp;
				if (hHp > dsTabularCell.getWidth())
					dsTabularCell.setWidth(hHp);
				if (vHp > dsTabularCell.getHeight())
					dsTabularCell.setHeight(vHp);
			
			}
		// A cell that is still unfinished fills the remaining space plus insets in its flow
		// direction, which overrides any auto-size growth above.
		if (needBreak || layoutManager.absManager.isFinished() == false) {

			if (this.verticalReport == true) {
				dsCellHeight = remainingHeight + mvp;
				dsTabularCell.setHeight(dsCellHeight);
			} else {
				dsCellWidth = remainingWidth + mhp;
				dsTabularCell.setWidth(dsCellWidth);
			}

		}
		
			
		// TOC info and aggregate formula values are taken from the completed result, before the
		// group is restored.
		env.setTOCNodeInfo(layoutManager, dsTabularCell, parentRecord);
		// calculate the aggregate value for the page footer and group footer
		// objects
		env.prepareFormulaValue(this, dsTabularCell, parentRecord);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300028, new Integer(hashCode()));
			endTime = System.currentTimeMillis();
			JRLog.trace(6, 6300029, String.valueOf(endTime - startTime));
		}
		// Every return after applyGroupTree restores the environment's group. The early no-record
		// return restores the group that init applied.
		this.restoreGroup();
		return dsTabularCell;
	}

	private void applyGroupTree() {
		if (groupTree != null) {
			env.setCurrentGroup(groupTree);
		}

	}

	/**
	 * The environment's group was changed only when groupTree is non-null, so only then is it put
	 * back.
	 */
	private void restoreGroup() {
		if (groupTree != null) {
			env.setCurrentGroup(currentGroup);
		}

	}

	// there is no more processing needed for stop here.
	@Override
	protected void informeChildrenStop() {
		
		
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return jetCell;
	}

}// TabularCellCreator
