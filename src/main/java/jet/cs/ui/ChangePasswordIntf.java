package jet.cs.ui;

import java.awt.Frame;
import java.io.IOException;
import java.net.MalformedURLException;

import jet.client.api.JRResponseException;

/**
 * Changes the password of a user on the report server.
 */
public interface ChangePasswordIntf {

	/**
	 * @param frame the parent of any dialog shown
	 * @param serverURL the URL of the server
	 * @param user the user whose password changes
	 * @param oldPassword the current password
	 * @param newPassword the new password
	 * @param confirmPassword the new password again
	 */
	public void changePassword(Frame frame, String serverURL, String user, String oldPassword,
			String newPassword, String confirmPassword)
			throws MalformedURLException, IOException, JRResponseException;
}
