/*
 * Gives access control lists by key and session, and member security entries for a query.
 */
package jet.rptservice.api;

import jet.acl.JetAcl;
import jet.icontrols.QueryInfo;
import jet.universe.businesslogic.MemberSecurityEntry;

public abstract interface ISecurityProvider {
	abstract public JetAcl getACL(String key, String session);

	abstract public MemberSecurityEntry getMemberSecurity(QueryInfo info);
}
