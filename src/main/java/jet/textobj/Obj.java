/*
 * Holds one node of a tree of text-format objects whose properties are described by Prop records.
 * Each Prop's type and positions (pos1 to pos4) point into four parallel stores: packed bit fields
 * for toggles, flags and "modified" bits, an int array, a child-object array and a CharBuf array.
 * Dotted property paths are resolved by getProp, which returns the Prop, and getOwner, which
 * returns the object holding it. The public string-keyed getters and setters pair the two calls
 * and delegate to the Prop-keyed versions. Every setter marks the property's modified bit and
 * pushes the object-level modified flag up the owner chain. RTF output, cloning and display-string
 * conversion all read only properties whose modified bit is set, falling back to Prop defaults
 * otherwise. Each node is also a doubly linked list element, which is used to walk between kwd and
 * chr leaves.
 */
package jet.textobj;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;
import jet.textobj.rtf.KwdToken;
import jet.textobj.rtf.Pcdata;
import jet.util.Assertion;
import jet.util.CharBuf;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.MiscTools;

/**
 * None of the four value arrays is allocated in this class, so they must be sized for every Prop
 * position before any accessor runs. A Prop's positions are only meaningful against the arrays of
 * the object that owns it, which is why every string-keyed method resolves the owner first.
 */
public class Obj implements DblLinkable {
    /**
     * Used both as a map from property name to Prop (get by name) and as an ordered list of those
     * names (get or elementAt by index), as getTextObjProps and copyPropsTo rely on.
     */
    HashVector props;
    String name = "noname";
    String mappingName = "noname";
    /**
     * Packed integers: toggle values, flag ids and the per-property modified bits all live here as
     * bit fields addressed by pos1 (word) and pos2 (bit offset).
     */
    int[] numericPropSets;
    /**
     * Plain int slots: the value of a type 4 prop at pos3 and the keyword parameter of a type 2
     * flag prop at pos4.
     */
    int[] valuePropValues;
    /**
     * Child objects for type 8 props at pos3; a null slot means none has been set or materialised
     * from the default yet.
     */
    Obj[] objPropSets;
    CharBuf[] charsPropSets;
    ObjTmpl tmpl;
    /**
     * Parent in the tree; read by getRoot, setModified, addToOwner, the leaf walkers and
     * getRtfRoot.
     */
    Obj owner=null;
    FieldDest fldOwner=null;
    boolean isExt;
    /**
     * setObjValue(short, Obj) clears this. setPropValue reads it and, when it is set, stores the
     * object into its owner's prop of the same name.
     */
    boolean notAddToProp=false;
    /**
     * Object-level flag, separate from the per-property bits; objPropToRTF writes a non-list child
     * only when this is set.
     */
    boolean modified=false;

    private static JRLogger log = JRLogger.getLogger(Obj.class.getName());

    Obj()
    {
    }

    public final HashVector getProps()
    {
        return props;
    }

    public final FieldDest getFldOwner()
    {
        return fldOwner;
    }

    public final void setFldOwner(FieldDest fldOwner)
    {
        this.fldOwner = fldOwner;
    }

    public final boolean isObj(String objName)
    {
        return name.equals(objName);
    }

    public static boolean isTab(Obj obj)
    {
        // The name test runs first, so the cast to KwdObj is attempted only for objects named kwd.
        return obj != null && obj.isObj("kwd") && ((KwdObj)obj).isKwd(895);
    }

    public static boolean isPar(Obj obj)
    {
        return obj != null && obj.isObj("kwd") && ((KwdObj)obj).isKwd(630);
    }

    /**
     * Reads a bits-wide field: for example, a word 0xDF with shift 4 and bits 2 gives (0xDF >> 4)
     * & 3 = 1.
     */
    final int getIntFlag(int index, int shift, short bits)
    {
        int mask = makeMask(bits);
        return numericPropSets[index] >> shift & mask;
    }

    final void setIntFlag(short index, byte shift, short bits, int value)
    {
        int mask = makeMask(bits);
        int old = numericPropSets[index];
        // Overwrites only a bits-wide field at shift and keeps the other bits; value is cut to the
        // field width. For example bits=2, shift=4, old 0xFF, value=1 gives 0xCF | 0x10 = 0xDF.
        numericPropSets[index] = old & ~(mask << shift) | (value & mask) << shift;
    }

    /**
     * A boolean is a one-bit field, so any non-zero bit reads as true.
     */
    final boolean getBooleanFlag(int index, int shift)
    {
        return getIntFlag(index, shift, (short) 1) != 0;
    }

    final void setBooleanFlag(short index, byte shift, boolean value)
    {
        setIntFlag(index, shift, (short) 1, value ? 1 : 0);
    }

    final int getIntValue(int index)
    {
        return valuePropValues[index];
    }

    final void setIntValue(short index, int value)
    {
        valuePropValues[index] = value;
    }

    /**
     * Returns whatever is stored at the slot with no default handling; getObjValue(Prop) adds that
     * logic on top.
     */
    final Obj getObjValue(int index)
    {
        return objPropSets[index];
    }

    /**
     * The child is re-owned before it is stored, so the owner link and the slot are set together.
     * Clearing notAddToProp tells setPropValue that the child is already attached.
     */
    final void setObjValue(short index, Obj obj)
    {
        if (obj != null)
            obj.setOwner(this);
        objPropSets[index] = obj;
        if (obj != null)
            obj.notAddToProp = false;
    }

    final CharBuf getCharsValue(int index)
    {
        return charsPropSets[index];
    }

    final void setCharsValue(short index, CharBuf charbuf)
    {
        charsPropSets[index] = charbuf;
    }

    /**
     * Builds a mask of the low bits bits: 3 gives 7, 0 gives 0. From 32 upward the shifted bit
     * falls off, so the mask stays all ones.
     */
    final int makeMask(short bits)
    {
        int i = 0;
        int j = 1;
        for(short n = 0; n < bits; n++)
        {
            i |= j;
            j <<= 1;
        }

        return i;
    }

