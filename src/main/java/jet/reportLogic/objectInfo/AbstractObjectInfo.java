/*
 * Keeps an object's properties as a map from name to PropValueInfo and converts incoming values
 * into that form. Every setter ends in setPropertyValue(String, PropValueInfo), which first
 * consults the isSkipProperty hook (false here, overridden by subclasses). It then stores the
 * value, or removes the entry when the value is null. The map is a Hashtable, so names must be
 * non-null, and the null-removal rule keeps null values out of it.
 */
package jet.reportLogic.objectInfo;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import jet.controls.JetProperty;
import jet.icontrols.PropValueInfo;

public abstract class AbstractObjectInfo {
    //-------------------------------------------------->Properities
    Map properties = new Hashtable();

    /**
     * @return Returns the properties.
     */
    public Map getPropertyValues() {
        // Returns the live map, not a copy, so changes made through it bypass isSkipProperty.
        return properties;
    }
    
    /**
     * @param properties The properties to set.
     */
    public void setProperties(Map properties) {
        // Starts from a fresh map, so entries absent from the argument are dropped. Each entry is
        // converted through setProperty, and keys must be Strings or the cast fails.
        this.properties = new Hashtable();
        if(properties != null){
            Iterator it = properties.entrySet().iterator();
            Entry e;
            while(it.hasNext()){
                e = (Entry) it.next();
                String key = (String)e.getKey();
                Object value = e.getValue();
                setProperty(key, value);
            }
        }
    }
    
    public void setPropertyValues(Map propValues) {
        this.properties = new Hashtable();
        if(propValues != null){
            Iterator it = propValues.entrySet().iterator();
            Entry e;
            while(it.hasNext()){
                e = (Entry) it.next();
                String key = (String)e.getKey();
                // Values here must already be PropValueInfo instances, otherwise the cast throws
                // ClassCastException.
                PropValueInfo value = (PropValueInfo)e.getValue();
                setPropertyValue(key, value);
            }
        }
    }

    public void setPropertyValue(String name , PropValueInfo value) {
        if(isSkipProperty(name)){
            return;
        }
        if(value == null){
            properties.remove(name);
        }else{
            properties.put(name, value);
        }
    }
    
    public PropValueInfo getPropertyValue(String name) {
        return (PropValueInfo)properties.get(name);
    }
    
    /**
     * Set property from a PropValueInfo, JetProperty, Color or plain value.
     * 
     * Do not change the changing tag of the PropValueInfo instance. 
     * @param name
     * @param value
     */
    public void setProperty(String name, Object value) {
        if(value instanceof PropValueInfo){
            setPropertyValue(name, (PropValueInfo)value);
        }else if(value instanceof JetProperty){
            // A JetProperty contributes only its current value, not the property object itself.
            setPropertyValue(name, ((JetProperty)value).getCurrentValue());
        }else if(value instanceof Color){
            setPropertyValue(name, new JPropValueInfoImpl((Color)value));
        }else{
            // Plain values get a unit string that JPropValueInfoImpl derives from the value. The
            // overload with an explicit unit uses the caller's unit instead.
            String unit = JPropValueInfoImpl.createUnitStringValue(value);
            setPropertyValue(name, new JPropValueInfoImpl(value, unit));
        }
    }
    
    public void setPropertyValue(String name , Color value) {
        setPropertyValue(name, new JPropValueInfoImpl(value));
    }
    
    /**
     * Set property from a PropValueInfo, JetProperty, Color or plain value
     * with the given unit.
     * 
     * Do not change the changing tag of the PropValueInfo instance. 
     * @param name
     * @param value
     */
    public void setPropertyValue(String name, Object value, String unit) {
        if(value instanceof PropValueInfo){
            setPropertyValue(name, (PropValueInfo)value);
        }else if(value instanceof JetProperty){
            setPropertyValue(name, ((JetProperty)value).getCurrentValue());
        }else if(value instanceof Color){
            setPropertyValue(name, new JPropValueInfoImpl((Color)value));
        }else{
            setPropertyValue(name, new JPropValueInfoImpl(value, unit));
        }
    }
    
    public void setPropertyChangedBy(String name , Object value, int propType, short changeBy) {
        setPropertyValue(name, new JPropValueInfoImpl(propType, changeBy, value));
    }
    
    /**
     * True only when an entry exists and its value type is 0, 1 or 2; a missing property gives
     * false.
     */
    public boolean isPropertyChangeBy(String name){
        PropValueInfo pv = (PropValueInfo)properties.get(name);
        if(pv == null){
            return false;
        }else{
            int propType = pv.getValueType();
            return propType == 1 
                   || propType == 2 
                   || propType == 0;            
        }
    }

    /**
     * do not need the some properties
     */
    protected boolean isSkipProperty(String name) {
        // Hook for subclasses; in this class no name is skipped.
        return false;
    }
}
