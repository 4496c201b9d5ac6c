/*
 * Records one property change on a report component as an undoable action. A prepare method
 * captures the target, its property, the current value and edit flags. doAtomicAction then applies
 * either the whole value (type 5) or only the edit flag (type 4). undo restores the captured value
 * and flag, and redo finds the target again by its recorded position and applies the edit once
 * more. When a value arrives as a change-by-value expression, an anonymous formula is added,
 * replaced or removed through a FlyResourceAction. That action's undo and redo are chained into
 * this action's, and its results are merged into this action's results.
 */
package jet.reportLogic.action;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.icontrols.PropValueInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptQueryFlyFormula;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectLogic.OLEObjectLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportLogic.service.ActionTool;
import jet.reportLogic.service.ServiceFactory;
import jet.reportset.JetRptReport;

public class PropertyAction extends AtomicAction implements Editable,PropertyEditable,UndoRedoable{
	
	
	private ViewLogic viewLogic;
	private OLEObjectLogic oleObjectLogic;
	/**
	 * Root returned by getCheckPosRoot; together with positions it lets refresh find the target
	 * again after undo or redo.
	 */
	private JetObject posObject;
	private JetObject target;
	/**
	 * Set by editProperties through checkPos; stays null for a flag-only action, which never
	 * records a position.
	 */
	private int positions[];
	private JetProperty property;

	/**
	 * Edit flag as it was before the change; undo writes it back.
	 */
	private int savedEditFlag;
	private int newEditFlag;
	
	/**
	 * Value captured at setup and reapplied by undo; replaceFormula and undoFormulaChange can swap
	 * it for a reference to a recreated formula.
	 */
	private PropValueInfo originalInfo;
	private PropValueInfo editInfo;
	
	/**
	 * executed and undone are the sole inputs of isUndoable and isRedoable.
	 */
	private boolean executed;
	private boolean undone;
	
	// 1 when the property was already stored in the current view
	private int viewPropState = 0;
	// 1 when the applied value is also stored in the current view
	private int viewUpdate = 1;
	public final static int PROPERTY_LEVEL_DEFAULT = 0;
	public final static int PROPERTY_LEVEL_USER = 1;
	
	private JetRptReport report;
	private jet.universe.JetUUniverse universe;
	/**
	 * Result of the conditional formatting notification; when true, formulaCompile reports it and
	 * the result action type becomes 127.
	 */
	private boolean formulaChanged = false;
	private boolean applyEditFlag = false;
	private boolean isOle = false;
	/**
	 * Last formula action run for this edit; null when the value needed no formula work.
	 */
	private FlyResourceAction formulaAction = null;
	
	public PropertyAction() {
		super(-1);
	}
	
	/**
	 * Returns false, leaving the edit unprepared, when the component has no property or OLE
	 * parameter of that name. The OLE path keeps the given value as is; the other path passes it
	 * through resolveValueInfo, which may rewrite it to a formula reference or to null.
	 */
	private boolean prepareEdit(Object universe, Object owner, Object comp,String propName,PropValueInfo valueInfo){
		if(comp instanceof jet.report.ole.JetRptOLEObject){
			this.isOle = true;
			oleObjectLogic = ObjectLogicFactory.getOleObjectLogic();
			JetProperty prop = oleObjectLogic.getOLEObjectParameter((jet.report.ole.JetRptOLEObject)comp, propName);
			if(prop==null)return false;
			setupEdit(universe, owner, comp, prop);
			this.editInfo = valueInfo;
		}else{
			this.isOle = false;
			JetProperty prop = ((jet.controls.JetObject)comp).nameToProperty(propName);
			if(prop==null)return false;
			setupEdit(universe, owner, comp, prop);
			this.editInfo = resolveValueInfo((jet.controls.JetObject)comp, prop, valueInfo);
		}
		this.applyEditFlag = false;
		return true;
	}
	