    /**
     * The modified bit's position depends on the prop type. Types 4, 8 and 16 keep it at pos2. A
     * type 2 flag keeps it just past its pos3-wide value field, so pos2 4 and pos3 2 put the value
     * in bits 4 and 5 and the mark in bit 6. A type 1 toggle keeps it in the bit after its value
     * bit. The other types have no mark, so this is a no-op for them.
     */
    final void setModified(Prop prop)
    {
        switch(prop.type)
        {
        case 4: // '\004'
        case 8: // '\b'
        case 16: // '\020'
            setBooleanFlag(prop.pos1, prop.pos2, true);
            break;

        case 2: // '\002'
            setBooleanFlag(prop.pos1, (byte)(prop.pos2 + prop.pos3), true);
            break;

        case 1: // '\001'
            setBooleanFlag(prop.pos1, (byte)(prop.pos2 + 1), true);
            break;

        case 3: // '\003'
        case 5: // '\005'
        case 6: // '\006'
        case 7: // '\007'
        default:
            break;
        }
    }

    /**
     * Only the modified bit is cleared, so the stored value bits stay but are ignored: every
     * getter checks the mark first and then falls back to the Prop default. Type 8 also empties
     * the child slot, so the next getObjValue clones the default again.
     */
    protected final void resetToDef(Prop prop)
    {
        switch(prop.type)
        {
        case 4: // '\004'
        case 16: // '\020'
            setBooleanFlag(prop.pos1, prop.pos2, false);
            break;

        case 8: // '\b'
            setObjValue(prop.pos3, null);
            setBooleanFlag(prop.pos1, prop.pos2, false);
            break;

        case 2: // '\002'
            setBooleanFlag(prop.pos1, (byte)(prop.pos2 + prop.pos3), false);
            break;

        case 1: // '\001'
            setBooleanFlag(prop.pos1, (byte)(prop.pos2 + 1), false);
            break;

        case 3: // '\003'
        case 5: // '\005'
        case 6: // '\006'
        case 7: // '\007'
        default:
            break;
        }
    }

    /**
     * Reads the same bit positions that setModified(Prop) writes; types without a mark report
     * false.
     */
    final boolean isModified(Prop prop)
    {
        switch(prop.type)
        {
        case 4: // '\004'
        case 8: // '\b'
        case 16: // '\020'
            return getBooleanFlag(prop.pos1, prop.pos2);

        case 2: // '\002'
            return getBooleanFlag(prop.pos1, prop.pos2 + prop.pos3);

        case 1: // '\001'
            return getBooleanFlag(prop.pos1, prop.pos2 + 1);

        case 3: // '\003'
        case 5: // '\005'
        case 6: // '\006'
        case 7: // '\007'
        default:
            return false;
        }
    }

    final boolean hasValue(Prop prop)
    {
        return isModified(prop) || hasDefval(prop);
    }

    final boolean hasDefval(Prop prop)
    {
        return prop.hasDefval();
    }

    /**
     * Resolution order is the stored value when modified, then prop.defval as an Integer, then a
     * NullPointerException meaning "no value". getPropValue(Prop) catches that exception to return
     * null. Type 2 reads its packed field, type 4 its int slot, and any other type is rejected.
     */
    final int getIntValue(Prop prop)
    {
        switch(prop.type)
        {
        case 2: // '\002'
            if(isModified(prop))
                return getIntFlag(prop.pos1, prop.pos2, prop.pos3);
            if(hasDefval(prop))
                return ((Integer)prop.defval).intValue();
            // The exception is thrown on purpose to signal that neither a stored value nor a
            // default exists; callers rely on this type rather than on a return code.
            throw new NullPointerException();

        case 4: // '\004'
            if(isModified(prop))
                return getIntValue(prop.pos3);
            if(hasDefval(prop))
                return ((Integer)prop.defval).intValue();
            throw new NullPointerException();

        case 5: // '\005'
        case 6: // '\006'
        case 7: // '\007'
        default:
            throw new IllegalArgumentException("cannot getIntValue of prop " + prop.name + " in " + name);
        }
    }

    /**
     * A flag's keyword parameter shares the flag's modified bit. When the flag is unmodified, the
     * same Integer default serves as both the id and the parameter.
     */
    final int getFlagValue(Prop prop)
    {
        switch(prop.type)
        {
        case 2: // '\002'
            if(isModified(prop))
                return getIntValue(prop.pos4);
            if(hasDefval(prop))
                return ((Integer)prop.defval).intValue();
            throw new NullPointerException();

        default:
            throw new IllegalArgumentException("cannot getFlagValue of prop " + prop.name + " in " + name);
        }
    }

    /**
     * Unlike getIntValue, a toggle cannot be read as an int here; only type 1 is accepted.
     */
    final boolean getBooleanValue(Prop prop)
    {
        switch(prop.type)
        {
        case 1: // '\001'
            if(isModified(prop))
                return getBooleanFlag(prop.pos1, prop.pos2);
            if(hasDefval(prop))
                return ((Boolean)prop.defval).booleanValue();
            throw new NullPointerException();

        default:
            throw new IllegalArgumentException("cannot getBooleanValue of prop " + prop.name + " in " + name);
        }
    }

    /**
     * Materialises lazily. An empty slot with a default gets a shallow clone of the default, which
     * is stored and owned by this object. The modified bit is not set, so this counts as a default
     * and is neither written by propToRTF nor copied by copyPropsTo. An empty slot without a
     * default throws a NullPointerException.
     */
    public final Obj getObjValue(Prop prop)
    {
        Obj obj;
        switch(prop.type)
        {
        case 8: // '\b'
            obj = getObjValue(prop.pos3);
            if(obj == null)
                if(prop.hasDefval())
                {
                    // Cloning keeps the shared default object from being owned or edited through
                    // this object.
                    obj = ((Obj)prop.defval).shallowClone();
                    setObjValue(prop.pos3, obj);
                } else
                {
                    throw new NullPointerException();
                }
            return obj;
        }
        throw new IllegalArgumentException("cannot getObjValue of prop " + prop.name + " in " + name);
    }

