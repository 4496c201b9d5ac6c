package jet.export.excel.type1;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 对切割列的划入类，计算切割列的信息并进行排序，简单的使用类
 */
public class Spliter 
{
    /**
     * Holds distinct values in insertion order until getPairs sorts the list itself.
     */
    ArrayList longKeyList=new ArrayList();

    /**
    * add logic col into longKeyList
    * @param value long
    */
    public void addPair ( long value)
    {
		Long l= new Long ( value);
 		// contains is a linear scan, so each add costs O(n) in the list size.
 		if ( !longKeyList.contains( l))
			longKeyList.add( l);
    }

    /**
    * get Column Number(Pairs)
    * @return  pairs
    */
    public long[] getPairs ()
    {

		// Sorts ascending in place, so later adds append after the sorted part.
		Collections.sort ( longKeyList);
        long[] pairs=new long[longKeyList.size()];
        for(int k=0;k<longKeyList.size();k++)
        	pairs[k]=((Long)longKeyList.get(k)).longValue();
        return pairs;
    }
}
