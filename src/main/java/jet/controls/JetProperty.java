/*
 * Holds one named property of a report object, together with three optional override sources
 * (other, formatting and business logic), a runtime override, an auto-value flag and a list of
 * change listeners. Readers choose a value by a fixed precedence. getObject prefers the
 * JetChangeBy holder, then the plain other override, then the stored value or the default.
 * getUnifiedObject and getCurrentChangedBy put formatting and business logic ahead of those. Each
 * setter fires a PropertyChangeEvent, which is passed to the owner's toPrimitive and then to the
 * listeners. saveFullChangeBy and loadFullChangeBy turn the overrides plus the unit string into
 * one \007-delimited string and back.
 */
package jet.controls;

import java.awt.Component;
import java.awt.Event;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import jet.convert.PropInfo;
import jet.exception.UnsupportedFunctionException;
import jet.icontrols.PropValueInfo;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.util.JStringToolKit;
import jet.util.Propertiable;

public abstract class JetProperty implements Propertiable,PropInfo{
    /**
     * Editor kinds stored in editorType. Each is a distinct power of two, and TEXT_EDITOR is the
     * default for new properties.
     */
    public static int TEXT_EDITOR = 1;
    public static int COMBO_EDITOR = 4;
    public static int COLOR_EDITOR = 8;
    public static int COMMAND_EDITOR = 0x10;
    public static int CHOICE_EDITOR = 0x20;
    public static int DBCOL_EDITOR = 0x40;
    public static int PARAMCOL_EDITOR = 128;
    public static int QUERY_EDITOR = 256;
    public static int CHART_PATTERN_LIST_EDITOR = 0x200;
    public static int LINK_EDITOR = 0x400;
    public static int RECORDDB_EDITOR = 0x800;
    public static int MULSEL_EDITOR = 0x1000;
    public static int CHART_FILTER_EDITOR = 0x2000;
    public static int CHART_FILTER_EDITOR_NO_DATE = 0x4000;
    public static int CHART_ICON_STYLE = 0x8000;
    public static int DATASOURCE_EDITOR = 0x10000;
    public static int SECURITY_EDITOR = 0x20000;
    public static int DETAIL_REPORT_EDITOR = 0x40000;
    public static int CONTROL_SELECT_ITEMS = 0x80000;
    /**
     * Values for editFlag. Both constructors start every property at EDITABLE_ALLTIME.
     */
    public static final int EDIT_FORBIDDEN = 0;
    public static final int EDIT_FORBIDDEN_INIT = 1;
    public static final int EDITABLE_ALLTIME = 2;
    public static final int INTERNAL = 3;
    public static int CHART_TEXTSTYLE_EDITOR = 0x100000;
    public static int CHART_PENSTYLE_EDITOR = 0x200000;
    public static int CHART_FILLPATTERN_EDITOR = 0x400000;
    public static int CHART_BACKGROUND_EDITOR = 0x800000;
    /**
     * Owning object. When it is null, as after the no-argument constructor, change notifications
     * skip the owner and reach only the listeners.
     */
    JetObject parent = null;
    /**
     * Stored value. It only counts once isnull is false; before that, readers fall back to defval.
     */
    protected volatile Object value = null;
    Object defval = null;
    int editorType = TEXT_EDITOR;
    int editFlag;
    /**
     * Stays true until setObject or a subclass stores a value. Until then getV, getNormalObject
     * and the last step of getObject return defval.
     */
    protected boolean isnull = true;
    String name;
    boolean bTransient = false;
    /**
     * Number of used slots at the front of listener; any slots beyond it are spare capacity.
     */
    int llen;
    PropertyChangeListener listener[];
    /**
     * Override sources, each null when unset. changeByOther, changeByFmtt and changeByBL match the
     * kinds 0, 1 and 2 passed in ChangeByOtherEvent and PropValueInfo.
     */
    volatile Object changeByOther;
    volatile Object changeByFmtt;
    volatile Object changeByBL;
    /**
     * When non-null, this holder takes writes of the other override. getChangeByObject and
     * isChangeByOther then look only at it, while getObject, getUnifiedObject and
     * getCurrentChangedBy still fall back to changeByOther when it yields null.
     */
    JetChangeBy byOther;
    /**
     * Gates for the three setChangeBy methods. A disabled source ignores writes without an error
     * or an event.
     */
    boolean canChangeByOther;
    boolean canChangeByFmtt;
    boolean canChangeByBL;
    /**
     * Cleared by setObject and by every change-by setter. isCurrentAutoValue reports it only while
     * AUTOVALUEINFO is true, but getCurrentValue reads it directly.
     */
    protected boolean isAutoValue;
    /**
     * Enables auto values; while it is false, setAsAutoValue throws IllegalAccessError.
     */
    private boolean AUTOVALUEINFO;
    /**
     * Resource type kept with each override. It is forced to 0 whenever the override is cleared to
     * null, and it is saved after the ~'@~ separator only when non-zero.
     */
    protected short changeByOtherResType;
    protected short changeByBLResType;
    /**
     * Runtime override set by setRuntimeChangeBy. It wins in getCurrentChangedBy(true) and is
     * dropped when a design-time override is set to null or to a different value.
     */
    private volatile Object appendToPropManager;