	/**
	 * Clears earlier results, resolves the target's position root, and snapshots the current value
	 * after the conditional formatting notification has run.
	 */
	private void setupEdit(Object universe, Object owner, Object comp,Object prop){
		rstInfo.clear();
		this.universe = (jet.universe.JetUUniverse)universe;
		// property edit
		this.actionType = 5;
		
		viewLogic = ObjectLogicFactory.getViewLogic();
		
		target = (JetObject)comp;
		posObject = getCheckPosRoot( target );
	
		property = (JetProperty)prop;
		//notify property changed, for conditional formatting
		notifyPropertyChanged(property);
		originalInfo = property.getCurrentValue();
		
		executed = false;
		undone = false;
		
		// Report is null for a component outside a report; viewPropState then keeps its current
		// value.
		report = JetRptReport.getReport(target);
		if(report!=null){
			Hashtable cmpProps = viewLogic.getViewCompProps(report, report.getCurViewName());
			if(cmpProps.containsKey(comp)){
				Hashtable pros = (Hashtable)cmpProps.get(target);
				String propName = property.toString();  
				// Hashtable.contains tests values, so viewPropState becomes 1 when the view's
				// table for this component holds the property name as a value.
				if(propName!=null&&pros.contains(propName)){
					viewPropState = 1;
				}
			}
		}
			
	}
	
	/*
	 * Creates, replaces or removes the anonymous formula bound to the property value.
	 */
	private PropValueInfo resolveValueInfo(JetObject comp, JetProperty prop, PropValueInfo valueInfo){
		String propName = prop.getName();
		IDataContainer nearestDc = ObjectLogicFactory.getDataContainerLogic().getNearestDataContainer(comp);
		IDataContainer parentDc = ObjectLogicFactory.getDataContainerLogic().getNearestDataContainer((JetObject)comp.getParent());
		// For data control type 0 the formula lives in the parent's nearest data container;
		// otherwise it lives in the component's own.
		IDataContainer dcForFormula= (ObjectLogicFactory.getDataContainerLogic().getDataControlType(comp, propName)==0)? parentDc : nearestDc;
		DCScope scope = new jet.report.onTheFlyFormula.DCScope(universe, report, dcForFormula);
		// Resource type 2 marks a value that is an expression to be bound to a formula. An
		// existing anonymous formula is modified, otherwise a new one is added, and the value
		// becomes a reference to it by name. A failed formula action leaves null, so applyValue
		// changes nothing.
		if(isChangeByValue(valueInfo)){
			PropValueInfo currentInfo = prop.getCurrentValue();
			//currentInfo maybe Expression
			if(isAnonymousFormula(dcForFormula,currentInfo)){
				//replace
				JetRptAbstractFormula formula = replaceFormula(scope,dcForFormula, currentInfo, (String)valueInfo.getValueObj());
				if (formula != null){
					valueInfo = toValueInfo(dcForFormula, formula);
				}else{
					valueInfo = null;
				}
			}else{
				//add
				JetRptAbstractFormula formula = addFormula(scope,dcForFormula, (String)valueInfo.getValueObj());
				if (formula != null){
					valueInfo = toValueInfo(dcForFormula, formula);
				}else{
					valueInfo = null;
				}
			}
		}else{ 
			// For any other value, an existing anonymous formula is removed when the new value is
			// invalid (null, or value type -1 or -2) or is a non-blank string. A blank string
			// keeps the formula.
			if((!isValidInfo(valueInfo) || !((String)valueInfo.getValueObj()).trim().isEmpty())){
				if(isAnonymousFormula(dcForFormula,prop.getCurrentValue())){
					clearFormula(scope,dcForFormula, prop.getCurrentValue());
				}
			}
		}
		return valueInfo;
	}
	
