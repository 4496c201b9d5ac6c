/*
 * Creates a geo map from a GeoMapInfo, or reformats an existing one with undo and redo. infos
 * holds the requested info at index 0. format() appends the map's current info at index 1, and
 * restoreFormat() reapplies that entry and then removes it. isUndoable reports the redoable field
 * and isRedoable reports the undoable field, so doAtomicAction and redo leave the action undoable,
 * and undo leaves it redoable.
 */
package jet.reportLogic.action;

import java.util.LinkedList;
import java.util.List;

import jet.ireport.IReport;
import jet.report.geomap.JetRptGeoMap;
import jet.reportLogic.objectInfo.geomap.GeoMapInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class GeoMapAction extends AtomicAction implements Creatable, Editable,UndoRedoable {
    
    public GeoMapAction() {
        super(-1);
    }
    
    /**
     * The only edit type; it selects format() in edit() and restoreFormat() in undo().
     */
    private final int formatEdit = 0;
	private IReport report;
    private boolean redoable;
    private boolean undoable;
    
    private int editType;
    private List infos;
    private JetRptGeoMap geoMap = null;
    
    public void prepareToCreate(GeoMapInfo info){
        actionType = 1;
        infos = new LinkedList();
        infos.add(info);
    }   
    
    /**
     * A new infos list is made for each format preparation, so it starts empty before the new info
     * is added.
     */
    private void initFormat(IReport report, Object geo, int editType){
        actionType = 4;
        this.report = report;
        this.geoMap = (JetRptGeoMap) geo;
        this.editType = editType;
        this.infos = new LinkedList();
    }
    
    public void prepareToFormat(IReport report,Object geo,GeoMapInfo info){
        initFormat(report,geo,formatEdit);
        infos.add(info);
    }    
    
    /**
     * Example: after prepareToFormat infos is [new]; this call makes it [new, old], which undo
     * then reverses.
     */
    private void format(){
    	GeoMapInfo info = (GeoMapInfo) infos.get(0);
    	GeoMapInfo oldInfo = ObjectLogicFactory.getGMapLogic().getGMapInfo(this.geoMap);
    	infos.add(oldInfo);
    	ObjectLogicFactory.getGMapLogic().formatGMap(report,geoMap,info);
    }
    
    /**
     * Removing index 1 returns infos to [new], so the next redo snapshots the map again and
     * appends the snapshot at index 1.
     */
    private void restoreFormat() {
        GeoMapInfo oldInfo = (GeoMapInfo) infos.get(1);
        ObjectLogicFactory.getGMapLogic().formatGMap(report,geoMap,oldInfo);
        infos.remove(1);
    }


    public Object undo() {
        switch(editType){
        case formatEdit:
            restoreFormat();
            break;
        }
        redoable = false;
        undoable = true;
        return this.geoMap;
    }
    
    public Object redo() {
        switch(actionType){
        case 4:
            edit();
            break;
        }
        redoable = true;
        undoable = false;
        return geoMap;
    }    
    public AtomicAction getConverse() {
        return null;
    }
    
    public boolean isUndoable() {
        return this.redoable;
    }
    
    public boolean isRedoable() {
        return this.undoable;
    }
    public void edit() {
        switch (editType) {
        case formatEdit:
            format();
            break;
        }
    }
    
    /**
     * Builds the map from the info that prepareToCreate stored at index 0.
     */
    public void create() {
        GeoMapInfo geoInfo = (GeoMapInfo) infos.get(0);
        this.geoMap = ObjectLogicFactory.getGMapLogic().createGMap(geoInfo);
    }
    
    public Object getCreation() {
        return geoMap;
    }
    
    /**
     * Returns null if neither creation nor a format has set geoMap.
     */
    protected Object doAtomicAction() {
        switch(actionType){
        case 1:
            create(); 
            break;
        case 4:
            edit();
            redoable = true;            
            break;
        }
        
        return geoMap;
    }
}
