/*
 * Records one structural edit to a VCT report object and replays or reverses it for undo and redo:
 * inserting, removing or pivoting headers, legends, legend patterns and axis entries, rotating,
 * changing display type or clearing. A prepareTo method fixes the operation, stores its arguments
 * in an ordered parameter list and records the tree path from a root object to the VCT object.
 * edit, reached through doAtomicAction or redo, re-finds the object by that path and dispatches to
 * the matching apply method. Most apply methods first append a deep copy of the VCT object, and
 * undo swaps that copy's children back in and drops it; the two remove-legend operations instead
 * append the removed piece and its old place, and undo reinserts it and trims the list back. The
 * per-operation layout of that list is the state shared by prepare, edit and undo, so a prepareTo
 * call (or prepareToCreate) must come before doAtomicAction.
 */
package jet.reportLogic.action;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTGroup;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.report.vct.header.JetRptVCTAxisHeader;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisHeaderInfo;
import jet.reportLogic.objectInfo.vctobject.VCTDBHeaderInfo;
import jet.reportLogic.objectInfo.vctobject.VCTHeaderLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendPatternInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.VCTObjectLogic;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.TreeIterater;

/**
 * Both roles hang on actionType: 1 builds a new VCT object and 4 edits an existing one; undo and
 * redo dispatch an operation only when it is 4.
 */
public class VCTObjectAction extends AtomicAction implements Creatable,Editable,UndoRedoable{
    /**
     * Operation codes stored by begin; edit picks the apply method and undo the restore method by
     * this code.
     */
    private static final int OP_INSERT_HEADER = 0;
    private static final int OP_INSERT_LEGEND = 1;
    private static final int OP_REMOVE_HEADER = 2;
    private static final int OP_REMOVE_LEGEND = 3;
    private static final int OP_PIVOT_TO_HEADER = 4;
    private static final int OP_ROTATE = 5;
    private static final int OP_INSERT_LEGEND_PATTERN = 6;
    private static final int OP_REMOVE_LEGEND_CONTAINER = 7;
    private static final int OP_PIVOT_TO_LEGEND = 8;
    private static final int OP_PIVOT_TO_AXIS_DB = 9;
    private static final int OP_CHANGE_DISPLAY_TYPE = 10;
    private static final int OP_CHANGE_DISPLAY_TYPE_AXIS = 11;
    private static final int OP_INSERT_AXIS_DB = 12;
    private static final int OP_SWITCH_TO_LEGEND = 13;
    private static final int OP_CLEAR = 14;

    /**
     * Used for data-element lookups and sorter refreshes; null for rotate, display-type changes
     * and clear, whose prepare methods pass no universe.
     */
    private JetUUniverse universe;
    private JetObject rootObject = null;
    private JetRptVCTObject vctObject;

    /**
     * Child-index path from rootObject to the VCT object, taken once in begin; edit and undo
     * resolve vctObject through it, so they act on whatever object sits at that place in the tree
     * when they run.
     */
    private int[] positionPath;

    /**
     * Last outcome: the new object after create, or the VCT object after edit or undo; returned by
     * doAtomicAction, redo and getCreation.
     */
    private Object result;

    private boolean undoable;
    private boolean redoable;
    /**
     * Stays -1 until begin sets one of the OP_ codes.
     */
    private int operation = -1;
    /**
     * Arguments of the prepared operation in a fixed order, followed by whatever edit appends (a
     * deep copy, or a removed piece and its old place). Undo reads the appended entries at fixed
     * indices and removes them, so the list returns to its prepared length and redo can append
     * again.
     */
    private List params;
    private VCTObjectLogic vctLogic = ObjectLogicFactory.getVCTLogic();

    public VCTObjectAction(){
        super(-1);
    }

    /**
     * Marks the action as a creation, so doAtomicAction builds a fresh VCT object instead of
     * editing.
     */
    public void prepareToCreate(){
        actionType = 1;
    }

    /**
     * Shared start of every edit preparation: sets actionType to 4 so doAtomicAction calls edit,
     * and starts a new parameter list, so preparing again discards earlier arguments.
     */
    private void begin(JetUUniverse universe, JetRptVCTObject vctObject, int operation){
        this.universe = universe;
        this.vctObject = vctObject;
        this.rootObject = getCheckPosRoot(vctObject);
        // The path is taken now, while vctObject is in the tree under rootObject; getObjAtPos
        // walks it back later.
        this.positionPath = checkPos(rootObject, vctObject);
        this.actionType = 4;
        this.operation = operation;
        params = new LinkedList();
    }

    /**
     * params: [0] the header info, [1] the position in its group; prepareTarget adds the copy at
     * [2].
     */
    public void prepareToInsertHeader(JetUUniverse universe, JetRptVCTObject vctObject, Object header, int positionInGroup){
        begin(universe, vctObject, OP_INSERT_HEADER);
        params.add(header);
        params.add(Integer.valueOf(positionInGroup));
    }

    /**
     * Chooses the insertion call by the info's class; the boolean in the location is true for an
     * axis header and false for a DB header.
     */
    private void applyInsertHeader(){
        Object headerInfo = params.get(0);
        if(headerInfo instanceof VCTDBHeaderInfo){
            VCTDBHeaderInfo info = (VCTDBHeaderInfo)headerInfo;
            int positionInGroup = ((Integer)params.get(1)).intValue();
            // The copy is taken before the insert so undo restores the state from before it.
            prepareTarget();
            VCTHeaderLocationInfo location = new VCTHeaderLocationInfo(info.isColumn(), positionInGroup, false);
            vctLogic.insertDBHeader(vctObject, info, location);
        }else if(headerInfo instanceof VCTAxisHeaderInfo){
            VCTAxisHeaderInfo info = (VCTAxisHeaderInfo)headerInfo;
            int positionInGroup = ((Integer)params.get(1)).intValue();
            prepareTarget();
            VCTHeaderLocationInfo location = new VCTHeaderLocationInfo(info.isColumn(), positionInGroup, true);
            vctLogic.insertAxisHeader(vctObject, info, location);
        }
    }

