/*
 * Process-wide entry point that hands out one shared PrincipalManager and one authorize manager
 * per cube file. getCubeAuthorizeManager creates a JRCubeAuthorizeManager on the first request for
 * a cube name and caches it. Later requests for the same name get that same object, whatever
 * roleBased they pass. The roleBased and securityNeeded flags live on the singleton, and
 * CubePermissionCalculator reads roleBased on every permission check.
 */
package com.mirevo.security.api;

import com.mirevo.security.control.JRCubeAuthorizeManager;
import com.mirevo.security.control.JRPrincipalManager;

import java.util.Hashtable;

import jet.ReportEnv;
import jet.cs.jacl.SecurityData;

/**
 * This class provides methods to get the principal and cube authorize manager.
 * <p/>
 * The class also keeps the reference of the principal and cube authorize manager.
 */
public class SecurityService {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static SecurityService instance = null;
	/**
	 * Static, so it is shared by the class as a whole; getPrincipalManager creates a
	 * JRPrincipalManager on first use.
	 */
	private static PrincipalManager principalManager = null;

	/**
	 * Cache of authorize managers keyed by cube name; nothing in this class removes entries from
	 * it.
	 */
	private Hashtable cubeAuthorizeManagers = new Hashtable();

	/**
	 * Read by CubePermissionCalculator: when true, a non-role principal is judged only through its
	 * parent roles.
	 */
	private boolean roleBased = false;
	private boolean securityNeeded = true;

	private SecurityService() {
	}

	/**
	 * This method is a singleton.
	 *
	 * @return The SecurityService.
	 */
	public static SecurityService getInstance() {
		if (instance == null) {
			instance = new SecurityService();
		}
		return instance;
	}

	/**
	 * Return the PrincipalManager.
	 *
	 * @return a PrincipalManager
	 * The method also makes the Singleton.
	 */
	public PrincipalManager getPrincipalManager() {

		if (principalManager == null) {
			principalManager = new JRPrincipalManager();
		}
		return principalManager;
	}

	/**
	 * Return the cube authorize manager, role based when the product id is 7.
	 * See {@link #getCubeAuthorizeManager(String, boolean)}.
	 */
	public AuthorizeManager getCubeAuthorizeManager(String cubeName) {
		return getCubeAuthorizeManager(cubeName, ReportEnv.productid == 7);
	}

	/**
	 * Return the cube authorize manager with the exist authorization file or build one.
	 * The authorization file will be given by the name of the cube with extension .auth and the same directory.
	 *
	 * @param cubeName  The cube file name with whole directory.
	 * @param roleBased Whether the cube does not share the cubes.
	 * @return The cube authorize manager.
	 */
	public AuthorizeManager getCubeAuthorizeManager(String cubeName, boolean roleBased) {
		AuthorizeManager authManager;
		if (cubeName != null) {
			// A cached manager keeps the roleBased value it was built with; the argument is
			// ignored on later calls for the same name.
			if (cubeAuthorizeManagers.get(cubeName) != null) {
				authManager = (AuthorizeManager) cubeAuthorizeManagers.get(cubeName);
			} else {
				authManager = new JRCubeAuthorizeManager(cubeName, roleBased);
				cubeAuthorizeManagers.put(cubeName, authManager);
			}
		} else {
			// A null name is never cached, so every such call builds a fresh manager.
			authManager = new JRCubeAuthorizeManager(cubeName, roleBased);
		}
		return authManager;
	}

	/**
	 * Get the SecurityData with <code>String</code> absFilePath as the <code>AuthContent</code> file path.
	 *
	 * @param absFilePath The <code>AuthContent</code> file path.
	 * @return AbstractSecurityData indicates if has security
	 */
	public SecurityData getSecurityData(String absFilePath) {
		// Called only to create and cache the manager for this file with roleBased false; its
		// return value is not used.
		getCubeAuthorizeManager(absFilePath, false);
		// The returned data is the shared principal manager itself, cast to SecurityData.
		return (SecurityData) this.getPrincipalManager();
	}

	public void setCubeAuthorizeManager(String cubeName, AuthorizeManager authorizeManager) {
		// A null name or manager is ignored; otherwise any manager cached under that name is
		// replaced.
		if (cubeName != null && authorizeManager != null) {
			this.cubeAuthorizeManagers.put(cubeName, authorizeManager);
		}
	}

	/**
	 * Return whether the cube does not share the cubes.
	 *
	 * @return True if the cube is role based. Default is false;
	 */
	public boolean isRoleBased() {
		return roleBased;
	}

	/**
	 * Set whether the cube does not share the cubes.
	 *
	 * @param roleBased Whether the cube does not share the cubes.
	 */
	public void setRoleBased(boolean roleBased) {
		this.roleBased = roleBased;
	}

	/**
	 * Return if the security is needed.
	 *
	 * @return True if the security is needed. Default is true.
	 */
	public boolean needSecurity() {
		return securityNeeded;
	}

	/**
	 * Set the security is needed.
	 *
	 * @param need Whether the security is needed.
	 */
	public void setNeedSecurity(boolean need) {
		this.securityNeeded = need;
	}

}
