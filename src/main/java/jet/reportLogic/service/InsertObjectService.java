/*
 * Turns insert requests for report elements into Action objects and runs them, with one builder
 * class per kind of element. The simple methods build one action, then either call doAction on it
 * directly when no action manager is given or pass it to the manager together with the report view
 * center. Most element inserts go through add, which picks a replace-flowing-selection action or a
 * plain insert action from the parent's type. The batch, replace and filter-control methods run
 * their actions through doActionWithRstInfo, and the latter two merge a second batch's result
 * infos into the first result.
 */
package jet.reportLogic.service;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.report.JRObjectTemplate;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.builder.AddDataSetActionBuilder;
import jet.reportLogic.builder.AddHeaderOrFooterActionBuilder;
import jet.reportLogic.builder.AddPagePanelActionBuilder;
import jet.reportLogic.builder.ChangeFilterCtrlColumnActionBuilder;
import jet.reportLogic.builder.InsertDetailPanelActionBuilder;
import jet.reportLogic.builder.InsertFieldsInDetailBuilder;
import jet.reportLogic.builder.InsertGroupPanelActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.builder.InsertPageControllerActionBuilder;
import jet.reportLogic.builder.InsertReportActionBuilder;
import jet.reportLogic.builder.InsertSubReportActionBuilder;
import jet.reportLogic.builder.ReplaceFlowingSelectionsBuilder;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.util.IntVector;

/**
 * The service declares no instance fields. In most calls the last argument to doActionWithRstInfo
 * comes from the base class's isCombineAction(); it is forced to true only for the second batches
 * whose results get merged.
 */
public class InsertObjectService extends AbstractObjectService {

	/**
	 * 在最后插入
	 */
	public static final int INSERT_AT_LAST = -1;
	/**
	 * 在最前插入
	 */
	public static final int INSERT_AT_FIRST = 0;

	public InsertObjectService() {
	}

	/**
	 * 插入报表
	 * @param reportSet 报表所在环境（即JetRprtReportSet对象）
	 * @param report  报表
	 * @return
	 */
	public Vector addReport(Object reportSet, Object report) {
		try {
			// Builds the action and runs it at once, with no manager. Any exception from building
			// or running is caught and null is returned, so callers must read null as failure.
			return new InsertReportActionBuilder(reportSet, report).build().doAction();
		} catch (Exception err) {
			//TODO: 报错信息
		}
		return null;
	}

	/**
	 * 添加数据集
	 */
	public Vector addDataSet(Object reportSet, Object dataset) {
		Action action = null;
		try {
			// Only the build is guarded here, and a failed build returns null. The built action
			// goes to doActionWithRstInfo with no manager and no view center.
			action = new AddDataSetActionBuilder(reportSet, dataset).build();
		} catch (Exception err) {
			return null; //TODO: 报错信息
		}

		return doActionWithRstInfo(null, action, null, isCombineAction());
	}

	/**
	 * 添加页面面板
	 * @param report
	 * @param pagePanel
	 * @return
	 */
	public Vector addPagePanel(Object report, Object pagePanel) {
		try {
			return new AddPagePanelActionBuilder(report, pagePanel).build().doAction();
		} catch (Exception err) {
			//TODO: 报错信息
		}
		return null;
	}
	
	/**
	 * 执行AddHeaderOrFooterAction添加页脚
	 * @param para
	 * @param reportSet
	 * @param footerPanel
	 * @param fcc
	 * @return
	 */
	public Vector addFooter(ActionManagerForService para, Object reportSet, Object footerPanel, IReportViewCenter fcc) {
		try {
			// With no manager the action runs directly; otherwise the manager runs it with fcc.
			// The false flag makes the shared builder produce a footer, and addHeader passes true
			// for a header.
			if (para == null) {
				return new AddHeaderOrFooterActionBuilder(reportSet, footerPanel, false).build().doAction();
			} else {
				return para.doAction(new AddHeaderOrFooterActionBuilder(reportSet, footerPanel, false).build(), fcc);
			}
		} catch (Exception err) {
			//TODO: 报错信息
		}
		return null;
	}
	
