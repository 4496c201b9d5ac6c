/*
 * Enumerates every k-element subset of an array in lexicographic index order, one subset per call.
 * previousResultIndex is a cursor of ascending positions that both next() and nextIndex() advance
 * in place. lastResultIndex holds the final positions, and the cursor is exhausted once it reaches
 * them. A size of zero yields a single empty result, after which both methods return null.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.lang.reflect.Array;
import java.util.Iterator;

/**
 * 从数组或者整数集合{1,2,3,4}中获取子集的类。<br>
 * 比如：<br>
 * {"12","13","14","23","24","34"},选取2个元素，换言之该集合数量
 * 为C<sub>4</sub><sup>2</sup>=6<br>
 * 类的构造函数可以创建由整数元素构造的集合。<br>
 * <br>
 * 使用方式如下：<br>
 * <pre>
 * Combination comb=new Combination(4,1);
 	while(comb.hasNext())
	{
	System.out.println(comb.next());
	}
 *</pre>
 *
 */
public class Combination implements Iterator{
    //保存最后解的编号
    private int[] lastResultIndex;
    
    //保存上一个解的索引编号
    private int[] previousResultIndex;
    
    /**
     * Source values. The int constructor fills this with the Strings "1".."n", so next() then
     * returns String[] arrays.
     */
    private Object[] elements;
    
    private int subElemNum;
    
    /**
     * Only used when subElemNum is 0, to record that the single empty subset has already been
     * handed out.
     */
    private boolean returnNextFlag=false;

    /**
     * 通过给定集合元素个数与子集合元素个数初始化该集合
     * @param elementsNum 元素集合个数
     * @param subElemNum 子集合个数
     * @exception IllegalArgumentException 参数非法
     */
    public Combination(int elementsNum, int subElemNum)
    {
    	// The count constructor rejects a negative element count or subset size, while the array
    	// constructor only needs to check the size.
    	checkArguments(elementsNum, subElemNum);
        this.subElemNum = subElemNum;
        elements = new String[elementsNum];
        lastResultIndex = new int[subElemNum];
        previousResultIndex=new int[this.subElemNum];
        // The cursor starts one step before the first subset. For k=3 it becomes [0,1,1], so the
        // first advance produces [0,1,2]. For k=1 it starts at [-1].
        for(int i=0;i<this.subElemNum;i++)
        {
            previousResultIndex[i]=i;
        }
        if(subElemNum>0)
        {
            previousResultIndex[previousResultIndex.length-1]--;
        }                
        for (int i = 0; i < elementsNum; i++)
        {
            elements[i] = String.valueOf(i + 1);
        }        
        // The last subset is the final k positions: n=4, k=2 gives [2,3]. When n<k the starting
        // positions are negative, but hasNext() returns false before they matter.
        for(int i=elementsNum-subElemNum,j=0;i<elementsNum;i++,j++)
        {
            lastResultIndex[j]=i;
        }
    }
    
    /**
     * 根据传入的集合与子集合元素个数初始化该集合
     * @param elements
     * @param subElemNum
     */
    public Combination(Object[] elements, int subElemNum)
    {
    	checkArguments(subElemNum);
        this.subElemNum = subElemNum;        
        this.elements = elements;
        lastResultIndex = new int[subElemNum];
        previousResultIndex=new int[this.subElemNum];
        for(int i=0;i<this.subElemNum;i++)
        {
            previousResultIndex[i]=i;
        }
        if(subElemNum>0)
        {
            previousResultIndex[previousResultIndex.length-1]--;
        }                
        // Same end positions as the count constructor, but taken from the supplied array's length.
        for(int i=elements.length-subElemNum,j=0;i<elements.length;i++,j++)
        {
            lastResultIndex[j]=i;
        }
    }
    
    /* (non-Javadoc)
     * @see java.util.Iterator#hasNext()
     */
    @Override
	public boolean hasNext()
    {
        // Asking for more elements than exist gives no subsets at all.
        if(elements.length<subElemNum)
        {
            return false;
        }

        if(subElemNum==0)
        {
            return !returnNextFlag;
        }
        // More subsets remain while any cursor position is still below its final position.
        for(int i=0;i<lastResultIndex.length;i++)
        {

            if(previousResultIndex[i]<lastResultIndex[i])
            {
                return true;
            }
        }
        return false;
    }
    
