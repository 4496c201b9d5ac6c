/*
 * Answers permission checks on named resources for two kinds of permission: visibility, which each
 * subclass decides, and access, which is refused only for names in a deny set given at
 * construction. Callers go through hasPermission, which picks the check from the permission code.
 */
package jet.rptservice.security;

import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;

import java.util.HashSet;

import jet.rptservice.util.Tools;

public abstract class AccessController {
	public final static int PERMISSION_VISIBLE = 1;
	public final static int PERMISSION_ACCESS = 2;

	/**
	 * Names refused access; null means every name is allowed. Set once in the constructor and read
	 * only by hasAccessPermission.
	 */
	private HashSet deniedAccessNames;

	protected AccessController(HashSet deniedAccessBlNames) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "AccessController()..., this: " + this
					+ " deniedAccessBlNames: " + deniedAccessBlNames);

		deniedAccessNames = deniedAccessBlNames;
	}

	protected abstract boolean hasVisiblePermission(java.lang.String name)
			throws InvalidResource;

	protected boolean hasAccessPermission(java.lang.String name) {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"AccessController.hasAccessPermission()..., resourceName: " + name);

		// Exact, case-sensitive match: with a deny set {"Orders"}, "Orders" gives false while
		// "orders" and every other name give true.
		boolean bReturn = deniedAccessNames == null
				|| deniedAccessNames.contains(name) == false;
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of AccessController.hasAccessPermission()..., return: "
							+ bReturn);
		return bReturn;
	}

	public boolean hasPermission(java.lang.String resourceName, int permission)
			throws InvalidResource {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"AccessController.hasPermission()..., this: " + this
							+ " resourceName: " + resourceName
							+ " permission: " + permission);
		boolean bReturn = false;
		switch (permission) {
		case PERMISSION_VISIBLE:
			bReturn = hasVisiblePermission(resourceName);
			break;
		case PERMISSION_ACCESS:
			bReturn = hasAccessPermission(resourceName);
			break;
		// Any code other than the two constants yields false without running either check.
		default:
			Tools.logTrace(6,
					"End of NormalAccessController.hasPermission(), not available permission.");
			break;
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of AccessController.hasPermission(), return "
							+ bReturn);
		return bReturn;
	}

}
