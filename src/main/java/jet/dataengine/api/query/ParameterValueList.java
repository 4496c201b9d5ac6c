/*
 * Holds named parameter values for a query as cloned ParamDesc objects in two tables kept in step.
 * One table is keyed by exact name and one by upper-cased name, so a lookup falls back to a
 * case-insensitive match after an exact one fails. Mutating methods call checkCanBeChange first,
 * and the shared NULL_ParameterList has canBeChange set to false. The list can be copied, merged
 * without overwriting, compared as equal, subset or superset, and turned into a name-to-value
 * table for formulas.
 */
package jet.dataengine.api.query;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.formula.ParamDesc;

public class ParameterValueList extends ACanBeChange {
    private static String TAG = "ParameterValues";
    /**
     * A shared empty instance; the static block turns canBeChange off on it, so addParameterValue,
     * addAll and clear all go through checkCanBeChange with the flag off.
     */
    public static final ParameterValueList NULL_ParameterList = new ParameterValueList();

    static {
        NULL_ParameterList.canBeChange = false;
    }

    private final DSLog log = DSLog.getDSLog(getClass().getName());

    /**
     * Both tables hold the same clone objects, and every put or clear must touch both. Names
     * differing only in case, such as "Year" and "YEAR", get two exact entries but share one
     * upper-case key, where the last one added wins; size() still counts 2.
     */
    private Hashtable parameterValues = new Hashtable();
    private Hashtable parameterValuesUpperCase = new Hashtable();

    public void addParameterValue(ParamDesc parameter)
            throws DSException {
        super.checkCanBeChange();
        // Stores a clone rather than the caller's object; an existing entry with the same exact
        // name is replaced.
        ParamDesc parameterClone = (ParamDesc) parameter.clone();
        this.parameterValues.put(parameterClone.getName(), parameterClone);
        this.parameterValuesUpperCase.put(parameterClone.getName().toUpperCase(), parameterClone);
    }