	/**
	 * 执行AddHeaderOrFooterAction
	 * @param reportSet
	 * @param headPanel
	 * @return
	 */
	public Vector addHeader(ActionManagerForService para, Object reportSet, Object headPanel, IReportViewCenter fcc) {
		try {
			// Same as addFooter, except that the true flag asks the shared builder for a header.
			if (para == null) {
				return new AddHeaderOrFooterActionBuilder(reportSet, headPanel, true).build().doAction();
			} else {
				return para.doAction(new AddHeaderOrFooterActionBuilder(reportSet, headPanel, true).build(), fcc);
			}
		} catch (Exception err) {
			//TODO: 报错信息
		}
		return null;
	}

	/**
	 * 添加Start， End两个标签到当前插入符处
	 * @param reportSet
	 * @param report
	 * @param batchPageStart
	 * @param batchPageEnd
	 * @param pagePanel
	 * @return
	 */
	public Vector insertPageStartEnd(ActionManagerForService mgr, Object reportSet, Object report, Object batchPageStart, Object batchPageEnd, Object pagePanel, int wherePageStart, int wherePageEnd, IReportViewCenter fcc) {
		try {
			// The seven-argument builder form takes both the start and the end marker, each with
			// its own position. insertPageBreaker uses the four-argument form with a single break
			// object.
			if (mgr == null) {
				return new InsertPageControllerActionBuilder(reportSet, report, batchPageStart, batchPageEnd, pagePanel, wherePageStart, wherePageEnd).build().doAction();
			} else {
				return mgr.doAction(new InsertPageControllerActionBuilder(reportSet, report, batchPageStart, batchPageEnd, pagePanel, wherePageStart, wherePageEnd).build(), fcc);
			}
		} catch (Exception err) {
			//TODO: 报错信息
		}
		return null;
	}
	
	/**
	 * 添加PageBreaker标签
	 * @param reportSet
	 * @param report
	 * @param pageBreak
	 * @param where
	 * @return
	 */
	public Vector insertPageBreaker(ActionManagerForService para, Object reportSet, Object report, Object pageBreak, int where, IReportViewCenter fcc) {
		try {
			if (para == null) {
				// The same builder class as insertPageStartEnd, used in its single-object form
				// with one position.
				return new InsertPageControllerActionBuilder(reportSet, report, pageBreak, where).build().doAction();
			} else {
				return para.doAction(new InsertPageControllerActionBuilder(reportSet, report, pageBreak, where).build(), fcc);
			}
		} catch (Exception err) {
			//TODO: 报错信息
		}
		return null;
	}

	public Vector insertSubReport(IActionEnvParameter envPara, Object parent, Object subReport, int insertIndex, int x, int y) {
		try {
			// The universe, report, manager and view center all come from envPara. A null envPara
			// throws inside the try, so it also ends in a null return.
			if (envPara.getActionManager() == null) {
				return new InsertSubReportActionBuilder(envPara.getUniverse(), envPara.getReport(), parent, subReport, insertIndex, x, y).build().doAction();
			} else {
				return envPara.getActionManager().doAction(new InsertSubReportActionBuilder(envPara.getUniverse(), envPara.getReport(), parent, subReport, insertIndex, x, y).build(), envPara.getReportViewCenter());
			}
		} catch (Exception err) {
			//TODO: 报错信息
		}
		return null;
	}
	
	/**
	 * Goes through insertOtherObjectDefault, so the section object is inserted with connectDataSet
	 * true and fromComponent false.
	 */
	public Vector insertSectionObject(IActionEnvParameter envPara, Object parent, Object sectionObject, int insertIndex, int x, int y) throws ActionException {
		return insertOtherObjectDefault(envPara, parent, sectionObject, insertIndex, x, y);
	}
	
