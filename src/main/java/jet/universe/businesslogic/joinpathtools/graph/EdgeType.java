/*
 * Two int codes for edge kinds, tree 0 and back 1, and a predicate that tests a code against each
 * constant.
 */
package jet.universe.businesslogic.joinpathtools.graph;

public class EdgeType{
    public static final int treeEdge = 0;
    public static final int backEdge = 1;    
    
    public static boolean isTreeEdge( int type )
    {
        return type==treeEdge?true:false;
    }
    public static boolean isbackEdge( int type )
    {
        return type==backEdge?true:false;
    }    
}
