/*
 * Applies and reverses a renderer change, or a single renderer-property edit, on a report mode
 * template. A prepare method sets the action type (4 for a renderer change, 5 for a property edit)
 * and fills the shared args array. doAtomicAction then sends type 4 to edit and type 5 to
 * editProperties. undo reads the old values kept in args and reapplies them through the same
 * addProperty path. redo just runs doAtomicAction again, while changeRenderer and redoable
 * alternate so that only undo is offered after a do or redo, and only redo after an undo.
 */
package jet.reportLogic.action;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.icontrols.PropValueInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectLogic.ModeRendererLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ServiceFactory;

/**
 * Undoable action that changes the renderer of a report mode object,
 * or edits a single property of its current renderer.
 */

public class ModeRendererAction extends AtomicAction
    implements Editable, PropertyEditable, UndoRedoable{

  // The edit type used when the renderer is changed.
  public final static int EDIT_CHANGE_RENDERER         = 111;

  // The logic that executes the action.
  private ModeRendererLogic modeRendererLogic;

  // The object whose renderer is changed.
  private JRObjectTemplate template;

  // arguments of the action. 
  private Object[] args;
  /**
   * Set to EDIT_CHANGE_RENDERER by prepareAction.
   */
  private int editType;

  /**
   * Returned by isUndoable; true after doAtomicAction or redo has applied a type 4 or 5 change,
   * false after undo.
   */
  private boolean changeRenderer;
  /**
   * Returned by isRedoable; true only after undo, cleared by redo and by every prepare call
   * through initAction.
   */
  private boolean redoable;
  /**
   * Set by edit or undo only when a different renderer object is in place; computeActionType reads
   * it to add a result entry for the mode's parent.
   */
  private boolean doAtomicAction = false;

  /**
   * The action type stays -1 until a prepare method calls initAction.
   */
  public ModeRendererAction() {
    super(-1);
  } 

  /**
   * Resets the per-run state so a reused instance starts fresh; both flags start false, so nothing
   * is undoable until doAtomicAction runs.
   */
  private void initAction(int actionType) {
    this.actionType = actionType;
    modeRendererLogic = ObjectLogicFactory.getModeRendererLogic();
    redoable = false;
    changeRenderer = false;
  }

  private void prepareAction(int editType, Object obj) {

        initAction(4);
        this.editType = editType;
        template = (JRObjectTemplate)obj;
  }

  /**
   * Prepares a change of the renderer, remembering the current values of the given properties.
   * @param obj the template whose renderer is changed.
   * @param newType the new render type.
   * @param newProperties the new renderer property values by name.
   */
  public void prepareToChangeRenderer(Object obj, int newType, Hashtable newProperties){

        prepareAction(EDIT_CHANGE_RENDERER,obj);

        // Only names that exist on the current renderer get an old value, so undo restores nothing
        // for names missing here.
        Hashtable props = modeRendererLogic.getRenderProperties((JetObject)obj);

        Vector keys = new Vector(newProperties.keySet());

        Hashtable currentValues = new Hashtable();
        Iterator itr = keys.iterator();
        while(itr.hasNext()){
            String key = (String)itr.next();

            JetProperty p = (JetProperty)props.get(key);
            if( p != null){
                currentValues.put( key, p.getCurrentValue() );
            }
        }
        // The old render type is read before anything changes, so undo can switch back to it.
        int oldType = ( (JetRptMode) template.refMode.getObject()).getCurrentRender().getRenderType();

        // Layout read by edit and undo: [0] new type, [1] old type, [2] new values by name, [3]
        // old values by name.
        args = new Object[]{new Integer(newType), new Integer(oldType), newProperties,currentValues};
  }

    /**
     * Prepares a type 5 edit of one property of the current renderer. args holds name, new value
     * and old value. The old value is null when the renderer has no such property, and addProperty
     * then does nothing on undo.
     */
    public void prepareToEditRendererProperty(Object obj, String propName, PropValueInfo newValue) {
        initAction(5);
        template = (JRObjectTemplate)obj;
        JetProperty property = template.getJetRptMode().getCurrentRender().getRenderPropertyByName(propName);
        PropValueInfo oldValue = property == null ? null : property.getCurrentValue();

        args = new Object[]{propName, newValue, oldValue};
    }

  @Override
  protected Object doAtomicAction() {
        // Cleared first so it reflects only this run; edit sets it when the renderer object is
        // replaced.
        doAtomicAction = false;
        switch (actionType) {
            case 4:
                edit();
                changeRenderer = true;
                return template;
            case 5:
                editProperties();
                changeRenderer = true;
                return template;
        }
        // Reached only for action types other than 4 and 5.
        computeActionType(actionType);
        return template;
    }

    @Override
    protected Vector getActionResultInfo() {
        return rstInfo;
    }

    private void computeActionType(int actionType) {
        rstInfo.clear();
        ActionResultInfo rst = new ActionResultInfo(template);
        rstInfo.add(rst);
        // Starts at 63; when formulaCompile holds, the mask becomes 127 and the per-property scan
        // is skipped.
        int mask = 63;
        if (formulaCompile()) {
            mask = 127;
        }else{
            int newLevel = ServiceFactory.getPropertyActionType().
                        getPropertyActionLevel(mask);

            switch (actionType) {
          case 4:

              Hashtable newProperties = (Hashtable) args[2];
              Hashtable isExpr = (Hashtable) args[4];
              Enumeration keys = newProperties.keys();
              while (keys.hasMoreElements()) {
                  String propertyName = (String) keys.nextElement();
                  if (isExpr != null && isExpr.get(propertyName) != null && ((Boolean) isExpr.get(propertyName)).booleanValue()) {
                      break;
                  }
                  mask = ServiceFactory.getPropertyActionType().
                          getPropertyActionType(propertyName, template);
                  if (mask == 63) {
                      break;
                  }
                  int tmpLevel = ServiceFactory.getPropertyActionType().
                          getPropertyActionLevel(mask);
                  // Keeps the highest level seen across the edited properties.
                  if (newLevel < tmpLevel) {
                      newLevel = tmpLevel;
                  }
                    }

              // After a renderer swap, a second result entry with operation 3 and action type 1 is
              // added for the mode's parent object.
              if(doAtomicAction) {
                  rst = new ActionResultInfo((JetObject)((JetRptMode)template.refMode.getObject()).getParent());
                  rst.setOperation(3);
                  rst.setActionType(1);
                  rstInfo.add(rst);
              }
              break;
          case 5:
              String propertyName = (String) args[0];

              if ( ( (Boolean) args[3]).booleanValue()) {
                  break;
              }
              mask = ServiceFactory.getPropertyActionType().
                      getPropertyActionType(propertyName, template);

          }

        }
        rst.setActionType(mask);
    }

  protected void export() {
  }

  /**
   * Change render mode of data component
   */
  @Override
  public void edit() {
    // Comparing the renderer before and after changeRenderer by identity shows whether a new
    // renderer object took over. Only then are the old render properties removed and the new type
    // recorded.
    RptRenderer r1 = modeRendererLogic.getComponentCurrentRenderer(template);
    RptRenderer r2 = modeRendererLogic.changeRenderer(template, (Integer) args[0]);

    if (r1 != r2) {
        doAtomicAction = true;
      modeRendererLogic.removeRenderPropertiesFromComponent(template, true);
      // Record the new render type on the template.
      JetNumber property = new JetNumber(null, "renderType", ((Integer) args[0]).intValue());
      template.addProperty(property);
    }

    // Despite the local name, this is args[2], the new values from prepareToChangeRenderer. Each
    // one is applied against the same-named property of the new renderer r2.
    Hashtable currentValues = (Hashtable) args[2];
    if (currentValues == null) {
      return;
    }
    Enumeration keys = currentValues.keys();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      PropValueInfo info = (PropValueInfo) currentValues.get(key);
      JetProperty rp = (r2 == null ? null : r2.
                        getRenderPropertyByName(key));
      addProperty(template, key, info, rp);
    }
  }

    @Override
    public void editProperties() {
        // args[1] is the new value; a null value makes addProperty return without changes.
        PropValueInfo info = (PropValueInfo)args[1];
        RptRenderer renderer = modeRendererLogic.getComponentCurrentRenderer(template);
        JetProperty property = renderer == null ? null : renderer.getRenderPropertyByName((String)args[0]);
        addProperty(template, (String)args[0], info, property);
    }

    /**
     * Writes the value through setRenderProperty. When the renderer defines the property and the
     * template already holds one by that name, it then adds the renderer's own property object to
     * the template if the two objects differ.
     */
    private void addProperty(JRObjectTemplate template, String propName, PropValueInfo info, JetProperty defaultProperty) {
    if (info == null) {
      return;
    }

        modeRendererLogic.setRenderProperty(template, propName, info);

        if (defaultProperty != null){
            String propertyName = defaultProperty.getName();
            JetProperty templateProp = template.nameToProperty(propertyName);
            if(templateProp == null)
                return;
            // The renderer is fetched again after setRenderProperty and searched as a JetObject
            // for the property by name.
            JetObject theObj = (JetObject)modeRendererLogic.getComponentCurrentRenderer(this.template);
            JetProperty sourceProp = theObj == null? null : theObj.nameToProperty(propertyName);
            if (sourceProp != null && templateProp != sourceProp){
                template.addProperty(sourceProp);
            }
        }
  }

  /**
   * Undo the old render mode of data component.
   */
  @Override
  public Object undo() {

      // Cleared so that only a real renderer switch during this undo sets it again.
      doAtomicAction = false;

    switch (actionType){
      case 4:
        RptRenderer r1 = modeRendererLogic.getComponentCurrentRenderer(template);
        RptRenderer r2 = modeRendererLogic.changeRenderer(template, (Integer) args[1]);

        if (r1 != r2) {
            doAtomicAction = true;
          // Properties of the renderer active before undo (r1) are removed by name from the
          // template before the old type is recorded.
          Enumeration renProps = r1.getRenderProperties().keys();
          while (renProps.hasMoreElements()) {
            String key = (String) renProps.nextElement();
            template.remove(key);
          }
          // Record the old render type on the template.
          JetNumber property = new JetNumber(null, "renderType", ((Integer) args[1]).intValue());
          template.addProperty(property);
        }

        // args[3] holds the values captured at prepare time; they are reapplied against the
        // restored renderer r2.
        Hashtable oldValues = (Hashtable) args[3];
        Enumeration oldKeys = oldValues.keys();
        while (oldKeys.hasMoreElements()) {
          String key = (String) oldKeys.nextElement();

          PropValueInfo info = (PropValueInfo) oldValues.get(key);
          JetProperty rp = (r2 == null ? null : r2.
                            getRenderPropertyByName(key));
          addProperty(template, key, info, rp);
      }
                break;
      case 5:
          // Restores args[2], the value captured at prepare time, matched against the current
          // renderer's property of that name.
          r1 = modeRendererLogic.getComponentCurrentRenderer(template);
          JetProperty defaultProperty = r1 ==null? null : r1.getRenderPropertyByName((String)args[0]);
          addProperty(template, (String)args[0], (PropValueInfo)args[2], defaultProperty);
          break;
    }
    // After undo only redo is offered; isUndoable now returns false.
    changeRenderer = false;
    redoable = true;
    return template;
  }

  /**
   * Redo the action.
   * @return the changed template.
   */
  @Override
  public Object redo(){
    // Replays the forward path, so edit or editProperties runs again with the args captured by the
    // prepare call.
    doAtomicAction();
    changeRenderer = true;
    redoable = false;
    return template;
  }

    /**
    * Get the converse atomic action.
   * @return always null.
   */
  @Override
  public AtomicAction getConverse(){
    // No converse action is built; undo and redo handle reversal inside this object.
    return null;
  }

    /**
    * Judge whether can do undo.
   * @return Can be undone, return true.
   */
  @Override
  public boolean isUndoable(){
    return changeRenderer;
  }

    /**
    * Judge whether can do redo.
   * @return Can be redone, return true.
   */
  @Override
  public boolean isRedoable(){

    return redoable;
  }
}