	/**
	 * 添加组报表标签到当前插入点处
	 * @param reportSet
	 * @param report
	 * @param groupPanel
	 * @param where
	 * @return
	 */
	public Vector addGroupPanel(ActionManagerForService para, Object reportSet, Object report, Object groupPanel, int where, IReportViewCenter fcc) {
		try {
			if (para == null) {
				// A build or run failure is caught and null is returned, as in the other builder
				// wrappers.
				return new InsertGroupPanelActionBuilder(reportSet, report, groupPanel, where).build().doAction();
			} else {
				return para.doAction(new InsertGroupPanelActionBuilder(reportSet, report, groupPanel, where).build(), fcc);
			}
		} catch (Exception err) {
			//TODO: 报错信息
		}
		return null;
	}

	public Vector insertGroupPanel(ActionManagerForService para, Object reportSet, Object report, Object aGroup, int where, IReportViewCenter fcc) {
		Action action = null;
		try {
			JetRptSectionObject groupPanel = null;
			// Only a JetRptObject report yields a section object. Any other value leaves
			// groupPanel null, and the builder then receives null as its second argument.
			if (report instanceof JetRptObject)
				groupPanel = ObjectLogicFactory.getSectionObjectLogic().getSectionObject((JetRptObject) report);
			action = new InsertGroupPanelActionBuilder(reportSet, groupPanel, report, aGroup, where).build();
		} catch (Exception err) {
			return null;
		}
		// Unlike addGroupPanel, the action is run through doActionWithRstInfo, and only a failed
		// build returns null.
		return doActionWithRstInfo(para, action, fcc, isCombineAction());
	}

	/**
	 * 添加详细表到当前插入处
	 * @param reportSet
	 * @param report
	 * @param detailPanel
	 * @param where
	 * @return
	 */
	public Vector insertDetailPanel(ActionManagerForService para, Object reportSet, Object report, Object detailPanel, int where, IReportViewCenter fcc) {
		try {
			if (para == null) {
				return new InsertDetailPanelActionBuilder(reportSet, report, detailPanel, where).build().doAction();
			} else {
				return para.doAction(new InsertDetailPanelActionBuilder(reportSet, report, detailPanel, where).build(), fcc);
			}
		} catch (Exception err) {
			//TODO: 报错信息
		}
		return null;
	}


	/**
	 * 从字段面板上插入字段动作
	 * @param envPara
	 * @param parent
	 * @param field
	 * @param insertIndex
	 * @param x
	 * @param y
	 * @return
	 * @throws ActionException
	 */
	public Vector insertDBField(IActionEnvParameter envPara, Object parent, Object field, int insertIndex, int x, int y) throws ActionException {
		return insertOtherObjectDefault(envPara, parent, field, insertIndex, x, y);
	}

	/**
	 * 在详细面板中批量插入字段
	 * @param envPara
	 * @param nullObj
	 * @param parent
	 * @param fields
	 * @param positions
	 * @param groupIndexes
	 * @param oldFields
	 * @return
	 * @throws ActionException
	 */
	public Vector insertFieldsInDetailPanel(IActionEnvParameter envPara, Object nullObj, Object parent, Object fields, Vector positions, Vector groupIndexes, Vector oldFields) throws ActionException {
		try {
			if (envPara.getActionManager() == null) {
				// Unlike the null-returning wrappers above, this method rethrows any failure
				// wrapped in ActionException.
				return new InsertFieldsInDetailBuilder(envPara.getUniverse(), envPara.getReport(), nullObj, parent, fields, positions, groupIndexes, oldFields).build().doAction();
			} else {
				return envPara.getActionManager().doAction(new InsertFieldsInDetailBuilder(envPara.getUniverse(), envPara.getReport(), nullObj, parent, fields, positions, groupIndexes, oldFields).build(), envPara.getReportViewCenter());
			}
		} catch (Exception err) {
			throw new ActionException(err);
		}
	}

