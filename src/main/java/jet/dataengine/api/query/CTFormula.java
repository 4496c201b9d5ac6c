/*
 * Wraps a report formula with a show index. The one-argument constructor sets the index to
 * FORCONTROL (-1); debugInfo logs the name, the index and the expression.
 */
package jet.dataengine.api.query;

import jet.dataengine.util.DSLog;
import jet.formula.JetRptFormula;

public class CTFormula {
	private DSLog log = DSLog.getDSLog(getClass().getName());
	
	private final JetRptFormula formula;
	
	public static final int FORCONTROL = -1;
	
	private final int showIndex;
	public CTFormula(JetRptFormula srcFormula) {
		formula = srcFormula;
		showIndex = FORCONTROL;
	}
	
	public CTFormula(JetRptFormula srcFormula, int showIndex) {
		formula = srcFormula;
		this.showIndex = showIndex;
	}
	
	public JetRptFormula getFormula() {
		return formula;
	}
	
	public int getShowIndex() {
		return showIndex;
	}
	
	public void debugInfo() {
			String info = "CTFormula, " ;
			info += "Name: " + this.formula.getName()+ ", ";
			info += "Show Index: " + String.valueOf(showIndex);
			// Reads the formula's expr field directly, so debugInfo needs a non-null formula with
			// a non-null expression.
			info += "Formula: " + this.formula.expr.toString();
			log.debug(info);
	}
}
