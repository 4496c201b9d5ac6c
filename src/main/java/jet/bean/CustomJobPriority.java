/*
 * Carries a print job priority under the category "JobPriority", accepting only values from 1 to
 * 100.
 */
package jet.bean;

public final class CustomJobPriority extends CustomMedia
{
    private final static String categoryName = "JobPriority";
    private int priority = 1;
    private int minPriority = 1;
    private int maxPriority = 100;

    public CustomJobPriority(int priority)
    {
        // The bounds are inclusive, so 1 and 100 pass while 0 or 101 throw
        // IllegalArgumentException; field initializers run before this body, so the bounds are
        // already set here.
        if ((minPriority <= priority) && (priority <= maxPriority))
        {
            this.priority = priority;
        }
        else
        {
            throw new IllegalArgumentException("priority " + priority + " not in range " + minPriority + ".."
                    + maxPriority);
        }
    }

    public int getPriority()
    {
        return this.priority;
    }

    public final String getAttributeCategory()
    {
        return CustomJobPriority.categoryName;
    }
}
