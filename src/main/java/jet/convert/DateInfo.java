/*
 * Property view whose value is read through one accessor as a long.
 */
package jet.convert;

public interface DateInfo extends PropInfo
{
    public abstract long get();
}
