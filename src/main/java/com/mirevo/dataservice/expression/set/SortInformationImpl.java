/*
 * Immutable description of one sort key, used as an entry of a sort-information collector. The
 * constructor rejects a null reference and any sort type that OperatorInfoToolkit does not accept,
 * both with code 8400, so every other method can use the fields without checks. Equality and
 * hashing cover all three fields.
 */
package com.mirevo.dataservice.expression.set;

import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.OperatorInfoTypes;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.variable.IReference;

/**
 * One sort key: the column referred to, the sort type (0, 1 or 2, see
 * OperatorInfoToolkit.isSortType) and whether text compares ignoring case.
 */
public final class SortInformationImpl extends AOperatorInformation implements ISortInformation {
    private final IReference reference;
    private final int sortType;
    private final boolean ignoreCase;

    public SortInformationImpl(IReference reference, int sortType, boolean ignoreCase) throws ConditionException {
        if (reference == null)
            throw new ConditionException(8400, new Object[] { "sort reference was null" });
        if (!OperatorInfoToolkit.isSortType(sortType))
            throw new ConditionException(8400, new Object[] { "sort type error: " + sortType });
        this.reference = reference;
        this.sortType = sortType;
        this.ignoreCase = ignoreCase;
    }

    public IReference getReference() {
        return reference;
    }

    public int getSortType() {
        return sortType;
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public int informationType() {
        return OperatorInfoTypes.SORT_INFO;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ISortInformation))
            return false;
        ISortInformation other = (ISortInformation) obj;
        // Matches any ISortInformation with the same type, the same case flag and an equal
        // reference. The cheap int and boolean tests run before the reference comparison.
        return sortType == other.getSortType() && ignoreCase == other.isIgnoreCase()
                && reference.equals(other.getReference());
    }

    public int hashCode() {
        // All fields are final, so a hash computed once stays valid; a hash that works out to zero
        // is simply recomputed.
        if (hashCode == 0) {
            int result = 17;
            result = 37 * result + informationType();
            result = 37 * result + reference.hashCode();
            result = 37 * result + sortType;
            result = 37 * result + (ignoreCase ? 1 : 0);
            hashCode = result;
        }
        return hashCode;
    }

    public String toString() {
        // A reference printing as r, with type 1 and ignoreCase set, gives "r 1 ignore case".
        return reference.toString() + " " + sortType + (ignoreCase ? " ignore case" : "");
    }
}
