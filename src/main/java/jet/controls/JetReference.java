/*
 * Property whose value is another JetObject, identified by its instance name. set only records the
 * name and drops the current target; getObject, getRefName or toString resolve it later by
 * searching outward from the owning object. setObject keeps the targets' referencer lists in step
 * by unregistering the owner from the old target and registering it with the new one. The final
 * overrides switch off the other override and auto values.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

import jet.icontrols.PropValueInfo;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;

public class JetReference extends JetProperty
{

    /**
     * Pending instance name, separate from the inherited property name returned by getName. It is
     * cleared once a lookup has been attempted.
     */
    String name;
    String propName;

    public JetReference(JetObject parent, String prop)
    {
        super(parent, prop);
        name = null;
        propName = prop;
    }

    public JetReference()
    {
        name = null;
    }

    public String getPropName()
    {
        return propName;
    }

    /**
     * The event reports the old target and null as the new value. Resolving _name waits for the
     * next read.
     */
    public void set(String _name)
    {
        name = _name;
        JetObject value = null;
        if(super.value != null)
        {
            value = (JetObject)super.value;
            value.removeReferencer(super.parent);
        }
        super.value = null;
        propertyChanged(new PropertyChangeEvent(this, getName(), value, super.value));
        propertyChanged();
    }

    public String getRefName()
    {
        if(name != null && super.value == null)
        {
            setInstanceName(name);
            name = null;
        }
        return super.value != null ? ((JetObject)super.value).getInstName() : null;
    }

    /**
     * Fires no events, and returns at once when obj is already the target.
     */
    public void setObject(Object obj)
    {
        if(super.value == obj)
            return;
        if(super.value != null)
            ((JetObject)super.value).removeReferencer(super.parent);
        if(obj != null)
        {
            ((JetObject)obj).addReferencer(super.parent);
            super.value = obj;
            super.isnull = false;
        }
        else
            super.value = null;
    }

    /**
     * Notifies only when a new non-null target differs from the old one; clearing with null fires
     * nothing.
     */
    public void setReference(Object _obj)
    {
        Object old = super.value;
        setObject(_obj);
        if(_obj != null && old != _obj)
        {
            propertyChanged(new PropertyChangeEvent(this, getName(), old, super.value));
            propertyChanged();
        }
    }

    public String toString()
    {
        String rName = getRefName();
        return rName != null ? rName : "null";
    }

    public final boolean isChangeByOther()
    {
        return false;
    }

    /**
     * Because this always returns false, setAsAutoValue always throws IllegalAccessError for
     * references.
     */
    public final boolean isEnableAutoValue()
    {
        return false;
    }

    public Object getObject()
    {
        if(name != null && super.value == null)
        {
            setInstanceName(name);
            name = null;
        }
        return super.value;
    }

    /**
     * Starts at the owner if it is a container, else at the owner's container, then climbs through
     * ancestors. At each level the container's own name is checked before its direct children, so
     * the nearest match wins. With no match at any level it returns false and changes nothing.
     */
    public boolean setInstanceName(String name)
    {
        boolean setted = false;
        JetContainable ct = null;
        if(super.parent instanceof JetContainable)
            ct = (JetContainable)super.parent;
        else
            ct = super.parent.getParent();
        do
        {
            if(ct == null)
                break;
            if(((JetObject)ct).getInstName().equals(name))
            {
                setObject(ct);
                setted = true;
                break;
            }
            Vector children = ct.getChildren();
            for(int i = 0; i < children.size(); i++)
            {
                JetObject obj = (JetObject)children.elementAt(i);
                if(obj.getInstName().equals(name))
                {
                    setObject(obj);
                    setted = true;
                    break;
                }
            }

            if(setted)
                break;
            ct = ((JetObject)ct).getParent();
        } while(true);
        return setted;
    }

    /**
     * With no override, an unresolved reference reports its pending name as both value and text,
     * and no lookup is triggered.
     */
    public PropValueInfo getCurrentValue(boolean withoutFmtt)
    {
        if(isSetAnyChangeBy())
            return super.getCurrentValue(withoutFmtt);
        else
            return JPropValueInfoImpl.createNormalValueInfo(super.value != null ? super.value : name, super.value != null ? ((JetObject)super.value).getInstNameDirectly() : name);
    }
}
