/*
 * Contract for objects holding a reference to another JetObject.
 */
package jet.controls;

public interface JetAttachable {
    void setRefObj(JetObject obj);
    JetObject getRefObj();
}