    /**
     * Undo of header insertion: puts back the children saved at [2], then drops that copy so the
     * list again holds only the two prepared arguments.
     */
    private void restoreFilterAt2(){
        replaceChildren((JetRptVCTObject)params.get(2));
        params.remove(2);
    }

    /**
     * Maps the component type code to an operation: 78 and 79 remove a header, 80 a whole legend,
     * 82 a single legend pattern. params[0] is the path to the component, taken now while it is
     * still in the tree.
     */
    public void prepareToRemoveComponent(JetUUniverse universe, JetRptVCTObject vctObject, JetObject object, int componentType){
        switch(componentType){
            case 78:
            case 79:begin(universe, vctObject, OP_REMOVE_HEADER);
            break;
            case 80:begin(universe, vctObject, OP_REMOVE_LEGEND);
            break;
            case 82:begin(universe, vctObject, OP_REMOVE_LEGEND_CONTAINER);
        }
        params.add(checkPos(rootObject, object));
    }

    /**
     * Removes the header found at the stored path after taking the copy at [1]; a component that
     * is neither a DB header nor an axis header is left in place.
     */
    private void applyRemoveHeader(){
        prepareTarget();
        JetObject component = getObjAtPos(rootObject, ((int[])params.get(0)));
        if(component instanceof JetRptVCTDBHeader){
            vctLogic.removeDBHeader((JetRptVCTDBHeader)component);
        }else if(component instanceof JetRptVCTAxisHeader){
            vctLogic.removeAxisHeader((JetRptVCTAxisHeader)component);
        }
    }

    /**
     * Undo of header removal; the copy sits at [1], right after the path.
     */
    private void restoreFilterAt1Type(){
        replaceChildren((JetRptVCTObject)params.get(1));
        params.remove(1);
    }

    /**
     * params: [0] legend info, [1] whether to clear this legend type first; copy at [2].
     */
    public void prepareToInsertLegend(JetUUniverse universe, JetRptVCTObject vctObject, VCTLegendInfo legendInfo, boolean removeOthersOnSameAxis){
        begin(universe, vctObject, OP_INSERT_LEGEND);
        params.add(legendInfo);
        params.add(Boolean.valueOf(removeOthersOnSameAxis));
    }

    private void applyInsertLegend(){
        prepareTarget();
        VCTLegendInfo legendInfo = (VCTLegendInfo)params.get(0);
        // With the flag set, every existing pattern of this legend type is removed first: the
        // global call with index -1 spares none.
        if(((Boolean)params.get(1)).booleanValue()){
            removeOtherPatterns(legendInfo.getLegendType(), -1, true);
        }
        // All patterns of the info share one location with position -1, passed unchanged to
        // insertLegendPattern.
        VCTLegendLocationInfo location = new VCTLegendLocationInfo(legendInfo.getLegendType(), -1);
        List legendPatterns = legendInfo.getLegendPatterns();
        for(Iterator iter = legendPatterns.iterator();iter.hasNext();){
            VCTLegendPatternInfo legendPatternInfo = (VCTLegendPatternInfo)iter.next();
            vctLogic.insertLegendPattern(vctObject, legendPatternInfo, location);
        }
    }

    /**
     * Undo of legend insertion; the copy is at [2], after the info and the flag.
     */
    private void restoreFilterAt2Group(){
        replaceChildren((JetRptVCTObject)params.get(2));
        params.remove(2);
    }

    /**
     * Takes no copy. Instead it appends [1] the path of the legend's parent display type, [2] the
     * legend's index there and [3] the legend itself, all read before the removal, so undo can put
     * the same object back at the same place.
     */
    private void applyRemoveLegend(){
        JetRptVCTLegend legend = (JetRptVCTLegend)getObjAtPos(rootObject, ((int[])params.get(0)));
        JetRptVCTDisplayType parent = legend.getParent();
        int index = legend.getIndexInChildren();
        params.add(checkPos(rootObject, parent));
        params.add(Integer.valueOf(index));
        params.add(legend);
        ObjectLogicFactory.getBasicComponentLogic().remove(legend);
    }

    /**
     * Undo of legend removal: re-adds the stored legend at its old index under the parent found by
     * path. removeDisplayTypes(3, 3) then drops entries 3, 2 and 1, leaving only the legend path
     * at [0] so redo can append them again.
     */
    private void applyInsertLegendInto(){
        JetRptVCTLegend legend = (JetRptVCTLegend)params.get(3);
        JetRptVCTDisplayType parent = (JetRptVCTDisplayType)getObjAtPos(rootObject, ((int[])params.get(1)));
        int index = ((Integer)params.get(2)).intValue();
        ObjectLogicFactory.getBasicComponentLogic().add(parent, legend, index);
        removeDisplayTypes(3, 3);
    }

    /**
     * Takes no copy. After the pattern path at [0] it appends [1] the owning legend's path, [2]
     * the pattern's index, [3] the pattern and [4] a snapshot of the display type's property
     * values, all read before the removal. If the legend also leaves the tree, it appends [5] the
     * display type's path, [6] the legend's former index and [7] the legend, giving eight entries
     * instead of five.
     */
    private void applyRemoveLegendPattern(){
        JetRptVCTLegendPattern pattern = (JetRptVCTLegendPattern)getObjAtPos(rootObject, ((int[])params.get(0)));
        JetRptVCTLegend parentLegend = pattern.getParent();
        // Read before the removal, because afterwards the legend may have no parent.
        int legendIndex = parentLegend.getIndexInChildren();
        JetRptVCTDisplayType parentDisplayType = parentLegend.getParent();
        int index = pattern.getIndexInChildren();
        params.add(checkPos(rootObject, parentLegend));
        params.add(Integer.valueOf(index));
        params.add(pattern);
        // Saves the display type's property values so undo can write back the values they had
        // before the removal.
        params.add(copyPropertyValues(parentDisplayType));

        vctLogic.removeLegendPattern(pattern);

        // A null parent means the legend itself left the tree during the removal; its path at [1]
        // would no longer resolve, so the legend object is kept as well.
        if(parentLegend.getParent() == null){
            params.add(checkPos(rootObject, parentDisplayType));
            params.add(Integer.valueOf(legendIndex));
            params.add(parentLegend);
        }
    }

