package jet.report.paragraph.com;

//This class will operate whole tree by Interator(ParaNodeList)
public interface ParagraphTreeLogic {

    /**
     * parser one tree
     *
     * @param root
     */
    public void parseRoot(ParaRootNode root);

    /**
     * get the start line, use refactor: 记录最开始的行和最尾的行.
     *
     * @param startOrg
     * @param pos
     * @param withLeaf
     */
    public void getStartLine(ParaNodeList startOrg, int pos, boolean withLeaf);

    /**
     * get the end line
     *
     * @param endOrg
     * @param pos
     * @param withLeaf
     */
    public void getEndLine(ParaNodeList endOrg, int pos, boolean withLeaf);

    /**
     * get the parent ParaTrunkNode
     *
     * @param startNode
     * @param endNode
     */
    public ParaTrunkNode getParentNode(ParaNodeList startNode, ParaNodeList endNode);

    /**
     * if can't static find the node to insert style ,use this function
     *
     * @param startNode
     * @param endNode
     * @param style
     */
    public ParaTrunkNode getParentNode(ParaNodeList startNode, ParaNodeList endNode, NStyle style);

    /**
     * get 2 style node in same level
     *
     * @param root
     */
    public ParaTrunkNode getSeparatorNode(ParaTrunkNode root);

    /**
     * move node to other tree,
     *
     * @param source
     * @param dupStart
     * @param dupEnd
     * @param target
     * @param insStart
     */
    public void moveChildrenNode(ParaTrunkNode source, int dupStart, int dupEnd, ParaTrunkNode target, int insStart);

    /**
     * controller for append one item on startLine(ParagraphTreeLogic startLine)
     *
     * @param pn
     * @param root
     */
    public void appendNodeOnStartLine(ParaNode pn, ParaNode root);

    /**
     * controller for append one item on endLine(ParagraphTreeLogic endLine)
     *
     * @param pn
     * @param root
     */
    public void appendNodeOnEndLine(ParaNode pn, ParaNode root);

    /**
     * @param pn
     */
    public void removeNodeOnStartLine(ParaNode pn);

    /**
     * @param pn
     */
    public void removeNodeOnEndLine(ParaNode pn);

    /**
     * dup start line for other node
     *
     * @param nodeList,       save start line
     * @param parent,         insert node style bound.
     * @param selectionStart: dup start position[for actual orgnal tree]
     */
    public void dupStartLine(ParaNodeList nodeList, ParaTrunkNode parent, int selectionStart);

    /**
     * dup final line for other node
     *
     * @param nodeList,     save end line
     * @param parent,       insert node style bound.
     * @param selectionEnd: dup end position[for actual orgnal tree]
     */
    public void dupEndLine(ParaNodeList nodeList, ParaTrunkNode parent, int selectionEnd);

    /**
     * merge same style in one tree
     *
     * @param node
     */
    public void removeSameStyleDeepth(ParaTrunkNode node, NStyle style, int startIndex);

    /**
     * @param node
     */
    public void removeSameStyleWidth(ParaTrunkNode node, int startIndex);

    /**
     * remove one TrunkNode from current tree
     *
     * @param node
     */
    public ParaTrunkNode removeNodeFully(ParaTrunkNode node);
}
