package com.mirevo.security.api;

/**
 * The constant for the input Properties.
 */
public class LoadingConst {
    /**
     * The host of the cs server. (e.g. localhost )
     */
    public static final String SERVER_HOST = "server_host";
    /**
     * The port of the cs server. (e.g. 8888)
     */
    public static final String SERVER_PORT = "server_port";
    /**
     * The servlet path of the cs server. (e.g. /CSSnapShot )
     */
    public static final String SERVER_SERVLET_PATH = "server_servlet_path";
    /**
     * Whether to use SSL.
     */
    public static final String SERVER_IS_SSL = "server_is_ssl";
    /**
     * The user name of the cs server.
     */
    public static final String SERVER_USER = "server_user";
    /**
     * The password of the cs server.
     */
    public static final String SERVER_PASSWORD = "server_password";
    /**
     * The ldap configuration from the cs server and administration.
     * The string is a connection string for the ldap server, divided by the ";".
     */
    public static final String LDAP_CONFIG = "ldap_config";
    /**
     * The dbms configuration from the cs server and administration.
     * The string is a connection string for the dbms server, divided by the ";".
     */
    public static final String DBMS_CONFIG = "dbms_config";
    /**
     * The input file path.
     */
    public static final String INPUT_FILE_PATH = "input_path";
    /**
     * The system identification file path.
     */
    public static final String SYSTEM_FILE_PATH = "system_path";
    /**
     * The flag to indicate the system identification file is from the local or server.
     */
    public static final String SYSTEM_IS_LOAD_FROM_LOCALE = "load_from_locale";
}
