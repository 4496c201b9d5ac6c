/*
 * Base tree node that stores children in an array indexed as they were added and a parent link. It
 * also holds an id that selects the node's name in QueryParserTreeConstants.jjtNodeName. The image
 * is built lazily on the first getImage call and cached, while dump prints the tree.
 */
package toolkit.db.query.parser;

/**
 * Base of the tree nodes the query parser builds. Besides its children, a node carries an image:
 * the text of the part of the query it stands for. Subclasses that hold their own parts build it
 * in initImage; the others join the images of their children.
 */
public class SimpleNode implements Node {
  protected Node parent;
  protected Node[] children;
  protected int id;
  protected QueryParser parser;
  /**
   * The text of the node; null until initImage runs.
   */
  protected String image;

  public SimpleNode(int i) {
    id = i;
  }

  public SimpleNode(QueryParser p, int i) {
    this(i);
    parser = p;
  }

  public void jjtOpen() {
  }

  public void jjtClose() {
  }

  public void jjtSetParent(Node n) { parent = n; }
  public Node jjtGetParent() { return parent; }

  /**
   * Grows the array to exactly i+1 when needed, so slots below i that were never set stay null.
   * Adding at index 2 to an empty node gives length 3 with 0 and 1 null.
   */
  public void jjtAddChild(Node n, int i) {
    if (children == null) {
      children = new Node[i + 1];
    } else if (i >= children.length) {
      Node c[] = new Node[i + 1];
      System.arraycopy(children, 0, c, 0, children.length);
      children = c;
    }
    children[i] = n;
  }

  public Node jjtGetChild(int i) {
    return children[i];
  }

  /**
   * Counts array slots, including any null ones left by jjtAddChild.
   */
  public int jjtGetNumChildren() {
    return (children == null) ? 0 : children.length;
  }

  /**
   * Copies into an array one shorter with the later children moved up; it expects a valid index
   * and an existing array.
   */
  public void jjtRemoveChild(int i) {
    Node c[] = new Node[children.length - 1];
    System.arraycopy(children, 0, c, 0, i);
    System.arraycopy(children, i + 1, c, i, children.length - i - 1);
    children = c;
  }

  /**
   * Compares by identity and removes only the first match; a node not present leaves the children
   * unchanged.
   */
  public void jjtRemoveChild(Node n) {
    for (int i = 0; i < jjtGetNumChildren(); i++) {
      if (children[i] == n) {
        jjtRemoveChild(i);
        return;
      }
    }
  }

  public int getId() {
    return id;
  }

  /**
   * The text of the node, built by initImage the first time it is asked for.
   */
  public String getImage() {
    // The result is cached once non-null; a subclass that leaves image null is asked again on
    // every call.
    if (image == null) {
      initImage();
    }
    return image;
  }

  /**
   * Joins the images of the children with single spaces; a node without children has an empty
   * image.
   */
  public void initImage() {
    // Every child must be a SimpleNode; null and empty child images add neither text nor a space.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < jjtGetNumChildren(); i++) {
      String s = ((SimpleNode) children[i]).getImage();
      if (s == null || s.length() == 0) {
        continue;
      }
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(s);
    }
    image = sb.toString();
  }

  /**
   * Strips one pair of enclosing identifier quotes ("name", `name` or [name]) from a name. Null
   * and unquoted names are returned as they are.
   */
  protected static String removeQuota(String name) {
    // Names shorter than two characters are returned unchanged; a quote must be matched by its own
    // closer, so "name] is left as it is.
    if (name == null || name.length() < 2) {
      return name;
    }
    char first = name.charAt(0);
    char last = name.charAt(name.length() - 1);
    if ((first == '"' && last == '"') || (first == '`' && last == '`')
        || (first == '[' && last == ']')) {
      return name.substring(1, name.length() - 1);
    }
    return name;
  }

  /* You can override these two methods in subclasses of SimpleNode to
     customize the way the node appears when the tree is dumped.  If
     your output uses more than one line you should override
     toString(String), otherwise overriding toString() is probably all
     you need to do. */

  public String toString() { return QueryParserTreeConstants.jjtNodeName[id]; }
  /**
   * The id must be a valid index into jjtNodeName.
   */
  public String toString(String prefix) { return prefix + toString(); }

  /* Override this method if you want to customize how the node dumps
     out its children. */

  public void dump(String prefix) {
    // Prints one line per node, each level indented by one more space; null child slots are
    // skipped.
    System.out.println(toString(prefix));
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        SimpleNode n = (SimpleNode)children[i];
        if (n != null) {
          n.dump(prefix + " ");
        }
      }
    }
  }
}
