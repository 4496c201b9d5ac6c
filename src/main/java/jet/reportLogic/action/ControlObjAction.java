/*
 * Builds report control objects (parameter forms, filter controls and navigation bars) and
 * reformats on-screen filter controls, with undo and redo for that formatting. A caller first
 * fixes the work: a prepareToCreate overload stores a control type ID and its payload, or
 * prepareToFormatOSF stores the target filter, its new FilterControlInfo and action type 5.
 * doAtomicAction then runs create() for action type 1 or doEdit() for type 5. Both paths share
 * controlType, payload and creation. doEdit also saves the filter's previous info in originalInfo,
 * so undo and redo can switch between that info and the payload.
 */
package jet.reportLogic.action;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.ireport.osf.OnScreenFilter;
import jet.naming.ReportConstant;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.navigation.JetRptNavigation;
import jet.report.navigation.JetRptNavigationItem;
import jet.report.navigation.NavigationConstant;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.ParamFormInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ControlObjectLogic;
import jet.reportLogic.objectLogic.EventActionLogic;
import jet.reportLogic.objectLogic.ModeRendererLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.util.ValueToUnit;

/**
 * 控制对象Action
 * 
 */
public class ControlObjAction extends AtomicAction implements Creatable, UndoRedoable{
	
	// 操作的Control Object类型
	private int controlType = 0;

	// 载荷(控制对象的信息Info)
	private Object payload = null;

	// for undo
	private Object originalInfo = null;
	
	// 创建的目标控件
	private Object creation;
	
	// 是否能够进行Undo Redo操作
	private boolean undoable = false;
	
	/**
	 * Both flags start false and change only in doEdit, undo and redo, and only for
	 * CTRLOBJ_FILTER, so a newly created control reports itself neither undoable nor redoable.
	 */
	private boolean redoable = false;

	// ObjectLogic
	private SimpleComponentLogic simpleComponentLogic = ObjectLogicFactory.getSimpleComponentLogic();
	/**
	 * Each helper comes from ObjectLogicFactory once per instance; ControlObjectLogic is not held
	 * here but fetched on each call that needs it.
	 */
	private ModeRendererLogic modeRendererLogic = ObjectLogicFactory.getModeRendererLogic();
	private EventActionLogic eventActionLogic = ObjectLogicFactory.getEventActionLogic();
	private BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
	private ParagraphLogic paragraphLogic = ObjectLogicFactory.getParagraphLogic();
	
	/**
	 * 控制对象的类型
	 */
	public final static int CTRLOBJ_PARAMFORM = 1;
	/**
	 * These IDs are the only values the controlType switches handle; any other value makes create,
	 * doEdit, undo and redo do nothing.
	 */
	public final static int CTRLOBJ_FILTER = 2;
	public final static int CTRLOBJ_NAVIGATION = 3;
	
	/**
	 * Type 1 is the action type that doAtomicAction treats as "create".
	 */
	public ControlObjAction(){
		// 1: 创建
		this(1);
	}
	
	/**
	 * doAtomicAction handles only action types 1 (create) and 5 (format); for any other value it
	 * returns null.
	 */
	public ControlObjAction(int type) {
		super(type);	
	}
	
	/**
	 * 设置创建控件需要的信息载荷
	 *
	 */
	private void setPayload(int ctrlType,Object payload){
		// The payload is kept as a plain Object and cast by the create method that controlType
		// selects, so the ID must match the payload class (CTRLOBJ_NAVIGATION with int[],
		// CTRLOBJ_FILTER with FilterControlInfo, CTRLOBJ_PARAMFORM with ParamFormInfo), or the
		// cast fails.
		this.controlType = ctrlType;
		this.payload = payload;
	}
	
	/**
	 * 控制对象的创建需要事先设置创建的控件类型和对象信息
	 * @param type 控制对象的类型ID
	 * @param paramformInfo 作为载荷的控制对象的信息
	 */
	public void prepareToCreate(int type,ParamFormInfo paramformInfo){
		// The overloads do not check the type ID against the payload class; a mismatch only shows
		// up when create() casts the payload.
		setPayload(type,paramformInfo);
	}
	
