/*
 * Declares a special function identified by a type constant and comparable with another.
 */
package jet.report.specialFunc;

public interface SpecialFunction {
    public static final int GROUPBYRANGE_FUNCTION = 1;
    public static final int UNDEFINED_FUNCTION = 100;
    public int getFunctionType();
    public boolean equals(SpecialFunction specialFunction);
}
