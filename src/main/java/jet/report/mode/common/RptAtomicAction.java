/*
 * Defines the smallest action unit: a type code from the AT_ constants, an ordered parameter list
 * read by index, equality checking and cloning.
 */
package jet.report.mode.common;

import java.util.List;

public interface RptAtomicAction
{
	public static final int AT_JAVASCRIPT		= 1;
	public static final int AT_INNERAPI		= 2;
	public static final int AT_USERDEFINED	= 3;
	public static final int AT_USECUSTOMIZED	= 4;

	public int		getAtomicType();
	public boolean	isEqual(RptAtomicAction action);
	public RptAtomicAction		cloneThis();
	public List					getAtomicParams();
	public int					getAtomicParamsSize();
	public RptAtomicParam		getAtomicParamAt(int at);
	public int				indexOf(RptAtomicParam atom);
}
