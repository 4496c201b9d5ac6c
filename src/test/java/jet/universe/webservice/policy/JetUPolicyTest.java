/*
 * Gives a JetUPolicy one library Assertion, named A with value v and an empty map. It checks that
 * it then holds exactly one child, a JetUAssertion rather than the given Assertion.
 */
package jet.universe.webservice.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;

import javax.xml.namespace.QName;

import com.mirevo.webservice.policy.Assertion;
import com.mirevo.webservice.policy.PolicyComponent;

import org.junit.Test;

public class JetUPolicyTest
{
	@Test
	public void setSubComponentKeepsEachGivenComponentAsAChild()
	{
		JetUPolicy u = new JetUPolicy();
		Assertion a = new Assertion(new QName("A"), "v", new HashMap<QName, String>(), false, false);
		u.setSubComponent(Collections.<PolicyComponent>singletonList(a));
		assertEquals(1, u.getChildren().size());
		assertTrue(u.getChildren().get(0) instanceof JetUAssertion);
	}
}
