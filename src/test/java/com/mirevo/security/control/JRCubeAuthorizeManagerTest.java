/*
 * Writes text that is not an auth file to a temporary file and expects the manager constructor to
 * fail with IllegalStateException when it is given that path.
 */
package com.mirevo.security.control;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class JRCubeAuthorizeManagerTest {

	@Test(expected = IllegalStateException.class)
	public void anUnreadableAuthFileFailsTheManager() throws Exception {
		File auth = File.createTempFile("cube", ".auth");
		auth.deleteOnExit();
		FileWriter writer = new FileWriter(auth);
		writer.write("not an auth file");
		writer.close();
		new JRCubeAuthorizeManager(auth.getPath(), false);
	}
}
