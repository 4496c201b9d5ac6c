/*
 * Turns report-editing requests into Action objects and runs them: navigation, browse filters and
 * sorts, moves and resizes, crosstab, table, tabular, VCT, chart and map edits, links, events and
 * page breakers. Almost every public method creates a builder, calls build(), and passes the
 * action or a Vector of actions to doAction or doActionWithRstInfo, returning the resulting
 * Vector. On a build failure a method either wraps the exception in ActionException or traces it
 * at level 5 and returns null. Many resize and insert methods then run an
 * IncreaseContainerActionBuilder action with the combine flag set to true and merge its results
 * into the first Vector. The environment comes either from an IActionEnvParameter or from a
 * separate action manager and IReportViewCenter.
 */
package jet.reportLogic.service;

import chart.ChartShowValueInfo;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.IRptBody;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.report.gmap.JetRptGMap;
import jet.report.link.Linkable;
import jet.report.navigation.JetRptNavigation;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.tabular.JetRptTabular;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.builder.ActionBuilderException;
import jet.reportLogic.builder.AddTableGroupBuilder;
import jet.reportLogic.builder.AggregateOnTableDCActionBuilder;
import jet.reportLogic.builder.AppendTabulaColumnBuilder;
import jet.reportLogic.builder.AppendTabulaRowBuilder;
import jet.reportLogic.builder.ChangeBoundDataActionBuilder;
import jet.reportLogic.builder.ChangeCTAggregationFunctionBuilder;
import jet.reportLogic.builder.ChangeConditionalFormattingBuilder;
import jet.reportLogic.builder.ChangeFilterCtrlColumnActionBuilder;
import jet.reportLogic.builder.ChangeFilterCtrlValueActionBuilder;
import jet.reportLogic.builder.ChangeTableGroupColumnToHorizontalBuilder;
import jet.reportLogic.builder.ChangeTableGroupHeaderToVerticalBuilder;
import jet.reportLogic.builder.ChangeTabulaCellHeightBuilder;
import jet.reportLogic.builder.ChangeTabulaCellWidthBuilder;
import jet.reportLogic.builder.ChangeTabulaTotalHeightBuider;
import jet.reportLogic.builder.ChangeTabulaTotalWidthBuilder;
import jet.reportLogic.builder.ChangeVCTDisplayTypeBuilder;
import jet.reportLogic.builder.ChangeZOrderBuilder;
import jet.reportLogic.builder.ClearFilterCtrlSelectionActionBuilder;
import jet.reportLogic.builder.ConvertTableDetailColumnToGroupColumnBuilder;
import jet.reportLogic.builder.ConvertTableGroupColumnToDetailColumnBuilder;
import jet.reportLogic.builder.ConvertToCTActionBuilder;
import jet.reportLogic.builder.ConvertToChartActionBuilder;
import jet.reportLogic.builder.ConvertToTableActionBuilder;
import jet.reportLogic.builder.DeleteTabulaColumnBuilder;
import jet.reportLogic.builder.DeleteTabulaColumnGroupBuilder;
import jet.reportLogic.builder.DeleteTabulaRowBuilder;
import jet.reportLogic.builder.DeleteTabulaRowGroupBuilder;
import jet.reportLogic.builder.DrillCrosstabToOtherActionBuilder;
import jet.reportLogic.builder.DrillGroupToOtherActionBuilder;
import jet.reportLogic.builder.DrillToDetailActionBuilder;
import jet.reportLogic.builder.EditEventToActionBuilder;
import jet.reportLogic.builder.EditObjectLinkPropActionBuilder;
import jet.reportLogic.builder.EditPropertyActionBuilder;
import jet.reportLogic.builder.FormatChartObjectBuilder;
import jet.reportLogic.builder.FormatComponentTitleActionBuilder;
import jet.reportLogic.builder.FormatCrossTableActionBuilder;
import jet.reportLogic.builder.FormatGMapObjectBuilder;
import jet.reportLogic.builder.FormatTableBuilder;
import jet.reportLogic.builder.FormatTableGroupBuilder;
import jet.reportLogic.builder.GoDownActionBuilder;
import jet.reportLogic.builder.GoToActionBuilder;
import jet.reportLogic.builder.GoToDetailActionBuilder;
import jet.reportLogic.builder.GoUpActionBuilder;
import jet.reportLogic.builder.HideTableColumnBuilder;
import jet.reportLogic.builder.HideTableColumnsBuilder;
import jet.reportLogic.builder.IncreaseContainerActionBuilder;
import jet.reportLogic.builder.InsertCTAggregationsBuilder;
import jet.reportLogic.builder.InsertCTColumnsBuilder;
import jet.reportLogic.builder.InsertCTRowsBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.builder.InsertPageControllerActionBuilder;
import jet.reportLogic.builder.InsertTableClmBuilder;
import jet.reportLogic.builder.InsertTableGroupBuilder;
import jet.reportLogic.builder.InsertTableRowBuilder;
import jet.reportLogic.builder.InsertTabulaColumnBuilder;
import jet.reportLogic.builder.InsertTabulaRowBuilder;
import jet.reportLogic.builder.InsertVCTAxisDBBuilder;
import jet.reportLogic.builder.InsertVCTAxisHeaderBuilder;
import jet.reportLogic.builder.InsertVCTDBHeaderBuilder;
import jet.reportLogic.builder.InsertVCTFilterBuilder;
import jet.reportLogic.builder.InsertVCTLegendBuilder;
import jet.reportLogic.builder.InsertVCTLegendPatternBuilder;
import jet.reportLogic.builder.LinkToDetailActionBuilder;
import jet.reportLogic.builder.MergeTableCellsBuilder;
import jet.reportLogic.builder.MergeTabulaCellsBuilder;
import jet.reportLogic.builder.MoveCTAggregationsBuilder;
import jet.reportLogic.builder.MoveCTColumnsBuilder;
import jet.reportLogic.builder.MoveCTRowsBuilder;
import jet.reportLogic.builder.MoveObjectsInSamePanelBuilder;
import jet.reportLogic.builder.MoveObjectsToActionBuilder;
import jet.reportLogic.builder.MoveTableColumnsBuilder;
import jet.reportLogic.builder.MoveTabulaColumnGroupBuilder;
import jet.reportLogic.builder.MoveTabulaRowGroupBuilder;
import jet.reportLogic.builder.NavigationActionBuilder;
import jet.reportLogic.builder.PivotCrossTabActionBuilder;
import jet.reportLogic.builder.PivotGroupActionBuilder;
import jet.reportLogic.builder.PivotTableActionBuilder;
import jet.reportLogic.builder.PivotTableGroupActionBuilder;
import jet.reportLogic.builder.PivotVCTCompToAxisDBBuilder;
import jet.reportLogic.builder.PivotVCTCompToHeaderBuilder;
import jet.reportLogic.builder.PivotVCTCompToLegendBuilder;
import jet.reportLogic.builder.PivotVCTCompToOnscreenFilterBuilder;
import jet.reportLogic.builder.RemoveCTAggregationsBuilder;
import jet.reportLogic.builder.RemoveCTColumnsBuilder;
import jet.reportLogic.builder.RemoveCTRowsBuilder;
import jet.reportLogic.builder.RemoveObjectsActionBuilder;
import jet.reportLogic.builder.RemovePageControllerActionBuilder;
import jet.reportLogic.builder.RemoveTableColumnsBuilder;
import jet.reportLogic.builder.RemoveTableGroupBuilder;
import jet.reportLogic.builder.RemoveTableRowsBuilder;
import jet.reportLogic.builder.RemoveVCTComponentBuilder;
import jet.reportLogic.builder.RemoveVCTOnScreenFilterBuilder;
import jet.reportLogic.builder.ReplaceFlowingSelectionsBuilder;
import jet.reportLogic.builder.ResetCTAggFieldBuilder;
import jet.reportLogic.builder.ResetCTAggregationsBuilder;
import jet.reportLogic.builder.ResetCTColumnsBuilder;
import jet.reportLogic.builder.ResetCTRowsBuilder;
import jet.reportLogic.builder.ResetCTSpecialAggsBuilder;
import jet.reportLogic.builder.ResetVCTOnScreenFilterValueBuilder;
import jet.reportLogic.builder.ResizeChartBuilder;
import jet.reportLogic.builder.ResizeCrosstableBuilder;
import jet.reportLogic.builder.ResizeNavigationCtrlBuilder;
import jet.reportLogic.builder.ResizeObjectsActionBuilder;
import jet.reportLogic.builder.ResizeSectionObjectBuilder;
import jet.reportLogic.builder.ResizeTableBuilder;
import jet.reportLogic.builder.ResizeTableClmWidthBuilder;
import jet.reportLogic.builder.ResizeTableRowHeightBuilder;
import jet.reportLogic.builder.ResizeTabulaBuilder;
import jet.reportLogic.builder.RotateVCTHeaderBuilder;
import jet.reportLogic.builder.SetBrowserFilterActionBuilder;
import jet.reportLogic.builder.SetBrowserSortActionBuilder;
import jet.reportLogic.builder.SetCTAggFieldHeightBuilder;
import jet.reportLogic.builder.SetCTAggFieldWidthBuilder;
import jet.reportLogic.builder.SetCTAggTitleHeightBuilder;
import jet.reportLogic.builder.SetCTAggTitleWidthBuilder;
import jet.reportLogic.builder.SetCTClmheaderDBFieldHeightBuilder;
import jet.reportLogic.builder.SetCTRowHeaderDBFieldWidthBuilder;
import jet.reportLogic.builder.SetCurrentValueActionBuilder;
import jet.reportLogic.builder.SetDataContainerFilterActionBuilder;
import jet.reportLogic.builder.SetDataSetFilterActionBuilder;
import jet.reportLogic.builder.SetTableClmsWidthBuilder;
import jet.reportLogic.builder.SetTableHorizontalBuilder;
import jet.reportLogic.builder.SetTableRowsHeightBuilder;
import jet.reportLogic.builder.SetTabulaBorderSpacingBuilder;
import jet.reportLogic.builder.SetTabulaClmGridWidthBuilder;
import jet.reportLogic.builder.SetTabulaRowGridHeightBuilder;
import jet.reportLogic.builder.SetVCTOnScreenFilterValueBuilder;
import jet.reportLogic.builder.ShowTableColumnBuilder;
import jet.reportLogic.builder.ShowTableColumnsBuilder;
import jet.reportLogic.builder.SplitTabulaBuilder;
import jet.reportLogic.builder.SwitchVCTLegendPatternBuilder;
import jet.reportLogic.builder.UnMergeTableBuilder;
import jet.reportLogic.builder.chart.EditChartAxisLinkBuilder;
import jet.reportLogic.builder.chart.EditChartLegendLinkBuilder;
import jet.reportLogic.builder.chart.EditChartShowValueLinkBuilder;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CreateChartObjectInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.EventToActionInfo;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectInfo.TableColumnParamsInfo;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TransferChartObjectInfo;
import jet.reportLogic.objectInfo.link.SimpleLinkInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisHeaderInfo;
import jet.reportLogic.objectInfo.vctobject.VCTDBHeaderInfo;
import jet.reportLogic.objectInfo.vctobject.VCTHeaderLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendPatternInfo;
import jet.reportLogic.objectInfo.vctobject.VCTOnScreenFilterInfo;
import jet.reportLogic.objectInfo.vctobject.VCTOnScreenFilterValueInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.util.ReportTools;
import jet.util.IntVector;

/**
 * The service keeps no state of its own. Each call builds fresh actions and hands them to the
 * inherited helpers doAction, doActionWithRstInfo, mergeActionResult, isCombineAction and
 * getDistinctDataContainer. Callers therefore only need to pass a consistent manager and view
 * center for one logical edit. Results come back as raw Vectors whose entries are treated as
 * ActionResultInfo wherever this class iterates them.
 */
public class EditObjectService extends AbstractObjectService {

	/**
	 * Position flags for placing a component relative to a reference. Within this class only
	 * toLocation reads them, and it maps DIRECTION_FORESIDE to 1. DIRECTION_BACKSIDE,
	 * DIRECTION_UPSIDE and DIRECTION_UNDERSIDE all fall through to location 0.
	 */
	public static final int DIRECTION_FORESIDE = 99;
	public static final int DIRECTION_BACKSIDE = 98;
	public static final int DIRECTION_UPSIDE = 97;
	public static final int DIRECTION_UNDERSIDE = 96;

	/**
	 * Corner identifiers, numbered clockwise from the left upside corner: 1 left-up, 2 right-up, 3
	 * right-down, 4 left-down. resizeTabularToFit passes LEFT_UPSIDE_POINT as the resize flag to
	 * ResizeTabulaBuilder.
	 */
	public static final int LEFT_UPSIDE_POINT = 1;
	public static final int LEFT_UNDERSIDE_POINT = 4;
	public static final int RIGHT_UPSIDE_POINT = 2;
	public static final int RIGHT_UNDERSIDE_POINT = 3;
	

	/**
	 * A negative value, so it cannot collide with the positive direction constants. toLocation
	 * turns it into location 2.
	 */
	public static final int DIRECTION_CURRENT = -1;


	/**
	 * Reduces dses to distinct data containers and describes each one as a
	 * DataContainerActionResult carrying its instance name, a type code and a method-call code of
	 * 0. The results are wrapped with viewContext in an ActionContext. A null or empty distinct
	 * list yields null instead of an empty context, so callers must test for null.
	 */
	private ActionContext buildContext(Vector dses, IReportViewCenter viewContext, Class touchScreenDSCls, Class deskteDSCls){
		Vector dsDtos = getDistinctDataContainer(dses);
		if(dsDtos == null || dsDtos.isEmpty()){
			return null;
		}
		DataContainerActionResult[] data = new DataContainerActionResult[dsDtos.size()];
		for(int i= 0; i< dsDtos.size(); i++){
			IDataContainer ds = (IDataContainer) dsDtos.elementAt(i);
			String instName = ds.getInstName();
			// The type defaults to 2, the same code the touch-screen branch assigns. So a
			// container of any other class is reported exactly like a touch-screen one.
			int type = 2;
			int methCall = 0;
			// The comparison uses getClass() equality, not instanceof. A subclass of deskteDSCls
			// therefore does not match and keeps type 2. Only an exact desktop class gets type 1.
			if(ds.getClass() == touchScreenDSCls){
				type = 2;
			} else if(ds.getClass() == deskteDSCls){
				type = 1;
			}
			
			data[i] = new DataContainerActionResult(instName, type, methCall);
		}
		return new ActionContext(data, viewContext);
	}
	
