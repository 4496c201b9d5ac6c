package html;

import guitools.toolkit.StdFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;

/**
 * A window that shows a page in an HTMLBrowser; the page title becomes the window title. Closing
 * the window only hides it, so it can be shown again with the next page.
 */
public class HelpFrame extends StdFrame {

	HTMLBrowser browser = new HTMLBrowser();

	public HelpFrame() {
		super("");
		browser.setStdWindow(this);
		add(browser);
		setSize(640, 480);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	/**
	 * Loads the page of url and brings the window to the front.
	 */
	public void setLocation(URL url) throws IOException {
		browser.setLocation(url);
		if (!isVisible())
			setVisible(true);
		toFront();
	}
}
