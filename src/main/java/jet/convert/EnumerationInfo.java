/*
 * Property view with a current key string and int values, one of them taken for a given object.
 */
package jet.convert;

public interface EnumerationInfo extends PropInfo
{
    public abstract String getCurKey();

    public abstract int getValue(Object obj);

    public abstract int intValue();

}
