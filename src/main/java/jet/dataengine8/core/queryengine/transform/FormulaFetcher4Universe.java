/*
 * Resolves a formula name to a report formula: it tries the universe resource under the stored
 * data source first, then an optional array of formulas, and throws an exception when neither
 * holds the name.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.formula.JetRptFormula;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

public final class FormulaFetcher4Universe implements IFormulaFetcher {

	private final JetUUniverse universe;
	private final String dataSourceName;
	private JetRptFormula[] formulas;
	
	public FormulaFetcher4Universe(  JetUUniverse universe, String dataSourceName ){
		this.universe = universe;
		this.dataSourceName = dataSourceName;
	}
	
	public FormulaFetcher4Universe(  JetUUniverse universe, String dataSourceName, JetRptFormula[] formulas){
		this( universe, dataSourceName);
		this.formulas = formulas;
	}

	@Override
	public JetRptFormula getJetRptFormula(String formulaName) {
		// A universe hit returns a fresh instance on each call, while an array hit returns the
		// stored object itself.
		JetUResourceEntity re = universe.getResourceByName( dataSourceName, null, formulaName );
		if( re instanceof JetUFormula ){
			return ((JetUFormula)re).createNewJetRptFmlInstance();
		}
		if( formulas != null )
			for( int i=0; i<formulas.length; i++ ){
				JetRptFormula fml = formulas[i];
				// Names compare ignoring case, and the first match wins.
				if( fml.getName().equalsIgnoreCase( formulaName ))
					return fml;
			}
		String error = "Formula: '" + formulaName + "' can not be found!";
		assert false : error;
		throw new RuntimeException( error );
	}

}
