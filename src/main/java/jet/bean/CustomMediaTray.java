package jet.bean;

/**
 * <p>
 * Methods in this class are called to get the MediaTray for a given Tray name.
 * </p>
 */
public final class CustomMediaTray extends CustomMedia
{
    //
    // Media category
    private final static String categoryName = "Media";
    /**
     * Never null once constructed, because the constructor rejects null.
     */
    private String trayName = null;

    /**
     * @param trayName
     *           CustomMedia's name
     * @exception IllegalArgumentException
     *               If <code>trayName</code> is null or empty.
     */
    public CustomMediaTray(String trayName)
    {
        // Only null and "" are rejected, so a name made only of spaces is accepted.
        if (trayName == null || trayName.equals(""))
            throw new IllegalArgumentException("Argument customTrayName error: null or empty String");
        this.trayName = trayName;
    }

    /**
     * Identifies the trayName.
     *
     * @return the trayName
     */
    public String getName()
    {
        return this.trayName;
    }

    /**
     * Returns trayName as an Media category.
     */
    public final String getAttributeCategory()
    {
        return CustomMediaTray.categoryName;
    }
}