	/**
	 * 在不同的父对象中批量插入多个对象
	 * @param envPara
	 * @param parents 父对象Vector
	 * @param objects 子对象Vector
	 * @param positions
	 * @param x
	 * @param y
	 * @param isCheckOnly
	 * @return
	 */
	public Vector insertObjectsInDifferentParents(IActionEnvParameter envPara, Vector parents, Vector objects, IntVector positions, IntVector x, IntVector y, boolean isCheckOnly) throws ActionException {
		// parents, positions, x and y are read at the same index as objects. Each must have at
		// least objects.size() entries, and extra entries are ignored.
		Vector vResult = new Vector();
		try {
			if (envPara.getActionManager() == null) {
				// With no manager, each object is inserted on its own through insertOtherObject,
				// with fromComponent false and isCheckOnly passed as its connectDataSet flag. The
				// result vectors are concatenated in order.
				for (int i = 0; i < objects.size(); i++) {
					vResult.addAll(insertOtherObject(envPara, parents.get(i), objects.get(i), positions.elementAt(i), x.elementAt(i), y.elementAt(i), false, isCheckOnly));
				}
				return vResult;
			} else {
				// With a manager, this loop only builds the actions; they all run afterwards in
				// one doActionWithRstInfo call.
				Vector actionVec = new Vector();
				Action action = null;
				Object item = null;
				for (int i = 0; i < objects.size(); i++) {
					// Each parent is cast to JetRptObject for the environment test. A parent of
					// another type throws, and the throw is rethrown as ActionException.
					item = objects.get(i);
					// 环境0时父对象为表格单元格，环境1时父对象为流对象，则用替换方式插入
					if ((envPara.getActionEnv() == 0 && isTableCell((JetRptObject) parents.get(i))) || (envPara.getActionEnv() == 1 && isFlowingObject((JetRptObject) parents
							.get(i)))) {
						// This branch is reached only when the env is 0 and the parent is a table
						// cell, or the env is 1 and the parent is a flowing object; any other env
						// value takes the insert branch. Template items get x and y set from the
						// given coordinates and their current unit before the replace action is
						// built.
						if (item instanceof JRObjectTemplate) { // 对象在表格或者是流中更新位置和大小
							((JRObjectTemplate) item).x.setUnitValue(x.elementAt(i) + ((JRObjectTemplate) item).x.getUnit());
							((JRObjectTemplate) item).y.setUnitValue(y.elementAt(i) + ((JRObjectTemplate) item).y.getUnit());
						}
						// The replace action gets offsets 0 and 0, two fresh empty tables,
						// isCheckOnly and false. positions.elementAt(i) is not used on this path.
						action = new ReplaceFlowingSelectionsBuilder(envPara.getUniverse(), envPara.getReport(), parents.get(i), 0, 0, item, new Hashtable(), new Hashtable(), isCheckOnly, false).build();
					} else {
						// A Vector item goes to the insert builder unchanged, so one entry can
						// insert several objects into the same parent. A single object is wrapped
						// in a one-element Vector.
						if (item instanceof Vector)
							action = new InsertOtherObjectActionBuilder(envPara.getUniverse(), envPara.getReport(), parents.get(i), (Vector) item, positions.elementAt(i), x.elementAt(i), y.elementAt(i), isCheckOnly, false, false).build();
						else {
							Vector newItem = new Vector();
							newItem.add(item);
							action = new InsertOtherObjectActionBuilder(envPara.getUniverse(), envPara.getReport(), parents.get(i), newItem, positions.elementAt(i), x.elementAt(i), y.elementAt(i), isCheckOnly, false, false).build();
						}
					}
					actionVec.add(action);
				}
				// The whole vector of built actions is run as one batch with the base-class
				// combine flag.
				return doActionWithRstInfo(envPara.getActionManager(), actionVec, envPara.getReportViewCenter(), isCombineAction());
			}
		} catch (Exception err) {
			throw new ActionException(err);
		}
	}


