/*
 * Carries a print copy count under the category "Copies".
 */
package jet.bean;

/**
 * This class contains methods for copies attribute
 */
public final class CustomMediaCopies extends CustomMedia
{
    private int copies = 1;
    private final static String categoryName = "Copies";

    public CustomMediaCopies(int copies)
    {
        // Zero or negative counts throw IllegalArgumentException, so a built instance always holds
        // at least one copy.
        if (copies < 1)
            throw new IllegalArgumentException("Argument copies error: must >= 1");
        this.copies = copies;
    }

    public int getCopies()
    {
        return this.copies;
    }

    public final String getAttributeCategory()
    {
        return CustomMediaCopies.categoryName;
    }
}
