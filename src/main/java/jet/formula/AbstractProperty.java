/*
 * A JetProperty for the byte-array property protocol that carries no bytes: setByteArray ignores
 * its input and toByteArray returns null.
 */
package jet.formula;

import jet.controls.BytedProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;

public class AbstractProperty extends JetProperty implements BytedProperty {
    public AbstractProperty() {
    }

    public AbstractProperty(JetObject parent, String propName) {
        super(parent, propName);
    }

    public void setByteArray(byte[] base64) {
    }

    public byte[] toByteArray() {
        return null;
    }
}
