/*
 * Base for map database fields: never browsable, and getPropGrpsDesc, being final, always returns
 * getPropGrpsDescDirectly().
 */
package jet.report;

import jet.util.HashVector;

public abstract class JetRptMapDBComp extends JetRptDBField {
	public boolean canBeBrowse(){
		return false;
	}

	public final HashVector getPropGrpsDesc(){
		return getPropGrpsDescDirectly();
	}
}