	/**
	 * 在不同的父对象中批量替换已有的对象
	 * @param envPara
	 * @param parents 父对象Vector
	 * @param children 子对象Vector
	 * @param positions
	 * @param indexes
	 * @param allNames
	 * @param duplicate
	 * @return
	 */
	public Vector replaceObjectsInDifferentParents(IActionEnvParameter envPara, Vector parents, Vector children, Vector positions, Vector indexes, boolean allNames, boolean duplicate) throws ActionException {
		try {
			Action action = null;
			Vector v = new Vector();
			Object item = null;
			Vector vFilterControls = new Vector();
			// children drives the loop. parents, positions and indexes are read at the same index,
			// and positions and indexes must hold Integer values or the casts throw.
			for (int i = 0; i < children.size(); i++) {
				item = children.get(i);
				// A Vector item is searched one level deep for filter controls, and a bare filter
				// control is collected directly. The item itself, Vector or not, is still passed
				// whole to the replace builder.
				if(item instanceof Vector){ //map 为多个filtercontrol合成所以进行展开
					int inCnt = ((Vector)item).size();
					for(int j=0; j< inCnt; j++){
						Object subItem = ((Vector)item).get(j);
						if(subItem instanceof JetRptFilterControl){
							vFilterControls.add((JetRptFilterControl)subItem);
						}
							
					}
				}
				else if(item instanceof JetRptFilterControl){
					vFilterControls.add((JetRptFilterControl)item);
				}
				
				// For children [a, b], two replace actions are built, one for each parent. Each
				// takes its position and index from the matching entries and gets duplicate and
				// allNames forwarded.
				action = new ReplaceFlowingSelectionsBuilder(envPara.getUniverse(), envPara.getReport(), parents.get(i), ((Integer)positions.get(i)).intValue(), 0, ((Integer)indexes.get(i)).intValue(), item, new Hashtable(), new Hashtable(), duplicate, allNames).build();
				v.add(action);
			}

			// An empty children vector throws here. The throw is inside the try, so the caller
			// receives an ActionException that wraps another ActionException, which in turn wraps
			// the NullPointerException.
			if (v.size() == 0)
				throw new ActionException(new NullPointerException("No action produced."));
			// All replace actions run in one batch with the base-class combine flag.
			Vector result = doActionWithRstInfo(envPara.getActionManager(), v, envPara.getReportViewCenter(), isCombineAction());
			Vector cActions = new Vector();
			Iterator fIt = vFilterControls.iterator();
			while(fIt.hasNext()){
				JetRptFilterControl fc = (JetRptFilterControl)fIt.next();
			}
			
			Vector rst = doActionWithRstInfo(envPara.getActionManager(), cActions, envPara.getReportViewCenter(), true);
			// The result infos of the second batch, which runs with combine forced true, are
			// merged one by one into the first batch's result so the caller gets a single vector.
			// Each entry must be an ActionResultInfo.
			for(int i=0,len = rst.size();i<len;i++){
				ActionResultInfo info = (ActionResultInfo)rst.get(i);
				ActionTool.mergeResultInfo(result, info);
			}
			
			return result;
		} catch (Exception err) {
			throw new ActionException(err);
		}
	}

	/**
	 * 插入CrossTable对象
	 * @param envPara
	 * @param parent
	 * @param item
	 * @param insertIndex
	 * @param x
	 * @param y
	 * @param connect
	 * @return
	 * @throws ActionException
	 */
	public Vector insertCrosstable(IActionEnvParameter envPara, Object parent, Object item, int insertIndex, int x, int y, boolean connect) throws ActionException {
		// connect is forwarded as connectDataSet, and fromComponent is false.
		return insertOtherObject(envPara, parent, item, insertIndex, x, y, false, connect);
	}