    /**
     * Unlike addParameterValue, this never overwrites: a parameter whose upper-cased name is
     * already present is skipped. With "year" here and "YEAR" incoming, the existing value stays.
     */
    public void addAll(ParameterValueList values)
            throws DSException {
        super.checkCanBeChange();
        Collection list = values.parameterValues.values();
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            ParamDesc param = (ParamDesc) i.next();
            if (this.parameterValuesUpperCase.containsKey(param.getName().toUpperCase()))
                continue;
            ParamDesc paramClone = (ParamDesc) param.clone();
            this.parameterValues.put(paramClone.getName(), paramClone);
            this.parameterValuesUpperCase.put(paramClone.getName().toUpperCase(), paramClone);
        }
    }

    /**
     * Order follows Hashtable iteration, not insertion order. The array holds the stored clones
     * themselves, so changing them changes this list.
     */
    public ParamDesc[] getParameterDescriptions() {
        Collection collection = this.parameterValues.values();
        ParamDesc[] pds = new ParamDesc[collection.size()];
        int i = 0;
        for (Iterator iter = collection.iterator(); iter.hasNext(); ) {
            pds[(i++)] = ((ParamDesc) iter.next());
        }
        return pds;
    }

    /**
     * Tries the exact name first, then the upper-cased name, and returns null when neither
     * matches; Hashtable.get throws NullPointerException for a null name.
     */
    public ParamDesc getParameterDescription(String name) {
        ParamDesc out = (ParamDesc) this.parameterValues.get(name);
        if (out == null) {
            out = (ParamDesc) this.parameterValuesUpperCase.get(name.toUpperCase());
        }
        return out;
    }

    /**
     * Throws NullPointerException for an unknown name, because the lookup then returns null; check
     * contains first when the name may be absent.
     */
    public DbValue getValue(String name) {
        return getParameterDescription(name).getValue();
    }

    public DbValue getValue(ParamDesc pd) {
        return getValue(pd.getName());
    }

    public void clear()
            throws DSException {
        super.checkCanBeChange();
        this.parameterValues.clear();
        this.parameterValuesUpperCase.clear();
    }

    public int size() {
        return this.parameterValues.size();
    }

    public void dump() {
        if (!this.log.isDebugEnabled()) {
            return;
        }
        this.log.debug("Parameter valus list:");
        this.log.indent(TAG);
        Collection collection = this.parameterValues.values();
        this.log.debug("Size: " + collection.size());
        int i = 0;
        for (Iterator iter = collection.iterator(); iter.hasNext(); ) {
            ParamDesc pd = (ParamDesc) iter.next();
            this.log.debug(i++ + ") name: " + pd.getName() + " value: " + pd.getValue());
        }
        this.log.deIndent(TAG);
        this.log.debug("End Parameter valus list:");
    }

    /**
     * Builds a new list from the exact-name table, and addParameterValue clones each entry again,
     * so the two lists share no ParamDesc objects.
     */
    public ParameterValueList copy()
            throws DSException {
        ParameterValueList out = new ParameterValueList();

        for (Iterator iter = this.parameterValues.values().iterator(); iter.hasNext(); ) {
            ParamDesc pd = (ParamDesc) iter.next();

            out.addParameterValue(pd);
        }

        return out;
    }

    /**
     * True on either an exact or a case-insensitive match.
     */
    public boolean contains(String name) {
        return (this.parameterValues.containsKey(name)) || (this.parameterValuesUpperCase.containsKey(name.toUpperCase()));
    }

    /**
     * Keys are upper-cased names and values come from getValue, so "Year" holding 2020 becomes
     * "YEAR" mapped to that DbValue. Hashtable rejects nulls, so a parameter whose value is null
     * throws NullPointerException here.
     */
    public Hashtable getJavaFormulaParameters() {
        Hashtable ht = new Hashtable(size());

        ParamDesc[] pds = getParameterDescriptions();
        int i = 0;
        for (int len = pds.length; i < len; i++) {
            ht.put(pds[i].getName().toUpperCase(), getValue(pds[i]));
        }
        return ht;
    }

    /**
     * Same size, and every name here has an equal value in the other list. A name missing from
     * the other list gives false.
     */
    public boolean isEquals(ParameterValueList parameterValueList) {
        if (size() != parameterValueList.size()) {
            return false;
        }

        Iterator it = this.parameterValues.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            // contains is case-insensitive, so "year" here matches "YEAR" in the other list;
            // values are compared with DbValue.equals.
            if (!parameterValueList.contains(key) || !getValue(key).equals(parameterValueList.getValue(key))) {
                return false;
            }

        }

        return true;
    }

    /**
     * Checks that the given list lies inside this one: this must be at least as large, and every
     * name in the argument must be here with an equal value. This {A=1, B=2} against {A=1} gives
     * true; against {A=2} it gives false.
     */
    public boolean isSubset(ParameterValueList parameterValueList) {
        if (size() < parameterValueList.size()) {
            return false;
        }

        Iterator it = parameterValueList.parameterValues.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if (!contains(key) || !getValue(key).equals(parameterValueList.getValue(key))) {
                return false;
            }

        }

        return true;
    }

    /**
     * Checks the reverse of isSubset: every name here must be in the given list with an equal
     * value, so this {A=1} against {A=1, B=2} gives true.
     */
    public boolean isSuperset(ParameterValueList parameterValueList) {
        if (size() > parameterValueList.size()) {
            return false;
        }

        Iterator it = this.parameterValues.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if (!parameterValueList.contains(key) || !getValue(key).equals(parameterValueList.getValue(key))) {
                return false;
            }

        }

        return true;
    }

    /**
     * Entries appear in Hashtable order as name = value pairs, followed by hashCode() in hex.
     */
    public String toString() {
        StringBuilder buf = new StringBuilder();

        buf.append('{');

        Set keySet = this.parameterValues.keySet();

        for (Iterator i = keySet.iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            DbValue value = getValue(key);
            buf.append(key).append(" = ").append(value.toString()).append(';');
        }

        buf.append('}');

        buf.append("  hashCode: ").append(Integer.toHexString(hashCode()));

        return buf.toString();
    }

    /**
     * Returns the live upper-case table, not a copy; changes made through it skip checkCanBeChange
     * and leave the exact-name table unchanged.
     */
    public Hashtable getParameterValues_upperCase() {
        return this.parameterValuesUpperCase;
    }
}
