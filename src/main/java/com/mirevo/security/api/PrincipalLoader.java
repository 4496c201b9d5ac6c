package com.mirevo.security.api;

import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;

import java.util.Properties;
import java.util.Vector;

/**
 * The Class loads the Users and Roles , and Groups initial.
 */
public interface PrincipalLoader {

	/**
	 * Return the users.
	 *
	 * @return users.
	 */
	Vector getUsers();

	/**
	 * Return the roles.
	 *
	 * @return roles.
	 */
	Vector getRoles();

	/**
	 * Return the groups.
	 *
	 * @return groups.
	 */
	Vector getGroups();

	/**
	 * Return the user by name.
	 *
	 * @param userName The name of the user.
	 * @return return the user.
	 */
	JRUser getUser(String userName);

	/**
	 * Return the role by name.
	 *
	 * @param roleName The name of the role.
	 * @return return the role.
	 */
	JRRole getRole(String roleName);

	/**
	 * Return the group by name.
	 *
	 * @param groupName The name of the group.
	 * @return return the group.
	 */
	JRGroup getGroup(String groupName);

	/**
	 * Remove the user by name.
	 *
	 * @param userName The name of the user going to be removed.
	 * @return return the user had been removed.
	 */
	JRUser removeUser(String userName);

	/**
	 * Remove the role by name.
	 *
	 * @param roleName The name of the role going to be removed.
	 * @return return the role had been removed.
	 */
	JRRole removeRole(String roleName);

	/**
	 * Remove the group by name.
	 *
	 * @param groupName The name of the group going to be removed.
	 * @return return the group had been removed.
	 */
	JRGroup removeGroup(String groupName);

	/**
	 * Pre-load the users and roles.It happened when the reload start , load the users , roles , and groups to the <code>PrincipalLoader</code>.
	 *
	 * @param properties The properties to indicate how to load the users, roles , and groups.
	 * @throws Exception Sometimes the reload will be failure due to the connect error
	 *                   or the loader type in the properties is not declared.
	 */
	public void preLoad(Properties properties) throws Exception;

	/**
	 * Confirm the pre-load .
	 */
	void confirmLoading();

	/**
	 * Reload the user and roles recover .
	 */
	void recoverPreloadedPrincipals();

}
