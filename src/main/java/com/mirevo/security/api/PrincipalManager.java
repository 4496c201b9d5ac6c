/*
 * Contract for the central store of users, roles and groups, and for choosing how they are loaded.
 * An integer loader type selects a PrincipalLoader through getPrincipalLoader and also qualifies
 * principal lookup by name. That type is one of the constants below. The loader properties
 * describe how the chosen loader fetches its principals. AuthContentImpl keeps the same type and
 * properties, so a saved authorization records which loader to use.
 */
package com.mirevo.security.api;

import java.security.Principal;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The interface manages the Principals including users, roles and groups.
 */
public interface PrincipalManager {
	/**
	 * This constant is used to indicate the principal loader type
	 * "CUSTOMIZE" is a loading type for characters or strings which are specially defined in the cube,
	 * for instance the string is a users properties file, a roles and permissions properties file.
	 */
	public static final int CUSTOMIZE = 0;

	/**
	 * This constant is used to indicate the principal loader type
	 * "SYSTEM" is a loading type for loading users, roles and groups from System environment.
	 */
	public static final int SYSTEM = 1;

	/**
	 * This constant is used to indicate the principal loader type
	 * "LDAP" is a loading type for loading users, roles and groups from LDAP directory service.
	 */
	public static final int LDAP = 2;
	/**
	 * This constant is used to indicate the principal loader type
	 * "DBMS" is a loading type for loading users, roles and groups from dbms server.
	 */
	public static final int DBMS = 3;
	/**
	 * This constant is used to indicate the principal loader type
	 * "INPUT" is a loading type for loading users, roles and groups from a file.
	 */
	public static final int INPUT = 4;

	/**
	 * This constant is used to indicate the principal loader type
	 * "SERVER_LOCAL" is a loading type for loading users, roles and groups from local report server.
	 */
	public static final int SERVER_LOCAL = 5;


    /**
     * Return the <code>Object</code> PrincipalLoader with the specific Loader Name.
     * The Loader Names are declared as the <code>PrincipalManager</code>'s static valuables
     *
     * @param loaderName The int indicates which loader to take.
     * @return Return the loader.
     */
    public PrincipalLoader getPrincipalLoader(int loaderName) throws Exception;
    public Vector[] getPrincipalNames();
    public Vector[] getPrincipals();
    /**
    * Return the <code>Principal</code> with the specific name and the Loader type.
    *
    * @param name The String indicates the principal's name.
    * @param loaderType The <code>int</code> indicates which loader type to take.
    * @return return the Principal.
    *         Can be a <code>JRUser</code>, <code>JRRole</code>, or a <code>JRGroup</code>.
    */
   public Principal getPrincipal(String name, int loaderType);

   public void setRoles(Hashtable roles);
    public void setGroups(Hashtable groups);
    public void setUsers(Hashtable users);

    /**
     * Returns one of the loader type constants declared above; a value of 0 is CUSTOMIZE, which is
     * also the default loader type in AuthContentImpl.
     */
    public int getLoaderType();
    public Properties getLoaderProperties();
    public void setLoaderProperties(Properties loaderProperties);


}
