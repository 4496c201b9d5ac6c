/*
 * Marks one argument of an atomic action, tagged by an ARGINFO code that isEqual implementations
 * check before casting.
 */
package jet.report.mode.common;

public interface RptAtomicParam extends Cloneable
{
	public static final int CUSACTION_ARGINFO	= 1;		//CustomizedAction Argument Information
	public static final int JS_ARGINFO			= 2;		//JavaScript Argument Information

	public int					getActionArgInfoType();
	public boolean				isEqual(RptAtomicParam param);
}
