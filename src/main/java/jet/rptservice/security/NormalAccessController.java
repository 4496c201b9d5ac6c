/*
 * Decides visibility of a query name through the member security entry of a business view. That
 * check combines the runtime user's security data and name with the entry the security provider
 * gives for the query info; access checks come from the base class deny set.
 */
package jet.rptservice.security;

import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;

import java.util.HashSet;

import jet.icontrols.QueryInfo;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.RuntimeEnv;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MemberSecurityEntry;

public class NormalAccessController extends AccessController {
	private JUnifiedBusinessView businessView;
	private QueryInfo queryInfo;
	private RuntimeEnv runtimeEnv;

	NormalAccessController(JUnifiedBusinessView bv, QueryInfo qi,
			RuntimeEnv env, HashSet denyAccessBvs) {
		super(denyAccessBvs);

		if (JRLog.isTrace(6))
			JRLog
					.trace(6,
							"NormalAccessController()..., userName: "
									+ env.getUserName() + " sd: "
									+ env.getSecurityData()
									+ " secProvider: "
									+ env.getSecurityProvider() + " bv: " + bv);

		// Only the business view is checked here, yet hasVisiblePermission dereferences both it
		// and runtimeEnv on each call.
		if (bv == null)
			throw new IllegalArgumentException("bv == null!");

		businessView = bv;
		queryInfo = qi;
		runtimeEnv = env;
	}

	protected boolean hasVisiblePermission(String queryName)
			throws InvalidResource {
		if (JRLog.isTrace(6))
			JRLog
					.trace(6,
							"NormalAccessController.hasVisiblePermission()..., resourceName: "
									+ queryName);

		// The provider's entry is fetched anew on each check and is null when no provider is set.
		ISecurityProvider secProvider = runtimeEnv.getSecurityProvider();
		MemberSecurityEntry userMse = secProvider == null ? null
				: secProvider.getMemberSecurity(queryInfo);

		boolean bReturn = businessView.getMemberSecurityEntry()
				.checkPermission_visible(runtimeEnv.getSecurityData(),
						runtimeEnv.getUserName(), queryName, userMse);
		if (JRLog.isTrace(6))
			JRLog
					.trace(6,
							"End of NormalAccessController.hasVisiblePermission(), return "
									+ bReturn);
		return bReturn;
	}
}