	public void prepareToCreate(int type,FilterControlInfo filterInfo){
		setPayload(type,filterInfo);
	}
	
	/**
	 * Each array element is a navigation item type; create places one item per element, from left
	 * to right in array order.
	 */
	public void prepareToCreate(int type,int[] navigationItemTypes){
		setPayload(type,navigationItemTypes);
	}
	
	/**
	 * 在OSF格式化时使用。
	 * @param aOnScreenFilter
	 * @param filterInfo
	 */
	public void prepareToFormatOSF(OnScreenFilter aOnScreenFilter, FilterControlInfo filterInfo){
		// The filter to format becomes creation, so doEdit, undo and redo all work on this object,
		// which they cast to JetRptFilterControl.
		this.controlType = CTRLOBJ_FILTER;
		// 5: 格式化
		this.actionType = 5;
		this.creation = aOnScreenFilter;
		this.payload = filterInfo;
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.AtomicAction#doAtomicAction()
	 */
	protected Object doAtomicAction() {
		Object o = null;
		// An unknown actionType leaves o null, so the caller gets null.
		switch(this.actionType){
		case 1:
			create();
			o = getCreation();
			break;
		case 5:
			o = doEdit();
			break;
		}
		return o;
	}

	public void create(){
		// If controlType is not one of the three IDs, creation keeps its old value, which is null
		// unless prepareToFormatOSF set it.
		switch(this.controlType){
		case CTRLOBJ_PARAMFORM:
			creation = createParamForm();
			break;
		case CTRLOBJ_FILTER:
			creation = createFilterControl();
			break;
		case CTRLOBJ_NAVIGATION:
			creation = createNavigation();
			break;
		}
	}
	
	
	// 导航格式设置
	// 整体参数
	private static final int NAV_MARGIN = ValueToUnit.convertInchToUnit(0.03); // 固定缩进
	/**
	 * Every layout constant equals NAV_MARGIN, the unit value of 0.03 inch, so top offset, height
	 * padding and item gap are all the same.
	 */
	private static final int NAV_TOP = NAV_MARGIN; // 图标距顶部固定距离
	private static final int NAV_HEIGHT_PAD = NAV_MARGIN; // 高度的补偿
	// 每一个导航项的配置
	private static final int NAV_ITEM_GAP = NAV_MARGIN; // 图标间的间距
	private static final int NAV_ITEM_EXTRA = NAV_MARGIN;
	
	private JetRptNavigation createNavigation() {
		// The payload must be a non-empty int[]: the final height is read from the last item
		// created, which stays null if the array is empty.
		int[] types =  (int[])payload;
		JetRptNavigation nav = new JetRptNavigation();
		nav.setEditable();
		int calX = NAV_MARGIN;
		JetRptNavigationItem item = null;
		for (int i=0;i<types.length;i++){
			item = createNavigationItem(types[i]);
			item.x.setUnitValue(calX);
			item.y.setUnitValue(NAV_TOP);
			// calX moves on by each item's width plus one gap. Example: widths 100 and 120 with
			// margin m place the items at m and m+100+m and leave calX at 3m+220, which becomes
			// the bar width, a trailing gap included.
			calX+=item.getWidth().getUnit()+NAV_ITEM_GAP;
			basicComponentLogic.add(nav, item);
		}
		nav.width.setUnitValue(calX);
		// The height comes from the last item only, so it is NAV_TOP plus that item's height plus
		// NAV_HEIGHT_PAD.
		nav.height.setUnitValue(NAV_TOP+item.getHeight().getUnit()+NAV_HEIGHT_PAD);
		return nav;
	}

	private JetRptNavigationItem createNavigationItem(int type) {
		JetRptNavigationItem item = new JetRptNavigationItem(type);
		item.setEditable();
		
		// NAVIGATION_TEXTS is indexed by the item type, so the type must be a valid index into
		// that array.
		item.getTextProperty().set(NavigationConstant.NAVIGATION_TEXTS[type]);
		
		JetRptMode mode = (JetRptMode)modeRendererLogic.createMode(11);
		item.refMode.setObject(mode);
		return item;
	}

	/**
	 * 创建过滤条对象
	 * @return
	 */
	private JetRptFilterControl createFilterControl() {
		// Filter creation goes entirely to ControlObjectLogic, which receives the
		// FilterControlInfo payload as it is.
		ControlObjectLogic controLogic = ObjectLogicFactory.getControlObjectLogic();
		return controLogic.createFilterControl((FilterControlInfo)payload);
	}	

	/**
	 * Create ParamForm
	 * @return
	 */
	private JetRptParamForm createParamForm() {
		ParamFormInfo paramFormInfo = (ParamFormInfo)payload;
		boolean targetOthers = paramFormInfo.isTargetOthers();
		JetRptParamForm form;
		// A form aimed at other reports is built with the list of those target reports.
		if (targetOthers){
			form = new JetRptParamForm(paramFormInfo.getOtherTargetReports());
		} else {
			form = new JetRptParamForm();
		}
		
		form.setEditable();
		
		// 根据paramFormInfo信息给表单对象设置属性值
		setProperties(form, paramFormInfo.getProperties(), paramFormInfo.getMarks());
		
		boolean hasSubmitBtn = paramFormInfo.getSubmitBtnInfo()!=null;
		
		// 仅有一个段落Paragraph组成
		// 插入Parameter条目以及label域
		JetRptParagraph paragraph = paragraphLogic.createParagraphObject();
		// The one paragraph holds every label, parameter field and the optional submit button; all
		// of them are positioned by their own x and y.
		basicComponentLogic.add(form, paragraph);
		
		// 将参数对应的标签域插入到段落中
		int y = ReportConstant.PF_TSPACE;
		
		String dataSource = null;
		Map dataSourceMap = paramFormInfo.getParamToDataSourceMap();
		Map labelMap = paramFormInfo.getParamToLabelMap();
		List orders = paramFormInfo.getParamOrder();
		Map propertyMap = paramFormInfo.getParamToProperties();

		// Keyed by the plain parameter name, or by "report:param" when the form targets other
		// reports; addParamRow fills it, and createParamAction and the binding loop below read it.
		Map JetField_Params = new Hashtable(orders.size()); // Map of RefParamField(key:paramName/value:JetRptRefParameterField)
		
		if (targetOthers){
			// reportsParamDescs is passed only when targeting other reports; null makes
			// addParameterRows key every field by its plain name.
			y = addParameterRows(paragraph, dataSourceMap, labelMap, orders, propertyMap, paramFormInfo.getReportsParamDescs(), JetField_Params);
		} else {
			y = addParameterRows(paragraph, dataSourceMap, labelMap, orders, propertyMap, null, JetField_Params);
		}
		
		// 创建action绑定控件用
		RptAction action = createParamAction(form, paramFormInfo, JetField_Params);
		int count;
		
		// 如果存在提交按钮
		if (hasSubmitBtn){
			JetRptField submitField = simpleComponentLogic.createSimpleField("Submit", 9, 11);
			// The button goes below the last parameter row at the current y, and y then grows by
			// one row height plus line spacing, so the form height covers the button.
			submitField.width.setUnitValue(ReportConstant.PF_SUBMIT_DEFWIDTH);
			submitField.height.setUnitValue(ReportConstant.PF_FIELD_DEFHEIGHT);
			submitField.position.set(new Integer(2));
			submitField.y.setUnitValue(y);
			submitField.x.setUnitValue(ReportConstant.PF_SUBMIT_DEFXPOS);
			submitField.HAlignment.set(new Integer(2));
			submitField.topPadding.setUnitValue(0);
			submitField.bottomPadding.setUnitValue(0);
			submitField.leftPadding.setUnitValue(0);
			submitField.rightPadding.setUnitValue(0);
			paragraphLogic.insertReplaceElement(paragraph, 0, submitField);
			//update y
			y = y+ ReportConstant.PF_FIELD_DEFHEIGHT+ ReportConstant.PF_LNSPACE;
			// 3.2将按钮作为action的载体
			modeRendererLogic.addEventActionToCurrentRenderer(submitField, 17, new int[0], action);
		}else{
			// 4.将文本控件绑定到action上
			Iterator iter=JetField_Params.values().iterator();
			// Without a submit button the action is bound to every parameter field; Hashtable
			// iteration order affects only the order of binding, not the layout.
			JetRptRefParameterField tempField;
			// The universe may be null; isBooleanParameter then returns false, so the field is
			// bound on text change (16).
			JetUUniverse universe = JetUUniverse.GetCurrentUniverse();
			count=0;
			while(iter.hasNext()){
				tempField=(JetRptRefParameterField)iter.next();
				// 如果是BOOLEAN类型的参数，则直接VALUE_CHANGE(17)、否则为TEXT_CHANGE(16)
				if (isBooleanParameter(universe, tempField)){
					modeRendererLogic.addEventActionToCurrentRenderer(tempField, 17, new int[0], action);
				} else {
					modeRendererLogic.addEventActionToCurrentRenderer(tempField, 16, new int[0], action);
				}

				count++;
			}
		}
		
		// The form width is fixed from layout constants and does not depend on label text; the
		// height is the y left after the last row or the button.
		form.width.setUnitValue(ReportConstant.PF_PARAM_DEFXPOS+ReportConstant.PF_PARAM_DEFWIDTH+ReportConstant.PF_RSPACE+ReportConstant.PF_WIDTH_CORRECT);
		form.height.setUnitValue(y);
		
		return form;
	}
	
	private boolean isBooleanParameter(JetUUniverse universe, JetRptRefParameterField tempField){
		String datasourceStr = tempField.getDataSourceName();
		String universeParamName = tempField.param.get();
		JetUParameter parameter = null;
		// A missing universe or data source yields no parameter, and the method then returns
		// false.
		JetUDatabase databaseObj = (universe==null) ? null : universe.getDatabase(datasourceStr);
		if (databaseObj==null){
			parameter = null;
		} else {
			parameter = databaseObj.getParameterByResourceName(universeParamName);
		}
		// True only for a parameter that has no value list, no bound column and a type string
		// exactly "Boolean"; a list-backed or column-backed Boolean counts as non-boolean here.
		if (parameter!=null &&
				(parameter.getValues()==null || parameter.getValues().size()==0) &&
				(parameter.column.get()==null || parameter.column.get().length()==0) &&
				parameter.getType().equals("Boolean")){
			return true;
		}
		return false;
	}

	/**
	 * reportsParamDescs == null则表示此ParamForm是目标本窗口。
	 * @param paragraph
	 * @param dsMap
	 * @param labelMap
	 * @param orders 参数顺序(和属性页对应的)
	 * @param propMap
	 * @param reportsParamDescs
	 * @param JetField_Params
	 * @return
	 */
	private int addParameterRows(JetRptParagraph paragraph, Map dsMap, Map labelMap, List orders, Map propMap, Map reportsParamDescs, Map JetField_Params) {
		// 进行引用拷贝替代
		Map ref_reportsParamDescs = null;
		// Each report's parameter list is copied into a new Vector, so the removals below do not
		// change the lists held by ParamFormInfo; reports whose list is null or empty are left
		// out.
		if (reportsParamDescs!=null){
			ref_reportsParamDescs = new Hashtable(reportsParamDescs.size());
			Map.Entry tempEntry = null;
			List orderedParamList = null;
			for (Iterator iter= reportsParamDescs.entrySet().iterator();iter.hasNext();){
				tempEntry = (Map.Entry) iter.next();
				orderedParamList = (List) tempEntry.getValue();
				if (orderedParamList != null && !orderedParamList.isEmpty()){
					ref_reportsParamDescs.put(tempEntry.getKey(), new Vector(orderedParamList));
				}
			}			
		}else{
			// With no descriptors the map is empty, so each parameter falls into the branch that
			// keys by plain name.
			ref_reportsParamDescs = new Hashtable(0);
		}
		
		String paramName = null;
		String dataSource = null;
		String reportName = null;
		int y = ReportConstant.PF_TSPACE;
		// Rows follow the order list, and y is passed through each addParamRow to stack them
		// vertically.
		for(Iterator iter=orders.listIterator();iter.hasNext();){
			paramName = (String)iter.next();
			// 根据parameter找对应的report。如果找到，则按照report进行进行分区，若找不到，则什么也不会做
			reportName = null;
			List tempParamList = null;
			// The first report whose remaining list still contains the name is used. Because
			// matched names are removed, a name that appears twice in orders, with reports A and B
			// both listing it, gets rows keyed "A:P" and "B:P", in Hashtable iteration order.
			for (Iterator tmpiter=ref_reportsParamDescs.entrySet().iterator();tmpiter.hasNext();){
				Map.Entry entry = (Map.Entry) tmpiter.next();
				tempParamList = (List) entry.getValue();
				if (tempParamList.contains(paramName)){
					// 找到了
					reportName = (String) entry.getKey();
					break;
				}
			}
			if (reportName!=null){
				// The data source, label and properties are all looked up by the plain parameter
				// name, whichever report it is assigned to.
				dataSource = (String)dsMap.get(paramName);
				y = addParamRow(y, reportName, paramName, paragraph, dataSource, (String)labelMap.get(paramName), (Map)propMap.get(paramName), JetField_Params);
				// 在ref_reportsParamDescs中将此paramName删除（同时对应report的为空的件），
				// 如果关联的report对应的为空，则将此entry去除												
				List m = (List) ref_reportsParamDescs.get(reportName);
				if (m.isEmpty() || m.size()==0){
					ref_reportsParamDescs.remove(reportName);
				} else {
					m.remove(paramName);
				}
			}else{
				dataSource = (String)dsMap.get(paramName);
				y = addParamRow(y, null, paramName, paragraph, dataSource, (String)labelMap.get(paramName), (Map)propMap.get(paramName), JetField_Params);
			}
		}
		
		return y;
	}

	private int addParamRow(int y, String reportName, String paramName, JetRptParagraph paragraph, String dataSource, String label, Map propMap, Map JetField_Params) {
		// One row is a label text field at PF_LSPACE and a reference parameter field at
		// PF_PARAM_DEFXPOS, both at the same y; the method returns y plus PF_FIELD_DEFHEIGHT plus
		// PF_LNSPACE, the y for the next row.
		JetRptField fld = (JetRptField)simpleComponentLogic.createTextField(label);
		
		fld.position.set(new Integer(2));
		fld.height.setUnitValue(ReportConstant.PF_FIELD_DEFHEIGHT);
		fld.width.setUnitValue(ReportConstant.PF_LBL_DEFWIDTH);
		fld.x.setUnitValue(ReportConstant.PF_LSPACE);
		fld.y.setUnitValue(y);
		fld.topPadding.setUnitValue(0);
		fld.bottomPadding.setUnitValue(0);
		fld.leftPadding.setUnitValue(0);
		fld.rightPadding.setUnitValue(0);
		paragraphLogic.insertReplaceElement(paragraph, 0, fld);
		
		JetRptRefParameterField refFld = (JetRptRefParameterField)simpleComponentLogic.createRefParameterField(paramName, dataSource);
		// 设置对应的属性
		setProperties(refFld, propMap, null);
		refFld.position.set(new Integer(2));
		refFld.width.setUnitValue(ReportConstant.PF_PARAM_DEFWIDTH);
		refFld.height.setUnitValue(ReportConstant.PF_FIELD_DEFHEIGHT);
		
		refFld.x.setUnitValue(ReportConstant.PF_PARAM_DEFXPOS);
		refFld.y.setUnitValue(y);
		paragraphLogic.insertReplaceElement(paragraph, 0, refFld);
		
		if (reportName!=null){
			// This key format must match the lookup in createParamSetAction, or that lookup
			// returns null.
			JetField_Params.put(reportName+":"+paramName,  refFld);
		}else{
			JetField_Params.put(paramName,  refFld);
		}
		
		y = y+ReportConstant.PF_FIELD_DEFHEIGHT+ReportConstant.PF_LNSPACE;
		
		return y;
	}

	private RptAction createParamAction(JetRptParamForm container, ParamFormInfo paramFormInfo, Map JetField_Params) {
		RptAction action = null;
		int actCount = 0;
		
		CustomAtomicAction[] customActions=null;
		// When targeting other reports, one custom action is built per target report in
		// getOtherTargetReports order; otherwise a single action covers every field. Both are
		// wrapped into one RptAction.
		if (paramFormInfo.isTargetOthers()){
			// 如果目标报表不是本报表则目标分区
			List tgtReportNames = paramFormInfo.getOtherTargetReports();
			Map tgtReportParamDescs = paramFormInfo.getReportsParamDescs();

			customActions = new CustomAtomicAction[tgtReportNames.size()];
			int i = 0;
			// 根据tgtReportNames中报表，找对应的action
			for (Iterator iter=tgtReportNames.iterator();iter.hasNext();){
				// 获取目标报表名
				String tgtReportName = (String) iter.next();

				// 获取对应报表的参数列表
				List tgtParamNames = (List) tgtReportParamDescs.get(tgtReportName);
				List tgtParams_Clone;
				// A target report with no parameter list gets an action with an empty parameter
				// array.
				if (tgtParamNames!=null){
					tgtParams_Clone = new Vector(tgtParamNames.size());
					// 拷贝参数列表
					for (Iterator iter2 = tgtParamNames.iterator();iter2.hasNext();){
						tgtParams_Clone.add(iter2.next());
					}
				} else {
					tgtParams_Clone = new Vector(0);
				}
				
				customActions[i] = createParamSetAction(container, tgtReportName, tgtParams_Clone, JetField_Params);
				i++;
				actCount++;
			}
		}else{
			// 将所有参数按照如下格式设置
			Vector tgtParamNames = new Vector(JetField_Params.keySet());
			customActions = new CustomAtomicAction[1];
			customActions[0] = createParamSetAction(container, null, tgtParamNames, JetField_Params);
			actCount++;
		}
		
		action = eventActionLogic.createAction(customActions);		
		return action;
	}
	
	/**
	 * 创建节点的设置参数的Action
	 * 
	 * @param container
	 * @param tgtReportName
	 * @param tgtParams_Clone
	 * @param JetField_Params
	 * @return
	 */
	private CustomAtomicAction createParamSetAction(JetRptParamForm container, String tgtReportName, List tgtParams_Clone, Map JetField_Params){
		CustomAtomicAction atomicAction = null;
		
		// 创建数组
		CustomActionParam[] actionParams = new CustomActionParam[tgtParams_Clone.size()];
		String tempParamName = null;
		int count = 0;
		// Each parameter becomes one action argument pair: the name as a constant expression and
		// its reference field as the object expression, so the array has one entry per name in the
		// list.
		for (Iterator iter = tgtParams_Clone.listIterator();iter.hasNext();){
			tempParamName = (String)iter.next();
			JetRptRefParameterField refParamField = null;
			if (tgtReportName!=null){
				// The same "report:param" key that addParamRow used; a name with no row built
				// yields a null field.
				refParamField = (JetRptRefParameterField)JetField_Params.get(tgtReportName+":"+tempParamName);
			}else{
				refParamField = (JetRptRefParameterField)JetField_Params.get(tempParamName);
			}
			
			// 创建Param: 参数名称以及对应的JetRptRefParameterField
			actionParams[count] = eventActionLogic.createCustomSetParamActParam(eventActionLogic.createConstArgExp(tempParamName),
					eventActionLogic.createJRObjArgExp(refParamField));
			
			count++;
		}
		
		// ParamCustomAction
		if (tgtReportName==null){
			// The local form targets itself, so the report and argument expressions are null; the
			// other-report branch passes the report name and an empty constant instead.
			atomicAction = eventActionLogic.createCustomAction(3,
					"",
					eventActionLogic.createJRObjArgExp(container),
					1, null, null, actionParams);
			atomicAction.setFunctionName("*Parameter");
		} else {
			atomicAction = eventActionLogic.createCustomAction(3,
					"",
					eventActionLogic.createJRObjArgExp(container),
					0, eventActionLogic.createConstArgExp(tgtReportName), eventActionLogic.createConstArgExp(""), actionParams);
		}
		// The function name is "*Parameter" in both branches; in the local branch it is simply set
		// a second time.
		atomicAction.setFunctionName("*Parameter");
		return atomicAction;
	}
	
	private void setProperties(JetRptObject obj, Map propMap, Map markMap){
		// A null map leaves every property of the object unchanged.
		if(propMap==null)
			return;
		
		Map.Entry entry = null;
		for (Iterator iter = propMap.entrySet().iterator();iter.hasNext();){
			entry = (Map.Entry)iter.next();
			// 获取指定的属性
			JetProperty prop = obj.nameToProperty((String)entry.getKey());
			// Names that the object does not recognise are skipped without error.
			if(prop==null)
				continue;
			
			// 获取mark
			Boolean mark = (markMap==null)? null: (Boolean)markMap.get(entry.getKey());
			
			// A true mark stores the raw value through setChangeByObject; without a true mark
			// change-by-object is cleared and the value, which must then be a String, is applied
			// as a unit value.
			if(mark!=null && mark.booleanValue()){
				prop.setChangeByObject(entry.getValue());
			}else{
				prop.setChangeByObject(null);
				prop.setUnitValue((String)entry.getValue());
			}
		}
	}	

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.Creatable#getCreation()
	 */
	public Object getCreation() {
		// Null until create or prepareToFormatOSF has set it, and also after create with an
		// unrecognised control type.
		return creation;
	}
	
	public Object doEdit() {		
		ControlObjectLogic controLogic = ObjectLogicFactory.getControlObjectLogic();
		switch(this.controlType){
		case CTRLOBJ_FILTER:
			// The filter's current info is read before formatting so that undo can restore it.
			originalInfo = controLogic.getFilterControlInfo((JetRptFilterControl)creation);
			controLogic.formatFilterControl((JetRptFilterControl)creation, (FilterControlInfo)payload);
			undoable = true;
			redoable = false;
			break;
		}		
		return creation;
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.UndoRedoable#undo()
	 */
	public Object undo() {
		ControlObjectLogic controLogic = ObjectLogicFactory.getControlObjectLogic();
		switch(this.controlType){
		case CTRLOBJ_FILTER:
			// Restores the info that doEdit saved, so doEdit must run first; otherwise
			// originalInfo is null.
			controLogic.formatFilterControl((JetRptFilterControl)creation, (FilterControlInfo)this.originalInfo);
			undoable = false;
			redoable = true;
			break;
		}		
		return creation;
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.UndoRedoable#redo()
	 */
	public Object redo() {
		ControlObjectLogic controLogic = ObjectLogicFactory.getControlObjectLogic();
		switch(this.controlType){
		case CTRLOBJ_FILTER:
			// Redo applies the same payload that doEdit applied, and the flags return to the state
			// doEdit left.
			controLogic.formatFilterControl((JetRptFilterControl)creation, (FilterControlInfo)payload);
			undoable = true;
			redoable = false;
			break;
		}		
		return creation;
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.UndoRedoable#getConverse()
	 */
	public AtomicAction getConverse() {
		// This action has no separate converse: undo and redo reformat the same filter in place.
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.UndoRedoable#isUndoable()
	 */
	public boolean isUndoable() {
		return this.undoable;
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.UndoRedoable#isRedoable()
	 */
	public boolean isRedoable() {
		return this.redoable;
	}
}