	/**
	 * 插入Table对象
	 * @param envPara
	 * @param parent
	 * @param item
	 * @param insertIndex
	 * @param x
	 * @param y
	 * @param connect
	 * @return
	 * @throws ActionException
	 */
	public Vector insertTable(IActionEnvParameter envPara, Object parent, Object item, int insertIndex, int x, int y, boolean connect) throws ActionException {
		// Same routing as insertCrosstable: connect becomes connectDataSet and fromComponent is
		// false.
		return insertOtherObject(envPara, parent, item, insertIndex, x, y, false, connect);
	}

	public Vector insertTabula(IActionEnvParameter envPara, Object parent, Object item, int insertIndex, int x, int y) throws ActionException {
		return insertOtherObjectDefault(envPara, parent, item, insertIndex, x, y);
	}

	/**
	 * 插入Chart对象
	 * @param envPara
	 * @param parent
	 * @param chart
	 * @param insertIndex
	 * @param x
	 * @param y
	 * @param connectDataSet
	 * @return
	 * @throws ActionException
	 */
	public Vector insertChart(IActionEnvParameter envPara, Object parent, Object chart, int insertIndex, int x, int y, boolean connectDataSet) throws ActionException {
		// connectDataSet is forwarded as is, and fromComponent is false.
		return insertOtherObject(envPara, parent, chart, insertIndex, x, y, false, connectDataSet);
	}

	/**
	 * 插入paragraph对象
	 * @param envPara
	 * @param parent
	 * @param pTable
	 * @param insertIndex
	 * @param x
	 * @param y
	 * @param fcc
	 * @return
	 * @throws ActionException
	 */
	public Vector insertParagraph(IActionEnvParameter envPara, Object parent, Object pTable, int insertIndex, int x, int y, IReportViewCenter fcc) throws ActionException {
		return insertOtherObjectDefault(envPara, parent, pTable, insertIndex, x, y);
	}

	/**
	 * options fills the insert-index argument of the default insert.
	 */
	public Vector insertLabel(IActionEnvParameter envPara, Object parent, Object label, int options, int x, int y) throws ActionException {
		return insertOtherObjectDefault(envPara, parent, label, options, x, y);
	}

	/**
	 * Shapes and maps take no coordinates, so 0 and 0 are passed as the offsets.
	 */
	public Vector insertArcSharp(IActionEnvParameter envPara, Object parent, Object arcShape, int insertIndex) throws ActionException {
		return insertOtherObjectDefault(envPara, parent, arcShape, insertIndex, 0, 0);
	}

	public Vector insertOvalSharp(IActionEnvParameter envPara, Object parent, Object ovalShape, int position) throws ActionException {
		return insertOtherObjectDefault(envPara, parent, ovalShape, position, 0, 0);
	}

	public Vector insertRoundBoxSharp(IActionEnvParameter envPara, Object parent, Object roundBoxShape, int position)	throws ActionException {
		return insertOtherObjectDefault(envPara, parent, roundBoxShape, position, 0, 0);
	}
	
	public Vector insertPicture(IActionEnvParameter envPara, Object parent, Object picture, int insertIndex, int x, int y) throws ActionException {
		return insertOtherObjectDefault(envPara, parent, picture, insertIndex, x, y);
	}

	public Vector insertMap(IActionEnvParameter envPara, Object parent, Object mapObj, int insertIndex) throws ActionException {
		return insertOtherObjectDefault(envPara, parent, mapObj, insertIndex, 0, 0);
	}

	public Vector insertBarcode(IActionEnvParameter envPara, Object parent, Object barcode, int insertIndex, int x, int y) throws ActionException {
		return insertOtherObjectDefault(envPara, parent, barcode, insertIndex, x, y);
	}

	/**
	 * The shared default for most element inserts: fromComponent false and connectDataSet true.
	 */
	private Vector insertOtherObjectDefault(IActionEnvParameter envPara, Object parent, Object item, int insertIndex, int x, int y) throws ActionException {
		return insertOtherObject(envPara, parent, item, insertIndex, x, y, false, true);
	}

