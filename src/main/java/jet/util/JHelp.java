/*
 * Resolves a link number to a page file, then hands the file URI to the system browser. Where that
 * fails, it falls back to a single HelpFrame kept in a static field and reused for later pages.
 */
package jet.util;

import com.mirevo.util.JRLog;

import html.HelpFrame;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;

import jet.Env;

/**
 * Shows the help of the dialogs. A link number names a page in the help folder (Env.helpPath):
 * &lt;number&gt;.htm, or &lt;number&gt;.html. The page opens in the desktop's browser, or in a
 * HelpFrame where there is none.
 */
public class JHelp {

	/**
	 * Created on the first fallback and reused by every later call; this class never disposes it.
	 */
	static HelpFrame helpFrame;

	/**
	 * Opens the help page of linkNo. A page that is missing or cannot be shown is logged.
	 */
	public static void helpLink(int linkNo) {
		File page = getHelpFile(linkNo);
		if (page == null) {
			if (JRLog.isError(2))
				JRLog.error(2, "No help page for link " + linkNo + " in " + Env.helpPath);
			return;
		}
		try {
			// Any failure on the browser path falls through to the help frame instead of being
			// logged.
			if (!GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported()
					&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(page.toURI());
				return;
			}
		} catch (Exception e) {
			// shown in the help frame below
		}
		try {
			if (helpFrame == null)
				helpFrame = new HelpFrame();
			helpFrame.setLocation(page.toURI().toURL());
		} catch (JRInterruptedException ie) {
			// Rethrown so that an interrupted job still stops, instead of the interruption being
			// logged as a help error.
			throw ie;
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
	}

	/**
	 * The help page of linkNo, or null when the help folder has none.
	 */
	static File getHelpFile(int linkNo) {
		String dir = Env.helpPath;
		if (dir == null)
			return null;
		// The .htm page wins when both exist: for link 12, 12.htm is tried before 12.html.
		File page = new File(dir, linkNo + ".htm");
		if (!page.isFile())
			page = new File(dir, linkNo + ".html");
		return page.isFile() ? page : null;
	}
}
