package jet.api;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptChartLabel;
import jet.report.JetRptGeometryObject;

/**
 *  Base class defining the common interface of the report and catalog APIs.
 *
 */
public abstract class API {
    /**
     * value of unknow type.
     */
    static public final int UNKNOWN = -1;
    /**
     * value of BOOLEAN type.
     */
    static public final int BOOLEAN = 0;
    /**
     * value of INTEGER type.
     */
    static public final int INTEGER = 1;
    /**
     * value of LONG type.
     */
    static public final int LONG = 2;
    /**
     * value of FLOAT type.
     */
    static public final int FLOAT = 3;
    /**
     * value of DOUBLE type.
     */
    static public final int DOUBLE = 4;
    /**
     * value of STRING type.
     */
    static public final int STRING = 5;
    /**
     * value of COLOR type.
     */
    static public final int COLOR = 6;
    /**
     * value of ENUM type.
     */
    static public final int ENUM = 7;
    /**
     * value of REFERENCE type.
     */
    static public final int REFERENCE = 8;
    /**
     * value of unit inch.
     */
    static public final int INCH = 0;
    /**
     * value of unit centimeter.
     */
    static public final int CENTIMETER = 1;
    /**
     * value of unit pixel.
     */
    static public final int PIXEL = 2;
    /**
     * File name extension of report.
     */
    static public final String RPT = ".cls";
    /**
     * File name extension of Xml report.
     */
    static public final String XMLRPT = ".cls.xml";
    /**
     * File name extension of self-define report.
     */
    static public final String SELFRPT = ".clx";
    /**
     * File name extension of text report.
     */
    static public final String TEXTRPT = ".rpt";
    /**
     * File name extension of catalog.
     */
    static public final String CAT = ".cat";
    /**
     * File name extension of XML catalog.
     */
    static public final String XMLCAT = ".cat.xml";
    /**
     * The current unit.
     */
    int unit;
    /**
     * The prefix when report error.
     */
    private final String errorPrefix = jet.JResource.getMessage("API_ERROR");
    /**
     * The prefix when report warning.
     */
    private final String warningPrefix = jet.JResource.getMessage("API_WARN");
    /**
     * The warning message string.
     */
    String warning;
    /**
     * The error message string.
     */
    String error;
    /**
     * The <code>PrintWriter</code> stores log information.
     */
    java.io.PrintWriter log;
    /**
     * Stores which handles with which JetObject.
     */
    public java.util.Hashtable handles;

    /** Constructs an API. */
    public API() {
        // Maps each registered handle string to its object. Hashtable accepts neither null keys
        // nor null values.
        handles = new java.util.Hashtable();
    }

    /**
     * Returns the platform of current operation system.
     * @return <code>true</code> if current platform is Windows system, <code>false</code> if other OS.
     **/
    static public boolean isWindows() {
        // The match is case-sensitive and may occur anywhere in os.name.
        return java.lang.System.getProperty("os.name").indexOf("Windows") >= 0;
    }

    /** Returns a string in lowercase if platform is Windows. */
    static public String checkFilename(String n) {
        // On Windows names are lowercased so that they compare without regard to case. n must not
        // be null.
        return isWindows() ? n.toLowerCase() : n;
    }

    /**
     * Gets JetObject corresponding to the handle.
     * @param h   String value value of handle.
     * @return    corresponding JetObject object.
     **/
    public JetObject getObj(String h) {
        // Hashtable.get throws NullPointerException for a null key, so a null handle is mapped to
        // null here instead.
        return h != null ? (JetObject) handles.get(h) : null;
    }

    /**
     * Sets unit type.
     * @param n     int value of unit type.
     *<p>
     * @return true if ok, else false.
     **/
    public boolean setUnit(int n) {
        clearMsg();
        // Valid units are INCH, CENTIMETER and PIXEL, 0 to 2. Anything else leaves the current
        // unit unchanged and records a warning, not an error.
        if (n >= INCH && n <= PIXEL) {
            unit = n;
            return true;
        } else {
            setWarning("setUnit(" + n + "): " + jet.JResource.getMessage("API_14"));
            return false;
        }
    }

    /**
     * Gets unit type.
     * @return a int value of unit type.
     **/
    public int getUnit() { return unit; }

    /**
     * Check wethere a name is being used.
     *
     * @return  <code>true</code> if the name has been used, <code>false</code> otherwise..
     */
    boolean checkName(JetContainable parent, String n) {
        // The comparison is exact and case-sensitive, and an empty child list returns false.
        Vector vt = parent.getChildren();
        int i = vt.size();
        while (--i >= 0)
            if (((JetObject) vt.elementAt(i)).getInstName().equals(n))
                return true;
        return false;
    }

    /**
     * Delete the objet according to the gnen handle.
     *
     * @param h   String handle handle of the object.
     *
     * @return true if successful, else false.
     */
    public abstract boolean delete(String h);

