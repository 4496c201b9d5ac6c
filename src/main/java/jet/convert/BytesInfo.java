/*
 * Property view whose value is a byte array, offered by two accessors.
 */
package jet.convert;

public interface BytesInfo extends PropInfo
{
    public abstract byte[] get();

    public abstract byte[] toByteArray();


}
