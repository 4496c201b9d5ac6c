/*
 * Immutable top-N settings used as operator information. The constructor validates the type
 * through OperatorInfoToolkit (code 8410) and rejects a negative N (code 8411); equality and
 * hashing then use only the type and N.
 */
package com.mirevo.dataservice.expression.set;

import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.OperatorInfoTypes;
import jet.dataengine.api.expression.info.ITopNInformation;

/**
 * The settings of a top N: the type (0 top N, 1 bottom N, 2 top N percent, 3 bottom N percent,
 * see OperatorInfoToolkit.isTopNType) and N. For the percent types N is a percent, so 25 keeps a
 * quarter of the records.
 */
public final class TopNInformationImpl extends AOperatorInformation implements ITopNInformation {
    private final int topNType;
    private final int n;

    public TopNInformationImpl(int topNType, int n) throws ConditionException {
        if (!OperatorInfoToolkit.isTopNType(topNType))
            throw new ConditionException(8410, new Object[] { "topN type error: " + topNType });
        // Zero is allowed as N.
        if (n < 0)
            throw new ConditionException(8411, new Object[] { "topN value error: " + n });
        this.topNType = topNType;
        this.n = n;
    }

    public int getTopNType() {
        return topNType;
    }

    public int getN() {
        return n;
    }

    /**
     * N as a fraction: dividing by 100.0 avoids integer division, so 25 gives 0.25 and 5 gives
     * 0.05 rather than 0.
     */
    public double getPercent() {
        return n / 100.0;
    }

    public int informationType() {
        return OperatorInfoTypes.TOPN_INFO;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ITopNInformation))
            return false;
        ITopNInformation other = (ITopNInformation) obj;
        return topNType == other.getTopNType() && n == other.getN();
    }

    public int hashCode() {
        // Both fields are final, so the cached hash never goes out of date.
        if (hashCode == 0) {
            int result = 17;
            result = 37 * result + informationType();
            result = 37 * result + topNType;
            result = 37 * result + n;
            hashCode = result;
        }
        return hashCode;
    }

    public String toString() {
        // Type 0 with n 10 prints "topN type 0 n 10".
        return "topN type " + topNType + " n " + n;
    }
}
