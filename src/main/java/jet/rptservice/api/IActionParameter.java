/*
 * Pairs an operation code with a Hashtable of action parameters.
 */
package jet.rptservice.api;

import java.util.Hashtable;

public interface IActionParameter {

	public int getOp();
	
	public Hashtable getParams();
}
