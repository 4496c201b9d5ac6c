/*
 * Data element for measures that carries an aggregation function string, a customized flag, a
 * JetUFormula and a mapping name, and copies itself as MeasureInfo.
 */
package jet.universe.businesslogic;

import jet.universe.JetUFormula;

public interface MeasureInfo extends DataElementInfo {
	public static final String defaultName = "Measure";

	/**
	 * Begins with the U+007F control character, followed by CM_.
	 */
	public static final String CUSTOMMEASUREMAPPINGNAMEPREFIX = "\u007fCM_";

	public void setAggFunction(String aggFunction);

	public String getAggFunction();

	public MeasureInfo copy();

	public boolean isCustomized();

	public void setCustomized(boolean ifCustomized);

	public JetUFormula getJetUFormula();

	public String getMappingName();
}
