package com.mirevo.security.api;

/**
 * This interface provides methods to save the <code>AuthContent</code> file and load the <code>AuthContent</code> file with the path and password.
 */
public interface SecurityStorage {

	/**
	 * Save the <code>AuthContent</code> object to the <code>AuthContent</code> file path with the password.
	 *
	 * @param authFilePath The given path of the <code>AuthContent</code> file.
	 * @param password     The password of the <code>AuthContent</code> file.
	 * @param authContent  The <code>AuthContent</code> to be saved.
	 * @return Return true if the saving operation is succeed.
	 */
	boolean save(String authFilePath, String password, AuthContent authContent);


	/**
	 * Load and return a <code>AuthContent</code> file from the path with the password..
	 *
	 * @param authFilePath The given path of the <code>AuthContent</code> file.
	 * @param password     The password of the <code>AuthContent</code> file.
	 * @return Return the <code>AuthContent</code> object.
	 */
	AuthContent load(String authFilePath, String password);

}