    /**
     * Leaves parent and name null, so the property is registered with no owner.
     */
    public JetProperty()
    {
        changeByOther = null;
        changeByFmtt = null;
        changeByBL = null;
        byOther = null;
        canChangeByOther = true;
        canChangeByFmtt = true;
        canChangeByBL = true;
        isAutoValue = false;
        AUTOVALUEINFO = false;
        editFlag = EDITABLE_ALLTIME;
        changeByOtherResType = 0;
        changeByBLResType = 0;
    }

    /**
     * Registers with a non-null parent under name. This happens before any subclass constructor
     * body runs.
     */
    public JetProperty(JetObject parent, String name)
    {
        changeByOther = null;
        changeByFmtt = null;
        changeByBL = null;
        byOther = null;
        canChangeByOther = true;
        canChangeByFmtt = true;
        canChangeByBL = true;
        isAutoValue = false;
        AUTOVALUEINFO = false;
        editFlag = EDITABLE_ALLTIME;
        changeByOtherResType = 0;
        changeByBLResType = 0;
        this.parent = parent;
        this.name = name;
        if(parent != null)
            parent.appendToPropManager(name, this);
    }

    public String getName()
    {
        return name;
    }

    public boolean isNull()
    {
        return isnull;
    }

    public Vector getPropertyChoice()
    {
        return null;
    }

    /**
     * Effective value without formatting or business-logic overrides. A non-null JetChangeBy value
     * wins, then changeByOther, then the stored value, or defval if nothing was stored.
     */
    public Object getObject()
    {
        if(byOther != null)
        {
            Object _value = byOther.getValue();
            if(_value != null)
                return _value;
        }
        if(changeByOther != null)
            return changeByOther;
        else
            return isnull ? defval : value;
    }

    /**
     * Same chain as getObject but with formatting and then business logic first. For example, with
     * changeByBL "x" and a stored value 5, it returns "x".
     */
    public Object getUnifiedObject()
    {
        if(changeByFmtt != null)
            return changeByFmtt;
        if(changeByBL != null)
            return changeByBL;
        if(byOther != null)
        {
            Object _value = byOther.getValue();
            if(_value != null)
                return _value;
        }
        if(changeByOther != null)
            return changeByOther;
        else
            return isnull ? defval : value;
    }

    public Object getNormalObject()
    {
        return isnull ? defval : value;
    }

    /**
     * Stores o even when it equals the old value, so every call notifies. The PropertyChangeEvent
     * goes out before the AWT event to the owner.
     */
    public void setObject(Object o)
    {
        Object old = value;
        value = o;
        isnull = false;
        isAutoValue = false;
        propertyChanged(new PropertyChangeEvent(this, name, old, value));
        propertyChanged();
    }

    /**
     * Raw stored value; unlike getV it stays null rather than defval while nothing has been
     * stored.
     */
    public Object getValue()
    {
        return value;
    }

    protected Object getV()
    {
        return isnull ? defval : value;
    }

