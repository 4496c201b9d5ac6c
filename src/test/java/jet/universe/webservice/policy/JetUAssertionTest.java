/*
 * Gives a JetUAssertion one library Policy as its sub component and checks that it then has
 * exactly one child, a JetUPolicy rather than the Policy itself.
 */
package jet.universe.webservice.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;

import org.junit.Test;

public class JetUAssertionTest
{
	@Test
	public void setSubComponentKeepsEachGivenComponentAsAChild()
	{
		JetUAssertion u = new JetUAssertion();
		u.setSubComponent(Collections.<PolicyComponent>singletonList(new Policy()));
		assertEquals(1, u.getChildren().size());
		assertTrue(u.getChildren().get(0) instanceof JetUPolicy);
	}
}
