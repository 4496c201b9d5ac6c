package jet.bean;

/**
 * This class represents a set of page ranges (e.g. page ranges "1-5, 9-11, 20"
 * would contain page ranges (1,5), (9,11) and (20,20)).
 * <p>
 */
public final class CustomPageRanges extends CustomMedia
{
    //
    // Category
    private final static String categoryName = "PageRanges";

    /**
     * list of integer arrays of size 2. Each array represents one range.
     */
    private int[][] ranges;

    /**
     * Constructs a new PageRanges instance from the given begin and end values.
     *
     * @param beginValues
     * @param endValues
     *
     * @throws IllegalArgumentException
     *            (Unchecked exception) Thrown if the arrays differ in length,
     *            are empty, or a begin value is less than 1.
     * @throws NullPointerException
     *            (Unchecked exception) Thrown if <code>beginValues</code> 
     *            or <code>endValues</code> is null.
     */
    public CustomPageRanges(int[] beginValues, int[] endValues)
    {
        // The null checks come before the length comparison so that each failure reports which
        // array was missing.
        if (beginValues == null)
        {
            throw new NullPointerException("The pageRange begin is null");
        }
        if (endValues == null)
        {
            throw new NullPointerException("The pageRange end is null");
        }
        if (beginValues.length != endValues.length)
        {
            throw new IllegalArgumentException("The begin length does not equal to end length!");
        }
        int length = beginValues.length;

        // Empty arrays are rejected, with no message.
        if (length < 1)
            throw new IllegalArgumentException();

        // Only begin values are range-checked. End values are stored as given.
        for (int i = 0; i < length; i++)
            if (beginValues[i] < 1)
                throw new IllegalArgumentException("Page value < 1");

        // Ranges keep the input order and are neither sorted nor merged. For example, begins {3,1}
        // and ends {4,2} give {{3,4},{1,2}}.
        this.ranges = new int[length][];
        for (int i = 0; i < length; i++)
        {
            int tempPageRanges[] = new int[2];
            tempPageRanges[0] = beginValues[i];
            tempPageRanges[1] = endValues[i];
            ranges[i] = tempPageRanges;
        }
    }

    /**
     * Returns the internal array, so changes by the caller alter this attribute.
     */
    public int[][] getPageRanges()
    {
        return this.ranges;
    }
    
    public final String getAttributeCategory()
    {
        return CustomPageRanges.categoryName;
    }
}
