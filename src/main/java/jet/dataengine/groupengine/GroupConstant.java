package jet.dataengine.groupengine;

public class GroupConstant
{

    /**
     * sort ascending constant
     */
    public static final int ASCENDING = 0;

    /**
     * sort descending constant
     */
    public static final int DESCENDING = 1;
	
    /**
     * 2 is not used as a sort code.
     */
    public static final int NOTSORTED = 3;

    /**
     * sort ascending string constant
     */
    public static final String SORT_ASC_STR = "ASCENDING";

    /**
     * sort descending string constant
     */
    public static final String SORT_DESC_STR = "DESCENDING";

    /**
     * not sort string constant
     */
    public static final String NO_SORT_STR = "ORIGINAL";

    /**
     * Converts a numeric sort constant to its string.
     * @param order Sort constant to convert (ASCENDING, DESCENDING or NOTSORTED)
     * @return Corresponding string, otherwise null
     */
    public static String getStringForOrder( int order )
    {
        // A new String is returned on each call, so compare the result with equals, not ==.
        String SortField=null;
        if ( order == ASCENDING )
            SortField = new String( SORT_ASC_STR );
        else if ( order == DESCENDING )
            SortField = new String( SORT_DESC_STR);
        else if ( order == NOTSORTED)
            SortField = new String( NO_SORT_STR);
        return SortField;
    }

   /**
     * Converts a string to its corresponding numeric constant.
     * @param str Text to convert (e.g. ASCENDING, DESCENDING, etc.)
     * @return Corresponding constant value, if possible, otherwise -1
     */
    public static int getOrderForString( String str )
    {
        // Matching is exact and case-sensitive. A null str throws NullPointerException.
        int iSort = -1;
        if ( str.equals( SORT_ASC_STR ) ) iSort = ASCENDING;
        else if ( str.equals( SORT_DESC_STR ) ) iSort = DESCENDING;
        else if ( str.equals( NO_SORT_STR ) ) iSort = NOTSORTED;
        return iSort;
    }
}
