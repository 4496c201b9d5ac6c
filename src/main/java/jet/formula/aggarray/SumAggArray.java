/*
 * Abstract parent of the sum arrays, adding only a serial version.
 */
package jet.formula.aggarray;

public abstract class SumAggArray extends BaseAggArray {
	private static final long serialVersionUID = 62019791105L;
}
