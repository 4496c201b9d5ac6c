/*
 * Creates a map report object or changes an existing map's format, with undo for the format
 * change. prepareToCreate or prepareToFormat sets the action type and the MapInfo to apply.
 * prepareToFormat also reads the map's current info so undo can reapply it. When the new info uses
 * a different data set and the old info had conditional settings, the new info's conditional
 * settings are cleared. doAtomicAction dispatches on the type, and only formatting becomes
 * undoable.
 */
package jet.reportLogic.action;

import java.util.Hashtable;

import jet.report.JetRptMap;
import jet.reportLogic.objectInfo.MapInfo;
import jet.reportLogic.objectLogic.MapLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

public class MapObjectAction extends AtomicAction
                         implements Creatable, UndoRedoable
{
    public static final int EDIT_SECTIONOBJECT_FORMAT = 125;

    private MapLogic mapLogic;

    /**
     * Returned by doAtomicAction, undo and redo; create sets it to the newly built map.
     */
    private JetRptMap map;
    private MapInfo targetInfo;
    /**
     * Map info read before formatting; restoreFormat applies it again.
     */
    private MapInfo originalInfo;


    private boolean redoable;
    private boolean undoable;

    public MapObjectAction() {
        super(-1);
    }

    // action types: 1 create, 4 format
    private void reset(int type) {
        actionType = type;

        switch(actionType) {
            case 1: mapLogic = ObjectLogicFactory.getMapLogic();
                         break;
            case 4:
                         mapLogic = ObjectLogicFactory.getMapLogic();
                         break;
        }

        redoable = false;
        undoable = false;
    }

    public void prepareToCreate(MapInfo info) {
        reset(1);
        targetInfo = info;
    }

    public void prepareToFormat(JetUUniverse universe, JetRptMap map, MapInfo info) {
        reset(4);
        this.map = map;
        this.targetInfo = info;
        originalInfo = mapLogic.getMapInfo(universe, map);

        // Conditional settings are tied to the old data set, so they are dropped when the data set
        // changes; with the same data set they are kept.
        if (! isSameDataSet(originalInfo, targetInfo) && hasConditionalSettings(originalInfo)) {
            targetInfo.setConditionalSettings(null, null);
        }
    }

    /**
     * Both inheriting counts as the same, and exactly one inheriting counts as different.
     * Otherwise the two data sets must be the same object by reference, not merely equal.
     */
    private boolean isSameDataSet (MapInfo info, MapInfo other) {
        if (info.isInheritDataSet()) {
            return other.isInheritDataSet();
        }

        if (other.isInheritDataSet()) {
            return false;
        }

        return info.getDataSet() == other.getDataSet();
    }

    private boolean hasConditionalSettings (MapInfo info) {
        Object[] settings = info.getConditionalSettings();
        if (settings == null) {
            return false;
        }

        // Both parts must be present and non-empty, the first a HashVector and the second a
        // Hashtable; an empty part counts as no settings.
        if (settings[0] == null || ((HashVector) settings[0]).size() == 0) {
            return false;
        }

        if (settings[1] == null || ((Hashtable) settings[1]).size() == 0) {
            return false;
        }

        return true;
    }

    protected Object doAtomicAction() {
        switch(actionType) {
            case 1:
                create();
                break;
            case 4:
                edit();
                undoable = true;
                break;
        }

        return map;
    }

    public void create() {
        // With no info given, the map is built by the no-argument factory method.
        if(targetInfo != null) {
            map = mapLogic.createMapObject(targetInfo);
        } else {
            map = mapLogic.createMapObject();
        }
    }

    public Object getCreation() {
        return map;
    }


    public void edit() {
        format();
    }

    public Object undo() {
        switch(actionType){
            case 4: restoreFormat();
                                            break;
        }

        undoable = false;
        redoable = true;
        return map;
    }

    /**
     * Reruns doAtomicAction, so a format redo sets undoable again, while a create redo builds a
     * new map.
     */
    public Object redo() {
        doAtomicAction();
        redoable = false;
        return map;
    }

    public AtomicAction getConverse(){
        return null;
    }

    public boolean isUndoable(){
      return undoable;
    }

    public boolean isRedoable(){
      return redoable;
    }



    private void format() {
        mapLogic.formatMap(map, targetInfo);
    }

    private void restoreFormat() {
        mapLogic.formatMap(map, originalInfo);
    }


}
