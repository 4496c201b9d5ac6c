/*
 * Works out, for one user and one ACL, the row-level and column-level policies that apply, and
 * answers column questions from the column policy. Each constructor takes the ACL directly or
 * looks it up by resource name in a database, then runs one loader: by user name, by user name
 * plus external security data, or by a security context. Each loader first records whether the ACL
 * has valid row and column security and stops if it has neither. After construction the policies
 * and flags are only read, and the column checks throw ACLException when the column flag is false.
 */
package jet.acl;

import java.security.acl.NotOwnerException;
import java.util.Vector;

import jet.JResource;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAclImpl;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;
import jet.universe.JetUAcl;
import jet.universe.JetUDatabase;
import jet.universe.exception.SecurityEntryException;

/**
 * The class is used to calculate a current user's final permission including
 * RLS policy and/or CLS policy.
 */
public class PermissionManager {

	/**
	 * Either policy may stay null after loading when no user or no matching permission is found,
	 * even though its valid flag is true.
	 */
	private JPolicy rlsPolicy = null, clsPolicy = null;
	private boolean validRls = false, validCls = false;

	public PermissionManager() {
	}

	public PermissionManager(JetAcl acl, String userName) throws JPermissionLinkException, JPolicyLinkException, NotOwnerException {
		loadPolicies(acl, userName);
	}

	/**
	 * Throws SecurityEntryException naming the resource when the database has no ACL for it.
	 */
	public PermissionManager(JetUDatabase data, String userName, String resourceName) throws SecurityEntryException, NotOwnerException,
			JPermissionLinkException, JPolicyLinkException {
		JetUAcl uacl = data.getAclByResourceName(resourceName);
		if (uacl == null)
			throw new SecurityEntryException(JResource.getMessage("CAT_SECURITY_NOT_FOUND", resourceName)); //$NON-NLS-1$
		JetAcl acl = uacl.getAcl();
		loadPolicies(acl, userName);
	}

	public PermissionManager(JetAcl acl, String userName, SecurityData data) throws JPermissionLinkException, JPolicyLinkException, NotOwnerException {
		loadPoliciesForData(acl, userName, data);
	}

	public PermissionManager(JetUDatabase data, String userName, String resourceName, SecurityData groupData) throws SecurityEntryException, NotOwnerException,
			JPermissionLinkException, JPolicyLinkException {
		JetUAcl uacl = data.getAclByResourceName(resourceName);
		if (uacl == null)
			throw new SecurityEntryException(JResource.getMessage("CAT_SECURITY_NOT_FOUND", resourceName)); //$NON-NLS-1$
		JetAcl acl = uacl.getAcl();
		loadPoliciesForData(acl, userName, groupData);
	}

	public PermissionManager(JetAcl acl, SecurityContext context) throws JPermissionLinkException, JPolicyLinkException, NotOwnerException {
		loadPoliciesForContext(acl, context);
	}

	public PermissionManager(JetUDatabase data, String resourceName, SecurityContext context) throws SecurityEntryException, NotOwnerException,
			JPermissionLinkException, JPolicyLinkException {
		JetUAcl uacl = data.getAclByResourceName(resourceName);
		if (uacl == null)
			throw new SecurityEntryException(JResource.getMessage("CAT_SECURITY_NOT_FOUND", resourceName)); //$NON-NLS-1$
		JetAcl acl = uacl.getAcl();
		loadPoliciesForContext(acl, context);
	}

	public static boolean isAdmin(JetAcl acl, String userName) {
		return acl.isAdminUser(userName);
	}

	public static boolean isAdmin(JetAcl acl, String userName, SecurityData groupData) {
		return acl.isAdminUser(userName, groupData);
	}

	public static boolean isAdmin(JetAcl acl, SecurityContext context) {
		return acl.isAdmin(context);
	}

	/**
	 * Is valid RLS or not
	 */
	public boolean isValidRLS() {
		return validRls;
	}

	/**
	 * Is valid CLS or not.
	 */
	public boolean isValidCLS() {
		return validCls;
	}

