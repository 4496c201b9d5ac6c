/*
 * Keeps one entity per upper-cased resource name in a Hashtable. addElement and removeElement must
 * be given the same entity for a remove to take effect, and a rename must go through
 * updateElementName so that the old key is dropped.
 */
package jet.universe;

import java.util.Hashtable;

/**
 * Index of the resource entities of a data source (or of a query) by their resource name in
 * upper case, so that lookups ignore case. elements() walks the entities.
 */
public class UMapTable extends Hashtable
{
    public UMapTable()
    {
        // Starts with room for 50 entries, and Hashtable grows past that on its own.
        super(50);
    }

    /**
     * An entity without a name is not indexed. The first entity of a name is kept, so that a
     * column of a table is not hidden by the query fields (of queries and business views) that
     * take its name. A parameter of a stored procedure gives way to the catalog parameter whose
     * name it takes, which gives it its value.
     */
    public void addElement(JetUResourceEntity entity)
    {
        String key = entity.getResourceNameInUpperCase();
        // A key already held by anything other than a JetUProcParameter is left alone; e.g. a
        // column and then a query field both named AMOUNT leaves the column indexed.
        if (key != null && (!containsKey(key) || get(key) instanceof JetUProcParameter))
            put(key, entity);
    }

    /**
     * Removes the entity only when it is the one indexed under its name.
     */
    public void removeElement(JetUResourceEntity entity)
    {
        String key = entity.getResourceNameInUpperCase();
        // The identity test keeps the column indexed when a query field of the same name, which
        // addElement refused, is removed.
        if (key != null && get(key) == entity)
            remove(key);
    }

    /**
     * Moves the entity from the name it was indexed under (upper case) to its current name.
     */
    public void updateElementName(JetUResourceEntity entity, String strOldName)
    {
        // The old name is used as the key as given, and another entity that holds it is left in
        // place.
        if (strOldName != null && get(strOldName) == entity)
            remove(strOldName);
        addElement(entity);
    }

    /**
     * The entity of that name, ignoring case, or null.
     */
    public JetUResourceEntity getElement(String strName)
    {
        if (strName == null)
            return null;
        // Keys are stored upper-cased, so the lookup name is upper-cased too before get.
        return (JetUResourceEntity)get(strName.toUpperCase());
    }
}
