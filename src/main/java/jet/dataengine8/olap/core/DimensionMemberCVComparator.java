package jet.dataengine8.olap.core;

import java.util.Comparator;

import jet.connect.DbValue;

/**
 * Orders members by compareValue and accepts two DimensionMembers or two EdgeNodes, judged by the
 * first argument only. Long values come first, then DbValue values, then all other (or null) values;
 * members in that last group compare as 0, so a stable sort such as Collections.sort keeps them in
 * input order.
 */
public class DimensionMemberCVComparator implements Comparator {
    public DimensionMemberCVComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        DimensionMember m1 = null , m2 = null ;
        if (o1 instanceof DimensionMember) {
            m1 = (DimensionMember) o1;
            m2 = (DimensionMember) o2;
        } else {
            EdgeNode n1 = (EdgeNode) o1;
            EdgeNode n2 = (EdgeNode) o2;
            m1 = n1.getMember();
            m2 = n2.getMember();
        }
        int r1 = rank(m1.compareValue);
        int r2 = rank(m2.compareValue);
        if (r1 != r2) {
            return r1 < r2 ? -1 : 1;
        }
        if (m1.compareValue != null && m2.compareValue != null) {
            if (m1.compareValue instanceof Long && m2.compareValue instanceof Long) {
                Long l1 = (Long) m1.compareValue;
                Long l2 = (Long) m2.compareValue;
                return l1.compareTo(l2);
            } else if (m1.compareValue instanceof DbValue && m2.compareValue instanceof DbValue) {
                DbValue dbM1 = (DbValue) m1.compareValue;
                DbValue dbM2 = (DbValue) m2.compareValue;
                return dbM1.compareTo(dbM2);
            }
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v instanceof Long) {
            return 0;
        }
        return v instanceof DbValue ? 1 : 2;
    }
}
