/*
 * Opens a URL in the desktop's handler and returns null on success, or an error message when even
 * the fallback fails. On Windows NT the URL goes through a temporary internet-shortcut file.
 * Elsewhere it is browsed as a URI or, when it is not a valid URI, opened as a file path. Any
 * other failure falls back to a shared HelpFrame.
 */
package jet.udos;

import com.mirevo.util.JRLog;

import guitools.toolkit.HyperLinkExecutable;

import html.HelpFrame;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import jet.util.JRInterruptedException;
import jet.util.SystemTools;
import jet.util.TempFile;

/**
 * Opens hyperlinks with the desktop. When that fails, falls back to
 * <code>HelpFrame</code>.
 */
public class IEExecuter implements HyperLinkExecutable {

	TempFile tempFile = new TempFile(System.getProperty("java.io.tmpdir"),
			"~url", "url");

	static HelpFrame helpFrame;

	public IEExecuter() {
	}

	public String execute(Component c, String Hint, String url) {
		if (url == null || url.length() == 0)
			return null;
		Runtime.getRuntime();
		try {
			File urlFile;
			FileOutputStream fos;
			PrintWriter pwPrint;
			if (SystemTools.isWinNT) {
				urlFile = tempFile.createTempFile();
				fos = new FileOutputStream(urlFile);
				pwPrint = new PrintWriter(fos);
				pwPrint.println("[InternetShortcut]");
				pwPrint.println("URL=" + url);
				pwPrint.println("Modified=F0DB6E5C9293BE0179");
				pwPrint.close();
				fos.close();
				Desktop.getDesktop().open(urlFile);
				// The 3-second wait gives the opened handler time to read the shortcut before the
				// file is deleted below.
				synchronized (this) {
					try {
						wait(3000);
					} catch (JRInterruptedException ie) {
						throw ie;
					} catch (Exception ee) {
					}
				}
				urlFile.delete();

			} else {

				try{
					URI uri=new URI(url);
					Desktop.getDesktop().browse(uri);
				}catch(URISyntaxException ie){
					File file=new File(url);
			    	    Desktop.getDesktop().open(file);
				}
			}
		} catch (JRInterruptedException ie) {
			// JRInterruptedException passes through unchanged; any other exception leads to the
			// HelpFrame fallback.
			throw ie;
		} catch (Exception ie) {
			// try to use help frame
			try {
				// One HelpFrame is created lazily and shared by all instances. If new URL(url)
				// fails, the error is logged and the message of the first failure is returned.
				if (helpFrame == null)
					helpFrame = new HelpFrame();
				helpFrame.setLocation(new URL(url));
			} catch (IOException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
				return ie.getMessage();
			}
		}
		return null;

	}
}