	/**
	 * Builds the step-down action against the view center's go-to action service. Any exception,
	 * including one thrown by getGoToActionService, becomes an ActionException. The action runs
	 * through doAction, which takes no combine flag, unlike the doActionWithRstInfo path used by
	 * goTo.
	 */
	public Vector goDown(ActionManagerForService actionManagerForService, Object caller, Object oldValue, Object newValue, IReportViewCenter viewContext, GoToInfoCenter infoCenter, int[] browses, DbValue[] selValues) throws ActionException {
		Action action = null;
		try{
			action = new GoDownActionBuilder(caller, oldValue, newValue, viewContext.getGoToActionService(), browses, selValues).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}
	
	/**
	 * Same shape as goDown but with GoUpActionBuilder. browses and selValues are passed to the
	 * builder unchanged.
	 */
	public Vector goUp(ActionManagerForService actionManagerForService, Object caller, Object oldValue, Object newValue, IReportViewCenter viewContext, GoToInfoCenter infoCenter, int[] browses, DbValue[] selValues) throws ActionException {
		Action action = null;
		try{
			action = new GoUpActionBuilder(caller, oldValue, newValue, viewContext.getGoToActionService(), browses, selValues).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}
	
	/**
	 * Same shape as goDown, building a GoToDetailActionBuilder action instead. The infoCenter
	 * argument is not passed on to the builder.
	 */
	public Vector goToDetail(ActionManagerForService actionManagerForService, Object caller, Object oldValue, Object newValue, IReportViewCenter viewContext, GoToInfoCenter infoCenter, int[] browses, DbValue[] selValues) throws ActionException {
		Action action = null;
		try{
			action = new GoToDetailActionBuilder(caller, oldValue, newValue, viewContext.getGoToActionService(), browses, selValues).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}

	/**
	 * Unlike goDown, goUp and goToDetail, the action runs through doActionWithRstInfo with the
	 * current isCombineAction() value.
	 */
	public Vector goTo(ActionManagerForService actionManagerForService, Object caller, Object oldValue, Object newValue, IReportViewCenter viewContext, int[] browses, DbValue[] selValues) throws ActionException {
		Action action = null;
		try{
			action = new GoToActionBuilder(caller, oldValue, newValue, viewContext.getGoToActionService(), browses, selValues).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}
	
	/**
	 * Returns a data container to its initial browse state in one batch, using the initial view as
	 * reference. The batch resets the go-to state, restores the browse filter and sort, then
	 * restores sorts and group types of each group panel found under the container. All actions
	 * are built first; any build failure aborts before anything runs and is wrapped in
	 * ActionException. oldValue must be a JetObject and a JetRptObject as well as an
	 * IDataContainer.
	 */
	public Vector resetGoTo(ActionManagerForService actionManagerForService, Object caller, IDataContainer oldValue, IReportViewCenter viewContext) throws ActionException {
		Vector actions = new Vector();
		try{
			// The go-to action gets a null new value with a one-element browse array {0} and a
			// one-element selection array {null}.
			actions.add(new GoToActionBuilder(caller, oldValue, null, viewContext.getGoToActionService(), new int[]{0}, new DbValue[]{null}).build());
		
			// The root of the initial view is searched by instance name. Each value restored below
			// is therefore read from the initial copy of the component, while the actions
			// themselves target the live oldValue.
			JetObject root = JetObject.getRoot(viewContext.getInitialView());
			JetObject dsCopy = root.nameToObject(((JetObject)oldValue).getInstName());
			// The browse filter is read from the copy through the data-container logic with flag
			// 4098. A null expression stays null after conversion, so the filter action clears the
			// browse filter instead of setting one.
			JetFilterExpression browseFilterExp = ((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).getBrowserJetFilterExpression((IDataContainer)dsCopy, 4098);
			IExpression browseFilter = (browseFilterExp == null) ? null : (new CvJetExpression().cvExpression(browseFilterExp));
			actions.add(new SetBrowserFilterActionBuilder(caller, oldValue, viewContext.getBrowseActionService(), browseFilter).build());
			// A null sort container is queued first, and then one sort action is added for each
			// JetRptSortContainer child of the copy. Sorts from the initial copy are thus applied
			// on top of a cleared sort. Children of other types are ignored.
			actions.add(new SetBrowserSortActionBuilder(caller, oldValue, viewContext.getBrowseActionService(), (JetRptSortContainer)null).build());

			Vector vSort = ((IDataContainer)dsCopy).getChildren();
			for (int i = 0; i < vSort.size(); i++) {
				JetRptObject child = (JetRptObject)vSort.get(i);
				if (child instanceof JetRptSortContainer) {
					JetRptSortContainer s = (JetRptSortContainer)child;
					actions.add(new SetBrowserSortActionBuilder(caller, oldValue, viewContext.getBrowseActionService(), s).build());
				}
			}

			Vector vGroups = new Vector();
			// Group panels are collected from the live component, not from the copy. Each one is
			// then matched to its initial version by instance name.
			collectGroupPanels((JetRptObject)oldValue, vGroups);
			for (int i=0;i<vGroups.size();++i) {
				JetRptGroupPanel goprop = (JetRptGroupPanel)vGroups.get(i);
				JetRptGroupPanel copy = (JetRptGroupPanel)root.nameToObject(goprop.getInstName());
				// A group panel with no same-named counterpart in the initial view gets no actions
				// and keeps its current sort and group type.
				if (copy !=null) {
					List list = null;
					// Table groups read their sort infos through the table logic. Every other
					// group panel goes through the section-object logic, so the two kinds of group
					// need different handling here.
					if(copy instanceof JetRptTableGroup){
						list = ObjectLogicFactory.getTableLogic().getSortInfos(copy);
					}
					else{
						list = ObjectLogicFactory.getSectionObjectLogic().getSortInfos(copy);
					}
					actions.add(new SetBrowserSortActionBuilder(caller, goprop, list, viewContext.getBrowseActionService()).build());
					// The live panel's groupType property is set back to the value held by the
					// initial copy. This restores the group type alongside its sort.
					actions.add(new EditPropertyActionBuilder(null, caller, goprop, goprop.groupType, copy.groupType.getValue(), false).build());
				}
			}
		}catch(Exception e){
			throw new ActionException(e);
		}
		// The whole batch runs in one doActionWithRstInfo call. clearStack is reached only after
		// that call returns normally, never when a build step has already thrown.
		Vector result = doActionWithRstInfo(actionManagerForService, actions, viewContext, isCombineAction());
		actionManagerForService.clearStack();
		return result;
	}

	// Recursively collects the group panels below comp, descending through section objects and section page panels.
	private void collectGroupPanels(JetRptObject comp, Vector v) {
		Vector children = comp.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject child = (JetRptObject)children.get(i);
			// The traversal is depth-first and pre-order, so an outer group panel is added before
			// the group panels nested inside it. Only group panels, section objects and section
			// page panels are descended into; other children and their subtrees are skipped.
			if (child instanceof JetRptGroupPanel) {
				v.add(child);
				collectGroupPanels(child, v);
			}
			else if (child instanceof JetRptSectionObject) {
				collectGroupPanels(child, v);
			}
			else if (child instanceof JetRptSectionPagePanel) {
				collectGroupPanels(child, v);
			}
		}
	}

	/**
	 * The go-to service is looked up for this specific container, so oldValue must be an
	 * IDataContainer. A ClassCastException from that cast is wrapped in ActionException like any
	 * builder failure.
	 */
	public Vector linkToDetail(ActionManagerForService actionManagerForService, Object caller, Object oldValue, IReportViewCenter viewContext,
			int[] browses, DbValue[] selValues) throws ActionException {
		Action action = null;
		try{
			action = new LinkToDetailActionBuilder(caller, oldValue, viewContext.getGoToActionService((IDataContainer)oldValue), browses, selValues).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}
	
	/**
	 * Any failure while building, including a ConditionException, is wrapped in ActionException.
	 * The ConditionException in the throws clause is therefore not raised by the build step
	 * itself.
	 */
	public Vector setBrowserFilter(ActionManagerForService actionManagerForService, Object caller, Object newValue, IReportViewCenter viewContext, IExpression filterExp) throws ConditionException, ActionException {
		Action action = null;
		try{
			action = new SetBrowserFilterActionBuilder(caller, newValue, viewContext.getBrowseActionService(), filterExp).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}
	/**
	 * componentList and expressionList are paired by index. expressionList needs at least as many
	 * entries as componentList, and any extra expressions are ignored. All filter actions run in
	 * one batch, so a build failure for any component leaves every component unchanged.
	 */
	public Vector setMultiCompBrowserFilter(ActionManagerForService actionManagerForService, Object caller, List componentList, List expressionList, IReportViewCenter viewContext) throws ConditionException, ActionException {
		Vector actions = new Vector();
		try{
			for(int i = 0; i < componentList.size(); i++){
				Action action = new SetBrowserFilterActionBuilder(caller, componentList.get(i), viewContext.getBrowseActionService(), (IExpression)expressionList.get(i)).build();
				actions.add(action);
			}
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, actions, viewContext, isCombineAction());
	}

	/**
	 * Takes a single JetRptSortContainer, or null to clear the sort as convertToChart does. The
	 * builder's argument order selects this constructor rather than the list-based one.
	 */
	public Vector setBrowserSort(ActionManagerForService actionManagerForService, Object caller, Object newValue, IReportViewCenter viewContext, JetRptSortContainer sortInfo) throws ActionException {
		Action action = null;
		try{
			action = new SetBrowserSortActionBuilder(caller, newValue, viewContext.getBrowseActionService(), sortInfo).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}
	
	/**
	 * The sort info list comes before the browse service, which selects the
	 * SetBrowserSortActionBuilder constructor that takes a List of sort infos. resetGoTo uses the
	 * same constructor for group panels.
	 */
	public Vector setBrowserSortByOther(ActionManagerForService actionManagerForService, Object caller, Object newValue, IReportViewCenter viewContext, List sortInfo) throws ActionException {
		Action action = null;
		try{
			action = new SetBrowserSortActionBuilder(caller, newValue, sortInfo, viewContext.getBrowseActionService()).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}

	/**
	 * A ConditionException from the builder reaches the caller unchanged. Any other build failure
	 * is traced at level 5 and turns into a null result. The action runs through doAction with a
	 * null action manager.
	 */
	public Vector setDataSetFilter(Object caller, Object newValue, IReportViewCenter viewContext) throws ConditionException {
		Action action = null;
		try{
			action = new SetDataSetFilterActionBuilder(caller, newValue).build();
		}catch(ConditionException ce){
			throw ce;
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doAction(null, action, viewContext);
	}
	
	/**
	 * No try block, so any exception from the builder propagates directly. The true argument
	 * selects the builder's pre-filter variant, and the action runs with a null action manager.
	 */
	public Vector setDataSetPreFilter(Object caller, Object newValue, IReportViewCenter viewContext) throws ConditionException {
		Action action = new SetDataSetFilterActionBuilder(caller, newValue, true).build();
		return doActionWithRstInfo(null, action, viewContext, isCombineAction());
	}

	/**
	 * Builder failures other than ConditionException are swallowed after tracing, so callers must
	 * handle a null return. The overload taking oldBrowseOther wraps those failures in
	 * ActionException instead.
	 */
	public Vector setDataContainerFilter(ActionManagerForService actionManagerForService, Object caller, Object retValue, Object filterExp, IReportViewCenter viewContext) throws ConditionException {
		Action action = null;
		try{
			action = new SetDataContainerFilterActionBuilder(caller, retValue, filterExp).build();
		}catch(ConditionException ce){
			throw ce;
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}
	
	/**
	 * offsetX and offsetY are applied to the components in oldComps, with their previous positions
	 * supplied in oldPositions. A build failure returns null without running anything.
	 */
	public Vector moveObjectsInSamePanel(ActionManagerForService actionManagerForService, Object caller, Vector oldComps, Hashtable oldPositions, int offsetX, int offsetY, boolean oldIn, IReportViewCenter viewContext) {
		Action action = null;
		try{
			action = new MoveObjectsInSamePanelBuilder(caller, oldComps, oldPositions, offsetX, offsetY, oldIn).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());

	}
	
	/**
	 * Universe, report, action manager and view center all come from actionEvp. The final true and
	 * targetType are passed to MoveObjectsToActionBuilder as they stand.
	 */
	public Vector moveObjectsToOtherPanel(IActionEnvParameter actionEvp, Vector oldComps, Hashtable oldPositions, Object targetView, int targetType, int offsetX, int offsetY, boolean oldIn) {
		Action action = null;
		try{
			action = new MoveObjectsToActionBuilder(actionEvp.getUniverse(), actionEvp.getReport(), oldComps, oldPositions, targetView, offsetX, offsetY, targetType, oldIn, true).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	/**
	 * from, froms and oldIns are read with the same index as oldComps, and each entry of oldComps
	 * is itself a Vector of components. froms and oldIns must hold Integer values. Builders are
	 * called without a try block, so a failure partway through propagates after earlier groups
	 * have already been run.
	 */
	public Vector moveObjectsToFlowParent(IActionEnvParameter actionEvp, Vector from, Vector oldComps, Vector froms, Vector oldIns, boolean isCopy, boolean remove){

		Action remAc;
		Action replaceAc; 
		
		Vector actions= new Vector();
		Vector result = new Vector();
		// Groups are processed from the last index to the first. For each group the removal runs
		// and is merged before the replacement for that group is built.
		for(int i=oldComps.size()-1; i>=0 ; i--){
			Vector comps = (Vector)oldComps.get(i);

			// The removal runs immediately with the combine flag set to true rather than being
			// queued, so each group's removal and placement are two separate runs.
			remAc  = new RemoveObjectsActionBuilder(actionEvp.getUniverse(), actionEvp.getReport(), comps, true).build();
			mergeActionResult(result, doActionWithRstInfo(actionEvp.getActionManager(), remAc, actionEvp.getReportViewCenter(), true));

			// The replacement takes the group's source from from, its Integer source and in-values
			// unboxed, a fixed 0, the group's components, two new empty Hashtables, and the remove
			// and isCopy flags.
			replaceAc = new ReplaceFlowingSelectionsBuilder(actionEvp.getUniverse(), actionEvp.getReport(), from.get(i), 
							((Integer)froms.get(i)).intValue(), 0, ((Integer)oldIns.get(i)).intValue(), comps, new Hashtable(),
							new Hashtable(), remove, isCopy).build(); 
			Vector results = doActionWithRstInfo(actionEvp.getActionManager(), replaceAc, actionEvp.getReportViewCenter(), true);
			// The placement results are merged into the result vector that collects all groups.
			for (ActionResultInfo actionResultInfo : (Vector<ActionResultInfo>)results) {
				ActionTool.mergeResultInfo(result, actionResultInfo);
			}
		}
		
		
		return result;
	}
	
	/**
	 * After the resize, every component in oldComps gets its own container-increase action, each
	 * run with the combine flag set to true and merged into v. If the resize builder fails the
	 * method returns null and no increase runs. The increase builders are outside the try, so
	 * their failures propagate.
	 */
	public Vector resizeObjects(ActionManagerForService actionManagerForService, Object caller, Vector oldComps, Hashtable oldSize, int oldResizeFlag, double offsetX, double offsetY, boolean oldTableModify, 
			boolean oldGroupHeader, IReportViewCenter viewContext) {
		Action action = null;
		try{
			action = new ResizeObjectsActionBuilder(caller, oldComps, oldSize, oldResizeFlag, offsetX, offsetY, false).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		Vector v = doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
		// One increase per component, in list order. Resizing three components produces three
		// extra runs whose results are all merged into v.
		for(int i = 0; i < oldComps.size(); i++){
			Action action2 = new IncreaseContainerActionBuilder(caller, oldComps.get(i), oldTableModify, oldGroupHeader).build();
			mergeActionResult(v, doActionWithRstInfo(actionManagerForService, action2, viewContext, true));
		}
		return v;
	}
	
	/**
	 * Resizes one section object and then runs a single container-increase action for it with the
	 * combine flag set to true. oldTableModify and oldGroupHeader go only to the increase action;
	 * the resize builder gets false as its last argument.
	 */
	public Vector resizeSectionObject(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int oldResizeFlag, double offsetX, double offsetY, boolean oldTableModify, 
			boolean oldGroupHeader, IReportViewCenter viewContext) {
		Action action = null;
		try{
			action = new ResizeSectionObjectBuilder(caller, oldComp, oldResizeFlag, offsetX, offsetY, false).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		Vector v = doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
		Action action2 = new IncreaseContainerActionBuilder(caller, oldComp, oldTableModify, oldGroupHeader).build();
		mergeActionResult(v, doActionWithRstInfo(actionManagerForService, action2, viewContext, true));
		return v;
	}
	
	/**
	 * Same two-step flow as resizeSectionObject, with ResizeChartBuilder for the first step.
	 */
	public Vector resizeChart(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int oldResizeFlag, double offsetX, double offsetY, boolean oldTableModify, 
			boolean oldGroupHeader, IReportViewCenter viewContext) {
		Action action = null;
		try{
			action = new ResizeChartBuilder(caller, oldComp, oldResizeFlag, offsetX, offsetY, false).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		Vector v = doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
		Action action2 = new IncreaseContainerActionBuilder( caller, oldComp, oldTableModify, oldGroupHeader).build();
		mergeActionResult(v, doActionWithRstInfo(actionManagerForService, action2, viewContext, true));
		return v;
	}
	
	/**
	 * Same two-step flow, with ResizeCrosstableBuilder as the first step.
	 */
	public Vector resizeCrossTable(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int oldResizeFlag, double offsetX, double offsetY, boolean oldTableModify, 
			boolean oldGroupHeader, IReportViewCenter viewContext) {
		Action action = null;
		try{
			action = new ResizeCrosstableBuilder(caller, oldComp, oldResizeFlag, offsetX, offsetY, false).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		Vector v = doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
		Action action2 = new IncreaseContainerActionBuilder( caller, oldComp, oldTableModify, oldGroupHeader).build();
		mergeActionResult(v, doActionWithRstInfo(actionManagerForService, action2, viewContext, true));
		return v;
	}
	
	/**
	 * Same two-step flow, with ResizeTableBuilder as the first step.
	 */
	public Vector resizeTable(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int oldResizeFlag, double offsetX, double offsetY, boolean oldTableModify, 
			boolean oldGroupHeader, IReportViewCenter viewContext) {
		Action action = null;
		try{
			action = new ResizeTableBuilder(caller, oldComp, oldResizeFlag, offsetX, offsetY, false).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		Vector v = doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
		Action action2 = new IncreaseContainerActionBuilder( caller, oldComp, oldTableModify, oldGroupHeader).build();
		mergeActionResult(v, doActionWithRstInfo(actionManagerForService, action2, viewContext, true));
		return v;
	}
	
	/**
	 * No separate container-increase step here. oldTableModify and oldGroupHeader are handed
	 * straight to ResizeTableClmWidthBuilder together with the column index and the other width.
	 */
	public Vector resizeTableColumnWidth(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int column, int otherWidth, boolean matchPrevious, boolean ordinal, boolean oldTableModify, 
			boolean oldGroupHeader, IReportViewCenter viewContext) {
		Action action = null;
		try{
			action = new ResizeTableClmWidthBuilder(caller, oldComp, column, otherWidth, matchPrevious, ordinal, oldTableModify, oldGroupHeader).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}
	
	/**
	 * Like resizeTableColumnWidth, the modify and group-header flags go into the row-height
	 * builder itself, with no follow-up increase action.
	 */
	public Vector resizeTableRowHeight(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int row, int otherHeight, boolean ordinal, boolean oldTableModify, 
			boolean oldGroupHeader, IReportViewCenter viewContext) {
		Action action = null;
		try{
			action = new ResizeTableRowHeightBuilder(caller, oldComp, row, otherHeight, ordinal, oldTableModify, oldGroupHeader).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}
	
	/**
	 * Same two-step flow as resizeSectionObject, with ResizeTabulaBuilder. resizeTabularToFit also
	 * uses that builder.
	 */
	public Vector resizeTabula(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int oldResizeFlag, double offsetX, double offsetY, boolean oldTableModify, 
			boolean oldGroupHeader, IReportViewCenter viewContext) {
		Action action = null;
		try{
			action = new ResizeTabulaBuilder(caller, oldComp, oldResizeFlag, offsetX, offsetY, false).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		Vector v = doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
		Action action2 = new IncreaseContainerActionBuilder(caller, oldComp, oldTableModify, oldGroupHeader).build();
		mergeActionResult(v, doActionWithRstInfo(actionManagerForService, action2, viewContext, true));
		return v;
	}

	/**
	 * A ConditionException from the builder is rethrown unchanged, and other failures return null
	 * after tracing. This overload passes xNoFind to the builder; the overload below leaves it
	 * out.
	 */
	public Vector drillGroupToOther(IActionEnvParameter actionEvp, Object caller, String startParam, String endParam, IExpression xNoFind) throws ConditionException {
		Object oldValue = null;
		Vector actions = new Vector();
			Action action = null;
			try{
				action = new DrillGroupToOtherActionBuilder(actionEvp.getUniverse(), actionEvp.getReport(), caller, startParam, endParam, xNoFind).build();
			}catch(ConditionException ce){
				throw ce;
			}catch(Exception e){
				if(JRLog.isTrace(5))
					JRLog.trace(5, e);
				return null;
			}
			return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	/**
	 * Identical to the overload above except that no xNoFind expression is passed to
	 * DrillGroupToOtherActionBuilder.
	 */
	public Vector drillGroupToOther(IActionEnvParameter actionEvp, Object caller, String startParam, String endParam) throws ConditionException {
		Object oldValue = null;
		Vector actions = new Vector();
			Action action = null;
			try{
				action = new DrillGroupToOtherActionBuilder(actionEvp.getUniverse(), actionEvp.getReport(), caller, startParam, endParam).build();
			}catch(ConditionException ce){
				throw ce;
			}catch(Exception e){
				if(JRLog.isTrace(5))
					JRLog.trace(5, e);
				return null;
			}
			return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * Drills a crosstab using mask, label info, the start and end parameters and the dimInfo
	 * table, passing all of them to DrillCrosstabToOtherActionBuilder. ConditionException
	 * propagates, and other build failures give null.
	 */
	public Vector drillCTColumnToOther(IActionEnvParameter actionEvp, Object oldValue, boolean hasBf, int mask, String labelInfo, String startParam, String endParam, Hashtable dimInfo, IExpression xNoFind)
	throws ConditionException {
		Vector actions = new Vector();
			Action fAction = null;
			try{
				fAction = new DrillCrosstabToOtherActionBuilder(actionEvp.getUniverse(), actionEvp.getReport(), oldValue, hasBf, mask, labelInfo, startParam, endParam, dimInfo, xNoFind).build();
			}catch(ConditionException ce){
				throw ce;
			}catch(Exception e){
				if(JRLog.isTrace(5))
					JRLog.trace(5, e);
				return null;
			}
			return doActionWithRstInfo(actionEvp.getActionManager(), fAction, actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	/**
	 * Same as the overload above, adding the check flag as the builder's final argument.
	 */
	public Vector drillCTColumnToOther(IActionEnvParameter actionEvp, Object oldValue, boolean hasBf, int mask, String labelInfo, String startParam, String endParam, Hashtable dimInfo, IExpression xNoFind, boolean check)
	throws ConditionException {
		Vector actions = new Vector();
			Action fAction = null;
			try{
				fAction = new DrillCrosstabToOtherActionBuilder(actionEvp.getUniverse(), actionEvp.getReport(), oldValue, hasBf, mask, labelInfo, startParam, endParam, dimInfo, xNoFind, check).build();
			}catch(ConditionException ce){
				throw ce;
			}catch(Exception e){
				if(JRLog.isTrace(5))
					JRLog.trace(5, e);
				return null;
			}
			return doActionWithRstInfo(actionEvp.getActionManager(), fAction, actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	/**
	 * oldValue comes before caller here, the reverse of most methods. The three string arrays and
	 * filterExp go to DrillToDetailActionBuilder unchanged.
	 */
	public Vector drillToDetail(ActionManagerForService actionManagerForService, Object oldValue, Object caller, String[] detailGroupNames, String[] detailGroupLabels, String[] groupShortLabels, IExpression filterExp, 
			IReportViewCenter viewContext)
	throws ConditionException {
		Vector actions = new Vector();
		Action fAction = null;
		try{
			fAction = new DrillToDetailActionBuilder(oldValue, caller, detailGroupNames, detailGroupLabels, groupShortLabels, filterExp).build();
		}catch(ConditionException ce){
			throw ce;
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(actionManagerForService, fAction, viewContext, isCombineAction());
	}
	
	/**
	 * Swaps or reorders group0 and group1 through PivotGroupActionBuilder, with oldPivotInfo as
	 * its last argument. A build failure returns null.
	 */
	public Vector pivotGroups(ActionManagerForService actionManagerForService, Object caller, Object group0, Object group1, int oldPivotInfo, IReportViewCenter viewContext) {
		Action action = null;
		try{
			action = new PivotGroupActionBuilder(caller, group0, group1, oldPivotInfo).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}
	/**
	 * Uses the three-argument PivotCrossTabActionBuilder constructor. pivotCTColumns uses the
	 * constructor that also takes new column names and a count.
	 */
	public Vector pivotCT(IActionEnvParameter actionEvp, Object ctPiovot ) {
		Object oldValue = null;
		Action action = null;
		try{
			action = new PivotCrossTabActionBuilder(actionEvp.getUniverse(), actionEvp.getReport(), ctPiovot).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * nameOfNewCls and pivotCount go to the five-argument PivotCrossTabActionBuilder constructor.
	 * The action then runs with the current combine flag.
	 */
	public Vector pivotCTColumns(IActionEnvParameter actionEvp, Object crossTab, String[] nameOfNewCls, int pivotCount ) {
		Object oldValue = null;
		Action action = null;
		try{
			action = new PivotCrossTabActionBuilder(actionEvp.getUniverse(), actionEvp.getReport(), crossTab, nameOfNewCls, pivotCount).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * Runs through doAction rather than doActionWithRstInfo, so no combine flag is applied. row
	 * and col select the table position for the builder.
	 */
	public Vector pivotTableColumns(ActionManagerForService actionManagerForService, Object oldValue, Object table, int row, int col, IReportViewCenter viewContext) {

		Action action = null;
		try{
			action = new PivotTableActionBuilder(oldValue, table, row, col).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doAction(actionManagerForService, action, viewContext);
	}
	/**
	 * Uses the five-argument PivotTableGroupActionBuilder constructor with the old destination
	 * code. pivotTableGroups below uses the four-argument form.
	 */
	public Vector moveTableGroup(ActionManagerForService actionManagerForService, Object source, Object destination, Object colOrRow, Object newParentComp, int oldDest, IReportViewCenter viewContext) {
		Action action = null;
		try{
			action = new PivotTableGroupActionBuilder(source, destination, colOrRow, newParentComp, oldDest).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}

	/**
	 * The four-argument PivotTableGroupActionBuilder constructor takes the caller, the source and
	 * target groups and the new parent.
	 */
	public Vector pivotTableGroups(ActionManagerForService actionManagerForService, Object caller, Object SourceGroup, Object targetGroup, Object newParent, IReportViewCenter viewContext) {
		Action action = null;
		try{
			action = new PivotTableGroupActionBuilder(caller, SourceGroup, targetGroup, newParent).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}

	/**
	 * When the container supports browse actions, its browse filter and sort are cleared first in
	 * the same batch as the conversion. The conversion itself is queued last. A conversion build
	 * failure becomes an ActionException, but the two clearing builders are outside the try.
	 */
	public Vector convertToChart(IActionEnvParameter actionEvp, IDataContainer oldValue,
									CreateChartObjectInfo chartObjInfo, DisplayFieldInfo titleInfo, boolean formatTitle) throws ActionException{

		Action setDCFilter;
		Action action;
		Object oldComp;

		Vector actions = new Vector();
		// The clearing actions are added before the conversion so they run ahead of it in the one
		// doActionWithRstInfo call.
		if (ReportTools.supportBrowseAction((JetObject)oldValue)) {
			setDCFilter = new SetBrowserFilterActionBuilder(actionEvp.getReport(), oldValue, actionEvp.getReportViewCenter().getBrowseActionService(), null).build();
			actions.add(setDCFilter);
			Action setSort = new SetBrowserSortActionBuilder(actionEvp.getReport(), oldValue, actionEvp.getReportViewCenter().getBrowseActionService(), null).build();
			actions.add(setSort);
		}

		try {
			action = new ConvertToChartActionBuilder(actionEvp.getReport(), oldValue, chartObjInfo).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		actions.add(action);
		Vector result = doActionWithRstInfo(actionEvp.getActionManager(), actions, actionEvp.getReportViewCenter(), isCombineAction()); 
		JetObject chart = null;
		// Looks for the first result whose operating component is a JetRptChartPlatform with
		// operation 1. The else branch resets chart on every non-match, so if no entry matches,
		// chart ends as null and the title step is skipped.
		for(ActionResultInfo actionResult :(Vector<ActionResultInfo>)result){
			chart = actionResult.getOperatingComponent();
			if(chart instanceof JetRptChartPlatform
					&& actionResult.getOperation() == 1){
				break;
			}else{
				chart = null;
			}
		}
		// The title is formatted only when a new chart was found, formatTitle is true and the
		// action environment is 1. Its results are merged entry by entry into the conversion
		// results.
		if(chart != null && formatTitle && actionEvp.getActionEnv() == 1){
			try{
				action  = new FormatComponentTitleActionBuilder(actionEvp.getReport(), chart, titleInfo).build();
			}catch(Exception e){
				throw new ActionException(e);
			}
			Vector titleFormatResult = doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), true);
			for(int i= 0; i< titleFormatResult.size(); i++){
				ActionResultInfo ari = (ActionResultInfo)titleFormatResult.get(i);
				ActionTool.mergeResultInfo(result, ari);
			}
		}
		return result; 

	}
	
	/**
	 * Same flow as convertToChart, but the found component must be a JetRptCTCrossTab. When browse
	 * actions are supported, oldValue is cast to JetRptDataContainer for the clearing actions, and
	 * a failed cast there is not wrapped.
	 */
	public Vector convertToCorsstable(IActionEnvParameter actionEvp, Object oldValue, CrosstableInfo ctInfo, DisplayFieldInfo titleInfo, boolean formatTitle) throws ActionException{

		Action setDCFilter;
		Action action;
		Object oldComp;
		
		Vector actions = new Vector();
		if (ReportTools.supportBrowseAction((JetObject)oldValue)) {
			setDCFilter = new SetBrowserFilterActionBuilder(actionEvp.getReport(), (JetRptDataContainer) oldValue, actionEvp.getReportViewCenter().getBrowseActionService(), null).build();
			actions.add(setDCFilter);
			Action setSort = new SetBrowserSortActionBuilder(actionEvp.getReport(), (JetRptDataContainer) oldValue, actionEvp.getReportViewCenter().getBrowseActionService(), null).build();
			actions.add(setSort);
		}

		try {
			action = new ConvertToCTActionBuilder(actionEvp.getReport(), oldValue, ctInfo).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		actions.add(action);
		Vector result = doActionWithRstInfo(actionEvp.getActionManager(), actions, actionEvp.getReportViewCenter(), isCombineAction()); 
		JetObject cpotsstab = null;
		for(ActionResultInfo actionResult :(Vector<ActionResultInfo>)result){
			cpotsstab = actionResult.getOperatingComponent();
			if(cpotsstab instanceof JetRptCTCrossTab
					&& actionResult.getOperation() == 1){
				break;
			}else{
				cpotsstab = null;
			}
		}
		if(cpotsstab != null && formatTitle && actionEvp.getActionEnv() == 1){
			try{
				action  = new FormatComponentTitleActionBuilder(actionEvp.getReport(), cpotsstab, titleInfo).build();
			}catch(Exception e){
				throw new ActionException(e);
			}
			Vector titleFormatResult = doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), true);
			for(int i= 0; i< titleFormatResult.size(); i++){
				ActionResultInfo ari = (ActionResultInfo)titleFormatResult.get(i);
				ActionTool.mergeResultInfo(result, ari);
			}
		}
		return result;
	}
	
	/**
	 * A build failure is traced and returns null. The conversion runs through doAction without a
	 * combine flag.
	 */
	public Vector convertToTable(ActionManagerForService actionManagerForService, Object caller, Object chart, TableInfo tableInfo, IReportViewCenter viewContext){
		Action action = null;
		try{
			action = new ConvertToTableActionBuilder(caller, chart, tableInfo).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doAction(actionManagerForService, action, viewContext);
	}
	
	/**
	 * chart is cast to JetRptChartComponent inside the try, so a wrong type reaches the caller as
	 * an ActionException. The Vector holds just this one action.
	 */
	public Vector formatChart(IActionEnvParameter actionEvp, Object chart, TransferChartObjectInfo info) throws ActionException{
		Vector actions = new Vector(2);
		Object oldComp;
		try{
			actions.add(new FormatChartObjectBuilder(actionEvp.getReport(),(JetRptChartComponent)chart, info).build());
		}catch(Exception e){
			throw new ActionException(e);
		}

		return doActionWithRstInfo(actionEvp.getActionManager(), actions, actionEvp.getReportViewCenter(), isCombineAction()); 
	}

	/**
	 * Inserts the aggregations and then runs a container increase on newParent with the report as
	 * caller. The increase builder sits outside the try, so its failures are not turned into a
	 * null result.
	 */
	public Vector insertCTAggregations(IActionEnvParameter actionEvp, Object newParent, Vector newComps, int newRow, int newCol, int oldIn, boolean oldTableModify, boolean oldGroupHeader) {
		Action action = null;
		try{
			action = new InsertCTAggregationsBuilder(actionEvp.getUniverse(), actionEvp.getReport(), newParent, newComps, newRow, newCol, oldIn).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
		action = new IncreaseContainerActionBuilder( actionEvp.getReport(), newParent, oldTableModify, oldGroupHeader).build();
		mergeActionResult(result, doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), true));
		return result;
	}
	
	/**
	 * The crosstab-increase and group-panel-increase flags are passed on as the increase action's
	 * modify and group-header arguments.
	 */
	public Vector insertCTColumns(IActionEnvParameter actionEvp, Object oldValue, Vector newCols, int pivotInfo, boolean isIncreaseCrossTable, boolean isIncreaseGroupPanel){
		Action action;
		try{
			action = new InsertCTColumnsBuilder(actionEvp.getUniverse(), actionEvp.getReport(), oldValue, newCols, pivotInfo).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
		action = new IncreaseContainerActionBuilder( actionEvp.getReport(), oldValue, isIncreaseCrossTable, isIncreaseGroupPanel).build();
		mergeActionResult(result, doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), true));
		return result;
	}
	
	/**
	 * Same as insertCTColumns, except that the increase results are merged one ActionResultInfo at
	 * a time through ActionTool.mergeResultInfo instead of through mergeActionResult.
	 */
	public Vector insertCTRows(IActionEnvParameter actionEvp, Object oldValue, Vector newRows, int pivotInfo, boolean isIncreaseCrossTable, boolean isIncreaseGroupPanel){
		Action action;
		try{
			action = new InsertCTRowsBuilder(actionEvp.getUniverse(), actionEvp.getReport(), oldValue, newRows, pivotInfo).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
		action = new IncreaseContainerActionBuilder( actionEvp.getReport(), oldValue, isIncreaseCrossTable, isIncreaseGroupPanel).build();
		Vector incrResult = doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), true);
		for(ActionResultInfo actionResult: (Vector<ActionResultInfo>)incrResult){
			ActionTool.mergeResultInfo(result, actionResult);
		}
		return result;
	}

	/**
	 * oldComps holds indexes of the aggregations to move, not objects. The move runs through
	 * doAction with no combine flag.
	 */
	public Vector moveCTAggregations(ActionManagerForService actionManagerForService, Object oldOper, Object newOper, int[] oldComps, int oldIn, IReportViewCenter viewContext) {
		Action action = null;
		try{
			action = new MoveCTAggregationsBuilder(oldOper, newOper, oldComps, oldIn).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doAction(actionManagerForService, action, viewContext);
	}
	
	/**
	 * movedCols lists column indexes. pivotInfo is passed to MoveCTColumnsBuilder as it stands.
	 */
	public Vector moveCTColumns(IActionEnvParameter actionEvp, Object oldValue, int[] movedCols, int pivotInfo){
		Action action;
		try{
			action = new MoveCTColumnsBuilder(actionEvp.getUniverse(), actionEvp.getReport(), oldValue, movedCols, pivotInfo).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	/**
	 * The row counterpart of moveCTColumns, with movedRows as indexes.
	 */
	public Vector moveCTRows(IActionEnvParameter actionEvp, Object oldValue, int[] movedRows, int pivotInfo){
		Action action;
		try{
			action = new MoveCTRowsBuilder(actionEvp.getUniverse(), actionEvp.getReport(), oldValue, movedRows, pivotInfo).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * remvedCols is a List, unlike the int arrays used by removeCTColumns and removeCTRows.
	 */
	public Vector removeCTAggregations(IActionEnvParameter actionEvp, Object oldComps, List remvedCols) {
		Action action;
		try{
			action = new RemoveCTAggregationsBuilder(actionEvp.getUniverse(), actionEvp.getReport(), oldComps, remvedCols).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	/**
	 * Applies a new aggregation function, described by shortLabel, to the components in sunComps.
	 */
	public Vector changeCTAggregationsFunc(IActionEnvParameter actionEvp, Object oldComps, List sunComps,
			String shortLabel) {
		Action action;
		try{
			action = new ChangeCTAggregationFunctionBuilder(actionEvp.getUniverse(), actionEvp.getReport(), oldComps, sunComps, shortLabel).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * removedCols holds column indexes in the crosstab oldValue. A build failure yields null.
	 */
	public Vector removeCTColumns(IActionEnvParameter actionEvp, Object oldValue, int[] removedCols){
		Action action;
		try{
			action = new RemoveCTColumnsBuilder(actionEvp.getUniverse(), actionEvp.getReport(), oldValue, removedCols).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	/**
	 * The row counterpart of removeCTColumns.
	 */
	public Vector removeCTRows(IActionEnvParameter actionEvp, Object oldValue, int[] removedRows){
		Action action;
		try{
			action = new RemoveCTRowsBuilder(actionEvp.getUniverse(), actionEvp.getReport(), oldValue, removedRows).build();
		}catch(Exception e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * Every dimension becomes one remove action on its enclosing crosstab, and all of them run as
	 * a single batch. If any builder fails, the method returns null and none of the removals run.
	 * An empty dims array still calls doActionWithRstInfo with an empty Vector.
	 */
	public Vector removeCTDimensions(IActionEnvParameter actionEvp, JetRptCTHdDBField[] dims){
		Action action;
		Vector actions = new Vector();
		for (JetRptCTHdDBField dim : dims) {
			JetRptCTCrossTab ct = findCrossTab(dim);
			// The dimension's depth is the only index removed. For example, depth 2 with isXheader
			// false queues RemoveCTRowsBuilder for {2}, while the same depth with isXheader true
			// removes column 2.
			int dep = dim.depth.get();
			int[] removedRowOrCols = {dep};
			boolean isRow = !dim.isXheader.get();
			try{
				if(isRow){
					actions.add(new RemoveCTRowsBuilder(actionEvp.getUniverse(), actionEvp.getReport(),
							ct, removedRowOrCols).build());
				}
				else{
					actions.add(new RemoveCTColumnsBuilder(actionEvp.getUniverse(), actionEvp.getReport(), ct, removedRowOrCols).build());
				}
			}catch(Exception e){
				if(JRLog.isTrace(5))
					JRLog.trace(5, e);
				return null;
			}
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), actions, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * Returns dmi itself if it is a crosstab; otherwise walks up getParent() until a crosstab is
	 * found. It returns null when no ancestor is a JetRptCTCrossTab.
	 */
	private JetRptCTCrossTab findCrossTab(JetObject dmi) {
		if (dmi instanceof JetRptCTCrossTab) {
			return (JetRptCTCrossTab)dmi;
		}
		JetObject parent = (JetObject)dmi.getParent();
		while (parent != null) {
			if (parent instanceof JetRptCTCrossTab) {
				return (JetRptCTCrossTab)parent;
			}
			parent = (JetObject)parent.getParent();
		}
		return null;
	}

	/**
	 * The reset methods wrap any build failure in ActionException. actionRecords is an IntVector
	 * passed through to the builder. This one runs with the combine flag; the column and row
	 * resets below use doAction.
	 */
	public Vector resetCTAggregations(IActionEnvParameter actionEvp, Object oldComp, Vector oldComps, IntVector actionRecords)
			throws ActionException{
		Action action;
		try{
			action = new ResetCTAggregationsBuilder(actionEvp.getReport(), oldComp, oldComps, actionRecords).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	/**
	 * Resets the single aggregation field ctFI inside dmi using the values in ctBg.
	 */
	public Vector resetCTAggField(IActionEnvParameter actionEvp, Object dmi, JetRptCTAggField ctFI, CTSumFldInfo ctBg)
		throws ActionException{
		Action action;
		try{
			action = new ResetCTAggFieldBuilder(actionEvp.getReport(), dmi, ctFI, ctBg).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	/**
	 * Runs through doAction, so unlike resetCTAggregations no combine flag applies.
	 */
	public Vector resetCTColumns(IActionEnvParameter actionEvp, Object oldComp, Vector oldComps, IntVector actionRecords)
			throws ActionException{
		Action action;
		try{
			action = new ResetCTColumnsBuilder(actionEvp.getUniverse(), actionEvp.getReport(), oldComp, oldComps, actionRecords).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter());
	}
	
	/**
	 * The row counterpart of resetCTColumns, also run through doAction.
	 */
	public Vector resetCTRows(IActionEnvParameter actionEvp,  Object oldComp, Vector oldComps, IntVector actionRecords)
			throws ActionException{
		Action action;
		try{
			action = new ResetCTRowsBuilder(actionEvp.getUniverse(), actionEvp.getReport(), oldComp, oldComps, actionRecords).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter());
	}

	/**
	 * Takes its action manager and view center as separate arguments instead of an
	 * IActionEnvParameter.
	 */
	public Vector resetCTSpecialAggs(ActionManagerForService actionManagerForService, Object oldComp, Object dmi, Vector oldComps, IntVector actionRecords, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new ResetCTSpecialAggsBuilder(oldComp, dmi, oldComps, actionRecords).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}

	/**
	 * These crosstab size setters share one shape: build inside try, run with the combine flag,
	 * then run a container increase on oldComp and merge it. The increase builder sits outside the
	 * try, so its exceptions propagate unwrapped.
	 */
	public Vector setCTAggFieldHeight(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int rowNo, int targetFontHeight, int lineSpace,
			boolean oldTableModify, boolean oldGroupHeader, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		Object oldValue = null;
		try{
			action = new SetCTAggFieldHeightBuilder(caller, oldComp, rowNo, targetFontHeight, lineSpace).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		Vector v = doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
		Action increseAction = new IncreaseContainerActionBuilder(caller, oldComp, oldTableModify, oldGroupHeader).build();
		mergeActionResult(v, doActionWithRstInfo(actionManagerForService, increseAction, viewContext, true));
		return v;
	}

	/**
	 * Width counterpart of setCTAggFieldHeight for column colNo, with oldHDim passed to the
	 * builder.
	 */
	public Vector setCTAggFieldWidth(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int colNo, int targetFontWidth, int oldHDim,
			boolean oldTableModify, boolean oldGroupHeader, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		Object oldValue = null;
		try{
			action = new SetCTAggFieldWidthBuilder(caller, oldComp, colNo, targetFontWidth, oldHDim).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		Vector v = doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
		Action increseAction = new IncreaseContainerActionBuilder(caller, oldComp, oldTableModify, oldGroupHeader).build();
		mergeActionResult(v, doActionWithRstInfo(actionManagerForService, increseAction, viewContext, true));
		return v;
	}

	/**
	 * Sets the aggregation title height from targetFontHeight, then runs the same container
	 * increase as the other setters.
	 */
	public Vector setCTAggTitleHeight(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int targetFontHeight, int oldHDim,
			boolean oldTableModify, boolean oldGroupHeader, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		Object oldValue = null;
		try{
			action = new SetCTAggTitleHeightBuilder(caller, oldComp, targetFontHeight, oldHDim).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		Vector v = doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
		Action increseAction = new IncreaseContainerActionBuilder(caller, oldComp, oldTableModify, oldGroupHeader).build();
		mergeActionResult(v, doActionWithRstInfo(actionManagerForService, increseAction, viewContext, true));
		return v;
	}

	/**
	 * Width counterpart of setCTAggTitleHeight.
	 */
	public Vector setCTAggTitleWidth(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int targetFontWidth, int oldHDim,
			boolean oldTableModify, boolean oldGroupHeader, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		Object oldValue = null;
		try{
			action = new SetCTAggTitleWidthBuilder(caller, oldComp, targetFontWidth, oldHDim).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		Vector v = doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
		Action increseAction = new IncreaseContainerActionBuilder(caller, oldComp, oldTableModify, oldGroupHeader).build();
		mergeActionResult(v, doActionWithRstInfo(actionManagerForService, increseAction, viewContext, true));
		return v;
	}

	/**
	 * Same flow as the aggregation setters, but the increase results are merged entry by entry
	 * with ActionTool.mergeResultInfo instead of mergeActionResult.
	 */
	public Vector setCTClmHeaderDBFieldHeight(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int colNo, int targetFontHeight,
			boolean oldTableModify, boolean oldGroupHeader, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		Object oldValue = null;
		try{
			action = new SetCTClmheaderDBFieldHeightBuilder(caller, oldComp, colNo, targetFontHeight).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		Vector v = doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
		Action increseAction = new IncreaseContainerActionBuilder(caller, oldComp, oldTableModify, oldGroupHeader).build();
		Vector v2 = doActionWithRstInfo(actionManagerForService, increseAction, viewContext, true);
		for (int i = 0; i < v2.size(); ++i) {
			ActionTool.mergeResultInfo(v, (ActionResultInfo)v2.get(i));
		}
		return v;
	}

	/**
	 * Row-header width counterpart of setCTClmHeaderDBFieldHeight, with the same per-entry merge.
	 */
	public Vector setCTRowHeaderDBFieldWidth(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int rowNo, int targetFontWidth,
			boolean oldTableModify, boolean oldGroupHeader, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		Object oldValue = null;
		try{
			action = new SetCTRowHeaderDBFieldWidthBuilder(caller, oldComp, rowNo, targetFontWidth).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		Vector v = doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
		Action increseAction = new IncreaseContainerActionBuilder(caller, oldComp, oldTableModify, oldGroupHeader).build();
		Vector v2 = doActionWithRstInfo(actionManagerForService, increseAction, viewContext, true);
		for (int i = 0; i < v2.size(); ++i) {
			ActionTool.mergeResultInfo(v, (ActionResultInfo)v2.get(i));
		}
		return v;
	}

	/**
	 * Appends a column to the tabular dmi, running through doAction with no combine flag.
	 */
	public Vector appendTabulaColumn(ActionManagerForService actionManagerForService, Object caller, Object dmi, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new AppendTabulaColumnBuilder(caller, dmi).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}

	/**
	 * The row counterpart of appendTabulaColumn.
	 */
	public Vector appendTabulaRow(ActionManagerForService actionManagerForService, Object caller, Object dmi, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new AppendTabulaRowBuilder(caller, dmi).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}

	/**
	 * This overload takes matchOldValue plus the modify and group-header flags. It always follows
	 * the height change with a container increase whose results are merged entry by entry.
	 */
	public Vector changeTabulaCellHeight(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int rowNo, int height, boolean matchOldValue,
			boolean oldTableModify, boolean oldGroupHeader, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new ChangeTabulaCellHeightBuilder(caller, oldComp, rowNo, height, matchOldValue).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		Vector v = doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
		Vector v2 = doActionWithRstInfo(actionManagerForService, new IncreaseContainerActionBuilder(caller, oldComp, oldTableModify, oldGroupHeader).build(), viewContext, true);
		for (int i = 0; i < v2.size(); ++i) {
			ActionTool.mergeResultInfo(v, (ActionResultInfo)v2.get(i));
		}
		return v;
	}
	
	/**
	 * This overload wraps rowNo in a one-element array and passes changeMode. There is no
	 * container-increase step.
	 */
	public Vector changeTabulaCellHeight(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int rowNo, int height, int changeMode, IReportViewCenter viewContext) 
	throws ActionException{
		Action action;
		try{
			action = new ChangeTabulaCellHeightBuilder(caller, oldComp, new int[]{rowNo}, height, changeMode).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}

	/**
	 * Width counterpart of the boolean changeTabulaCellHeight overload, with the same follow-up
	 * increase.
	 */
	public Vector changeTabulaCellWidth(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int colNo, int width, boolean matchOldValue,
			boolean oldTableModify, boolean oldGroupHeader, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new ChangeTabulaCellWidthBuilder(caller, oldComp, colNo, width, matchOldValue).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		Vector v = doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
		Vector v2 = doActionWithRstInfo(actionManagerForService, new IncreaseContainerActionBuilder(caller, oldComp, oldTableModify, oldGroupHeader).build(), viewContext, true);
		for (int i = 0; i < v2.size(); ++i) {
			ActionTool.mergeResultInfo(v, (ActionResultInfo)v2.get(i));
		}
		return v;
	}

	/**
	 * Width counterpart of the changeMode overload: a single-column array and no follow-up
	 * increase.
	 */
	public Vector changeTabulaCellWidth(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int colNo, int width, int changeMode, IReportViewCenter viewContext) 
	throws ActionException{
		Action action;
		try{
			action = new ChangeTabulaCellWidthBuilder(caller, oldComp, new int[]{colNo}, width, changeMode).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}

	/**
	 * Sets the tabular's total height to newHeight through doAction.
	 */
	public Vector changeTabulaTotalHeight(ActionManagerForService actionManagerForService, Object caller, Object OldComp, int newHeight, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new ChangeTabulaTotalHeightBuider(caller, OldComp, newHeight).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}

	/**
	 * Sets the tabular's total width to newWidth through doAction.
	 */
	public Vector changeTabulaTotalWidth(ActionManagerForService actionManagerForService, Object caller, Object OldComp, int newWidth, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new ChangeTabulaTotalWidthBuilder(caller, OldComp, newWidth).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}

	/**
	 * Removes the single column oldCol from the tabular through doAction.
	 */
	public Vector deleteTabulaColumn(ActionManagerForService actionManagerForService, Object caller, Object OldComp, int oldCol, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new DeleteTabulaColumnBuilder(caller, OldComp, oldCol).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}

	/**
	 * removedColNos lists every column index to delete, all handled by one builder.
	 */
	public Vector deleteTabulaColumnGroup(ActionManagerForService actionManagerForService, Object caller, Object oldComp, IntVector removedColNos, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new DeleteTabulaColumnGroupBuilder(caller, oldComp, removedColNos).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}

	/**
	 * Removes the single row oldRow from the tabular through doAction.
	 */
	public Vector deleteTabulaRow(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int oldRow, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new DeleteTabulaRowBuilder(caller, oldComp, oldRow).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}

	/**
	 * The IntVector here holds row indexes, even though the parameter is named removedColNos.
	 */
	public Vector deleteTabulaRowGroup(ActionManagerForService actionManagerForService, Object caller, Object oldComp, IntVector removedColNos, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new DeleteTabulaRowGroupBuilder(caller, oldComp, removedColNos).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}

	/**
	 * Inserts a column at oldCol with width newWidth.
	 */
	public Vector insertTabulaColumn(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int oldCol, int newWidth, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new InsertTabulaColumnBuilder(caller, oldComp, oldCol, newWidth).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}

	/**
	 * Inserts a row at oldRow with height newHeight.
	 */
	public Vector insertTabulaRow(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int oldRow, int newHeight, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new InsertTabulaRowBuilder(caller, oldComp, oldRow, newHeight).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}

	/**
	 * Unlike most tabular edits, this runs through doActionWithRstInfo with the combine flag.
	 * oldPositions lists the cells and oldDirection is passed to the builder.
	 */
	public Vector mergeTabulaCells(ActionManagerForService actionManagerForService, Object caller, Object oldComp, IntVector oldPositions, boolean oldDirection, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new MergeTabulaCellsBuilder(caller, oldComp, oldPositions, oldDirection).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}

	/**
	 * newMetricInfo and Newcomps are passed untyped to MoveTabulaColumnGroupBuilder.
	 */
	public Vector moveTabulaColumnGroup(ActionManagerForService actionManagerForService, Object caller, Object oldComp, Object newMetricInfo, Object Newcomps, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new MoveTabulaColumnGroupBuilder(caller, oldComp, newMetricInfo, Newcomps).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}

	/**
	 * The row counterpart of moveTabulaColumnGroup.
	 */
	public Vector moveTabulaRowGroup(ActionManagerForService actionManagerForService, Object caller, Object oldComp, Object newMetricInfo, Object newComps, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new MoveTabulaRowGroupBuilder(caller, oldComp, newMetricInfo, newComps).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}

	/**
	 * Both the new and the old spacing values are passed to the builder.
	 */
	public Vector setTabulaBorderSpacing(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int newValue, int oldValue, IReportViewCenter viewContext) 
	throws ActionException{
		Action action;
		try{
			action = new SetTabulaBorderSpacingBuilder(caller, oldComp, newValue, oldValue).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}

	/**
	 * Passes both the new and the old column grid width to the builder.
	 */
	public Vector setTabulaColumnGridWidth(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int newWidth, int oldWidth, IReportViewCenter viewContext) 
	throws ActionException{
		Action action;
		try{
			action = new SetTabulaClmGridWidthBuilder(caller, oldComp, newWidth, oldWidth).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}

	/**
	 * Passes both the new and the old row grid height to the builder.
	 */
	public Vector setTabulaRowGridHeight(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int newHeight, int oldHeight, IReportViewCenter viewContext) 
	throws ActionException{
		Action action;
		try{
			action = new SetTabulaRowGridHeightBuilder(caller, oldComp, newHeight, oldHeight).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}

	/**
	 * Splits a tabular cell into rows by cols and compares oldComp's size before and after the
	 * split. A container increase runs only when oldTableModify is set and the size grew. A
	 * further fit pass over other panels runs only when the width grew. oldComp must be a
	 * JRObjectTemplate and, for the fit pass, caller a JetRptReport.
	 */
	public Vector splitTabulaCell(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int rows, int cols, int oldDirection, boolean oldTableModify, 
						boolean oldGroupHeader, boolean oldAutoResetType, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		Object oldValue = null;
		// The size is captured before the action runs, because the split may change the
		// component's width and height in place.
		int oldWidth = ((JRObjectTemplate)oldComp).width.getUnit();
		int oldHeight = ((JRObjectTemplate)oldComp).height.getUnit();
		try{
			action = new SplitTabulaBuilder(caller, oldComp, rows, cols, oldDirection).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		Vector v = doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());

		boolean isWidthChanged = false;
		boolean isHeightChanged = false;
		int newWidth = ((JRObjectTemplate)oldComp).width.getUnit();
		int newHeight = ((JRObjectTemplate)oldComp).height.getUnit();
		// Only growth counts as a change. For example, a width going from 200 to 260 sets
		// isWidthChanged, while a shrink from 200 to 180 leaves it false and triggers no increase.
		if (newWidth - oldWidth > 0) {
			isWidthChanged = true;
		}
		if (newHeight - oldHeight > 0) {
			isHeightChanged = true;
		}
		// Without oldTableModify, or with no growth, v holds only the split results.
		if(oldTableModify && (isWidthChanged || isHeightChanged)){
			Action increseAction = new IncreaseContainerActionBuilder(caller, oldComp, oldTableModify, oldGroupHeader).build();
			mergeActionResult(v, doActionWithRstInfo(actionManagerForService, increseAction, viewContext, true));

			// The fit pass needs the group-header and auto-reset flags and a wider component; a
			// taller component alone does not trigger it.
			if (oldGroupHeader && oldAutoResetType && isWidthChanged) {
				Vector vActions = new Vector();
				JetRptPagePanel page = ObjectLogicFactory.getPageLogic().getPage((JetRptObject)oldComp);
				// Only a plain page panel qualifies; a missing page or a JetRptSectionPagePanel
				// skips the panel scan. Panels that are oldComp's own parent are excluded, since
				// that container was already handled by the increase action.
				if (page != null && !(page instanceof JetRptSectionPagePanel)) {
					Vector children = page.getChildren();
					JetObject oldParent = (JetObject)((JetObject)oldComp).getParent();
					for (Object o : children) {
						if (o instanceof JetRptPageHeaderPanel && 
								o != oldParent) {
							vActions = resizeTabularToFit((JetRptReport)caller, findTabular((JetRptPageHeaderPanel)o), (JetRptPageHeaderPanel)o);
						} else if (o instanceof JetRptPageFooterPanel && 
								o != oldParent) {
							vActions.addAll(resizeTabularToFit((JetRptReport)caller, findTabular((JetRptPageFooterPanel)o), (JetRptPageFooterPanel)o));
						}
					}
					// The report body is handled after the header and footer panels, and is also
					// skipped when it is oldComp's parent.
					JetRptReportBody body = ((JetRptReport)caller).getRptBody();
					if (body != oldParent) {
						vActions.addAll(resizeTabularToFit((JetRptReport)caller, findTabular(body), body));
					}
				}
				// The collected resize actions run with the combine flag set to true. This happens
				// even when the Vector is empty, for example when no page was found.
				mergeActionResult(v, doActionWithRstInfo(actionManagerForService, vActions, viewContext, true));
			}
		}

		return v;
	}

	/**
	 * Same flow as the first splitTabulaCell overload, but the split is described by a direction
	 * and two arrays of rates instead of row and column counts.
	 */
	public Vector splitTabulaCell(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int dir, double[] prevRate, double[] nextRate, boolean oldTableModify, 
			boolean oldGroupHeader, boolean oldAutoResetType, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		Object oldValue = null;
		// The before-sizes are taken for the same growth test as in the other overload.
		int oldWidth = ((JRObjectTemplate)oldComp).width.getUnit();
		int oldHeight = ((JRObjectTemplate)oldComp).height.getUnit();
		try{
			action = new SplitTabulaBuilder(caller, oldComp, dir, prevRate, nextRate).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		Vector v = doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
		
		boolean isWidthChanged = false;
		boolean isHeightChanged = false;
		int newWidth = ((JRObjectTemplate)oldComp).width.getUnit();
		int newHeight = ((JRObjectTemplate)oldComp).height.getUnit();
		if (newWidth - oldWidth > 0) {
			isWidthChanged = true;
		}
		if (newHeight - oldHeight > 0) {
			isHeightChanged = true;
		}
		if(oldTableModify && (isWidthChanged || isHeightChanged)){
			Action increseAction = new IncreaseContainerActionBuilder(caller, oldComp, oldTableModify, oldGroupHeader).build();
			mergeActionResult(v, doActionWithRstInfo(actionManagerForService, increseAction, viewContext, true));

			if (oldGroupHeader && oldAutoResetType && isWidthChanged) {
				Vector vActions = new Vector();
				JetRptPagePanel page = ObjectLogicFactory.getPageLogic().getPage((JetRptObject)oldComp);
				if (page != null && !(page instanceof JetRptSectionPagePanel)) {
					Vector children = page.getChildren();
					JetObject oldParent = (JetObject)((JetObject)oldComp).getParent();
					for (Object o : children) {
						if (o instanceof JetRptPageHeaderPanel && 
								o != oldParent) {
							vActions = resizeTabularToFit((JetRptReport)caller, findTabular((JetRptPageHeaderPanel)o), (JetRptPageHeaderPanel)o);
						} else if (o instanceof JetRptPageFooterPanel && 
								o != oldParent) {
							vActions.addAll(resizeTabularToFit((JetRptReport)caller, findTabular((JetRptPageFooterPanel)o), (JetRptPageFooterPanel)o));
						}
					}
					JetRptReportBody body = ((JetRptReport)caller).getRptBody();
					if (body != oldParent) {
						vActions.addAll(resizeTabularToFit((JetRptReport)caller, findTabular(body), body));
					}
				}
				mergeActionResult(v, doActionWithRstInfo(actionManagerForService, vActions, viewContext, true));
			}
			
		}

		return v;
	}
	// Widens the tabular so that it fills the inner width of its container, if it is narrower.
	private Vector resizeTabularToFit(JetRptReport report, JetRptTabular br, JetRptDataContainer newParent) {
		Vector v = new Vector();
		if (br == null) {
			return v;
		}
		// The usable width is the container width minus both border widths, divided by how far the
		// tabular reaches, x plus width. For example, a panel 600 wide with borders of 10 and 10
		// gives 580; a tabular at x 20 with width 270 reaches 290, so rate is 2.0.
		int pageWidth = newParent.width.getUnit() - newParent.leftBorderWidth.getUnit() - newParent.rightBorderWidth.getUnit();
		double rate = (double)pageWidth / (double)(br.x.getUnit() + br.width.getUnit());
		// A resize is queued only when the tabular falls short of the usable width. The rate goes
		// in as the horizontal argument and 1.0 as the vertical one, anchored at
		// LEFT_UPSIDE_POINT. When rate is 1 or less the returned Vector is empty.
		if (rate > 1) {
			v.add(
					new ResizeTabulaBuilder(report, br, EditObjectService.LEFT_UPSIDE_POINT, rate, 1.0, false).build());
		}
		return v;
	}
	/**
	 * Returns the first direct child that is a JetRptTabular, or null if none. Deeper descendants
	 * are not searched.
	 */
	private JetRptTabular findTabular(JetObject pp) {
		Vector vChild = pp.getChildren();
		JetRptTabular result = null;
		for (Object o : vChild) {
			if (o instanceof JetRptTabular) {
				result = (JetRptTabular)o;
				break;
			}
		}
		return result;
	}

	/**
	 * The table is passed as both caller and parent, with insertTo giving the position. The action
	 * runs with the combine flag.
	 */
	public Vector addTableGroup(IActionEnvParameter actionEvp, Object oldTable, String baseInst, String expression, int insertTo)
	throws ActionException{
		Action action;
		try{
			action = new AddTableGroupBuilder(actionEvp.getUniverse(), actionEvp.getReport(), oldTable, oldTable, baseInst, expression, insertTo).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * This overload uses a separate caller and parent, passes -1 as the insert position, and runs
	 * through doAction.
	 */
	public Vector addTableGroup(IActionEnvParameter actionEvp, Object caller, Object parent, String baseInst, String expressionEle)
	throws ActionException{
		Action action;
		try{
			action = new AddTableGroupBuilder(actionEvp.getUniverse(), actionEvp.getReport(), caller, parent, baseInst, expressionEle, -1).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter());
	}
	
	/**
	 * Single-column overload, run through doAction. The int[] overload below uses
	 * HideTableColumnsBuilder and the combine flag.
	 */
	public Vector hideTableColumn(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int oldCol, IReportViewCenter viewContext) 
	throws ActionException{
		Action action;
		try{
			action = new HideTableColumnBuilder(caller, oldComp, oldCol).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}
	
	public Vector hideTableColumn(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int[] oldCols, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		
		try{
			action = new HideTableColumnsBuilder(caller, oldComp, oldCols).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}
	
	/**
	 * Inserts one empty column at newCol in the given direction. The fixed true is passed as the
	 * builder's last argument.
	 */
	public Vector insertTableColumn(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int newCol, int direction, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new InsertTableClmBuilder(caller, oldComp, newCol, direction, true).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}
	
	/**
	 * Inserts one column per field, each with the table's default column width, in one batch, then
	 * runs one container increase for the table. Every column is built with panel increase and
	 * auto page reset turned off, leaving growth to that single increase. labels is read with the
	 * same indexes as newfields, so it needs at least as many entries.
	 */
	public Vector insertTableColumnsWithData(IActionEnvParameter actionEvp, Object comp, int refCol, int direction, Vector newfields, Vector labels, int fieldtype, boolean increaseTable, boolean oldTableModify, boolean oldGroupHeader)
	throws ActionException{
		Object caller = null;
		Vector actions = new Vector();
		int width = ((JetRptNewTable)comp).getDefaultColumnWidth();
		// With no fields, a single null field and a single null label are used, so exactly one
		// column is still inserted. labels is replaced here even if the caller passed one.
		if (newfields == null || newfields.size() == 0) {
			newfields = new Vector();
			newfields.add(null);
			labels = new Vector();
			labels.add(null);
		}
		// Fields are queued from last to first, all against the same refCol and direction.
		for (int i = newfields.size() - 1; i >= 0; --i) {
			Action action;
			try {
				// A fresh parameter object is built per column. comp must be a JetRptNewTable and
				// the report a JetRptReport.
				TableColumnParamsInfo param = new TableColumnParamsInfo(actionEvp.getUniverse(), (JetRptReport)actionEvp.getReport(), (JetRptNewTable)comp);
				param.setAuotResetPageType(false);
				param.setColumnType(fieldtype);
				param.setColumnwidth(width);
				param.setDirection(direction);
				param.setField(newfields.get(i));
				param.setIncreasePanel(false);
				param.setIncreaseTable(increaseTable);
				param.setLabel(labels.get(i));
				param.setRefColumnIndex(refCol);
				action = new InsertTableClmBuilder(param).build();
				actions.add(action);
			} catch (Exception e) {
				if(JRLog.isTrace(5))
					JRLog.trace(5, e);
				return null;
			}
		}
		// A build failure in the loop returns null before anything runs. The increase builder
		// below is outside any try.
		Vector vResults = doActionWithRstInfo(actionEvp.getActionManager(), actions, actionEvp.getReportViewCenter(), isCombineAction());
		Action action = new IncreaseContainerActionBuilder( actionEvp.getReport(), comp, oldTableModify, oldGroupHeader).build();
		mergeActionResult(vResults, doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), true));
		return vResults;
	}
	
	/**
	 * The report and table for the increase step come from info. increaseTable and increasePanel
	 * become its modify and group-header flags.
	 */
	public Vector insertTableGroup(ActionManagerForService actionManagerForService, TableGroupParamsInfo info, boolean increaseTable, boolean increasePanel, IReportViewCenter viewContext)
	throws ActionException{
	
		Action action;		
		try{
			action = new InsertTableGroupBuilder(info).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		
		Vector v = doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
		Action increseAction = new IncreaseContainerActionBuilder( info.getReport(), info.getTable(), increaseTable, increasePanel).build();
		mergeActionResult(v, doActionWithRstInfo(actionManagerForService, increseAction, viewContext, true));
		return v;
	}
	
	/**
	 * height is the new row's height, and direction is passed to the builder with the row index.
	 */
	public Vector insertTableRow(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int newRow, int direction, int height, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new InsertTableRowBuilder(caller, oldComp, newRow, direction, height).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}
	
	/**
	 * oldPositions lists the cells to merge and runs with the combine flag.
	 */
	public Vector mergeTableCells(ActionManagerForService actionManagerForService, Object caller, Object oldComp, Vector oldPositions, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new MergeTableCellsBuilder(caller, oldComp, oldPositions).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}
	
	/**
	 * Moves the columns in cols, passing both newCol and col to the builder.
	 */
	public Vector moveTableColumns(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int[] cols, int newCol, int col, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new MoveTableColumnsBuilder(caller, oldComp, cols, newCol, col).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}	
	
	/**
	 * removedCols lists column indexes. The removal runs with the combine flag.
	 */
	public Vector removeTableColumns(ActionManagerForService actionManagerForService, Object oldOper, Object oldComp, int[] removedCols, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new RemoveTableColumnsBuilder(oldOper, oldComp, removedCols).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}
	
	/**
	 * refGroup and direction tell the builder which group to remove relative to oldComp.
	 */
	public Vector removeTableGroup(ActionManagerForService actionManagerForService, Object oldOper, Object oldComp, Object refGroup, int direction, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new RemoveTableGroupBuilder(oldOper, oldComp, refGroup, direction).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}
	
	/**
	 * removedRows lists row indexes; this runs through doAction.
	 */
	public Vector removeTableRows(ActionManagerForService actionManagerForService, Object oldOper, Object oldComp, int[] removedRows, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new RemoveTableRowsBuilder(oldOper, oldComp, removedRows).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}
	
	/**
	 * Every column index in oldCols is set to the same newWidth.
	 */
	public Vector setTableColumnsWidth(ActionManagerForService actionManagerForService, Object oldOper, Object oldComp, int[] oldCols, int newWidth, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new SetTableClmsWidthBuilder(oldOper, oldComp, oldCols, newWidth).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}
	
	/**
	 * The increase that follows always passes true for table modification and false for the group
	 * header, whatever the orientation.
	 */
	public Vector setTableHorizontal(ActionManagerForService actionManagerForService, Object oldOper, Object comp, boolean horizontal, IReportViewCenter viewContext)
	throws ActionException{
		Vector vAction = new Vector(0);
		try{
			vAction.add(new SetTableHorizontalBuilder(oldOper, comp, horizontal).build());	
		}catch(Exception e){
			throw new ActionException(e);
		}
		Vector v = doActionWithRstInfo(actionManagerForService, vAction, viewContext, isCombineAction());
		mergeActionResult(v, doActionWithRstInfo(actionManagerForService, new IncreaseContainerActionBuilder(oldOper, comp, true, false).build(), viewContext, true));
		return v;
	}
	
	/**
	 * Every row index in rows is set to the same newHeight.
	 */
	public Vector setTableRowsHeight(ActionManagerForService actionManagerForService, Object oldOper, Object oldComp, int[] rows,int newHeight, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new SetTableRowsHeightBuilder(oldOper, oldComp, rows, newHeight).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}
	
	/**
	 * Single-column overload, run through doAction; the int[] overload runs with the combine flag.
	 */
	public Vector showTableColumn(ActionManagerForService actionManagerForService, Object from, Object table, int col, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new ShowTableColumnBuilder(from, table, col).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}
	
	public Vector showTableColumn(ActionManagerForService actionManagerForService, Object from, Object table, int[] cols, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new ShowTableColumnsBuilder(from, table, cols).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}
	
	/**
	 * contextCompo identifies the merged cell for UnMergeTableBuilder.
	 */
	public Vector unmergeTableCell(ActionManagerForService actionManagerForService, Object from, Object table, Object contextCompo, IReportViewCenter viewContext)
	throws ActionException{
		Action action;
		try{
			action = new UnMergeTableBuilder(from, table, contextCompo).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doAction(actionManagerForService, action, viewContext);
	}
	
	/**
	 * zorderFlag is passed to ChangeZOrderBuilder as it stands.
	 */
	public Vector changeZOrder(ActionManagerForService actionManagerForService, Object oldComp, Object oldValue, int zorderFlag, IReportViewCenter viewContext) throws ActionException{
		Action actoin;
		try{
			actoin = new ChangeZOrderBuilder(oldComp, oldValue, zorderFlag).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, actoin, viewContext, isCombineAction());
	}
	
	/**
	 * newPPIs is the new set of conditional-formatting entries for parent.
	 */
	public Vector replaceConditionalFormatting(IActionEnvParameter actionEvp, Object parent, Vector newPPIs) throws ActionException{
		Action actoin;
		try{
			actoin = new ChangeConditionalFormattingBuilder(actionEvp.getUniverse(), actionEvp.getReport(), parent, newPPIs).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), actoin, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * byFormula is passed through to the builder.
	 */
	public Vector convertGCToDC(IActionEnvParameter actionEvp, Object oldComp, JetRptTableGroupColumn groupColumn, boolean byFormula) throws ActionException {
		Action actoin;
		try{
			actoin = new ConvertTableGroupColumnToDetailColumnBuilder(actionEvp.getUniverse(), actionEvp.getReport(), oldComp, groupColumn,byFormula).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), actoin, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * The last builder argument is not a caller flag but whether the action environment equals 1,
	 * the same test that gates title formatting.
	 */
	public Vector convertDCToGC(IActionEnvParameter actionEvp, Object oldComp, JetRptTableDetailColumn detailColumn, int pos, boolean byFormula) throws ActionException {
		Action actoin;
		try{
			actoin = new ConvertTableDetailColumnToGroupColumnBuilder(actionEvp.getUniverse(), actionEvp.getReport(), oldComp,
					detailColumn, pos, actionEvp.getActionEnv() == 1).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), actoin, actionEvp.getReportViewCenter(), isCombineAction());
	}
	/**
	 * info is a TableInfo applied to one table group.
	 */
	public Vector formatTableGroup(ActionManagerForService actionManagerForService, Object from, Object oldComp, TableInfo info, IReportViewCenter viewContext) throws ActionException {
		Action action = null;
		try {
			action = new FormatTableGroupBuilder(from, oldComp, info).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}
	
	/**
	 * oldComp must be a JetRptNewTable; the cast sits inside the try, so a wrong type becomes an
	 * ActionException.
	 */
	public Vector changeTableGHToVertical(ActionManagerForService actionManagerForService, Object from, Object oldComp,JetRptTableGroupHeader[] selectedHeads, IReportViewCenter viewContext) throws ActionException {
		Action action = null;
		try {
			action = new ChangeTableGroupHeaderToVerticalBuilder(from,(JetRptNewTable) oldComp,selectedHeads).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}
	
	/**
	 * The counterpart of changeTableGHToVertical, applied to selected group columns.
	 */
	public Vector changeTableGCToHorizontal(ActionManagerForService actionManagerForService, Object from, Object oldComp,JetRptTableGroupColumn[] selectedColumns, IReportViewCenter viewContext) throws ActionException {
		Action action = null;
		try {
			action = new ChangeTableGroupColumnToHorizontalBuilder(from,(JetRptNewTable) oldComp,selectedColumns).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}
	
	/**
	 * Applies aggFunc to detail column index column of the table caller.
	 */
	public Vector aggragateOnTableDC(IActionEnvParameter actionEvp, Object caller, int column, Object aggFunc) throws ActionException {
		Action action = null;
		try {
			action = new AggregateOnTableDCActionBuilder(actionEvp.getUniverse(), actionEvp.getReport(), caller, column, aggFunc).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}


	
	/**
	 * In action environment 1 with formatTitle set, the title action is queued before the table
	 * format so both run in one batch. A container increase follows only when isIncreasePanel is
	 * true. That flag is then passed as the increase's table-modify argument, with false for the
	 * group header.
	 */
	public Vector formatTable(IActionEnvParameter actionEvp, Object oldComp, TableInfo info, DisplayFieldInfo titleInfo, boolean formatTitle, boolean isIncreasePanel)
	throws ActionException{
		Vector vAction = new Vector();
		Vector vRst = null;
		Object caller = null;
		if(formatTitle && actionEvp.getActionEnv()== 1){
			try {
				vAction.add(new FormatComponentTitleActionBuilder(actionEvp.getReport(), (JetRptNewTable)oldComp, titleInfo).build());
			} catch (Exception e) {
				throw new ActionException(e);
			}
		}
		try {
			FormatTableBuilder abuilder = new FormatTableBuilder(actionEvp.getReport(), (JetRptNewTable)oldComp, info,false);
			vAction.add(abuilder.build());
		}catch(Exception e){
			throw new ActionException(e);
		}

		vRst = doActionWithRstInfo(actionEvp.getActionManager(), vAction, actionEvp.getReportViewCenter(), isCombineAction());
		// When isIncreasePanel is false, the returned Vector holds only the format batch results.
		if(isIncreasePanel){
			Action action;
			try {
				action = new IncreaseContainerActionBuilder( actionEvp.getReport(), (JetRptNewTable)oldComp, isIncreasePanel, false).build();
			} catch (Exception e) {
				throw new ActionException(e);
			}
			Vector vResults = doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), true);
			for(ActionResultInfo actionResult : (Vector<ActionResultInfo>)vResults){
				ActionTool.mergeResultInfo(vRst, actionResult);
			}
		}
		return vRst;
	}
	
	/**
	 * Same title-then-format batch as formatTable, but with no container-increase step.
	 */
	public Vector formatCrosstab(IActionEnvParameter actionEvp, Object oldComp, CrosstableInfo info, DisplayFieldInfo titleInfo, boolean formatTitle)
	throws ActionException{
		Vector vAction = new Vector();
		Vector vRst = null;
		Object caller = null;
		if(formatTitle && actionEvp.getActionEnv()== 1){
			try {
				vAction.add(new FormatComponentTitleActionBuilder(actionEvp.getReport(), (JetRptCTCrossTab)oldComp, titleInfo).build());
			} catch (Exception e) {
				throw new ActionException(e);
			}
		}
		try {
			FormatCrossTableActionBuilder abuilder = new FormatCrossTableActionBuilder(actionEvp.getReport(), (JetRptCTCrossTab)oldComp, info);
			vAction.add(abuilder.build());
		}catch(Exception e){
			throw new ActionException(e);
		}

		vRst = doActionWithRstInfo(actionEvp.getActionManager(), vAction, actionEvp.getReportViewCenter(), isCombineAction());
		return vRst;
	}

	// True when both filters are null or both are non-null and equal.
	private boolean isSameFilter(IExpression newFilter, IExpression oldFilter){
		return (newFilter != null && oldFilter != null && newFilter.equals(oldFilter)) || (newFilter == null && oldFilter == null);
	}

	/**
	 * Uses the view center's web control action service. newOtherValues is passed with newValue to
	 * the builder.
	 */
	public Vector setCurrentValue(ActionManagerForService actionManagerForService, Object caller, Object newValue, List newOtherValues, IReportViewCenter viewContext) throws ActionException{
		Action action = null;
		try{
			action = new SetCurrentValueActionBuilder(caller, newValue, newOtherValues, viewContext.getWebCtlActionService()).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}
	
	/**
	 * With both link infos null, a single builder without link info is queued. Otherwise one
	 * builder is queued per non-null argument, dynamic first. If caller has an IsSimpleLink
	 * property, its value is set from oldVisible; without that property the step is skipped.
	 */
	public Vector editLinkToReportProperties(IActionEnvParameter actionEvp, Object caller, boolean oldVisible, 
			SimpleLinkInfo dynamicLinkInfo, List incontextLinkInfo) throws ActionException {
		Vector actions = new Vector();
		try {
			if(dynamicLinkInfo == null && incontextLinkInfo == null){
				actions.add(new EditObjectLinkPropActionBuilder((IReport)actionEvp.getReport(),
						(Linkable)caller).build());
			}
			else{
				if(dynamicLinkInfo != null)
					actions.add(new EditObjectLinkPropActionBuilder((IReport)actionEvp.getReport(),
					(Linkable)caller, dynamicLinkInfo).build());
				if(incontextLinkInfo != null){
					actions.add(new EditObjectLinkPropActionBuilder((IReport)actionEvp.getReport(),
					(Linkable)caller, incontextLinkInfo).build());
				}
			}
			// The property is looked up by name on the caller, so caller must be a JetObject as
			// well as Linkable.
			JetProperty isSimpleLinkProp = ((JetObject)caller).nameToProperty("IsSimpleLink");
			if(isSimpleLinkProp != null)
				actions.add(new EditPropertyActionBuilder(actionEvp.getUniverse(), actionEvp.getReport(),
						caller, isSimpleLinkProp, Boolean.valueOf(oldVisible), false).build());

		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), actions, actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	/**
	 * Same branching as editLinkToReportProperties for a chart's show-value link described by
	 * info. There is no IsSimpleLink property step.
	 */
	public Vector editChartShowValueLinkToReportProperties(IActionEnvParameter actionEvp, JetRptChartPlatform caller, ChartShowValueInfo info, 
			SimpleLinkInfo dynamicLinkInfo, List otherFilterSetLinkInfo) throws ActionException {
		Vector actions = new Vector();
		try {
			if(dynamicLinkInfo == null && otherFilterSetLinkInfo == null){
				actions.add(new EditChartShowValueLinkBuilder((IReport)actionEvp.getReport(),
						caller, info).build());
			}
			else{
				if(dynamicLinkInfo != null)
					actions.add(new EditChartShowValueLinkBuilder((IReport)actionEvp.getReport(),
					caller, info, dynamicLinkInfo).build());
				if(otherFilterSetLinkInfo != null){
					actions.add(new EditChartShowValueLinkBuilder((IReport)actionEvp.getReport(),
					caller, info, otherFilterSetLinkInfo).build());
				}
			}
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), actions, actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	/**
	 * Legend variant of the same branching, keyed only by the chart platform.
	 */
	public Vector editChartLegendLinkToReportProperties(IActionEnvParameter actionEvp, JetRptChartPlatform caller, 
			SimpleLinkInfo dynamicLinkInfo, List otherFilterSetLinkInfo) throws ActionException {
		Vector actions = new Vector();
		try {
			if(dynamicLinkInfo == null && otherFilterSetLinkInfo == null){
				actions.add(new EditChartLegendLinkBuilder((IReport)actionEvp.getReport(),
						caller).build());
			}
			else{
				if(dynamicLinkInfo != null)
					actions.add(new EditChartLegendLinkBuilder((IReport)actionEvp.getReport(),
					caller, dynamicLinkInfo).build());
				if(otherFilterSetLinkInfo != null){
					actions.add(new EditChartLegendLinkBuilder((IReport)actionEvp.getReport(),
					caller, otherFilterSetLinkInfo).build());
				}
			}
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), actions, actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	/**
	 * Axis variant; isDomainAxis is passed to every builder queued here.
	 */
	public Vector editChartAxisLinkToReportProperties(IActionEnvParameter actionEvp, JetRptChartPaper caller, boolean isDomainAxis, 
			SimpleLinkInfo dynamicLinkInfo, List otherFilterSetLinkInfo) throws ActionException {
		Vector actions = new Vector();
		try {
			if(dynamicLinkInfo == null && otherFilterSetLinkInfo == null){
				actions.add(new EditChartAxisLinkBuilder((IReport)actionEvp.getReport(),
						caller, isDomainAxis).build());
			}
			else{
				if(dynamicLinkInfo != null)
					actions.add(new EditChartAxisLinkBuilder((IReport)actionEvp.getReport(),
					caller, isDomainAxis, dynamicLinkInfo).build());
				if(otherFilterSetLinkInfo != null){
					actions.add(new EditChartAxisLinkBuilder((IReport)actionEvp.getReport(),
					caller, isDomainAxis, otherFilterSetLinkInfo).build());
				}
			}
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), actions, actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	/**
	 * Unlike the four-argument overload, failures other than ConditionException are wrapped in
	 * ActionException instead of returning null. oldBrowseOther goes to the builder.
	 */
	public Vector setDataContainerFilter(ActionManagerForService actionManagerForService, Object caller, Object retValue, Object filterExp, boolean oldBrowseOther, IReportViewCenter viewContext) throws ConditionException, ActionException {
		Action action = null;
		try{
			action = new SetDataContainerFilterActionBuilder(caller, retValue, filterExp, oldBrowseOther).build();
		}catch(ConditionException ce){
			throw ce;
		}catch(Exception e){
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}

	/**
	 * Builds the navigation step from the pressed button id and type, using the view center's
	 * filter-control center.
	 */
	@SuppressWarnings("rawtypes")
	public Vector doNavigate(ActionManagerForService actionManagerForService, Object newValue, int btnId, int type, IReportViewCenter viewContext) throws ActionException {
		Action action = null;
		try {
			action = new NavigationActionBuilder(newValue, btnId, type, viewContext.getFCCenter()).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}

	/**
	 * The filter-control value change and the VCT reset run in one batch, change first. Only the
	 * change builder is inside the try; a failure while building the reset propagates unwrapped.
	 */
	@SuppressWarnings("rawtypes")
	public Vector onScreenFilter(IActionEnvParameter actionEvp, JetRptFilterControl caller, IOnScreenFilterValue oldValue, Map otherFields, List vctsToReset) throws ActionException {
		Vector actions = new Vector();
		try {
			actions.add(new ChangeFilterCtrlValueActionBuilder(actionEvp.getReport(), caller, oldValue, otherFields, actionEvp.getReportViewCenter().getFCCenter()).build());
		} catch (Exception e) {
			throw new ActionException(e);
		}
		actions.add(new ResetVCTOnScreenFilterValueBuilder(actionEvp.getReport(), vctsToReset).build());
		return doActionWithRstInfo(actionEvp.getActionManager(), actions, actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	/**
	 * caller must be a JetRptReport; the cast is inside the try.
	 */
	public Vector clearFilterCtrlSelection(ActionManagerForService actionManagerForService, Object caller, JetRptFilterControl newValue, IReportViewCenter viewContext) throws ActionException {
		Action action = null;
		try {
			action = new ClearFilterCtrlSelectionActionBuilder((JetRptReport) caller, newValue, viewContext.getFCCenter()).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}
	
	/**
	 * oldValue is a FilterControlInfo passed with the control to the builder.
	 */
	public Vector changeFilterCtrlColumn(ActionManagerForService actionManagerForService, Object caller, JetRptFilterControl newValue, FilterControlInfo oldValue, IReportViewCenter viewContext) throws ActionException {
		Action action = null;
		try {
			action = new ChangeFilterCtrlColumnActionBuilder((JetRptReport) caller, newValue, oldValue, viewContext.getFCCenter()).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
	}

	/**
	 * oldComp is cast to JetRptNavigation inside the try. The increase results are merged entry by
	 * entry.
	 */
	public Vector resizeNavigation(ActionManagerForService actionManagerForService, Object caller, Object oldComp, int oldResizeFlag, 
			double offsetX, double offsetY, boolean oldTableModify, boolean oldGroupHeader, IReportViewCenter viewContext) throws ActionException {

		Action action = null;
		try{
			action = new ResizeNavigationCtrlBuilder(caller, (JetRptNavigation)oldComp, oldResizeFlag, offsetX, offsetY, false).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		Vector v = doActionWithRstInfo(actionManagerForService, action, viewContext, isCombineAction());
		Vector v2 = doActionWithRstInfo(actionManagerForService, new IncreaseContainerActionBuilder(caller, oldComp, oldTableModify, oldGroupHeader).build(), viewContext, true);
		for (int i = 0; i < v2.size(); ++i) {
			ActionTool.mergeResultInfo(v, (ActionResultInfo)v2.get(i));
		}
		return v;
	}

	/**
	 * Runs no action. It only wraps each renderer in a new ActionResultInfo, so every element of
	 * renderers must be a JetObject. An empty list gives an empty Vector.
	 */
	public Vector sliderFilter(List renderers) {
		Vector ret = new Vector();
		for(Iterator ir = renderers.iterator(); ir.hasNext();){
			JetObject render = (JetObject) ir.next();
			ret.add(new ActionResultInfo(render));
		}
		return ret;
	}
	
	/**
	 * caller must be an IReport and oldComp a JetRptGMap. A container increase follows only when
	 * isIncreaseContainer is true, with false for the group header.
	 */
	public Vector formatGMap(ActionManagerForService actionManagerForService, Object caller, Object oldComp, GMapInfo info, boolean isIncreaseContainer, IReportViewCenter viewContext)
	throws ActionException{
		Vector vAction = new Vector();
		Vector vRst = null;
		try {
			FormatGMapObjectBuilder abuilder = new FormatGMapObjectBuilder((IReport)caller, (JetRptGMap)oldComp, info);
			vAction.add(abuilder.build());
		}catch(Exception e){
			throw new ActionException(e);
		}

		vRst = doActionWithRstInfo(actionManagerForService, vAction, viewContext, isCombineAction());
		if(isIncreaseContainer){
			Action action;
			try {
				action = new IncreaseContainerActionBuilder(caller, (JetRptGMap)oldComp, isIncreaseContainer, false).build();
			} catch (Exception e) {
				throw new ActionException(e);
			}
			Vector vResults = doActionWithRstInfo(actionManagerForService, action, viewContext, true);
			for(ActionResultInfo actionResult : (Vector<ActionResultInfo>)vResults){
				ActionTool.mergeResultInfo(vRst, actionResult);
			}
		}
		return vRst;
	}

	/**
	 * The builder is called without a try, so its exceptions reach the caller as they are.
	 */
	public Vector insertVCTDBHeader(IActionEnvParameter actionEvp, JetRptVCTObject vctObj, VCTDBHeaderInfo dbHeaders,
			int headerType) throws ActionException {
		Action action = new InsertVCTDBHeaderBuilder(actionEvp.getUniverse(), actionEvp.getReport(), vctObj, dbHeaders, headerType).build();
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * Also built without a try. It uses the report but not the universe.
	 */
	public Vector insertVCTAxisHeader(IActionEnvParameter actionEvp, JetRptVCTObject vctObj, VCTAxisHeaderInfo axisHeaders,
			int headerType) throws ActionException {
		Action action;
		action = new InsertVCTAxisHeaderBuilder(actionEvp.getReport(), vctObj, axisHeaders, headerType).build();
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * An ActionBuilderException from the builder is rethrown as it is, and any other exception is
	 * wrapped in ActionException. The VCT methods that follow use the same two-level catch.
	 */
	public Vector insertVCTLegend(IActionEnvParameter actionEvp, JetRptVCTObject vctObj, VCTLegendInfo legend) throws ActionException {
		Object caller = null;
		Action action;
		try {
			action = new InsertVCTLegendBuilder(actionEvp.getUniverse(), actionEvp.getReport(), vctObj, legend).build();
		} catch (ActionBuilderException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * vctComp is the component to remove from vctObj.
	 */
	public Vector removeVCTComponent(IActionEnvParameter actionEvp, JetRptVCTObject vctObj,  JetObject vctComp)
	throws ActionException{
		Action action;
		try {
			action = new RemoveVCTComponentBuilder(actionEvp.getUniverse(), actionEvp.getReport(), vctObj, vctComp).build();
		} catch (ActionBuilderException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * Only the report and the VCT object go to the builder.
	 */
	public Vector rotateVCT(IActionEnvParameter actionEvp, JetRptVCTObject vctObj)
	throws ActionException{
		Action action;
		try {
			action = new RotateVCTHeaderBuilder(actionEvp.getReport(), vctObj).build();
		} catch (ActionBuilderException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	public Vector pivotVCTCompToHeader(IActionEnvParameter actionEvp, JetRptVCTObject vctObj,
			JetObject vctComp, VCTHeaderLocationInfo axisHeaders, int positionInfo)
	throws ActionException{
		Action action;
		// positionInfo is one of the direction constants. For example DIRECTION_FORESIDE becomes
		// 1, DIRECTION_CURRENT becomes 2, and DIRECTION_BACKSIDE becomes 0.
		int posilocation = toLocation(positionInfo);
		try {
			action = new PivotVCTCompToHeaderBuilder(actionEvp.getUniverse(), actionEvp.getReport(), vctObj, vctComp, axisHeaders, posilocation).build();
		} catch (ActionBuilderException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	// Maps a direction flag to a location: foreside gives 1, current gives 2, anything else 0.
	private int toLocation(int posiflag) {
		int location = 0;
		if(posiflag==DIRECTION_FORESIDE) location= 1;
		else if(posiflag==DIRECTION_CURRENT) location= 2;
		return location;
	}

	public Vector pivotVCTCompToLegend(IActionEnvParameter actionEvp, JetRptVCTObject vctObj,
			JetObject vctComp, VCTLegendLocationInfo axisHeaders, int positionInfo)
	throws ActionException{
		Action action;
		// Uses the same toLocation mapping as pivotVCTCompToHeader.
		int posilocation = toLocation(positionInfo);
		try {
			action = new PivotVCTCompToLegendBuilder(actionEvp.getUniverse(), actionEvp.getReport(), vctObj, vctComp, axisHeaders, posilocation).build();
		} catch (ActionBuilderException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	public Vector pivotVCTCompToAxisDB(IActionEnvParameter actionEvp, JetRptVCTObject vctObj,
			JetObject vctComp, VCTAxisDBLocationInfo axisHeaders, int positionInfo)
	throws ActionException{
		Action action;
		// Uses the same toLocation mapping.
		int posilocation = toLocation(positionInfo);
		try {
			action = new PivotVCTCompToAxisDBBuilder(actionEvp.getUniverse(), actionEvp.getReport(), vctObj, vctComp, axisHeaders, posilocation).build();
		} catch (ActionBuilderException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * comp may be any JetObject; newDisplayType goes to the builder.
	 */
	public Vector changeVCTDisplayType(IActionEnvParameter actionEvp, JetObject comp, int newDisplayType)
	throws ActionException{
		Action action;
		try {
			action = new ChangeVCTDisplayTypeBuilder(actionEvp.getReport(), comp, newDisplayType).build();
		} catch (ActionBuilderException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	public Vector insertVCTAxisDB(IActionEnvParameter actionEvp, JetRptVCTObject vctObj,
			VCTAxisDBInfo dbField, VCTAxisDBLocationInfo location) throws ActionException {
		Action action;
		try {
			action = new InsertVCTAxisDBBuilder(actionEvp.getReport(), vctObj, dbField, location).build();
		} catch (ActionBuilderException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	public Vector insertVCTLegendPattern(IActionEnvParameter actionEvp, JetRptVCTObject vctObj,
			VCTLegendPatternInfo pattern, VCTLegendLocationInfo location) throws ActionException {
		Action action;
		try {
			// The builder gets the legend type and index from location, not the location object
			// itself.
			action = new InsertVCTLegendPatternBuilder(actionEvp.getUniverse(), actionEvp.getReport(), vctObj, pattern, location.getLegendType(), location.getIndex()).build();
		} catch (ActionBuilderException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * flag is passed to SwitchVCTLegendPatternBuilder as it stands.
	 */
	public Vector switchVCTLegendPattern(IActionEnvParameter actionEvp, JetRptVCTObject vctObj,
			JetRptVCTLegendPattern oriPatten, int flag) throws ActionException {
		Action action;
		try {
			action = new SwitchVCTLegendPatternBuilder(actionEvp.getUniverse(), actionEvp.getReport(), vctObj, oriPatten, flag).build();
		} catch (ActionBuilderException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * Built from the VCT object and filter info alone, without universe or report.
	 */
	public Vector insertVCTFilter(IActionEnvParameter actionEvp, JetRptVCTObject vctObj,
			VCTOnScreenFilterInfo axisHeader) throws ActionException {
		Action action;
		try {
			action = new InsertVCTFilterBuilder(vctObj, axisHeader).build();
		} catch (ActionBuilderException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * vctFilters lists the on-screen filters to remove.
	 */
	public Vector removeVCTFilter(IActionEnvParameter actionEvp, JetRptVCTObject vctObj, List vctFilters)
	throws ActionException{
		Action action;
		try {
			action = new RemoveVCTOnScreenFilterBuilder(actionEvp.getReport(), vctObj, vctFilters).build();
		} catch (ActionBuilderException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * vcts lists the VCT filters whose values are reset.
	 */
	public Vector resetVCTFilter(IActionEnvParameter actionEvp, List vcts) throws ActionException {
		Action action;
		try {
			action = new ResetVCTOnScreenFilterValueBuilder(actionEvp.getReport(), vcts).build();
		} catch (ActionBuilderException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * Unlike the other VCT methods, an ActionBuilderException here is wrapped in ActionException
	 * too. The batch sets the new filter values first, then resets any VCT filters, then clears
	 * each filter control listed in fcsToClear.
	 */
	public Vector setVCTFilterValues(IActionEnvParameter actionEvp, JetRptVCTObject vctObj, JetRptVCTFilter filter
			, VCTOnScreenFilterValueInfo values, List fcsToClear) throws ActionException {
		Vector actions = new Vector();
		try {
			actions.add(new SetVCTOnScreenFilterValueBuilder(actionEvp.getReport(), vctObj, filter, values).build());
		} catch (ActionBuilderException e) {
			throw new ActionException(e);
		}
		catch (Exception e) {
			throw new ActionException(e);
		}
		List fcs = new ArrayList();
		List vcts = new ArrayList();
		// fcsToClear is split by type. Entries that are neither JetRptFilterControl nor
		// JetRptVCTFilter are ignored, and a null list adds nothing.
		if (fcsToClear != null) {
			Iterator ir = fcsToClear.iterator();
			while (ir.hasNext()) {
				OnScreenFilter comp = (OnScreenFilter)ir.next();
				if (comp instanceof JetRptFilterControl) {
					fcs.add(comp);
				}
				else if (comp instanceof JetRptVCTFilter) {
					vcts.add(comp);
				}
			}
		}
		// All VCT filters share one reset action, while each filter control below gets its own
		// clear action.
		if (vcts.size() > 0) {
			actions.add(new ResetVCTOnScreenFilterValueBuilder(actionEvp.getReport(), vcts).build()
			);
		}
		Iterator ir = fcs.iterator();
		while (ir.hasNext()) {
			JetRptFilterControl fc = (JetRptFilterControl)ir.next();
			actions.add(new ClearFilterCtrlSelectionActionBuilder(actionEvp.getReport(),
					fc, actionEvp.getReportViewCenter().getFCCenter()).build()
			);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), actions, actionEvp.getReportViewCenter(), isCombineAction());
	}

	/**
	 * -1 is passed as the position to PivotVCTCompToOnscreenFilterBuilder.
	 */
	public Vector pivotVCTCompToFilter(IActionEnvParameter actionEvp, JetRptVCTObject vctObj,
			JetObject oldCopo) throws ActionException {
		Action action;
		try {
			action = new PivotVCTCompToOnscreenFilterBuilder(actionEvp.getUniverse(), actionEvp.getReport(), vctObj,
					oldCopo, -1).build();
		} catch (ActionBuilderException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	/**
	 * comp must be a JetObject; newProperties holds the new bound-data properties.
	 */
	public Vector changeBoundData(IActionEnvParameter actionEvp, Object comp, Hashtable newProperties) throws ActionException{

		Action action;
		try {
			action = new ChangeBoundDataActionBuilder(actionEvp.getUniverse(), (JetObject)comp, newProperties).build();
		} catch (ActionBuilderException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(actionEvp.getActionManager(), action, actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	/**
	 * A component that is not an IDataContainer gets an empty Vector without running any action.
	 */
	public Vector addDefaultRecieveFilterMessage(IActionEnvParameter actionEvp, Object comp) throws ActionException{
		if (!(comp instanceof IDataContainer)) {
			return new Vector();
		}
		Vector operations = new Vector();
		
		// The single event-to-action entry uses event code 1 and the default action from the
		// event-action logic, leaving the other two fields null.
		EventToActionInfo info = new EventToActionInfo ( 1
				, null
				, null, ObjectLogicFactory.getEventActionLogic().getReceiveBuildInFitlerMessageDefaultAction());
		List eventActions = new Vector();
		eventActions.add(info);
		
		Action action = new EditEventToActionBuilder((IReport)actionEvp.getReport(),
				(IDataContainer) comp, eventActions).build();
		operations.add(action);
		return doActionWithRstInfo(actionEvp.getActionManager(), operations, actionEvp.getReportViewCenter(), isCombineAction());
}
	
/**
 * Passes an empty event-action list to the builder for comp. comp is cast to IDataContainer
 * without a type check.
 */
public Vector removeMessage(IActionEnvParameter actionEvp, Object comp) throws ActionException{
	Vector operations = new Vector();
	List eventActions = new Vector();
	Action action = new EditEventToActionBuilder((IReport)actionEvp.getReport(),
			(IDataContainer) comp, eventActions).build();
	operations.add(action);
	return doActionWithRstInfo(actionEvp.getActionManager(), operations, actionEvp.getReportViewCenter(), isCombineAction());
}

	/**
	 * Inserts a new page breaker into the report body at newIndex. Before that, notDeleteComp
	 * members after newIndex are moved to newIndex, and needDeleteComp members before it are moved
	 * to the slot before the next breaker. Each move is a remove followed by an insert, and every
	 * step runs in one batch.
	 */
	public Vector insertPageBreaker(IActionEnvParameter actionEvp, JetRptPagePanel pp, JetRptPageBreaker br, List notDeleteComp, List needDeleteComp)
	throws ActionException{
		Vector actions = new Vector();
		IRptBody body = ((IReport)actionEvp.getReport()).getIRptBody();
		int oldCurrentIndex;
		// With no current breaker br, counting starts from index 0.
		oldCurrentIndex = (br == null) ? 0 : ObjectLogicFactory.getBasicComponentLogic().getIndexInSibling(br);
		// For example, br at sibling index 3 with two components to keep gives 3 + 2 + 1 = 6. A
		// null notDeleteComp gives 4.
		int newIndex = oldCurrentIndex + (notDeleteComp == null ? 0 : notDeleteComp.size()) + 1;

		int count = 0;
		Hashtable notDeleteIndex = new Hashtable();
		if (notDeleteComp != null) {
			for (JetObject o : (List<JetObject>)notDeleteComp) {
				int index = ObjectLogicFactory.getBasicComponentLogic().getIndexInSibling(o);
				// Only kept components lying beyond newIndex are moved. Sibling indexes are
				// Hashtable keys, so two components sharing an index keep only the last one.
				if (index > newIndex) {
					notDeleteIndex.put(index, o);
					++count;
				}
			}
		}

		int count2 = 0;
		Hashtable needDeleteIndex = new Hashtable();
		if (needDeleteComp != null) {
			for (JetObject o : (List<JetObject>)needDeleteComp) {
				int index = ObjectLogicFactory.getBasicComponentLogic().getIndexInSibling(o);
				// Only components to delete that lie before newIndex are moved.
				if (index < newIndex) {
					needDeleteIndex.put(index, o);
					++count2;
				}
			}
		}

		int[] notDeleteIndex2 = new int[notDeleteIndex.size()];
		Iterator ir = notDeleteIndex.keySet().iterator();
		int ii = 0;
		while (ir.hasNext()) {
			notDeleteIndex2[ii] = (Integer)ir.next();
			++ii;
		}
		// The indexes are sorted and processed from highest to lowest. For example, kept
		// components at 8 and 9 are moved in the order 9 then 8.
		Arrays.sort(notDeleteIndex2);
		for (int i=notDeleteIndex2.length-1;i >= 0;--i) {
			Vector vec = new Vector();
			vec.add(notDeleteIndex.get(notDeleteIndex2[i]));
			actions.add(new RemoveObjectsActionBuilder(actionEvp.getUniverse(), actionEvp.getReport(), vec).build());
			actions.add(new InsertOtherObjectActionBuilder(actionEvp.getUniverse(),actionEvp.getReport(), body,
					notDeleteIndex.get(notDeleteIndex2[i]), newIndex, 0, 0).build());
		}

		int[] needDeleteIndex2 = new int[needDeleteIndex.size()];
		ir = needDeleteIndex.keySet().iterator();
		ii = 0;
		while (ir.hasNext()) {
			needDeleteIndex2[ii] = (Integer)ir.next();
			++ii;
		}
		Arrays.sort(needDeleteIndex2);
		// With no following breaker the target is -1. Otherwise it is one less than that breaker's
		// sibling index, for example 11 for a breaker at 12.
		JetObject next = ObjectLogicFactory.getPageLogic().getNextPageBreaker(pp, br);
		int newIndex2;
		if (next == null) {
			newIndex2 = -1;
		}
		else {
			newIndex2 = ObjectLogicFactory.getBasicComponentLogic().getIndexInSibling(next) - 1;
		}
		for (int i=needDeleteIndex2.length-1;i >= 0;--i) {
			Vector vec = new Vector();
			vec.add(needDeleteIndex.get(needDeleteIndex2[i]));
			actions.add(new RemoveObjectsActionBuilder(actionEvp.getUniverse(), actionEvp.getReport(), vec).build());
			actions.add(new InsertOtherObjectActionBuilder(actionEvp.getUniverse(),actionEvp.getReport(), body,
					needDeleteIndex.get(needDeleteIndex2[i]), newIndex2, 0, 0).build());
		}

		// A new JetRptPageBreaker is created each time and queued last, after all the moves.
		JetRptPageBreaker br2 = new JetRptPageBreaker();
		actions.add(new InsertPageControllerActionBuilder(actionEvp.getReport(), body, 
				br2, newIndex).build());

		return doActionWithRstInfo(actionEvp.getActionManager(), actions, actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	/**
	 * Fails with ActionException when the section object cannot take a breaker or when section is
	 * given but not among sectObj's sections. It also fails when that section's parent is a page
	 * panel. With a null section the breaker goes into sectObj at index 0.
	 */
	public Vector insertPageBreaker(IActionEnvParameter actionEvp, JetRptSectionObject sectObj, JetRptSection section) throws ActionException{
		if (!ObjectLogicFactory.getPageLogic().canInsertPageBreaker(sectObj)) {
			throw new ActionException(null);
		}
		Vector sections = sectObj.getSections();
		// A null section skips this membership test.
		if(section != null && !sections.contains(section))
			throw new ActionException(null);
		int index = 0;
		JetContainable newParent;
		if (section == null) {
			newParent = sectObj;
		}
		else {
			// The breaker takes the section's own sibling index under the section's parent.
			index = ObjectLogicFactory.getBasicComponentLogic().getIndexInSibling(section);
			newParent = section.getParent();
			if (newParent instanceof JetRptPagePanel) {
				throw new ActionException(null);
			}
		}

		JetRptPageBreaker br = new JetRptPageBreaker();
		InsertPageControllerActionBuilder builder = new InsertPageControllerActionBuilder(actionEvp.getReport(), 
				newParent, br, index);

		return doActionWithRstInfo(actionEvp.getActionManager(), builder.build(), actionEvp.getReportViewCenter(), isCombineAction());
	}
	
	/**
	 * Builds the removal directly, without a try, so builder exceptions propagate unwrapped.
	 */
	public Vector removePageBreaker(IActionEnvParameter actionEvp, JetRptPageBreaker br) throws ActionException{
		RemovePageControllerActionBuilder builder = new RemovePageControllerActionBuilder(actionEvp.getReport(), br);

		return doActionWithRstInfo(actionEvp.getActionManager(), builder.build(), actionEvp.getReportViewCenter(), isCombineAction());
	}
}
