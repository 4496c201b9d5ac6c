/*
 * Property view with an int value, also readable as an int, long, float or double.
 */
package jet.convert;

public interface NumberInfo extends PropInfo
{
    public abstract int get();

    public abstract int getInt();

    public abstract int intValue();

    public abstract long longValue();

    public abstract float floatValue();

    public abstract double doubleValue();
}