    /**
     * The default CharBuf is returned as the instance itself. getRtfCharsValue clones before
     * editing, and copyPropsTo clones stored values.
     */
    final CharBuf getCharsValue(Prop prop)
    {
        switch(prop.type)
        {
        case 16: // '\020'
            if(isModified(prop))
                return getCharsValue(prop.pos3);
            if(hasDefval(prop))
                return (CharBuf)prop.defval;
            throw new NullPointerException();
        }
        throw new IllegalArgumentException("cannot getCharsValue of prop " + prop.name + " in " + name);
    }

    /**
     * Type 1 stores any non-zero value as true. A type 2 flag with a table accepts only ids the
     * table knows and throws on others. Without a table the flag collapses to 0 or 1, so 5 becomes
     * 1. Type 4 stores the int as is. After the switch, both the property mark and the object-wide
     * modified propagation are applied.
     */
    final void setIntValue(Prop prop, int value)
    {
        switch(prop.type)
        {
        case 1: // '\001'
            setBooleanFlag(prop.pos1, prop.pos2, value != 0);
            setModified(prop);
            break;

        case 2: // '\002'
            FlagProp flagprop = (FlagProp)prop;
            if(flagprop.flagtbl != null)
            {
                if(flagprop.flagtbl.getKwd(value) != null)
                    setIntFlag(prop.pos1, prop.pos2, prop.pos3, value);
                else
                    throw new IllegalArgumentException("unknown value " + value + " of FlagProp " + prop.name + " in " + name);
            } else
            {
                setIntFlag(prop.pos1, prop.pos2, prop.pos3, value != 0 ? 1 : 0);
            }
            setModified(prop);
            break;

        case 4: // '\004'
            setIntValue(prop.pos3, value);
            setModified(prop);
            break;

        case 5: // '\005'
        case 6: // '\006'
        case 7: // '\007'
        default:
            throw new IllegalArgumentException("cannot set intValue on prop " + prop.name + " in Obj " + name);
        }
        setModified();
    }

    /**
     * Stores only the parameter. It sets neither the mark nor the object flag, so it is paired
     * with a setIntValue call, as copyPropValue, copyPropsTo and addProp(KwdToken) do.
     */
    final void setFlagValue(Prop prop, int value)
    {
        switch(prop.type)
        {
        case 2: // '\002'
            setIntValue(prop.pos4, value);
            return;
        }
        throw new IllegalArgumentException("cannot set FlagValue on prop " + prop.name + " in Obj " + name);
    }

    final void setBooleanValue(Prop prop, boolean value)
    {
        switch(prop.type)
        {
        case 1: // '\001'
            setBooleanFlag(prop.pos1, prop.pos2, value);
            setModified(prop);
            setModified();
            return;
        }
        throw new IllegalArgumentException("cannot set BooleanValue on prop " + prop.name + " in Obj " + name);
    }

    /**
     * The object's name must equal the prop's name. Type 8 keeps the object itself. Types 4 and 16
     * read the object's own prop of the same name and store that value, discarding the wrapper
     * object.
     */
    final void setObjValue(Prop prop, Obj obj)
    {
        if(obj != null)
            if(!prop.name.equals(obj.name))
                throw new IllegalArgumentException("prop " + prop.name + " must equal with " + obj.name + " in " + name);
        switch(prop.type)
        {
        case 8: // '\b'
            setObjValue(prop.pos3, obj);
            setModified(prop);
            break;

        case 4: // '\004'
            setIntValue(prop.pos3, obj.getIntValue(obj.name));
            setModified(prop);
            break;

        case 16: // '\020'
            setCharsValue(prop.pos3, obj.getCharsValue(obj.name));
            setModified(prop);
            break;

        case 5: // '\005'
        case 6: // '\006'
        case 7: // '\007'
        default:
            throw new IllegalArgumentException("cannot add Obj " + obj.name + " to Obj " + name);
        }
        setModified();
    }

    final void setCharsValue(Prop prop, CharBuf charbuf)
    {
        switch(prop.type)
        {
        case 16: // '\020'
            setCharsValue(prop.pos3, charbuf);
            setModified(prop);
            setModified();
            return;
        }
        throw new IllegalArgumentException("cannot add CharBuf " + charbuf + " to Obj " + name);
    }

    public final boolean hasProp(String propName)
    {
        return getProp(propName) != null;
    }

    /**
     * An unmodified source is reset to the default here instead of copying its default in as an
     * explicit value. Flags copy both the id and the parameter. Object props store the same child
     * instance, and setObjValue then makes this object its owner.
     */
    public void copyPropValue(Obj obj, String propName)
    {
        Prop prop = obj.getProp(propName);
        if(!obj.isModified(propName))
        {
            resetToDef(propName);
            return;
        }
        switch(prop.type)
        {
        case 1: // '\001'
            setBooleanValue(propName, obj.getBooleanValue(propName));
            break;

        case 3: // '\003'
        case 5: // '\005'
        case 6: // '\006'
        case 7: // '\007'
        default:
            break;

        case 2: // '\002'
            setIntValue(propName, obj.getIntValue(propName));
            setFlagValue(propName, obj.getFlagValue(propName));
            break;

        case 4: // '\004'
            setIntValue(propName, obj.getIntValue(propName));
            break;

        case 8: // '\b'
            setObjValue(propName, obj.getObjValue(propName));
            break;

        case 16: // '\020'
            setCharsValue(propName, obj.getCharsValue(propName));
            break;
        }
    }

