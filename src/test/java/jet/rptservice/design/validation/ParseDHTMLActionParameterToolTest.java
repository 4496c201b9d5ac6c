/*
 * Wraps one CHANGE_PROPERTIES action in the sub_action_params list of a COMBINE_ACTIONS call. It
 * checks that getActionRscNamesForAddParameter returns the sub action's component name at index 4
 * and its property values, here just CITY, as a list at index 1.
 */
package jet.rptservice.design.validation;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

import jet.rptservice.api.EngineConstant;
import jet.rptservice.api.IActionParameter;

public class ParseDHTMLActionParameterToolTest {

	/** A combined action yields the component and the resources of the action it wraps. */
	@Test
	public void combinedActionTakesSubActionResources() {
		final Hashtable sub = new Hashtable();
		sub.put("comp_name", "Tbl");
		sub.put("marks", new Hashtable(java.util.Collections.singletonMap("k", Boolean.TRUE)));
		sub.put("properties", new Hashtable(java.util.Collections.singletonMap("k", "CITY")));
		List subs = new ArrayList();
		// The sub action returns the shared table sub on every call, so the tool reads the entries
		// set above.
		subs.add(new IActionParameter() {
			public int getOp() { return EngineConstant.CHANGE_PROPERTIES; }
			public Hashtable getParams() { return sub; }
		});
		Hashtable params = new Hashtable();
		params.put("sub_action_params", subs);
		Object[] names = new ParseDHTMLActionParameterTool().getActionRscNamesForAddParameter(EngineConstant.COMBINE_ACTIONS, params, null, null);
		assertEquals("Tbl", names[4]);
		assertEquals(Arrays.asList("CITY"), names[1]);
	}
}
