/*
 * Orders KWayMerge nodes by BitKey.compareTo on their keys; passing a non-Node to the raw compare
 * throws ClassCastException.
 */
package jet.dataengine8.olap.util;

import java.util.Comparator;

class NodeComparator implements Comparator {
    public int compare(Node o1, Node o2) {
        return o1.getData().compareTo(o2.getData());
    }

    public int compare(Object o1, Object o2) {
        return compare((Node) o1, (Node) o2);
    }
}
