/*
 * A filter tree node: each new node is a leaf holding condition text, numbered from a shared
 * static counter.
 */
package jet.connect;

class FilterNode {
    boolean bLeaf;
    int operator;
    StringBuffer conInfo;
    FilterNode left;
    FilterNode right;
    public static int totalNum = 0;
    public int iNo;

    FilterNode(String strInfo) {
        bLeaf = true;
        operator = -1;
        conInfo = new StringBuffer(strInfo);
        iNo = totalNum++;
    }
}
