/*
 * Adds saving to an authorization file, memory release and reloading to the general permission
 * manager contract.
 */
package com.mirevo.security.api;

/**
 * This interface extends <code>AuthorizeManager</code> to add cube-specific
 * methods.
 */
public interface CubeAuthorizeManager extends AuthorizeManager {

	void saveToAuth(String authFile, String authPwd) throws Exception;

	void clearMem();

	void reload() throws Exception;
}
