/*
 * Contract for a step that records property names and values for one object and reports a
 * property's value as held by the step.
 */
package jet.controls.editor;

import java.util.Vector;

import jet.controls.JetObject;

public interface PropertyAction {
        public JetObject getAtomicDoActionObject();
        
        public Vector getPropertiesName();
        
        public boolean addProperty(String propertyName, String propertyValue);
        
        public String getCurrentValue(String propertyName);
}
