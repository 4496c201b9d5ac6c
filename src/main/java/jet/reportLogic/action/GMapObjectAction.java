/*
 * Creates a map object from a GMapInfo, or reformats an existing one with undo and redo.
 * Formatting snapshots the map's current info as oldInfo at prepare time. edit() and
 * restoreFormat() swap info and oldInfo, and each one then reconciles data-set usage through
 * processUsedDataSetAfterChangeDataset. Each merges that result with a fresh single-entry result
 * list for the map.
 */
package jet.reportLogic.action;

import java.util.List;

import jet.controls.JetObject;
import jet.report.gmap.JetRptGMap;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectLogic.GMapLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class GMapObjectAction extends AtomicAction implements Creatable,Editable,UndoRedoable{
    //ObjectLogic
    private GMapLogic gMapLogic;
    
    //For Create
    //output
    private JetRptGMap gMap;
    //For Edit
    //input
    private GMapInfo info;
    /**
     * Read in prepareToFormatGroup before any change, so each undo restores this same snapshot.
     */
    private GMapInfo oldInfo;//for undo
    
    //flow action
    private boolean redoable;
    private boolean undoable;

    public GMapObjectAction() {
        super(-1);
    }
           
    /**
     * Both action types fetch the same logic object; the flags are reset so a newly prepared
     * action is neither undoable nor redoable.
     */
    private void initAction(int action){
        actionType = action;
        
        switch(action){
        case 1:
        	gMapLogic=ObjectLogicFactory.getGMapLogic();
            break;                  
        case 4:
        	gMapLogic=ObjectLogicFactory.getGMapLogic();
            break;
        }
         
        redoable = false;
        undoable = false;
    }
    
    // create GMap
    // input:the infos of GMap
    public void prepareToCreate(GMapInfo info){
        initAction(1);
        
        this.info = info;
    }
       
    /**
     * format the map object
     * @param gMap the map to format
     * @param info the new format
     */
    public void prepareToFormatGroup(JetRptGMap gMap,GMapInfo info){
        initAction(4);
      
        this.gMap = gMap;
        this.info = info;
        this.oldInfo = gMapLogic.getGMapInfo(this.gMap);
    }     
    
    /**
     * Creation leaves the flags as they are; only a format makes the action undoable.
     */
    protected Object doAtomicAction(){
        switch(actionType){
        case 1:
            create();                
            break;
        case 4:
            edit();
            redoable=false;
            undoable=true;
            break;        
        }
        
        return gMap;
    }
    /**
     * Creates the map from info, or an empty map when no info is given.
     */ 
    public void create() {
        if (info!=null) {
            gMap = gMapLogic.createGMap(info);
        }else{
        	gMap = new JetRptGMap();
        }
    }
    
    public JetRptGMap getCreation(){
    	return this.gMap;
    }
    
    /**
     * The data-set step runs after formatGMap, passing the data set from before the change
     * together with the map's currently used data set.
     */
    public void edit(){
    	
    	gMapLogic.formatGMap(gMap,info);
    	
    	mergeActionResult(actionResult(),processUsedDataSetAfterChangeDataset(gMap,oldInfo.getDataSet()
                ,ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(gMap)));
    }
    
    /**
     * The flags flip for any action type, even though only a format is restored.
     */
    public Object undo() {
        switch(actionType){
        case 4:
            restoreFormat();
            break;
        }
        
        undoable = false;
        redoable = true;
        
        return this.gMap;
    }
    
    public Object redo() {
        doAtomicAction();
        
        redoable = false;
        undoable = true;
        return gMap;
    }    
    public AtomicAction getConverse() {
        return null;
    }
    
    public boolean isUndoable() {
        return this.undoable;
    }
    
    public boolean isRedoable() {
        return this.redoable;
    }

    /**
     * Mirrors edit() with the two infos swapped: info's data set is passed as the previous one
     * because it was in effect before this restore.
     */
    private void restoreFormat() {
		
    	gMapLogic.formatGMap(this.gMap,this.oldInfo);
    	
    	mergeActionResult(actionResult(),processUsedDataSetAfterChangeDataset(gMap,info.getDataSet()
                ,ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(gMap)));
	}
    
    /**
     * rstInfo is cleared first, so each call returns a list holding only this map's entry, with
     * the map's parent as its parent component.
     */
    private List actionResult(){
    	rstInfo.clear();
    	
    	ActionResultInfo rInfo = new ActionResultInfo(this.gMap);
    	rInfo.setParentcomponent((JetObject) this.gMap.getParent());
    	rstInfo.add(rInfo);
    	return rstInfo;
    }
}