	/**
	 * Undoes the formula action; when it yields a formula whose result entry has an operation
	 * other than 2, originalInfo is rebuilt to name that formula, so the restored value points at
	 * it.
	 */
	private void undoFormulaChange() {
		if(formulaAction!=null){
			Object formula = formulaAction.undo();
			if(formula instanceof JetRptAbstractFormula){
				String propName = property.getName();
				IDataContainer nearestDc = ObjectLogicFactory.getDataContainerLogic().getNearestDataContainer(target);
				IDataContainer parentDc = ObjectLogicFactory.getDataContainerLogic().getNearestDataContainer((JetObject)target.getParent());
				IDataContainer dcForFormula= (ObjectLogicFactory.getDataContainerLogic().getDataControlType(target, propName)==0)? parentDc : nearestDc;
				Vector results = formulaAction.getActionResultInfo();
				for(Iterator its=results.iterator();its.hasNext();){
					ActionResultInfo result =  (ActionResultInfo)its.next();
					if(result.getOperatingComponent().equals(formula)){
						if(result.getOperation()!=2)
						originalInfo = toValueInfo(dcForFormula,(JetRptAbstractFormula)formula);
					}
				}
			}
		}
	}
	
	/**
	 * Mirrors undoFormulaChange for redo, rebuilding editInfo instead of originalInfo so the
	 * reapplied value names the formula the redo produced.
	 */
	private void redoFormulaChange() {
		if(formulaAction!=null){
			Object formula = formulaAction.redo();
			if(formula instanceof JetRptAbstractFormula){
				String propName = property.getName();
				IDataContainer nearestDc = ObjectLogicFactory.getDataContainerLogic().getNearestDataContainer(target);
				IDataContainer parentDc = ObjectLogicFactory.getDataContainerLogic().getNearestDataContainer((JetObject)target.getParent());
				IDataContainer dcForFormula= (ObjectLogicFactory.getDataContainerLogic().getDataControlType(target, propName)==0)? parentDc : nearestDc;
				Vector results = formulaAction.getActionResultInfo();
				for(Iterator its=results.iterator();its.hasNext();){
					ActionResultInfo result =  (ActionResultInfo)its.next();
					if(result.getOperatingComponent().equals(formula)){
						if(result.getOperation()!=2)
						editInfo = toValueInfo(dcForFormula,(JetRptAbstractFormula)formula);
					}
				}
			}
		}
	}
	
	public void prepareToEditProperty(Object universe, Object owner,Object comp, String propName, Object value, boolean applyOlapFml) {
		// prepareEdit replaces this with its own resolved value; the raw value is only wrapped
		// here as a normal value info.
		this.editInfo = JPropValueInfoImpl.createNormalValueInfo(value);
		if(!prepareEdit(universe, owner, comp, propName, editInfo))
			return;
		this.viewUpdate = 1;
	}

	public void prepareToEditProperty(Object universe, Object owner, Object comp, String propName, PropValueInfo infoValue) {
		this.editInfo = infoValue;
		if(!prepareEdit(universe, owner, comp, propName, editInfo))
			return;
		this.viewUpdate = 1;
		this.applyEditFlag = false;
	}
	
	/**
	 * Same as the four-argument form, then also arms an edit flag change. It returns early if no
	 * property has been set.
	 */
	public void prepareToEditProperty(Object universe, Object owner, Object comp, String propName, PropValueInfo infoValue, int flag) {
		prepareToEditProperty(universe, owner, comp, propName, infoValue);
		if(property == null)
			return;
		this.savedEditFlag = property.getEditFlag();
		this.newEditFlag = flag;
		this.applyEditFlag = true;
	}
	
	/**
	 * Flag-only edit: it sets no position root, so refresh leaves target and property as they are.
	 */
	public void prepareToSetPropertyFlag(Object universe, Object comp,String propName,int flag) {
		// edit flag only
		actionType = 4;
		target = (JetObject)comp;
		property = ((JetObject)comp).nameToProperty(propName);
		savedEditFlag = property.getEditFlag();
		this.newEditFlag = flag;
		this.applyEditFlag = true;
	}

	@Override
	protected Object doAtomicAction() {

		// Without a prepared property the action changes nothing and just returns the target.
		if(property == null) return target;

		switch(actionType){
			case 4: // edit flag only
				edit();
				break;
			case 5: // property edit
				editProperties();	
				break;
		}
		executed = true;
		
		return target;
	}

