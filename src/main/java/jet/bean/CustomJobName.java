/*
 * Carries a print job name under the attribute category "JobName"; the name is stored as given,
 * null included.
 */
package jet.bean;

public final class CustomJobName extends CustomMedia
{
    private final static String categoryName = "JobName";
    private String jobName = null;

    public CustomJobName(String jobName)
    {
        this.jobName = jobName;
    }

    public String getJobName()
    {
        return this.jobName;
    }

    public final String getAttributeCategory()
    {
        return CustomJobName.categoryName;
    }
}
