/*
 * Renames one name inside a formula expression while a parser reports the names it finds. setNames
 * must be called before startParse, which resets the search position. Each foundName call then
 * advances through the text, and getNewFormulaExp returns the rewritten expression.
 */
package jet.universe;

import jet.formula.crossref.NameCollector;

class DefaultNameCollector implements NameCollector {
	private String oldName;

	private String newName;

	public void setNames(String oldName, String newName) {
		this.oldName = oldName;
		this.newName = newName;
	}

	String formulaExp = null;// the exp will be changed

	public void startParse(String formulaExp) {
		this.formulaExp = formulaExp;
		fromIndex = 0;
	}

	int fromIndex = 0;

	/**
	 * For example, with "a+b", old name "b" and new name "cc": foundName("a") moves fromIndex to
	 * 1, then foundName("b") matches at 2 and produces "a+cc" with fromIndex 4. Matching ignores
	 * case.
	 */
	public void foundName(String name, boolean isCTF) {
		int id = formulaExp.toUpperCase().indexOf(name.toUpperCase(), fromIndex);
		if (!name.equalsIgnoreCase(oldName)) {
			if (id >= 0)
				fromIndex = id + name.length();
			return;
		}
		if (id >= 0) {
			String prefix = formulaExp.substring(0, id);
			String suffix = formulaExp.substring(id + name.length());
			String result = prefix + newName;
			fromIndex = result.length();// next foundName call starts searching after the replaced name
			result = result + suffix;
			formulaExp = result;
		}
	}

	public String getNewFormulaExp() {
		return formulaExp;
	}

	public void endParse(boolean hasError) {

	}
}
