/*
 * Builds and converts LC objects, each a tree of content (body, data source and an optional print
 * page), a configuration panel and aid objects. New LCs are made from scratch, from a list of
 * report components, or from one data container. Components are copied by copyObject, which
 * gathers their reference properties; resolveReferences then points those references at copies of
 * modes, data sets and conditional lists. convertToJetRptReportSet goes the other way and moves
 * the children of a deep copy into a blank report set. Other methods keep the configuration's
 * parameter controls and the data source's refresh objects in line with what the body uses, and
 * list the external files an LC refers to.
 */
package jet.lc.logic;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.Env;
import jet.JRException;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetContainable;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.osf.OnScreenFilter;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.lc.LCBody;
import jet.lc.LCConfiguration;
import jet.lc.LCContent;
import jet.lc.LCDataSource;
import jet.lc.LCObject;
import jet.lc.LCPrintPage;
import jet.lc.LCRefreshObj;
import jet.lc.impl.JetLCAidObjects;
import jet.lc.impl.JetLCBody;
import jet.lc.impl.JetLCConfiguration;
import jet.lc.impl.JetLCContent;
import jet.lc.impl.JetLCDataSource;
import jet.lc.impl.JetLCObject;
import jet.lc.impl.JetLCPrintPage;
import jet.lc.impl.JetLCRefreshObj;
import jet.lc.io.LCVersionNumber;
import jet.naming.EnumerationConstant;
import jet.naming.ReportConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptMsgToActionItem;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParamForm;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.Renderable;
import jet.report.byobject.JetRptByFieldDesc;
import jet.report.byobject.JetRptSettingByObject;
import jet.report.chart.JetChartDefinition;
import jet.report.chart.JetRptChartAxisFunctionContainer;
import jet.report.chart.JetRptChartAxisLinkFunction;
import jet.report.chart.JetRptChartConditionCtrlProp;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartLineNodePattern;
import jet.report.chart.JetRptChartOrgLine;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValConditionalCtrl;
import jet.report.chart.JetRptChartShValConditionalItem;
import jet.report.chart.JetRptChartShValFillColorFunction;
import jet.report.chart.JetRptChartShValLinkFunction;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.chart.JetRptChartShowValueFuncContainer;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.conditionalFormatting.JetRptUFormula;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.filter.JetFilterExpression;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.formula.JetRptAbstractFormulaClass;
import jet.report.geomap.JetRptGeoArea;
import jet.report.geomap.JetRptGeoGroup;
import jet.report.geomap.JetRptGeoMap;
import jet.report.geomap.JetRptGeoMarker;
import jet.report.gmap.JetRptGMap;
import jet.report.lc.JetRptConfig;
import jet.report.lc.JetRptTitleBar;
import jet.report.link.OldLinkFuncUtil;
import jet.report.mode.JetRptMode;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.cusAct.JetRptCusCustomizeCtrlAction;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.mode.renderer.JetRptButtonRender;
import jet.report.mode.renderer.JetRptChkBoxRender;
import jet.report.navigation.JetRptNavigation;
import jet.report.navigation.JetRptNavigationItem;
import jet.report.ole.JetRptOLEObject;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.parameter.JetRptFlyParameterSet;
import jet.report.specialFuncImpl.grpByRange.JetRptGrpByRangeFunc;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableRow;
import jet.report.table.JetRptTableRowGroup;
import jet.report.table.JetRptTableRowObject;
import jet.report.vct.JetRptVCTBody;
import jet.report.vct.JetRptVCTBodys;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTFilters;
import jet.report.vct.JetRptVCTGroup;
import jet.report.vct.JetRptVCTHdTitle;
import jet.report.vct.JetRptVCTHeader;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.JetRptVCTSorter;
import jet.report.vct.JetRptVCTSorters;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.reportLogic.objectInfo.RefreshDataInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.EventActionLogic;
import jet.reportLogic.objectLogic.ModeRendererLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.GetResourceCondition;
import jet.reportLogic.objectLogic.resourceLogic.validation.service.ResourceValidataionService;
import jet.reportset.DataSet;
import jet.reportset.JCannotFoundDatasourceException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptExtendsDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.FontSets;
import jet.util.NLSResourceBundle;
import jet.util.ScheduleTools;
import jet.util.TreeIterater;
import jet.util.VersionTools;

/**
 * @see <code>LCObjectLogic</code>
 */
class LCObjectLogicImpl implements LCObjectLogic {

	/* layout of the OK/Cancel buttons in the configuration panel */
	private static final int BUTTON_BOTTOM_MARGIN = Unit.convertPixelToUnit(
			12, 96);
	/**
	 * Each button constant is a pixel amount converted to layout units once, at class load.
	 * createConfiguration places the OK and Cancel buttons from these against the bottom and right
	 * edges of the panel.
	 */
	private static final int BUTTON_GAP = Unit.convertPixelToUnit(12, 96);
	private static final int BUTTON_WIDTH = Unit.convertPixelToUnit(80, 96);

	private static final int BUTTON_HEIGHT = Unit.convertPixelToUnit(
			22, 96);

	/**
	 * Shared virtual data set. collectDataContainerParams groups containers that have no bound
	 * data set under its catalog name, and getBodyUsedParameters files parameters that report no
	 * data source under its data source name.
	 */
	private static final JetRptDataSet VIRTUAL_DATA_SET = ScheduleTools.virtualDataSet;

	/**
	 * Creates an LC object with content, configuration panel and aid objects.
	 */
	public LCObject createBlankLCObject(String name) {
		// The three parts are added before createNamingSystem and afterNewTree run, so those calls
		// see the finished tree. The configuration takes the content width so that its buttons sit
		// against the content's right edge.
		JetLCObject lcObj = new JetLCObject();

		lcObj.setTitle(name);

		JetLCAidObjects aidObjs = new JetLCAidObjects();
		// Passing true makes createContent add a print page as well.
		JetLCContent lcContent = createContent(true);
		JetLCConfiguration config = createConfiguration(aidObjs, lcContent
				.getWidthInUnit());

		lcObj.add(lcContent);
		lcObj.add(config);
		lcObj.add(aidObjs);
		lcObj.createNamingSystem();

		JetLCObject.afterNewTree(lcObj);
		setVersionNumbers(lcObj);
		lcObj.refer();

		return lcObj;
	}

	/**
	 * Stamps major version 1 and the current content version into the named number properties.
	 * Both creation paths call this after afterNewTree.
	 */
	private void setVersionNumbers(JetLCObject lcObj) {
		((JetNumber) lcObj.nameToProperty("MajorNumber")).set(1);
		((JetNumber) lcObj.nameToProperty("MinorNumber")).set(LCVersionNumber.LCCONTENT_CURRENTVERSION);
	}

	private JetLCConfiguration createConfiguration(JetLCAidObjects alAidObjs,
			int width) {

		JetLCConfiguration config = new JetLCConfiguration();

		// The casts below require OK and Cancel to carry a button renderer and the third field a
		// check box renderer as their current renderer; otherwise they throw ClassCastException.
		JetRptTextField okRec = (JetRptTextField) (ObjectLogicFactory
				.getSimpleComponentLogic().createSimpleField("OK", 9, 11));
		JetRptTextField cancelRec = (JetRptTextField) (ObjectLogicFactory
				.getSimpleComponentLogic().createSimpleField("Cancel", 9, 11));
		JetRptTextField defaultRec = (JetRptTextField) (ObjectLogicFactory
				.getSimpleComponentLogic().createSimpleField(
						"Show the panel by default", 9, 6));

		((JetRptButtonRender) okRec.getCurrentUsedRenderer()).specialId.set(1);
		((JetRptButtonRender) cancelRec.getCurrentUsedRenderer()).specialId.set(2);

		((JetRptChkBoxRender) defaultRec.getCurrentUsedRenderer()).specialId.set(1);

		okRec.position.set(EnumerationConstant.FLOW_POSITION[2]);
		cancelRec.position.set(EnumerationConstant.FLOW_POSITION[2]);
		defaultRec.position.set(EnumerationConstant.FLOW_POSITION[2]);

		okRec.width.setUnitValue(BUTTON_WIDTH);
		okRec.height.setUnitValue(BUTTON_HEIGHT);
		cancelRec.width.setUnitValue(BUTTON_WIDTH);
		cancelRec.height.setUnitValue(BUTTON_HEIGHT);

		defaultRec.width
				.setUnitValue(Unit.convertInchToUnit(1.67));
		defaultRec.height.setUnitValue(BUTTON_HEIGHT);

		// All three controls share one baseline: the panel height minus the bottom margin minus
		// the button height. This keeps them on the bottom edge of the configuration panel at its
		// height at creation time.
		cancelRec.y.setUnitValue(config.getHeightInUnit()
				- BUTTON_BOTTOM_MARGIN - BUTTON_HEIGHT);

		okRec.y.setUnitValue(config.getHeightInUnit() - BUTTON_BOTTOM_MARGIN
				- BUTTON_HEIGHT);

		defaultRec.y.setUnitValue(config.getHeightInUnit()
				- BUTTON_BOTTOM_MARGIN - BUTTON_HEIGHT);

		// Cancel sits one gap plus one button width left of the right edge, and OK sits one more
		// gap and width to its left. With the 12 and 80 pixel constants, Cancel starts 92 pixels
		// and OK 184 pixels, in units, before the given width.
		cancelRec.x.setUnitValue(width - BUTTON_GAP - BUTTON_WIDTH);
		okRec.x.setUnitValue(width - 2 * BUTTON_GAP - 2 * BUTTON_WIDTH);

		defaultRec.x.setUnitValue(Unit.convertInchToUnit(0.16));

		// Both buttons get border style 1 on all four sides; the check box gets no border
		// settings.
		okRec.top.set(1);
		okRec.right.set(1);
		okRec.bottom.set(1);
		okRec.left.set(1);
		cancelRec.top.set(1);
		cancelRec.right.set(1);
		cancelRec.bottom.set(1);
		cancelRec.left.set(1);

		okRec.HAlignment.set(2);
		okRec.VAlignment.set(0);

		cancelRec.HAlignment.set(2);
		cancelRec.VAlignment.set(0);

		cancelRec.displayName.set("Cancel");
		okRec.displayName.set("OK");

		// Each control goes into its own replace element, and all three elements go into one
		// paragraph, which is the only child the configuration receives here.
		JetRptParagraph rptParagraph = ObjectLogicFactory.getParagraphLogic()
				.createParagraphObject();

		JetRptParaReplaceElement okElement = new JetRptParaReplaceElement();
		okElement.setEditable();
		okElement.add(okRec);

		JetRptParaReplaceElement cancelElement = new JetRptParaReplaceElement();
		cancelElement.setEditable();
		cancelElement.add(cancelRec);

		JetRptParaReplaceElement defaultElement = new JetRptParaReplaceElement();
		defaultElement.setEditable();
		defaultElement.add(defaultRec);

		rptParagraph.add(okElement);
		rptParagraph.add(cancelElement);
		rptParagraph.add(defaultElement);

		config.add(rptParagraph);

		/* the modes of the buttons are kept in the AidObjects */
		JetRptModeContainer modes = new JetRptModeContainer();
		modes.setEditable();
		alAidObjs.add(modes);

		// Each field's mode, reached through refMode, is added to the mode container that was
		// placed in the aid objects just above.
		modes.add((JetObject) okRec.refMode.getObject());
		modes.add((JetObject) cancelRec.refMode.getObject());
		modes.add((JetObject) defaultRec.refMode.getObject());

		return config;
	}

	/**
	 * Builds a content with a body and a data source, in that order. A print page is appended only
	 * when flag is true, so createBlankLCObject gets one and createEmptyLCObject does not.
	 */
	private JetLCContent createContent(boolean flag) {

		JetLCContent content = new JetLCContent();

		content.add(new JetLCBody());
		JetLCDataSource dataSource = new JetLCDataSource();

		content.add(dataSource);

		if (flag) {
			JetLCPrintPage printPage = new JetLCPrintPage();
			content.add(printPage);
		}

		return content;
	}

	/**
	 * Unlike createBlankLCObject, this builds no configuration panel and no print page; the LC
	 * holds only content and aid objects.
	 */
	public LCObject createEmptyLCObject(String name) {
		JetLCObject lcObj = new JetLCObject();
		lcObj.setTitle(name);

		JetLCAidObjects aidObjs = new JetLCAidObjects();
		lcObj.add(createContent(false));
		lcObj.add(aidObjs);
		lcObj.createNamingSystem();
		JetLCObject.afterNewTree(lcObj);
		setVersionNumbers(lcObj);
		lcObj.refer();

		return lcObj;
	}

