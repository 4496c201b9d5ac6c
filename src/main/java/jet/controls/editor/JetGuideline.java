/*
 * Models an editor guideline placed horizontally or vertically at a position, with a visibility
 * flag and an optional referenced object inherited from its base. Its three fields are registered
 * as named properties, and getIndecialMap appends their indices after the base class's. Objects
 * attached to the guideline are the keys of attachInfo, and getChildren lists them.
 */
package jet.controls.editor;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

public class JetGuideline extends JetRefInfoObject {
	/**
	 * Values stored in orientation.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	
	public JetNumber position;
	public JetNumber orientation;
	public JetBoolean visible;
	
    /**
     * Attached objects are kept as keys; getChildren reads only the keys.
     */
    public Hashtable attachInfo = new Hashtable(15);
	
	public JetGuideline() {
		super();
        initFields();
	}

    /**
     * The base constructor runs implicitly; initFields must come before set, since the fields are
     * null until then.
     */
    public JetGuideline(int pos, int orient) {
        initFields();
        position.set(pos);
        orientation.set(orient);
    }

    public JetGuideline(JetObject obj, int pos, int orient) {
            super(obj);
            initFields();
            position.set(pos);
            orientation.set(orient);
    }

    public boolean isVisible() {
        return visible.get();
    }

    /**
     * Delegates so that the check-before-set logic lives in show and hide alone.
     */
    public void show(boolean show) {
        if (show)
            show();
        else
            hide();
    }

    /**
     * Sets the flag only when it actually changes.
     */
    public void show() {
        if (!visible.get()){
            visible.set(true);
        }
    }

    public void hide() {
        if (visible.get()) {
            visible.set(false);
        }
    }

    public int getOrientation() {
        return orientation.get();
    }

    public int getPosition() {
        return position.get();
    }


    public void setPosition(int pos) {
            position.set(pos);
    }

    /**
     * One map shared by every instance, built once under the lock of the runtime Class and
     * rechecked inside it.
     */
    private static HashMap cachedIndecialMap= null;
	public  HashMap getIndecialMap() {
		if (cachedIndecialMap == null)
			synchronized(getClass()) {
				if (cachedIndecialMap == null) {
					HashMap tmp = new HashMap();
					HashMap values = super.getIndecialMap();
					tmp.putAll(values);
					// Indices continue after the base class's: if the base map holds 5 entries,
					// Position gets 5, visible 6 and Orientation 7.
					int start = values.size();

					tmp.put("Position", new Integer(start++));
					tmp.put("visible", new Integer(start++));
					tmp.put("Orientation", new Integer(start++));
					
					cachedIndecialMap = tmp;
				}
			}
		return cachedIndecialMap;
	}
    
    public Hashtable getAttachInfo(){
        return attachInfo;
    }
    
    /**
     * Returns a new list of the attached objects in hashtable order, which is unspecified;
     * changing the list does not detach anything.
     */
    public Vector getChildren() {
        Vector tmp = new Vector();
        Enumeration enums = attachInfo.keys();
        while (enums.hasMoreElements()) {
            tmp.addElement(enums.nextElement());
        }
        return tmp;
    }
	
    /**
     * Always false for guidelines.
     */
    public boolean canBeBrowse() {
        return false;
    }
    
    
    /**
     * Position holds a unit number even though the field is typed JetNumber; visible starts as
     * true.
     */
    private void initFields(){
        position    = new JetUnitNumber(this,"Position");
        orientation = new JetNumber(this,"Orientation");
        visible     = new JetBoolean(this, "visible",true);
    }

}