    /**
     *  Returns names of all the properties.
     *
     *  @param h String value of handle.
     *  @return String[] array of names of properties.
     */
    public String[] getPropNames(String h) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            Hashtable prop = obj.getProperties();
            // Names come in Hashtable enumeration order, which is neither sorted nor stable across
            // changes.
            String[] names = new String[prop.size()];
            int i = 0;
            Enumeration em = prop.keys();
            while (em.hasMoreElements())
                names[i++] = (String) em.nextElement();
            return names;
        } else {
            setError("getPropName(\"" + h + "\"): " +jet.JResource.getMessage("API_01")+ h + '.');
            return null;
        }
    }
    /**
     *  Checks whether the object conatains the properties with the given name.
     *
     *  @param h String value of handle.
     *  @param pn String value of property name.
     *  @return true while contained, else false.
     */
    public boolean containPropName(String h, String pn) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            return obj.nameToProperty(pn) != null;
        } else {
            setError("containPropName(\"" + h + "\",\"" + pn + "\"):" +jet.JResource.getMessage("API_01") + h + '.');
            return false;
        }
    }
    /**
     *  Returns the type of the property.
     *
     *  @param h String value of handle.
     *  @param pn String value of property name.
     *  @return int value of property type.
     *  @see #BOOLEAN
     *  @see #FLOAT
     */
    public int getPropType(String h, String pn) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            JetProperty prop = obj.nameToProperty(pn);
            if (prop != null) {
                // JetUnitNumber is tested before JetNumber, so unit numbers report DOUBLE whatever
                // their stored value. A property of a class not listed here falls through to
                // UNKNOWN with no error recorded.
                if (prop instanceof JetBoolean)
                    return BOOLEAN;
                else if (prop instanceof JetEnumeration)
                    return ENUM;
                else if (prop instanceof JetUnitNumber)
                    return DOUBLE;
                else if (prop instanceof JetNumber) {
                    // A number holding any other value class reports FLOAT.
                    Object value = prop.getObject();
                    if (value instanceof Integer)
                        return INTEGER;
                    else if (value instanceof Float)
                        return FLOAT;
                    else if (value instanceof Double)
                        return DOUBLE;
                    else if (value instanceof Long)
                        return LONG;
                    else
                        return FLOAT;
                } else if ((prop instanceof JetString) ||
                           (prop instanceof JetVector) || (prop instanceof JetLink))
                    return STRING;
                else if (prop instanceof JetColor)
                    return COLOR;
                else if (prop instanceof JetQualifyReference)
                    return REFERENCE;
            } else
                setError("getPropType(\"" + h + "\",\"" + pn + "\"): "+jet.JResource.getMessage("API_02", new String[]{pn,h}) );
        }
        else
            setError("getPropType(\"" + h + "\",\"" + pn + "\"):" +jet.JResource.getMessage("API_01") + h + '.');
        return UNKNOWN;
    }
    /**
     * Checks whether the type parameter legal.
     */
    boolean validType(int[] types, int type) {
        // An empty array never matches.
        int i = types.length;
        while (--i >= 0)
            if (types[i] == type)
                return true;
        return false;
    }

    /**
     * Sets the boolean type of property value.
     *
     * @param h  String value of handle.
     * @param p  String value of property name.
     * @param b  boolean value of property.
     *
     * @return true if successful, else false.
     */
    public boolean set(String h, String p, boolean b) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            JetProperty prop = obj.nameToProperty(p);
            String tip = validateProp(prop, h, p);
            if (tip != null)
                setError("set(\"" + h + "\",\"" + p + "\"," + b + "): " + tip);
            else if (prop instanceof JetBoolean) {
                ((JetBoolean) prop).set(b);
                // Setting this property also sets the edit flag of width to 2, which validateProp
                // accepts, so width becomes writable through the setters afterwards. The cast
                // requires the object to be a JRObjectTemplate.
                if(p.equals("TileDetailSection"))
                    ((JRObjectTemplate)obj).width.setEditFlag(2);
                return true;
            } else
                setError("set(\"" + h + "\",\"" + p + "\"," + b + "): "+jet.JResource.getMessage("API_05",p));
        } else
            setError("set(\"" + h + "\",\"" + p + "\"," + b + "):" +jet.JResource.getMessage("API_01") + h + '.');
        return false;
    }
    /**
     * Sets the integer type of property value.
     *
     * @param h  String value of handle.
     * @param p  String value of property name.
     * @param i  int value of property.
     *
     * @return true if successful, else false.
     */
    public boolean set(String h, String p, int i) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            JetProperty prop = obj.nameToProperty(p);
            String tip = validateProp(prop, h, p);
            if (tip != null)
                setError("set(\"" + h + "\",\"" + p + "\"," + i + "): " + tip);
            else if (prop instanceof JetNumber) {
                // With unit INCH and a unit number, set(h, p, 2) stores Unit.convertInchToUnit(2)
                // rather than 2.
                if (!convertIn((JetNumber) prop, i))
                    ((JetNumber) prop).set(i);
                return true;
            } else if (prop instanceof JetEnumeration) {
                Hashtable stable = ((JetEnumeration) prop).getEnumerationSet();
                // The enumeration's values are searched, not its keys. i is boxed to Integer, so
                // only Integer values can match.
                if (new Vector(stable.values()).contains(i)) {
                    ((JetEnumeration) prop).set(Integer.valueOf(i));
                    return true;
                } else
                    setError("set(\"" + h + "\",\"" + p + "\"," + i + "): "+jet.JResource.getMessage("API_16", new Object[]{Integer.valueOf(i),p}));
            } else
                setError("set(\"" + h + "\",\"" + p + "\"," + i + "): "+jet.JResource.getMessage("API_06",p) );
        } else
            setError("set(\"" + h + "\",\"" + p + "\"," + i + "):" +jet.JResource.getMessage("API_01") + h + '.');
        return false;
    }
    /**
     * Sets the long type of property value, if property is not <code>JetUnitNumber</code>
     * any time, otherwise relate to the current unit.
     *
     * @param h  String value of handle.
     * @param p  String value of property name.
     * @param l  long value of property.
     *@see #setUnit
     *@see #getUnit
     * @return true if successful, else false.
     */
    public boolean set(String h, String p, long l) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            JetProperty prop = obj.nameToProperty(p);
            String tip = validateProp(prop, h, p);
            if (tip != null)
                setError("set(\"" + h + "\",\"" + p + "\"," + l + "): " + tip);
            else if (prop instanceof JetNumber) {
                // On the convertIn path the long is widened to double, so values beyond 2^53 in
                // magnitude lose precision.
                if (!convertIn((JetNumber) prop, l))
                    ((JetNumber) prop).set(l);
                return true;
            } else
                setError("set(\"" + h + "\",\"" + p + "\"," + l + "): "+jet.JResource.getMessage("API_07",p));
        } else
            setError("set(\"" + h + "\",\"" + p + "\"," + l + "):" +jet.JResource.getMessage("API_01") + h + '.');
        return false;
    }
    /**
     * Sets the float type of property value, if property is not <code>JetUnitNumber</code>
     * any time, otherwise relate to the current unit.
     *
     * @param h  String value of handle.
     * @param p  String value of property name.
     * @param f  float value of property.
     *@see #setUnit
     *@see #getUnit
     * @return true if successful, else false.
     */
    public boolean set(String h, String p, float f) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            JetProperty prop = obj.nameToProperty(p);
            String tip = validateProp(prop, h, p);
            if (tip != null)
                setError("set(\"" + h + "\",\"" + p + "\"," + f + "): " + tip);
            else if (prop instanceof JetNumber) {
                if (!convertIn((JetNumber) prop, f))
                    ((JetNumber) prop).set(f);
                return true;
            } else
                setError("set(\"" + h + "\",\"" + p + "\"," + f + "): "+jet.JResource.getMessage("API_08",p));
        } else
            setError("set(\"" + h + "\",\"" + p + "\"," + f + "):" +jet.JResource.getMessage("API_01") + h + '.');
        return false;
    }
    /**
     * Sets the double type of property value, if property is not <code>JetUnitNumber</code>
     * any time, otherwise relate to the current unit.
     *
     * @param h  String value of handle.
     * @param p  String value of property name.
     * @param d  double value of property.
     *@see #setUnit
     *@see #getUnit
     * @return true if successful, else false.
     */
    public boolean set(String h, String p, double d) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            JetProperty prop = obj.nameToProperty(p);
            String tip = validateProp(prop, h, p);
            if (tip != null)
                setError("set(\"" + h + "\",\"" + p + "\"," + d + "): " + tip);
            else if (prop instanceof JetNumber) {
                if (!convertIn((JetNumber) prop, d))
                    ((JetNumber) prop).set(d);
                return true;
            } else
                setError("set(\"" + h + "\",\"" + p + "\"," + d + "): "+jet.JResource.getMessage("API_09",p) );
        } else
            setError("set(\"" + h + "\",\"" + p + "\"," + d + "):" +jet.JResource.getMessage("API_01") + h + '.');
        return false;
    }
    /**
     * Sets the String type of property value.
     *
     * @param h  String value of handle.
     * @param p  String value of property name.
     * @param s  String value of property.
     *
     * @return true if successful, else false.
     */
    public boolean set(String h, String p, String s) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            JetProperty prop = obj.nameToProperty(p);
            String tip = validateProp(prop, h, p);
            if (tip != null)
                setError("set(\"" + h + "\",\"" + p + "\"," + s + "): " + tip);
            else if (prop instanceof JetString) {
                ((JetString) prop).set(s);
                return true;
            } else if (prop instanceof JetEnumeration) {
                Hashtable stable = ((JetEnumeration) prop).getEnumerationSet();
                // s must parse as a decimal integer. Integer.valueOf throws NumberFormatException
                // for other text or null, and that exception leaves this method uncaught. The
                // parsed number is what gets checked, but the original string is what is passed to
                // set.
                if (new Vector(stable.values()).contains(Integer.valueOf(s))) {
                    ((JetEnumeration) prop).set(s);
                    return true;
                } else
                    setError("set(\"" + h + "\",\"" + p + "\"," + s + "): "+jet.JResource.getMessage("API_16",new Object[]{Integer.valueOf(s),p}));
            } else if (prop instanceof JetVector) {
                ((JetVector) prop).set(s);
                return true;
            } else if (prop instanceof JetColor) {
                ((JetColor) prop).set(s);
                return true;
            } else if (prop instanceof JetLink) {
                ((JetLink) prop).set(s);
                return true;
            } else
                setError("set(\"" + h + "\",\"" + p + "\"," + s + "): "+jet.JResource.getMessage("API_10",p) );
        } else
            setError("set(\"" + h + "\",\"" + p + "\"," + s + "):" +jet.JResource.getMessage("API_01") + h + '.');
        return false;
    }
    /**
     * Sets the Color type of property value.
     *
     * @param h  String value of handle.
     * @param p  String value of property name.
     * @param c  Color value of property.
     *
     * @return true if successful, else false.
     */
    public boolean set(String h, String p, Color c) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            JetProperty prop = obj.nameToProperty(p);
            String tip = validateProp(prop, h, p);
            if (tip != null)
                setError("set(\"" + h + "\",\"" + p + "\"," + c + "): " + tip);
            else if (prop instanceof JetColor) {
                ((JetColor) prop).set(c);
                return true;
            } else
                setError("set(\"" + h + "\",\"" + p + "\"," + c + "): "+jet.JResource.getMessage("API_11",p) );
        } else
            setError("set(\"" + h + "\",\"" + p + "\"," + c + "):" +jet.JResource.getMessage("API_01") + h + '.');
        return false;
    }
    /**
     * Sets the JetQualifyReference property vaule.
     *
     * @param h  String value of handle.
     * @param p  String value of property name.
     * @param r  String value of qualify reference.
     *
     * @return true if successful, esle false.
     */
    public boolean setReference(String h, String p, String r) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            JetProperty prop = obj.nameToProperty(p);
            String tip = validateProp(prop, h, p);
            if (tip != null)
                setError("set(\"" + h + "\",\"" + p + "\"," + r + "): " + tip);
            else if (prop instanceof JetQualifyReference) {
                ((JetQualifyReference) prop).setObject(getObj(r));
                ((JetQualifyReference) prop).setInstanceName(r);
                // Geometry objects are reinitialised after their reference changes. The cast
                // requires them to be JRObjectTemplate instances.
                if (obj instanceof JetRptGeometryObject)
                    ((JRObjectTemplate) obj).afterInit();
                return true;
            } else
                setError("setRefence(\"" + h + "\",\"" + p + "\"," + r + "): "+jet.JResource.getMessage("API_12",p) );
        } else
            setError("setRefence(\"" + h + "\",\"" + p + "\"," + r + "):" +jet.JResource.getMessage("API_01") + h + '.');
        return false;
    }
    /**
     * Gets the boolean type of property value.
     *
     * @param h  String value of handle.
     * @param p  String value of property name.
     *
     * @return boolean value of property.
     */
    public boolean getBool(String h, String p) {
        // false is also the result on every failure. Callers must check getError to tell a stored
        // false from a failed lookup.
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            JetProperty prop = obj.nameToProperty(p);
            if (prop != null) {
                if (prop instanceof JetBoolean)
                    return ((JetBoolean) prop).get();
                else
                    setError("getBool(\"" + h + "\",\"" + p + "\"): "+jet.JResource.getMessage("API_05",p));
            } else
                setError("getBool(\"" + h + "\",\"" + p + "\"): " + jet.JResource.getMessage("API_03", new String[]{p,h}));
        } else
            setError("getBool(\"" + h + "\",\"" + p + "\"):" +jet.JResource.getMessage("API_01") + h + '.');
        return false;
    }
    /**
     * Gets the integer type of property value.
     *
     * @param h  String value of handle.
     * @param p  String value of property name.
     *
     * @return an int value of property.
     */
    public int getInt(String h, String p) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            JetProperty prop = obj.nameToProperty(p);
            if (prop != null) {
                // The cast truncates toward zero, so a unit value of 1.9 inches reads back as 1.
                if (prop instanceof JetNumber)
                    return (prop instanceof JetUnitNumber && unit != PIXEL) ?
                        (int) convertOut((JetUnitNumber) prop) :
                        ((JetNumber) prop).get();
                else if (prop instanceof JetEnumeration)
                    return ((JetEnumeration) prop).intValue();
                else
                    setError("getInt(\"" + h + "\",\"" + p + "\"): "+jet.JResource.getMessage("API_06",p));
            } else
                setError("getInt(\"" + h + "\",\"" + p + "\"): " + jet.JResource.getMessage("API_03", new String[]{p,h}));
        } else
            setError("getInt(\"" + h + "\",\"" + p + "\"):" +jet.JResource.getMessage("API_01") + h + '.');
        // 0 is also the result on every failure. getError tells the two apart.
        return 0;
    }
    /**
     * Gets properties with long type, if property is <code>JetUnitNumber</code>
     * and is relate to a unit.
     *
     * @param h  String value of handle.
     * @param p  String value of property name.
     *
     * @see #setUnit
     * @see #getUnit
     * @return a long value of property.
     */
    public long getLong(String h, String p) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            JetProperty prop = obj.nameToProperty(p);
            if (prop != null) {
                if (prop instanceof JetNumber)
                    return (prop instanceof JetUnitNumber && unit != PIXEL) ?
                        (long) convertOut((JetUnitNumber) prop) :
                        ((JetNumber) prop).longValue();
                else
                    setError("getLong(\"" + h + "\",\"" + p + "\"): "+jet.JResource.getMessage("API_07",p));
            } else
                setError("getLong(\"" + h + "\",\"" + p + "\"): " + jet.JResource.getMessage("API_03", new String[]{p,h}));
        } else
            setError("getLong(\"" + h + "\",\"" + p + "\"):" +jet.JResource.getMessage("API_01") + h + '.');
        return 0;
    }
    /**
     * Gets properties with float type, if property is <code>JetUnitNumber</code>
     * and is relate to a unit.
     *
     * @param h  String value of handle.
     * @param p  String value of property name.
     *
     * @return a float value of property.
     */
    public float getFloat(String h, String p) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            JetProperty prop = obj.nameToProperty(p);
            if (prop != null) {
                if (prop instanceof JetNumber)
                    return (prop instanceof JetUnitNumber && unit != PIXEL) ?
                        (float) convertOut((JetUnitNumber) prop) :
                        ((JetNumber) prop).floatValue();
                else
                    setError("getFloat(\"" + h + "\",\"" + p + "\"): "+jet.JResource.getMessage("API_08",p));
            } else
                setError("getFloat(\"" + h + "\",\"" + p + "\"): " + jet.JResource.getMessage("API_03", new String[]{p,h}));
        } else
            setError("getFloat(\"" + h + "\",\"" + p + "\"):" +jet.JResource.getMessage("API_01") + h + '.');
        return 0.0f;
    }
    /**
     * Gets properties with double type, if property is <code>JetUnitNumber</code>
     * and is relate to a unit.
     *
     * @param h  String value of handle.
     * @param p  String value of property name.
     *
     * @see #setUnit
     * @see #getUnit
     * @return a double value of property.
     */
    public double getDouble(String h, String p) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            JetProperty prop = obj.nameToProperty(p);
            if (prop != null) {
                if (prop instanceof JetNumber)
                    return (prop instanceof JetUnitNumber && unit != PIXEL) ?
                        convertOut((JetUnitNumber) prop) :
                        ((JetNumber) prop).doubleValue();
                else
                    setError("getDouble(\"" + h + "\",\"" + p + "\"): "+jet.JResource.getMessage("API_09",p) );
            } else
                setError("getDouble(\"" + h + "\",\"" + p + "\"): " + jet.JResource.getMessage("API_03", new String[]{p,h}));
        } else
            setError("getDouble(\"" + h + "\",\"" + p + "\"):" +jet.JResource.getMessage("API_01") + h + '.');
        return 0.0;
    }
    /**
     * Gets properties with String type, this method is only fit to properies that
     * has one value. Array alike properties need using <code>getStringArray</code>.
     *
     * @param h  String value of handle.
     * @param p  String value of property name.
     *
     * @see #getStringArray
     * @return a String value of property.
     */
    public String getString(String h, String p) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            JetProperty prop = obj.nameToProperty(p);
            if (prop != null) {
                if (prop instanceof JetString)
                    return ((JetString) prop).get();
                else if (prop instanceof JetEnumeration)
                    return ((JetEnumeration) prop).getCurKey();
                else if (prop instanceof JetQualifyReference)
                    return prop.toString();
                else if (prop instanceof JetVector) {
                    String[] values = ((JetVector) prop).toStringArray();
                    // Only the first element is returned, and an empty vector gives "".
                    return values.length == 0 ? "" : values[0];
                } else if (prop instanceof JetLink)
                    return prop.toString();
                else
                    setError("getString(\"" + h + "\",\"" + p + "\"): "+jet.JResource.getMessage("API_10",p));
            } else
                setError("getString(\"" + h + "\",\"" + p + "\"): " + jet.JResource.getMessage("API_03", new String[]{p,h}));
        } else
            setError("getString(\"" + h + "\",\"" + p + "\"):" +jet.JResource.getMessage("API_01") + h + '.');
        return "";
    }
    /**
     * Gets properties with String array type.
     *
     * @param h  String value of handle.
     * @param p  String value of property name.
     *
     * @return a String array of property.
     */
    public String[] getStringArray(String h, String p) {
        clearMsg();
        JetObject obj = getObj(h);
        // Every failure path returns this empty array, never null.
        String[] values = new String[0];
        if (obj != null) {
            JetProperty prop = obj.nameToProperty(p);
            if (prop != null) {
                if (prop instanceof JetVector)
                    values = ((JetVector) prop).toStringArray();
                else
                    setError("getStringArray(\"" + h + "\",\"" + p + "\"): "+jet.JResource.getMessage("API_13",p) );
            } else
                setError("getStringArray(\"" + h + "\",\"" + p + "\"): " + jet.JResource.getMessage("API_03", new String[]{p,h}));
        } else
            setError("getStringArray(\"" + h + "\",\"" + p + "\"):" +jet.JResource.getMessage("API_01") + h + '.');
        return values;
    }
    /**
     * Gets properties with Color type.
     *
     * @param h  String value of handle.
     * @param p  String value of property name.
     *
     * @return a Color value of property.
     */
    public Color getColor(String h, String p) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            JetProperty prop = obj.nameToProperty(p);
            if (prop != null) {
                if (prop instanceof JetColor)
                    return ((JetColor) prop).get();
                else
                    setError("getColor(\"" + h + "\",\"" + p + "\"): "+jet.JResource.getMessage("API_1",p));
            } else
                setError("getColor(\"" + h + "\",\"" + p + "\"): "+jet.JResource.getMessage("API_03", new String[]{p,h}) );
        } else
            setError("getColor(\"" + h + "\",\"" + p + "\"): " +jet.JResource.getMessage("API_01") + h + '.');
        // lightGray is the failure result and cannot be told apart from a stored lightGray without
        // getError.
        return Color.lightGray;
    }

    /**
     * Gets all registered handles.
     *
     * @return a String array of handles.
     */
    public String[] getHandles() {
        // This method does not clear messages. The order is that of the Hashtable, and the result
        // includes every registered object at every level.
        int i = 0;
        String[] names = new String[handles.size()];
        Enumeration em = handles.keys();
        while (em.hasMoreElements())
            names[i++] = (String) em.nextElement();
        return names;
    }
    /**
     * Gets handles of object.
     *
     * @param h String value of handle.
     *
     * @return a String array of handles.
     */
    public String[] getHandles(String h) {
        clearMsg();
        JetObject obj = getObj(h);
        String[] names;
        if (obj != null) {
            // An object that cannot hold children yields an empty array with no error.
            if (obj instanceof JetContainable) {
                Vector vt = ((JetContainable) obj).getChildren();
                names = new String[vt.size()];
                for (int i = 0; i < names.length; i++)
                    names[i] = ((JetObject) vt.elementAt(i)).getQualifyName();
            } else
                names = new String[0];
        } else {
            names = new String[0];
            setError("getHandles(\"" + h + "\"):" +jet.JResource.getMessage("API_01") + h + '.');
        }
        return names;
    }
    /**
     * Gets handles of object with the given class type.
     *
     * @param h  String value of handle.
     * @param type int value of class type.
     *
     * @return a String array of handles.
     */
    public String[] getHandles(String h, int type) {
        clearMsg();
        JetObject obj = getObj(h);
        String[] names;
        int index = 0;
        if (obj != null) {
            if (obj instanceof JetContainable) {
                Vector vt = ((JetContainable) obj).getChildren();
                names = new String[vt.size()];
                for (int i = 0; i < names.length; i++) {
                    JetObject childObj = (JetObject) vt.elementAt(i);
                    if (type == getClassType(childObj))
                        names[index++] = childObj.getQualifyName();
                }
                // The array was sized for all children and is trimmed to the matches; for example,
                // 5 children with 2 matches give a 2-element array.
                if (index < names.length) {
                    String[] avarta = new String[index];
                    System.arraycopy(names, 0, avarta, 0, index);
                    names = avarta;
                }
            } else
                names = new String[0];
        } else {
            names = new String[0];
            setError("getHandles(\"" + h + "\"," + type + "):" +jet.JResource.getMessage("API_01") + h + '.');
        }
        return names;
    }
    /**
     * Returns handles of object with the given class type, searched down to
     * the given depth. A negative depth searches 16 levels deep, like :
     *<p>
     *<li>   getHandles(h, type, 0) == getHandles(h, type);
     *<li>   getHandles(h, type,-1) == getHandles(h, type, 16);
     *
     * @param h  String value of handle.
     * @param type int value of class type.
     * @param deepth Integer value of expectative search deepth.
     *
     * @return a String array of handles.
     */
    public String[] getHandles(String h, int type, int deepth) {
        // Depth 0 and depth 1 give the same result: the direct children of h with the given type.
        // Depth 2 adds grandchildren, because h and its children are collected as search roots and
        // then the direct children of each root are filtered by type. Any negative depth is
        // treated as 16.
        clearMsg();
        if (deepth == 0)
            return getHandles(h, type);
        else if (deepth < 0)
            return getHandles(h, type, 16);
        else if (getObj(h) != null) {
            // An explicit stack is used instead of recursion, so deep trees do not grow the call
            // stack. handleNode collects every node that still had depth left when it was popped.
            Vector handleNode = new Vector();
            Vector names = new Vector();
            Stack stack = new Stack();
            stack.push(new Node(h, deepth));
            while (!stack.empty())
                getSubNode(stack, handleNode);
            // Roots are read last to first, and each root's matches are also read in reverse, so
            // the result does not follow the child order of the tree.
            int i = handleNode.size(), j;
            while (--i >= 0) {
                // Each inner getHandles call starts with clearMsg, so a lookup that fails on one
                // root is not reported once a later lookup succeeds.
                String[] tempName = getHandles((String) handleNode.elementAt(i), type);
                j = tempName.length;
                while (--j >= 0)
                    names.addElement(tempName[j]);
            }
            i = names.size();
            String[] ns = new String[i];
            while (--i >= 0)
                ns[i] = (String) names.elementAt(i);
            return ns;
        } else {
            setError("getHandles(\"" + h + "\"," + type + "):" +jet.JResource.getMessage("API_01") + h + '.');
            return new String[0];
        }
    }
    /**
     * Pops a node; if depth remains, records it and pushes its children one level shallower.
     */
    void getSubNode(Stack stack, Vector handleNode) {
        // A node popped with depth 0 or less is dropped without being recorded, which is what
        // limits the walk.
        Node node = (Node) stack.pop();
        if (node.deepth <= 0)
            return;
        // Child qualify names are used as handles here, so this relies on qualify names matching
        // the keys registered in handles.
        String[] sub = getHandles(node.name);
        handleNode.addElement(node.name);
        node.deepth--;
        int i = sub.length;
        // Children are pushed last to first so that they are popped in their original order.
        while (--i >= 0)
            stack.push(new Node(sub[i], node.deepth));
    }
    /**
     * Gets instance name of the given handle.
     *
     * @param h String value of handle.
     *
     * @return a instance name of the corresponding object.
     */
    public String getInstanceName(String h) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null)
            return obj.getInstName();
        else
            setError("getInstanceName(\"" + h + "\"):" +jet.JResource.getMessage("API_01") + h + '.');
        return null;
    }
    /**
     * Gets qualify name of the given handle.
     *
     * @param h String value of handle.
     *
     * @return a qualify name of the corresponding object.
     */
    public String getQualifyName(String h) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null)
            return obj.getQualifyName();
        else
            setError("getQualifyName(\"" + h + "\"):" +jet.JResource.getMessage("API_01") + h + '.');
        return null;
    }
    /**
     * Gets class type of the given handle.
     *
     * @param h String value of handle.
     *
     * @return an int value of class type.
     */
    public int getClassType(String h) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null)
            return getClassType(obj);
        else {
            setError("getClassType(\"" + h + "\"):" +jet.JResource.getMessage("API_01") + h + '.');
            return UNKNOWN;
        }
    }
    /**
     * Gets parent of the given handle.
     *
     * @param h String value of handle.
     *
     * @return String value of parent handle, if parent is not <code>JetContainable</code>
     * or <code>null</code>, get a <code>null<code> value.
     */
    public String getParent(String h) {
        clearMsg();
        JetObject obj = getObj(h);
        if (obj != null) {
            JetContainable parent = obj.getParent();
            // A missing parent is a warning, not an error, and null is returned, just as when h is
            // unknown.
            if (parent != null)
                return ((JetObject) parent).getQualifyName();
            else
                setWarning("getParent(\"" + h + "\"): " +jet.JResource.getMessage("API_15",h) );
        } else
            setError("getParent(\"" + h + "\"):" +jet.JResource.getMessage("API_01") + h + '.');
        return null;
    }

    /**
     * Gets warning message if has.
     *
     * @return String value of warning.
     */
    public String getWarning() {
        return warning;
    }
    /**
     * Clear warning message if has.
     */
    public void clearWarning() {
        warning = null;
    }
    /**
     * Gets error message if has.
     *
     * @return String value of error.
     */
    public String getError() {
        return error;
    }
    /**
     * Clear error message if has.
     */
    public void clearError() {
        error = null;
    }
    /**
     * Clear all error and  warning messages.
     */
    public void clearMsg() {
        warning = null;
        error = null;
    }
    /**
     * Sets the output stream by the outputStream and the encoding, if the
     * encoding is unsupported, the platform default encoding is used.
     *
     * @param o OutputStream
     * @param encoding encoding, the charSet name.
     *
     * @return true if encoding is supported, else false;
     */
    public boolean setLog(java.io.OutputStream o, String encoding) {
        // Messages are cleared before the log is replaced, so any warning afterwards comes from
        // this call.
        clearMsg();
        try {
            log = new java.io.PrintWriter(new java.io.OutputStreamWriter(o, encoding));
            return true;
        } catch (java.io.UnsupportedEncodingException ex) {
            // An unsupported encoding still leaves a working log in the platform default encoding.
            // Only the return value and the warning tell the caller.
            log = new java.io.PrintWriter(new java.io.OutputStreamWriter(o));
            setWarning(ex);
            return false;
        }
    }
    /**
     * Opens the named file as log with the encoding "8859_1".
     * This method will call setLog(OutputStream,encoding).
     *
     * @param fileName String file name.
     * @param append true to append to the file, false to overwrite it.
     *
     * @return true if succesful, else false.
     */
    public boolean setLog(String fileName, boolean append) {
        try {
            // The inner result is ignored. 8859_1 names ISO-8859-1, which every Java platform
            // supports, so the encoding fallback does not occur here.
            setLog(new java.io.FileOutputStream(fileName, append), "8859_1");
            return true;
        } catch (java.io.FileNotFoundException ex) {
            setWarning(ex);
            return false;
        }
    }
    /**
     * Constructs an OutputStreamWriter using the named file. The append mark is defaut to be false.
     *
     * @param fileName String file name.
     *
     * @return true if succesful, else false.
     */
    public boolean setLog(String fileName) {
        return setLog(fileName, false);
    }
    /**
     * Writes a line with a linesign and a raw message.
     *
     * @param msg String message to write.
     */
    public void writeLog(String msg) {
        if (log != null) {
            // The newline goes before each message, so the file begins with an empty line and the
            // last entry has no line end. The line end is always '\n', not the platform separator.
            log.print('\n');
            log.print(msg);
            // Flushing after every entry keeps the file current if the process ends without
            // closeLog.
            log.flush();
        }
    }
    /**
     * Writes a line with a linesign, a raw message and the stack trace of throwable object.
     *
     * @param msg String message to write.
     * @param e Throwable exception.
     */
    public void writeLog(String msg, Throwable e) {
        if (log != null) {
            log.print('\n');
            log.print(msg);
            // A null e throws NullPointerException whenever a log is set.
            e.printStackTrace(log);
            log.flush();
        }
    }
    /**
     * Closes the OutStreamWriter if has, flush the buffD message before.
     */
    public void closeLog() throws java.io.IOException {
        if (log != null) {
            log.close();
            // Clearing the field makes later writeLog calls do nothing until a new log is set.
            log = null;
        }
    }
    /**
     * Records a warning String message.
     */
    void setWarning(String msg) {
        // The message is kept even when no log is set. The prefix goes only into the log.
        warning = msg;
        writeLog(warningPrefix + msg);
    }
    /**
     * Records a warning Exception object.
     */
    void setWarning(Exception e) {
        // getMessage may return null, so getWarning can return null even though a warning was
        // logged.
        warning = e.getMessage() ;
        writeLog(warningPrefix, e);
    }
    /**
     * Records a error String message.
     */
    protected void setError(String msg) {
        error = msg;
        writeLog(errorPrefix + msg);
    }
    /**
     * Records a error Exception message.
     */
    void setError(Exception e) {
        // getMessage may return null, so getError can return null even though an error was logged.
        error = e.getMessage();
        writeLog(errorPrefix, e);
    }
    /**
     * Creats the handles of all children recursively.
     *
     * @param parent   the parent object.
     * @param h   the handle attached to parent.
     */
    protected void createHandles(JetContainable parent, String h) {
        // A child handle is the parent handle, a dot and the instance name. For h "R" and child
        // "Body" the key is "R.Body", and that child's children become "R.Body.x". An existing key
        // with the same name is replaced.
        Vector vt = parent.getChildren();
        String cat = h + '.';
        int i = vt.size();
        while (--i >= 0) {
            JetObject obj = (JetObject) vt.elementAt(i);
            String curHandle = cat + obj.getInstName();
            handles.put(curHandle, obj);
            if (obj instanceof JetContainable)
                createHandles((JetContainable) obj, curHandle);
        }
    }
    /**
     * Registers the <code>JetRptChartLabel</code> under the given handle.
     */
    protected void createHandles(JetRptChartLabel chartLabel,String h) {
		 // Only the label itself is registered, under exactly h; no child handles are built.
		 handles.put(h, chartLabel);
    }
    /**
     * Destroies the handles of all children recursively.
     *
     * @param parent   the parent object.
     * @param h   the handle attached to parent.
     */
    protected void destroyHandles(JetContainable parent, String h) {
        // Keys are rebuilt the same way createHandles built them. This must run while the children
        // are still attached and their instance names unchanged, or the old entries stay behind.
        // The handle h itself is not removed.
        Vector vt = parent.getChildren();
        String cat = h + '.';
        int i = vt.size();
        while (--i >= 0) {
            JetObject obj = (JetObject) vt.elementAt(i);
            String curHandle = cat + obj.getInstName();
            handles.remove(curHandle);
            if (obj instanceof JetContainable)
                destroyHandles((JetContainable) obj, curHandle);
        }
    }
    /**
     * Gets the Class Type of the object.
     * Implements by sub-class.
     */
    abstract int getClassType(JetObject object);
    /**
     * Formats the numerical with the unit-specific logic.
     */
    boolean convertIn(JetNumber prop, double n) {
        // Returns true only when the value was stored in unit form, so the caller skips the raw
        // set. In PIXEL mode, or for plain numbers, it returns false and the caller stores the
        // number unchanged.
        if (unit != PIXEL && (prop instanceof JetUnitNumber)) {
            ((JetUnitNumber) prop).setUnitValue(unit == INCH ?
                                                Unit.convertInchToUnit(n) :
                                                Unit.convertCentimeterToUnit(n));
            return true;
        }
        return false;
    }
    /**
     * Converts the unit value of the property into the current unit.
     */
    double convertOut(JetUnitNumber prop) {
        // Any unit other than INCH yields centimeters, so callers must rule out PIXEL first, as
        // every getter does.
        return unit == INCH ?
            Unit.convertUnitToInch(prop.getUnit()) :
            Unit.convertUnitToCentimeter(prop.getUnit());
    }
    /**
     * Validates the property, return an error message when invalidated.
     */
    String validateProp(JetProperty prop, String h, String p) {
        if (prop == null)
            return jet.JResource.getMessage("API_03", new String[]{p,h});
        int cur = prop.getEditFlag();
        // Edit flags 0 and 3 mark a property as not editable through this API, and every setter
        // rejects it with the API_04 message. Any other flag value allows the write.
        return (cur != 0 && cur != 3) ?
            null : jet.JResource.getMessage("API_04", p);
    }
    /**
     * Searches a string value with ignore the case in the array.
     */
    boolean exist(String[] ss, String s) {
        boolean flag = false;
        int i = ss.length;
        while (--i >= 0) {
            // The match ignores case. A null element throws NullPointerException, and an empty
            // array gives false.
            if (ss[i].equalsIgnoreCase(s)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
    /**
     * Gets children of the given handle.
     *
     * @param h the given handle.
     *
     * @return a String array of qualify name of children, empty if there is no children.
     */
    public String[] getChildren(String h) {
        clearMsg();
        String[] names = new String[0];
        // Unlike getObj, a null handle reaches Hashtable.get directly and throws
        // NullPointerException. A handle that exists but is not a container gets the same
        // not-found error as an unknown one.
        JetObject obj = (JetObject) handles.get(h);
        if (obj != null && obj instanceof JetContainable) {
            Vector vt = ((JetContainable) obj).getChildren();
            int num = vt.size();
            obj = null;
            names = new String[num];
            for (int i = 0; i < num; i++)
                names[i] = ((JetObject) vt.elementAt(i)).getQualifyName();
        } else
            setError("getChildren(\"" + h + "\"):" + jet.JResource.getMessage("API_01") +  h + '.');
        return names;
    }
}
