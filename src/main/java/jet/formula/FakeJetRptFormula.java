/*
 * Exposes the inherited coldesc field through getColDesc.
 */
package jet.formula;

import jet.connect.DbColDesc;

public class FakeJetRptFormula extends JetRptFormula {

	public DbColDesc getColDesc() {
		return coldesc;
	}
}
