/*
 * Computes per-dimension multipliers for packing dimension coordinates into long values, where
 * dimension i has dims[i]+1 possible values. calculateLevel counts how many longs are needed by
 * detecting long overflow while multiplying the sizes. calculateRadix then fills radix for one
 * level, upperRadix and lowerRadix for two, or the radixs array for more.
 */
package jet.dataengine8.olap.core.node;

public class Radix
{
    private long radix = 0;
    private long upperRadix = 0;
    private long lowerRadix = 0;
    private long[] radixs = null;

    public long getRadix()
    {
    	return this.radix;
    }

    public long getUpperRadix()
    {
    	return this.upperRadix;
    }

    public long getLowerRadix()
    {
    	return this.lowerRadix;
    }

    public long[] getRadixs()
    {
    	return this.radixs;
    }

    static public Radix[] calculateRadix(int[] dims)
    {
        Radix[] result = null;
        int level = calculateLevel(dims);

        switch (level)
        {
        case 1:
                result = oneLevel(dims, level);
                break;
        case 2:
                result = twoLevels(dims, level);
                break;
        default:
                result = computeRadixes(dims, level);
        }

        return result;
    }


    /**
     * Walks from the last dimension to the first, multiplying count by dims[i]+1. Once |count|
     * reaches 2^31, dividing back is used to check for long overflow. On overflow a new level
     * starts, with count reset to that dimension's size. Example: dims {1, 2} give 3, then 6, so
     * level 1.
     */
    static public int calculateLevel(int[] dims)
    {
        int level = 1;

        // Levelを計算する。
        long count = 1;
        for (int i = dims.length - 1; i >= 0 ; i--) {
            long before = count;
            int size = dims[i] + 1;
            count = before * size;
        
            // 乗算でオーバーフローが発生した場合、新しいLevelを開始する。
            if (Math.abs(count)>>>31 != 0 || Math.abs(size)>>>31 != 0)
            {
            	if (size != 0 && count/size != before)
            	{
       	            level++;
   	               count = size;  // 新しいLevelに対するカウントを設定する。
            	
            	}
            }
        }
        return level;
    }

    /**
     * Keeps each dimension's only multiplier, radixs[0].
     */
    static private Radix[] oneLevel(int[] dims, int level)
    {
        int length = Math.max(dims.length, 0);
        Radix[] result = new Radix[length];
        Radix[] radixArray = computeRadixes(dims, level);

        for (int i = 0; i < result.length; i++)
        {
            result[i] = new Radix();
            result[i].radix = radixArray[i].radixs[0];
            
        }

        return result;
    }

    /**
     * Level index 0 becomes upperRadix and index 1 becomes lowerRadix.
     */
    static private Radix[] twoLevels(int[] dims, int level)
    {
        int length = Math.max(dims.length, 0);
        Radix[] result = new Radix[length];

        for (int i = 0; i < result.length; i++)
        {
        	result[i] = new Radix();
        }

        Radix[] radixArray = computeRadixes(dims, level);

        for (int i = 0; i < result.length; i++)
        {
        	result[i].upperRadix = radixArray[i].getRadixs()[0];
        	result[i].lowerRadix = radixArray[i].getRadixs()[1];
        }

        return result;
    }


    /**
     * The last dimension gets multiplier 1 at the deepest level index (level-1). Moving left, each
     * multiplier is the right neighbour's times (dims[i]+1). Example: dims {1, 2} at level 1 give
     * multipliers {3, 1}. level must come from calculateLevel on the same dims, or currentLevel
     * can fall below 0.
     */
    static private Radix[] computeRadixes(int[] dims, int level)
    {
        int dim = dims.length;
        Radix[] radixes = new Radix[Math.max(dim, 0)];

        for (int i = 0; i < radixes.length; i++)
        {
            radixes[i] = new Radix();
        	radixes[i].radixs = new long[level];
        }

        if (dim > 0)
        {
            int currentLevel = level - 1;
            radixes[radixes.length - 1].radixs[currentLevel] = 1;
            for (int i = radixes.length - 1; i > 0; i--)
            {
                int size = dims[i] + 1;
                // Long multiply; on overflow the divide-back test below fails.
                long count = radixes[i].radixs[currentLevel] * size;
                // 現在のlevelでオーバーフローが発生しないかをチェックする。
                if ((Math.abs(radixes[i].radixs[currentLevel])>>>31 == 0 
                		&& Math.abs(size)>>>31 == 0) 
                		|| size == 0 
                		|| count/size == radixes[i].radixs[currentLevel])
                {
                		radixes[i - 1].radixs[currentLevel] = count;
                }
                // オーバーフローが発生する場合、一つ先のlevelに計算を行う。
                else
                {
                        // currentLevelのradix計算完了
                        radixes[i].radixs[currentLevel] = 0;
                        // 一つ先のlevelに切り替える。
                        currentLevel--;
                        // 新しいlevelのradixを一に初期化し、同じiで再計算させる。
                        radixes[i].radixs[currentLevel] = 1;
                        i++;
                }
            }
        }

        return radixes;
    }
}
