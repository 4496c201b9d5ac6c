/*
 * Plain holder for what an authorization file carries: a table of permissions keyed by resource
 * path, plus the principal loader type and the properties that configure that loader. Both
 * constructors and all setters store references as given, and the getters return those same
 * objects. Changes a caller makes through a returned table or Properties object therefore change
 * this content directly.
 */
package com.mirevo.security.control;

import com.mirevo.security.api.AuthContent;

import java.util.Hashtable;
import java.util.Properties;

/**
 * It is used to store the AuthContent.
 * And the structure does not share the cube
 */

public class AuthContentImpl implements AuthContent {
    /**
     * The Key is the path .
     * The value is the permissions.
     */

    private Hashtable permissions = new Hashtable();
    /**
     * Starts at 0, which is PrincipalManager.CUSTOMIZE.
     */
    private int loaderType = 0;

    /**
     * Empty by default; neither the constructor nor the setter checks for null, so the documented
     * non-null rule is kept only by callers.
     */
    private Properties loaderProperties = new Properties();

    /**
     * Create an empty <code>AuthContentImpl</code>.
     */
    public AuthContentImpl() {

    }

    /**
     * Create a <code>AuthContentImpl</code> from the given params.
     * The permissions must not be null.
     * The loaderType must be one of the loader types declared by the PrincipalManager,
     * e.g. <code>PrincipalManager.CUSTOMIZE</code>.
     * The loaderProperties must not be null. It defines the description of the loader with specific type.
     *
     * @param permissions      A Hashtable, its Key is the path as a format required "*.orders.revenue", the value is the permissions.
     * @param loaderType       Integer indicates the loader type with properties. com.mirevo.security.api.PrincipalManager.CUSTOMIZE
     * @param loaderProperties Properties indicates how to load the users, roles and groups.
     */
    public AuthContentImpl(Hashtable permissions, int loaderType, Properties loaderProperties) {
        // The table is kept, not copied, so the caller and this object share it.
        this.permissions = permissions;
        this.loaderType = loaderType;
        this.loaderProperties = loaderProperties;
    }

    /**
     * Return Hashtable that stored the particular model's permissions.
     *
     * @return model's permissions
     */
    public Hashtable getPermissions() {
        return permissions;
    }

    /**
     * Set Hashtable that stored model's permissions.
     *
     * @param permissions A Hashtable, its Key is dataset path
     */
    public void setPermissions(Hashtable permissions) {
        // Replaces the table outright; earlier entries are not merged into the new one.
        this.permissions = permissions;
    }

    /**
     * Return loaderType.
     *
     * @return loaderType
     */
    public int getLoaderType() {
        return loaderType;
    }

    /**
     * Set loaderType with Integer.
     * The loaderType must be one of the loader types declared by the PrincipalManager,
     * e.g. <code>PrincipalManager.CUSTOMIZE</code>.
     *
     * @param loaderType Integer indicates the loader type with properties. com.mirevo.security.api.PrincipalManager.CUSTOMIZE
     */
    public void setLoaderType(int loaderType) {
        this.loaderType = loaderType;
    }

    /**
     * Return the loaderProperties with all properties
     */
    public Properties getLoaderProperties() {
        return loaderProperties;
    }

    /**
     * Set loaderProperties.
     *
     * @param loaderProperties Properties indicates how to load the users, roles and groups.
     */
    public void setLoaderProperties(Properties loaderProperties) {
        this.loaderProperties = loaderProperties;
    }

}