    /**
     * Parsing from text is unsupported here, so setUnitValue and the value part of
     * loadFullChangeBy need a subclass to override this.
     */
    public void set(String value)
    {
        throw new UnsupportedFunctionException();
    }

    public void setUnitValue(String s)
    {
        set(s);
    }

    public void setEditorType(int _editorType)
    {
        editorType = _editorType;
    }

    public int getEditorType()
    {
        return editorType;
    }

    public final void setChangeByObject(Object obj)
    {
        setChangeByObject(obj, (short)0);
    }

    /**
     * With a JetChangeBy present, the write goes to it and old is read from its value field;
     * otherwise changeByOther is replaced. The runtime override survives only if the same non-null
     * object is set again. The event carries kind 0.
     */
    public final void setChangeByObject(Object changeByName, short changeByResName)
    {
        if(canChangeByOther)
        {
            Object old;
            if(byOther != null)
            {
                old = byOther.value;
                byOther.setObject(changeByName, changeByResName);
            } else
            {
                old = changeByOther;
                changeByOther = changeByName;
            }
            if(changeByName == null)
                changeByOtherResType = 0;
            else
                changeByOtherResType = changeByResName;
            if(changeByName == null || !changeByName.equals(old))
            {
                appendToPropManager = null;
            }
            isAutoValue = false;
            propertyChanged(new ChangeByOtherEvent(this, name, old, changeByName, 0));
        }
    }

    /**
     * Formatting counterpart of setChangeByObject, with event kind 1 and no resource type.
     */
    public final void setChangeByFmtt(Object obj)
    {
        if(canChangeByFmtt)
        {
            Object old = changeByFmtt;
            changeByFmtt = obj;
            if(obj == null || !obj.equals(old))
            {
                appendToPropManager = null;
            }
            isAutoValue = false;
            propertyChanged(new ChangeByOtherEvent(this, name, old, obj, 1));
        }
    }

    public final void setChangeByBL(Object obj)
    {
        setChangeByBL(obj, (short)0);
    }

    /**
     * Business-logic counterpart of setChangeByObject, with event kind 2. It never goes through
     * the JetChangeBy holder.
     */
    public final void setChangeByBL(Object changeByName, short changeByResName)
    {
        if(canChangeByBL)
        {
            Object old = changeByBL;
            changeByBL = changeByName;
            if(changeByName == null)
                changeByBLResType = 0;
            else
                changeByBLResType = changeByResName;
            if(changeByName == null || !changeByName.equals(old))
            {
                appendToPropManager = null;
            }
            isAutoValue = false;
            propertyChanged(new ChangeByOtherEvent(this, name, old, changeByName, 2));
        }
    }

    public final Object getChangeByObject()
    {
        if(byOther != null)
            return byOther.getValue();
        else
            return changeByOther;
    }

    public final short getChangeByOtherType()
    {
        return changeByOtherResType;
    }

    public final Object getChangeByFmtt()
    {
        return changeByFmtt;
    }

    public final Object getChangeByBL()
    {
        return changeByBL;
    }

    public final short getChangeByBLType()
    {
        return changeByBLResType;
    }

    /**
     * These casts throw ClassCastException if a non-String override was stored.
     */
    public final String getChangeByObjectName()
    {
        return (String)getChangeByObject();
    }

    public final String getChangeByFmttName()
    {
        return (String)getChangeByFmtt();
    }

    public final String getChangeByBLName()
    {
        return (String)getChangeByBL();
    }

    /**
     * With a JetChangeBy present, only its value counts, even when changeByOther is also set.
     */
    public boolean isChangeByOther()
    {
        if(byOther != null)
        {
            Object _value = byOther.getValue();
            return _value != null;
        } else
        {
            return changeByOther != null;
        }
    }

    public boolean isChagneByFmtt()
    {
        return changeByFmtt != null;
    }

    public boolean isChangeByBL()
    {
        return changeByBL != null;
    }

    public JetChangeBy getChangeBy()
    {
        return byOther;
    }

    public void setCanChangeByOthers(boolean b)
    {
        canChangeByOther = b;
    }

    public void setCanChangeByFmtt(boolean canChangeByFmtt)
    {
        this.canChangeByFmtt = canChangeByFmtt;
    }

