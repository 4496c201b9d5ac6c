/*
 * A directed pair of table names used as a graph element, whose element key is the ordered
 * "(start,end)" string. It carries a type code, which defaults to tree edge, and a list of
 * attached peer objects. Equality ignores direction.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

public class Edge extends GraphElement
{
    /**
     * setPeerObjects stores the caller's list itself, so later changes through either reference
     * are visible to both.
     */
    private ArrayList peerObjects = new ArrayList();
    
    public void setPeerObjects(ArrayList joinList)
    {
        peerObjects = joinList ;
    }
    public void addPeerObject(Object o)
    {
        peerObjects.add(o);
    }
    public ArrayList getPeerObjects()
    {
        return peerObjects;
    }
    
    public String getTable1Name()
    {
        return startKey();
    }
    
    public String getTable2Name()
    {
        return endKey();
    }
    /**
     * key("A","B") gives "(A,B)", which is the form passed to the GraphElement constructor.
     */
    public static String key( String start, String end)
    {
        return "("+start+","+end+")";
    }
    
    private String start = "";
    private String end = "";
    
    /**
     * The key with direction reversed: Edge("A","B") gives "(B,A)".
     */
    public String getKey2()
    {
        return key(end,start);
    }
    
    public Edge( String start, String end)
    {
        super( key(start, end));        
        this.start = start;
        this.end = end;
    }
    private int type  = EdgeType.treeEdge;
    public int type()
    {
        return type;
    }
    
    public void setType( int type )
    {
        this.type = type;
    }
    public String startKey()
    {
        return start;
    }
    public String endKey()
    {
        return end ;
    }
    
    /**
     * Casts the argument to Edge, then matches in either direction, so Edge("A","B") equals
     * Edge("B","A").
     */
    public boolean equals( Object e)
    {
        if( ((Edge)e).start.equals(this.start))
        {
            if(((Edge)e).end.equals(this.end))
            {
                return true;
            }
        }
        else if(((Edge)e).end.equals(this.start))
        {
            if(((Edge)e).start.equals(this.end))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Applies the same direction-insensitive rule to a bare pair of names without building an
     * Edge.
     */
    public boolean equals( String start, String end )
    {
        if( start.equals(this.start) )
        {
            if(end.equals( this.end))
            {
                return true;
            }
        }
        else if(end.equals(this.start))
        {
            if(start.equals(this.end))
            {
                return true;
            }
        }
        return false;
    }
    /**
     * True for a self-loop whose two ends name the same table.
     */
    public boolean isPoint()
    {
        if( startKey().equals(endKey()) )
        {
            return true;
        }
        return false;
    }
    

}