	/**
	 * Works on a deep copy that keeps names. Children are moved out of the copy's containers
	 * rather than cloned again, so the LC passed in is left unchanged. Each stage is logged at
	 * trace level 6.
	 */
	public JetRptReportSet convertToJetRptReportSet(LCObject lcObj,
			ResourceStore rs) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"Convert LC To JetRptReportSet Start: lcobj = "
							+ lcObj.hashCode() + ":rs = " + rs);
		}

		BasicComponentLogic bcts = ObjectLogicFactory.getBasicComponentLogic();
		LCObject lcObjCopy = (LCObject) lcObj.deepDupWithName();
		LCContent lcContent = lcObjCopy.getContent();

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"Convert LC JetRptReportSet [1/4]:  Objects Clone END");
		}

		JetRptReportSet reportSet = ObjectLogicFactory.getReportSetLogic()
				.createBlankReportSet(rs);
		JetRptReport report = reportSet.getCurReport();

		// Content-level settings are carried onto the report itself: the click priority order and
		// the five on-parameter-value-change properties.
		report.setClickPriorityOrder(lcContent.getClickPriorityOrder());
		copyOnParameterValueChange((JetLCContent) lcContent, report);

		/* Body Setting */
		JetRptReportBody reportBody = report.getRptBody();
		reportBody.width.setUnitValue(lcContent.getWidthInUnit());
		reportBody.height.setUnitValue(lcContent.getHeightInUnit());
		copyBody(reportBody, lcContent.getBody());

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"Convert LC JetRptReportSet [2/4]:  ReportSet prepared");
		}

		// The title bar goes in at index 0, ahead of the page panel and the configuration added
		// later.
		JetRptTitleBar detailTitleBar = new JetRptTitleBar(lcObjCopy
				.getTitleBarSettings(), lcObjCopy.getTitle());

		bcts.add(report, detailTitleBar, 0);

		// When the content has a print page, its panel is added to the report, and the moved body
		// children are bracketed by a page start and a page end bound to that panel. The start
		// must be added before moveChildren and the end after it, so that both wrap the children.
		// Without a print page the children are moved as they are.
		JetRptPagePanel pagePanel = createPagePanel(lcContent
				.getPrintPageSetting());
		if (pagePanel != null) {
			bcts.add(report, pagePanel);

			JetRptPageStart pgStart = new JetRptPageStart();
			pgStart.setEditable();
			pgStart.setPagePanel(pagePanel);
			JetRptPageEnd pgEnd = new JetRptPageEnd();
			pgEnd.setEditable();
			pgEnd.setPagePanel(pagePanel);
			bcts.add(reportBody, pgStart);
			moveChildren(lcContent.getBody(), reportBody, false);
			bcts.add(reportBody, pgEnd);
		} else {
			moveChildren(lcContent.getBody(), reportBody, false);
		}

		// Customer DataSet
		reportSet.getDataSets().setInstNameDirectly(
				lcContent.getDataSource().getInstNameDirectly());
		List dataSetList = lcContent.getDataSource().getChildren();
		JetContainable reportSetContainable = reportSet.getDataSets();
		List nelist = reportSetContainable.getChildren();
		// Moves only DataSet children. Each one is removed from the LC data source list and
		// appended to the report set's list, with its parent set directly. After a removal, i and
		// length both drop by one so the element that slid into slot i is not skipped. Other
		// children of the data source stay behind.
		for (int i = 0, length = dataSetList.size(); i < length; i++) {
			JetObject o = (JetObject) dataSetList.get(i);
			if (o instanceof DataSet) {
				dataSetList.remove(o);
				length--;
				i--;
				nelist.add(o);
				o.setParentDirectly(reportSetContainable);
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"Convert LC JetRptReportSet [3/4]:  Body Filled");
		}

		/* Configuration Setting */
		LCConfiguration lcconfig = lcObjCopy.getConfigration();
		// The report config is built from the LC configuration and the content width. It then
		// takes the configuration's instance name and receives its children by plain moving.
		JetRptConfig config = new JetRptConfig(lcconfig, lcContent
				.getWidthInUnit());
		config.setInstNameDirectly(lcconfig.getInstNameDirectly());
		bcts.add(report, config);
		moveChildren(lcconfig, config, false);

		/* AidObjects to special locations */
		moveChildren(lcObjCopy.getAidObjects(), report, true);
		// Aid objects are moved with flag true, so each one replaces any report child of exactly
		// the same class. After that the report's conditional formatting manager is cleared.
		report.clearConditionalFormattingManager();

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"Convert LC JetRptReportSet [3/4]:  AidObjects Filled");
		}

		// Names are built only after every move has been made, on the finished report set.
		reportSet.createNamingSystem();

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"Convert LC JetRptReportSet Finish: returned ReportSet = "
							+ reportSet.hashCode());
		}
		return reportSet;
	}

	/**
	 * Copies five named properties from the content to the report through their unit strings. Each
	 * name must exist on both objects, because the nameToProperty results are used without a null
	 * check.
	 */
	private void copyOnParameterValueChange(JetLCContent lcodm,
			JetRptReport report) {
		JetProperty lcodmproMacro = lcodm.nameToProperty("OnParameterValueChange");
		report.nameToProperty("OnParameterValueChange").setUnitValue(lcodmproMacro.toUnitString());

		JetProperty lcodmproDSName = lcodm.nameToProperty("OnParameterValueChangeDSName");
		report.nameToProperty("OnParameterValueChangeDSName").setUnitValue(lcodmproDSName.toUnitString());

		JetProperty lcodmproQUName = lcodm.nameToProperty("OnParameterValueChangeQueryName");
		report.nameToProperty("OnParameterValueChangeQueryName").setUnitValue(lcodmproQUName.toUnitString());

		JetProperty lcodmproBLName = lcodm.nameToProperty("OnParameterValueChangeBLName");
		report.nameToProperty("OnParameterValueChangeBLName").setUnitValue(lcodmproBLName.toUnitString());

		JetProperty lcodmproResourceType = lcodm.nameToProperty("OnParameterValueChangeDataResourceType");
		report.nameToProperty("OnParameterValueChangeDataResourceType").setUnitValue(lcodmproResourceType.toUnitString());
	}

	/* Body Setting */
	private void copyBody(JetRptReportBody body, LCBody lcbody) {
		// Each four-value array is read with index 0 for top, 1 for right, 2 for bottom and 3 for
		// left. This applies to margins, border styles, border widths, border colors and paddings
		// alike.
		body.setInstNameDirectly(lcbody.getInstNameDirectly());
		int[] mag = lcbody.getMarginsInUnit();
		body.topMargin.setUnitValue(mag[0]);
		body.rightMargin.setUnitValue(mag[1]);
		body.bottomMargin.setUnitValue(mag[2]);
		body.leftMargin.setUnitValue(mag[3]);

		int[] bx = lcbody.getBorderStyles();
		body.top.setValue(bx[0]);
		body.right.setValue(bx[1]);
		body.bottom.setValue(bx[2]);
		body.left.setValue(bx[3]);

		int[] bw = lcbody.getBorderWidthsInUnit();
		body.topBorderWidth.setValue(bw[0]);
		body.rightBorderWidth.setValue(bw[1]);
		body.bottomBorderWidth.setValue(bw[2]);
		body.leftBorderWidth.setValue(bw[3]);

		Color[] color = lcbody.getBorderColors();
		body.topBorderColor.set(color[0]);
		body.rightBorderColor.set(color[1]);
		body.bottomBorderColor.set(color[2]);
		body.leftBorderColor.set(color[3]);

		int[] pd = lcbody.getPaddingsInUnit();
		body.topPadding.setUnitValue(pd[0]);
		body.rightPadding.setUnitValue(pd[1]);
		body.bottomPadding.setUnitValue(pd[2]);
		body.leftPadding.setUnitValue(pd[3]);

		body.backColor.set(lcbody.getBackground());

		// The body is set not to inherit its data set and is bound directly to the LC body's data
		// set.
		body.dataInherit.set(false);

		body.dataSet.setObject(lcbody.getBindedDataSet());
	}

	/**
	 * Returns null when the content has no print page, and the caller then adds no page start or
	 * end markers. Otherwise it copies the page type, size, orientation and margins into a new
	 * panel.
	 */
	private JetRptPagePanel createPagePanel(LCPrintPage ppsCtr) {

		if (ppsCtr != null) {

			JetRptPagePanel panel = new JetRptPagePanel();
			panel.setEditable();
			panel.setInstNameDirectly(ppsCtr.getInstNameDirectly());
			panel.pageType.set(ppsCtr.getPageType());
			panel.width.setUnitValue(ppsCtr.getWidthInUnit());

			panel.height.setUnitValue(ppsCtr.getHeightInUnit());
			panel.pageOrient.set(ppsCtr.getPageOrient());
			int[] mag = ppsCtr.getMarginsInUnit();
			panel.topmargin.setUnitValue(mag[0]);
			panel.rightmargin.setUnitValue(mag[1]);
			panel.bottommargin.setUnitValue(mag[2]);
			panel.leftmargin.setUnitValue(mag[3]);

			return panel;
		}
		return null;
	}

	/**
	 * Moves every child of the source to the end of the target, setting parents directly. The loop
	 * always takes the element in slot 0: removing it shifts the rest down, and decrementing i and
	 * length keeps pace. With flag true, the target's children are first indexed by class, one per
	 * class with the last one winning. An incoming child then removes the existing target child of
	 * its class before it is appended.
	 */
	private void moveChildren(JetContainable lcObjCopyconfig,
			JetContainable config, boolean flag) {

		List lcchldren = lcObjCopyconfig.getChildren();
		List configchildren = config.getChildren();

		if (flag) {
			Map backupchildren = new HashMap(configchildren.size());

			for (Iterator it = configchildren.iterator(); it.hasNext();) {
				JetObject o = (JetObject) it.next();

				if (o == null) {
					continue;
				}
				backupchildren.put(o.getClass(), o);
			}

			for (int i = 0, length = lcchldren.size(); i < length; i++) {
				JetObject o = (JetObject) lcchldren.get(i);
				lcchldren.remove(o);
				length--;
				i--;

				Class cls = o.getClass();
				if (backupchildren.containsKey(cls)) {
					JetObject object = (JetObject) backupchildren.get(cls);
					ObjectLogicFactory.getBasicComponentLogic().remove(object);
				}
				configchildren.add(o);
				o.setParentDirectly(config);
			}
		} else {
			for (int i = 0, length = lcchldren.size(); i < length; i++) {
				JetObject o = (JetObject) lcchldren.get(i);
				lcchldren.remove(o);
				length--;
				i--;

				configchildren.add(o);
				o.setParentDirectly(config);
			}
		}

	}

	/**
	 * Collects the parameters of the body's data containers and drops hidden cascading ones unless
	 * includeAllCas is set. It then regroups them as catalog name to data source name to a Vector
	 * of ParamDesc. The per-catalog lists are cleared as they are copied, and out is emptied at
	 * the end.
	 */
	public Hashtable getBodyUsedParameters(JetUUniverse universe, LCObject lc,
			boolean includeAllCas) {
		boolean includeRef = true;
		boolean includeBLRef = true;
		Hashtable out = new Hashtable();
		Hashtable out2 = new Hashtable();
		collectDataContainerParams(universe, lc, out, out2, includeRef,
				includeBLRef);

		/*
		 * if includeAllCas is false, cascading parameters that are not set as
		 * parameters are removed;
		 */
		if (!includeAllCas) {
			Iterator it = out.values().iterator();
			while (it.hasNext()) {
				List params = (List) it.next();
				// After a removal, i and size step back so the element that slid into slot i is
				// tested next.
				for (int i = 0, size = params.size(); i < size; i++) {
					ParamDesc p = (ParamDesc) params.get(i);
					if (p.isCascading() && !p.isSetAsParameter()) {
						params.remove(i);
						size--;
						i--;
					}
				}
			}
		}

		// divide by dataSourceName
		Hashtable result = new Hashtable();
		for (Iterator it = out.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			String uni = (String) e.getKey();
			List params = (List) e.getValue();
			Hashtable paramMap = (Hashtable) result.get(uni);
			if (paramMap == null) {
				paramMap = new Hashtable();
				result.put(uni, paramMap);
			}
			for (Iterator vit = params.iterator(); vit.hasNext();) {
				ParamDesc param = (ParamDesc) vit.next();
				// A parameter without a data source is filed under the virtual data set's data
				// source name, so the inner Hashtable never receives a null key, which it would
				// reject.
				String ds = param.getDataSource();
				if (ds == null) {
					ds = ScheduleTools.virtualDataSet.getDataSourceName();
				}
				List pl = (List) paramMap.get(ds);
				if (pl == null) {
					pl = new Vector();
					paramMap.put(ds, pl);
				}
				pl.add(param);
			}
			params.clear();
		}
		out.clear();
		out = null;
		out2 = null;
		return result;
	}

	/**
	 * Returns the data sets of the LC's data source that at least one object under the body refers
	 * to. The labelled continue moves on at the first such reference, so each data set is listed
	 * once. Data sets referred to only from outside the body are left out.
	 */
	public List getBodyCurrentUsedDataSets(LCObject lco) {
		LCDataSource cds = lco.getContent().getDataSource();
		int count = cds.getDataSetsCount();
		List out = new Vector();
		DataSetsLoop: for (int i = 0; i < count; i++) {
			JetRptDataSet ds = (JetRptDataSet) cds.getDataSetAt(i);
			Vector ref = ds.getRefObjects();
			if (ref != null) {
				for (Iterator it = ref.iterator(); it.hasNext();) {
					JetObject obj = (JetObject) it.next();
					if (isUnderBody(obj)) {
						out.add(ds);
						continue DataSetsLoop;
					}
				}
			}
		}
		return out;
	}

	/**
	 * Applies the same test as getBodyCurrentUsedDataSets, but to a given data source instead of
	 * the LC's own.
	 */
	public List getBodyCurrentUsedDataSetsIn(LCDataSource cds) {
		int count = cds.getDataSetsCount();
		List out = new Vector();
		DataSetsLoop: for (int i = 0; i < count; i++) {
			JetRptDataSet ds = (JetRptDataSet) cds.getDataSetAt(i);
			Vector ref = ds.getRefObjects();
			if (ref != null) {
				for (Iterator it = ref.iterator(); it.hasNext();) {
					JetObject obj = (JetObject) it.next();
					if (isUnderBody(obj)) {
						out.add(ds);
						continue DataSetsLoop;
					}
				}
			}
		}
		return out;
	}

	// will update configration panel,auto delete or insert parameter contorls
	// and auto change config height if need;

	public void refreshParamCtrlsInConfiguration(JetUUniverse universe,
			LCObject lcobj) {
		// Gathers all body parameters into one flat list and maps the configuration's reference
		// parameter fields by upper-case name. refreshParamControls then adds and deletes
		// controls. The configuration height only grows: a returned height that is not larger,
		// including the 0 returned when nothing was added, leaves it as it is.
		LCConfiguration lcconfig = lcobj.getConfigration();
		Hashtable out = new Hashtable();
		Hashtable out2 = new Hashtable();
		boolean includeRef = true;
		boolean includeBLRef = true;
		collectDataContainerParams(universe, lcobj, out, out2, includeRef,
				includeBLRef);
		int coholegstest = lcconfig.getHeightInUnit();
		int holegstest = coholegstest;
		LCConfiguration laidobj = lcconfig;
		Hashtable paramFields = new Hashtable();
		mapParamFields(laidobj, paramFields);
		List l = new Vector();
		for (Iterator it = out.values().iterator(); it.hasNext();) {
			List subl = (List) it.next();
			l.addAll(subl);
		}
		int newHeight = refreshParamControls(lcconfig, universe, l,
				paramFields);
		if (newHeight > holegstest) {
			lcconfig.setHeightInUnit(newHeight);
		}
	}

	/**
	 * Answers whether refreshParamCtrlsInConfiguration would change anything. It returns true when
	 * the number of parameters and fields differs, or when a field is left without a parameter of
	 * the same upper-case name. For parameters A and B with fields A and C, the counts match, but
	 * C remains after A and B are removed, so the result is true.
	 */
	public boolean isNeedRefreshParamCtrlsInConfiguration(
			JetUUniverse universe, LCObject lcobj) {
		LCConfiguration lcconfig = lcobj.getConfigration();

		// collect params
		Hashtable out = new Hashtable();
		Hashtable out2 = new Hashtable();
		boolean includeRef = true;
		boolean includeBLRef = true;
		collectDataContainerParams(universe, lcobj, out, out2, includeRef,
				includeBLRef);
		List l = new Vector();
		for (Iterator it = out.values().iterator(); it.hasNext();) {
			List subl = (List) it.next();
			l.addAll(subl);
		}

		// collect fields

		LCConfiguration laidobj = lcconfig;
		Hashtable paramFields = new Hashtable();
		mapParamFields(laidobj, paramFields);

		// match
		if (paramFields.size() != l.size()) {
			return true;
		}

		for (Iterator it = l.iterator(); it.hasNext();) {
			ParamDesc p = (ParamDesc) it.next();
			String key = p.getName().toUpperCase();
			paramFields.remove(key);
		}

		return paramFields.size() == 0 ? false : true;
	}

	/*
	 * if unmatch, will auto create refparametercontrols and add it to
	 * configration; If redundancy, will auto delete it from Configration
	 */

	private int refreshParamControls(LCConfiguration lcconfig,
			JetUUniverse universe, List l, Hashtable paramFields) {

		// Matches parameters against fields by upper-case name. Afterwards needAdd holds the
		// fields no parameter claimed, which are deleted below, and needRemove holds the
		// parameters that lack a field, which get new controls. fCount is read first because
		// matching removes entries from paramFields.
		int fCount = paramFields != null ? paramFields.size() : 0;
		Vector needAdd = new Vector();
		List needRemove = new Vector();
		if (l == null) {
			needAdd.addAll(paramFields.values()); // means remove all of
			// refparams
		} else {
			if (paramFields != null) {
				for (int i = 0, size = l.size(); i < size; i++) {
					ParamDesc p = (ParamDesc) l.get(i);
					String name = p.getName().toUpperCase();
					if (paramFields.containsKey(name)) {
						l.remove(i); // already has a field
						size--;
						i--;
						paramFields.remove(name); // the fields left over
						// are no longer used
					}
				}
				needAdd.addAll(paramFields.values());
			}
			needRemove.addAll(l);
		}
		BasicComponentLogic basicLogic = ObjectLogicFactory
				.getBasicComponentLogic();
		ParagraphLogic paragraphLogic = ObjectLogicFactory.getParagraphLogic();
		for (Iterator it = needAdd.iterator(); it.hasNext();) {
			JetRptRefParameterField field = (JetRptRefParameterField) it.next();
			JetRptParaReplaceElement replace = (JetRptParaReplaceElement) field
					.getParent();
			JetRptParagraph paragraph = (JetRptParagraph) replace.getParent();
			// A field that is alone in its paragraph takes the whole paragraph with it; otherwise
			// only its replace element is deleted.
			if (paragraph.length() == 1) {
				basicLogic.remove(paragraph);
			} else {
				paragraphLogic.deleteParagraphReplaceElement(paragraph, replace);
			}
		}

		// When nothing is to be added, the method returns 0 if every existing field was a
		// leftover, which includes having no fields at all. If some fields matched, it returns the
		// current height instead.
		if (needRemove.size() == 0) {
			if (fCount == needAdd.size()) {
				return 0;
			} else {
				return lcconfig.getHeightInUnit();
			}

		}

		// put cascading parameters right before their dependants
		sortParamDescs(needRemove);
		// auto add labels and fields
		return addParamFields(lcconfig, universe, needRemove);

	}

	/**
	 * Reorders the parameters to add so each cascading parameter is preceded by those of its
	 * previous levels that are also in the list. For [City, Country], where City's previous level
	 * is Country, City is placed first; Country is then pulled out of the input, size shrinks to
	 * 1, and Country is inserted at City's index, giving [Country, City]. A parent already placed
	 * earlier is no longer in buffer and stays where it is.
	 */
	private void sortParamDescs(List needRemove) {
		int size = needRemove.size();
		List l = new Vector(size);
		Map buffer = new Hashtable(size);
		for (Iterator it = needRemove.iterator(); it.hasNext();) {
			ParamDesc p = (ParamDesc) it.next();
			buffer.put(p.getName(), p);
		}

		for (int i = 0; i < size; i++) {
			ParamDesc p = (ParamDesc) needRemove.get(i);
			int index = l.size();
			l.add(p);
			buffer.remove(p.getName());
			if (p.isCascading()) {
				ParamDesc parentp = null;
				String parentname = null;
				// Walks up the chain of previous levels, inserting each ancestor it finds at the
				// same index, so the topmost one ends up first. The walk stops at the first level
				// that is not waiting in buffer.
				while (true) {
					parentname = p.getPreviousLevel();
					parentp = (ParamDesc) buffer.get(parentname);
					if (parentp == null) {
						break;
					}
					needRemove.remove(parentp);
					size--;
					buffer.remove(parentname);
					l.add(index, parentp); // previous level goes first
					p = parentp;
				}
			}
		}
		needRemove.clear();
		needRemove.addAll(l);
	}

	// put all refparams to hashtable with key
	private void mapParamFields(LCConfiguration laidobj, Hashtable paramFields) {
		// Keys are upper-case parameter names, so matching elsewhere ignores case. If two fields
		// serve the same parameter, only the last one found is kept.
		List laidList = laidobj.getAllElements();
		for (Iterator it = laidList.iterator(); it.hasNext();) {
			JRObjectTemplate re = (JRObjectTemplate) it.next();
			if (re instanceof JetRptRefParameterField) {
				JetRptRefParameterField param = (JetRptRefParameterField) re;
				paramFields.put(param.param.get().toUpperCase(), param);
			}
		}
	}

	/**
	 * Fills out with catalog name to a list of ParamDesc, and out2 with catalog name to universe,
	 * where every catalog gets the same universe that was passed in. Containers that inherit their
	 * data set are skipped, and those without a bound data set are grouped under the virtual data
	 * set's catalog. Each catalog's containers are then handed to collectResourceParams together.
	 */
	private void collectDataContainerParams(JetUUniverse universe, LCObject lc,
			Hashtable out, Hashtable out2, boolean includeRef,
			boolean includeBLRef) {
		LCBody b = lc.getContent().getBody();
		List l = new Vector();
		ObjectLogicFactory.getBasicComponentLogic()
				.getAllPosterityComponentByClass((JetObject) b, IDataContainer.class, l);
		Hashtable uniGroup = new Hashtable();
		for (Iterator it = l.iterator(); it.hasNext();) {
			IDataContainer idf = (IDataContainer) it.next();
			if (idf.isInheritDataSet()) {
				continue;
			}
			JetRptDataSet ds = (JetRptDataSet) idf.getBindedDataSet();
			if (ds == null) {
				ds = VIRTUAL_DATA_SET;
			}
			JetUUniverse curUni = universe;

			String unistr = ds.getCatalogName();
			if (!out2.containsKey(unistr)) {
				out2.put(unistr, curUni);
			}
			if (!out.containsKey(unistr)) {
				out.put(unistr, new Vector());
			}

			List dsl = (List) uniGroup.get(unistr);
			if (dsl == null) {
				dsl = new Vector();
				uniGroup.put(unistr, dsl);
			}
			dsl.add(idf);
		}

		// out2: catalog name -> universe; uniGroup: catalog name -> data containers
		for (Iterator it = out2.entrySet().iterator(); it.hasNext();) {

			Map.Entry entry = (Map.Entry) it.next();

			List subl = (List) out.get(entry.getKey());

			Hashtable qp = collectResourceParams((JetUUniverse) entry.getValue(),
					lc, (List) uniGroup.get(entry.getKey()), includeRef,
					includeBLRef);
			// Only the ParamDesc values of the returned map are appended to that catalog's list;
			// its keys are dropped.
			Collection c = qp.values();

			subl.addAll(c);
			qp.clear();
			qp = null;
		}

		uniGroup.clear();
		uniGroup = null;

	}

	/**
	 * Walks from o up through its parents. Reaching the body gives true; reaching the
	 * configuration, the content itself or the top of the tree gives false.
	 */
	private boolean isUnderBody(JetObject o) {
		if (o instanceof LCBody) {
			return true;
		}

		JetObject p = o;
		while (true) {
			if (p instanceof LCBody) {
				return true;
			}
			if (p instanceof LCConfiguration) {
				return false;
			}
			if (p instanceof LCContent) {
				return false;
			}
			p = (JetObject) p.getParent();
			if (p == null) {
				return false;
			}
		}
	}

	/**
	 * Builds a map from resource key to ParamDesc. Report-level query parameters go in first.
	 * Then, for each container, come its own resources, its parent's, its data set's and, when
	 * includeRef is set, its data set query's; any entry that is a JetUParameter is converted. A
	 * later put replaces an earlier one with the same key, and allQueryResource keeps growing
	 * across containers, so resources from earlier containers are scanned again each time.
	 */
	private Hashtable collectResourceParams(JetUUniverse universe,
			IReport report, List obs, boolean includeRef,
			boolean includeBLRef) {
		boolean ignoreLayerAndFilterRef = false;
		boolean includeParam = true;
		boolean includeQ = true;
		GetResourceCondition condition = new GetResourceCondition(
				ignoreLayerAndFilterRef);
		condition.setIncludeBLRefParameter(true);
		condition.setIncludeRefParameter(includeBLRef);
		condition.setIncludeParameter(includeParam);
		condition.setIncludeAnonymousParmeter(includeQ);

		Hashtable out = new Hashtable();

		DataContainerInfo dfin = DataContainerInfoFactory.newInstance()
				.createDataContainerInfo(universe, report, (JetObject) report,
						false, false, true);

		// 1: the report's own query resources
		Map allQueryResource = dfin.getResources(true, condition);

		// 2: collect SQLQuery's other query's params and datasetSQLQuery's
		// params
		Map queryParams = dfin.getOtherQueryParameters(true);
		// Each value in the other-query map is itself a map of parameters, merged into out as it
		// stands.
		Set othrer0 = queryParams.entrySet();
		for (Iterator it = othrer0.iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			out.putAll((Map) entry.getValue());
		}

		// 3: collect dataContainer's SQLQueryResource include query's params
		// and datasetSQLQuery's params
		for (Iterator it = obs.iterator(); it.hasNext();) {
			// datacontainer resource include
			IDataContainer ou = (IDataContainer) it.next();
			DataContainerInfo _dfin = DataContainerInfoFactory.newInstance()
					.createDataContainerInfo(universe, report, (JetObject) ou,
							true, true, true);
			Map ccs = _dfin.getResources(true, condition);
			allQueryResource.putAll(ccs);

			// parent's resources
			DataContainerInfo pf = _dfin.getParent();
			if (pf != null) {
				Map cpcs = pf.getResources(true, condition);
				allQueryResource.putAll(cpcs);
			}

			// datasetSQLQuery resource include
			Map cs = _dfin.getDataSetResources(true, condition);
			allQueryResource.putAll(cs);

			if (includeRef) {
				// datasetQuery's usedQueryResource
				Map css = _dfin.getDataSetQueryResources(true, condition);
				allQueryResource.putAll(css);
			}

			// collect the parameters among the collected resources
			Vector keys = new Vector(allQueryResource.keySet());
			for (Iterator it2 = keys.iterator(); it2.hasNext();) {
				String key = (String) it2.next();
				Object par = allQueryResource.get(key);

				if (par instanceof JetUParameter) {
					out.put(key, ((JetUParameter) par).getParamDesc());
				}
			}

			// collect DataContainer QueryResource's other query's params
			Map queryParams2 = _dfin.getOtherQueryParameters(true);
			Set othrer = queryParams2.entrySet();
			for (Iterator it2 = othrer.iterator(); it2.hasNext();) {
				Map.Entry entry = (Map.Entry) it2.next();
				out.putAll((Map) entry.getValue());
			}
		}

		return out;
	}

	// 1. collect the existing left-column items by y;
	// 2. create label and refParam fields and put them into paragraphs;
	// 3. lay out the new fields in the free space between the existing items

	private int addParamFields(LCConfiguration lconfig, JetUUniverse universe,
			List addList) {

		ParagraphLogic pl = ObjectLogicFactory.getParagraphLogic();
		BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();

		List reps = lconfig.getChildren();
		Hashtable ps = new Hashtable();
		List itemsBuffer = lconfig.getAllElements();

		/*
		 * only items that lie left of the end of the parameter column are
		 * taken into account, one per y position
		 */
		int rightColNum = 2;
		// An item counts as occupying the parameter column only if it uses position 2 and starts
		// left of where the default parameter field ends. The labels and fields added below use
		// the same position and lie in that range.
		int rightCol = ReportConstant.PF_PARAM_DEFXPOS
				+ ReportConstant.PF_PARAM_DEFWIDTH;
		for (Iterator it = itemsBuffer.iterator(); it.hasNext();) {
			JRObjectTemplate it_template = (JRObjectTemplate) it.next();
			if (it_template.position.intValue() == rightColNum
					&& it_template.x.getUnit() < rightCol) {
				// Only the tallest item is kept for each y, because layoutParamFields treats each
				// entry as a band from y to y plus height.
				Integer yu = it_template.y.getUnit();
				JRObjectTemplate pos = (JRObjectTemplate) ps.get(yu);
				if (pos != null) { // keep the taller one
					if (pos.height.getUnit() < it_template.height.getUnit()) {
						ps.put(yu, it_template);
					}
				} else {
					ps.put(yu, it_template);
				}
			}
		}

		int index = 0;
		int len = reps.size();
		List v = new Vector();
		SimpleComponentLogic simpleField = ObjectLogicFactory
				.getSimpleComponentLogic();
		for (Iterator it = addList.iterator(); it.hasNext();) {
			ParamDesc p = (ParamDesc) it.next();
			// The prompt becomes the label text, and the name is used when the prompt is blank.
			String name = p.getPrompt();
			if (name == null || name.trim().length() == 0) {
				name = p.getName();
			}

			// hasPrompt is false only for a cascading parameter that is not set as a parameter and
			// whose prompt and name are both empty. Such a parameter gets its field but no label,
			// and the label slot in its pair in v stays null.
			boolean hasPrompt = name.length() == 0 && p.isCascading()
					&& !p.isSetAsParameter() ? false : true;

			// 1: create a lable Box
			JetRptTextField b = null;
			JetRptParaReplaceElement lableElement = null;
			if (hasPrompt) {
				b = (JetRptTextField) (simpleField.createSimpleField(name, 9));
				b.position.set(2);
				b.x.setUnitValue(0);
				b.width.setUnitValue(ReportConstant.PF_LBL_DEFWIDTH);
				b.height.setUnitValue(ReportConstant.PF_FIELD_DEFHEIGHT);
				lableElement = pl.createReplaceElement(b);
			}

			// 2: create a RefParameterField
			JetRptRefParameterField pf = (JetRptRefParameterField) (simpleField
					.createRefParameterField(p.getName(), p.getDataSource()));
			fillParamFormat(universe, p, pf);
			pf.position.set(2);
			pf.x.setUnitValue(ReportConstant.PF_PARAM_DEFXPOS);
			pf.width.setUnitValue(ReportConstant.PF_PARAM_DEFWIDTH);
			pf.height.setUnitValue(ReportConstant.PF_FIELD_DEFHEIGHT);
			pf.backColor.set(Color.WHITE);
			pf.top.set(1);
			pf.right.set(1);
			pf.bottom.set(1);
			pf.left.set(1);
			pf.setDataSourceName(p.getDataSource());
			// Every new field gets an event action on its current renderer, built in
			// addEventActionToCurrentRenderer.
			addEventActionToCurrentRenderer(lconfig, pf, universe);

			JetRptParaReplaceElement paraFieldElement = pl
					.createReplaceElement(pf);
			// v pairs each optional label with its field in the order of addList, and
			// layoutParamFields assigns rows in that order.
			v.add(new JetRptField[] { b, pf });
			boolean isOutLoop = false;
			// Looks for a paragraph among the configuration's children from index onward. index
			// advances only past non-paragraphs, so once a paragraph is found, every later field
			// joins that same paragraph. When index passes len, the field gets a paragraph of its
			// own, appended to the configuration. len is fixed on entry, so these new paragraphs
			// are never revisited, and each later field also gets its own.
			while (!isOutLoop) {
				if (index >= len) {
					/*
					 * new paragraph for this Y,this paragraph may has only one
					 * element
					 */
					JetRptParagraph par = pl.createParagraphObject();
					if (hasPrompt) {
						bcl.add(par, lableElement);
					}
					bcl.add(par, paraFieldElement);
					bcl.add(lconfig, par);
					index++;
					isOutLoop = true;
					break;
				}

				JetObject o = (JetObject) reps.get(index);
				if (o instanceof JetRptParagraph) {
					JetRptParagraph rep = (JetRptParagraph) o;
					if (hasPrompt) {
						bcl.add(rep, lableElement); // rep is paragraph
					}
					bcl.add(rep, paraFieldElement);
					isOutLoop = true;
					break;
				}
				index++;
			}
		}

		// Rows go into the gaps between existing items. The result is the height the configuration
		// needs, or the height passed in when the fields fit.
		return layoutParamFields(ps, lconfig.getHeightInUnit(), v);
	}

	private void fillParamFormat(JetUUniverse universe, ParamDesc p,
			JetRptRefParameterField pf) {
		// Without a universe or a matching parameter, the field gets the default format for type
		// 0. Otherwise it takes the parameter's properties, and only a blank format is replaced,
		// using the default for the column's SQL type. Any exception from getColDesc leaves the
		// type at 0.
		if (universe == null) {
			pf.format.set(DataTypeUtils.getDefaultFormat(0));
			return;
		}
		JetUParameter up = (JetUParameter) universe.getResourceByName(p.getDataSource(),null, p.getName());
		if (up == null) {
			pf.format.set(DataTypeUtils.getDefaultFormat(0));
			return;
		}
		JetRptParameterField.copyProperties(pf, up);
		String fmt = pf.format.get();
		if (fmt != null && fmt.trim().length() != 0) {
			return;
		}
		DbColDesc desc = null;
		try{
			desc = up.getColDesc();
		}
		catch(Exception e){}
		int type = desc == null ? 0 : desc.getSqlType();
		pf.format.set(DataTypeUtils.getDefaultFormat(type));
	}

	private void addEventActionToCurrentRenderer(LCConfiguration lconfig,
			JetRptRefParameterField pfn, JetUUniverse universe) {
		// Builds one action holding one custom atomic action, whose single argument pairs the
		// parameter's display name with the field itself.
		EventActionLogic eal = ObjectLogicFactory.getEventActionLogic();
		CustomActionParam[] p = new CustomActionParam[1];
		p[0] = eal.createCustomSetParamActParam(eal.createConstArgExp(pfn.param
				.getDispName()), eal.createJRObjArgExp(pfn));
		CustomAtomicAction[] aaarray = new CustomAtomicAction[1];
		CustomAtomicAction cact = eal.createCustomAction(
				3, "", eal.createConstArgExp("Other in report..."),
				1, null, null, p);
		cact.setFunctionName("*Parameter");

		aaarray[0] = cact;
		RptAction action = eal.createAction(aaarray);

		// a plain Boolean parameter (no value list, no column) uses event 17
		JetUUniverse uni = universe;
		JetUParameter param = uni == null ? null : (JetUParameter) uni.getResourceByName(
				pfn.getDataSourceName(), null, pfn.param.get());
		// The event id depends on the universe parameter found for the field's data source and
		// name. It is 16 when no parameter is found, or when the parameter has values, has a
		// column, or has a type other than Boolean.
		if (param == null
				|| (param.getValues() != null && param.getValues().size() > 0)
				|| (param.column.get() != null && param.column.get().length() > 0)
				|| !param.getType().equals("Boolean")) {
			ObjectLogicFactory.getModeRendererLogic().addEventActionToCurrentRenderer(pfn, 16, new int[] {},action);
		} else {
			ObjectLogicFactory.getModeRendererLogic().addEventActionToCurrentRenderer(pfn, 17, new int[] {},action);
		}
	}

	// if use up the y;return lineY;
	private int layoutParamFields(Hashtable ps, int lmax, List v) {

		// Lays out fields in rows of one step each: first in the free bands above and between the
		// existing items in ps, sorted by y, then below the last item. For one item at y=100 with
		// height 40 and a step of 30, the first band runs from 0 to 100 and holds 3 rows at 0, 30
		// and 60, and a fourth field goes to 140. Only overflow returns its end y; otherwise lmax
		// comes back unchanged.
		int parasLen = v.size();
		if (parasLen == 0) {
			return lmax;
		}

		int lblSum = ps.size();

		Vector keys = new Vector(ps.keySet());
		Collections.sort(keys);
		List availRegion = new Vector(lblSum);
		int[] lastStep = null;
		if (lblSum > 0) {

			JRObjectTemplate first = (JRObjectTemplate) ps
					.get(keys.firstElement());
			int ty = first.y.getUnit();
			availRegion.add(new int[] { 0, ty });
			int ty0 = ty + first.height.getUnit();
			for (int i = 1; i < lblSum; i++) {
				JRObjectTemplate temp = (JRObjectTemplate) ps.get(keys.get(i));

				ty = temp.y.getUnit();
				availRegion.add(new int[] { ty0, ty });
				ty0 = ty + temp.height.getUnit();
			}
			lastStep = new int[] { ty0, lmax };

		} else {
			lastStep = new int[] { 0, lmax };

		}

		int step = ReportConstant.PF_FIELD_DEFHEIGHT
				+ ReportConstant.PF_BSPACE;
		int index = 0;
		for (int i = 0; i < lblSum; i++) {
			if (index >= parasLen) {
				break;
			}
			int[] region = (int[]) availRegion.get(i);
			// Integer division: a band of 100 with a step of 30 fits 3 rows, and the remaining 10
			// stays empty.
			int height = (region[1] - region[0]) / step;
			int beginY = region[0];
			for (int j = 0; j < height; j++) {
				if (index >= parasLen) {
					break;
				}
				JetRptField[] fields = (JetRptField[]) v.get(index++);
				if (fields[0] != null) {
					fields[0].y.setUnitValue(beginY);
				}
				fields[1].y.setUnitValue(beginY);
				beginY += step;
			}
		}

		// Overflow continues from the bottom of the last item, or from 0 when there are no items,
		// without regard to lmax. The returned y can be smaller than lmax, and the caller grows
		// the panel only when it is larger.
		if (index < parasLen) {
			int beginY = lastStep[0];
			for (int j = index; j < parasLen; j++) {

				JetRptField[] fields = (JetRptField[]) v.get(j);
				if (fields[0] != null) {
					fields[0].y.setUnitValue(beginY);
				}
				fields[1].y.setUnitValue(beginY);
				beginY += step;
			}
			return beginY;
		}
		return lmax;
	}

	/**
	 * Returns the charts whose bound data container cannot be found (mapped
	 * to the container name) or cannot be bound (mapped to the container).
	 */
	public Hashtable getUnmatchedChartBindDataContainerList(
			JetUUniverse universe, LCObject lcObj) {
		// Charts anywhere in the LC are scanned, not only those under the body. A chart with an
		// empty or null container name is left out, and the value stored for each chart is either
		// a String or a container, so callers must check its type.
		List out = new ArrayList();
		Hashtable result = new Hashtable();

		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass((JetObject) lcObj, JetRptChartPlatform.class, out);

		for (Iterator it = out.iterator(); it.hasNext();) {
			JetRptChartPlatform chart = (JetRptChartPlatform) it.next();

			String datacontainer = chart.boundDataContainer.get();

			if (datacontainer != null && !datacontainer.equals("")) {
				IDataContainer f = (IDataContainer) lcObj.nameToObject(datacontainer);

				if (f == null) {
					result.put(chart, datacontainer);
					continue;
				}

				/* ancestor != null means chart is in a section or table */
				JetObject ancestor = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(chart, new Class[]{JetRptSectionObject.class, JetRptNewTable.class});

				if (!ObjectLogicFactory.getChartComponentLogic()
								.isBoundable(universe, chart,
										f, ancestor != null)) {
					result.put(chart, f);
				}
			}
		}
		return result;
	}

	/* Can insert to LCContent -- Body */
	public boolean isCanInsertToLCBodyDirectly(JRObjectTemplate object) {
		// With isBody false, only the five supported data container kinds and navigation or
		// filter-control containers pass. Leaf objects such as fields are rejected at this level.
		return canInsertTemplate(true, object, false);
	}

	/**
	 * Finds the data set an object draws on for its formula-, business-logic- or object-driven
	 * properties. A plain object counts if any property is driven that way. A data container
	 * counts if it inherits its data set, or if a driven property has data control type 0. When
	 * the object counts, the method returns the data set used by the container bound to its
	 * parent. Otherwise it searches child objects and returns the first hit, or null if there is
	 * none.
	 */
	private DataSet findParameterDataSet(JetRptObject object) {
		boolean current = false;
		boolean this_containable = false;
		if (!(object instanceof IDataContainer)) {
			for (Iterator it = object.getProperties().values().iterator(); it
					.hasNext();) {
				JetProperty pro = (JetProperty) it.next();
				if (pro.isChagneByFmtt() || pro.isChangeByBL()
						|| pro.isChangeByOther()) {
					current = true;
					break;
				}
			}
			this_containable = object instanceof JetContainable;
		} else {
			IDataContainer ids = (IDataContainer) object;
			if (!ids.isInheritDataSet()) {
				for (Iterator it = object.getProperties().values().iterator(); it
						.hasNext();) {
					JetProperty pro = (JetProperty) it.next();
					if (pro.isChagneByFmtt() || pro.isChangeByBL()
							|| pro.isChangeByOther()) {
						if (ObjectLogicFactory.getDataContainerLogic()
								.getDataControlType((JetObject) ids,
										pro.getName()) == 0) {
							current = true;
							break;
						}

					}
				}
			} else {
				current = true;
			}
		}

		if (current) {
			IDataContainer ids = ObjectLogicFactory.getDataContainerLogic()
					.getBindDataContainer((JetObject) object.getParent());
			return ObjectLogicFactory.getDataContainerLogic()
					.getUsedDataSet(ids);
		}

		if (this_containable) {
			for (Object o : ((JetContainable) object).getChildren()) {
				if (o instanceof JetRptObject) {
					DataSet ds = findParameterDataSet((JetRptObject) o);
					if (ds != null) {
						return ds;
					}
				}
			}
		}
		return null;

	}

	/**
	 * Creates an LC from copies of the given report components.
	 */
	public LCObject createLCObject(JetUUniverse universe,
			List reportComponentList, String newObjName) {
		// Builds an LC around copies of the given components. A component is skipped, with a trace
		// log, if canInsertTemplate rejects it, if it is a data container after the first one, or
		// if its data set does not match the body's. The first non-null data set found becomes the
		// body's binding.
		LCObject lcobj = createBlankLCObject(newObjName);

		LCBody lcbody = lcobj.getContent().getBody();
		int maxRightEastX = 0;
		int maxBottomSouthY = 0;
		int pickUpX = lcobj.getContent().getWidthInUnit();
		int pickUpY = lcobj.getContent().getHeightInUnit();
		Hashtable copied = new Hashtable();
		Vector refs = new Vector();
		Set queryInfoused = new HashSet();
		DataSet bindDataSet = null;
		int dataContainer = 0;
		/*
		 * copied:source object,copiedObject refs:ref vectors save
		 * source,wrtie_property bindDataSet:dataset in report
		 */

		for (Iterator it = reportComponentList.iterator(); it.hasNext();) {
			JRObjectTemplate component = (JRObjectTemplate) it.next();

			// 1. check if component can insert to lc
			if (!canInsertTemplate(true, component, false)) {
				if (JRLog.isTrace(6)) {
					JRLog
							.trace(6, "NOT ALLOWED, "
									+ "The Component (inst="
									+ component.getInstNameDirectly()
									+ ") is invalided for LC");
				}
				continue;
			}
			if (component instanceof IDataContainer) {
				if (dataContainer >= 1) {
					if (JRLog.isTrace(6)) {
						JRLog
								.trace(
										6,
										"NOT ALLOWED, The LC saved to only allow 1 DataContainer,"
												+ " DataContainer(inst="
												+ component
														.getInstNameDirectly()
												+ ") was skipt.");
					}
					continue;
				} else {
					dataContainer++;
				}
			}
			// 2. check if the component can match the bindedDataSet
			DataSet bindSet = lcbody.getBindedDataSet();
			DataSet current = findParameterDataSet(component);

			if (bindSet == null) {
				if (current != null) {
					bindDataSet = current;
					lcbody.setBindedDataSet(false, bindDataSet);
				}
			} else {
				if (current != null) {
					if (!ObjectLogicFactory.getDataSetLogic()
							.isUniformDataSet(bindSet, current)) {
						if (JRLog.isTrace(6)) {
							JRLog
									.trace(
											6,
											"Can not insert "
													+ component
															.getInstNameDirectly()
													+ " to LC: DATASET DID NOT MATCH.");
						}
						continue;
					}
				}
			}

			// Copies are made with removeUnsupportedReferences true, so nested supported data
			// containers survive. copied gathers each source object and its copy, and refs gathers
			// reference properties that still point at source objects.
			JRObjectTemplate nc = (JRObjectTemplate) copyObject(true, component, copied,
					refs);
			// clear localize property if bind to lc-context Dataset
			Hashtable properties = nc.getProperties();
			for (Iterator it1 = properties.values().iterator(); it1.hasNext();) {
				JetProperty pro = (JetProperty) it1.next();
				// On the copy, a business-logic or object link of type 1 on a property whose data
				// control type is 0 is unset by passing null together with (short) -32768.
				if (pro.isSetAnyChangeBy()) {
					if (ObjectLogicFactory.getDataContainerLogic()
							.getDataControlType(component, pro.getName()) == 0) {
						if (pro.isChangeByBL()
								&& pro.getChangeByBLType() == 1) {
							pro.setChangeByBL(null, (short) -32768);

						}
						if (pro.isChangeByOther()
								&& pro.getChangeByOtherType() == 1) {
							pro.setChangeByObject(null, (short) -32768);
						}
					}
				}
			}
			// Tracks the bounding box of all copies: the largest right and bottom edges, and the
			// smallest x and y. The smallest values start from the content size, so any component
			// starting left of or above that size lowers them.
			maxRightEastX = Math.max(maxRightEastX, nc.x.getUnit()
					+ nc.width.getUnit());
			maxBottomSouthY = Math.max(maxBottomSouthY, nc.y.getUnit()
					+ nc.height.getUnit());
			pickUpX = Math.min(pickUpX, nc.x.getUnit());
			pickUpY = Math.min(pickUpY, nc.y.getUnit());

			int type = component.getObjectType();
			// Components of these object types go into the body wrapped in a paragraph with one
			// replace element. For them the body holds the paragraph, while mapping still holds
			// the bare copy.
			if (type == 257
					|| type == 128
					|| type == 262184
					|| type == 262185
					|| type == 65540
					|| type == 65542) {
				JetRptParagraph paragraph = new JetRptParagraph();
				paragraph.setEditable();
				JetRptParaReplaceElement element = new JetRptParaReplaceElement();
				element.setEditable();
				paragraph.add(element);
				element.add(nc);
				nc = paragraph;
			}

			lcbody.add(nc);
		}

		// mapping starts with the copies and gains the objects that resolveReferences creates,
		// such as copied data sets and rebuilt modes.
		Hashtable mapping = new Hashtable(copied);

		Hashtable resolved = resolveReferences(true, refs, mapping);
		mapping.putAll(resolved);

		// The body's data set is rebound to its copy, and the copy is made now if no reference has
		// already produced it.
		if (bindDataSet != null) {
			DataSet ds = (DataSet) mapping.get(bindDataSet);
			if (ds == null) {
				ds = copyDataSet(true, bindDataSet, mapping);
			}
			lcbody.setBindedDataSet(false, ds);
		}
		/*
		 * move the copied components to the top-left corner of the body
		 */
		if (pickUpX > 0 || pickUpY > 0) {
			// Negative minimums are clamped to 0, so nothing is moved right or down. For example,
			// copies at (50, 30) and (200, 80) give a pick-up point of (50, 30), which moves them
			// to (0, 0) and (150, 50) and shrinks the box edges by the same amounts.
			if (pickUpX < 0) {
				pickUpX = 0;
			}
			if (pickUpY < 0) {
				pickUpY = 0;
			}

			maxRightEastX -= pickUpX;
			maxBottomSouthY -= pickUpY;

			// resort
			for (Iterator it = reportComponentList.iterator(); it.hasNext();) {
				JRObjectTemplate component = (JRObjectTemplate) it.next();

				// 1. check if component can insert to lc
				if (!canInsertTemplate(true, component, false)) {
					continue;
				}
				// The copy is looked up by its source, so a wrapped component is moved inside its
				// paragraph; the paragraph's own position is not changed.
				JRObjectTemplate nc = (JRObjectTemplate) mapping.get(component);
				nc.x.setUnitValue(component.x.getUnit() - pickUpX);
				nc.y.setUnitValue(component.y.getUnit() - pickUpY);
			}
		}

		// make the lc body size larger
		if (maxRightEastX > lcobj.getContent().getWidthInUnit()) {
			lcobj.getContent().setWidthInUnit(maxRightEastX);
		}

		if (maxBottomSouthY > lcobj.getContent().getHeightInUnit()) {
			lcobj.getContent().setHeightInUnit(maxBottomSouthY);
		}

		// move reference object to body content modes,dataSets;
		/*
		 * include modes, datasets, conditional formats and conditional links
		 */
		for (Iterator it = copied.keySet().iterator(); it.hasNext();) {
			// Removing the copied components leaves in mapping only the objects created for
			// references. These are sorted into the LC's mode container, data source, conditional
			// format set or conditional link set, and objects of other types are dropped. The
			// query infos of data sets are kept for the measure sets below.
			mapping.remove(it.next());
		}

		for (Iterator it = mapping.values().iterator(); it.hasNext();) {
			JetObject nc = (JetObject) it.next();
			if (nc instanceof JetRptMode) {
				lcobj.getModeContainer().add(nc);
			} else if (nc instanceof JetRptDataSet) {
				lcobj.getContent().getDataSource().add(nc);
				queryInfoused.add(((JetRptDataSet) nc).getQueryInfo());
			} else if (nc instanceof JetRptConditionalFormatList) {
				lcobj.getConditionalFormatSet().add(nc);
			} else if (nc instanceof JetRptConditionalLinkList) {
				lcobj.getConditionalLinkSet().add(nc);
			}
		}

		// Collects, without duplicates, the reports that the accepted components come from.
		List reports = new Vector();
		for (Iterator it = reportComponentList.iterator(); it.hasNext();) {
			JRObjectTemplate component = (JRObjectTemplate) it.next();

			if (!canInsertTemplate(true, component, false)) {
				continue;
			}
			JetRptReport report = JetRptReport.getReport(component);
			if (report != null && !reports.contains(report)) {
				reports.add(report);
			}
		}

		// With several reports, each used query takes the measure set of the first report that has
		// one, and every report's fly parameter set is copied. With one report, that report
		// supplies both.
		if (reports.size() > 1) {
			for (QueryInfo queryInfo : (Set<QueryInfo>) queryInfoused) {
				JetRptFlyFormulaMeasureSet measureSet = null;
				for (Iterator itorpt = reports.iterator(); itorpt.hasNext();) {
					JetRptReport report = (JetRptReport) itorpt.next();
					JetRptFlyFormulaMeasureSet measureSet_ = report
							.getFlyFormulaMeasureSet(queryInfo);
					if (measureSet_ != null) {
						measureSet = measureSet_;
						break;
					}
				}
				if (measureSet != null) {
					lcobj.addFlyFormulaMeasureSet((JetRptFlyFormulaMeasureSet) measureSet
							.deepDup());
				}
			}
			for (Iterator itorpt = reports.iterator(); itorpt.hasNext();) {
				JetRptReport report = (JetRptReport) itorpt.next();
				JetRptFlyParameterSet fset = report.getFlyParameterSet();

				if (fset != null) {
					lcobj.addFlyParameterSet((JetRptFlyParameterSet) fset
							.deepDup());
				}
			}
		} else if (reports.size() == 1) {
			JetRptReport report = (JetRptReport) reports.get(0);
			for (QueryInfo queryInfo : (Set<QueryInfo>) queryInfoused) {
				JetRptFlyFormulaMeasureSet measureSet_ = report
						.getFlyFormulaMeasureSet(queryInfo);
				if (measureSet_ != null) {
					lcobj.addFlyFormulaMeasureSet((JetRptFlyFormulaMeasureSet) measureSet_
							.deepDup());
				}

			}
			JetRptFlyParameterSet fset = report.getFlyParameterSet();

			if (fset != null) {
				lcobj
						.addFlyParameterSet((JetRptFlyParameterSet) fset
								.deepDup());
			}
		}

		((JetLCObject) lcobj).createNamingSystem();
		// Naming and afterNewTree run on the finished tree. The configuration then receives
		// controls for the parameters the new body uses.
		JetLCObject.afterNewTree((JetLCObject) lcobj);

		refreshParamCtrlsInConfiguration(universe, lcobj);
		return lcobj;
	}

	/**
	 * Creates an editable instance through the class's no-argument constructor. Any exception is
	 * swallowed, and the method then returns null.
	 */
	private JetObject newJetObject(Class<?> cls) {
		JetObject out = null;
		try {
			out = (JetObject) cls.newInstance();
			out.setEditable();
		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * Loads the file without the cache, in editable mode, and lists its resources using default
	 * style locations. The two null arguments reach collectResourceFiles as a two-element varargs
	 * array, so no config or locator directory is used. If loading yields null, an empty list is
	 * returned; otherwise the list has 11 entries, with null for each empty category.
	 */
	public List getInternalResource(File lcFile) throws ReadFailureException {
		List out2 = new Vector();
		LoaderNoCache l = new LoaderNoCache(lcFile.getAbsolutePath());
		l.setEditable(true);
		LCObject r = (LCObject) l.loadNoInit();
		if (r == null)
			return out2;

		List[] vectors = collectResourceFiles(r, lcFile, true, null, null);
		for (List cl : vectors) {
			if (cl.size() == 0) {
				out2.add(null);
			} else {
				out2.add(cl);
			}
		}
		return out2;
	}

	/**
	 * useDefaultStyle stays true only when otherfiles is null, empty or holds only nulls. Any
	 * non-null file switches the style, geographic data and font lookups to the given directories.
	 */
	public List getInternalResource(LCObject report, File refPath,
			File... otherfiles) {
		List out = new Vector();
		boolean useDefaultStyle = true;
		int size = 0;
		if (otherfiles == null) {
			size = 0;
		} else {
			size = otherfiles.length;
		}

		for (int i = 0; i < size; i++) {
			if (otherfiles[i] != null) {
				useDefaultStyle = false;
				break;

			}
		}

		List[] vectors = collectResourceFiles(report, refPath, useDefaultStyle,
				otherfiles);
		for (List cl : vectors) {
			if (cl.size() == 0) {
				out.add(null);
			} else {
				out.add(cl);
			}
		}
		return out;

	}

	// get a report's resources of layers,embleded file(image,other qrts);

	private List[] collectResourceFiles(IReport report, File rootRef,
			boolean useDefaultStyle, File... otherfiles) {
		// otherfiles is read by position: index 0 is the fallback for user font paths, index 1 the
		// fallback directory for style files, and index 2 the geographic data directory used when
		// default styles are off. The result is 11 Vectors in the order listed below, and callers
		// rely on that order.
		File reportConfigRef = null;
		File locatorRef = null;
		File otherRef = null;
		if (otherfiles != null && otherfiles.length >= 1) {
			reportConfigRef = otherfiles[0];
		}

		if (otherfiles != null && otherfiles.length >= 2) {
			locatorRef = otherfiles[1];
		}

		if (otherfiles != null && otherfiles.length >= 3) {
			otherRef = otherfiles[2];
		}

		File dir = rootRef.getParentFile();
		// Lists the non-directory files in the LC's folder that end in the NLS properties
		// extension. Data-mapping lookups run only when there is at least one such file, because
		// addDataMappingFiles matches against this list.
		File[] orgnasBufferFiles = dir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				File testf = new File(dir, name);
				return testf.isDirectory() ? false : name.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION);
			}
		});

		int len = 11;
		Vector[] out = new Vector[len];
		for (int i = 0; i < len; i++) {
			out[i] = new Vector();
			// 0: sub reports, 1: linked reports, 2: detail reports,
			// 3: images, 4: ole files, 5: LCNLS files, 6: fonts,
			// 7: style files, 8: geographic data, 9: data mapping files,
			// 10: custom files
		}

		/* lcnlsfiles */
		addLcnlsFiles(rootRef, out[5]);

		boolean handleMapping = orgnasBufferFiles != null
				&& orgnasBufferFiles.length > 0;
		// Visits every object in the tree, skipping the subtree of an OLE object once its files
		// are gathered. Sub reports, OLE objects and both kinds of geographic map are handled only
		// in their own branches; every other object also has its properties scanned.
		TreeIterater iterater = new TreeIterater((JetObject) report, false);
		JetObject temp_obj = null;
		while ((temp_obj = (JetObject) iterater.next()) != null) {
			if (temp_obj instanceof JetRptSubReport) {
				JetRptSubReport sub = (JetRptSubReport) temp_obj;
				addUniqueEntry(sub.report.get(), out[0]);
			} else if (temp_obj instanceof JetRptOLEObject) { // embeded file;
				/* check embeded file */
				addOleFiles((JetRptOLEObject) temp_obj, out[4]);
				iterater.skipBranch();
			} else if (temp_obj instanceof JetRptGMap) {
				JetRptGMap gmap = (JetRptGMap) temp_obj;
				String geoFileName = gmap.getGeographicdata();
				// With default styles, geographic files are looked up in the environment's GIS
				// folder; otherwise in the given geographic directory, or the LC's folder when
				// none is given. A file is listed only if it exists.
				File geoFile = new File(useDefaultStyle ? new File(
						Env.gisinfoPath) : (otherRef == null ? dir : otherRef),
						geoFileName);
				if (geoFile.exists()) {
					addUniqueEntry(geoFile.getAbsolutePath(), out[8]);
				}
			} else if (temp_obj instanceof JetRptGeoMap) {
				JetRptGeoMap map = (JetRptGeoMap) temp_obj;
				String geoFileName = map.getGeographicdata();
				File geoFile = new File(useDefaultStyle ? new File(
						Env.gisinfoPath) : (otherRef == null ? dir : otherRef),
						geoFileName);
				if (geoFile.exists()) {
					addUniqueEntry(geoFile.getAbsolutePath(), out[8]);
				}
			} else {
				if (handleMapping) {

					if (temp_obj instanceof JetRptDBField) {
						JetRptDBField obj = (JetRptDBField) temp_obj;
						addDataMappingFiles(obj.dataMappingFile.get(),
								orgnasBufferFiles, out[9]);
					} else if (temp_obj instanceof JetRptParameterField) {
						JetRptParameterField obj = (JetRptParameterField) temp_obj;
						addDataMappingFiles(obj.dataMappingFile.get(),
								orgnasBufferFiles, out[9]);
					} else if (temp_obj instanceof JetRptSystemField) {
						JetRptSystemField obj = (JetRptSystemField) temp_obj;
						addDataMappingFiles(obj.dataMappingFile.get(),
								orgnasBufferFiles, out[9]);
					} else if (temp_obj instanceof JetRptChartLegend) {
						JetRptChartLegend obj = (JetRptChartLegend) temp_obj;
						addDataMappingFiles(obj.dataMappingFile.get(),
								orgnasBufferFiles, out[9]);
					} else if (temp_obj instanceof JetRptChartPlatform) {
						JetRptChartPlatform obj = (JetRptChartPlatform) temp_obj;
						addDataMappingFiles(
								obj.categoryDataMappingFile.get(),
								orgnasBufferFiles, out[9]);
						addDataMappingFiles(
								obj.seriesDataMappingFile.get(),
								orgnasBufferFiles, out[9]);
					}

				}

				// Text segments name their font in FontFace. The style bits are 1 for bold and 2
				// for italic, each counted only when not driven by another object, so bold italic
				// gives 3.
				if (temp_obj instanceof JetRptParaTextSegment) {
					Hashtable properties = temp_obj.getProperties();
					JetString strFace = (JetString) properties.get("FontFace");
					int style = 0;
					JetBoolean bold = (JetBoolean) properties.get("Bold");
					if (bold != null && !bold.isChangeByOther()) {
						if (bold.booleanValue()) {
							style |= 1;
						}
					}
					JetBoolean italic = (JetBoolean) properties.get("Italic");
					if (italic != null && !italic.isChangeByOther()) {
						if (italic.booleanValue()) {
							style |= 2;
						}
					}

					addFontFiles(strFace.get(), style, dir, useDefaultStyle,
							reportConfigRef, out[6]);
				} else if (temp_obj instanceof JetRptChartPlatform) { // linked
					// report
					addLinkedReport(((JetRptChartPlatform) temp_obj).hyperlink
							.get(), out[1]);
					addLinkedReport(((JetRptChartPlatform) temp_obj).xhyperlink
							.get(), out[1]);
				} else if (temp_obj instanceof JetRptCusCustomizeCtrlAction) {
					String referenceName = ((JetRptCusCustomizeCtrlAction) temp_obj)
							.getReferenceName();
					if (referenceName != null
							&& referenceName.trim().length() > 0) {
						addUniqueEntry(referenceName, out[10]);
					}
				}

				// Properties driven by a formula, business logic or another object are skipped.
				Hashtable properties = temp_obj.getProperties();
				for (Iterator it = properties.values().iterator(); it.hasNext();) {
					JetProperty p = (JetProperty) it.next();
					if (p.isChagneByFmtt() || p.isChangeByBL()
							|| p.isChangeByOther()) {
						continue;
					}
					// Non-embedded images are listed only when they are local relative paths.
					if (p instanceof JetImgProperty) {
						if (!((JetImgProperty) p).isEmbed()) {
							addFileIfLocal(((JetImgProperty)p).get(), out[3]);
						}
					} else if (p instanceof JetFont) {
						int style = 0;
						JetBoolean bold = (JetBoolean) properties.get("Bold");
						if (bold != null && !bold.isChangeByOther()) {
							if (bold.booleanValue()) {
								style |= 1;
							}
						}
						JetBoolean italic = (JetBoolean) properties
								.get("Italic");
						if (italic != null && !italic.isChangeByOther()) {
							if (italic.booleanValue()) {
								style |= 2;
							}
						}
						addFontFiles(((JetFont) p).get(), style, dir,
								useDefaultStyle, reportConfigRef, out[6]);
					} else if (p instanceof JetLink) {
						int type = ((JetLink) p).getLinkType();
						// Only links of types 0 and 2 add their file name to the linked-report
						// list.
						if (type == 0
								|| type == 2) {
							String f = ((JetLink) p).getFileName();
							if (f != null && f.trim().length() > 0) {
								addUniqueEntry(f, out[1]);

							}
						}

					} else if (p instanceof JetImgVector) {
						if (!((JetImgVector) p).isEmbed()) {
							Vector temp = ((JetImgVector) p).getImgNameList();
							for (int i = 0; i < temp.size(); i++) {
								addFileIfLocal((String) temp.elementAt(i),
										out[3]);
							}
						}

					} else if (p.getName().equals("StyleFile")) { // style
						// file
						String file_ = ((JetString) p).get();
						// Names ending in the literal text *.css are not listed.
						boolean availableExtendFile = file_ != null
								&& file_.trim().length() > 0
								&& !file_.toLowerCase().endsWith("*.css");
						if (availableExtendFile) {
							String file = ((JetString) p).get();
							File ff = null;

							// With default styles, a style file resolves against the report style
							// path; otherwise against the LC's folder. If the file is missing
							// there, the locator directory is tried. The absolute path is listed
							// even when no file exists.
							if (useDefaultStyle) {
								ff = new File(ReportEnv.stylePath, file);
							} else {
								ff = new File(dir, file);
							}
							if (!ff.exists() && locatorRef != null) {
								ff = new File(locatorRef, file);
							}
							addUniqueEntry(ff.getAbsolutePath(), out[7]);
						}
					} else if (p.getName().equals("StyleList")) { // style file
						// list
						Vector styleFiles = ((JetVector) p).get();
						for (int i = 0, size = styleFiles.size(); i < size; i++) {
							String file = (String) styleFiles.get(i);
							File ff = null;
							if (useDefaultStyle) {
								ff = new File(ReportEnv.stylePath, file);
							} else {
								ff = new File(dir, file);
							}
							String fileStr = ff.getAbsolutePath();

							if (!ff.exists() && locatorRef != null) {
								File temp = new File(locatorRef, file);
								fileStr = temp.getAbsolutePath();
							}
							addUniqueEntry(fileStr, out[7]);
						}
					} else if (p.getName().equals("DetailReport")) {
						// The detail report text is parsed, and only its first part, trimmed, is
						// listed.
						String detailReport = ((JetString) p).get();
						if (detailReport != null
								&& detailReport.trim().length() > 0) {
							addUniqueEntry(OldLinkFuncUtil
									.parseRptName(detailReport)[0].trim(),
									out[2]);
						}
					}
				}
			}
		}

		return out;
	}

	/**
	 * Lists the NLS files in the LCNLS folder next to the LC whose names begin with the LC's file
	 * name minus its last three characters, meant for the .lc suffix. Entries are paths relative
	 * to the LC's folder. For Sales.lc, every matching file whose name starts with Sales is listed
	 * as LCNLS plus the separator plus the file name. Because this is a prefix match, SalesTotal
	 * files match too.
	 */
	private void addLcnlsFiles(File rootRef, List out) {
		File dir = rootRef.getParentFile();
		File lcNLS = new File(dir, "LCNLS");

		String lcName = rootRef.getName();
		lcName = lcName.substring(0, lcName.length() - ".lc".length());

		FilenameFilter filter = new java.io.FilenameFilter() {
			public boolean accept(File dir, String name) {
				File testf = new File(dir, name);
				return testf.isDirectory() ? false : name.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION);
			}
		};

		File[] lcnlsBufferFiles = lcNLS.listFiles(filter);
		if (lcnlsBufferFiles == null || lcnlsBufferFiles.length == 0) {
			return;
		}

		int size = lcnlsBufferFiles.length;

		for (int i = 0; i < size; i++) {
			File f = lcnlsBufferFiles[i];
			String lcnlsName = f.getName();
			if (lcnlsName.startsWith(lcName)) {
				String Buffer = "LCNLS" + File.separator + lcnlsName;
				out.add(Buffer);
			}
		}
	}

	/**
	 * Lists files from bufferFiles whose names start with ref. The base file is listed when
	 * nothing sits between ref and the extension. A language variant is listed when the middle
	 * part starts with the concat character and its first segment is an ISO 639 language code.
	 * With concat character c, the name ref + c + en + c + US + extension passes because en is a
	 * language. A blank ref lists nothing.
	 */
	private void addDataMappingFiles(String ref, File[] bufferFiles, List out) {
		if (ref.trim().length() == 0) {
			return;
		}

		File[] arr = bufferFiles;

		for (File f : arr) {
			String fName = f.getName();
			if (fName.startsWith(ref)) {
				String temp = fName.substring(ref.length(), fName
						.length()
						- NLSResourceBundle.PROPS_FILE_EXTENSION.length());
				if (temp.length() == 0) {
					if (!out.contains(fName)) {
						out.add(fName);
					}
				} else {
					if (temp.startsWith(NLSResourceBundle.FILENAME_CONCAT_CHAR)) {
						String lang = "";
						int index = temp.indexOf(
								NLSResourceBundle.FILENAME_CONCAT_CHAR, 1);
						if (index > 0) {
							lang = temp.substring(1, index);
						} else {
							lang = temp.substring(1);
						}
						if (isIsoLanguage(lang)) {
							addUniqueEntry(fName, out);
						}
					}
				}
			}
		}
	}

	/**
	 * Does a case-insensitive match against the codes from Locale.getISOLanguages, fetching and
	 * scanning the full list on each call.
	 */
	private static boolean isIsoLanguage(String lang) {
		String[] l = Locale.getISOLanguages();
		for (int i = 0; i < l.length; i++) {
			if (l[i].equalsIgnoreCase(lang)) {
				return true;
			}
		}
		return false;
	}

	private void addOleFiles(JetRptOLEObject temp_obj, List out) {
		// For objects with this class id, the archive, or the Code property when there is no
		// archive, is listed as given: no local-path test and no duplicate check. All other
		// objects go through addFileIfLocal.
		if (temp_obj.classid.get().equals("CAFEEFAC-0014-0001-0000-ABCDEFFEDCBA")) { // applet
			String code = ((JetString) temp_obj.nameToProperty("Code")).get();
			String archive = temp_obj.archive.get();

			if (archive != null && archive.length() > 0) {
				out.add(archive);
			} else {
				out.add(code);
			}
		} else {
			addFileIfLocal(temp_obj.archive.get(), out);
			int pSize = temp_obj.getExtraParamSize();
			for (int i = 0; i < pSize; i++) {
				JetString param = temp_obj.getExtraParamToJetString(i);
				if (param.isChangeByOther()) {
					continue;
				}
				String p = param.get();
				// A parameter counts as a file when its last dot comes after its last separator,
				// meaning it has an extension. For example, a/b.txt qualifies and a.dir/b does
				// not.
				if (p.lastIndexOf('.') > p.lastIndexOf(File.separator)) {
					addFileIfLocal(p, out);
				}
			}
		}
	}

	/**
	 * Strings that parse as URLs are ignored. Of the rest, only relative paths that are not
	 * existing directories are listed, and the untrimmed text is what gets stored.
	 */
	private void addFileIfLocal(String file, List out) {
		if (file == null || file.trim().length() == 0) {
			return;
		}
		try {
			new URL(file);
		} catch (MalformedURLException e) {
			File refFile = new File(file.trim());
			if (!refFile.isAbsolute() && !refFile.isDirectory()) {
				addUniqueEntry(file, out);
			}
		}
	}

	/*
	 * adds the mapped user font file and the font file itself
	 */
	private void addFontFiles(String fontName, int style, File rootRef,
			boolean useDefaultStyle, File reportConfig, List out) {
		// Lists the file for the font name mapped for this style and the file for the font itself.
		// A null result from either lookup is ignored by addUniqueEntry.
		addUniqueEntry(getUserFontFile(fontName, style, rootRef,
				useDefaultStyle, reportConfig), out);
		addUniqueEntry(getFontPath(fontName, rootRef, useDefaultStyle,
				reportConfig), out);
	}

	/**
	 * Only names beginning with * are looked up; any other name gives null. With default styles,
	 * FontSets resolves the full name. Otherwise the name without the * is resolved under rootRef,
	 * and if that gives nothing, under reportConfig.
	 */
	private String getFontPath(String fontName, File rootRef,
			boolean useDefaultStyle, File reportConfig) {
		String fontLoc = null;
		if (fontName != null && fontName.startsWith("*")) {
			if (useDefaultStyle) {
				fontLoc = FontSets.getFontPath(fontName);
			} else {
				if (rootRef != null) {
					fontLoc = FontSets.getUserFontPath(rootRef
							.getAbsolutePath(), fontName.substring(1));
				}
			}

			if ((fontLoc == null || fontLoc.length() == 0)
					&& reportConfig != null) {
				fontLoc = FontSets.getUserFontPath(reportConfig
						.getAbsolutePath(), fontName.substring(1));

			}
		}

		return fontLoc;

	}

	/**
	 * Maps a * font and its style bits to the user font name, then resolves that name's path. Any
	 * other font gives null.
	 */
	private String getUserFontFile(String fontName, int style, File rootRef,
			boolean useDefaultStyle, File reportConfig) {
		if (fontName != null && fontName.startsWith("*")) {
			String name = FontSets.getMapFontNameForUser(fontName, style);

			return getFontPath(name, rootRef, useDefaultStyle, reportConfig);
		}

		return null;

	}

	/**
	 * Ignores null or blank entries and entries already present by equals, so the list keeps
	 * first-come order.
	 */
	private void addUniqueEntry(String entry, List l) {
		if (entry == null || entry.trim().length() == 0) {
			return;
		}
		if (l.contains(entry)) {
			return;
		}
		l.add(entry);
	}

	/**
	 * Only link definitions starting with { are parsed. Parse failures are ignored, as are
	 * definitions that are resource paths, blank names and names already listed.
	 */
	private void addLinkedReport(String linkStr, List out) {
		if (linkStr.startsWith("{")) {
			try {
				LinkDef linkDef = LinkDef.parse(linkStr);
				if (!linkDef.isResourcePath()) {
					String linkFileName = linkDef.getLinkedReportName();
					if (linkFileName != null
							&& linkFileName.trim().length() > 0
							&& !out.contains(linkFileName)) {
						out.add(linkFileName);
					}

				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Gathers every table, cross tab, chart, geographic map and VCT object in the named report,
	 * flattens the collected lists, and keeps the containers the LC convertor can turn into a BV.
	 */
	public List getCanConvertToLCCDataContainers(JetRptReportSet curRptSet,
			String baseName, JetUUniverse universe) {
		JetRptReport r = curRptSet.getReport(baseName);

		Vector l = new Vector();
		l.add(JetRptNewTable.class);
		l.add(JetRptCTCrossTab.class);
		l.add(JetRptChartPlatform.class);
		l.add(JetRptGeoMap.class);
		l.add(JetRptVCTObject.class);

		Map map = new Hashtable();
		
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(r, l, map);

		try {
			Vector out = new Vector();
			Iterator it = map.values().iterator();
			DataContainerConvertor convertor = DataContainerConvertor.getConvertInstantForLCLogic();
			while (it.hasNext()) {
				List o = (List) it.next();
				for (Iterator it2 = o.iterator(); it2.hasNext();) {
					IDataContainer iDataContainer = (IDataContainer) it2.next();
					
					// Remove that cannot convert to be a BV
					if (convertor.isCanConvertDataContainerToBV(universe,
									iDataContainer)) {
						out.add(iDataContainer);
					}
				}
			}

			return out;
		} finally {
			l = null;
		}
	}

	/**
	 * Delegates with addRefreshEntity set to false.
	 */
	public LCObject createLCObject(JetUUniverse universe, JetRptReport report,
			IDataContainer dataContianer) {
		return createLCObject(universe, report, dataContianer, false);
	}
	
    /**
     * Copies the container with removeUnsupportedReferences false, so nested data containers and
     * other unsupported children are dropped, then tries to convert the copy to a BV. On success,
     * the copy is placed at the top left of a new blank LC, the content grows to fit it, and its
     * referenced objects, measure set and fly parameter set are moved in. On failure, every copy
     * is destroyed and null is returned. The finally block clears the temporary lists on both
     * paths.
     */
    public LCObject createLCObject(JetUUniverse universe, JetRptReport report,
			IDataContainer dataContianer, boolean addRefreshEntity) {
		JetRptObject template = (JetRptObject) dataContianer;

		if (JRLog.isTrace(6)) {
			JRLog
					.trace(
							6,
							"LC: Try use DataContainer to create LC: datacontainer:"
									+ template.getInstNameDirectly());
		}
		Hashtable mapping = new Hashtable();
		List referList = new Vector();
		IDataContainer ndc = (IDataContainer) copyObject(false, template,
				mapping, referList);
		Hashtable mapResult = resolveReferences(false, referList, mapping);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"LC: Based LCC definition and limitations, remove "
							+ "unsupportted Components Finish.");
		}

		try {
			// The data set comes from the container the template is bound to, which may be an
			// enclosing one. Its copy, either existing or made now, is bound directly to the new
			// container.
			IDataContainer container = ObjectLogicFactory
					.getDataContainerLogic().getBindDataContainer(
							(JetObject) template);

			JetRptDataSet ds = (JetRptDataSet) ObjectLogicFactory
					.getDataContainerLogic().getUsedDataSet(container);

			if (ds != null) {
				JetRptDataSet copied = (JetRptDataSet) mapResult.get(ds);
				if (copied == null) {
					copied = copyDataSet(false, ds, mapResult);
				}
				ndc.setBindedDataSet(false, copied);
			}

			// If a saveTemplate system property is set, whatever its value, the copy is saved
			// through VersionTools before conversion.
			if (System.getProperty("saveTemplate") != null) {
				VersionTools.saveTemplate((JetObject)ndc);
			}

			boolean canDoBV = false;
			canDoBV = DataContainerConvertor.getConvertInstantForLCLogic().doConvertDataContainerToBV(universe, ndc, false);
			if (canDoBV) {
				if (JRLog.isTrace(6)) {
					JRLog
							.trace(6,
									"LC: DataContainer Can convert to BV, "
											+ "fill LC contents & return");
				}

				// With addRefreshEntity, a VCT object's message-to-action items are replaced by a
				// single item that uses the default built-in filter receive action.
				if(addRefreshEntity){
					if(ndc instanceof JetRptVCTObject){
						List messageToActions = new Vector();
						messageToActions.add(
								new JetRptMsgToActionItem(1, "", 
										new int[0], ObjectLogicFactory.getEventActionLogic().getReceiveBuildInFitlerMessageDefaultAction()));
						ObjectLogicFactory.getDataContainerLogic().resetMessageToActionItems(ndc, messageToActions);
					}
				}
				
				JetRptDataSet ds_ = (JetRptDataSet) ndc.getBindedDataSet();

				JetRptFlyFormulaMeasureSet formulas = null;
				if (ds_ != null) {
					// The data set bound after conversion is filed under the original data set's
					// key, so the move loop below adds it to the data source. Its catalog, data
					// source, BL, query and resource type select the measure set.
					mapResult.put(ds, ds_);
					formulas = report.getFlyFormulaMeasureSet(ds_
							.getCatalogName(), ds_.getDataSourceName(), ds_
							.getBlName(), ds_.getQueryName(), ds_.getDataResourceType());
				}

				JetRptFlyParameterSet flys = report.getFlyParameterSet();

				LCObject lco = createBlankLCObject("");

				LCBody lcBody = lco.getContent().getBody();
				lcBody.add((JetObject) ndc);
				if (ndc instanceof JRObjectTemplate) {
					JRObjectTemplate drt = (JRObjectTemplate) ndc;
					drt.x.setUnitValue(0);
					drt.y.setUnitValue(0);
					int weight = drt.width.getUnit();
					if (weight > lco.getContent().getWidthInUnit()) {
						lco.getContent().setWidthInUnit(weight);
					}
					int height = drt.height.getUnit();
					if (height > lco.getContent().getHeightInUnit()) {
						lco.getContent().setHeightInUnit(height);
					}
				}

				// The body is bound to the data set that findParameterDataSet finds for the
				// original template, copied if that has not happened yet.
				JetRptDataSet old = (JetRptDataSet) findParameterDataSet(template); // uniform
				// datasets
				if (old != null) {
					JetRptDataSet ds0 = (JetRptDataSet) mapResult.get(old);
					if (ds0 == null) {
						ds0 = copyDataSet(false, old, mapResult);
					}
					lcBody.setBindedDataSet(false, ds0);
				}
				// clear localize property if bind to lc-context Dataset
				Hashtable properties = ((JetObject) ndc).getProperties();
				for (Iterator it1 = properties.values().iterator(); it1
						.hasNext();) {
					JetProperty pro = (JetProperty) it1.next();
					if (pro.isSetAnyChangeBy()) {
						if (ObjectLogicFactory.getDataContainerLogic()
								.getDataControlType((JetObject) ndc,
										pro.getName()) == 0) {
							if (pro.isChangeByBL()
									&& pro.getChangeByBLType() == 1) {
								pro.setChangeByBL(null, (short) -32768);

							}
							if (pro.isChangeByOther()
									&& pro.getChangeByOtherType() == 1) {
								pro.setChangeByObject(null,
										(short) -32768);
							}
						}
					}
				}

				// move reference object to body content modes,dataSets;

				for (Iterator it = mapResult.values().iterator(); it.hasNext();) {
					// Created objects are sorted into the LC the same way as in the component-list
					// variant.
					JetObject nc = (JetObject) it.next();
					if (nc instanceof JetRptMode) {
						lco.getModeContainer().add(nc);
					} else if (nc instanceof JetRptDataSet) {
						lco.getContent().getDataSource().add(nc);
					} else if (nc instanceof JetRptConditionalFormatList) {
						lco.getConditionalFormatSet().add(nc);
					} else if (nc instanceof JetRptConditionalLinkList) {
						lco.getConditionalLinkSet().add(nc);
					}
				}

				// Here the measure set and the parameter set are duplicated into the aid objects,
				// rather than added through the LC setters that the component-list variant uses.
				if (formulas != null) {
					lco.getAidObjects().add(formulas.deepDup());
				}

				if (flys != null) {
					lco.getAidObjects().add(flys.deepDup());
				}

				((JetLCObject) lco).createNamingSystem();
				JetLCObject.afterNewTree((JetLCObject) lco);

				refreshParamCtrlsInConfiguration(universe, lco);

				return lco;
			}
			// Reaching this point means conversion failed. The copy and every object made for its
			// references are destroyed, and null tells the caller that no LC was built.
			if (JRLog.isTrace(6)) {
				JRLog
						.trace(
								6,
								"LC: DataContainer Can not convert to BV, on current "
										+ "definition, can not create LC");
			}

			((JetObject) ndc).fullDestory();
			ndc = null;
			for (Iterator it = mapResult.values().iterator(); it.hasNext();) {
				JetObject nc = (JetObject) it.next();
				nc.fullDestory();
				nc = null;
			}
			return null;
		} finally {
			referList.clear();
			referList = null;
			mapResult.clear();
			mapResult = null;
		}
	}

	/**
	 * Points the copied reference properties in refs from source objects to their copies, removing
	 * each property from refs once it is handled. The first pass uses mapping, which holds the
	 * objects copied with the tree: a match is retargeted, a miss waits, and any multi-reference
	 * property is emptied. Two more passes create copies for what remains: modes through
	 * createModeForRenderer, data sets through copyDataSet and conditional lists through deepDup.
	 * Each is created once and reused from the returned map. On the last pass, references to any
	 * other type are set to null.
	 */
	private Hashtable resolveReferences(boolean removeUnsupportedReferences,
			List refs, Hashtable mapping) {
		for (int i = 0, length = refs.size(); i < length; i++) {
			JetProperty p = (JetProperty) refs.get(i);
			if (p instanceof JetReference) {
				Object o = ((JetReference) p).getObject();
				JetObject m = (JetObject) mapping.get((JetObject) o);
				if (m == null) {
					continue;
				}
				((JetReference) p).setObject(m);
				refs.remove(p);
				length--;
				i--;
			} else {
				if (isDataMappingProperty(p)) {
					clearClassId(p);
				} else {
					((JetReferences) p).set(new String[] {});
				}
				refs.remove(p);
				length--;
				i--;
			}
		}
		Hashtable alreadyCreatedReferenceObjects = new Hashtable();

		// lets create references to Dataset; the second pass clears what is left
		for (int c = 0; c <= 1; c++) {
			boolean removeIncorrectReferences = (c == 1 ? true : false);
			for (int i = 0, length = refs.size(); i < length; i++) {
				JetReference reference = (JetReference) refs.get(i);
				JetObject temp = (JetObject) reference.getObject();
				JetObject res = null;

				// A target that was already created, in an earlier pass or for another reference,
				// is reused, so two references to one source share one copy.
				res = (JetObject) alreadyCreatedReferenceObjects.get(temp);
				if (res != null) {
					reference.setObject(res);
					refs.remove(reference);
					length--;
					i--;
				} else if (temp instanceof JetRptMode) {
					reference.setObject(createModeForRenderer(
							removeUnsupportedReferences, reference.getParent(),
							(JetRptMode) temp, alreadyCreatedReferenceObjects));
					refs.remove(reference);
					length--;
					i--;
				} else if (temp instanceof JetRptDataSet) {
					reference.setObject(copyDataSet(
							removeUnsupportedReferences, (JetRptDataSet) temp,
							alreadyCreatedReferenceObjects));
					refs.remove(reference);
					length--;
					i--;
				} else if (temp instanceof JetRptConditionalLinkList) {
					res = ((JetRptConditionalLinkList) temp).deepDup();
					alreadyCreatedReferenceObjects.put(temp, res);
					reference.setObject(res);
					refs.remove(reference);
					length--;
					i--;
				} else if (temp instanceof JetRptConditionalFormatList) {
					res = ((JetRptConditionalFormatList) temp).deepDup();
					alreadyCreatedReferenceObjects.put(temp, res);
					reference.setObject(res);
					refs.remove(reference);
					length--;
					i--;
				} else {
					if (removeIncorrectReferences) {
						reference.set((String) null);
						if (isDataMappingProperty(reference)) {
							clearClassId(reference);
						} else {
							reference.set((String) null);
						}
						refs.remove(reference);
						length--;
						i--;
						continue;
					}
				}
			}
		}
		return alreadyCreatedReferenceObjects;
	}

	private boolean isDataMappingProperty(JetProperty p) {
		return false;

	}

	private void clearClassId(JetProperty reference) {
	}

	/**
	 * An extended data set is replaced by its base data set, recursively, before copying, and null
	 * gives null. The copy is a full tree whose inner references are cleared rather than resolved:
	 * single references are set to null and multi-references emptied. The data set actually copied
	 * is mapped to its copy so later references reuse it.
	 */
	private JetRptDataSet copyDataSet(boolean removeUnsupportedReferences,
			DataSet source, Hashtable alreadyCreatedReferenceObjects) {
		if (source instanceof JetRptExtendsDataSet) {
			return copyDataSet(removeUnsupportedReferences,
					((JetRptExtendsDataSet) source).getBasedDataSet(),
					alreadyCreatedReferenceObjects);
		}
		if (source == null) {
			return null;
		}

		Vector ti = new Vector();
		JetRptDataSet ndc = (JetRptDataSet) copyTree(removeUnsupportedReferences,
				(JetRptDataSet) source, alreadyCreatedReferenceObjects, ti);
		if (ti.size() > 0) {
			if (JRLog.isError(1)) {
				JRLog.error(1,
						"LC:UNSUPPORTTED DATASET references");
			}

			for (Iterator it = ti.iterator(); it.hasNext();) {
				JetProperty pn = (JetProperty) it.next();
				if (pn instanceof JetReference) {
					((JetReference) pn).set((String) null);
				} else if (pn instanceof JetReferences) {
					((JetReferences) pn).set(new String[] {});
				}
			}
		}

		alreadyCreatedReferenceObjects.put((JetRptDataSet) source, ndc);
		return ndc;
	}

	/**
	 * Rebuilds a mode for the renderer's owner obj with a render type the LC allows. Reference
	 * parameter fields, multi-value containers, navigation items and other Renderable owners keep
	 * their type. Parameter fields keep only types 8, 9 and 3. Other fields keep 11, 12 and 13
	 * only inside a parameter form, and keep 3 only when FromURL is false. Any other field type
	 * falls back to 0, and owners of any other kind fall back to 16. Renderer properties are
	 * copied only when the type is unchanged.
	 */
	private JetRptMode createModeForRenderer(boolean removeUnsupportedReferences,
			JetObject obj, JetRptMode mode,
			Hashtable alreadyCreatedReferenceObjects) {
		ModeRendererLogic modeRendererLogic = ObjectLogicFactory.getModeRendererLogic();
		RptRenderer render = mode.getCurrentRender();
		int orignalType = render.getRenderType();
		int realType = -1;
		if (obj instanceof JetRptField) {
			if(obj instanceof JetRptRefParameterField){
				realType = orignalType;
			} else if(obj instanceof JetRptParameterField){
				if(orignalType==8||orignalType==9||orignalType==3){
					realType = orignalType; 
				} else {
					realType = 0;
				}
			} else if (orignalType == 11 || orignalType == 12 || orignalType == 13) {
				// For a field inside a replace element, the parameter form check looks two levels
				// above the element, past its paragraph.
				JetObject jobj = (JetObject) obj.getParent();
				if (jobj instanceof JetRptParaReplaceElement) {
					jobj = (JetObject) jobj.getParent();
					jobj = jobj == null ? null : (JetObject) jobj.getParent();
				}
				if (jobj instanceof JetRptParamForm) {
					realType = orignalType;
				} else {
					realType = 0;
				}
			} else {
				if (orignalType == 3) {
					JetBoolean fromURL = (JetBoolean) render.getRenderPropertyByName("FromURL");
					if (fromURL.booleanValue()) {
						realType = 0;
					} else {
						realType = 3;
					}
				} else {
					realType = 0;
				}
			}
		} else if (obj instanceof JetRptMultiValueContainer || obj instanceof JetRptNavigationItem) {	
			realType = orignalType;
		} else if (obj instanceof Renderable) {
			realType = orignalType;
		} else {
			if (JRLog.isTrace(6)
					&& orignalType != 16) {
				JRLog.trace(6,
						"CAN NOT SUPPORT THIS MODE OWNER:",
						new UnsupportedOperationException(
								obj == null ? "NULL" : obj.getClass()
										.getName()));
			}

			realType = 16;
		}
		RptMode ndc = modeRendererLogic.createMode(realType);
		RptRenderer ndcRender = ndc.getCurrentRender();
		if (realType == orignalType) { // allow copy propertyValue
			copyPropertyValues(removeUnsupportedReferences, (JetObject) ndcRender,
					(JetObject) render, new Vector());
			copyBaseAttributes((JetObject) ndcRender, (JetObject) render);
		}
		alreadyCreatedReferenceObjects.put(mode, (JetRptMode) ndc);
		return (JetRptMode) ndc;
	}
	
	/**
	 * Copies source and all its descendants without filtering. Each source and its copy are
	 * recorded in mapping, and each reference property left to resolve is added to refs.
	 */
	private JetObject copyTree(boolean removeUnsupportedReferences,
			JetObject source, Hashtable mapping, Vector refs) {
		JetObject out = newJetObject(source.getClass());
		mapping.put(source, out);
		copyPropertyValues(removeUnsupportedReferences, out, source, refs);
		copyBaseAttributes(out, source);
		if (source instanceof JetContainable) {
			Vector children = ((JetContainable) source).getChildren();
			for (int i = 0; i < children.size(); i++) {
				JetObject child = (JetObject) children.elementAt(i);
				JetObject newChild = copyTree(removeUnsupportedReferences, child, mapping, refs);
				((JetContainable) out).add(newChild);
			}
		}
		return out;
	}

	/**
	 * Works like copyTree, except that children go through copyChildren, which keeps only those
	 * canInsertTemplate accepts and rebuilds replace elements.
	 */
	private JetObject copyObject(boolean removeUnsupportedReferences,
			JetObject source, Hashtable mapping, List refs) {
		JetObject out = newJetObject(source.getClass());
		mapping.put(source, out);
		copyPropertyValues(removeUnsupportedReferences, out, source, refs);
		copyBaseAttributes(out, source);
		if (source instanceof JetContainable) {
			copyChildren(removeUnsupportedReferences, (JetContainable) out,
					(JetContainable) source, mapping, refs);
		}
		return out;
	}
	
	/**
	 * Copies each source property that dest also has and that is not excluded. Single and multi
	 * references keep pointing at the source's targets and are queued in refs for
	 * resolveReferences, unless every target is null. Chart definitions are copied as objects.
	 * Every other property goes through its unit string, followed by its driving links, and the
	 * auto-value flag is set when dest allows one.
	 */
	private void copyPropertyValues(boolean removeUnsupportedReferences,
			JetObject dest, JetObject source, List refs) {
		Collection allSourceProperties = source.getProperties().values();
		for (Iterator it = allSourceProperties.iterator(); it
				.hasNext();) {
			JetProperty sproperty = (JetProperty) it.next();
			JetProperty dproperty = dest.nameToProperty(sproperty.getName());
			if (dproperty == null || isExcludedProperty(sproperty)) {
				continue;
			}

			if (dproperty instanceof JetReference) {
				JetReference sReference = (JetReference) sproperty;
				JetReference dReference = (JetReference) dproperty;
				JetObject ref = (JetObject) sReference.getObject();
				dReference.setObject(ref);
				if (ref != null) {
					refs.add(dproperty);
				}
				continue;
			}
			if (dproperty instanceof JetReferences) {
				JetReferences sReferences = (JetReferences) sproperty;
				JetReferences dReferences = (JetReferences) dproperty;
				JetObject[] refs_ = sReferences.get();
				boolean allAreNulls = true;
				for (int i = 0; i < refs_.length; i++) {
					dReferences.set(refs_[i]);
					if (allAreNulls && refs_[i] != null) {
						allAreNulls = false;
					}
				}
				if (!allAreNulls) {
					refs.add(dproperty);
				}
				continue;
			}
			if (dproperty instanceof JetChartDefinition) {
				((JetChartDefinition) dproperty)
						.setChartDefinition(((JetChartDefinition) sproperty)
								.getChartDefinition());
				continue;
			}
			// A column name carries a display name besides its unit string, so the display name is
			// set before the value.
			if (sproperty instanceof JetColumnName) {
				((JetColumnName) dproperty)
						.setDispName(((JetColumnName) sproperty).getDispName());
			}
			
			dproperty.setUnitValue(sproperty.toUnitString());

			if (sproperty.isChangeByOther()) {
				dproperty.setChangeByObject(sproperty.getChangeByObject(),
						sproperty.getChangeByOtherType());
			}
			if (sproperty.isChangeByBL()) {
				dproperty.setChangeByBL(sproperty.getChangeByBL(), sproperty
						.getChangeByBLType());
			}

			if (sproperty.isChagneByFmtt()) {
				dproperty.setChangeByFmtt(sproperty.getChangeByFmtt());
			}
			if (sproperty.isCurrentAutoValue()&& dproperty.isEnableAutoValue()) {
				dproperty.setAsAutoValue(true);
			}
		}

	}

	/**
	 * Besides the instance name, DB fields also carry over their saved flag.
	 */
	private void copyBaseAttributes(JetObject dest, JetObject source) {

		if(source instanceof JetRptDBField){
			((JetRptDBField)dest).setSaved(((JetRptDBField)source).canSaved());
		}
		
		dest.setInstNameDirectly(source.getInstNameDirectly());

	}

	/**
	 * Names of the properties that copyPropertyValues leaves unset, built on first use.
	 */
	private static HashSet EXCLUDED_PROPERTY_NAMES = null;

	private boolean isExcludedProperty(JetProperty p) {
		if (EXCLUDED_PROPERTY_NAMES == null) {
			// Two callers racing past the null check each build an equal set in turn, and the last
			// assignment wins.
			synchronized (LCObjectLogicImpl.class) {
				HashSet r = new HashSet();
				r.add("DetailReport");
				r.add("DetailJoin");
				r.add("JoinOP");
				r.add("MasterJoin");
				r.add("DetailCols");
				r.add("Operators");
				r.add("MasterCols");
				r.add("Logics");
				r.add("ParaInDetail");
				r.add("ParaValueInMaster");

				r.add("BLDetailJoin");
				r.add("BLMasterJoin");
				r.add("BLDetailCols");
				r.add("BLMasterCols");

				r.add("DetailTargetComponent");
				r.add("DetailTargetFrame");

				EXCLUDED_PROPERTY_NAMES = r;
			}
		}
		return EXCLUDED_PROPERTY_NAMES.contains(p.getName());
	}

	/**
	 * Replace elements are rebuilt by copyParaElement and dropped when it returns null. Other
	 * accepted children are copied whole.
	 */
	private void copyChildren(boolean removeUnsupportedReferences,
			JetContainable dest, JetContainable source, Hashtable mapping,
			List refs) {
		Vector children = source.getChildren();
		for (Iterator it = children.iterator(); it.hasNext();) {
			JetObject child = (JetObject) it.next();
			if (canInsertTemplate(removeUnsupportedReferences, child, true)) {

				if (child instanceof JetRptParaReplaceElement) {
					JetRptParaReplaceElement temo = copyParaElement(removeUnsupportedReferences,
							(JetRptParaReplaceElement) child, mapping, refs);
					if (temo != null) {
						dest.add(temo);
					}
				} else {
					JetObject child_ = copyObject(removeUnsupportedReferences,
							child, mapping, refs);
					dest.add(child_);
				}
			}
		}

	}

	/**
	 * Decides whether an object may be copied into an LC. Data containers pass when they are one
	 * of the five supported kinds. Under a body they also pass as chart labels, papers, legends,
	 * org nodes, replace elements, table cells, row objects or paragraphs, and there the five
	 * kinds count only with removeUnsupportedReferences. Other containers follow the same pattern
	 * with navigations and filter controls, while filter expressions pass only inside a fill color
	 * function. Leaf objects pass only under a body, and only when listed.
	 */
	private boolean canInsertTemplate(boolean removeUnsupportedReferences,
			JetObject child, boolean isBody) {
		if (child instanceof IDataContainer) {
			boolean data = (child instanceof JetRptNewTable)
					|| (child instanceof JetRptCTCrossTab)
					|| (child instanceof JetRptChartPlatform)
					|| (child instanceof JetRptGeoMap)
					|| (child instanceof JetRptVCTObject);
			if (isBody) {
				boolean _body_datas = (child instanceof JetRptChartLabel)
						|| (child instanceof JetRptChartPaper)
						|| (child instanceof JetRptChartLegend)
						|| (child instanceof JetRptChartOrgNode)
						|| (child instanceof JetRptParaReplaceElement)
						|| (child instanceof JetRptTableCell)
						|| (child instanceof JetRptTableRowObject)
						|| (child instanceof JetRptParagraph);
				if (removeUnsupportedReferences) {
					return (data || _body_datas);
				} else {
					return _body_datas;
				}
			}
			return data;
		} else if (child instanceof JetContainable) {
			if (child instanceof JetFilterExpression) {
				boolean validatedFilterExpression = false;
				// Climbs from the expression's parent until it reaches a fill color function,
				// which accepts, or a data container or the root, which reject.
				JetObject parent_ = (JetObject) child.getParent();
				while (parent_ != null) {
					if (parent_ instanceof JetRptChartShValFillColorFunction) {
						validatedFilterExpression = true;
						break;
					}
					if (parent_ instanceof JetRptDataContainer) {
						break;
					}
					parent_ = (JetObject) parent_.getParent();
				}
				return validatedFilterExpression;
			}

			boolean data = (child instanceof JetRptNavigation)
					|| (child instanceof JetRptFilterControl);

			if (isBody) {
				boolean _body_datas = (child instanceof JetRptTableGroup)
						|| (child instanceof JetRptTableColGroup)
						|| (child instanceof JetRptTableRowGroup)
						|| (child instanceof JetRptTableGrid)
						|| (child instanceof JetRptChartShowValueFuncContainer)
						|| (child instanceof JetRptChartShowValueFunc)
						|| (child instanceof JetRptChartShValFillColorFunction)
						|| (child instanceof JetRptChartShValConditionalCtrl)
						|| (child instanceof JetRptChartShValConditionalItem)
						|| (child instanceof JetRptChartAxisFunctionContainer)
						|| (child instanceof JetRptChartGroupRect)
						|| (child instanceof JetRptGeoGroup)
						|| (child instanceof JetRptGeoMarker)
						|| (child instanceof JetRptGeoArea)
						|| (child instanceof JetRptSettingByObject)
						|| (child instanceof JetRptVCTDisplayType)
						|| (child instanceof JetRptVCTBodys)
						|| (child instanceof JetRptVCTFilters)
						|| (child instanceof JetRptVCTGroup)
						|| (child instanceof JetRptVCTHeader)
						|| (child instanceof JetRptVCTLegend)
						|| (child instanceof JetRptVCTSorters)
						|| (child instanceof JetRptFlyFormulaMeasureSet)
						|| (child instanceof JetRptAbstractFormula);

				if (removeUnsupportedReferences) {
					return (data || _body_datas);
				} else {
					return _body_datas;
				}
			}

			return data;

		} else {
			if (isBody) {
				// Parameter and reference parameter fields are rejected, system fields pass only
				// with field type 9, and every other field passes.
				if (child instanceof JetRptField) {
					if (child instanceof JetRptParameterField) {
						return false;
					}
					if(child instanceof JetRptRefParameterField){
						return false;
					}
					if (child instanceof JetRptSystemField) {
						return ((JetRptSystemField) child).getFieldType() == 9;
					}
					return true;

				} else if (child instanceof JetRptPicture) {
					return true;
				} else if (child instanceof JetRptNavigationItem) {
					return true;
				} else if (child instanceof JetRptGrpByRangeFunc) {
					return true;
				} else if (child instanceof JetRptParaTextSegment) {
					return true;
				} else if (child instanceof JetRptChartLineNodePattern) {
					return true;
				} else if (child instanceof JetRptCTAggInfo) {
					return true;
				} else if (child instanceof JetRptTableColumn) {
					return true;
				} else if (child instanceof JetRptTableRow) {
					return true;
				} else if (child instanceof JetRptGroupFilter) {
					return true;
				} else if (child instanceof JetRptChartConditionCtrlProp) {
					return true;
				} else if (child instanceof JetRptChartOrgLine) {
					return true;
				} else if (child instanceof JetRptByFieldDesc) {
					return true;
				} else if (child instanceof JetRptVCTBody
						|| child instanceof JetRptVCTFilter
						|| child instanceof JetRptVCTHdTitle
						|| child instanceof JetRptVCTAxisDB
						|| child instanceof JetRptVCTLegendPattern
						|| child instanceof JetRptVCTSorter) {
					return true;
				} else if (child instanceof JetRptChartShValLinkFunction || child instanceof JetRptChartAxisLinkFunction) {
					return true;
				} else if (child instanceof JetRptFlyMeasure) {
					return true;
				}else if(child instanceof JetRptAbstractFormulaClass){
					return true;
				}else if(child instanceof JetRptUFormula){
					return true;
				}
				else {			
						return false;
				}

			}
			return false;

		}

	}

	/**
	 * Keeps a replace element only when it wraps a field or picture that canInsertTemplate
	 * accepts; that check uses false for removeUnsupportedReferences whatever the caller passed.
	 * The wrapped object is copied first. Then a fresh element takes the source element's
	 * properties and receives the copy.
	 */
	private JetRptParaReplaceElement copyParaElement(boolean removeUnsupportedReferences,
			JetRptParaReplaceElement child, Hashtable mapping, List refs) {
		JetRptObject c_ = child.getObject();
		if (c_ == null) {
			return null;
		}

		boolean t = ((c_ instanceof JetRptField) || (c_ instanceof JetRptPicture))
				&& canInsertTemplate(false, c_, true);
		if (t) {
			JetObject sub = copyObject(removeUnsupportedReferences, c_, mapping, refs);

			JetRptParaReplaceElement ele = new JetRptParaReplaceElement();
			mapping.put(child, ele);
			copyPropertyValues(removeUnsupportedReferences, ele, child, refs);
			copyBaseAttributes(ele, child);
			ele.add(sub);
			return ele;
		}
		return null;
	}

	/**
	 * Keeps one refresh object per query the body uses. Refresh objects whose query no longer
	 * appears in the body are removed. Matched queries are crossed off, and each remaining query
	 * gets a new refresh object added to the data source. Returns the kept and the new refresh
	 * objects; an LC without content gives an empty list.
	 */
	public List getRefreshObjectList(LCObject lco) {
		Map refQs = new Hashtable();
		List out = new Vector();

		LCContent cont = lco.getContent();
		if (cont == null) return out;

		LCDataSource dataSource = cont.getDataSource();
		List dataSourceChildren = dataSource.getChildren();
		Iterator it = dataSourceChildren.iterator();
		while (it.hasNext()) {
			Object next = it.next();
			if (next instanceof LCRefreshObj) {
				// Refresh objects are keyed by their query info. For two equal keys only the later
				// one is kept, and the earlier one is neither returned nor removed.
				refQs.put(((LCRefreshObj) next).getQueryInfo(), (LCRefreshObj) next);
			}
		}

		/**
		 * collect QueryInfo
		 * */
		LCBody body = cont.getBody();
		Set lcobjQueryInfos = collectQueryInfos(body, false);

		/**
		 * RefreshObj redundency will auto delete
		 * */

		for (Iterator refIt = refQs.entrySet().iterator(); refIt.hasNext();) {
			Map.Entry entry = (Map.Entry) refIt.next();
			QueryInfo ouQ = (QueryInfo) entry.getKey();

			QueryInfo theq = findEquivalentQueryInfo(lcobjQueryInfos, ouQ);
			if (theq == null) {
				ObjectLogicFactory.getBasicComponentLogic().remove((JetLCRefreshObj) entry.getValue());
			} else {
				lcobjQueryInfos.remove(theq);
				out.add(entry.getValue());
			}
		}

		/** create and add refObj to dataSource * */
		refQs.clear();
		refQs = null;

		for (Iterator it2 = lcobjQueryInfos.iterator(); it2.hasNext();) {

			QueryInfo on = (QueryInfo) it2.next();
			JetLCRefreshObj newRef = (JetLCRefreshObj) createRefreshObj(lco,on);

			ObjectLogicFactory.getBasicComponentLogic().add(dataSource, newRef);
			out.add(newRef);
		}
		return out;
	}

	/**
	 * Gathers query infos from on-screen filter fields and, unless skipContainers is set, from the
	 * data sets of data containers. Each one is added only when no isEquals match is already
	 * present.
	 */
	private Set collectQueryInfos(LCBody body, boolean skipContainers) {
		Set out = new HashSet();
		TreeIterater it = new TreeIterater(body, false);
		Object node = null;
		while ((node = it.next()) != null) {
			if (node instanceof OnScreenFilter) {
				OnScreenFilter e = (OnScreenFilter)node;
				List entries = e.getFilterEntries();
				for (Iterator it2 = entries.iterator(); it2.hasNext();) {
					OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) it2.next();
					int fields = entry.getFieldsCount();
					for (int j = 0; j < fields; j++) {
						QueryInfo on = entry.getFieldAt(j).getQueryInfo();
						QueryInfo of = findEquivalentQueryInfo(out, on);
						if (of == null) {
							out.add(on);
						}
					}
				}

			} else if (node instanceof IDataContainer) {
				IDataContainer idf = (IDataContainer) node;
				if (skipContainers) {
					continue;
				}
				DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(idf);
				if (ds == null) {
					continue;
				}
				QueryInfo on = ds.getQueryInfo();
				QueryInfo of = findEquivalentQueryInfo(out, on);
				if (of == null) {
					out.add(on);
				}
			}
		}
		return out;
	}

	/**
	 * Tries the set's own equality first, then isEquals against each member. The member found is
	 * returned so that callers can remove it from the set.
	 */
	private QueryInfo findEquivalentQueryInfo(Set qs, QueryInfo info) {
		if (qs.contains(info)) return info;
		for (Iterator it = qs.iterator(); it.hasNext();) {
			QueryInfo owninfo = (QueryInfo) it.next();
			if (owninfo.isEquals(info)) return owninfo;
		}
		return null;
	}

	/**
	 * A new refresh object takes the LC's auto-refresh flag and interval.
	 */
	private LCRefreshObj createRefreshObj(LCObject lco, QueryInfo info) {
		JetLCRefreshObj ro = new JetLCRefreshObj(info);
		ro.setEnable(lco.isEnableAutoRefresh());
		ro.setInterval(lco.getRefreshInterval());
		return ro;
	}

	/**
	 * Returns the data source's refresh object for the query, compared with isEquals. If none
	 * exists but the body uses the query, one is created and added, so this call can change the
	 * LC. Otherwise it returns null.
	 */
	public LCRefreshObj getRefreshObject(LCObject lc, QueryInfo info) {

		if (info == null) return null;
		LCContent cont = lc.getContent();
		if (cont == null) return null;

		LCDataSource dataSource = cont.getDataSource();
		List dataSourceChildren = dataSource.getChildren();

		Iterator it = dataSourceChildren.iterator();

		while (it.hasNext()) {
			Object next = it.next();
			if ((next instanceof LCRefreshObj) && ((LCRefreshObj) next).getQueryInfo().isEquals(info))
				return (LCRefreshObj) next;
		}

		boolean exist = hasQueryUsage(cont.getBody(), info);
		if (exist) {
			JetLCRefreshObj newRef = (JetLCRefreshObj) createRefreshObj(lc,
					info);
			ObjectLogicFactory.getBasicComponentLogic()
					.add(dataSource, newRef);
			return newRef;
		}
		return null;
	}

	/**
	 * return null mean not exist  or not editable
	 * */
	public RefreshDataInfo getRefreshObjectInfo(LCObject lc, QueryInfo info) {
		// Copies the refresh settings into a new info object. A failing incremental condition is
		// logged at error level 2 and left unset, and the remaining settings are still copied.
		LCRefreshObj refThis = getRefreshObject(lc, info);
		if (refThis == null) {
			return null;
		}
		RefreshDataInfo out = new RefreshDataInfo();
		out.setEnable(refThis.isEnable());
		try {
			out.setIncrementalCondition(refThis.getIncrementalCondition());
		} catch (ConditionException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
		out.setIncrementalFetch(refThis.isIncrementalFetch());
		out.setInterval(refThis.getInterval());
		out.setUniqueKeys(refThis.getUniqueKeys());
		out.setValueNumber(refThis.getValueNumber());

		return out;
	}

	/**
	 * Return codes: -1 for no query info. With null data: -2 when the LC has no content, 1 when a
	 * refresh object was removed, and 0 when none matched. With data: -3 when no refresh object
	 * exists or can be created, and 2 after every setting is copied. A failing incremental
	 * condition is logged and does not stop the update.
	 */
	public int editRefreshObject(LCObject lc, QueryInfo info,
			RefreshDataInfo data) {
		if (info == null) {
			return -1;
		}
		if (data == null) {
			LCContent cont = lc.getContent();
			if (cont == null) {
				return -2;
			}

			List dataSourceChildren = cont.getDataSource().getChildren();
			Iterator it = dataSourceChildren.iterator();

			JetLCRefreshObj toRemove = null;
			while (it.hasNext()) {
				Object next = it.next();
				if ((next instanceof LCRefreshObj)
						&& ((LCRefreshObj) next).getQueryInfo().isEquals(info)) {
					toRemove = (JetLCRefreshObj) next;
					break;
				}
			}

			if (toRemove != null) {
				ObjectLogicFactory.getBasicComponentLogic().remove(toRemove);
				return 1;
			}
			return 0;
		}

		// getRefreshObject may create the refresh object here if the body uses the query but none
		// exists yet.
		JetLCRefreshObj refThis = (JetLCRefreshObj) getRefreshObject(
				lc, info);
		if (refThis == null) {
			return -3;
		}

		refThis.setEnable(data.isEnable());

		try {
			refThis.setIncrementalCondition(data.getIncrementalCondition());
		} catch (ConditionException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "editRefreshObject: ", e);
			}
		}

		refThis.setIncrementalFetch(data.isIncrementalFetch());
		refThis.setInterval(data.getInterval());
		refThis.setUniqueKeys(data.getUniqueKeys());
		refThis.setValueNumber(data.getValueNumber());

		return 2;
	}
	

	/**
	 * For an on-screen filter, returns the query info of every field, duplicates included. For
	 * anything else, returns the query info of the data set used by the nearest data container at
	 * or above obj, or an empty list.
	 */
	public List getUsedQueryInfos(JetObject obj) {
		List out = new Vector();

		if (obj instanceof OnScreenFilter) {
			OnScreenFilter e = (OnScreenFilter) obj;
			List entries = e.getFilterEntries();
			for (Iterator it = entries.iterator(); it.hasNext();) {
				OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) it.next();
				int fields = entry.getFieldsCount();
				for (int j = 0; j < fields; j++) {
					QueryInfo on = entry.getFieldAt(j).getQueryInfo();
					out.add(on);
				}
			}

		} else {
			IDataContainer idf = null;

			JetObject p = obj;
			while (p != null) {
				if (p instanceof IDataContainer) {
					idf = (IDataContainer) p;
					break;
				}
				p = (JetObject) p.getParent();
				if (p == null) {
					break;
				}
			}
			if (idf == null) {
				return out;
			}
			DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(idf);
			if (ds == null) {
				return out;
			}
			QueryInfo on = ds.getQueryInfo();
			out.add(on);

		}

		return out;
	}

	/**
	 * Stops at the first filter field or container data set whose query matches.
	 */
	private boolean hasQueryUsage(LCBody body, QueryInfo info) {
		TreeIterater it = new TreeIterater(body, false);
		Object node = null;
		while ((node = it.next()) != null) {
			if (node instanceof OnScreenFilter) {
				OnScreenFilter e = (OnScreenFilter) node;
				List entries = e.getFilterEntries();
				for (Iterator it2 = entries.iterator(); it2.hasNext();) {
					OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) it2.next();
					int fields = entry.getFieldsCount();
					for (int j = 0; j < fields; j++) {
						QueryInfo on = entry.getFieldAt(j).getQueryInfo();
						if (on.isEquals(info)) return true;
					}
				}

			} else if (node instanceof IDataContainer) {
				IDataContainer idf = (IDataContainer) node;
				DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(idf);
				if (ds == null) {
					continue;
				}
				QueryInfo on = ds.getQueryInfo();
				if (on.isEquals(info)) return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when a refresh object or data set in the data source has the query, or when an
	 * on-screen filter field in the body uses it. Null arguments or missing content give false.
	 */
	public boolean isContainsQueryInfoUsage(LCObject lcObj, QueryInfo query) {
		if (lcObj == null || query == null) {
			return false;
		}

		LCContent content = lcObj.getContent();
		if (content == null) {
			return false;
		}

		LCDataSource source = content.getDataSource();

		List children = source.getChildren();
		Iterator it = children.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof LCRefreshObj) {
				if (((LCRefreshObj) o).getQueryInfo().isEquals(query)) {
					return true;
				}
			} else if (o instanceof DataSet) {
				if (((DataSet) o).getQueryInfo().isEquals(query)) {
					return true;
				}
			}
		}

		LCBody body = content.getBody();
		if (body == null) {
			return false;
		}

		/* only on-screen filters in the body are checked, not data containers */
		TreeIterater it2 = new TreeIterater(body, false);
		Object co = null;
		while ((co = it2.next()) != null) {
			if (co instanceof OnScreenFilter) {
				OnScreenFilter e = (OnScreenFilter) co;
				List entries = e.getFilterEntries();
				for (Iterator it3 = entries.iterator(); it3.hasNext();) {
					OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) it3.next();
					int fields = entry.getFieldsCount();
					for (int j = 0; j < fields; j++) {
						QueryInfo qInfo = entry.getFieldAt(j).getQueryInfo();
						if (qInfo.isEquals(query)) {
							return true;
						}
					}
				}

			}
		}

		return false;
	}
	
	/**
	 * Validates every data set of the LC data source plus a trailing null entry, with the LC as
	 * the only report. Runtime exceptions from the service are logged at trace level 6 and
	 * swallowed, so only the declared checked exceptions reach the caller.
	 */
	public void validationCheck(JetUUniverse universe, LCObject obj) throws InvalidEntityException, CannotFindQuery, JCannotFoundDatasourceException, JRException{
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "Validation:open LC " + universe+","+obj);
		}
		
		List dataSets = new ArrayList();
		int dataSetsCount = obj.getContent().getDataSource().getDataSetsCount();
		for(int i=0;i<dataSetsCount;i++){
			dataSets.add(obj.getContent().getDataSource().getDataSetAt(i));
		}
		dataSets.add(null);
		List reports = new ArrayList();
		reports.add(obj);
		ResourceValidataionService resourceValidationService = new ResourceValidataionService();
		try{
			resourceValidationService.validateDatasetResource(dataSets, reports, universe);
		}catch(RuntimeException ex){
			if(JRLog.isTrace(6)){
				JRLog.trace(6,ex);
			}
		}
		if(JRLog.isTrace(6)){
			JRLog.trace(6,"Validation:open LC end. ");
		}
	}

}