	/**
	 * parent对象中插入sub对象
	 * @param envPara
	 * @param parent
	 * @param sub
	 * @param insertIndex
	 * @param x
	 * @param y
	 * @param fromComponent
	 * @param connectDataSet
	 * @return
	 * @throws ActionException
	 */
	public Vector insertOtherObject(IActionEnvParameter envPara, Object parent, Object sub, int insertIndex, int x, int y, boolean fromComponent, boolean connectDataSet) throws ActionException {
		// Passing needDoAction true makes add use the table-cell test when it decides on
		// replacement. doInsertOtherObject passes false to use the wider flowing-object test
		// instead.
		return add(envPara, parent, sub, insertIndex, x, y, fromComponent, connectDataSet, true);
	}

	/**
	 * 插入其他实质对象到当前插入处，插入对象有Chart, Shape, Component, PictureField, MapField,垂直的CrossTable
	 * @param envPara
	 * @param parent
	 * @param item
	 * @param index
	 * @param dx
	 * @param dy
	 * @param fromComponent
	 * @param connectDataSet
	 * @param needDoAction
	 * @return
	 */
	private Vector add(IActionEnvParameter envPara, Object parent, Object item, int index, int dx, int dy, boolean fromComponent, boolean connectDataSet, boolean needDoAction) throws ActionException {
		Action action = null;
		// needDoAction only chooses the parent test below, and the built action runs in both
		// cases. For example, a JetRptTextBox parent gets a replace action when called from
		// doInsertOtherObject but a plain insert when called from insertOtherObject. parent is
		// cast to JetRptObject, so other types throw ClassCastException. A null parent fails both
		// instanceof tests and takes the insert path.
		Vector resultVec = null;
		// 父对象为表格单元格或流对象时用替换方式插入
		if ((needDoAction && isTableCell((JetRptObject) parent)) || (!needDoAction && isFlowingObject((JetRptObject) parent))) {
			Object realParent = parent;
			// Reachable only with needDoAction false, because a report body is not a table cell.
			// If the body's first child is a JetRptPageStart, that child becomes the target. The
			// body must have at least one child, or get(0) throws.
			if (parent instanceof JetRptReportBody) {
				Vector children = ((JetRptObject) parent).getChildren();
				if (children.get(0) instanceof JetRptPageStart) {
					realParent = children.get(0);
				}
			}
			// Template items are repositioned before replacement by setting x and y from dx and dy
			// together with each axis's current unit. The replace builder itself is given 0 and 0.
			if (item instanceof JRObjectTemplate) {
				((JRObjectTemplate) item).x.setUnitValue(dx + ((JRObjectTemplate) item).x.getUnit());
				((JRObjectTemplate) item).y.setUnitValue(dy + ((JRObjectTemplate) item).y.getUnit());
			}
			// connectDataSet and fromComponent fill the last two slots of the replace builder.
			// index is not used on this path.
			action = new ReplaceFlowingSelectionsBuilder(envPara.getUniverse(), envPara.getReport(), realParent, 0, 0, item, new Hashtable(), new Hashtable(), connectDataSet, fromComponent).build();
		} else {
			// The insert builder takes a Vector of items, so the single item is wrapped. The
			// eighth builder argument is fixed to false.
			Vector newItem = new Vector();
			newItem.add(item);
			action = new InsertOtherObjectActionBuilder(envPara.getUniverse(), envPara.getReport(), parent, newItem, index, dx, dy, connectDataSet, false, fromComponent).build();
		}
		// Both the replace and the insert action run through the environment's manager and view
		// center with the base-class combine flag.
		resultVec =  doActionWithRstInfo(envPara.getActionManager(), action, envPara.getReportViewCenter(), isCombineAction());
		
		return resultVec;
	}
	
	public Vector doInsertOtherObject(IActionEnvParameter envPara, Object parent, Object item, int index, int dx, int dy, boolean fromComponent, boolean connectDataSet) throws ActionException {
		return add(envPara, parent, item, index, dx, dy, fromComponent, connectDataSet, false);
	}

