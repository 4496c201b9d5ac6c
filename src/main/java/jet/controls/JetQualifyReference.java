/*
 * Reference whose target is found through the owner's nameToObject instead of a walk over
 * containers. Because setInstanceName is overridden, the lazy lookup in the inherited getObject
 * and getRefName uses it too. toString and getQualifyName trigger the lookup themselves.
 */
package jet.controls;

public class JetQualifyReference extends JetReference
{

    public JetQualifyReference(JetObject parent, String name)
    {
        super(parent, name);
    }

    public JetQualifyReference()
    {
    }

    /**
     * Needs a parent. When no object has that name, it changes nothing and returns false.
     */
    public boolean setInstanceName(String name)
    {
        boolean setted = false;
        JetObject obj = parent.nameToObject(name);
        if(obj != null)
        {
            setObject(obj);
            setted = true;
        }
        return setted;
    }

    public String toString()
    {
        // The pending name is cleared even when the lookup fails, so a failed name is not tried
        // again and null is returned.
        if(super.name != null && super.value == null)
        {
            setInstanceName(super.name);
            super.name = null;
        }
        return super.value != null ? ((JetObject)super.value).getInstName() : null;
    }

    public String getQualifyName()
    {
        if(super.name != null && super.value == null)
        {
            setInstanceName(super.name);
            super.name = null;
        }
        return super.value != null ? ((JetObject)super.value).getQualifyName() : null;
    }
}
