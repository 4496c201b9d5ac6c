/*
 * Property view that exposes a boolean value, also readable as an int.
 */
package jet.convert;

public interface BooleanInfo extends PropInfo
{
    public abstract boolean get();

    public abstract int getInt();

    public abstract boolean booleanValue();
}
