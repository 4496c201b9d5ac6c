/*
 * Bundles an auto calculator with environment info and can be cleared.
 */
package jet.va.layout;

import jet.va.layout.autoDealing.AutoCalculator;

public  interface Env {
	public AutoCalculator getAutoCalculator();
	public EnvInfo getEnvInfo();
	public void clear();
}
