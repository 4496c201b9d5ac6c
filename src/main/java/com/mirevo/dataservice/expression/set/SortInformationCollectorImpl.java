/*
 * Ordered list of sort keys, used as the information of a sort operator. Keys are appended one at
 * a time, and the first one added is the primary key. Equality and hashing follow the list, so two
 * collectors with the same keys in the same order match.
 */
package com.mirevo.dataservice.expression.set;

import java.util.ArrayList;
import java.util.List;

import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorInfoTypes;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;

/**
 * The sort keys of a sort, first key first.
 */
public final class SortInformationCollectorImpl extends AOperatorInformation implements ISortInformationCollector {
    /**
     * A raw list holding ISortInformation only; the cast in getSortInformation relies on
     * addSortInformation being the only way to add to it.
     */
    private final List sortInformations = new ArrayList();

    public SortInformationCollectorImpl() throws ConditionException {
    }

    public int size() {
        return sortInformations.size();
    }

    public ISortInformation getSortInformation(int index) {
        return (ISortInformation) sortInformations.get(index);
    }

    public void addSortInformation(ISortInformation info) {
        sortInformations.add(info);
        // Resets the cached hash so the next hashCode includes the new key.
        hashCode = 0;
    }

    /**
     * A sort needs at least one key.
     */
    public void check() throws ConditionException {
        if (sortInformations.isEmpty())
            throw new ConditionException(8400, new Object[] { "no sort information" });
    }

    public int informationType() {
        return OperatorInfoTypes.SORT_INFO_COLLECTOR;
    }

    public boolean equals(Object obj) {
        // Compares key by key in order, so the same keys in another order are unequal. It does not
        // check the other side's concrete class.
        if (!(obj instanceof ISortInformationCollector))
            return false;
        ISortInformationCollector other = (ISortInformationCollector) obj;
        if (other.size() != size())
            return false;
        for (int i = 0; i < size(); i++) {
            if (!getSortInformation(i).equals(other.getSortInformation(i)))
                return false;
        }
        return true;
    }

    public int hashCode() {
        if (hashCode == 0) {
            int result = 17;
            result = 37 * result + informationType();
            result = 37 * result + sortInformations.hashCode();
            hashCode = result;
        }
        return hashCode;
    }

    public String toString() {
        return sortInformations.toString();
    }
}