	@Override
	protected Vector getActionResultInfo(){
		if(property == null) return rstInfo;
		
		ActionResultInfo target = new ActionResultInfo(this.target);
		rstInfo.add(target);
		JetObject parent = (JetObject)this.target.getParent();
		int actionType = 63;
		
		if(formulaCompile()){
			actionType = 127;
		}else if(property.getName().equals("dataSet")
		||property.getName().equals("dataInherit")
		||editInfo!=null&&editInfo.getValueType() != -2 
		&& editInfo.getValueType() != -1){
			// keep the default action type
		}else{
			String propName = property.getName();
		    actionType = ServiceFactory.getPropertyActionType().getPropertyActionType(propName, this.target);
		    if(this.target instanceof JetRptReport){//report propertyChanged
		    	actionType = 3;
				parent = ((JetRptReport)this.target).getRptBody();
			}
		    
		   //filter control related action types
		   if(this.target instanceof JetRptFilterControl&&(property.getName().equals("ApplyToAll")||property.getName().equals("ApplyToInsts")||property.getName().equals("dsName")||property.getName().equals("queryName")||property.getName().equals("blName")||property.getName().equals("DataResourceType"))){
				JetRptFilterControl filterCtrl = (JetRptFilterControl)this.target;
				addFilterControlResults(filterCtrl);
		  }
		}
		target.setActionType(actionType);
		target.setParentcomponent(parent);
		
		if(formulaAction!=null){
			Vector res = formulaAction.getActionResultInfo();
			for(Iterator its=res.iterator();its.hasNext();){
				ActionTool.mergeResultInfo(rstInfo, (ActionResultInfo)its.next());
			}
		}
		return rstInfo;
	}
	
	/*
	 * refresh the data containers the filter control applies to, due to a change of its data settings.
	 */
	private void addFilterControlResults(JetRptFilterControl filterCtrl) {
	 	List comps = new ArrayList();
        comps.add(filterCtrl);
        
        jet.ireport.IReport iRpt =ObjectLogicFactory.getBasicComponentLogic().getIReportOf(filterCtrl);
        List dcList = getAppliedDCs(universe, iRpt, comps);
	    
        if(dcList!=null&&dcList.size()!=0){
	    	for(Iterator its=dcList.iterator();its.hasNext();){
        		jet.ireport.IDataContainer dc = (jet.ireport.IDataContainer)its.next();
        		ActionResultInfo rst = new ActionResultInfo((JetObject)dc);
				rst.setOperation(3);
				rst.setActionType(63);
				rst.setParentcomponent((JetObject)dc.getParent());
				rstInfo.add(rst);
        	}
	    }

	}

	@Override
	protected boolean isUndoRedoImplement() {
		return true;
	}

	@Override
	public void edit() {
		property.setEditFlag(newEditFlag);
	}
	
	@Override
	public void editProperties() {
		// Positions are recorded before the change so that later undo and redo can locate the
		// target again.
		positions = checkPos( posObject, target);

		if( !(property instanceof JetReference) ) property.toUnitString(); 
		applyValue(property, editInfo, applyEditFlag, newEditFlag, viewUpdate);
	}
	
	/**
	 * Null value info is skipped; this covers a formula that could not be created. For OLE objects
	 * the value counts as change-by-value unless its type is -1 or -2, and formula type is 2 only
	 * for value type 2. Otherwise the flag is set first, then the value, and the value is copied
	 * into the current view when viewUpdate is 1.
	 */
	private void applyValue(JetProperty property, PropValueInfo infoValue, boolean applyEditFlag, int newEditFlag, int viewUpdate){
		if(infoValue==null)return ;
		if(this.isOle){
			boolean changeByValue = infoValue!=null&&infoValue.getValueType()!=-2&&infoValue.getValueType()!=-1;
			int formulaType = 0;
			if(infoValue.getValueType() == 2){
				formulaType = 2;
			}
			oleObjectLogic.setOLEObjectParameter((jet.report.ole.JetRptOLEObject)target, property.getName(), infoValue.getValueObj(),changeByValue,formulaType);
		}else{
			if(applyEditFlag)
				property.setEditFlag(newEditFlag);
			ObjectLogicFactory.getBasicComponentLogic().setJetPropertyValue(property, infoValue);
			if(viewUpdate==1 &&target instanceof JetRptObject){
				viewLogic.setProperty((JetRptObject)target, property);
			}
		}
	}
	
