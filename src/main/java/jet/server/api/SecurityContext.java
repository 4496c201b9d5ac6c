/*
 * Declares read-only accessors for the identity of the user a report runs for; the server supplies
 * the implementation and the engine reads it.
 */
package jet.server.api;

import java.util.Vector;

/**
 * The user on whose behalf the server runs a report: the user name, the mail address, the
 * salutation and the names of the roles the user has. The server hands it to the engine, which
 * uses it for the record and column level security and for the user name system field.
 */
public interface SecurityContext {

	public String getUserName();

	public String getEmail();

	public String getSalutation();

	/**
	 * @return the role names (Strings) of the user, or null when the user has none
	 */
	public Vector getRoles();
}
