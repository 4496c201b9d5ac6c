/*
 * Property view whose value is read as a String.
 */
package jet.convert;

public interface StringInfo extends PropInfo
{
    public abstract String get();
}
