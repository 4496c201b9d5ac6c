/*
 * Raw ArrayList of PsqlJoin objects whose typed overloads only delegate to ArrayList; membership
 * and printing go by each join's name field, which GraphJoinPath and JoinPathFinder read back by
 * casting elements.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

import toolkit.db.PsqlJoin;

/**
 * PsqlJoin object list. 
 */
public class JoinList extends ArrayList
{
    public boolean add(PsqlJoin join)
    {
        return super.add(join);
    }
    
    public void add(int index, PsqlJoin join)
    {
        super.add(index, join);
    }
    
    public boolean addAll(JoinList joinList)
    {
        return super.addAll(joinList);
    }
    
    public boolean addAll(int index, JoinList joinList)
    {
        return super.addAll(index, joinList);
    }
    
    public PsqlJoin set(int index, PsqlJoin join)
    {
        return (PsqlJoin) super.set(index, join);
    }
    
    /**
     * Arguments that are not PsqlJoin fail the cast and yield false; otherwise a linear scan
     * compares names, so a different join object with the same name counts as contained.
     */
    public boolean contains(Object o)
    {
        PsqlJoin join = null;
        try
        {
            join = (PsqlJoin) o;
        }
        catch(RuntimeException e)
        {
            return false;
        }
        
        int size = size();
        for(int i = 0; i< size; i++)
        {
            if(join.name.equals(((PsqlJoin)get(i)).name))
            {
                return true;
            }
        }
        return false;
    }
    
    public String toString()
    {
        StringBuffer buf = new StringBuffer("[");
        int size = this.size();
        for(int i = 0; i< size; i++)
        {
            // Prints names only: joins named A and B give "[A, B, ]", with a trailing separator.
            buf.append(((PsqlJoin) super.get(i)).name + ", ");
        }
        buf.append("]");
        return buf.toString();
    }
}
