/*
 * Number property carrying a unit code, which can be formatted in inches, in centimeters or in its
 * own unit.
 */
package jet.convert;

public interface UnitNumberInfo extends NumberInfo
{
    public abstract int getUnit();

    public abstract String toInchString();

    public abstract String toCentimeterString();

    public abstract String toUnitString();
}