    /**
     * Snapshots each property's current value under its key into a new table; the JetProperty
     * objects themselves are not kept.
     */
    private Hashtable copyPropertyValues(JetObject object){
        Hashtable table = new Hashtable();
        Set entrySet = object.getProperties().entrySet();
        for(Iterator iter = entrySet.iterator();iter.hasNext();){
            Map.Entry entry = (Map.Entry)iter.next();
            Object key = entry.getKey();
            JetProperty property = (JetProperty)entry.getValue();
            table.put(key, property.getCurrentValue());
        }
        return table;
    }

    /**
     * Writes each saved value back through setJetPropertyValue; keys must be Strings and values
     * PropValueInfo, or the casts throw ClassCastException.
     */
    private void applyPropertyValues(JetObject object, Hashtable table){
        Set entrySet = table.entrySet();
        for(Iterator iter = entrySet.iterator();iter.hasNext();){
            Map.Entry entry = (Map.Entry)iter.next();
            String key = (String)entry.getKey();
            PropValueInfo value = (PropValueInfo)entry.getValue();
            ObjectLogicFactory.getBasicComponentLogic().setJetPropertyValue(object, key, value);
        }
    }

    /**
     * Undo of legend-pattern removal. The branch depends on how many entries
     * applyRemoveLegendPattern left: more than five means the legend left the tree too.
     */
    private void applyInsertLegendPatternInto(){
        JetRptVCTLegendPattern pattern = (JetRptVCTLegendPattern)params.get(3);
        int patternIndex = ((Integer)params.get(2)).intValue();
        if(params.size() > 5){
            JetRptVCTLegend legend = (JetRptVCTLegend)params.get(7);
            int legendIndex = ((Integer)params.get(6)).intValue();
            JetRptVCTDisplayType parentDisplayType = (JetRptVCTDisplayType)getObjAtPos(rootObject, ((int[])params.get(5)));
            // The legend goes back into its display type first, so the pattern has a parent to
            // join; the display type is found by path [5] and the legend is the stored object.
            ObjectLogicFactory.getBasicComponentLogic().add(parentDisplayType, legend, legendIndex);
            ObjectLogicFactory.getBasicComponentLogic().add(legend, pattern, patternIndex);
            applyPropertyValues(parentDisplayType, (Hashtable)params.get(4));
            // Drops entries 7 down to 1, leaving only the pattern path at [0].
            removeDisplayTypes(7, 7);
        }else{
            // Here the legend stayed in the tree, so its path at [1] still resolves.
            JetRptVCTLegend legend = (JetRptVCTLegend)getObjAtPos(rootObject, ((int[])params.get(1)));
            ObjectLogicFactory.getBasicComponentLogic().add(legend, pattern, patternIndex);
            Hashtable propTable = (Hashtable)params.get(4);
            applyPropertyValues(legend.getParent(), propTable);
            // Drops entries 4 down to 1, again leaving only [0].
            removeDisplayTypes(4, 4);
        }
    }

    /**
     * params: [0] pattern info, [1] legend type, [2] position in the legend, [3] remove-others
     * flag; copy at [4].
     */
    public void prepareToInsertLegendPattern(JetUUniverse universe, JetRptVCTObject vctObject, VCTLegendPatternInfo legendPatternInfo, int legendType, int positionInLegend, boolean removeOthersOnSameAxis){
        begin(universe, vctObject, OP_INSERT_LEGEND_PATTERN);
        params.add(legendPatternInfo);
        params.add(Integer.valueOf(legendType));
        params.add(Integer.valueOf(positionInLegend));
        params.add(Boolean.valueOf(removeOthersOnSameAxis));
    }

    private void applyInsertLegendPattern(){
        prepareTarget();
        VCTLegendPatternInfo legendPatternInfo = (VCTLegendPatternInfo)params.get(0);
        int legendType = ((Integer)params.get(1)).intValue();
        int positionInLegend = ((Integer)params.get(2)).intValue();
        boolean removeOthersOnSameAxis = ((Boolean)params.get(3)).booleanValue();
        VCTLegendLocationInfo location = new VCTLegendLocationInfo(legendType, positionInLegend);
        vctLogic.insertLegendPattern(vctObject, legendPatternInfo, location);
        // Runs after the insert so that the new pattern is the one spared. removeOtherPatterns
        // keeps the child at positionInLegend, or the last child when that position is out of
        // range; for example, position -1 with three patterns after the insert spares index 2 and
        // removes 1 and 0.
        if(removeOthersOnSameAxis){
            removeOtherPatterns(legendType, positionInLegend, false);
        }
    }

    /**
     * Undo of legend-pattern insertion; the copy is at [4], after the four arguments.
     */
    private void restoreFilterAt4(){
        replaceChildren((JetRptVCTObject)params.get(4));
        params.remove(4);
    }

    /**
     * No arguments and no universe; the copy lands at [0].
     */
    public void prepareToRotate(JetRptVCTObject vctObject){
        begin(null, vctObject, OP_ROTATE);
    }

    private void rotate(){
        prepareTarget();
        vctLogic.rotate(vctObject);
    }

    /**
     * Undo of rotate; the copy is the only entry.
     */
    private void restoreFilterAt0Root(){
        replaceChildren((JetRptVCTObject)params.get(0));
        params.remove(0);
    }

