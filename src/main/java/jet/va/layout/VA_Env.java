/*
 * Extends Env with a VA auto calculator and a lookup of VA auto parameters by a short type code.
 */
package jet.va.layout;

import jet.va.layout.autoDealing.VAAutoCalculator;
import jet.va.layout.autoDealing.VAAutoParam;

public interface VA_Env extends Env {
	public VAAutoCalculator getVAAutoCalculator();
	public VAAutoParam getVAAutoParam(short Type);
}