    /**
     * Walks a dotted path such as a.b.c, descending through type 8 props. The Prop returned
     * belongs to the object reached at the last segment, not necessarily to this one. An unknown
     * last-level name gives null, while a malformed path throws IllegalArgumentException. Only
     * this object's props is checked for null. An empty path makes StringTokenizer.nextToken throw
     * NoSuchElementException.
     */
    public final Prop getProp(String propName)
    {
        if(props == null)
            return null;
        StringTokenizer stringtokenizer = new StringTokenizer(propName, ".");
        Obj obj = this;
        do
        {
            String token = stringtokenizer.nextToken();
            int i = -1;
            int j;
            // trailing digits of the token select an element of a Vect
            for(j = token.length() - 1; Character.isDigit(token.charAt(j)); j--)
            {
                if(i == -1)
                    i = 0;
                i += Character.digit(token.charAt(j), 10) * (int)Math.pow(10, token.length() - 1 - j);
            }

            if(i > -1)
            {
                token.substring(0, j);
                // An indexed segment steps into element i of a Vect and must not be the last
                // segment, because the element is an object rather than a Prop.
                if(obj instanceof Vect)
                {
                    obj = ((Vect)obj).getSubProp(i);
                    if(!stringtokenizer.hasMoreTokens())
                        throw new IllegalArgumentException("cannot identify the prop " + propName + " in " + name);
                } else
                {
                    throw new IllegalArgumentException("cannot identify the prop " + propName + " in " + name);
                }
            } else
            {
                Prop prop = (Prop)obj.props.get(token);
                if(prop == null)
                    return null;
                if(stringtokenizer.hasMoreTokens())
                {
                    // Descending uses getObjValue, so a missing child may be cloned from its
                    // default as a side effect, or a NullPointerException raised when there is
                    // none.
                    if(prop.type == 8)
                        obj = obj.getObjValue(prop);
                    else
                        throw new IllegalArgumentException("cannot identify the prop " + propName + " in " + name);
                } else
                {
                    return prop;
                }
            }
        } while(true);
    }

    /**
     * Climbs the owner chain while each step is reachable by name and prepends the path segments
     * to the buffer. A child stored in a prop adds name followed by a dot. A Vect element adds the
     * Vect's name plus the element's index, matching what getProp parses. For an element at index
     * 3 of a Vect named list, held by the root's prop list, the buffer becomes list.list3. with a
     * trailing dot. The returned object is the top object the buffer's path is relative to.
     */
    public Obj getRoot(StringBuffer stringbuffer)
    {
        Obj obj = this;
        do
        {
            if(obj.getOwner() == null)
                break;
            Obj parent = obj.getOwner();
            if(parent.getProp(obj.name) != null)
            {
                stringbuffer.insert(0, obj.name + ".");
                obj = parent;
                continue;
            }
            if((parent instanceof Vect) && obj.name.equals(((Vect)parent).getSubObjName()))
            {
                stringbuffer.insert(0, parent.name + ((Vect)parent).getSubObjs().indexOf(obj) + ".");
                obj = parent;
                continue;
            }
            break;
        } while(true);
        return obj;
    }

    /**
     * Uses the same walk as getProp but returns the object that holds the last segment, whose
     * arrays that Prop's positions index. It has no branch for indexed segments, and any unknown
     * segment throws IllegalArgumentException instead of returning null.
     */
    public final Obj getOwner(String propName)
    {
        StringTokenizer stringtokenizer = new StringTokenizer(propName, ".");
        Obj obj = this;
        String token;
        Prop prop;
        do
        {
            token = stringtokenizer.nextToken();
            prop = (Prop)obj.props.get(token);
            if(prop == null)
                throw new IllegalArgumentException("unknown prop " + token + " in " + obj.name);
            if(!stringtokenizer.hasMoreTokens())
                break;
            if(prop.type == 8)
                obj = obj.getObjValue(prop);
            else
                throw new IllegalArgumentException("cannot identify the prop " + propName + " in " + name);
        } while(true);
        return obj;
    }

    /**
     * The string-keyed methods from here on share one pattern: resolve the Prop, then run the
     * Prop-keyed method on getOwner's result so the positions index the right object's arrays.
     */
    public final boolean isModified(String propName)
    {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException("unknown prop " + propName + " in Obj " + name);
        return getOwner(propName).isModified(prop);
    }

    public final boolean hasDefval(String propName)
    {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException("unknown prop " + propName + " in Obj " + name);
        return prop.hasDefval();
    }

    public final boolean hasValue(String propName)
    {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException("unknown prop " + propName + " in Obj " + name);
        return getOwner(propName).hasValue(prop);
    }

    public final void resetToDef(String propName)
    {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException("unknown prop " + propName + " in Obj " + name);
        getOwner(propName).resetToDef(prop);
    }

    /**
     * Clears the object flag and every property mark at this level only. Owners stay marked, and
     * child objects are dropped from their slots rather than reset themselves.
     */
    public final void resetAllToDef()
    {
        modified=false;
        for(Enumeration enumeration = props.keys(); enumeration.hasMoreElements(); resetToDef((Prop)props.get((String)enumeration.nextElement())));
    }

    public final int getIntValue(String propName)
    {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException("unknown prop " + propName + " in " + name);
        return getOwner(propName).getIntValue(prop);
    }

    public final int getFlagValue(String propName)
    {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException("unknown prop " + propName + " in " + name);
        return getOwner(propName).getFlagValue(prop);
    }

    public final void setObjValue(String propName, Obj obj)
    {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException("unknown prop " + propName + " in " + name);
        getOwner(propName).setObjValue(prop, obj);
    }

    public final void setCharsValue(String propName, CharBuf charbuf)
    {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException("unknown prop " + propName + " in " + name);
        getOwner(propName).setCharsValue(prop, charbuf);
    }

    /**
     * Wraps the string in a new CharBuf, so later edits to the stored buffer do not touch the
     * caller's string.
     */
    public final void setCharsValue(String propName, String value)
    {
        setCharsValue(propName, new CharBuf(value));
    }

    public final boolean getBooleanValue(String propName)
    {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException("unknown prop " + propName + " in " + name);
        return getOwner(propName).getBooleanValue(prop);
    }

    public final Obj getObjValue(String propName)
    {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException("unknown prop " + propName + " in " + name);
        return getOwner(propName).getObjValue(prop);
    }

    public final CharBuf getCharsValue(String propName)
    {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException("unknown prop " + propName + " in " + name);
        return getOwner(propName).getCharsValue(prop);
    }

    public final void setIntValue(String propName, int value)
    {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException("unknown prop " + propName + " in " + name);
        getOwner(propName).setIntValue(prop, value);
    }

    public final void setFlagValue(String propName, int value)
    {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException("unknown prop " + propName + " in " + name);
        getOwner(propName).setFlagValue(prop, value);
    }

