package jet.acl;

import jet.controls.JetObject;
import jet.cs.jacl.JPolicy;

/**
 * Base of the policies a permission of an ACL may hold: the row level JetPolicy and the column
 * level JetCLSPolicy.
 */
public abstract class JetAbstractPolicy extends JetObject implements JPolicy
{
	/**
	 * @return a copy of the policy, not attached to any permission
	 */
	public abstract Object clone();
}
