/*
 * Read-only view of stored permissions plus the loader type and properties for loading principals.
 */
package com.mirevo.security.api;

import java.util.Hashtable;
import java.util.Properties;

/**
 * This class is used to store the principal permissions for cube.
 */
public interface AuthContent {

	Hashtable getPermissions();

	int getLoaderType();

	Properties getLoaderProperties();

}