    /**
     * params: [0] path to the object to move, [1] target location, [2] remove-others flag; copy at
     * [3].
     */
    public void prepareToPivotToHeader(JetUUniverse universe, JetRptVCTObject vctObject, JetObject objectToBePiovted, VCTHeaderLocationInfo pivotInfo, boolean removeOthersOnSameAxis){
        begin(universe, vctObject, OP_PIVOT_TO_HEADER);
        params.add(checkPos(rootObject, objectToBePiovted));
        params.add(pivotInfo);
        params.add(Boolean.valueOf(removeOthersOnSameAxis));
    }

    private void applyPivotToHeader(){
        // Resolved before prepareTarget runs, so the object comes from the live tree.
        JetObject objectToBePivoted = getObjAtPos(rootObject, ((int[])params.get(0)));
        VCTHeaderLocationInfo pivotInfo = (VCTHeaderLocationInfo)params.get(1);
        boolean removeOthersOnSameAxis = ((Boolean)params.get(2)).booleanValue();
        prepareTarget();
        // DB headers, axis DB entries and legend patterns move through pivotIntoGroup, and axis
        // headers through pivotVCTAxisHeader; a filter is expanded here into new headers.
        if(objectToBePivoted instanceof JetRptVCTDBHeader){
            vctLogic.pivotIntoGroup(vctObject, (JetRptVCTDBHeader)objectToBePivoted, pivotInfo, removeOthersOnSameAxis);
        }else if(objectToBePivoted instanceof JetRptVCTAxisDB){
            vctLogic.pivotIntoGroup(vctObject, (JetRptVCTAxisDB)objectToBePivoted, pivotInfo, removeOthersOnSameAxis);
        }else if(objectToBePivoted instanceof JetRptVCTLegendPattern){
            vctLogic.pivotIntoGroup(vctObject, (JetRptVCTLegendPattern)objectToBePivoted, pivotInfo, removeOthersOnSameAxis);
        }else if(objectToBePivoted instanceof JetRptVCTAxisHeader){
            vctLogic.pivotVCTAxisHeader(vctObject, (JetRptVCTAxisHeader)objectToBePivoted, pivotInfo);
        }else if(objectToBePivoted instanceof JetRptVCTFilter){
            // A filter becomes one header entry per column name it carries.
            String[] physicalColumns = ((JetRptVCTFilter)objectToBePivoted).getBLColumnNames();
            VCTAxisHeaderInfo axisInfo;
            VCTDBHeaderInfo dbHeaderInfo;
            VCTAxisDBInfo axisDBInfo;
            JetRptVCTGroup group = vctObject.getVCTGroup(pivotInfo.isColumnGroup());
            // size counts the headers of the chosen kind already in the target group.
            int size = pivotInfo.isAxisHeader() ? group.getAllAxisHeaders().size() : group.getAllDBHeaders().size();
            int positionInGroup;
            // Out-of-range positions append: with 3 headers, position 7 or -1 becomes 3, while 0
            // to 3 are kept.
            if(pivotInfo.getPositionInGroup() >= 0 && pivotInfo.getPositionInGroup() <= size){
                positionInGroup = pivotInfo.getPositionInGroup();
            }else{
                positionInGroup = size;
            }
            VCTHeaderLocationInfo newPivotInfo = new VCTHeaderLocationInfo(pivotInfo.isColumnGroup(), positionInGroup, pivotInfo.isAxisHeader());
            if(pivotInfo.isAxisHeader()){
                // Replacing needs a header at that position, so when appending (position equal to
                // size) nothing is removed.
                if(removeOthersOnSameAxis && newPivotInfo.getPositionInGroup() < size){
                    JetRptVCTAxisHeader axisHeader = (JetRptVCTAxisHeader)group.getAllAxisHeaders().get(newPivotInfo.getPositionInGroup());
                    vctLogic.removeAxisHeader(axisHeader);
                    newPivotInfo = new VCTHeaderLocationInfo(pivotInfo.isColumnGroup(), positionInGroup, pivotInfo.isAxisHeader());
                }
                // The new axis header gets one axis DB entry per column, added from last column to
                // first.
                axisInfo = new VCTAxisHeaderInfo(pivotInfo.isColumnGroup());
                for(int i = physicalColumns.length - 1;i >= 0;i--){
                    axisDBInfo = new VCTAxisDBInfo(physicalColumns[i]);
                    axisInfo.add(axisDBInfo);
                }
                vctLogic.insertAxisHeader(vctObject, axisInfo, newPivotInfo);
            }else{
                int startIdx = 0;
                // Instead of removing anything, the DB header at the position is renamed to the
                // first column, and startIdx = 1 stops that column from being inserted a second
                // time.
                if(removeOthersOnSameAxis && newPivotInfo.getPositionInGroup() < size){
                    startIdx = 1;
                    JetRptVCTDBHeader dbHeader = (JetRptVCTDBHeader)group.getAllDBHeaders().get(newPivotInfo.getPositionInGroup());
                    dbHeader.setBlColumnName(physicalColumns[0]);
                }
                // Each remaining column is inserted at the same position, from last to first.
                for(int i = physicalColumns.length - 1;i >= startIdx;i--){
                    dbHeaderInfo = new VCTDBHeaderInfo(physicalColumns[i], pivotInfo.isColumnGroup());
                    vctLogic.insertDBHeader(vctObject, dbHeaderInfo, newPivotInfo);
                }
            }
            // The filter is removed from its container, and recordUndoInfo notes both the removed
            // filter and the changed VCT object in rstInfo.
            ObjectLogicFactory.getBasicComponentLogic().remove(objectToBePivoted);
            recordUndoInfo(vctObject, (JetRptVCTFilter)objectToBePivoted, 0);
        }
    }

    /**
     * Undo of pivot to header: restores the copy at [3]. If the path at [0] now leads to a filter
     * again, that filter is recorded with type 1 instead of 0. The copy is dropped last, after the
     * path lookup.
     */
    private void applyPivotHeaderFilter(){
        replaceChildren((JetRptVCTObject)params.get(3));
        JetObject objectToBePivoted = getObjAtPos(rootObject, ((int[])params.get(0)));
        if(objectToBePivoted instanceof JetRptVCTFilter){
            recordUndoInfo(vctObject, (JetRptVCTFilter)objectToBePivoted, 1);
        }
        params.remove(3);
    }