	// policy kind 1 is the row level policy, 2 the column level policy
	private void loadPolicies(JetAcl acl, String userName) throws JPermissionLinkException, JPolicyLinkException, NotOwnerException {
		// A null ACL leaves both flags false, so the column checks will throw.
		if (acl == null)
			return;
		validRls = acl.isValidRLS();
		validCls = acl.isValidCLS();
		if (!validRls && !validCls)
			return;

		// An unknown user name leaves both policies null.
		BaseUser user = acl.getUser(userName);
		if (user != null) {
			JAclImpl ai = acl.createAclImpl(user, acl, 0);

			if (validRls) {
				JPermissionImpl jpi = (JPermissionImpl) ai.getPolicyPermission(user, "visible", 1);
				if (jpi != null)
					rlsPolicy = jpi.getPolicy();
			}

			if (validCls) {
				JPermissionImpl jpi = (JPermissionImpl) ai.getPolicyPermission(user, "visible", 2);
				if (jpi != null)
					clsPolicy = jpi.getPolicy();
			}
		}
	}

	private void loadPoliciesForData(JetAcl acl, String userName, SecurityData groupData) throws JPermissionLinkException, JPolicyLinkException, NotOwnerException {
		// without the server's data the user is looked up by name, as the two-argument form does
		if (groupData == null) {
			loadPolicies(acl, userName);
			return;
		}
		if (acl == null)
			return;
		validRls = acl.isValidRLS();
		validCls = acl.isValidCLS();
		if (!validRls && !validCls)
			return;

		JPolicy rlsUser = null, rlsGroup = null, clsUser = null, clsGroup = null;

		// First pass: the user as known to the external data, checked against that data.
		BaseUser user = groupData.getUser(userName);
		if (user != null) {
			JAclImpl ai = acl.createAclImpl(user, groupData, 1);

			if (validRls) {
				JPermissionImpl jpi = (JPermissionImpl) ai.getPolicyPermission(user, "visible", 1);
				if (jpi != null)
					rlsUser = jpi.getPolicy();
			}

			if (validCls) {
				JPermissionImpl jpi = (JPermissionImpl) ai.getPolicyPermission(user, "visible", 2);
				if (jpi != null)
					clsUser = jpi.getPolicy();
			}
		}

		// Second pass: the ACL's own record of the user, used only when its source type is 1; a
		// user without such a record adds no second policy.
		JetUser aclUser = (JetUser) acl.getUser(userName);
		if (aclUser != null && aclUser.getSourceType() == 1) {
			JAclImpl ai = acl.createAclImpl(aclUser, acl, 2);

			if (validRls) {
				JPermissionImpl jpi = (JPermissionImpl) ai.getPolicyPermission(aclUser, "visible", 1);
				if (jpi != null)
					rlsGroup = jpi.getPolicy();
			}

			if (validCls) {
				JPermissionImpl jpi = (JPermissionImpl) ai.getPolicyPermission(aclUser, "visible", 2);
				if (jpi != null)
					clsGroup = jpi.getPolicy();
			}
		}

		// Merges the two passes: with a first-pass policy P and a second-pass policy Q the result
		// is P.union(Q), where Q may be null; with no first-pass policy the result is Q alone,
		// which may also be null.
		if (validRls) {
			if (rlsUser != null)
				rlsPolicy = rlsUser.union(rlsGroup);
			else
				rlsPolicy = rlsGroup;
		}

		if (validCls) {
			if (clsUser != null)
				clsPolicy = clsUser.union(clsGroup);
			else
				clsPolicy = clsGroup;
		}
	}

	private void loadPoliciesForContext(JetAcl acl, SecurityContext context) throws JPermissionLinkException, JPolicyLinkException, NotOwnerException {
		if (acl == null)
			return;
		validRls = acl.isValidRLS();
		validCls = acl.isValidCLS();
		if (!validRls && !validCls)
			return;

		// The adapter builds its user from the context's own name, email and roles, so looking up
		// that same name finds it, and the ACL implementation is then checked against the adapter.
		SecurityContextAdapter groupData = new SecurityContextAdapter(context);
		BaseUser user = groupData.getUser(context.getUserName());
		JAclImpl ai = acl.createAclImpl(user, groupData, 0);

		if (validRls) {
			JPermissionImpl jpi = (JPermissionImpl) ai.getPolicyPermission(user, "visible", 1);
			if (jpi != null)
				rlsPolicy = jpi.getPolicy();
		}

		if (validCls) {
			JPermissionImpl jpi = (JPermissionImpl) ai.getPolicyPermission(user, "visible", 2);
			if (jpi != null)
				clsPolicy = jpi.getPolicy();
		}
	}

