package jet.dataengine.api.datasource.xml;

/**
 *
 *This class represents the tree nodes which XMLMappedResult holds previously.
 *The tree node is combined with the element node and attribute node.
 */
public interface TreeNode extends XMLNode
{
    /**
     * XML file type.
     */
    final static int XML = 0;
    /**
     * JSON file type.
     */
    final static int JSON = 1;
    /**
     * Returns the parent <code> TreeNode </code> of <code> TreeNode </code>.
     * @return the parent treenode
     */
    ElementTreeNode getParentTreeNode();
    /**
     * Returns the SQL type of the xml nodes. Like java.sql.Type.VARCHAR, java.sql.Type.DATE and so on. included the new type like BLOB XML DATALINK etc.
     * @return the sql type of this tree node
     */
    int getSQLType();
    /**
     * Returns  the node type object indicated  it is json, xml, html etc.
     * @return the node type object
     */
    int getNodeType();
}