    /**
     * params: [0] path to the object, [1] legend location, [2] remove-others flag, [3]
     * specify-location flag, which removes the legend's other patterns after the move; copy at
     * [4].
     */
    public void prepareToPivotToLegend(JetUUniverse universe, JetRptVCTObject vctObject, JetObject objectToBePivoted, VCTLegendLocationInfo pivotInfo, boolean removeOthersOnSameLegend, boolean specifyLocation){
        begin(universe, vctObject, OP_PIVOT_TO_LEGEND);
        params.add(checkPos(rootObject, objectToBePivoted));
        params.add(pivotInfo);
        params.add(Boolean.valueOf(removeOthersOnSameLegend));
        params.add(Boolean.valueOf(specifyLocation));
    }

    private void applyPivotToLegend(){
        prepareTarget();
        applyPivotIntoLegend(getObjAtPos(rootObject, ((int[])params.get(0))),
                             (VCTLegendLocationInfo)params.get(1),
                             ((Boolean)params.get(2)).booleanValue(),
                             ((Boolean)params.get(3)).booleanValue());
    }

    /**
     * Shared by pivot-to-legend and switch-to-legend. Non-filter objects go to pivotIntoLegend,
     * while a filter is expanded into one legend pattern per column. If specifyLocation is still
     * true at the end, the other patterns of the legend type are removed, sparing pivotInfo's
     * index, or the last pattern when that index is out of range.
     */
    private void applyPivotIntoLegend(JetObject objectToBePivoted, VCTLegendLocationInfo pivotInfo, boolean removeOthersOnSameLegend, boolean specifyLocation){
        if(objectToBePivoted instanceof JetRptVCTDBHeader){
            vctLogic.pivotIntoLegend(vctObject, (JetRptVCTDBHeader)objectToBePivoted, pivotInfo, removeOthersOnSameLegend);
        }else if(objectToBePivoted instanceof JetRptVCTAxisDB){
            vctLogic.pivotIntoLegend(vctObject, (JetRptVCTAxisDB)objectToBePivoted, pivotInfo, removeOthersOnSameLegend);
        }else if(objectToBePivoted instanceof JetRptVCTLegendPattern){
            vctLogic.pivotIntoLegend(vctObject, (JetRptVCTLegendPattern)objectToBePivoted, pivotInfo, removeOthersOnSameLegend);
        }else if(objectToBePivoted instanceof JetRptVCTFilter){
            String[] physicalColumns = ((JetRptVCTFilter)objectToBePivoted).getBLColumnNames();
            int size = 0;
            VCTLegendPatternInfo legendPatternInfo;
            JetRptVCTLegend legend = ((JetRptVCTDisplayType)vctObject.getDisplayTypes().get(0)).getTypedLegend(pivotInfo.getLegendType());
            // Picks the insert index: the requested one if it lies in 0..child count, otherwise
            // the child count, which appends; with no legend of this type yet it is 0. For
            // example, with 4 patterns, index -1 gives 4 and index 2 gives 2.
            if(legend == null || (pivotInfo.getIndex() >= 0 && pivotInfo.getIndex() <= legend.getChildren().size())){
                size = legend == null ? 0 : pivotInfo.getIndex();
            }else{
                size = legend.getChildren().size();
            }
            VCTLegendLocationInfo newPivotInfo = new VCTLegendLocationInfo(pivotInfo.getLegendType(), size);
            // Columns go in from last to first, all at that one index.
            for(int i = physicalColumns.length - 1;i >= 0;i--){
                legendPatternInfo = new VCTLegendPatternInfo(physicalColumns[i]);
                vctLogic.insertLegendPattern(vctObject, legendPatternInfo, newPivotInfo);
                // After the first insert the legend holds a new pattern, so the clean-up runs at
                // that point, sparing index size. specifyLocation is then cleared so the final
                // check below does not run it again.
                if(i == physicalColumns.length - 1 && specifyLocation){
                    removeOtherPatterns(pivotInfo.getLegendType(), size, false);
                    specifyLocation = false;
                }
            }
            // As in the header pivot, the filter is removed and the change is recorded with filter
            // type 0.
            ObjectLogicFactory.getBasicComponentLogic().remove(objectToBePivoted);
            recordUndoInfo(vctObject, (JetRptVCTFilter)objectToBePivoted, 0);
        }
        if(specifyLocation){
            removeOtherPatterns(pivotInfo.getLegendType(), pivotInfo.getIndex(), false);
        }
    }

    /**
     * Undo of pivot to legend: the copy at [4] is restored and dropped before the path lookup, and
     * a filter found at [0] is recorded with type 1.
     */
    private void applyPivotFilterToLegend(){
        replaceChildren((JetRptVCTObject)params.get(4));
        params.remove(4);
        JetObject objectToBePivoted = getObjAtPos(rootObject, ((int[])params.get(0)));
        if(objectToBePivoted instanceof JetRptVCTFilter){
            recordUndoInfo(vctObject, (JetRptVCTFilter)objectToBePivoted, 1);
        }
    }

    /**
     * params: [0] path to the legend pattern, [1] target legend type; copy at [2].
     */
    public void prepareToSwitchToLegend(JetUUniverse universe, JetRptVCTObject vctObject, JetRptVCTLegendPattern legendPattern, int legendType){
        begin(universe, vctObject, OP_SWITCH_TO_LEGEND);
        params.add(checkPos(rootObject, legendPattern));
        params.add(Integer.valueOf(legendType));
    }

