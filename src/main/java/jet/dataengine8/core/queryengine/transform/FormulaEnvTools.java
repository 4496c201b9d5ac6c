/*
 * Expands requested formula names into every formula they depend on, ordered so each comes after
 * the formulas it references, then gathers the database fields those formulas reference. init does
 * this once in the constructor; the getters return the results.
 */
package jet.dataengine8.core.queryengine.transform;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.formula.JetRptFormula;

public class FormulaEnvTools {
	private String[] formulaNames;
	private String[] dbFieldNames;
	public FormulaEnvTools(String[] refFormula,IFormulaFetcher formulaFetcher){
		init(refFormula,formulaFetcher);
	}
	public String[] getAllNeedFormulaMappingNames(){
		return formulaNames;
	}

	public String[] getAllNeedDbFieldMappingNames(){
		return dbFieldNames;
	}
	private void init(String[] refFormula,IFormulaFetcher formulaFetcher){
		List<String> allNeedFormulas = new ArrayList<String>();
		List<String> allNeedDbFields = null;
		// Each requested name not yet collected is expanded depth-first, so a shared dependency is
		// listed once.
		for (int i = 0; i < refFormula.length; i++){
			if (!allNeedFormulas.contains(refFormula[i])){
				topologicalSort(refFormula[i],allNeedFormulas,formulaFetcher);
			}
		}
		formulaNames = new String[allNeedFormulas.size()];
		allNeedFormulas.toArray(formulaNames);
		
		allNeedDbFields = new ArrayList<String>();
		for (int i = 0 ; i < formulaNames.length; i++){
			JetRptFormula formula = formulaFetcher.getJetRptFormula(formulaNames[i]);
			// Field names are appended per formula with no duplicate check, so a field used by two
			// formulas appears twice.
			allNeedDbFields.addAll(formula.formulainfo.refDBfield);
		}
		dbFieldNames = new String[allNeedDbFields.size()];
		allNeedDbFields.toArray(dbFieldNames);
	}

	protected void topologicalSort(String formulaName,List<String> allNeedFormulas,IFormulaFetcher formulaFetcher){
		JetRptFormula formula = null;
		Vector<String> vector = null;
		String mappingName;

		formula = formulaFetcher.getJetRptFormula(formulaName);
		assert formula != null;
		assert formula.formulainfo != null;
		vector = formula.formulainfo.refFormula;
		int size = vector.size();
		for (int i = 0 ; i < size; i++){
			mappingName = vector.get(i);
			if (!allNeedFormulas.contains(mappingName)){
				topologicalSort(mappingName,allNeedFormulas,formulaFetcher);
			}
		}
		// A formula is appended only after every formula it references; if C references B and B
		// references A, the list is A, B, C.
		allNeedFormulas.add(formulaName);
	}
}
