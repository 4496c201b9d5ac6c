/*
 * Constant argument expression whose value is always kept as text. The setConst override converts
 * any input with String.valueOf, so the stored type becomes the string code 9002; a null input is
 * stored as the text "null".
 */
package jet.report.mode.actions.argExp;

import jet.report.mode.common.argExpression.AtomicParamColArgExp;

public class JetRptAtomicParamColumnArgExp extends JetRptAtomicParamConstArgExp
		implements AtomicParamColArgExp
{

	public JetRptAtomicParamColumnArgExp()
	{
		super();
	}

	public JetRptAtomicParamColumnArgExp(String value)
	{
		super.setConst(value);
	}

	public String getInstancePrefix()
	{
		return "ColumnArgExp";
	}

	public int getArgumentExpType()
	{
		return 65541;
	}

	public void setConst(Object value)
	{
		super.setConst(String.valueOf(value));
	}

}
