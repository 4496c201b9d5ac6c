/*
 * Property view whose value is read as a String or as a byte array.
 */
package jet.convert;

public interface CustomerPropInfo extends PropInfo
{
    public abstract String get();

    public abstract byte[] toByteArray();

}