    /* (non-Javadoc)
     * @see java.util.Iterator#next()
     */
    @Override
	public Object next()
    {
        // The result array has the same component type as the elements array.
        Object[] tem = (Object[]) Array.newInstance(elements.getClass().getComponentType(), previousResultIndex.length);        
        if(subElemNum==0)
        {
            if(!returnNextFlag)
            {
                returnNextFlag=true;
                return tem;
            }
            else
            {
                return null;
            }
        }
        
        if(!hasNext())
        {
            return null;
        }
        
        // Scans from the right for the first position that can still grow. Position i, at distance
        // j from the end, can hold at most n-1-j. Example with n=4, k=2 and cursor [0,3]: position
        // 1 is at its maximum of 3, so the scan moves left. Position 0 is at most 1, so it rises
        // to 1 and the tail is reset to [1,2].
        for(int i=subElemNum-1,j=0;i>=0;)
         {
             if(previousResultIndex[i]>elements.length-2-j)
             {
                 i--;
                 j++;
                 continue;
             }
             else
             {
                 previousResultIndex[i]++;
                 // After an increment, every later position is set to the previous one plus 1,
                 // which keeps the positions strictly ascending.
                 for(int n=i;n<subElemNum-1;n++)
                 {
                     previousResultIndex[n+1]=previousResultIndex[n]+1;
                 }
                 break;
             }
         }

        // Copies the chosen elements into a new array, so the caller never sees the internal
        // cursor.
        for(int i=0;i<tem.length;i++)
        {
            tem[i]=elements[previousResultIndex[i]];
        }
        return tem;
    }
    
    /**
     * 返回索引号
     * @return 索引号
     */
    public int[] nextIndex(){
        // Advances the same cursor and flag as next(), so calls to the two methods interleave as a
        // single iteration. It returns a copy of the positions instead of the elements.
        int[] indexArray = new int[previousResultIndex.length];        
        if(subElemNum==0)
        {
            if(!returnNextFlag)
            {
                returnNextFlag=true;
                return indexArray;
            }
            else
            {
                return null;
            }
        }
        
        if(!hasNext())
        {
            return null;
        }
        
        for(int i=subElemNum-1,j=0;i>=0;)
         {
             if(previousResultIndex[i]>elements.length-2-j)
             {
                 i--;
                 j++;
                 continue;
             }
             else
             {
                 previousResultIndex[i]++;
                 for(int n=i;n<subElemNum-1;n++)
                 {
                     previousResultIndex[n+1]=previousResultIndex[n]+1;
                 }
                 break;
             }
         }

        for(int i=0;i<indexArray.length;i++)
        {
            indexArray[i]=previousResultIndex[i];
        }
        return indexArray;
    }

    /*
     * (non-Javadoc)
     * @see java.util.Iterator#remove()
     */
    @Override
	public void remove()
    {
    }
    
    /**
     * 计算从elementsNum集合中选取subElementsNum成员所能组合成的集合
     * @param elementsNum 集合大小
     * @param subElementsNum 子集合个数
     * @return 集合组合总数
     * @exception IllegalArgumentException  抛出该异常时，表示参数非法。
     */
    public static int calculateCombNum(int elementsNum, int subElementsNum)
    {
    	// n==k gives 1 and n<k gives 0. With k=0 the loop is skipped, so the result is 1.
    	checkArguments(elementsNum, subElementsNum);
        if(elementsNum==subElementsNum)
        {
            return 1;
        }
        else if(elementsNum<subElementsNum)
        {
            return 0;
        }
        int num=1;
        for(int i=0;i<subElementsNum;i++)
        {
        	// Each step turns C(n,i) into C(n,i+1), so the division is exact. For n=4, k=2:
        	// 1*4/1=4, then 4*3/2=6.
        	num=(num*(elementsNum-i))/(i+1);
        }
        return num;
    }
    
    /**
     * Counts all subsets of the current size, including any already returned.
     */
    public int getCombinationCount(){
        return calculateCombNum(elements.length,subElemNum);
    }
    
    
    private static void checkArguments(int elementsNum, int subElementsNum){
    	if((elementsNum<0) || (subElementsNum<0)){
    		throw new IllegalArgumentException("(elementsNum < 0) or (subElemNum < 0)");
    	}
    }
    
    private static void checkArguments( int subElementsNum ){
    	if ( subElementsNum < 0){
    		throw new IllegalArgumentException("subElemNum < 0");
    	}
    }
}
