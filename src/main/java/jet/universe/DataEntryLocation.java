/*
 * A value object naming where a catalog data entry lives. The constructor stores the four parts,
 * and only getters follow, so the values never change after construction.
 */
package jet.universe;

/**
 * Where a data entry of a catalog is: its data source, the business view (type 1) or queriable
 * (type 2) it is read through, and its name there.
 */
public class DataEntryLocation
{
    public static final int TYPE_BUSINESS_VIEW = 1;
    public static final int TYPE_QUERIABLE = 2;

    private String strDataSource;
    private String strQueryName;
    /**
     * Expected to be TYPE_BUSINESS_VIEW or TYPE_QUERIABLE, but the constructor accepts any int.
     */
    private int iType;
    private String strName;

    public DataEntryLocation(String strDataSource, String strQueryName, int iType, String strName)
    {
        this.strDataSource = strDataSource;
        this.strQueryName = strQueryName;
        this.iType = iType;
        this.strName = strName;
    }

    public String getDataSourceName()
    {
        return strDataSource;
    }

    /**
     * The name of the business view or queriable.
     */
    public String getQueryName()
    {
        return strQueryName;
    }

    public int getType()
    {
        return iType;
    }

    /**
     * The display name in the business view, or the mapping name in the queriable.
     */
    public String getName()
    {
        return strName;
    }

    public String toString()
    {
        // Gives the data source, query and name joined by dots. A null part shows as the text
        // null, and dots inside names are not escaped.
        return strDataSource + "." + strQueryName + "." + strName;
    }
}