    public void setCanChangeByBL(boolean canChangeByBL)
    {
        this.canChangeByBL = canChangeByBL;
    }

    /**
     * Sets all three gates at once; overrides already stored are kept.
     */
    public void enableAllChangeBys(boolean enable)
    {
        canChangeByOther = canChangeByFmtt = canChangeByBL = enable;
    }

    public boolean canChangeByOthers()
    {
        return canChangeByOther;
    }

    public boolean canChangeByFmtt()
    {
        return canChangeByFmtt;
    }

    public boolean canChangeByBL()
    {
        return canChangeByBL;
    }

    /**
     * Writes the other, formatting and business-logic overrides separated by \007, each followed
     * by ~'@~ and its resource type when that is non-zero. Example: other "x" with type 3, nothing
     * else and unit string "10" gives x~'@~3, empty, empty, 0 and 10, joined by \007.
     */
    public String saveFullChangeBy()
    {
        StringBuffer sbfFullChangeBy = new StringBuffer();
        if(isChangeByOther())
        {
            sbfFullChangeBy.append(getChangeByObject());
            if(changeByOtherResType != 0)
            {
                sbfFullChangeBy.append("~'@~");
                sbfFullChangeBy.append(changeByOtherResType);
            }
        } else
        {
            sbfFullChangeBy.append("");
        }
        sbfFullChangeBy.append("\007");
        if(isChagneByFmtt())
            sbfFullChangeBy.append(getChangeByFmtt());
        else
            sbfFullChangeBy.append("");
        sbfFullChangeBy.append("\007");
        if(isChangeByBL())
        {
            sbfFullChangeBy.append(getChangeByBL());
            if(changeByBLResType != 0)
            {
                sbfFullChangeBy.append("~'@~");
                sbfFullChangeBy.append(changeByBLResType);
            }
        } else
        {
            sbfFullChangeBy.append("");
        }
        // Without any override, only the two separators are written and the value part is left
        // out.
        if(isChagneByFmtt() || isChangeByBL() || isChangeByOther())
        {
            sbfFullChangeBy.append("\007");
            // The count of \007 inside the unit string lets loadFullChangeBy rejoin a value that
            // itself contains the separator.
            sbfFullChangeBy.append(AUTOVALUEINFO(toUnitString()));
            sbfFullChangeBy.append("\007");
            sbfFullChangeBy.append(toUnitString());
        }
        return sbfFullChangeBy.toString();
    }

    // counts the \007 separators contained in s
    private static int AUTOVALUEINFO(String s)
    {
        int count = 0;
        for(int index = s.indexOf("\007"); index >= 0;)
        {
            s = s.substring(index + 1);
            index = s.indexOf("\007");
            count++;
        }

        return count;
    }

