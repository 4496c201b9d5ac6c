/*
 * Sets one extra parameter on an OLE report object as an undoable action, recording the
 * parameter's prior value when prepared. prepareToEditExtraProperty must run first. doAtomicAction
 * and redo then apply the new value to the object resolved from the report. Undo writes back the
 * old value, or removes the parameter when there was none. Whenever the resolved object differs
 * from the held one, the view logic refreshes it after the change.
 */
package jet.reportLogic.action;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.report.ole.JetRptOLEObject;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class OLEObjectAction extends AtomicAction implements PropertyEditable,
		UndoRedoable {

	private JetRptOLEObject oleObject;

	private IReport report;
	
	private boolean redoable;

	private boolean editProperties;

	private PropValueInfo newValue;

	private PropValueInfo originalValue;

	private String extraParamName;
	
	public OLEObjectAction(){
		super(-1);
	}

	/**
	 * Wraps a raw value: with valueCreator it becomes a change-by-value info with id -1, otherwise
	 * a plain value info.
	 */
	public void prepareToEditExtraPropertyx(Object report,
			JetRptOLEObject oleObject,
			String paramName,
			Object value,
			boolean valueCreator) {
		PropValueInfo vi = null;
		if (valueCreator) {
			vi = JPropValueInfoImpl.createChangeByValueInfo(-1,
					(short) 0,
					value);
		} else {
			vi = JPropValueInfoImpl.createNormalValueInfo(value);
		}
		prepareToEditExtraProperty(report, oleObject, paramName, vi);
	}
	/**
	 * Same wrapping, but the caller supplies the value id.
	 */
	public void prepareToEditExtraProperty(Object report,
            JetRptOLEObject oleObject,
            String paramName,
            Object value,
            boolean valueCreator,
            int valueID) {
    PropValueInfo vi = null;
    if (valueCreator) {
        vi = JPropValueInfoImpl.createChangeByValueInfo(valueID,
                (short) 0,
                value);
    } else {
        vi = JPropValueInfoImpl.createNormalValueInfo(value);
    }
    prepareToEditExtraProperty(report, oleObject, paramName, vi);
}
	
	/**
	 * The prior value comes from the object's extra parameter map when present, else from a
	 * property of that name, else null, which later makes undo remove the parameter. Both flags
	 * start false.
	 */
	public void prepareToEditExtraProperty(Object report,
			JetRptOLEObject oleObject,
			String paramName,
			PropValueInfo newValue) {
		actionType = 5;
		this.report = report == null ? null : (IReport) report;
		this.oleObject=oleObject;
		this.extraParamName=paramName;
		JetString jValue=(JetString) ObjectLogicFactory.getOleObjectLogic().getOLEObjectExtraParams(this.oleObject).get(paramName);
		if(jValue==null){
		    JetProperty prop = oleObject.nameToProperty(paramName);
		    this.originalValue = prop == null ? null : prop.getCurrentValue();
		}else{
		    this.originalValue=jValue == null ? null : jValue.getCurrentValue();
		}
		this.newValue=newValue;
		redoable = false;
		editProperties = false;
	}

	/**
	 * The undo flag is set only after the value has been applied.
	 */
	protected Object doAtomicAction() {
		editProperties();
		editProperties = true;
		return oleObject;
	}

	protected void export() {

	}

	public void editProperties() {
		// Changes go to the object resolved from the report, which may not be the held one.
		JetObject con = (JetObject) getOriginalObject(report, this.oleObject);
		ObjectLogicFactory.getOleObjectLogic().
			setOLEObjectParameter((JetRptOLEObject)con, extraParamName, newValue);
		if (this.oleObject != con) 
			ObjectLogicFactory.getViewLogic().refreshObject((JetRptObject) con, this.oleObject);
	}

	/**
	 * Restores or removes the parameter on the resolved object, then allows redo and blocks a
	 * second undo.
	 */
	public Object undo() {
		JetObject con = (JetObject) getOriginalObject(report, this.oleObject);
		if(originalValue==null){
			ObjectLogicFactory.getOleObjectLogic().
				removeOLEObjectExtraParam((JetRptOLEObject)con, extraParamName);
		} else {
		    ObjectLogicFactory.getOleObjectLogic().
            setOLEObjectParameter((JetRptOLEObject)con, extraParamName, originalValue);
		}
        
		if (this.oleObject != con) 
			ObjectLogicFactory.getViewLogic().refreshObject((JetRptObject) con, this.oleObject);
		
		redoable = true;
		editProperties = false;
		return oleObject;
	}

	/**
	 * Rerunning doAtomicAction applies the same new value again and sets the undo flag.
	 */
	public Object redo() {
		doAtomicAction();
		redoable = false;
		return oleObject;
	}

	public AtomicAction getConverse() {
		return null;
	}

	public boolean isUndoable() {
		return editProperties;
	}

	public boolean isRedoable() {
		return redoable;
	}

}
