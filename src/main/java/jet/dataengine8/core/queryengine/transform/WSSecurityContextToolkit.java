/*
 * Builds a WSSecurityContext from a WS-Policy tree plus a property table. buildSecurityContext
 * flattens the main and the fallback policy into arrays of WSSecurityPolicyAssertion and then
 * copies three user/password pairs and, if a keystore file is named, keystore settings from the
 * table. addAll walks Policy, then ExactlyOne, then the first All in it, then Assertion.
 * getSubAssertion gathers each assertion's children and hands any nested policy back to addAll.
 * The two helpers call each other, so the depth of recursion follows the depth of the policy tree.
 * All methods are static and share no state.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.util.JRLog;
import com.mirevo.webservice.policy.All;
import com.mirevo.webservice.policy.Assertion;
import com.mirevo.webservice.policy.ExactlyOne;
import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;
import com.mirevo.webservice.security.api.WSSecurityContext;
import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This is a utility class for WS-Security
 * */
public class WSSecurityContextToolkit {
	// Keys of the user and password entries in the WS-Security property table.
	public static final String STRING_Key_AUTH_USER = "authUser";
	public static final String STRING_Key_AUTH_PASWD = "authPaswd";
	public static final String STRING_Key_SIGN_USER = "signUser";
	public static final String STRING_Key_SIGN_PASWD = "signPaswd";
	public static final String STRING_Key_ENCYT_USER = "encyptUser";
	public static final String STRING_Key_ENCYT_PASWD = "encyptPaswd";

/**
 * This is a utility method. it will a WS-Security PoilcyContext, from
 * WS-Security policy an WS-Security Fallback Polley
 * 
 * @param policy
 *            WS-Security policy
 * @param fallbackPolicy
 *            WS-Security fallback policy
 * @param propWsSecurity
 *            some parameters for WS-Security
 * */
	public static WSSecurityContext buildSecurityContext(Policy policy,
			Policy fallbackPolicy, Hashtable propWsSecurity) {
		// Without a main policy there is no context at all, even if a fallback policy or
		// properties are given.
		if (policy == null)
			return null;
		Vector policyWsAssertions = addAll(policy);
		// A null fallback policy makes addAll return null, and that null is passed on as the
		// fallback array instead of an empty one.
		Vector fallbackPolicyWsAssertions = addAll(fallbackPolicy);
		WSSecurityContext context = new WSSecurityContext(
				(WSSecurityPolicyAssertion[]) policyWsAssertions
						.toArray(new WSSecurityPolicyAssertion[0]),
				(fallbackPolicyWsAssertions == null ? null
						: (WSSecurityPolicyAssertion[]) fallbackPolicyWsAssertions
								.toArray(new WSSecurityPolicyAssertion[0])));
		// Values are cast to String, so every entry read from the table must be a String or
		// absent. A missing key gives a null user or password.
		context.setAuthUserPaword(
				(String) propWsSecurity.get(STRING_Key_AUTH_USER),
				(String) propWsSecurity.get(STRING_Key_AUTH_PASWD));
		context.setSignUserPaword(
				(String) propWsSecurity.get(STRING_Key_SIGN_USER),
				(String) propWsSecurity.get(STRING_Key_SIGN_PASWD));
		context.setEncyptUserPaword(
				(String) propWsSecurity.get(STRING_Key_ENCYT_USER),
				(String) propWsSecurity.get(STRING_Key_ENCYT_PASWD));

		// The keystore settings are read from the table under the same property names they get in
		// the crypto Properties built below.
		String merlinFilePath = (String) propWsSecurity
				.get("org.apache.ws.security.crypto.merlin.file");
		// A missing or empty file path skips the crypto block, so sign, encrypt and decrypt
		// properties are not set here.
		if (merlinFilePath != null && !merlinFilePath.equals("")) {
			Properties cryptoProperties = new Properties();
			// Properties is a Hashtable and rejects null values, so when a file path is given, the
			// keystore type and password entries must be present too.
			cryptoProperties.put("org.apache.ws.security.crypto.merlin.keystore.type",
					(String) propWsSecurity
							.get("org.apache.ws.security.crypto.merlin.keystore.type"));
			cryptoProperties.put("org.apache.ws.security.crypto.merlin.keystore.password",
					(String) propWsSecurity
							.get("org.apache.ws.security.crypto.merlin.keystore.password"));
			cryptoProperties.put("org.apache.ws.security.crypto.merlin.file",
					merlinFilePath);
			context.setSignProp(cryptoProperties);
			// Each use gets its own clone, so a later change to the signing properties does not
			// alter the encrypt or decrypt ones.
			context.setEncyptProp((Properties) cryptoProperties.clone());
			context.setDecryptProp((Properties) cryptoProperties.clone());
		}
		return context;
	}

/**
 * This is a utility method. it will return a list of WS-Security policy
 * assertions, from an WS-Security policy component
 * 
 * @param uAssNode
 *            a WS-Security policy constraint
 * */
	private static Vector getSubAssertion(PolicyComponent uAssNode) {
		// Returns null, not an empty Vector, when no child gives an assertion. Callers store that
		// null as the assertion's sub-assertions.
		if (JRLog.isTrace(5))
			JRLog.trace(
					5,
					"WSSecurityContextToolkit.getSubAssertion for policy = "
							+ uAssNode);
		Vector wsAssertions = null;
		// The children are copied to an array first, so the loop works on a snapshot of the
		// collection.
		Collection arrCoSubComponents = uAssNode.getSubComponents();
		if (arrCoSubComponents != null) {
			Object[] arrSubComponents = arrCoSubComponents.toArray();
			for (int i = 0; i < arrSubComponents.length; i++) {
				PolicyComponent subComponent = (PolicyComponent) arrSubComponents[i];
				if (subComponent instanceof Assertion) {
					Assertion uAss = (Assertion) arrSubComponents[i];

					if (JRLog.isTrace(5))
						JRLog.trace(
								5,
								"WSSecurityContextToolkit: *** arrSubComponents["
										+ i + "] = " + uAss
										+ ", which is Assertion");

					// An assertion whose local name is "Policy" is a wrapper and not a security
					// assertion, so its contents are flattened into this list and no node is made
					// for it.
					if (uAss.getName().getLocalPart().equals("Policy")) {
						if (JRLog.isTrace(5))
							JRLog.trace(
									5,
									"WSSecurityContextToolkit: *** arrSubComponents["
											+ i
											+ "] = "
											+ uAss
											+ ", which is local part is Policy, deal with like policy node");
						// Only non-empty results are merged, which keeps wsAssertions null until
						// something is found.
						Vector wsTempAssertions = addAll(subComponent);
						if (wsTempAssertions != null
								&& wsTempAssertions.size() > 0) {
							if (wsAssertions == null)
								wsAssertions = new Vector();
							wsAssertions.addAll(wsTempAssertions);
						}
					} else {
						if (JRLog.isTrace(5))
							JRLog.trace(
									5,
									"WSSecurityContextToolkit: *** prepare new WSSecurityPolicyAssertion, for uAss = "
											+ uAss
											+ ", uAss.getName() = "
											+ uAss.getName()
											+ ", uAss.getValue() = "
											+ uAss.getValue()
											+ ", uAss.getAttributes() = "
											+ uAss.getAttributes());
						// Name, value and attributes are copied from the policy assertion, and its
						// children are converted recursively on the next line.
						WSSecurityPolicyAssertion oneWSSecurityPolicyAssertion = new WSSecurityPolicyAssertion(
								uAss.getName(), uAss.getValue(),
								uAss.getAttributes());
						oneWSSecurityPolicyAssertion
								.setSubAssertions(getSubAssertion(uAss));
						if (JRLog.isTrace(5))
							JRLog.trace(
									5,
									"WSSecurityContextToolkit: ********* have new WSSecurityPolicyAssertion, ass = "
											+ oneWSSecurityPolicyAssertion);
						if (wsAssertions == null)
							wsAssertions = new Vector();
						wsAssertions.addElement(oneWSSecurityPolicyAssertion);
					}
				} else if (subComponent instanceof Policy) {

					if (JRLog.isTrace(5))
						JRLog.trace(5,
								"WSSecurityContextToolkit: *** arrSubComponents["
										+ i + "] = " + subComponent
										+ ", which is Policy");

					// A nested Policy object is handled the same way as an assertion named
					// "Policy", and its assertions are added at this level.
					Vector wsTempAssertions = addAll((Policy) subComponent);
					if (wsTempAssertions != null && wsTempAssertions.size() > 0) {
						if (wsAssertions == null) {
							wsAssertions = new Vector();
						}
						wsAssertions.addAll(wsTempAssertions);
					}
				}
			}
		}
		if (JRLog.isTrace(5))
			JRLog.trace(
					5,
					"WSSecurityContextToolkit.getSubAssertion() finish. wsAssertions = "
							+ wsAssertions);
		return wsAssertions;
	}

/**
 * This is a utility method. it will return a list of WS-Security policy
 * assertions, from an WS-Security policy component
 * 
 * @param policyComponent
 *            a WS-Security policy constraint
 * */
	private static Vector addAll(PolicyComponent policyComponent) {
		if (JRLog.isTrace(5))
			JRLog.trace(
					5,
					"WSSecurityContextToolkit.getSubAssertion2 for policyComponent = "
							+ policyComponent);
		// Only a null component gives null here; otherwise the result is a Vector, possibly empty.
		if (policyComponent == null)
			return null;
		Vector wsAssertions = new Vector();
		Collection arrPolicyChildrenCo = policyComponent.getSubComponents();
		if (arrPolicyChildrenCo != null) {
			Object[] arrPolicyChildren = arrPolicyChildrenCo.toArray();
			for (int i = 0; i < arrPolicyChildren.length; i++) { // policyChildren

				if (JRLog.isTrace(5))
					JRLog.trace(
							5,
							"WSSecurityContextToolkit: *** arrPolicyChildren["
									+ i + "] = " + arrPolicyChildren[i]);

				// Children of the policy that are not ExactlyOne are ignored, and so are children
				// of an All that are not Assertions.
				if (arrPolicyChildren[i] instanceof ExactlyOne) {
					Collection exaOneChildrenCo = ((ExactlyOne) arrPolicyChildren[i])
							.getSubComponents();

					if (JRLog.isTrace(5))
						JRLog.trace(5,
								"WSSecurityContextToolkit: *** exaOneChildren = "
										+ exaOneChildrenCo);

					if (exaOneChildrenCo != null) {
						Object[] exaOneChildren = exaOneChildrenCo.toArray();
						for (int j = 0; j < exaOneChildren.length; j++) { // exaOneChildren
							// Children of ExactlyOne that are not All are skipped until the first
							// All is found.
							if (exaOneChildren[j] instanceof All) {
								// exaOneChildren[j] is policyAll
								All policyAll = (All) exaOneChildren[j];
								Collection policyAllChildrenCo = policyAll
										.getSubComponents();

								if (JRLog.isTrace(5))
									JRLog.trace(
											5,
											"WSSecurityContextToolkit: ****** exaOneChildren[ "
													+ j
													+ "] is policyAll, and its value : "
													+ policyAll
													+ ", its policyAllChildren = "
													+ policyAllChildrenCo);

								if (policyAllChildrenCo != null) {
									Object[] policyAllChildren = policyAllChildrenCo
											.toArray();
									for (int k = 0; k < policyAllChildren.length; k++) {
										if (policyAllChildren[k] instanceof Assertion) {
											Assertion uAss = (Assertion) policyAllChildren[k];

											if (JRLog.isTrace(5))
												JRLog.trace(
														5,
														"WSSecurityContextToolkit: ********* policyAllChildren[ "
																+ k
																+ "] is Assertion, and its value : "
																+ uAss);

											if (JRLog.isTrace(5))
												JRLog.trace(
														5,
														"WSSecurityContextToolkit: ********* prepare new WSSecurityPolicyAssertion, for uAss = "
																+ uAss
																+ ", uAss.getName() = "
																+ uAss.getName()
																+ ", uAss.getValue() = "
																+ uAss.getValue()
																+ ", uAss.getAttributes() = "
																+ uAss.getAttributes());

											WSSecurityPolicyAssertion oneWSSecurityPolicyAssertion = new WSSecurityPolicyAssertion(
													uAss.getName(),
													uAss.getValue(),
													uAss.getAttributes());
											oneWSSecurityPolicyAssertion
													.setSubAssertions(getSubAssertion(uAss));

											if (JRLog.isTrace(5))
												JRLog.trace(
														5,
														"WSSecurityContextToolkit: ********* have new WSSecurityPolicyAssertion, ass = "
																+ oneWSSecurityPolicyAssertion);

											wsAssertions
													.addElement(oneWSSecurityPolicyAssertion);
										}
									}
								}
								// For example, ExactlyOne{All{A, B}, All{C}} gives [A, B], and C
								// is never read. The choice depends on the order of the
								// sub-component collection.
								break; // only the first All of the ExactlyOne is used
							}
						} // end for : exaOneChildren
					}
				}
			} // end for : policyChildren
		}
		if (JRLog.isTrace(5))
			JRLog.trace(
					5,
					"WSSecurityContextToolkit.getSubAssertion2() finish. wsAssertions = "
							+ wsAssertions);
		// Assertions from several ExactlyOne children are joined into one list in the order they
		// are visited.
		return wsAssertions;
	}
}
