/*
 * Creates, inserts and removes report components of many kinds as atomic actions that can be
 * undone and redone. A prepareTo method records the action type, the parent container, the child
 * and its index, and doAtomicAction then runs create, insert or remove. Before an insert or
 * remove, the container's path of child indexes from a root is stored via checkPos. Undo and redo
 * call refresh to find the container again by that path, then replay add or remove. A title text
 * field linked to a JRObjectTemplate is added and removed together with its template, and each
 * change rebuilds rstInfo with result entries.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.editor.JetGuideline;
import jet.css.JCSSException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArcShape;
import jet.report.JetRptBarcode;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGTBox;
import jet.report.JetRptGroupControlImg;
import jet.report.JetRptLine;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPicture;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptTextBox;
import jet.report.JetRptTitleTextField;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

public class OtherObjectAction extends AtomicAction implements Creatable, Insertable, Removable, UndoRedoable {

  //type of object to create
  private int objectType;

  /**
   * Set by init only for action types 2 and 3; create (type 1) builds the object without it.
   */
  private BasicComponentLogic logic;
  /**
   * Taken from getCheckPosRoot of the parent; refresh combines it with positions to locate the
   * container again.
   */
  private JetObject root; //the start component
  private JetContainable container;
  /**
   * Filled in doAtomicAction just before insert or remove, so refresh can re-resolve the container
   * by path.
   */
  private int[] positions; //the components array of Indexes
  private JetObject object;
  /**
   * After each add it is reset to the child's real position, and undo or redo read the child at
   * this index before removing it.
   */
  private int index; //index of children in container
  /**
   * When false, add snapshots the component's style properties and reapplies them; prepareToRemove
   * sets it true, so re-adding on undo skips that step.
   */
  private boolean clearTitleObject = false;
  private boolean undoable;
  private boolean redoable;

  public OtherObjectAction() {
    super(-1);
  }

  /**
   * Only types 2 (insert) and 3 (remove) need the component logic. Both undo and redo flags are
   * cleared, so preparing again starts without history.
   */
  private void init(int actionType, int objectType) {
    this.actionType = actionType;
    this.objectType = objectType;
    switch (actionType) {
      case 3:
      case 2:
        logic = ObjectLogicFactory.getBasicComponentLogic();
        break;
    }
    undoable = redoable = false;
  }

  public void prepareToCreate(int type) {
    init(1, type);
  }

  /**
   * Delegates with clearTitleObject false, so the inserted component goes through the style
   * snapshot in add.
   */
  public void prepareToInsert(JetUUniverse universe, int type, Object targetClass, Object parent, Object child, int index) {
    prepareToInsert(universe, type, targetClass, parent, child, index, false);
  }

  public void prepareToInsert(JetUUniverse universe, int type, Object targetClass, Object parent, Object child, int index,
      boolean clearTitleObject) {
    init(2, type);
    // The root and, later, positions let refresh find this same container after other edits.
    root = getCheckPosRoot((JetObject)parent);
    container = (JetContainable)parent;
    object = (JetObject)child;
    this.index = index;
    this.clearTitleObject = clearTitleObject;

  }

  public void prepareToRemove(JetUUniverse universe, int type, Object targetClass, Object parent, Object child) {
    init(3, type);
    root = getCheckPosRoot((JetObject)parent);
    container = (JetContainable)parent;
    object = (JetObject)child;
    // Read now, while the child is still in the container.
    index = getChildrenIndex((JetObject)container, object);
    // Set true so re-adding this component through undo does not reapply style properties.
    clearTitleObject = true;
  }

  //do the real Atomic Action
  protected Object doAtomicAction() {
    // Type 1 only builds the object and is never marked undoable. Types 2 and 3 record the
    // container path first, because undo and redo re-resolve the container from it.
    switch (actionType) {
      case 1:
        create();
        break;
      case 2:
        positions = checkPos(root, (JetObject)container);
        insert();
        undoable = true;
        break;
      case 3:
        positions = checkPos(root, (JetObject)container);
        remove();
        undoable = true;
        break;
    }
    return object;
  }

  /**
   * Rebuilds rstInfo from scratch: one entry for the component, plus one for a template's title
   * field if it has one. Operation 2 (add) maps to result operation 1, and operation 3 (remove)
   * maps to 2. Filter controls get result action type 15; components that are not data related get
   * 3.
   */
  private void recordResults(int operation, List relatedDSes) {
    rstInfo.clear();
    ActionResultInfo r = new ActionResultInfo(object);
    r.setParentcomponent((JetObject)container);
    if (object instanceof JetRptFilterControl) {
      r.setActionType(15);

    }
    else if (!isDataRelative(object)) {
      r.setActionType(3);
    }
    rstInfo.add(r);
    switch (operation) {
      case 2:
        r.setOperation(1);
        if (object instanceof JRObjectTemplate) {
          JetRptTitleTextField titleObject = ( (JRObjectTemplate)object).getTitleObject();
          if (titleObject != null) {
            ActionResultInfo r1 = new ActionResultInfo(titleObject);
            r1.setOperation(1);
            r1.setParentcomponent( (JetObject) titleObject.getParent());
            rstInfo.add(r1);
          }
        }
        break;
      case 3:
        r.setOperation(2);
        if (object instanceof JRObjectTemplate) {
          JetRptTitleTextField titleObject = ( (JRObjectTemplate)object).getTitleObject();
          if (titleObject != null) {
            ActionResultInfo r1 = new ActionResultInfo(titleObject);
            r1.setOperation(2);
            // applyStyleContainer holds the title's parent saved by an earlier remove; until one
            // exists, the component's container is reported as the title's parent.
            if (applyStyleContainer != null) {
              r1.setParentcomponent( (JetObject) applyStyleContainer);
            }
            else {
              r1.setParentcomponent( (JetObject)container);
            }
            rstInfo.add(r1);
          }
        }
        break;
    }
    // Appends entries for the related items, which callers gather before the change.
    addFCActionResultInfos(relatedDSes);
  }

  protected Vector getActionResultInfo() {
    return rstInfo;
  }

  /**
   * Maps objectType to a new component instance, then marks it editable and runs afterInit on it.
   */
  public void create() {
    switch (objectType) {
      case 38:
        object = new JetRptChartLabel();
        break;
      case 77:
        object = new JetRptChartOrgNode();
        break;
      case 54:
        object = new JetRptDHTMLView();
        break;
      case 55:
        object = new JetRptCategoryNode();
        break;
      case 56:
        object = new JetRptBLNameNode();
        break;
      case 39:
        object = new JetRptArcShape();
        break;
      case 40:
        object = new JetRptGTBox();
        break;
      case 41:
        object = new JetRptLine();
        break;
      case 42:
        object = new JetRptOvalShape();
        break;
      case 43:
        object = new JetRptRoundBoxShape();
        break;
      case 45:
        object = new JetRptPicture();
        break;
      case 46:
        object = new JetRptMap();
        break;
      case 48:
        object = new JetRptBarcode();
        break;
      case 49:
        object = new JetGuideline();
        break;
      case 50:
        object = new JetRptTextBox();
        break;
      case 53:
        object = new JetRptGroupControlImg();
        break;
    }
    object.setEditable();
    object.afterInit();
  }

  public Object getCreation() {
    return object;
  }

  //insert object
  public void insert() {
    add(true);
  }

  /**
   * Adds the component at index in container, keeping a title field and its template linked to
   * each other.
   */
  private void add(boolean fromInsert) {
    if (object instanceof JetRptTitleTextField) {
      JRObjectTemplate jrObjectTemplate = ( (JetRptTitleTextField) object).
          getBelongedTo();
      if (jrObjectTemplate == null) {
        logic.add(container, object, index);
      }
      else {
        // Re-links the title to its template before the title goes back into the container.
        jrObjectTemplate.setTitleObject( (JetRptTitleTextField) object);
        logic.add(container, object, index);
      }
    }
    else if (object instanceof JRObjectTemplate) {
      JetRptTitleTextField titleObject = ( (JRObjectTemplate)object).getTitleObject();
      // A title that already has a parent is left where it is, and only the template is added.
      if (titleObject != null && titleObject.getParent() == null) {
        if (this.applyStyleContainer == null) {
          // With index -1 the title is added before the object. Otherwise the object is added at
          // index, then the title at the same index, and index grows by one.
          if (index == -1) {
            logic.add(container, titleObject, index);
            logic.add(container, object, index);
          }
          else {
            logic.add(container, object, index);
            logic.add(container, titleObject, index);
            index ++ ;
          }
        }
        else {
          // If titleIndex is at or past the current child count, -1 is used instead and also
          // stored back into titleIndex.
          if (this.titleIndex < applyStyleContainer.getChildren().size()) {
            logic.add(applyStyleContainer, titleObject, titleIndex);
          }
          else {
            logic.add(applyStyleContainer, titleObject, titleIndex = -1);
          }
          logic.add(container, object, index);
        }
      }
      else {
        logic.add(container, object, index);
      }
    }
    else {
      logic.add(container, object, index);
    }

    JRLog.trace(6, "apply style on:" + object + "keep old style:" + clearTitleObject);

    // The style values are collected, the properties' current values are snapshotted into
    // savedProperties, and the style is applied; remove later writes the snapshot back.
    if (!clearTitleObject && object instanceof JetRptObject) {
      Hashtable styleHashtable00;
      styleHashtable00 = collectStyleProps( (JetRptObject) object);
      savedProperties = snapshotProperties(styleHashtable00);
      restoreProperties(styleHashtable00);
    }

    if (object instanceof JetRptObject) {
      // Reads back the real position so undo can fetch the same child by index.
      index = ((JetRptObject)object).getIndexInChildren();
    }

    // recordResults clears rstInfo, so it must run before the data set results are merged in.
    recordResults(2, getRelatedFCs(object));
    mergeActionResult(rstInfo, processUsedDataSetAfterAdd(object));
  }

  /**
   * Finds the object the style comes from, its CSS file name and whether the style is inherited,
   * then asks getStyleProps for the properties. On JCSSException it returns an empty table and
   * only traces the error.
   */
  private Hashtable collectStyleProps(JetRptObject newObject) {
    JetRptObject inheritObject = ObjectLogicFactory.getViewLogic().
        getApplyStyleObject(newObject);
    String styleName = ObjectLogicFactory.getViewLogic().getCSSFileName( (
        inheritObject));
    boolean inherit = ObjectLogicFactory.getViewLogic().isStyleInherit(newObject);
    JRLog.trace(6, "apply style on:" + newObject + "style:" +
                styleName + "inherit style:" + inherit);
    Hashtable styleProps = new Hashtable();
    try {
      styleProps = getStyleProps(ObjectLogicFactory.
          getBasicComponentLogic().getIReportOf(newObject), newObject,
          styleName, inherit, false);
    }
    catch (JCSSException ce) {
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, ce);
      }
    }
    return styleProps;
  }

  private Hashtable savedProperties = new Hashtable();

  /**
   * Keys are JetProperty objects, and the style values only decide the format stored. A String
   * value stores the property's current unit string; any other value stores its current object
   * value.
   */
  private Hashtable snapshotProperties(Hashtable styleProps) {
    Hashtable storeProps = new Hashtable();
    Enumeration keys = styleProps.keys();
    while (keys.hasMoreElements()) {
      JetProperty prop = (JetProperty) keys.nextElement();
      Object value = styleProps.get(prop);
      Object storeValue = null;
      if (value instanceof String) {//process JetUnitedProperty
        storeValue = prop.toUnitString();
      }
      else {
        storeValue = prop.getObject();
      }
      // only non-null values are stored
      if (storeValue == null) {
        continue;
      }
      storeProps.put(prop, storeValue);
    }
    return storeProps;
  }

  /**
   * Writes each stored value back to its property, using setUnitValue for Strings and setObject
   * otherwise. The property is also pushed through the view logic when its parent is a report
   * object.
   */
  private void restoreProperties(Hashtable storedProps) {
    Enumeration keys = storedProps.keys();
    while (keys.hasMoreElements()) {
      JetProperty prop = (JetProperty) keys.nextElement();
      Object storeValue = storedProps.get(prop);
      if (storeValue instanceof String) {
        prop.setUnitValue((String) storeValue);
      }
      else {
        prop.setObject(storeValue);
      }
      if(prop.getParent() instanceof JetRptObject){
        ObjectLogicFactory.getViewLogic().setProperty( (JetRptObject) prop.
          getParent(), prop);
      }
    }
  }

  public void remove() {
    if (object instanceof JetRptObject) {
      // The index is refreshed from the component's own position, and savedProperties is restored
      // before the component is detached.
      index = ((JetRptObject)object).getIndexInChildren();
      restoreProperties(savedProperties);
    }

    // Related items are gathered while the object is still attached, then passed to recordResults.
    List relatedDSes = getRelatedFCs(object);
    // Removes whatever child sits at index in the current container, not the object reference
    // itself.
    logic.remove( (JetObject) container.getChildren().get(index));
    recordResults(3, relatedDSes);
    if (object instanceof JetRptTitleTextField) {
      JRObjectTemplate jrObjectTemplate = ( (JetRptTitleTextField) object).
          getBelongedTo();
      if (jrObjectTemplate != null) {
        jrObjectTemplate.clearTitleObject();
      }
    }
    else if (object instanceof JRObjectTemplate) {
      JetRptTitleTextField titleObject = ( (JRObjectTemplate)object).getTitleObject();
      if (titleObject != null) {
        // Remembers the title's parent and position so a later add can put it back there.
        applyStyleContainer = titleObject.getParent();
        titleIndex = titleObject.getIndexInChildren();
        logic.remove(titleObject);
      }
    }
    mergeActionResult(rstInfo, processUsedDataSetAfterRemove( (JetObject)
        container, object));
  }

  private int titleIndex = -1;
  private JetContainable applyStyleContainer = null;

  /**
   * refresh first re-resolves the container by its index path. Undoing an insert reads the child
   * at index and removes it; undoing a remove adds the object back without the style snapshot.
   */
  public Object undo() {
    refresh();
    switch (actionType) {
      case 2:
        object = (JetObject) container.getChildren().get(index);
        remove();
        break;
      case 3:
        add(false);
        break;
    }
    undoable = false;
    redoable = true;
    return object;
  }

  /**
   * Replays the original step after refresh. A redone remove again re-reads the child at index
   * before removing it.
   */
  public Object redo() {
    refresh();
    switch (actionType) {
      case 2:
        add(false);
        undoable = true;
        break;
      case 3:
        object = (JetObject) container.getChildren().get(index);
        remove();
        undoable = true;
        break;
    }
    redoable = false;
    return object;
  }

  public AtomicAction getConverse() {
    return null;
  }

  public boolean isUndoable() {
    return undoable;
  }

  public boolean isRedoable() {
    return redoable;
  }

  /**
   * Only runs when a root was recorded; otherwise container keeps its current reference.
   */
  private void refresh() {
    if (root != null) {
      container = (JetContainable)getObjAtPos(root, positions);
    }
  }
}
