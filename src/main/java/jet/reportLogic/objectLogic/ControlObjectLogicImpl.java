/*
 * Implements parameter-control and filter-control logic through ObjectLogicFactory services. For a
 * parameter control, it builds a custom set-parameter action and adds it to the control's current
 * renderer under an event chosen by the parameter's type. Parameter forms are found by a recursive
 * walk from the report body. Filter controls are built from FilterControlInfo and read back into
 * it, covering properties, filter entries, apply-to targets and, for sliders, slider settings.
 */
package jet.reportLogic.objectLogic;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JRObjectTemplate;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSliderCtrl;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.osf.OSFEntryInfo;
import jet.reportLogic.objectInfo.osf.OSFFieldInfo;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

class ControlObjectLogicImpl implements ControlObjectLogic{

	// true for a Boolean parameter with no value list and no bound column
	private boolean isPlainBooleanParameter(JetUUniverse universe,
			JetRptRefParameterField ctrl){
		String ds = ctrl.getDataSourceName();
		String paramName = ctrl.param.get();
		// A null universe, an unknown data source or an unknown parameter name leaves param null,
		// so the method returns false.
		JetUDatabase db = universe == null ? 
				null : universe.getDatabase(ds);
		JetUParameter param = db == null ? 
				null : db.getParameterByResourceName(paramName);
		
		return param != null &&
		       (param.getValues() == null || param.getValues().size() == 0) &&
		       (param.column.get() == null || param.column.get().length() == 0) &&
		       (param.getType().equals("Boolean")) ;
	}
	
	public boolean appliedParamCtrlDefAction(JetRptRefParameterField ctrl) {
		// The current universe is used to decide whether the parameter is a plain Boolean.
		return appliedParamCtrlDefAction(ctrl, JetUUniverse.GetCurrentUniverse());
	}
	
	public boolean appliedParamCtrlDefAction(JetRptRefParameterField ctrl, JetUUniverse universe) {
		boolean ret = false;

		// only applies to renderer type 15
		if ( ctrl.getCurrentUsedRenderer() == null
				|| ctrl.getCurrentUsedRenderer().getRenderType() != 15 )
			return ret;
		
		EventActionLogic eventActionLogic = ObjectLogicFactory.getEventActionLogic();
		ModeRendererLogic modeLogic = ObjectLogicFactory.getModeRendererLogic();
		// The action's constant argument is the parameter's display name, and its object argument
		// is the control itself.
		CusBatchSetParameterActionParam  param = eventActionLogic.createCustomSetParamActParam(
				eventActionLogic.createConstArgExp(ctrl.param.getDispName()), 
				eventActionLogic.createJRObjArgExp(ctrl));
		
		CustomAtomicAction act = eventActionLogic.createCustomAction(3,
	            "", eventActionLogic.createConstArgExp("Other in report..."),
	            1, null, null, new CustomActionParam[]{param});
		act.setFunctionName("*Parameter");
		
		RptAction linkActions = eventActionLogic.createAction(
				new CustomAtomicAction[]{act});
		// event 17 for plain Boolean parameters, event 16 otherwise
		if( isPlainBooleanParameter(universe, ctrl)){
			// The result is whatever addEventActionToCurrentRenderer reports. It is false early
			// when the control has no current renderer.
			ret = modeLogic.addEventActionToCurrentRenderer(ctrl,
				17, new int[0], linkActions);
		}
		else{
			ret = modeLogic.addEventActionToCurrentRenderer(ctrl,
				16, new int[0], linkActions);
		}
		return ret;
	}

	public boolean isParamCtrlFromCurrent(JetRptRefParameterField ctrl){
		JetContainable parent = ctrl.getParent();
		// Only the grandparent is checked. The method returns false only for a control inside a
		// paragraph whose parent form targets others, and returns true in every other case.
		if( parent == null )	throw new IllegalArgumentException("No Parent");
		if( parent instanceof JetRptParagraph ){
			parent = ((JetRptParagraph)parent).getParent();
			if( parent instanceof JetRptParamForm )
				return ! ((JetRptParamForm)parent).isTargetOthers();
			else
				return true;
		}
		else
			return true;
	}
	
	
	public List getAllParameterForms(IReport ireport){
		Vector forms = new Vector(10);
		
		collectParameterForms(ireport.getIRptBody(), forms);
		
		return forms;
	}
	