	private boolean isChangeByValue(PropValueInfo currentInfo){
		return currentInfo!=null&&currentInfo.getResourceType()==2;
	}
	
	/**
	 * Only resource type 1 with value type 0 (non-OLAP) or 2 (OLAP) can name an anonymous formula;
	 * all other combinations return false.
	 */
	private boolean isAnonymousFormula(IDataContainer dcForFormula,PropValueInfo currentInfo){
		if(currentInfo.getResourceType()==1){
			if(currentInfo.getValueType()==0){
				return hasAnonymousFormula(dcForFormula, (String)currentInfo.getValueObj(), false);
			}else if(currentInfo.getValueType()==2){
				return hasAnonymousFormula(dcForFormula, (String)currentInfo.getValueObj(), true);
			}
		}
		return false;
	}
	
	private boolean hasAnonymousFormula(IDataContainer dcForFormula,String formulaName, boolean isOlap){
		JetRptAbstractFormula formula = ObjectLogicFactory.getDataContainerLogic().getComponentFormula(dcForFormula, formulaName, isOlap);
		return formula==null?false:formula.isAnonymousFormula();
	}
	
	private boolean isValidInfo(PropValueInfo newInfo) {
		return newInfo!=null&&newInfo.getValueType()!=-1&&newInfo.getValueType()!=-2;
	}

	/**
	 * First tries to modify the old formula in place. If that returns null, it removes the old
	 * formula, re-adds its old expression, points originalInfo at the re-added one, then modifies
	 * that. formulaAction keeps only the last of these actions, and undo and redo act on that one.
	 */
	private JetRptAbstractFormula replaceFormula(DCScope scope,IDataContainer dcForFormula, PropValueInfo oldInfo,String refreshExpr){
		JetRptAbstractFormula oldFormula = findFormula(dcForFormula, (String)oldInfo.getValueObj(), oldInfo.getValueType()==2);
		if(oldFormula!=null){
			//modify data formula
			formulaAction = new FlyResourceAction();
			formulaAction.prepareToModifyAnonymousCompFml(scope, dcForFormula, oldFormula.getDisplayName(),refreshExpr);
			Object rst = formulaAction.doAtomicAction();
			if(rst==null){//atomaction failed
				//replace action
				formulaAction = new FlyResourceAction();
				formulaAction.prepareToRemoveAnonymousCompFml(scope, dcForFormula, oldFormula.getDisplayName());
				formulaAction.doAtomicAction();
				//add action
				formulaAction = new FlyResourceAction();
				formulaAction.prepareToAddAnonymousCompFml(scope, dcForFormula, oldFormula.getFormulaExpression());
				JetRptAbstractFormula newFormula = (JetRptAbstractFormula)formulaAction.doAtomicAction();
				originalInfo = toValueInfo(dcForFormula,newFormula);
				//modify action
				formulaAction = new FlyResourceAction();
				formulaAction.prepareToModifyAnonymousCompFml(scope, dcForFormula, newFormula.getDisplayName(),refreshExpr);
				rst = formulaAction.doAtomicAction();
			}
			if(rst instanceof JetRptAbstractFormula){
				return (JetRptAbstractFormula)rst;
			}
		}
		return null;
	}
	
	/**
	 * Returns null when the add action does not yield a formula.
	 */
	private JetRptAbstractFormula addFormula(DCScope scope,IDataContainer dcForFormula, String formulaExpression){
		formulaAction = new FlyResourceAction();
		formulaAction.prepareToAddAnonymousCompFml(scope, dcForFormula, formulaExpression);
		Object rst = formulaAction.doAtomicAction();
		if(rst instanceof JetRptAbstractFormula){
			return (JetRptAbstractFormula)rst;
		}else{
			return null;
		}
	}	
	
