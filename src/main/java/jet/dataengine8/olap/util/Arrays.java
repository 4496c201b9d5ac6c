package jet.dataengine8.olap.util;

public class Arrays
{
    /**
     * check is there any value int the given range.
     * @param a sorted values
     * @param min lower bound of the range
     * @param max upper bound of the range
     * @return is there any value int this range.
     */
    public static boolean binarySearchContainsRange( long[] a, long min, long max )
    {
	// Needs a ascending array. An empty array returns false at once.
	int low = 0;
	int high = a.length - 1;
	while (low <= high)
	{
	    int mid = (low + high) >> 1;

	    long midVal = a[mid];
	    // Bounds are inclusive. With {2, 5, 9}, min 3 and max 6, the probe hits 5 and the result
	    // is true.
	    if (midVal < min)
	    {
		low = mid + 1;
	    }
	    else if (midVal == min)
	    {
		return true;
	    }
	    else if (midVal <= max)
	    {
		return true;
	    }
	    else
	    {
		high = mid - 1;
	    }
	}
	return false;
    }
}
