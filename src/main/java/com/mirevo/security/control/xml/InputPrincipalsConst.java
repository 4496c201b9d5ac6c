/*
 * Holds the element and attribute names of the principals XML format: the jreport-principals root
 * with its load-type, the user, group and role elements, and their parent-group and parent-role
 * children. The reader and writer in this package spell these names as literals instead of using
 * the fields, so changing a value here does not change the format they handle.
 */
package com.mirevo.security.control.xml;

public class InputPrincipalsConst {
    public static final String SECURITY_INFO = "security-info";
    public static final String ATTRIBUTE_NAME = "name";
    public static final String ATTRIBUTE_EMAIL = "email";
    public static final String ATTRIBUTE_DESCRIPTION = "description";
    public static final String ATTRIBUTE_SOURCETYPE = "sourcetype";
    public static final String USERS = "users";
    public static final String USER = "user";
    public static final String ROLES = "roles";
    public static final String ROLE = "role";
    public static final String GROUPS = "groups";
    public static final String GROUP = "group";
    public static final String PARENT_GROUP = "parent-group";
    public static final String PARENT_ROLE = "parent-role";
    public static final String JREPORTUSERS = "jreport-principals";
    public static final String LOAD_TYPE = "load-type";
    public static final String USERNAME = "username";
    public static final String EMAIL = "email";
    public static final String ROLENAME = "rolename";
    public static final String GROUPNAME = "groupname";
    public static final String PARENTROLES = "parentroles";
    public static final String PARENTGROUPS = "parentgroups";
    public static final String SUBROLES = "subroles";
    public static final String SUBGROUPS = "subgroups";
    public static final String SUBUSERS = "subusers";
}
