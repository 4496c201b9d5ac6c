/*
 * Creates an empty form, or adds report objects to a form or removes them from it, as one undoable
 * step. A prepare method must run first, because it sets actionType (1 to create, 4 to edit),
 * fetches the logic objects and clears both flags. For edits, edit() and undo() both resolve the
 * form and each object through getOriginalObject. When the form resolves to a different reference,
 * the change is applied to those originals and viewLogic refreshes each original/edited pair;
 * otherwise the passed form and objects are changed directly. Adding records each object's
 * previous form and position in objectForms, and undo uses that record to put the object back.
 */
package jet.reportLogic.action;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.FormLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;

public class FormAction extends AtomicAction implements Creatable,Editable,UndoRedoable {
    
    /**
     * actionType is only meaningful after a prepare method calls initAction, so one must be called
     * before doAtomicAction or undo.
     */
    public FormAction(){
        super(-1);
    }

    /**
     * Values stored in editType; they pick the branch taken in both edit() and undo().
     */
    public static final int EDIT_FORM_ADD_OBJECT = 112;
    public static final int EDIT_FORM_DEL_OBJECT = 113;
    
    //Logic
    
    private ViewLogic viewLogic;
    
    //ObjectLogic
    private FormLogic formLogic;
    
    //For Edit
    //input
    private IReport report;//for getting original form object
    private JetRptForm form; 

    /**
     * Kept by reference from the prepare call; element i is paired with the resolved original at
     * index i in edit() and undo().
     */
    private java.util.Vector objects;
    //Members For Undo
    private Hashtable objectForms;
   
    //Parameter
    private int editType;
         
    /**
     * doAtomicAction is what isUndoable reports and edit is what isRedoable reports.
     */
    private boolean doAtomicAction;
    private boolean edit;
       
    /**
     * Type 1 fetches only formLogic, type 4 fetches both logic objects, and any other value
     * fetches none. Both flags are reset, so a freshly prepared action is neither undoable nor
     * redoable.
     */
    private void initAction(int action){
        actionType = action;
        switch(action){
        case 1:
            formLogic=ObjectLogicFactory.getFormLogic();
            break;         
        case 4:
            viewLogic=ObjectLogicFactory.getViewLogic();
            formLogic=ObjectLogicFactory.getFormLogic();
            break;
        }
        
        edit = false;
        doAtomicAction = false;
    }
         
    public void prepareToCreate(){
        initAction(1);    
    }
    
    /**
     * A non-null report must be an IReport or the cast throws ClassCastException; null is stored
     * as null.
     */
    private void initEdit(int editType,Object report,JetRptForm form){
        initAction(4);
        this.editType=editType;
        this.report = report==null ? null : ((IReport)report);
        this.form = form;
    }
  
    public void prepareToAddObjects(Object report,JetRptForm form,java.util.Vector objects){         
        initEdit(EDIT_FORM_ADD_OBJECT,report,form);
        this.objects = objects; 
    }
    
    public void prepareToDeleteObjects(Object report,JetRptForm form,java.util.Vector objects){
        initEdit(EDIT_FORM_DEL_OBJECT,report,form);
        this.objects = objects;  
    }
    
    /**
     * Only the edit path marks the action undoable; creating returns the new form without touching
     * the flags, and an unknown type just returns form.
     */
    protected Object doAtomicAction(){
        switch(actionType){
        case 1:
            create();  
            return getCreation(); 
        case 4:
            edit();
            doAtomicAction = true;
            return form;
        }
        return form;
    }
        
    /**
     * Relies on formLogic having been fetched by prepareToCreate.
     */
    public void create(){
        form = formLogic.createForm();       
    }
    
    public Object getCreation(){
        return form;       
    }
 
    /**
     * orgObjects is built in the same order as objects, so the refresh loops can pair them by
     * index.
     */
    public void edit() {
        Object orgForm = getOriginalObject(report,form);        
        java.util.Vector orgObjects = new java.util.Vector();
        for(int i=0;i<objects.size();i++){
            orgObjects.add(getOriginalObject(report,objects.elementAt(i)));
        }
        switch (editType) {
        case EDIT_FORM_ADD_OBJECT:
            // Rebuilt on every edit, so a redo after undo records positions afresh.
            objectForms = new Hashtable();
            for (int i = 0; i < orgObjects.size(); i++) {
                Object obj = orgObjects.get(i);
                Object[] infos = new Object[2];
                // Read before addObjectsToForm runs below, so it captures the object's owner
                // before this change.
                infos[0] = formLogic.getObjectBelongFrom((JetRptObject) obj);

                if (infos[0] != null) {
                    // Position of the instance name in the owner's formComps vector, for example 2
                    // if the name is third. A result of -1 means the name is not listed, and such
                    // objects are not recorded, so undo will not re-add them anywhere.
                    infos[1] = new Integer(((JetRptForm) infos[0]).formComps
                            .get().indexOf(((JetObject) obj).getInstName()));
                    if (((Integer) infos[1]).intValue() != -1) {
                        objectForms.put(obj, infos);
                    }
                }              
            }
            
            if (orgForm!=form) {
                //action on orgForm
                formLogic.addObjectsToForm((JetRptForm) orgForm, orgObjects);
                
                //refresh form container
                viewLogic.refreshObject((JetRptObject)orgForm,form);                
                
                //refresh form children
                for(int i=0;i<orgObjects.size();i++){
                    viewLogic.refreshObject((JetRptObject)orgObjects.elementAt(i),(JetRptObject)objects.elementAt(i));
                }
            } else {
                formLogic.addObjectsToForm(form,objects);           
            }
            break;
        // Deleting records no positions, so undo re-adds these objects with addObjectsToForm
        // without restoring their order.
        case EDIT_FORM_DEL_OBJECT:            
            if (orgForm!=form) {
                //action on orgForm
                formLogic.deleteObjectsFromForm((JetRptForm)orgForm, orgObjects);
                
                //refresh form container
                viewLogic.refreshObject((JetRptObject)orgForm,form);
            
                //refresh form children
                for(int i=0;i<orgObjects.size();i++){
                    viewLogic.refreshObject((JetRptObject)orgObjects.elementAt(i),(JetRptObject)objects.elementAt(i));
                }                
            } else {
                formLogic.deleteObjectsFromForm(form, objects);
            }
            break;
        }
    }
    