    /**
     * Moves the pattern to another legend type only when its column resolves to a DataElementInfo;
     * otherwise only the copy is stored.
     */
    private void applySwitchToLegend(){
        DataSet dataSet = vctObject.getBindedDataSet();
        JetRptVCTLegendPattern legendPattern = (JetRptVCTLegendPattern)getObjAtPos(rootObject, ((int[])params.get(0)));
        int legendType = ((Integer)params.get(1)).intValue();
        prepareTarget();
        IReport iReport = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(vctObject);
        // The data element is looked up by the pattern's column name in the data set bound to the
        // VCT object.
        BLNode dataElementInfo = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, iReport, dataSet, legendPattern.getBlColumnName());
        int index = -1;
        boolean isSpecifyLocation = false;
        boolean isRemoveOthers = false;
        if(dataElementInfo instanceof DataElementInfo){
            // Types 0 and 5 keep index -1 with both flags false. Type 1 targets index 0 and sets
            // both flags when its legend already has patterns. Types 3 and 4, and type 2 when the
            // element type is 5, target index 0 and set only isSpecifyLocation when patterns
            // exist. Type 2 with any other element type, and any other legend type, return without
            // moving anything.
            switch(legendType){
                case 0:
                case 5:break;
                case 1:JetRptVCTLegend legend = ((JetRptVCTDisplayType)vctObject.getDisplayTypes().get(0)).getTypedLegend(legendType);
                       index = 0;
                       if(legend.getChildren().size() >= 1){
                           isSpecifyLocation = true;
                           isRemoveOthers = true;
                       }
                       break;
                case 3:
                case 4:JetRptVCTLegend legend1 = ((JetRptVCTDisplayType)vctObject.getDisplayTypes().get(0)).getTypedLegend(legendType);
                       index = 0;
                       if(legend1.getChildren().size() > 0){
                           isSpecifyLocation = true;
                       }
                       break;
                case 2:if(((DataElementInfo)dataElementInfo).getElementType() == 5){
                    JetRptVCTLegend legend2 = ((JetRptVCTDisplayType)vctObject.getDisplayTypes().get(0)).getTypedLegend(legendType);
                    index = 0;
                    if(legend2.getChildren().size() > 0){
                        isSpecifyLocation = true;
                    }
                }else{
                    return;
                }
                break;
                default:return;
            }
            applyPivotIntoLegend(legendPattern, new VCTLegendLocationInfo(legendType, index), isSpecifyLocation, isRemoveOthers);
        }
    }

    /**
     * Undo of switch to legend; the copy is at [2].
     */
    private void restoreFilterAt2Legend(){
        replaceChildren((JetRptVCTObject)params.get(2));
        params.remove(2);
    }

    /**
     * params: [0] path, [1] axis DB location, [2] remove-others flag; copy at [3].
     */
    public void prepareToPivotToAxisDB(JetUUniverse universe, JetRptVCTObject vctObject, JetObject objectToBePivoted, VCTAxisDBLocationInfo pivotInfo, boolean removeOthersOnSameAxis){
        begin(universe, vctObject, OP_PIVOT_TO_AXIS_DB);
        params.add(checkPos(rootObject, objectToBePivoted));
        params.add(pivotInfo);
        params.add(Boolean.valueOf(removeOthersOnSameAxis));
    }

    private void applyPivotToAxisDB(){
        JetObject objectToBePivoted = getObjAtPos(rootObject, ((int[])params.get(0)));
        VCTAxisDBLocationInfo pivotInfo = (VCTAxisDBLocationInfo)params.get(1);
        boolean removeOthersOnTheSameAxis = ((Boolean)params.get(2)).booleanValue();
        prepareTarget();
        // Only DB headers, axis DB entries and legend patterns are moved into an axis header; for
        // any other object only the copy is stored.
        if(objectToBePivoted instanceof JetRptVCTDBHeader){
            vctLogic.pivotIntoAxisHeader(vctObject, (JetRptVCTDBHeader)objectToBePivoted, pivotInfo, removeOthersOnTheSameAxis);
        }else if(objectToBePivoted instanceof JetRptVCTAxisDB){
            vctLogic.pivotIntoAxisHeader(vctObject, (JetRptVCTAxisDB)objectToBePivoted, pivotInfo, removeOthersOnTheSameAxis);
        }else if(objectToBePivoted instanceof JetRptVCTLegendPattern){
            vctLogic.pivotIntoAxisHeader(vctObject, (JetRptVCTLegendPattern)objectToBePivoted, pivotInfo, removeOthersOnTheSameAxis);
        }
    }

    /**
     * Undo of pivot to axis DB; the copy is at [3].
     */
    private void restoreFilterAt3(){
        replaceChildren((JetRptVCTObject)params.get(3));
        params.remove(3);
    }

    /**
     * The target decides the operation. The VCT object itself changes the whole display type
     * (params [0] the type, copy at [1]); an axis DB entry changes only that entry (params [0]
     * path, [1] type, copy at [2]). Any other target prepares nothing.
     */
    public void prepareToChangeVCTDisplayType(JetRptVCTObject vctObject, JetObject rptDiagram, int displayType){
        if(vctObject == rptDiagram){
            begin(null, vctObject, OP_CHANGE_DISPLAY_TYPE);
            params.add(Integer.valueOf(displayType));
        }else if(rptDiagram instanceof JetRptVCTAxisDB){
            begin(null, vctObject, OP_CHANGE_DISPLAY_TYPE_AXIS);
            params.add(checkPos(rootObject, rptDiagram));
            params.add(Integer.valueOf(displayType));
        }
    }

    private void applyChangeDisplayType(){
        int displayType = ((Integer)params.get(0)).intValue();
        prepareTarget();
        vctLogic.changeDisplayType(vctObject, displayType);
    }

    /**
     * Undo of the whole-object display type change; the copy is at [1].
     */
    private void restoreFilterAt1(){
        replaceChildren((JetRptVCTObject)params.get(1));
        params.remove(1);
    }

    private void applyChangeDisplayTypeAxis(){
        // Resolves the axis DB entry by path before taking the copy, so the entry comes from the
        // live tree.
        JetRptVCTAxisDB airDB = (JetRptVCTAxisDB)getObjAtPos(rootObject, ((int[])params.get(0)));
        int displayType = ((Integer)params.get(1)).intValue();
        prepareTarget();
        vctLogic.changeDisplayType(vctObject, airDB, displayType);
    }

    /**
     * Undo of axis DB insertion; the copy is at [2], after the info and the location.
     */
    private void restoreFilterAt2Pattern(){
        replaceChildren((JetRptVCTObject)params.get(2));
        params.remove(2);
    }

    /**
     * params: [0] axis DB info, [1] location; copy at [2].
     */
    public void prepareToInsertAxisDB(JetUUniverse universe, JetRptVCTObject vctObject, VCTAxisDBInfo airDBInfo, VCTAxisDBLocationInfo locationInfo){
        begin(universe, vctObject, OP_INSERT_AXIS_DB);
        params.add(airDBInfo);
        params.add(locationInfo);
    }

    private void applyInsertAxisDB(){
        VCTAxisDBInfo airDBInfo = (VCTAxisDBInfo)params.get(0);
        VCTAxisDBLocationInfo locationInfo = (VCTAxisDBLocationInfo)params.get(1);
        prepareTarget();
        vctLogic.insertAxisDB(vctObject, airDBInfo, locationInfo);
    }

    /**
     * Undo of the per-entry display type change; the copy is at [2].
     */
    private void restoreFilterAt2Axis(){
        replaceChildren((JetRptVCTObject)params.get(2));
        params.remove(2);
    }

    /**
     * Removes every legend pattern of the given legend type except the one at exceptionIndex,
     * working on the first display type only. It returns the removed results and their indices,
     * highest index first.
     */
    private Object[] removeOtherPatterns(int legendType, int exceptionIndex, boolean isGloabal){
        Object[] retValue = new Object[2];
        JetRptVCTLegend legend = ((JetRptVCTDisplayType)vctObject.getDisplayTypes().get(0)).getTypedLegend(legendType);
        // When the call is not global, an out-of-range exception index is clamped to the last
        // child; for example, index 5 with 3 children spares index 2. A global call keeps the
        // index as given, so -1 spares nothing.
        if(!isGloabal && (exceptionIndex < 0 || exceptionIndex > legend.getChildren().size() - 1)){
            exceptionIndex = legend.getChildren().size() - 1;
        }

        Vector vctLPs = new Vector();
        Vector indices = new Vector();

        // Walks from the end, so each removal shifts only children that were already visited.
        for(int i = legend.getChildren().size() - 1;i >= 0;i--){
            if(i != exceptionIndex){
                JetObject airComp = (JetObject)legend.getChildren().get(i);
                // Children that are not legend patterns stay in place.
                if(airComp instanceof JetRptVCTLegendPattern){
                    vctLPs.add(ObjectLogicFactory.getBasicComponentLogic().remove(airComp));
                    indices.add(Integer.valueOf(i));
                }
            }
        }

        retValue[0] = vctLPs;
        retValue[1] = indices;

        return retValue;
    }

    /**
     * No arguments; the copy lands at [0].
     */
    public void prepareToClearComponent(JetRptVCTObject vCTObj){
        begin(null, vCTObj, OP_CLEAR);
    }

    /**
     * Swaps in the children of a freshly created VCT object, emptying this one while keeping the
     * same object in its place in the tree.
     */
    private void applyClearComponent(){
        prepareTarget();
        JetRptVCTObject newVCTObj = vctLogic.createVCTObject();
        replaceChildren(newVCTObj);
    }

    /**
     * Undo of clear; the copy is at [0].
     */
    private void restoreFilterAt0(){
        replaceChildren((JetRptVCTObject)params.get(0));
        params.remove(0);
    }

    /**
     * Removes up to size entries from params, starting at startIndex and moving down, and stops
     * below index 0. Going downward keeps the indices still to be removed valid; for example, (3,
     * 3) removes entries 3, 2 and 1.
     */
    private void removeDisplayTypes(int startIndex, int size){
        int removeCount = 0;
        for(int i = startIndex;i >= 0 && removeCount < size;i--,removeCount++){
            params.remove(i);
        }
    }

    /**
     * Re-finds the VCT object by path, runs the operation's restore step and sets the flags to
     * allow redo. Only the two remove-legend operations refresh sorters here, and the status reset
     * runs whatever actionType is.
     */
    public Object undo(){
        vctObject = (JetRptVCTObject)getObjAtPos(rootObject, positionPath);

        switch(actionType){
            case 4:
                switch(operation){
                    case OP_INSERT_HEADER:restoreFilterAt2();
                    break;
                    case OP_INSERT_LEGEND:restoreFilterAt2Group();
                    break;
                    case OP_REMOVE_HEADER:restoreFilterAt1Type();
                    break;
                    case OP_REMOVE_LEGEND:applyInsertLegendInto();
                    vctLogic.refereshVCTSorters(universe, vctObject);
                    break;
                    case OP_PIVOT_TO_HEADER:applyPivotHeaderFilter();
                    break;
                    case OP_ROTATE:restoreFilterAt0Root();
                    break;
                    case OP_INSERT_LEGEND_PATTERN:restoreFilterAt4();
                    break;
                    case OP_REMOVE_LEGEND_CONTAINER:applyInsertLegendPatternInto();
                    vctLogic.refereshVCTSorters(universe, vctObject);
                    break;
                    case OP_PIVOT_TO_LEGEND:applyPivotFilterToLegend();
                    break;
                    case OP_PIVOT_TO_AXIS_DB:restoreFilterAt3();
                    break;
                    case OP_CHANGE_DISPLAY_TYPE:restoreFilterAt1();
                    break;
                    case OP_CHANGE_DISPLAY_TYPE_AXIS:restoreFilterAt2Axis();
                    break;
                    case OP_INSERT_AXIS_DB:restoreFilterAt2Pattern();
                    break;
                    case OP_SWITCH_TO_LEGEND:restoreFilterAt2Legend();
                    break;
                    case OP_CLEAR:restoreFilterAt0();
                }
                break;
        }

        undoable = false;
        redoable = true;
        vctObject.resetVCTStatus();
        result = vctObject;

        return result;
    }

    /**
     * Repeats edit, which appends a fresh copy or fresh placement entries, since undo removed the
     * old ones.
     */
    public Object redo(){
        switch(actionType){
            case 4:edit();
                      undoable = true;
                      redoable = false;
        }
        return result;
    }

    /**
     * Returns no converse action; reversal goes through undo and redo.
     */
    public AtomicAction getConverse(){
        return null;
    }

    public boolean isUndoable(){
        return undoable;
    }

    public boolean isRedoable(){
        return redoable;
    }

    /**
     * Every operation ends the same way: the VCT status is reset and the sorters are refreshed
     * with the stored universe, which is null for rotate, display-type changes and clear.
     */
    public void edit(){
        vctObject =(JetRptVCTObject)getObjAtPos(rootObject, positionPath);

        switch(operation){
            case OP_INSERT_HEADER:applyInsertHeader();
            break;
            case OP_INSERT_LEGEND:applyInsertLegend();
            break;
            case OP_REMOVE_HEADER:applyRemoveHeader();
            break;
            case OP_REMOVE_LEGEND:applyRemoveLegend();
            break;
            case OP_PIVOT_TO_HEADER:applyPivotToHeader();
            break;
            case OP_ROTATE:rotate();
            break;
            case OP_INSERT_LEGEND_PATTERN:applyInsertLegendPattern();
            break;
            case OP_REMOVE_LEGEND_CONTAINER:applyRemoveLegendPattern();
            break;
            case OP_PIVOT_TO_LEGEND:applyPivotToLegend();
            break;
            case OP_PIVOT_TO_AXIS_DB:applyPivotToAxisDB();
            break;
            case OP_CHANGE_DISPLAY_TYPE:applyChangeDisplayType();
            break;
            case OP_CHANGE_DISPLAY_TYPE_AXIS:applyChangeDisplayTypeAxis();
            break;
            case OP_INSERT_AXIS_DB:applyInsertAxisDB();
            break;
            case OP_SWITCH_TO_LEGEND:applySwitchToLegend();
            break;
            case OP_CLEAR:applyClearComponent();
            break;
        }

        vctObject.resetVCTStatus();
        vctLogic.refereshVCTSorters(universe, vctObject);

        result = vctObject;
    }

    /**
     * Runs the prepared action once: create for actionType 1, or edit for 4, which also makes the
     * action undoable. Any other actionType leaves result as it was.
     */
    protected Object doAtomicAction(){
        switch(actionType){
            case 1:
                create();
                break;
            case 4:
                edit();
                undoable = true;
        }

        return result;
    }

    /**
     * Builds a new VCT object through the logic factory and keeps it as result for getCreation.
     */
    public void create(){
        result = vctLogic.createVCTObject();
    }

    public Object getCreation(){
        return result;
    }

    // Stores a copy of the VCT object, with its conditional formats set aside, for undo.
    private void prepareTarget(){
        JetRptVCTObject duppedTarget = (JetRptVCTObject)vctObject.deepDupWithName();
        TreeIterater treeIter = new TreeIterater(duppedTarget, true);
        JetObject object;
        // Visits every node of the copy until the iterator returns null.
        while((object = (JetObject)treeIter.next()) != null){
            if(object instanceof ConditionalFormatable){
                ConditionalFormatable cfObj = (ConditionalFormatable)object;
                if(cfObj.hasConditionalFormat()){
                    // Each node with conditional formats keeps them in its temporary list, and
                    // then its active list is set to null.
                    cfObj.saveTemporaryConditionalFormatList(cfObj.getConditionalFormatList());
                    cfObj.setConditionalFormatList(null);
                }
            }
        }
        // The copy is appended after the prepared arguments, so its index equals their count; each
        // restore method reads it there and removes it.
        params.add(duppedTarget);
    }

    // Replaces the children of the current VCT object with those of the given one.
    private void replaceChildren(JetRptVCTObject vctObj){
        // Reads index 0 once per original child count, relying on each remove taking that child
        // out of the list.
        Vector children = vctObject.getChildren();
        int size = children.size();
        BasicComponentLogic bcLogic = ObjectLogicFactory.getBasicComponentLogic();
        for(int i = 0;i < size;i++){
            bcLogic.remove((JetObject)children.get(0));
        }
        // Then adds the given object's children in order.
        children = vctObj.getChildren();
        size = children.size();
        for(int i = 0;i < size;i++){
            bcLogic.add(vctObject, (JetObject)children.get(i));
        }
        children = null;
    }

    /**
     * Replaces rstInfo with two entries. The first is the filter, with the filter container as
     * parent, action code 15 and operation 2 when filrerType is 0 (removed by a pivot) or 1
     * otherwise (undo). The second is the VCT object with its own parent, action code 63 and
     * operation 3.
     */
    private void recordUndoInfo(JetRptVCTObject vctObject, JetRptVCTFilter filter, int filrerType){
        rstInfo.clear();

        ActionResultInfo removefilter = new ActionResultInfo(filter);
        removefilter.setParentcomponent(vctObject.getVCTFilterContainer());
        removefilter.setActionType(15);
        if(filrerType == 0){
            removefilter.setOperation(2);
        }else{
            removefilter.setOperation(1);
        }
        rstInfo.add(removefilter);

        ActionResultInfo pivotvctobject = new ActionResultInfo(vctObject);
        pivotvctobject.setParentcomponent((JetObject)vctObject.getParent());
        pivotvctobject.setActionType(63);
        pivotvctobject.setOperation(3);
        rstInfo.add(pivotvctobject);
    }
}
