package com.mirevo.security.api;

import com.mirevo.security.control.JRPermission;

import java.security.acl.Permission;

/**
 * The class stores the permission for the project
 * <p/>
 * <br>Important: The permissions are designed to extend this class.
 */
public class Permissions {

	/**
	 * the permission to access the object.
	 */
	public static final java.security.acl.Permission P_VISIBLE = JRPermission.P_VISIBLE;

}
