/*
 * Holds a formula instance together with its mapping name and qualified display name. All three
 * are set once by the constructor, have no setters and may be null.
 */
package jet.report.formula.compiler;

import jet.formula.JetRptFormula;

// Holds a formula instance together with its mapping name and qualified display name.
public class FormulaInstInfo {
	private String mappingName = null;
	private String qualifDisplayName = null;
	private JetRptFormula formulaInstance = null;
	
	public FormulaInstInfo(String mappingName, String qualifDisplayName, JetRptFormula fmlIns){
		this.mappingName = mappingName;
		this.qualifDisplayName = qualifDisplayName;
		this.formulaInstance = fmlIns;
	}
	
	public String getMappingName(){
		return this.mappingName;
	}
	
	public String getQualifDisplayName(){
		return this.qualifDisplayName;
	}
	
	public JetRptFormula getFmlIns(){
		return this.formulaInstance;
	}
}
