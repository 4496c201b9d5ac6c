package jet.report.paragraph.com;

public interface ParaNode {
    /**
     * Leaf types 0x101 and 0x102 contain the 0x100 bit, and trunk types 0x1001 and 0x1002 contain
     * the 0x1000 bit, so a mask test on getNodeType tells them apart.
     */
    public static final int TREE_LEAF_NODE = 0x100;
    public static final int TREE_TRUNK_NODE = 0x1000;

    public static final int STYLE_NODE = 0x1001;
    public static final int ROOT_NODE = 0x1002;

    public static final int TEXT_NODE = 0x101;

	//MutiParagraph for one string;
    public static final int REPLACE_NODE = 0x102;

    public int getNodeType();

	//Remark: StartIndex,EndIndex is the string index by container string;

    public int getStartIndex();

    public int getEndIndex();

    public int increaseStartIndex();

    public int increaseEndIndex();

    public void setStartIndex(int startIndex);

    public void setEndIndex(int endIndex);

    /**
     * recount the start index and end index again.
     */
    public void resetSEIndex();

    public boolean isInfiniteLeft();

    public boolean isInfiniteRight();

    public boolean equal(ParaNode linkNode);

    public boolean isIncludePosition(boolean withequal, int pos);

    public int length();

    public ParaNode parent();

}
