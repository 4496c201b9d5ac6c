/*
 * String-list property that also gives a display name and a unit string.
 */
package jet.convert;

public interface ColumnNameInfo extends StringListInfo
{
    public abstract String getDispName();

    public abstract String toUnitString();

}
