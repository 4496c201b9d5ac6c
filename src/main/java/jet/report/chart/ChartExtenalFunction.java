/*
 * Integer codes, one through five, naming the kind of an external chart function.
 */
package jet.report.chart;

public interface ChartExtenalFunction {

    public int SHOWVALUE_LINK = 1;

    public int SHOWVALUE_BEHAVIOUR = 2;

    public int SHOWVALUE_FILLCOLOR = 3;

    public int AXIS_BEHAVIOUR = 4;

    public int AXIS_LINK = 5;

    public int getExtenalFunctionType();
}
