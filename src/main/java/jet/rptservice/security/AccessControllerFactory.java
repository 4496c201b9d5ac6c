/*
 * Builds the access controller for a query in one of two ways. The first method builds a
 * NormalAccessController from a business view, query info, a wrapped runtime environment and a
 * deny list fetched for the user. The second builds an RSDAccessController from plain arrays of
 * hidden and denied names. _RuntimeEnv wraps the caller's environment so that the user name and
 * security data come from its security context when one is set.
 */
package jet.rptservice.security;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import jet.acl.SecurityContextAdapter;
import jet.cs.jacl.SecurityData;
import jet.dataservice.api.JDenyListProvider;
import jet.icontrols.QueryInfo;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.RuntimeEnv;
import jet.server.api.SecurityContext;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MemberSecurityEntry;
import jet.util.nls.NLSApplyParam;

public final class AccessControllerFactory {

	public static final AccessController createAccessController(
			JUnifiedBusinessView bv, QueryInfo qi, RuntimeEnv oriEnv,
			CatalogKey cKey, JDenyListProvider denyListProvider) {
		RuntimeEnv env = new _RuntimeEnv(oriEnv);

		MemberSecurityEntry userMse = null;
		// The member security entry stays null without a security provider and is passed to the
		// deny list provider as is.
		ISecurityProvider secProvider = oriEnv.getSecurityProvider();
		if (secProvider != null)
			userMse = secProvider.getMemberSecurity(qi);

		HashSet denyBvs;
		// Without a deny list provider the set is null, so the controller allows access to every
		// name, and the names in qi are read only when a provider is given.
		if (denyListProvider == null)
			denyBvs = null;
		else
			denyBvs = denyListProvider.getDenyList(cKey,
					qi.getDatasourceName(), qi.getBLName(), userMse);

		return new NormalAccessController(bv, qi, env, denyBvs);
	}

	public static final AccessController createAccessController(
			String[] hiddenBvs, String[] deniedBvs) {
		HashSet denyBvs = null;
		// A null or empty array gives a null set rather than an empty one, and both leave every
		// name accessible.
		if (deniedBvs != null && deniedBvs.length > 0)
			denyBvs = new HashSet(Arrays.asList(deniedBvs));

		return new RSDAccessController(hiddenBvs, denyBvs);
	}

	private static class _RuntimeEnv implements RuntimeEnv {
		RuntimeEnv oriEnv;

		private String userName;
		private SecurityData securityData;

		private _RuntimeEnv(RuntimeEnv env) {
			this.oriEnv = env;

			SecurityContext secContext = env.getSecurityContext();
			// Without a security context, the name and data come from the wrapped environment;
			// with one, both come from the context, the data through SecurityContextAdapter. Every
			// other getter delegates to the wrapped environment.
			if (secContext == null) {
				this.securityData = env.getSecurityData();
				this.userName = env.getUserName();
			} else {
				this.securityData = new SecurityContextAdapter(secContext);
				this.userName = secContext.getUserName();
			}
		}

		public Locale getLocale() {
			return oriEnv.getLocale();
		}

		public String getUserName() {
			return userName;
		}

		public SecurityContext getSecurityContext() {
			return oriEnv.getSecurityContext();
		}

		public SecurityData getSecurityData() {
			return securityData;
		}

		public NLSApplyParam getNLSParam() {
			return oriEnv.getNLSParam();
		}

		public int getLimitedRecordNumber() {
			return oriEnv.getLimitedRecordNumber();
		}

		public String getWhereName(String sourceName, String blName) {
			return oriEnv.getWhereName(sourceName, blName);
		}

		public String getWherePortion(String sourceName, String blName) {
			return oriEnv.getWherePortion(sourceName, blName);
		}

		public IRuntimeQueryInfoProvider getRuntimeQueryInfoProvider() {
			return oriEnv.getRuntimeQueryInfoProvider();
		}

		public ISecurityProvider getSecurityProvider() {
			return oriEnv.getSecurityProvider();
		}
	}

}
