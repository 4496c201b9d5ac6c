/*
 * Contract for tree nodes: a node keeps a parent link and an ordered list of children indexed from
 * 0. The parser opens a node, adds its children at given indexes, and then closes it. Children can
 * be removed by index or by identity, and the later ones move up to fill the gap.
 */
package toolkit.db.query.parser;

/* All AST nodes must implement this interface.  It provides basic
   machinery for constructing the parent and child relationships
   between nodes. */

public interface Node {

  /** This method is called after the node has been made the current
    node.  It indicates that child nodes can now be added to it. */
  public void jjtOpen();

  /** This method is called after all the child nodes have been
    added. */
  public void jjtClose();

  /** This pair of methods are used to inform the node of its
    parent. */
  public void jjtSetParent(Node n);
  public Node jjtGetParent();

  /** This method tells the node to add its argument to the node's
    list of children.  */
  public void jjtAddChild(Node n, int i);

  /** This method returns a child node.  The children are numbered
     from zero, left to right. */
  public Node jjtGetChild(int i);

  /** Return the number of children the node has. */
  public int jjtGetNumChildren();

  /** Removes the child at index i; the later children move up one place. */
  public void jjtRemoveChild(int i);

  /** Removes the given child, if it is a child of this node. */
  public void jjtRemoveChild(Node n);
}
