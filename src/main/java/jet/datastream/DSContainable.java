/*
 * Containable that also adds, removes and clears JRObjectResult children.
 */
package jet.datastream;

public interface DSContainable
    extends jet.util.Containable {

    public abstract void add(JRObjectResult datastreamobject);

    void remove(JRObjectResult datastreamobject);

    void removeAll();

}
