package jet.dataengine8.olap.util;

import jet.dataengine8.olap.core.BitKey;

/**
 * @see jet.dataengine8.olap.util.KWayMerge
 */
class Node {
    /** the key of this node. */
    private BitKey data;
    /** the index of the list from which this node is created. */
    private int fromIndexList;
    /**
     * Cleared once this node's cell has been appended or merged, which tells KWayMerge to read the
     * next key from the same source.
     */
    boolean useful = true;

    public Node(BitKey data, int fromIndexList) {
        this.data = data;
        this.fromIndexList = fromIndexList;
    }

    public BitKey getData() {
        return data;
    }

    public int getFromIndexList() {
        return fromIndexList;
    }

}