	/**
	 * 对象是否是表格单元格
	 * @return
	 */
	private boolean isTableCell(JetRptObject item) {
		return item instanceof JetRptTableCell;
	}
	/**
	 * 对象是否是流对象，可依据计算自动分页的对象
	 * @return
	 */
	private boolean isFlowingObject(JetRptObject item) {
		// Any of five types counts as flowing. A table cell passes both this test and isTableCell,
		// so it gets a replace action from either add path.
		return item instanceof JetRptTableCell ||item instanceof JetRptReportBody|| item instanceof JetRptTextBox || item instanceof JetRptTabularCell||item instanceof JetRptChartOrgNode;
	}

	/**
	 * 插入FilterControl
	 * @param fcfg
	 * @param connectFilterInfo
	 * @param renameFilterCtrl
	 * @return
	 */
	public Vector insertFilterCtrl(IActionEnvParameter envPara, Object parent, JetRptFilterControl ctl, int index, int x, int y, FilterControlInfo fcfg, boolean connectFilterInfo,
			boolean renameFilterCtrl) {
		Action action = null;
		// Only a table-cell parent takes the replace path, with ctl moved to x and y and index
		// forwarded. Any other parent gets a plain insert at index. parent must be a JetRptObject.
		if (isTableCell((JetRptObject) parent)) {
			ctl.x.setUnitValue(x + ctl.x.getUnit());
			ctl.y.setUnitValue(y + ctl.y.getUnit());
			action = new ReplaceFlowingSelectionsBuilder(envPara.getUniverse(), envPara.getReport(), parent, index, 0, ctl, new Hashtable(), new Hashtable(), connectFilterInfo, false).build();
		} else {
			Vector newItem = new Vector();
			newItem.add(ctl);
			action = new InsertOtherObjectActionBuilder(envPara.getUniverse(), envPara.getReport(), parent, newItem, index, x, y, connectFilterInfo, false, false).build();
		}
		
		// The placement runs as its own batch before the column-change action is built.
		Vector result = doActionWithRstInfo(envPara.getActionManager(), action, envPara.getReportViewCenter(), isCombineAction());
		Action fcAction = null;
		// renameFilterCtrl picks the builder form with the extra true argument. Both forms need a
		// non-null report view center, because getFCCenter() is called on it.
		if(renameFilterCtrl) { //判断重名并 重新名
			fcAction = new ChangeFilterCtrlColumnActionBuilder(envPara.getReport(), ctl, fcfg, true, envPara.getReportViewCenter().getFCCenter()).build();
			
		}else{
			fcAction = new ChangeFilterCtrlColumnActionBuilder(envPara.getReport(), ctl, fcfg, envPara.getReportViewCenter().getFCCenter()).build();			
		}
		
		// The column change runs with combine forced true, and its result infos are merged into
		// the placement result.
		Vector rst = doActionWithRstInfo(envPara.getActionManager(), fcAction, envPara.getReportViewCenter(), true);
		for(int i=0,len = rst.size();i<len;i++){
			ActionResultInfo info = (ActionResultInfo)rst.get(i);
			ActionTool.mergeResultInfo(result, info);
		}
		return result;
	}

	public Vector addDataSets(ActionManagerForService para, Object reportSet, Vector dataSetVec, IReportViewCenter fcc) {
		Vector vResult = new Vector();
		// There is no try block, so a non-DataSet element or a reportSet that is not a
		// JetRptReportSet throws ClassCastException to the caller. Each action runs directly in
		// list order and its result infos are appended. An empty vector yields an empty result.
		for (int i = 0; i < dataSetVec.size(); i++) {
			DataSet dataSet = (jet.reportset.DataSet) dataSetVec.get(i);
			Action action = new AddDataSetActionBuilder((JetRptReportSet)reportSet, dataSet).build();
			action.doAction();
			vResult.addAll(action.getActionResultInfo());
		}
		return vResult;
	}
	
}
