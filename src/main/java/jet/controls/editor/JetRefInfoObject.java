/*
 * Report object that points to another object and can store that link by name. takeReferenceName
 * copies the target's instance name into the refName property, and retrieveReference later
 * resolves that name back to an object under a given parent. Only refName is a registered
 * property; the object link itself is held in a plain field.
 */
package jet.controls.editor;

import java.util.HashMap;

import jet.controls.JetAttachable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.report.JetRptObject;

public class JetRefInfoObject extends JetRptObject implements JetAttachable {
    /**
     * Persisted name of the target; it is filled only by takeReferenceName.
     */
    private JetString refName;
    /**
     * Live link to the target; it is not registered as a property and is rebuilt through
     * retrieveReference.
     */
    private JetObject refObject;
    
    public JetRefInfoObject() {
        super();
        initFields();
    }
    
    public JetRefInfoObject(JetObject refObject) {
        super();
        initFields();
        this.refObject = refObject;
    }
    
    
    public JetObject getRefObj(){
        return refObject;
    }
    
    public void setRefObj(JetObject ref){
        this.refObject = ref;
    }
    
    /**
     * Needs a non-null refObject, since it reads the target's instance name.
     */
    public void takeReferenceName(){
        this.refName.set(refObject.getInstName());
    }     
    
    /**
     * Replaces refObject with whatever the parent resolves the stored name to, so an unknown name
     * overwrites the link.
     */
    public void retrieveReference(JetObject parent){
       refObject = parent.nameToObject(refName.get());
    }
    
    
    private static HashMap cachedIndecialMap= null;
    /**
     * One map per class, built once under lock. refName's index is the size of the base map; for
     * example, it is 4 if the base map holds 4 entries.
     */
    public  HashMap getIndecialMap() {
        if (cachedIndecialMap == null)
            synchronized(getClass()) {
                if (cachedIndecialMap == null) {
                    HashMap tmp = new HashMap();
                    HashMap values = super.getIndecialMap();
                    tmp.putAll(values);
                    int start = values.size();
                    
                    tmp.put("refName", new Integer(start++));

                    cachedIndecialMap = tmp; }
            }
        return cachedIndecialMap;
    }
    
    private void initFields(){
        refName = new JetString(this, "refName");
    }

}
