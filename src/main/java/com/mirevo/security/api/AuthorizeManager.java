package com.mirevo.security.api;

import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.security.api.exception.NoPermissionException;

import java.security.acl.Permission;
import java.util.Hashtable;

/**
 * This interface is used to manage the permission.
 */
public interface AuthorizeManager {
    /**
     * Return whether the principal has the permission for the resource path.
     *
     * @param principalName The name of the principal to be checked.
     * @param resource      The resource to be checked.
     * @param permission    The permission to be checked.
     * @return true if the principal has the permission for the object.
     * false is otherwise.
     */
    public boolean checkPermission(String principalName, String resource, java.security.acl.Permission permission) throws InvalidResource;

    /**
     * Return the permissions from the principal for the resource path
     *
     * @param operator  The operator.
     * @param resource  The resource path in runtime.
     * @return All permissions for the resource path of the specific principal.
     * @throws NoPermissionException The operator is not the the owner of the resources.
     * @throws InvalidResource       The resource is not exist.
     */
    public Hashtable[] getPermissions(String operator, String resource)
            throws NoPermissionException, InvalidResource;


    /**
     * Set the permissions of the resource path for the specific principal.
     *
     * @param operator   The operator.
     * @param resource   The resource path in runtime.
     * @param permission The permission of the resources.
     * @throws NoPermissionException The operator is not the the owner of the resources.
     * @throws InvalidResource       The resources are not exist.
     */
    public void setPermissions(String operator, String resource, Hashtable[] permission)
            throws NoPermissionException, InvalidResource;
}