	/**
	 * The search is depth-first and in child order. It does not descend into a form it has found,
	 * so forms nested inside a form are not returned.
	 */
	private void collectParameterForms(JetContainable container, List forms){
		List children = container.getChildren();
		for(Iterator iter = children.iterator(); iter.hasNext();){
			Object obj = iter.next();
			// 262184: object type of a parameter form
			if( obj instanceof JRObjectTemplate && ((JRObjectTemplate)obj).getObjectType() == 262184 ){
				forms.add((JetRptParamForm)obj);
			}
			else if( obj instanceof JetContainable )
				collectParameterForms((JetContainable)obj, forms);
		}
	}
	public JetRptFilterControl createFilterControl(FilterControlInfo info){
		JetRptFilterControl filter;
		// Both kinds of control are made editable before formatting, and a slider is chosen only
		// by info.isSlider().
		if(info.isSlider()){
			filter = new JetRptSliderCtrl();
			filter.setEditable();
		}else{
			filter = new JetRptFilterControl();
			filter.setEditable();
		}
		formatFilterControl(filter, info);
		return filter;
	}
	public void formatFilterControl(JetRptFilterControl ctrl, FilterControlInfo info){
		AbstractObjectLogicImpl.fillPropertiesToObject(info, ctrl);
		ctrl.setFilterEntries(info.getOSFEntryList());

		// The walk runs over a copy, so removing identities does not change the collection being
		// iterated. The old apply-to targets are cleared before the targets from info are set.
		Iterator apl = new Vector(ctrl.getAllIdentities()).iterator();
		while(apl.hasNext()){
			ctrl.delApplyToInstName((String)apl.next());
		}
		Iterator ite = info.getIdentities().iterator();
		while(ite.hasNext()){
			String id = (String)ite.next();
			if(info.isApplyToAll(id)){
				ctrl.setApplyToAll(id);
			}else{
				ctrl.setApplyToInstNames(id, info.getApplyToInstNames(id));
			}
		}
		// Slider settings are applied only when both the control and the info are sliders. A
		// disabled customized list is set to an empty Vector.
		if(ctrl instanceof JetRptSliderCtrl && info.isSlider()){
			((JetRptSliderCtrl)ctrl).setSliderType(info.getSliderType());
			if(info.isEnableCusomizedValue()){
				ctrl.setCustomizedValueList(true, info.getCustomizedValueList());
			}else{
				ctrl.setCustomizedValueList(false, new Vector());
			}
			ctrl.setSpecialFunction(info.getSpecialFunction());
		}
		ctrl.setArtificialDataType(info.getArtificialDataType());
	}
	public FilterControlInfo getFilterControlInfo(JetRptFilterControl ctrl){
		List filterList = ctrl.getFilterEntries();
		List entryList = new Vector(filterList.size());
		Iterator ite = filterList.iterator();
		while(ite.hasNext()){
			OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry)ite.next();
			// Only the first field of each filter entry is copied into its OSFEntryInfo.
			OSFField field = entry.getFieldAt(0);
			OSFEntryInfo entryInfo = new OSFEntryInfo();
			entryInfo.addOSFField(new OSFFieldInfo(field));
			entryList.add(entryInfo);
		}

		boolean isSlider = ctrl instanceof JetRptSliderCtrl;
		
		FilterControlInfo info = new FilterControlInfo(isSlider, entryList);
		AbstractObjectLogicImpl.fillPropertiesToInfo(info, ctrl.getProperties());
		
		Iterator ite2 = ctrl.getAllIdentities().iterator();
		while (ite2.hasNext())
		{
			String id = (String)ite2.next();
			if (ctrl.isApplyToAllDataContainer(id)){
				info.setApplyToAll(id);
			}else{
				info.setApplyToInstNames(id, ctrl.getApplyToInstNames(id));
			}
		}
		if(isSlider){
			info.setSliderType(((JetRptSliderCtrl)ctrl).getSliderType());
			if(((JetRptSliderCtrl)ctrl).isCustomizedValueList()){
				List valueList = ((JetRptSliderCtrl)ctrl).getCustomizedValueList();
				Vector cmValueList = new Vector(valueList.size());
				for(Iterator ite3 = valueList.iterator(); ite3.hasNext(); ){
					// Only element 0 of each stored String[] is kept as the customized value.
					String[] sa =  (String[])ite3.next();
					cmValueList.add(sa[0]);
				}
				info.enableCustomizedValue(true, cmValueList);
			}else{
				info.enableCustomizedValue(false, new Vector(0));
			}
			info.setSpecialFunction(((JetRptSliderCtrl)ctrl).getSpecialFunction());
		}
		info.setArtificialDataType(ctrl.getArtificialDataType());
		return info;
	}
}
