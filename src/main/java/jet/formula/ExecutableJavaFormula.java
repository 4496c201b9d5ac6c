/*
 * Base for generated formula classes that answer to a set of formula names, matched without regard
 * to case. A subclass registers names, setNameMapping can add aliases for them, and
 * bindJetRptFormula attaches a report formula to this instance when its name is among them.
 */
package jet.formula;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public abstract class ExecutableJavaFormula extends JavaFormula {

	public ExecutableJavaFormula() {
		// Stores this instance in formulafunctions.javaFormula as soon as it is built.
		formulafunctions.javaFormula = this;
	}

	private HashSet formulaNames = new HashSet();

	/**
	 * Names are upper-cased on entry and on lookup, so "Total" and "TOTAL" match.
	 */
	protected void registerFormulaName(String formulaName) {
		formulaNames.add(formulaName.toUpperCase());
	}

	public String getRegisteredFormulaNames() {
		String str = "";

		Iterator names = formulaNames.iterator();
		// Each name is preceded by a newline; with no names the result is an empty string.
		while (names.hasNext())
			str += "\n" + (String) names.next();

		return str;
	}

	private boolean isFormulaName(String name) {
		return formulaNames.contains(name.toUpperCase());
	}

	/**
	 * Returns true if the formula is already bound here, or binds it and returns true if its name
	 * is registered; otherwise returns false and leaves the formula unchanged.
	 */
	protected boolean bindJetRptFormula(JetRptFormula jf) {
		if (jf.ejf != this) {
			if (isFormulaName(jf.getName())) {
				jf.setExecutableJavaFormula(this);
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	public void setNameMapping(Hashtable NameMapping) {
		this.nameMapping = NameMapping;

		Enumeration keys = NameMapping.keys();
		while (keys.hasMoreElements()) {
			String name = (String) keys.nextElement();
			// Each name mapped from a registered key is registered too, so these aliases bind like
			// the original name.
			if (isFormulaName(name)) {
				String[] newnames = (String[]) NameMapping.get(name);
				for (int i = 0; i < newnames.length; i++)
					registerFormulaName(newnames[i]);
			}

		}

	}
}
