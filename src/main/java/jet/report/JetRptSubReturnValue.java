/*
 * Defines a sub link that carries one return value from a sub report back to its parent report.
 */
package jet.report;

/**
 * A return value of a sub report: a link whose main column is the parameter of the main report
 * that receives the value and whose sub column is the parameter (or column) of the sub report
 * that gives it.
 */
public class JetRptSubReturnValue extends JetRptSubLink {

	public String getInstancePrefix() {
		return "SubReturnValue"; //$NON-NLS-1$
	}
}
