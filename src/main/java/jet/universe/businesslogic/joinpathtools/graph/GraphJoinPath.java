package jet.universe.businesslogic.joinpathtools.graph;

import jet.universe.businesslogic.joinpathtools.GraphJoinPathAPI;

import toolkit.db.PsqlJoin;

/**
 * Search result for one section: the chosen joins plus the qualify names of the join paths they
 * were taken from. The joins must be set before getJoins, equals or toString, and toString also
 * needs the names set.
 */
public class GraphJoinPath implements GraphJoinPathAPI
{
    private JoinList joins = null;
    private String[] joinPathsQualifyName;
    
    /**
     * All table joins calculated for this section.
     * 
     * @return An array of PsqlJoin name.
     */
    public String[] getJoins() 
    {
        // Returns join names only, in list order. Every element must be a PsqlJoin.
        String[] tem = new String[joins.size()];
        int len = tem.length;
        for(int i = 0; i< len; i++)
        {
            tem[i] = ((PsqlJoin)joins.get(i)).name;
        }
        return tem;
    }
    
    /**
     * @param joinList
     */
    public void setJoins(JoinList joinList)
    {
        this.joins = joinList;
    }
    
    /**
     * Join paths were used for decrease user defined paths.
     * 
     * @return The all used Join Path's qualify name. 
     */
    public String[] getUsedJoinPathsQualifyName() 
    {
        // Returns a copy, so callers cannot change this instance's array. getUJPQN hands out the
        // field itself and may return null.
        String[] tem = new String[joinPathsQualifyName.length];
        int len = tem.length;
        for(int i = 0; i< len; i++)
        {
            tem[i] = joinPathsQualifyName[i];
        }
        return tem;
    }
    
    /**
     * Return all joinpath qualify name for this instance.
     */
    public String[] getUJPQN()
    {
        return this.joinPathsQualifyName;
    }
    
    /**
     * @param usedJoinPathsQualifyName The joinPathsQualifyName to set.
     */
    public void setUsedJoinPathsQualifyName(String[] usedJoinPathsQualifyName)
    {
        this.joinPathsQualifyName = usedJoinPathsQualifyName;
    }
    
    /**
     * Two GraphJoinPathAPI objects compare to each other, 
     * if joins and used join path name are same, they are equal.
     * 
     * @param joinPath A GraphJoinPathAPI object.
     * 
     * @return Return whether or not two GraphJoinPathAPI objects have same values.
     */
    public boolean equals(Object joinPath)
    {
        // Order is ignored, and each name only needs a match somewhere in the other array. So once
        // lengths agree, [a, a, b] equals [a, b, b].
        GraphJoinPath gjp = (GraphJoinPath) joinPath;
        String[] thisJoins = this.getJoins();
        String[] targetJoins = gjp.getJoins();
        String[] thisUJPQN = this.getUJPQN();
        String[] targetUJPQN = gjp.getUJPQN();
        
        // A missing name array counts as empty, so null and new String[0] compare equal.
        if(thisUJPQN == null)
        {
            thisUJPQN = new String[0];
        }
        if(targetUJPQN == null)
        {
            targetUJPQN = new String[0];
        }
        
        // The lengths are compared first because the loops below only look from this side toward
        // the target.
        if(thisJoins.length != targetJoins.length || thisUJPQN.length != targetUJPQN.length)
        {
            return false;
        }
        
        //compare joins
        l1:for(int i = 0; i< thisJoins.length; i++)
        {
            for(int j = 0; j< targetJoins.length; j++)
            {
                if(thisJoins[i].equals(targetJoins[j]))
                {
                    continue l1;
                }
            }
            return false;
        }
        
        //compare join path name
        l2:for(int u = 0; u< thisUJPQN.length; u++)
        {
            for(int j = 0; j< targetUJPQN.length; j++)
            {
                if(thisUJPQN[u].equals(targetUJPQN[j]))
                {
                    continue l2;
                }
            }
            return false;
        }
        
        return true;
    }
    
    public String toString()
    {
        StringBuffer buf = new StringBuffer("Used join path names : ");
        String[] names = getUsedJoinPathsQualifyName();
        for(int i = 0; i< names.length; i++)
        {
            buf.append(names[i] + ", ");
        }
        buf.append("\n Joins : {");
        String[] tem = getJoins();
        for(int i = 0; i< tem.length; i++)
        {
            buf.append(tem[i] + ", ");
        }
        buf.append("}");
        return buf.toString();
    }
}