    /**
     * Boolean.parseBoolean yields true only for true in any letter case; anything else, including
     * null, stores false.
     */
    public final void setBooleanValue(String propName, String value)
    {
        setBooleanValue(propName, Boolean.parseBoolean(value));
    }

    public final void setBooleanValue(String propName, boolean value)
    {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException("unknown prop " + propName + " in " + name);
        getOwner(propName).setBooleanValue(prop, value);
    }

    /**
     * A fresh instance comes from the template and then receives this object's prop values through
     * copyPropsTo. Owner and list links are not set by this method.
     */
    public Obj shallowClone()
    {
        Obj obj = tmpl.makeInst();
        copyPropsTo(obj);
        return obj;
    }

    /**
     * A list-container owner takes the object as a named prop when it has one of that name, and
     * appends it to its list otherwise. Any other owner must have a matching prop, or addProp
     * throws IllegalArgumentException.
     */
    public void addToOwner()
    {
        Obj obj = getOwner();
        if(obj == null)
            return;
        if(obj instanceof DLLBufable)
        {
            if(obj.getProp(getName())!=null)
                obj.addProp(this);
            else
                ((DLLBufable)obj).add(this);
            return;
        } else
        {
            obj.addProp(this);
            return;
        }
    }

    /**
     * The owner must be set before addToOwner, which reads it. Passing null leaves the clone
     * detached, because addToOwner returns at once.
     */
    public Obj deepClone(DLLBufable dllbufable, boolean flag)
    {
        Obj obj = shallowClone();
        obj.setOwner((Obj)dllbufable);
        obj.addToOwner();
        copyPropsTo(obj);
        return obj;
    }

    public final Obj deepClone(DLLBufable dllbufable)
    {
        return deepClone(dllbufable, false);
    }

    public final Obj deepClone()
    {
        return deepClone(null);
    }

    /**
     * Walks the props in name order. Each modified value is written into the target and each
     * unmodified prop is reset there. Child objects are deep-cloned and CharBufs cloned, so the
     * copy shares neither. A flag's parameter is copied only when the flag has a table. Types 3,
     * 5, 6 and 7 are skipped.
     */
    public void copyPropsTo(Obj obj)
    {
        Vector vector = getProps();
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            Prop prop = getProp((String)vector.elementAt(j));
            switch(prop.type)
            {
            case 1: // '\001'
                if(isModified(prop))
                    obj.setBooleanValue(prop, getBooleanValue(prop));
                else
                    obj.resetToDef(prop);
                break;

            case 4: // '\004'
                if(isModified(prop))
                {
                    obj.setIntValue(prop, getIntValue(prop));
                } else
                {
                   obj.resetToDef(prop);
                }
                break;

            case 2: // '\002'
                if(isModified(prop))
                {
                    obj.setIntValue(prop, getIntValue(prop));
                    if(((FlagProp)prop).flagtbl != null)
                        obj.setFlagValue(prop, getFlagValue(prop));
                } else
                {
                   obj.resetToDef(prop);
                }
                break;

            case 8: // '\b'
                if(isModified(prop))
                {
                   obj.setObjValue(prop, getObjValue(prop).deepClone());
                } else
                {
                   obj.resetToDef(prop);
                }
                break;

            case 16: // '\020'
                if(isModified(prop))
                {
                    obj.setCharsValue(prop, (CharBuf)getCharsValue(prop).clone());
                } else
                {
                   obj.resetToDef(prop);
                }
                break;
            }
        }