	/**
	 * Does nothing, and leaves formulaAction as it was, when no formula of that name is found.
	 */
	private void clearFormula(DCScope scope,IDataContainer dcForFormula, PropValueInfo oldInfo){
		JetRptAbstractFormula oldFormula = findFormula(dcForFormula, (String)oldInfo.getValueObj(), oldInfo.getValueType()==2);
		if(oldFormula!=null){
			formulaAction = new FlyResourceAction();
			formulaAction.prepareToRemoveAnonymousCompFml(scope, dcForFormula, oldFormula.getDisplayName());
			formulaAction.doAtomicAction();
		}
	}
	
	private JetRptAbstractFormula findFormula(IDataContainer dcForFormula,String formulaName, boolean isOlap) {
		return ObjectLogicFactory.getDataContainerLogic().getComponentFormula(dcForFormula, formulaName, isOlap);
	}
	
	//builds a change-by-value info that refers to the formula by name
	private PropValueInfo toValueInfo(IDataContainer dc,JetRptAbstractFormula formula){
		String dsName = "";
		int valueType = 0;
		// A fly formula is named by its qualified display name with value type 2. A query fly
		// formula uses its display name in a crosstab and its mapping name elsewhere, with value
		// type 0. Resource type 1 matches what isAnonymousFormula checks.
		if(formula instanceof JetRptFlyFormula){
			dsName = ((JetRptFlyFormula)formula).getQualifiedDisplayName();
			valueType = 2;
		}else if(formula instanceof JetRptQueryFlyFormula){
			if(dc instanceof JetRptCTCrossTab)
				dsName = ((JetRptQueryFlyFormula)formula).getDisplayName();
			else
				dsName = ((JetRptQueryFlyFormula)formula).getMappingName();
		}
		return JPropValueInfoImpl.createChangeByValueInfo(valueType, (short)1, dsName);
	}
	
	@Override
	public Object undo() {
		// refresh runs first because the target may have been replaced since the action ran.
		if(property == null) return target;
		
		rstInfo.clear();
		refresh();
		
		switch(actionType){
			case 4: // edit flag only
				property.setEditFlag(savedEditFlag);
				break;
			case 5: // property edit
				notifyPropertyChanged(property);
				// The formula is undone before the value is reapplied, so originalInfo already
				// names the restored formula.
				undoFormulaChange();
				// viewPropState is passed as the view-update switch: the view copy is rewritten
				// only if the view held the property before; otherwise the next step removes it.
				applyValue(property, originalInfo, applyEditFlag, savedEditFlag, viewPropState);
				if(viewPropState!=1&&target instanceof JetRptObject)
					viewLogic.removeViewProperty((JetRptObject)target, property);
				break;
		}

		executed = false;
		undone = true;
		
		return target;
	}
	
	/**
	 * Updates formulaChanged only when the property's owner belongs to a report; otherwise the
	 * previous value stays.
	 */
	private void notifyPropertyChanged(JetProperty property){
		jet.ireport.IReport iRpt = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(property.getParent());
		if(iRpt!=null){
			formulaChanged = iRpt.getConditionalFormattingManager().notifyObjectPropertyChanged(property.getParent(),property.getName());
		}
	}

	@Override
	public Object redo() {
		rstInfo.clear();
		refresh();
		redoFormulaChange();
		doAtomicAction();
	
		undone = false;
		return target;
	}
	
	@Override
	public AtomicAction getConverse() {
		return null;
	}
	
	@Override
	public boolean isUndoable(){
		return executed;
	}
	
	@Override
	public boolean isRedoable(){
		return undone;
	}

	/**
	 * Looks up the object at the recorded positions and uses it only if it has the same class name
	 * as the current target. The property is fetched again by name, since the target may be a new
	 * instance.
	 */
	private void refresh(){
		if(posObject!=null){
			JetObject comp = getObjAtPos( posObject, positions);
			target = comp.getClass().getName().equals(target.getClass().getName())?comp:target;
			property = target.nameToProperty(property.getName());
		}
	}
	
	@Override
	public boolean formulaCompile() {
		return formulaChanged;
	}
	
	@Override
	protected Vector getActionResult(){
		Vector rst = new Vector();
		rst.add(target);
		return rst;
	}

}
