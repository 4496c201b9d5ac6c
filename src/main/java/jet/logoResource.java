package jet;

/**
 * Company, product and support names read from the resources.
 */
public class logoResource {
    /**
     * These are read once, when this class initializes, and are never reloaded.
     */
    public static String CompanyName = JResource.getMessage("COMPANYNAME");
    public static String ProductName = JResource.getMessage("PRODUCTNAME");
    public static String SupportName = JResource.getMessage("COMPANYSUPPORT");
}
