/*
 * Base for print settings, each of which names its attribute category by a string.
 */
package jet.bean;

public abstract class CustomMedia
{
    public abstract String getAttributeCategory();
}
