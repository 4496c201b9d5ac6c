package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

/**
 * JoinPathList represent a section of array list.
 * 
 * All data element must be JoinList object. Data sample is below:
 * {
 * 	[join1, join2]
 *  [join3, join4]
 *  [join5]
 * }
 */

public class JoinPathList extends ArrayList
{
    
    /**
     * These typed overloads only narrow the argument. The inherited Object versions remain, and
     * toString casts every element to JoinList.
     */
    public boolean add(JoinList joinList)
    {
        return super.add(joinList);
    }
    
    public void add(int index, JoinList joinList)
    {
        super.add(index, joinList);
    }
    
    public boolean addAll(JoinPathList joinPathList)
    {
        return super.addAll(joinPathList);
    }
    
    public boolean addAll(int index, JoinPathList joinPathList)
    {
        return super.addAll(index, joinPathList);
    }
    
    
    public JoinList set(int index, JoinList joinList)
    {
        return (JoinList) super.set(index, joinList);
    }
    
    
    public String toString()
    {
        StringBuffer strBuf = new StringBuffer("{\n");
        int size = super.size();
        for(int i = 0; i< size; i++)
        {
            // Prints one tab-indented line per section, using JoinList's bracketed name list.
            strBuf.append("\t" + (JoinList) super.get(i) + "\n");
        }
        strBuf.append("}");
        return strBuf.toString();
    }
}
