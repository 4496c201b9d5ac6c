package toolkit.db.query.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * A node stack split into scopes. scopes saves each enclosing scopeBase, and nodeCount always
 * equals nodes.size().
 */
public class JJTQueryParserState {
    private List nodes;
    private List scopes;
    private int nodeCount;
    private int scopeBase;
    private boolean created;

    public JJTQueryParserState() {
        nodes = new ArrayList();
        scopes = new ArrayList();
        nodeCount = 0;
        scopeBase = 0;
    }

    /* Determines whether the current node was actually closed and
       pushed.  This should only be called in the final user action of a
       node scope.  */
    public boolean nodeCreated() {
        return created;
    }

    /* Call this to reinitialize the node stack. */
    public void reset() {
        nodes.clear();
        scopes.clear();
        nodeCount = 0;
        scopeBase = 0;
    }

    /* Returns the root node of the AST.  It only makes sense to call
       this after a successful parse. */
    public Node rootNode() {
        // On an empty stack, the ArrayList get throws IndexOutOfBoundsException.
        return (Node) nodes.get( 0 );
    }

    /* Pushes a node on to the stack. */
    public void pushNode( Node n ) {
        nodes.add( n );
        ++nodeCount;
    }

    /* Returns the node on the top of the stack, and remove it from the
       stack.  */
    public Node popNode() {
        // Popping below the current base leaves that scope, so the enclosing base is restored.
        if (--nodeCount < scopeBase) {
            scopeBase = ((Integer) scopes.remove( scopes.size() - 1 )).intValue();
        }
        return (Node) nodes.remove( nodes.size() - 1 );
    }

    /* Returns the node currently on the top of the stack. */
    public Node peekNode() {
        return (Node) nodes.get( nodes.size() - 1 );
    }

    /* Returns the number of children on the stack in the current node
       scope. */
    public int nodeArity() {
        return nodeCount - scopeBase;
    }

    public void clearNodeScope( Node n ) {
        while (nodeCount > scopeBase) {
            popNode();
        }
        scopeBase = ((Integer) scopes.remove( scopes.size() - 1 )).intValue();
    }

    public void openNodeScope( Node n ) {
        // The current base is saved first so that closing this scope can restore it.
        scopes.add( new Integer( scopeBase ) );
        scopeBase = nodeCount;
        n.jjtOpen();
    }

    /* A definite node is constructed from a specified number of
       children.  That number of nodes are popped from the stack and
       made the children of the definite node.  Then the definite node
       is pushed on to the stack. */
    public void closeNodeScope( Node n, int num ) {
        // Children are added from the highest index down, so they keep their push order. After
        // pushing A, B and C with num 3, C goes to slot 2 and A to slot 0.
        scopeBase = ((Integer) scopes.remove( scopes.size() - 1 )).intValue();
        while (num-- > 0) {
            Node c = popNode();
            c.jjtSetParent( n );
            n.jjtAddChild( c, num );
        }
        n.jjtClose();
        pushNode( n );
        created = true;
    }

    /* A conditional node is constructed if its condition is true.  All
       the nodes that have been pushed since the node was opened are
       made children of the conditional node, which is then pushed
       on to the stack.  If the condition is false the node is not
       constructed and they are left on the stack. */
    public void closeNodeScope( Node n, boolean condition ) {
        if (condition) {
            int a = nodeArity();
            scopeBase = ((Integer) scopes.remove( scopes.size() - 1 )).intValue();
            while (a-- > 0) {
                Node c = popNode();
                c.jjtSetParent( n );
                n.jjtAddChild( c, a );
            }
            n.jjtClose();
            pushNode( n );
            created = true;
        }
        else {
            // The unclaimed nodes stay on the stack and now count toward the enclosing scope.
            scopeBase = ((Integer) scopes.remove( scopes.size() - 1 )).intValue();
            created = false;
        }
    }
}
