package com.mirevo.security.loader;

import java.util.Properties;
import java.util.Vector;

/**
 * Supplies server principal names to SystemPrincipalLoader. init runs on every server load, before
 * the getters are called. Each returned Vector must hold String names, because the loader casts
 * every element to String.
 */
public interface JRClientDelegate {
    /**
     * Initializes the client delegate with the properties in <code>p</code> .
     *
     * @param p client delegate properties
     */
    public void init(Properties p);

    /**
     * Returns all the server role's name.
     *
     * @return a <code>Vector</code> with server roles
     * @throws Exception if operation fails
     */
    public Vector getAllRoles() throws Exception;

    /**
     * Returns all the server refer group's name.
     *
     * @return a <code>Vector</code> with server refer groups
     * @throws Exception if operation fails
     */
    public Vector getReferGroups() throws Exception;

    /**
     * Returns all the server user's name.
     *
     * @return a <code>Vector</code> with server users
     * @throws Exception if operation fails
     */
    public Vector getAllUsers() throws Exception;
}
