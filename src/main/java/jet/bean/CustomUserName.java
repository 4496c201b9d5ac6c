/*
 * Carries a requesting user name under the category "RequestingUserName", stored without checks;
 * its getter is spelled getuserName.
 */
package jet.bean;

public final class CustomUserName extends CustomMedia
{
    private final static String categoryName = "RequestingUserName";
    private String userName;

    public CustomUserName(String userName)
    {
        this.userName = userName;
    }

    public String getuserName()
    {
        return this.userName;
    }

    public final String getAttributeCategory()
    {
        return CustomUserName.categoryName;
    }
}
