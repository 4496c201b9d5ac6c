/*
 * Creates a two-dimensional geometry object from a GeometryObjInfo through SimpleComponentLogic,
 * and exposes the undo/redo flag protocol shared by the other actions. The edit path calls
 * format() and the undo path calls restoreFormat(). isUndoable reports the edit flag and
 * isRedoable reports the doAtomicAction flag.
 */
package jet.reportLogic.action;

import jet.report.JetRpt2DGeometryObject;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;

public class GeometryObjectAction extends AtomicAction implements Creatable,UndoRedoable{
    //ObjectLogic
	private SimpleComponentLogic simpleComponentLogic;
    
    //For Create
    //output
	private JetRpt2DGeometryObject geometryObject;
    //input
    private GeometryObjInfo createGeometryObject;	
    
    //flow action
    private boolean doAtomicAction;
    private boolean edit;
    
    public static final int EDIT_SECTIONOBJECT_FORMAT = 125;
    
	public GeometryObjectAction() {
		super(-1);
	}
	
	/**
	 * Only type 1 fetches the logic object; both flags are reset.
	 */
	private void initAction(int action){
        actionType = action;
        
        switch(action){
        case 1:
        	simpleComponentLogic=ObjectLogicFactory.getSimpleComponentLogic();
            break;
        }      
        
        doAtomicAction = false;
        edit = false;
    }
	
	//create geometry object
    //input:the infos of the geometry object
    public void prepareToCreate(GeometryObjInfo geometryObject){
        initAction(1);
        this.createGeometryObject = geometryObject;
    }
    
    /**
     * Type 4 sets the edit flag, which makes isUndoable return true.
     */
    protected Object doAtomicAction(){

        switch(actionType){
        case 1:
            create();      
            break;
        case 4:
            edit();
            edit = true;            
            break;        
        }      

        return geometryObject;
    }
    
    /**
     * With null info nothing is created, and geometryObject keeps its current value.
     */
    public void create() {
    	if(createGeometryObject != null){
    		geometryObject = simpleComponentLogic.createGeometryObject(createGeometryObject);    		
    	}
	}
    
    public Object getCreation(){
        return geometryObject;       
    }
    
    public void edit() {
    	format();
	}

	/**
	 * For any action type this leaves the action redoable and not undoable.
	 */
	public Object undo() {
    	
        switch (actionType) {
        case 4:
            restoreFormat();
            break;
        }
        
        edit = false;
        doAtomicAction = true;
        
        return this.geometryObject;
    }
    
	/**
	 * Clears the redoable flag after re-running; the action becomes undoable only if the type-4
	 * path set the edit flag.
	 */
	public Object redo() {
        
		doAtomicAction();
        doAtomicAction = false;
        return geometryObject;
	}

	public AtomicAction getConverse() {
		return null;
	}

	public boolean isUndoable() {
        return this.edit;
	}

	public boolean isRedoable() {
		return this.doAtomicAction;
	}
	
	private void format(){
		
	}
	
	private void restoreFormat(){
		
	}
}
