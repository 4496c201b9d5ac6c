/*
 * Holds the column names and attributes that an extend operation adds, validated at construction.
 * Names and attributes must both be non-empty and of equal length, and every name must match some
 * attribute alias, ignoring case. Equality, hash and toString use the names only, with case
 * ignored in equals and hash, so the attributes never affect equality.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;

public final class ExtendInformationImpl extends AOperatorInformation implements IExtendInformation {
    private String[] names;
    private JAttribute[] attributes;

    public ExtendInformationImpl(String[] colNames, JAttribute[] extendMetas) throws ConditionException {
        if (colNames == null) {
            throw new ConditionException(8470, new Object[] { "extend names can not null" });
        }
        // An empty array fails with its own error code, separate from the null case.
        if (colNames.length < 1) {
            throw new ConditionException(8471, new Object[] { "extend names can not no values" });
        }
        this.names = colNames;

        if (extendMetas == null) {
            throw new ConditionException(8472, new Object[] { "extend attributes can not null" });
        }
        if (extendMetas.length < 1) {
            throw new ConditionException(8473, new Object[] { "extend attributes' length can not no values" });
        }
        this.attributes = extendMetas;

        // Runs once both arrays are stored and non-empty; a length mismatch or an unmatched name
        // fails here.
        checkNamesMatchAttributes(names, extendMetas);

        resolveAttributes(colNames, attributes);
    }

    /**
     * Returns an array parallel to colNames, each entry being the first attribute whose alias
     * matches that name, ignoring case.
     */
    private JAttribute[] resolveAttributes(String[] colNames, JAttribute[] extendMetas) throws ConditionException {
        JAttribute[] atts = new JAttribute[colNames.length];
        for (int i = 0; i < colNames.length; i++) {
            atts[i] = findAttribute(colNames[i], extendMetas);
        }

        return atts;
    }

    private JAttribute findAttribute(String name, JAttribute[] attributes) throws ConditionException {
        for (int i = 0; i < attributes.length; i++) {
            // The first match wins; if two aliases differ only by case, the later one is never
            // returned.
            if (attributes[i].getAliasName().equalsIgnoreCase(name)) {
                return attributes[i];
            }
        }

        throw new ConditionException(8476, new Object[] { "can not found extend col name : " + name + " in extend meta" });
    }

    private void checkNamesMatchAttributes(String[] colNames, JAttribute[] extendMetas) throws ConditionException {
        // Equal lengths plus every name being found does not rule out duplicates: names A, A
        // against aliases A, B pass.
        if (colNames.length != extendMetas.length) {
            throw new ConditionException(8474, new Object[] { "extend names' length not equal extend metas', names : "
                    + colNames.length + ", metas : " + extendMetas.length });
        }
        for (int i = 0; i < colNames.length; i++) {
            boolean colNameFoundFlag = false;
            for (int j = 0; j < extendMetas.length; j++) {
                // The inner loop does not stop at the first hit; it only records that one exists.
                if (colNames[i].equalsIgnoreCase(extendMetas[j].getAliasName())) {
                    colNameFoundFlag = true;
                }
            }
            if (!colNameFoundFlag) {
                throw new ConditionException(8475, new Object[] { "not found extend col : " + colNames[i]
                        + " in extend attributes list" });
            }
        }
    }

    public int informationType() {
        return 90112;
    }

    public boolean equals(Object obj) {
        if (obj instanceof IExtendInformation) {
            IExtendInformation extendInfo = (IExtendInformation) obj;

            String[] targetNames = extendInfo.getExtendNames();

            // Names are compared in order, ignoring case, so [Amt, Qty] equals [AMT, qty] but not
            // [Qty, Amt].
            if (names.length == targetNames.length) {
                for (int i = 0; i < names.length; i++) {
                    if (!names[i].equalsIgnoreCase(targetNames[i]))
                        return false;
                }

                return true;
            }
        }

        return false;
    }

    public int hashCode() {
        if (hashCode == 0) {

            int result = 17;

            result = 37 * result + informationType();

            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                for (int j = 0; j < name.length(); j++) {
                    // Upper-casing and then lower-casing each character keeps the hash equal for
                    // names that equals treats as equal, so Amt and AMT add the same values.
                    result = 37 * result + Character.toLowerCase(Character.toUpperCase(name.charAt(j)));
                }
            }

            hashCode = result;
        }

        return hashCode;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("[");

        // Renders the names comma-separated inside brackets, for example [Amt, Qty].
        for (int i = 0; i < names.length; i++) {
            sb.append(names[i]);

            if (i < names.length - 1) {
                sb.append(", ");
            }
        }

        sb.append("]");

        return sb.toString();
    }

    public String[] getExtendNames() {
        return names;
    }

    public JAttribute[] getExtendMetas() {
        return attributes;
    }
}
