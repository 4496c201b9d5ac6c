/*
 * Colour property whose default is always light grey, with its text form made by MiscTools and
 * matching SQL CHAR or VARCHAR. Both setters end in setValue(Color), which clears the null flag
 * and fires change events.
 */
package jet.controls;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.sql.Types;

import jet.convert.ColorInfo;
import jet.util.MiscTools;

/**
 * Color type
 *
 *
 */

public class JetColor extends JetProperty implements ColorInfo {

    /**
     * Stays true only with the no-argument constructor; the others pass false unless told
     * otherwise.
     */
    boolean nullEnabled = true;

    public JetColor() {
        super();
    }

    public JetColor(JetObject parent, String name) {
        this(parent, name, Color.lightGray, false);
    }

    public JetColor(JetObject parent, String name, Color defval) {
        this(parent, name, defval, false);
    }

    public JetColor(JetObject parent, String name, Color defval, boolean nullEnabled) {
        super(parent, name);
        // The defval argument is applied as the initial value below, not as the default.
        this.defval = Color.lightGray;
        this.nullEnabled = nullEnabled;
        setValue(defval);
        editorType = COLOR_EDITOR;
    }

    public boolean isNullEnabled() {
        return nullEnabled;
    }
    
    public void set(Color v) {
        setValue(v);
    }

    public void set(String v) {
        setValue(v);
    }

    public Color get() {
        return isnull ? (Color) defval : (Color) value;
    }

    public String toString() {
        return MiscTools.mapColorToString(get());
    }

    void setValue(Color val) {
        if (val == null && !nullEnabled) {
            // When null is not allowed and a value exists, a null is dropped with no event; a
            // property with no value yet takes light grey.
            if (this.value != null) {
                return;
            } else {
                val = (Color) defval;
            }
        }
        Object ov = this.value;
        // When null is allowed, a null is stored with isnull false, so get() returns null rather
        // than the default.
        this.value = val;
        isnull = false;
        isAutoValue = false;
        propertyChanged(new PropertyChangeEvent(this, name, ov, this.value));
        propertyChanged();
    }

    void setValue(String str) {
        try {
            Color et = MiscTools._mapStringToColor(str);
            setValue(et);
        } catch (NumberFormatException ex) {
        	setValue((Color) defval);
			
        	String defInfo = "Transparent"; //$NON-NLS-1$
			
			if( defval != null )
				defInfo = defval.toString();

			if (JRLog.isError(2)) {
				JRLog.error(2, 2200015,
						new String[] { str, defInfo }, null);
			}
        }
    }    

    public int[] getMatchingSqlType() {
        return new int[] { Types.CHAR, Types.VARCHAR };
    }

}
