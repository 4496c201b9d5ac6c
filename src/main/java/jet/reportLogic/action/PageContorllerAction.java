/*
 * Creates, inserts and removes page start, page end and page breaker components, and re-points a
 * page start or end at a page panel, as atomic actions that can be undone. A prepareTo method sets
 * the action type and pageType, either from the method chosen or from the child's class, and
 * doAtomicAction dispatches to create, insert, remove or edit. Insert and remove also maintain the
 * link to the referenced page panel: insert passes the reference value back to setReference, and
 * remove calls removeReferencer on the panel. Undo and redo replay the inverse or the same step;
 * for a reference change they swap panel and oldPanel and edit again.
 */
package jet.reportLogic.action;

import jet.controls.JetContainable;
import jet.controls.JetQualifyReference;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class PageContorllerAction extends AtomicAction implements Creatable, Insertable, Removable, Editable, UndoRedoable {
  /**
   * These values are stored in pageType; create, insert and remove branch on them.
   */
  public static final int OBJECT_TYPE_PAGE_START = 16;
  public static final int OBJECT_TYPE_PAGE_END = 17;
  public static final int OBJECT_TYPE_PAGE_BREAKER = 18;

  private BasicComponentLogic logic;

  private JetContainable container;
  private JetRptObject object;
  /**
   * Target of edit; insert and remove also set it to the panel currently referenced.
   */
  private JetRptPagePanel panel;
  /**
   * The panel referenced before edit; undo and redo swap it with panel.
   */
  private JetRptPagePanel oldPanel;
  /**
   * Set by prepareToInsert and updated by remove, so undoing a remove inserts back at the old
   * position.
   */
  private int index;
  private int pageType;
  private boolean undoable;
  private boolean redoable;

  public PageContorllerAction() {
    super(-1);
  }

  /**
   * Component logic is fetched only for types 2 and 3, the only ones that add or remove children.
   */
  private void init(int actionType) {
    this.actionType = actionType;
    switch (actionType) {
      case 3:
      case 2:
        logic = ObjectLogicFactory.getBasicComponentLogic();
        break;
    }
  }

  public void prepareToCreatePageStart() {
    init(1);
    pageType = OBJECT_TYPE_PAGE_START;
  }

  public void prepareToCreatePageEnd() {
    init(1);
    pageType = OBJECT_TYPE_PAGE_END;
  }

  public void prepareToCreatePageBreaker() {
    init(1);
    pageType = OBJECT_TYPE_PAGE_BREAKER;
  }

  /**
   * If child is none of the three page classes, pageType keeps its previous value.
   */
  public void prepareToInsert(Object parent, Object child, int index) {
    init(2);
    if (child instanceof JetRptPageStart) {
      pageType = OBJECT_TYPE_PAGE_START;
    }
    else if (child instanceof JetRptPageEnd) {
      pageType = OBJECT_TYPE_PAGE_END;
    }
    else if (child instanceof JetRptPageBreaker) {
      pageType = OBJECT_TYPE_PAGE_BREAKER;
    }
    container = (JetContainable) parent;
    object = (JetRptObject) child;
    this.index = index;
  }

  public void prepareToRemove(Object child) {
    init(3);
    if (child instanceof JetRptPageStart) {
      pageType = OBJECT_TYPE_PAGE_START;
    }
    else if (child instanceof JetRptPageEnd) {
      pageType = OBJECT_TYPE_PAGE_END;
    }
    else if (child instanceof JetRptPageBreaker) {
      pageType = OBJECT_TYPE_PAGE_BREAKER;
    }
    object = (JetRptObject) child;
    // The container is the child's current parent, so the child must already be attached.
    container = object.getParent();
  }

  /**
   * oldPanel is read before any change so undo can restore it; a page breaker leaves pageType and
   * oldPanel as they were.
   */
  public void prepareToSetPageReference(Object object, Object panel) {
    init(4);
    if (object instanceof JetRptPageStart) {
      pageType = OBJECT_TYPE_PAGE_START;
      this.oldPanel = ( (JetRptPageStart) object).getPagePanel();
    }
    else if (object instanceof JetRptPageEnd) {
      pageType = OBJECT_TYPE_PAGE_END;
      this.oldPanel = ( (JetRptPageEnd) object).getPagePanel();
    }
    this.object = (JetRptObject) object;
    this.panel = (JetRptPagePanel) panel;
  }

  //do the real Atomic Action
  protected Object doAtomicAction() {
    // Create is not marked undoable; the other types set undoable before they run.
    switch (actionType) {
      case 1:
        create();
        break;
      case 2:
        undoable = true;
        insert();
        break;
      case 3:
        undoable = true;
        remove();
        break;
      case 4:
        undoable = true;
        edit();
        break;
    }
    return object;
  }

  protected void export() {
  }

  public void create() {
    switch (pageType) {
      case OBJECT_TYPE_PAGE_START:
        object = new JetRptPageStart();
        break;
      case OBJECT_TYPE_PAGE_END:
        object = new JetRptPageEnd();
        break;
      case OBJECT_TYPE_PAGE_BREAKER:
        object = new JetRptPageBreaker();
        break;
    }
    // Marks the new component editable.
    object.setEditable();
  }

  public Object getCreation() {
    return object;
  }

  //insert object
  public void insert() {
    // After the add, any referenced panel is recorded in panel and passed back to setReference;
    // remove reverses this with removeReferencer.
    logic.add(container, object, index);
    switch (pageType) {
      case OBJECT_TYPE_PAGE_START:
        JetQualifyReference reference = ( (JetRptPageStart) object).pageReference;
        if (reference.getValue() != null) {
          panel = (JetRptPagePanel) reference.getValue();
          reference.setReference(reference.getValue());
        }
        break;
      case OBJECT_TYPE_PAGE_END:
        reference = ( (JetRptPageEnd) object).pageReference;
        if (reference.getValue() != null) {
          panel = (JetRptPagePanel) reference.getValue();
          reference.setReference(reference.getValue());
        }
        break;
    }
  }

  public void remove() {
    // The position is taken before removal so that undoing this remove inserts at the same slot.
    index = getChildrenIndex((JetRptObject)container, object);
    switch (pageType) {
      case OBJECT_TYPE_PAGE_START:
        JetQualifyReference reference = ( (JetRptPageStart) object).pageReference;
        if (reference.getValue() != null) {
          panel = (JetRptPagePanel) reference.getValue();
          JetRptObject rpo = (JetRptObject) reference.getValue();
          rpo.removeReferencer(object);
        }
        break;
      case OBJECT_TYPE_PAGE_END:
        reference = ( (JetRptPageEnd) object).pageReference;
        if (reference.getValue() != null) {
          panel = (JetRptPagePanel) reference.getValue();

          JetRptObject rpo = (JetRptObject) reference.getValue();
          rpo.removeReferencer(object);
        }
        break;
    }

    logic.remove(object);
  }

  /**
   * Points a page start or end at panel; any other component is left unchanged.
   */
  public void edit() {
    if (object instanceof JetRptPageStart) {
      ( (JetRptPageStart) object).pageReference.setReference(panel);
    }
    else if (object instanceof JetRptPageEnd) {
      ( (JetRptPageEnd) object).pageReference.setReference(panel);
    }
  }

  public Object undo() {
    switch (actionType) {
      case 2:
        remove();
        break;
      case 3:
        insert();
        break;
      case 4:
        // Swapping panel and oldPanel turns edit into its own inverse; redo swaps them back.
        JetRptPagePanel temp = this.panel;
        this.panel = this.oldPanel;
        this.oldPanel = temp;
        edit();
        break;
    }
    undoable = false;
    redoable = true;
    return object;
  }

  public Object redo() {
    switch (actionType) {
      case 2:
        insert();
        break;
      case 3:
        remove();
        break;
      case 4:
        JetRptPagePanel temp = this.panel;
        this.panel = this.oldPanel;
        this.oldPanel = temp;
        edit();
        break;
    }
    undoable = true;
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

}