        // The setters above mark the target modified and propagate that upward. Copying the flag
        // last gives the target this object's own state, although its owners stay marked.
        obj.modified=this.modified;
    }

    /**
     * Applies a parsed keyword to the prop of the same name. A toggle with a parameter is on
     * unless the parameter is 0, and one without a parameter is on. A flag with a table takes the
     * id of the keyword image, and one without a table takes 1. A parameter, when present, is
     * stored as the flag value. A value prop stores the parameter.
     */
    public void addProp(KwdToken kwdtoken)
    {
        Prop prop = getProp(kwdtoken.getName());
        if(prop == null)
            throw new IllegalArgumentException("add unknown KwdToken " + kwdtoken.image + " to Obj " + name);
        switch(prop.type)
        {
        case 1: // '\001'
            if(kwdtoken.hasParam)
                setBooleanValue(prop, kwdtoken.param != 0);
            else
                setBooleanValue(prop, true);
            setModified(prop);
            break;

        case 2: // '\002'
            FlagProp flagprop = (FlagProp)prop;
            if(flagprop.flagtbl != null)
                setIntValue(prop, flagprop.flagtbl.getId(kwdtoken.getImg()));
            else
                setIntValue(prop, 1);
            if(kwdtoken.hasParam)
                setFlagValue(prop, kwdtoken.param);
            setModified(prop);
            break;

        case 4: // '\004'
            setIntValue(prop, kwdtoken.param);
            setModified(prop);
            break;

        case 5: // '\005'
        case 6: // '\006'
        case 7: // '\007'
        default:
            throw new IllegalArgumentException("cannot add KwdToken " + kwdtoken.image + " to Obj " + name);
        }
    }

    /**
     * Looks up the prop by the object's own name. Type 8 keeps the object, while types 4 and 16
     * unwrap its same-named inner value.
     */
    public void addProp(Obj obj)
    {
        Prop prop = getProp(obj.name);
        if(prop == null)
            throw new IllegalArgumentException("unknown Obj prop " + obj.name + " in " + name);
        switch(prop.type)
        {
        case 4: // '\004'
            setIntValue(prop, obj.getIntValue(obj.name));
            break;

        case 8: // '\b'
            setObjValue(prop, obj);
            break;

        case 16: // '\020'
            setCharsValue(prop, obj.getCharsValue(obj.name));
            break;

        case 5: // '\005'
        case 6: // '\006'
        case 7: // '\007'
        default:
            throw new IllegalArgumentException("cannot add Obj " + obj.name + " to Obj " + name);
        }
    }

    /**
     * Free text goes to the template's nonDestCharsProp. Each call stores a new CharBuf in that
     * slot, replacing the text already there.
     */
    public void addProp(Pcdata pcdata)
    {
        if(tmpl.nonDestCharsProp == null)
            throw new IllegalArgumentException("cannot add chars " + pcdata + " to Obj " + name);
        setCharsValue(tmpl.nonDestCharsProp, pcdata.toCharBuf());
    }

    public void setOwner(Obj obj)
    {
        owner=obj;
    }

    public Obj getOwner()
    {
        return owner;
    }

    public final String getName()
    {
        return name;
    }

    public final String getMappingName()
    {
        return mappingName;
    }

    public final boolean isModified()
    {
        return modified;
    }

    /**
     * Marks this object and climbs, setting each parent's flag and its mark for the prop named
     * after the child. The climb stops at the top, or at a list container that holds the child
     * only as a list member with no prop of that name. A plain parent without such a prop is still
     * flagged and the climb continues upward.
     */
    public final void setModified()
    {
        modified=true;
        Obj obj=this;
        do{
            Obj parent=obj.getOwner();
            if((parent==null)||(parent instanceof DLLBufable)&&!parent.hasProp(obj.getName()))
                break;
            parent.modified=true;
            if(parent.getProp(obj.getName())!=null)
                parent.setModified(parent.getProp(obj.getName()));
            obj=parent;
        }while(true);
    }

    /**
     * Does the same work as resetAllToDef but can be overridden.
     */
    public void resetToDef()
    {
        modified=false;
        for(Enumeration enumeration = props.keys(); enumeration.hasMoreElements(); resetToDef((Prop)props.get(enumeration.nextElement())));
    }

    public CharBuf getText()
    {
        return new CharBuf();
    }

    /**
     * A colordef entry is followed by a semicolon (byte 59), a fontinfo entry is wrapped in braces
     * (123 and 125), and everything else writes its props directly.
     */
    public void toRTF(DataOutputStream dataoutputstream)
        throws IOException
    {
        if(isObj("colordef"))
        {
            propsToRTF(dataoutputstream);
            dataoutputstream.write(59);
        } else
        if(isObj("fontinfo"))
        {
            dataoutputstream.write(123);
            propsToRTF(dataoutputstream);
            dataoutputstream.write(125);
        } else
        {
            propsToRTF(dataoutputstream);
        }
    }

    final CharBuf getRtfCharsValue(Prop prop)
    {
        CharBuf charbuf = (CharBuf)getCharsValue(prop).clone();
        int i;
        for(i = charbuf.size() - 1; i >= 0; i--)
        {
            char c = charbuf.charAt(i);
            if(c != '{' && c != '}' && c != '\\')
            {
                if(c > '\377')
                {
                    charbuf.replace(' ', i);
                    charbuf.insert("\\u" + (int)c, i);
                } else
                if(!isPrintable(c))
                {
                    charbuf.replace(' ', i);
                    charbuf.insert("\\uc0\\u" + (int)c, i);
                }
            } else
            {
                charbuf.insert('\\', i);
            }
        }

        return charbuf;
    }

    /**
     * Visits every prop in key order; propToRTF itself drops any that are unmodified.
     */
    void propsToRTF(DataOutputStream dataoutputstream)
        throws IOException
    {
        Enumeration enumeration = props.keys();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            String s = (String)enumeration.nextElement();
            propToRTF((Prop)props.get(s), dataoutputstream);
        } while(true);
    }

    /**
     * Writes one modified prop as an RTF control word followed by a space. A toggle that is off
     * gets a trailing 0. A value prop appends its number, so 24 on a prop named name gives
     * \name24. A flag uses its table keyword for the id when it has a table and appends the
     * parameter only when it is non-zero. Types 3, 5, 6 and 7 never get a mark, so they return at
     * the first check and never reach the throwing branch.
     */
    void propToRTF(Prop prop, DataOutputStream dataoutputstream)
        throws IOException
    {
        if(!isModified(prop))
            return;
        switch(prop.type)
        {
        case 1: // '\001'
            dataoutputstream.write(92);
            dataoutputstream.writeBytes(((ToggleProp)prop).getName());
            if(!getBooleanValue(prop))
                dataoutputstream.writeBytes("0");
            dataoutputstream.write(32);
            break;

        case 4: // '\004'
            dataoutputstream.write(92);
            ValueProp valueprop = (ValueProp)prop;
            dataoutputstream.writeBytes(valueprop.getName());
            dataoutputstream.writeBytes(getIntValue(valueprop) + "");
            dataoutputstream.write(32);
            break;

        case 2: // '\002'
            dataoutputstream.write(92);
            FlagProp flagprop = (FlagProp)prop;
            int i = getFlagValue(flagprop);
            if(flagprop.flagtbl != null)
                dataoutputstream.writeBytes(flagprop.flagtbl.getKwd(getIntValue(flagprop)));
            else
                dataoutputstream.writeBytes(flagprop.getName());
            if(i != 0)
                dataoutputstream.writeBytes(i + "");
            dataoutputstream.write(32);
            break;

        case 8: // '\b'
            objPropToRTF((ObjProp)prop, dataoutputstream);
            break;

        case 16: // '\020'
            dataoutputstream.write(getRtfCharsValue((CharsProp)prop).toByteArray());
            break;

        case 3: // '\003'
        case 5: // '\005'
        case 6: // '\006'
        case 7: // '\007'
        default:
            throw new IllegalArgumentException("unknown prop " + prop + " in " + getName());
        }
    }

    /**
     * The child is written only when it is a list container already added somewhere or is itself
     * flagged modified. getObjValue may clone a default child into the slot while checking this.
     */
    void objPropToRTF(ObjProp objprop, DataOutputStream dataoutputstream)
        throws IOException
    {
        Obj obj = getObjValue(objprop);
        if(obj != null && (((obj instanceof DLLBufable)&&((DLLBufable)obj).isAdded())||obj.isModified()))
            obj.toRTF(dataoutputstream);
    }

    public void dump(int i)
    {
        dump(i, false);
    }

    public void dump(int i, boolean flag)
    {
        JRLogger logger = log;
    }

    public void dumpProp(int i)
    {
        JRLogger logger = log;
    }

    public static void outIndent(int i)
    {
        JRLogger logger = log;
    }
    /**
     * List links are plain fields set by whoever manages the list; these accessors do no
     * consistency checks between a node's next and the next node's prev.
     */
    DblLinkable next;
    DblLinkable prev;
    {
      next=null;
      prev=null;
    }

    //implement DblLinkable
    @Override
    public DblLinkable getNext(){
      return next;
    }
    @Override
    public DblLinkable getPrev(){
      return prev;
    }
    @Override
    public void setNext(DblLinkable lk){
      next=lk;
    }
    @Override
    public void setPrev(DblLinkable lk){
      prev=lk;
    }
    @Override
    public boolean isTail(){
      return (next==null);
    }
    @Override
    public boolean isHead(){
      return (prev==null);
    }


    /**
     * Leaves are the objects named kwd or chr. A node with a next sibling returns that sibling as
     * it is. Otherwise the walk climbs owners until one has a next sibling, then descends through
     * list heads until it reaches a kwd or chr. It returns null at the top of the tree. Every
     * non-leaf object on the way down must be a DLLBufable for the getHead cast.
     */
    public Obj getNextLeaf()
    {
        if(!isObj("kwd") && !isObj("chr"))
            throw new IllegalArgumentException("Not a leaf node");
        for(Obj obj = this; ; obj = (Obj)obj.getNext())
        {
            if(obj.getNext() != null)
                return (Obj)obj.getNext();
            do
            {
                obj = obj.getOwner();
                if(obj == null)
                    return null;
                if(obj.getNext() != null)
                {
                    Obj leaf;
                    for(leaf = (Obj)obj.getNext(); !leaf.isObj("chr") && !leaf.isObj("kwd"); leaf = (Obj)((DLLBufable)leaf).getHead())
                        ;
                    return leaf;
                }
            } while(true);
        }
    }

    /**
     * Mirrors getNextLeaf, using prev siblings and descending through list tails, so it yields the
     * preceding leaf.
     */
    public Obj getPrevLeaf()
    {
        if(!isObj("kwd") && !isObj("chr"))
            throw new IllegalArgumentException("Not a leaf node");
        for(Obj obj = this; ; obj = (Obj)obj.getPrev())
        {
            if(obj.getPrev() != null)
                return (Obj)obj.getPrev();
            do
            {
                obj = obj.getOwner();
                if(obj == null)
                    return null;
                if(obj.getPrev() != null)
                {
                    Obj leaf;
                    for(leaf = (Obj)obj.getPrev(); !leaf.isObj("chr") && !leaf.isObj("kwd"); leaf = (Obj)((DLLBufable)leaf).getTail())
                        ;
                    return leaf;
                }
            } while(true);
        }
    }

    /**
     * This class keeps no text length, so the call throws here.
     */
    public int getTextSize()
    {
        throw new Assertion("cannot support method in obj:" + getName());
    }

    /**
     * Turns a prop into a display string, with "" standing for no value. The names f, cb and
     * docbk, at any depth, reach the switch even when unset. For those, the 1002 and 1003 branches
     * check hasValue themselves and fall back to the root's deff or to colour index 0.
     */
    public String getPropValue(String propName, RtfDest dest)
    {
        if(!hasValue(propName) && !propName.equals("f") && !propName.endsWith(".f") && !propName.equals("cb") && !propName.endsWith(".cb")&&
           !propName.equals("docbk") && !propName.endsWith(".docbk"))
            return "";
        Prop prop = getProp(propName);
        switch(prop.type)
        {
        case 1: // '\001'
            return getBooleanValue(propName)+"";
        case 2: // '\002'
            if(((FlagProp)prop).flagtbl != null)
                return ((FlagProp)prop).flagtbl.getMappingName(getIntValue(propName));
            else
                switch(getIntValue(propName))
                {
                case 0: // '\0'
                    return "off";
                case 1: // '\001'
                    return "on";
                }
            return "";
        case 4: // '\004'
            switch(prop.getInspType())
            {
            case 1002:
                return dest.chrMtrcTmpl.getFontName(hasValue(propName) ? getIntValue(propName) : dest.getIntValue("deff"));
            case 1003:
                Vect vect = (Vect)dest.getObjValue("colortbl");
                int k = 0;
                if(hasValue(propName))
                    k = getIntValue(propName);
                // Index -1 is passed to mapColorToString as a null Color instead of a table
                // lookup.
                if(k == -1)
                    return MiscTools.mapColorToString(null);
                Obj colordef = vect.getSubProp(k);
                return MiscTools.mapColorToString(new Color(colordef.getIntValue("red"), colordef.getIntValue("green"), colordef.getIntValue("blue")));
            case 1004:
                return "";
            case 7873:
                int i = getIntValue(propName);
                int j = getIntValue("slmult");
                // Only a slmult of 1 is formatted; anything else is logged and shown as Single.
                // Without a table name, the value is divided by 240 and rounded to two decimals,
                // so 360 gives 1.5 and 300 gives 1.25.
                if(j == 1)
                {
                    String s1 = ((ValueProp)prop).valuetbl.getMappingName(getIntValue(propName));
                    if(s1 != null)
                        return s1;
                    else
                        return String.valueOf(Math.round(((float)i / 240F) * 100F) / 100f);
                } else
                {
                    log.error("wrong value of slmult: " + j, new IllegalArgumentException("wrong value of slmult: " + j));
                    return "Single";
                }
            }
            // Without a value table, the stored int is divided by the adjustment factor with
            // integer division, so 25 with factor 20 shows as 1.
            if(((ValueProp)prop).valuetbl != null)
                return ((ValueProp)prop).valuetbl.getMappingName(getIntValue(propName));
            else
                return getIntValue(propName) / ((ValueProp)prop).getAdjFactor()+"";
        case 8: // '\b'
            return "";
        case 16: // '\020'
            return getCharsValue(propName).toString();
        }
        return null;
    }

    /**
     * Follows owners to the first object named rtf and returns null when the chain ends first.
     */
    RtfDest getRtfRoot()
    {
        for(Obj obj = this; obj != null; obj = obj.getOwner())
            if(obj.isObj("rtf"))
                return (RtfDest)obj;

        return null;
    }

    /**
     * The inverse of getPropValue: converts a display string back into a stored value and returns
     * false when the string cannot be converted. prop.getOrgValue supplies a mapped code, with
     * values below 0 treated as not found. A toggle accepts only codes 0 and 1. A flag takes a
     * mapped code or a literal 0 or 1.
     */
    public boolean setPropValue( String propName, String value, RtfDest rtfdest)
    {
        Prop prop = getProp(propName);
        int i = prop.getOrgValue(value);
        switch(prop.type)
        {
        case 1: // '\001'
            switch(i)
            {
            case 0: // '\0'
                setBooleanValue(propName, false);
                break;

            case 1: // '\001'
                setBooleanValue(propName, true);
                break;

            default:
                return false;
            }
            break;

        case 2: // '\002'
            if(i > -1)
            {
                setIntValue(propName, i);
                break;
            }
            try
            {
                int j = Integer.parseInt(value);
                if(j == 0 || j == 1)
                    setIntValue(propName, j);
                else
                    return false;
            }
            catch(NumberFormatException _ex)
            {
                return false;
            }
            break;

        case 4: // '\004'
            switch(prop.getInspType())
            {
            case 1002:
                try
                {
                    setIntValue(propName, rtfdest.chrMtrcTmpl.getFontNum(value, 8));
                }
                catch(NumberFormatException _ex)
                {
                    return false;
                }
                break;

            case 1003:
                try
                {
                    Color color = MiscTools.mapStringToColor(value);
                    int k = 0;
                    // An unparsable or empty colour becomes -1 (no colour) for names ending in cb
                    // or docbk, and the index of black for every other colour prop.
                    if(color == null)
                    {
                        if(propName.endsWith("cb") || propName.endsWith("docbk"))
                            k = -1;
                        else
                            k = rtfdest.chrMtrcTmpl.getColorIndex(Color.black);
                    } else
                    {
                        k = rtfdest.chrMtrcTmpl.getColorIndex(color);
                    }
                    setIntValue(propName, k);
                }
                catch(NumberFormatException _ex)
                {
                    return false;
                }
                break;

            case 1004:
                break;

            default:
                if(i > -1)
                {
                    setIntValue(propName, i);
                    break;
                }
                try
                {
                    // Multiplies by the same factor that getPropValue divides by, so 3 with factor
                    // 20 is stored as 60.
                    setIntValue(propName, Integer.parseInt(value)*((ValueProp)prop).getAdjFactor());
                }
                catch(NumberFormatException _ex)
                {
                    return false;
                }
                break;
            }
            break;

        case 8: // '\b'
        case 16: // '\020'
            setCharsValue(propName, value);
            break;

        case 5: // '\005'
        case 6: // '\006'
        case 7: // '\007'
        case 3: // '\003'
        default:
            break;
        }
        Obj current = this;
        Obj target = current;
        // A detached object flagged notAddToProp is stored into its owner's prop of the same name.
        // setObjValue then clears the flag and marks the owner modified.
        if (current.notAddToProp) {
              Obj parent = target.getOwner();
              parent.setObjValue(target.getName(), target);
              target = parent;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return getHashName();
    }

    /**
     * Produces name@hashCode, for example kwd followed by @ and the identity number.
     */
    public String getHashName()
    {
        String s = getClass().getName();
        s.substring(s.lastIndexOf('.') + 1);
        return getName() + "@" + hashCode();
    }

    /**
     * Builds a new map from each prop's mappingName to its boxed value, in prop order. Props with
     * neither a stored value nor a default come back null and are left out.
     */
    public HashVector getTextObjProps()
    {
        HashVector v = getProps();
        int size = v.size();
        HashVector props = new HashVector(size);
        for (int i = 0; i < size; ++i) {
            Prop prop = (Prop)v.get((String)v.get(i));
            Object propValue = getPropValue(prop);
            if (propValue != null)
                props.put(prop.mappingName, propValue);
        }
        return props;
    }

    /**
     * Boxes the value by type. The NullPointerException the getters raise for a prop without value
     * or default is turned into a null return. A type 8 lookup may clone a default child into its
     * slot.
     */
    protected Object getPropValue(Prop prop) {
          Object value = null;
          if (prop != null)
          {
             try
             {
                switch(prop.type)
                {
                  case 4: // '\004'
                  case 2: // '\002'
                    value = new Integer(getIntValue(prop));
                    break;
                  case 8: // '\b'
                    value = getObjValue(prop);
                    break;
                  case 16: // '\020'
                    value = getCharsValue(prop);
                    break;
                  case 1: // '\001'
                    value = new Boolean(getBooleanValue(prop));
                }
             } catch(NullPointerException e)
             {
                return null;
             }

          }
          return value;
    }

    public Object getPropValue(String propName)
    {
        Prop prop = getProp(propName);
        if (prop == null)
          return null;
        return getPropValue(prop);
    }


    private boolean isPrintable(char c)
    {
        char c1 = c;
        if(c1 >= ' ' && c1 <= '~')
            return true;
        else
            return false;
    }

    /**
     * Rewrites the chrfmt child's font and colour indexes through caller-supplied remapping
     * tables. A set font is looked up in fontMapTbl, and an unset one takes dfltFont unless that
     * is -1. A colour index of -1 is kept, so a cf of 2 with colorMapTbl[2] equal to 5 becomes 5,
     * while -1 stays -1.
     */
    public void mapFontsAndColors(int[] colorMapTbl, IntKeyHashtable fontMapTbl, int dfltFont)
    {
        Obj obj = getObjValue("chrfmt");
        if(obj == null)
            return;
        if(obj.hasValue("f"))
            obj.setIntValue("f", ((Integer)fontMapTbl.get(obj.getIntValue("f"))).intValue());
        else
        if(dfltFont != -1)
            obj.setIntValue("f", dfltFont);
        if(obj.hasValue("cf") && obj.getIntValue("cf") > -1)
            obj.setIntValue("cf", colorMapTbl[obj.getIntValue("cf")]);
        if(obj.hasValue("cb") && obj.getIntValue("cb") > -1)
            obj.setIntValue("cb", colorMapTbl[obj.getIntValue("cb")]);
    }

}
