package jet.rptservice.util;

import java.util.Hashtable;
import java.util.Vector;

import jet.rptengine.RptFormulaContainer;
import jet.util.HashVector;

/**
 * Collection of db field mapping names, parameters and report formulas.
 */
public class MappingNameCollection {
	private Vector dbFields = new Vector();
	private Hashtable paramBuff = new Hashtable();
	private RptFormulaContainer formulaContainer = null;
	
	/**
	 * @return Returns the dbFields.
	 */
	public Vector getDbFields() {
		return dbFields;
	}
	/**
	 * @param field The db field to add.
	 */
	public void addDbField(String field) {
		// Keeps insertion order and drops duplicates. contains is a linear scan, so adding n
		// fields costs O(n²).
		if (!dbFields.contains(field)) {
			dbFields.addElement(field);
		}
	}
	/**
	 * @return Returns the paramBuff.
	 */
	public Hashtable getParamBuff() {
		// Returns the live table itself, so callers' changes affect this collection.
		return paramBuff;
	}
	/**
	 * @param paramBuff The paramBuff to set.
	 */
	public void setParamBuff(Hashtable paramBuff) {
		this.paramBuff = paramBuff;
	}
	
	/**
	 * @return all formulas of the report formula container, or null if no container is set
	 */
	public HashVector getAllJetRptFormulas() {
		if (formulaContainer != null) {
			return formulaContainer.getFormulas();
		}
		return null;
	}
	
	
	/**
	 * @param f, the report formula container to set.
	 */
	public void setRptFormulaContainer(RptFormulaContainer f) {
		formulaContainer = f;
	}
	
}
