/*
 * Holds one record's sort-key values and its record position, and orders these holders column by
 * column so an array of them can be sorted.
 */
package jet.dataengine.api;

import jet.connect.DbValue;

class SortObject implements Comparable
{
    
    DbValue[] val = null;
    
    private int[] directions = null;
    
    int pos = -1;
    
    public SortObject(DbValue[] val, int[] directions, int pos)
    {
        this.val = val;
        this.pos = pos;
        this.directions = directions;
    }
    
    public DbValue[] getVal()
    {
        return val;
    }
    
    public int getPos()
    {
        return pos;
    }
    
    
    public int compareTo(Object obj)
    {
        int ret = 0;
        DbValue[] val2 = ((SortObject)obj).getVal();
        
        for (int i = 0; i < val.length; i++)
        {
            // A direction of -1 reverses that column's comparison; the first column that differs
            // decides, so ties fall through to later columns.
            ret = val[i].compareTo(val2[i]) * directions[i];
            if (ret != 0)
                break;
        }
        
        return ret;
    }
}
