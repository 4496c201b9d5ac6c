/*
 * Orders dimension members by value through DimensionMember.compareTo; it takes two members or two
 * EdgeNodes, choosing by the first argument's type.
 */
package jet.dataengine8.olap.core;

import java.util.Comparator;

public class DimensionMemberComparator implements Comparator {
    public DimensionMemberComparator() {
    }

    // 比较维度成员， 是用于对维度成员进行排序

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
        return m1.compareTo(m2);
    }

}