	public JetPolicy getRLSPolicy() {
		return (JetPolicy) rlsPolicy;
	}

	public JPolicy getCLSPolicy() {
		return clsPolicy;
	}

	/**
	 * With no column policy nothing counts as allowed, so the answer is false; only the two known
	 * policy classes are asked, and any other type gives false.
	 */
	public boolean isAllowAllColumns() throws ACLException {
		if (!validCls)
			throw new ACLException("The permission is not valid."); //$NON-NLS-1$
		if (clsPolicy == null)
			return false;
		if (clsPolicy instanceof JetCLSPolicy)
			return ((JetCLSPolicy) clsPolicy).isAllowAll();
		else if (clsPolicy instanceof JCLSPolicyCalculator)
			return ((JCLSPolicyCalculator) clsPolicy).isAllowAll();
		else
			return false;
	}

	/**
	 * Mirrors isAllowAllColumns: a missing or unrecognised column policy counts as denying
	 * everything.
	 */
	public boolean isDenyAllColumns() throws ACLException {
		if (!validCls)
			throw new ACLException("The permission is not valid."); //$NON-NLS-1$
		if (clsPolicy == null)
			return true;
		if (clsPolicy instanceof JetCLSPolicy)
			return ((JetCLSPolicy) clsPolicy).isDenyAll();
		else if (clsPolicy instanceof JCLSPolicyCalculator)
			return ((JCLSPolicyCalculator) clsPolicy).isDenyAll();
		else
			return true;
	}

	/**
	 * Returns the fields that the column policy hides. When everything is hidden it returns the
	 * caller's own Vector, not a copy, and when nothing is hidden it returns a new empty Vector.
	 * Policy columns are upper-cased before comparison, while fields are used as given.
	 */
	public Vector getDeniedColumns(Vector fields) throws ACLException {
		if (!validCls)
			throw new ACLException("The permission is not valid."); //$NON-NLS-1$
		if (clsPolicy == null)
			return fields;
		Vector deniedFields = new Vector();
		if (clsPolicy instanceof JetCLSPolicy) {
			if (((JetCLSPolicy) clsPolicy).isDenied()) {
				return fields;
			} else if (((JetCLSPolicy) clsPolicy).isAllowAll()) {
				return deniedFields;
			} else { // allow some columns
				// A single allow-list policy: every field not among its columns is denied.
				deniedFields = JCLSPolicyCalculator.subtractColumns(fields, JCLSPolicyCalculator.toUpperCase(((JetCLSPolicy) clsPolicy).getColumns()));
			}
		} else if (clsPolicy instanceof JCLSPolicyCalculator) {
			JetCLSPolicy allows = ((JCLSPolicyCalculator) clsPolicy).getAllowedPolicy();
			JetCLSPolicy denies = ((JCLSPolicyCalculator) clsPolicy).getDeniedPolicy();
			// A combined policy without an allow part grants nothing.
			if (allows == null) {
				return fields;
			} else {
				if (allows.isAllowAll()) {
					if (denies == null) {
						return deniedFields;
					} else if (denies.isDenyAll()) {
						return fields;
					} else {
						// Everything is allowed except the deny list, so the denied fields are
						// those that also appear in it.
						deniedFields = JCLSPolicyCalculator.intersectColumns(fields, JCLSPolicyCalculator.toUpperCase(denies.getColumns()));
					}
				} else {
					if (denies == null) {
						deniedFields = JCLSPolicyCalculator.subtractColumns(fields, JCLSPolicyCalculator.toUpperCase(allows.getColumns()));
					} else if (denies.isDenyAll()) {
						return fields;
					} else {
						// The visible fields are those allowed minus those denied, and the rest is
						// returned: with fields A, B, C, allowed a and b and denied b, the allowed
						// fields are A and B, removing B leaves A, so B and C come back.
						deniedFields = JCLSPolicyCalculator.subtractColumns(fields, JCLSPolicyCalculator.subtractColumns(JCLSPolicyCalculator.intersectColumns(
								fields, JCLSPolicyCalculator.toUpperCase(allows.getColumns())), JCLSPolicyCalculator.toUpperCase(denies.getColumns())));
					}
				}
			}
		} else {
			return fields;
		}
		return deniedFields;
	}
}
