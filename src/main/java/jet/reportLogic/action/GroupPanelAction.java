/*
 * Carries out one undoable editing step on a report's group panels: creating one, placing it under
 * a section, detail panel or another group panel, removing it, or editing it by drill-to or pivot.
 * A prepareTo method must run first; it stores the operation code in actionType along with the
 * operands, and doAtomicAction, undo and redo all dispatch on that code. Insert and remove also
 * apply an indent size to the enclosing section object. Before that, they save the earlier
 * property values keyed by position relative to rootObject, so undo can put them back. The
 * undoable and redoable flags alternate so that only the opposite step is allowed next, and
 * rstInfo is rebuilt after each step.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSystemField;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

public class GroupPanelAction extends AtomicAction
                          implements Creatable, Insertable, Removable, Editable, UndoRedoable
{
    /**
     * Section object, detail panel or group panel that receives the group panel; for a removal,
     * whatever the panel's getParent returned.
     */
    private JetContainable parent;

    /**
     * The panel being created, placed, removed or edited; doAtomicAction, undo and redo all return
     * it.
     */
    private JetRptGroupPanel groupPanel;
    private JetRptGroupPanel pivotPanel;
    /**
     * Child index used by addGroupPanel; for a removal it is the panel's index before removal, so
     * undo re-adds it at the same place.
     */
    private int groupIndex;
    public static final int EDIT_DRILL = 109;
    public  static final int EDIT_PIVOT = 110;
    private int editKind;
    private int pivotColumn;
    /**
     * Inspector values of groupBy and blColumnName captured before a drill; undo passes them to
     * drillTo to return to the earlier state.
     */
    private String groupByValue;
    private String clearName;
    private String blColumnValue;
    private String groupPanelName;
    /**
     * Snapshot of the panel's children taken before removal, used by undo when the removal was not
     * detach-only.
     */
    private Vector removedChildren;

    /**
     * True only from prepareToAdd with a group-panel parent, which selects addGroupPanel at
     * groupIndex rather than insertGroupPanel.
     */
    private boolean inGroupPanel;
    private boolean detachOnly;
    private boolean undoable, redoable;

    /**
     * Position key to (property to unit-string value) tables holding values from before the indent
     * size was applied; stays null when applyIndentSize returned early.
     */
    private Hashtable savedProperties;
    /**
     * A negative level, the default, means insert and remove make no indent change.
     */
    private int indentLevel = -1;

    /**
     * Object that saved property positions are measured from and resolved against on undo.
     */
    private JetObject rootObject;

    private JetUUniverse universe;


    public GroupPanelAction() {
        super(-1);
    }

    // action types: 1 create, 2 insert, 3 remove, 4 edit
    private void reset(int type) {
        actionType = type;
        redoable = false;
        undoable = false;
    }

    public void prepareToCreate(String groupPanelName, String clearName) {
        this.reset(1);
        this.groupPanelName = groupPanelName;
        this.clearName = clearName;
    }

    /**
     * Add case: a section object or a group panel parent, with an explicit child index.
     */
    public void prepareToAdd(Object parent, Object groupPanel, int groupIndex, boolean isSectionObject,
                             int indentLevel)
    {
        this.reset(2);
        if(isSectionObject) {
            this.parent = (JetRptSectionObject)parent;
        } else {
            inGroupPanel = true;
            this.parent = (JetRptGroupPanel)parent;
        }
        this.groupPanel = (JetRptGroupPanel)groupPanel;
        this.groupIndex = groupIndex;
        this.rootObject = this.getCheckPosRoot((JetRptObject)this.parent);
        this.indentLevel = indentLevel;
    }

    /**
     * Insert case: a detail panel or a group panel parent; no index is given.
     */
    public void prepareToInsert(Object parent, Object groupPanel, boolean isDetailPanel,
                                int indentLevel)
    {
        this.reset(2);
        if(isDetailPanel) {
            this.parent = (JetRptDetailPanel)parent;
        } else{
            inGroupPanel = false;
            this.parent = (JetRptGroupPanel)parent;
        }
        this.groupPanel = (JetRptGroupPanel)groupPanel;
        this.rootObject = (JetRptObject)this.getCheckPosRoot((JetRptObject)this.parent);
        this.indentLevel = indentLevel;
    }

    /**
     * Captures parent, index and children before anything is removed, because undo needs all three
     * after the panel has left the tree.
     */
    public void prepareToRemove(Object groupPanel, boolean detachOnly, int indentLevel) {
        this.reset(3);
        this.groupPanel = (JetRptGroupPanel)groupPanel;
        this.parent = this.groupPanel.getParent();
        groupIndex = this.groupPanel.getIndexInChildren();
        this.detachOnly = detachOnly;
        removedChildren = new Vector();
        removedChildren.addAll(this.groupPanel.getChildren());

        this.rootObject = (JetRptObject)this.getCheckPosRoot((JetRptObject)this.parent);
        this.indentLevel = indentLevel;
    }

    public void prepareToDrillToOther(JetUUniverse universe, Object groupPanel, String clearName, String groupPanelName){
        this.reset(4);
        this.editKind = EDIT_DRILL;
        this.groupPanel = (JetRptGroupPanel)groupPanel;
        // Reads the current values before the drill changes them; doing this in edit would capture
        // the changed state instead.
        this.groupByValue = this.groupPanel.nameToProperty(this.groupPanel.groupBy.getName()).getInspValue();
        this.clearName = clearName;
        this.blColumnValue = this.groupPanel.nameToProperty(this.groupPanel.blColumnName.getName()).getInspValue();
        this.groupPanelName = groupPanelName;
        this.universe = universe;
    }

    /**
     * Undo swaps groupPanel and pivotPanel when it calls pivotGroupPanel, so the same column is
     * pivoted back.
     */
    public void prepareToPivot(Object groupPanel, Object pivotPanel, int pivotColumn) {
        this.reset(4);
        this.editKind = EDIT_PIVOT;
        this.groupPanel = (JetRptGroupPanel)groupPanel;
        this.pivotPanel = (JetRptGroupPanel)pivotPanel;
        this.pivotColumn = pivotColumn;
    }

    /**
     * Create leaves undoable false; the other operations become undoable after one run.
     */
    protected Object doAtomicAction() {
        switch(actionType) {
            case 1:
                create();
                break;
            case 2:
                insert();
                undoable = true;
                break;
            case 3:
                remove();
                undoable = true;
                break;
            case 4:
                edit();
                undoable = true;
                break;
        }

        addResultInfo(actionType);
        return groupPanel;
    }

    protected void export() {}

    /**
     * Expects the header to be the new panel's first child and a system field to be the header's
     * first child, and gives that field a size of 100 by 20.
     */
    public void create() {
        groupPanel = ObjectLogicFactory.getSectionObjectLogic().
                     createGroupPanel(groupPanelName, clearName, true);
        JetRptGroupHeaderPanel gHeader = (JetRptGroupHeaderPanel)
                                          groupPanel.getChildren().get(0);
        JetRptSystemField groupBy = (JetRptSystemField)gHeader.getChildren().get(0);
        groupBy.width.set(100);
        groupBy.height.set(20);
    }

    public Object getCreation() {
       return groupPanel;
    }

    /**
     * Uses addGroupPanel at groupIndex for a section parent or an added group-panel parent, and
     * insertGroupPanel otherwise.
     */
    public void insert() {
        if(parent instanceof JetRptSectionObject)
            ObjectLogicFactory.getSectionObjectLogic().addGroupPanel((JetRptSectionObject)parent,
                                                                   groupPanel, groupIndex, false);
        else if(parent instanceof JetRptDetailPanel)
            ObjectLogicFactory.getSectionObjectLogic().insertGroupPanel((JetRptDetailPanel)parent,
                                                                      groupPanel);
        else if(parent instanceof JetRptGroupPanel && inGroupPanel)
            ObjectLogicFactory.getSectionObjectLogic().
                addGroupPanel((JetRptGroupPanel)parent, groupPanel, groupIndex, false);
        else ObjectLogicFactory.getSectionObjectLogic().insertGroupPanel((JetRptGroupPanel)parent,
                                               groupPanel, 99);
        // The indent change is applied to the section object that contains the parent, not to the
        // parent itself.
        applyIndentSize(ObjectLogicFactory.getSectionObjectLogic().getSectionObject((JetRptObject)parent));
        Vector cs = new Vector<Object>(0);
        Object obj;
        // A null child list is treated as empty, so no style is applied.
        Vector children = groupPanel.getChildren() == null ? new Vector() : groupPanel.getChildren();
        for(int i=0; i<children.size(); i++){
            obj = children.elementAt(i);
            // Only the header and footer children are styled.
            if(obj instanceof JetRptGroupHeaderPanel || obj instanceof JetRptGroupFooterPanel
){
                cs.add(obj);
            }
        }
        applyStyle(cs);
    }

    /**
     * Values are saved from ps before setProperties runs, because toUnitString then still reports
     * the old values.
     */
    private void applyIndentSize(JetRptSectionObject secObj) {
        if(secObj == null || indentLevel < 0) return;
        Hashtable ps = ObjectLogicFactory.getSectionObjectLogic().getIndentSize(secObj, indentLevel);
        savedProperties = new Hashtable(0);
        addProperties(savedProperties, ps);
        ObjectLogicFactory.getViewLogic().setProperties(parent, ps, true);
    }

    /**
     * With inherited style, the style names come from applyObj's parent. Otherwise they come from
     * applyObj, but only when the CSS file name is non-blank and differs from the excluded name in
     * the condition.
     */
    private void applyStyle(Vector ps){
        String cssFileName = ObjectLogicFactory.getViewLogic().getCSSFileName(groupPanel);
        JetRptObject applyObj = ObjectLogicFactory.getViewLogic().getApplyStyleObject((JetRptObject)parent);
        Vector styleNameList;
        if(ObjectLogicFactory.getViewLogic().isStyleInherit(applyObj)) {
            styleNameList = ObjectLogicFactory.getViewLogic().getStyleNameList((JetRptObject)applyObj.getParent());
            for(int i = 0; i < ps.size(); i ++) {
                ObjectLogicFactory.getViewLogic().applyStyle(ps.elementAt(i), styleNameList, true);
            }
        }
        else if(cssFileName != null && cssFileName.trim().length() != 0 && !cssFileName.equals("None*.css")) {
            styleNameList = ObjectLogicFactory.getViewLogic().getStyleNameList(applyObj);
            for(int i = 0; i < ps.size(); i ++) {
                ObjectLogicFactory.getViewLogic().applyStyle(ps.elementAt(i), styleNameList, true);
            }
        }
    }

    /**
     * Groups the saved values by owner object, stored under the key checkPos returns for that
     * owner relative to rootObject; restoreProperties reads those keys back as int positions.
     */
    private void addProperty(Hashtable store, JetProperty prop) {
        JetObject parent = prop.getParent();
        Hashtable ps = (Hashtable)store.get(parent);
        if(ps == null) {
            ps = new Hashtable(0);
            store.put(this.checkPos(this.rootObject, (JetRptObject)parent), ps);
        }
        ps.put(prop, prop.toUnitString());
    }

    private void addProperties(Hashtable store, Hashtable ps) {
        Enumeration keys = ps.keys();
        while(keys.hasMoreElements()) {
            addProperty(store, (JetProperty)keys.nextElement());
        }
    }

    /**
     * When rootObject is set, each saved property is looked up again by name on the object now at
     * its saved position, so the restore does not rely on the object reference that was stored.
     */
    private void restoreProperties(Hashtable ps) {
        // nothing was saved when no indent size was applied
        if(ps == null) return;
        Enumeration keys = ps.keys();
        int[] pos;
        Hashtable categories;
        JetObject host;
        while(keys.hasMoreElements()) {
            pos = (int[])keys.nextElement();
            categories = (Hashtable)ps.get(pos);
            if(rootObject != null) {
                host = this.getObjAtPos(rootObject, pos);
                // If no object exists at a saved position, the error is logged and that entry is
                // skipped while the others are still restored.
                if(host == null) {
                    if(JRLog.isError(2)) {
                        JRLog.error(2,
                                    new NullPointerException("Saved proerties for null object"));
                    }
                    continue;
                }
                Enumeration keys1 = categories.keys();
                Hashtable located = new Hashtable(0);
                JetProperty saved;
                while(keys1.hasMoreElements()) {
                    saved = (JetProperty)keys1.nextElement();
                    located.put(host.nameToProperty(saved.getName()), categories.get(saved));
                }
                categories = located;
            }
            ObjectLogicFactory.getViewLogic().setProperties(parent, categories, true);
        }
    }

    /**
     * The indent is recalculated after removal; the parent was captured in prepareToRemove, so it
     * stays known even after the panel is detached.
     */
    public void remove() {
        ObjectLogicFactory.getSectionObjectLogic().removeGroupPanel(groupPanel,detachOnly);
        applyIndentSize(ObjectLogicFactory.getSectionObjectLogic().getSectionObject((JetRptObject)parent));
    }

    /**
     * Any editKind other than EDIT_DRILL is treated as a pivot.
     */
    public void edit() {
        if(editKind == EDIT_DRILL) {
            ObjectLogicFactory.getSectionObjectLogic().drillTo(universe, groupPanel, clearName, groupPanelName);
        }  else {
            ObjectLogicFactory.getSectionObjectLogic().pivotGroupPanel(groupPanel, pivotPanel, pivotColumn);
        }
    }

    public Object undo() {
        switch(actionType) {
            case 2:
                // Old property values are restored before the panel comes out. removeGroupPanel
                // gets true for section and added group-panel parents and false for detail and
                // inserted group-panel parents.
                restoreProperties(savedProperties);
                if(parent instanceof JetRptSectionObject)
                     ObjectLogicFactory.getSectionObjectLogic().
                         removeGroupPanel(groupPanel,true);
                else if(parent instanceof JetRptDetailPanel) {
                     ObjectLogicFactory.getSectionObjectLogic().
                         removeGroupPanel(groupPanel,false);
                }
                else if(parent instanceof JetRptGroupPanel && inGroupPanel)
                     ObjectLogicFactory.getSectionObjectLogic().
                         removeGroupPanel(groupPanel,true);
                else {
                     ObjectLogicFactory.getSectionObjectLogic().
                         removeGroupPanel(groupPanel,false);
                }
                // Reported as a removal, since that is the effect of undoing an insert.
                addResultInfo(3);
                break;
            case 3:
                restoreProperties(savedProperties);
                // A panel removed from a section page panel is re-added to that page panel's
                // parent section object at its old index.
                if(parent instanceof JetRptSectionPagePanel)
                    ObjectLogicFactory.getSectionObjectLogic().
                        addGroupPanel((JetRptSectionObject)((JetRptSectionPagePanel)parent).getParent(),
                                       groupPanel, groupIndex);
                else if(parent instanceof JetRptGroupPanel)
                    ObjectLogicFactory.getSectionObjectLogic().
                        addGroupPanel((JetRptGroupPanel)parent, groupPanel, groupIndex, false);
                // Each captured child is removed from its current place and then added back to the
                // group panel.
                if(!detachOnly) {
                    for(int i = 0; i < removedChildren.size(); i++) {
                        ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)removedChildren.get(i));
                        ObjectLogicFactory.getBasicComponentLogic().add(groupPanel, (JetObject)removedChildren.get(i), -1);
                    }
                }
                // Reported as an insert, since that is the effect of undoing a removal.
                addResultInfo(2);
                break;
            case 4:
                if(editKind == EDIT_DRILL) {
                    ObjectLogicFactory.getSectionObjectLogic().
                            drillTo(universe, groupPanel, groupByValue, blColumnValue);
                }  else {
                    ObjectLogicFactory.getSectionObjectLogic().
                            pivotGroupPanel(pivotPanel, groupPanel, pivotColumn);
                }
                addResultInfo(4);
                break;
        }

        undoable = false;
        redoable = true;
        return groupPanel;
    }

    /**
     * Repeats the forward step, which applies the indent and saves the property values again.
     */
    public Object redo() {
        switch(actionType) {
            case 2:
                insert();
                break;
            case 3:
                remove();
                break;
            case 4:
                edit();
                break;
        }
        addResultInfo(actionType);
        undoable = true;
        redoable = false;
        return groupPanel;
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

    /**
     * Clears rstInfo first; insert sets operation 1, remove sets operation 2, pivot sets action
     * type 15, and drill or create leave rstInfo empty.
     */
    private void addResultInfo(int oprt) {
        rstInfo.clear();
        ActionResultInfo specificInfo = new ActionResultInfo(groupPanel);
        specificInfo.setParentcomponent((JetObject)parent);
        switch (oprt) {
            case 2:
                specificInfo.setOperation(1);
                break;
            case 3:
                specificInfo.setOperation(2);
                break;
            case 4:
                if (this.editKind == EDIT_PIVOT) {
                    specificInfo.setActionType(15);
                }
                else {
                    return;
                }
                break;
            default:
                return;
        }
        this.rstInfo.add(specificInfo);
    }
}
