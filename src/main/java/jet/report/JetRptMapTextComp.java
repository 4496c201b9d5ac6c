/*
 * Base for map text components: never browsable, and getPropGrpsDesc, being final, always returns
 * getPropGrpsDescDirectly().
 */
package jet.report;

import jet.util.HashVector;

public abstract class JetRptMapTextComp extends JetRptTextField {
	public boolean canBeBrowse(){
		return false;
	}

	public final HashVector getPropGrpsDesc(){
		return getPropGrpsDescDirectly();
	}
}
