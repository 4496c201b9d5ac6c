/*
 * Base view of a named property, with a null check, string forms, change tracking by another
 * object, an inspection value and the raw value.
 */
package jet.convert;

public interface PropInfo
{

    public abstract String getName();

    public abstract boolean isNull();

    public abstract String toUnitString();

    public abstract String getChangeByObjectName();

    public abstract boolean isChangeByOther();

    public abstract String getInspValue();

    public abstract Object getValue();

    public abstract String toString();
}