    /**
     * Reverses saveFullChangeBy. A string without \007 is taken as a bare other-override name with
     * resource type 0. Otherwise each of the first three fields is applied only when non-empty, so
     * an empty field leaves an existing override in place.
     */
    public void loadFullChangeBy(String fullChangeBy)
    {
        String results[] = JStringToolKit.splitString(fullChangeBy, "\007");
        if(results.length == 1)
        {
            setChangeByObject(results[0], (short)0);
            return;
        }
        if(results[0].length() > 0)
        {
            String s0[] = JStringToolKit.splitString(results[0], "~'@~");
            short flag = 0;
            // Short.parseShort throws NumberFormatException if the text after the separator is not
            // a short.
            if(s0.length > 1)
                flag = Short.parseShort(s0[1]);
            setChangeByObject(s0[0], flag);
        }
        if(results[1].length() > 0)
            setChangeByFmtt(results[1]);
        if(results[2].length() > 0)
        {
            String s0[] = JStringToolKit.splitString(results[2], "~'@~");
            short flag = 0;
            if(s0.length > 1)
                flag = Short.parseShort(s0[1]);
            setChangeByBL(s0[0], flag);
        }
        // Field 3 gives how many \007 the unit string held. For "a\007b" it is 1, so results[4]
        // and results[5] are rejoined into "a\007b" before setUnitValue.
        if(results.length > 3)
        {
            int lines = Integer.parseInt(results[3]);
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < lines; i++)
                sb.append(results[4 + i]).append("\007");

            sb.append(results[4 + lines]);
            setUnitValue(sb.toString());
        }
    }

    /**
     * Notifies only the owner, never the listeners, and does nothing without an owner.
     */
    public void propertyChanged()
    {
        if(parent != null)
            parent.handleEvent(new Event(this, 0L, -1000, 0, 0, 0, 0, name));
    }

    /**
     * The owner gets the name with a trailing _by removed, so "color_by" is reported as "color"; a
     * null name skips the owner. Listeners are then called from the last registered to the first,
     * even when there is no owner.
     */
    protected void propertyChanged(PropertyChangeEvent event)
    {
        if(parent != null)
        {
            String name = event.getPropertyName();
            if(name != null)
            {
                if(name.endsWith("_by"))
                    name = name.substring(0, name.length() - 3);
                parent.toPrimitive(name);
            }
        }
        int m0 = llen;
        do
        {
            if(--m0 < 0)
                break;
            listener[m0].propertyChange(event);
        } while(true);
    }

    /**
     * Null is ignored and duplicates are kept. The array starts with 4 slots and doubles when
     * full, so the fifth listener grows it to 8.
     */
    public final void addPropertyChangeListener(PropertyChangeListener l)
    {
        if(l == null)
            return;
        if(listener == null || listener.length == 0)
            listener = new PropertyChangeListener[4];
        else
        if(listener.length == llen)
        {
            PropertyChangeListener p[] = new PropertyChangeListener[llen + llen];
            System.arraycopy(listener, 0, p, 0, llen);
            listener = p;
        }
        listener[llen++] = l;
    }

    /**
     * Removes only the most recently added occurrence, since indexOf searches from the end. When
     * more slots are spare than used, the array is cut to exactly llen: 8 slots with 3 left become
     * 3, and the next add doubles them to 6.
     */
    public final void removePropertyChangeListener(PropertyChangeListener l)
    {
        int m = indexOf(l);
        if(m != -1)
        {
            System.arraycopy(listener, m + 1, listener, m, --llen - m);
            if(listener.length - llen > llen)
            {
                PropertyChangeListener p[] = new PropertyChangeListener[llen];
                System.arraycopy(listener, 0, p, 0, llen);
                listener = p;
            }
        }
    }

    /**
     * Matches by identity, not by equals.
     */
    int indexOf(PropertyChangeListener l)
    {
        if(l != null)
        {
            int j = llen;
            do
            {
                if(--j < 0)
                    break;
                if(listener[j] == l)
                    return j;
            } while(true);
        }
        return -1;
    }

    public boolean addToAtomicAction(String propName)
    {
        return true;
    }

    /**
     * saveFullChangeBy, getInspValue and getCurrentValue all rely on this text.
     */
    public String toUnitString()
    {
        return toString();
    }

    /**
     * Both arguments are ignored here.
     */
    public String getInspValue(int s, int d)
    {
        return getInspValue();
    }

    public String getInspValue()
    {
        return toUnitString();
    }

    public void setEditFlag(int flag)
    {
        editFlag = flag;
    }

    public int getEditFlag()
    {
        return editFlag;
    }

    public JetObject getParent()
    {
        return parent;
    }

    /**
     * Returns the code of the first matching instanceof test, or 0 when none matches. For a class
     * that is an instance of two tested types, the earlier test decides.
     */
    public int getPropType()
    {
        int type = 0;
        if(this instanceof JetBoolean)
            type = 1;
        else
        if(this instanceof JetColor)
            type = 2;
        else
        if(this instanceof JetEnumeration)
            type = 3;
        else
        if(this instanceof JetUnitNumber)
            type = 4;
        else
        if(this instanceof JetNumber)
            type = 5;
        else
        if(this instanceof JetImgProperty)
            type = 7;
        else
        if(this instanceof JetString)
            type = 6;
        else
        if(this instanceof JetVector)
            type = 9;
        else
        if(this instanceof JetCustomerProperty)
            type = 8;
        else
        if(this instanceof JetReference)
            type = 10;
        return type;
    }

    public int[] getMatchingSqlType()
    {
        return (new int[] {
            1111
        });
    }

    public void setTransient(boolean _bTransient)
    {
        bTransient = _bTransient;
    }

    public boolean isTransient()
    {
        return bTransient;
    }

    public final boolean isCurrentAutoValue()
    {
        if(isEnableAutoValue())
            return isAutoValue;
        else
            return false;
    }

    /**
     * Throws rather than returning false when auto values are disabled, so true is the only value
     * it returns.
     */
    public final boolean setAsAutoValue(boolean autovalue)
    {
        if(isEnableAutoValue())
        {
            isAutoValue = autovalue;
            return true;
        } else
        {
            throw new IllegalAccessError();
        }
    }

    public boolean isEnableAutoValue()
    {
        return AUTOVALUEINFO;
    }

    public final void setEnableAutoValue(boolean allow)
    {
        AUTOVALUEINFO = allow;
    }

    public Object getRuntimeChangeBy()
    {
        return getCurrentChangedBy(true);
    }

    /**
     * Stored without checks; a later change-by setter that clears or changes its source drops it.
     */
    public void setRuntimeChangeBy(Object _changeBy)
    {
        appendToPropManager = _changeBy;
    }

    /**
     * Also true when any design-time override is set, not only a runtime one.
     */
    public boolean isSetRuntimeChgBy()
    {
        return isCurrentChangedBy(true);
    }

    public boolean checkValue(String s, Component comp)
    {
        return true;
    }

    /**
     * Compares only stored-or-default values and ignores every override. Two nulls count as equal.
     */
    public boolean equal(JetProperty prop)
    {
        boolean b = false;
        Object v = getV();
        Object _v = prop.getV();
        if(v != null && _v != null)
            b = v.equals(_v);
        else
        if(v == null && _v == null)
            b = true;
        else
            b = false;
        return b;
    }

    public boolean isSetAnyChangeBy()
    {
        return isCurrentChangedBy(false);
    }

    /**
     * True when any design-time override is present. Only when none is does justRuntime matter,
     * and then the result is whether a runtime override exists.
     */
    public boolean isCurrentChangedBy(boolean justRuntime)
    {
        if(!((byOther == null ? changeByOther != null : byOther.getValue() != null) || changeByBL != null || changeByFmtt != null))
            return justRuntime && appendToPropManager != null;
        else
            return true;
    }

    /**
     * Order: runtime override (only when justRuntime), formatting, business logic, JetChangeBy
     * value, then changeByOther. Returns null when none is set.
     */
    public Object getCurrentChangedBy(boolean justRuntime)
    {
        if(justRuntime && appendToPropManager != null)
            return appendToPropManager;
        if(changeByFmtt != null)
            return changeByFmtt;
        if(changeByBL != null)
            return changeByBL;
        if(byOther != null)
        {
            Object _value = byOther.getValue();
            if(_value != null)
                return _value;
        }
        return changeByOther != null ? changeByOther : null;
    }

    public PropValueInfo getCurrentValue()
    {
        return getCurrentValue(false);
    }

    /**
     * Precedence: auto value, then formatting only when withoutFmtt is true, then business logic,
     * then other, else a normal value. The normal case passes the stored value once one was set,
     * even if it is null, otherwise defval, or "" when there is no default, with toUnitString as
     * text.
     */
    public PropValueInfo getCurrentValue(boolean withoutFmtt)
    {
        if(isAutoValue)
            return JPropValueInfoImpl.AUTOVALUEINFO;
        if(withoutFmtt && isChagneByFmtt())
            return JPropValueInfoImpl.createChangeByValueInfo(1, (short)0, getChangeByFmtt());
        if(isChangeByBL())
            return JPropValueInfoImpl.createChangeByValueInfo(2, changeByBLResType, getChangeByBL());
        if(isChangeByOther())
            return JPropValueInfoImpl.createChangeByValueInfo(0, changeByOtherResType, getChangeByObject());
        else
            return JPropValueInfoImpl.createNormalValueInfo(isnull ? defval == null ? "" : defval : value, toUnitString());
    }

}