    /**
     * Insertion sort of objectForms keys by recorded position, ascending. Because the scan moves
     * past equal positions (<=), ties keep enumeration order. For example, A(3), B(1), C(3) become
     * [A], then [B, A], then [B, A, C].
     */
    private Vector keysByRecordedIndex() {
        Vector sorted = new Vector();
        Enumeration keys = objectForms.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            int index = ((Integer) ((Object[]) objectForms.get(key))[1]).intValue();
            int pos = 0;
            while (pos < sorted.size() && ((Integer) ((Object[]) objectForms.get(sorted.get(pos)))[1]).intValue() <= index) {
                pos++;
            }
            sorted.add(pos, key);
        }
        return sorted;
    }
    
    /**
     * Only edit actions are reversed; any other type returns null and leaves the flags unchanged.
     */
    public Object undo() {
        switch (actionType) {
        case 4:
            Object orgForm = getOriginalObject(report, form);        

            java.util.Vector oldObjects = new java.util.Vector();
            for (int i = 0; i < objects.size(); i++) {
                oldObjects.add(getOriginalObject(report, objects
                        .elementAt(i)));
            }

            switch (editType) {
            case EDIT_FORM_ADD_OBJECT:
                if (orgForm!=form) {
                     //action on orgForm
                    formLogic.deleteObjectsFromForm((JetRptForm)orgForm, oldObjects);
                
                    //refresh form container
                    viewLogic.refreshObject((JetRptObject)orgForm,form);
                    
        
                    //refresh form children
                    for(int i=0;i<oldObjects.size();i++){
                        viewLogic.refreshObject((JetRptObject)oldObjects.elementAt(i),(JetRptObject)objects.elementAt(i));
                    }
                } else {
                    formLogic.deleteObjectsFromForm(form, objects);
                }
                // After removing the objects from this form, each recorded object is re-added to
                // its former form, in ascending order of recorded position. Its name is then moved
                // back to the recorded position. remove
                // needs the name to be present after the add, because remove(-1) throws.
                Enumeration keys = keysByRecordedIndex().elements();

                while (keys.hasMoreElements()) {
                    Object object = keys.nextElement();
                    Object[] infos = (Object[]) objectForms.get(object);
                    formLogic.addObjectToForm((JetRptForm) infos[0],(JetRptObject) object);
                    Vector orgObjs = ((JetRptForm) infos[0]).formComps.get();
                    orgObjs.remove(orgObjs.indexOf(((JetObject) object)
                            .getInstName()));
                    // If the recorded position is still inside the vector, the name is inserted
                    // there; otherwise it is appended. For example, recorded 5 with size 3 appends
                    // the name at index 3.
                    if (((Integer) infos[1]).intValue() < orgObjs.size()) {
                        orgObjs.add(((Integer) infos[1]).intValue(),
                                ((JetObject) object).getInstName());
                    } else {
                        orgObjs.add(((JetObject) object).getInstName());
                    }
                }
                break;
            // Re-adds the deleted objects to this form, with no position restore.
            case EDIT_FORM_DEL_OBJECT:
                if (orgForm!=form) {
                    //action on orgForm
                   formLogic.addObjectsToForm((JetRptForm) orgForm, oldObjects);
               
                   //refresh form container
                   viewLogic.refreshObject((JetRptObject)orgForm,form);
                   
       
                   //refresh form children
                   for(int i=0;i<oldObjects.size();i++){
                       viewLogic.refreshObject((JetRptObject)oldObjects.elementAt(i),(JetRptObject)objects.elementAt(i));
                   }
               } else {
                   formLogic.addObjectsToForm(form, objects);
               }                
                break;
            }
            
            // After undo the action reports redoable and not undoable.
            doAtomicAction = false;
            edit = true;
            
            return form;
        }
        return null;
    }
    
    /**
     * Re-runs the whole action, so an edit re-resolves the originals and rebuilds objectForms
     * before the flags are set back to undoable.
     */
    public Object redo() {
        Object ret = doAtomicAction();
        doAtomicAction = true;
        edit = false;
        return ret;
    }    
    /**
     * No converse action is supplied; reversal goes through undo().
     */
    public AtomicAction getConverse() {
        return null;
    }
    
    public boolean isUndoable() {
        return this.doAtomicAction;
    }
    
    public boolean isRedoable() {
        return this.edit;
    }    
    
    
}
