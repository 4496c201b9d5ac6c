/*
 * Builds a help window around one HTMLBrowser. The constructor makes a tool bar whose buttons draw
 * their labels into images, each button tied by name to a public method of this frame, and those
 * methods forward to the browser. find() keeps the last search text in findText between calls.
 * setLocation loads a page and shows the window, which closing only hides.
 */
package html;

import guitools.toolkit.GifButton;
import guitools.toolkit.StdFrame;
import guitools.toolkit.Toolbar;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.swing.JOptionPane;

import jet.JDesgResource;

/**
 * A window that shows a page in an HTMLBrowser; the page title becomes the window title. Closing
 * the window only hides it, so it can be shown again with the next page. Its tool bar holds the
 * backward, forward, reload, home and search triggers, which the browser enables as its history
 * allows.
 */
public class HelpFrame extends StdFrame {

	HTMLBrowser browser = new HTMLBrowser();

	/**
	 * The text of the last search, offered again by the next one.
	 */
	String findText;

	public HelpFrame() {
		super("");
		Toolbar tb = new Toolbar("Navigation", Toolbar.TOP);
		addTrigger(tb, "backward", JDesgResource.getLabel("Back"));
		addTrigger(tb, "forward", JDesgResource.getLabel("Forward"));
		addTrigger(tb, "reload", JDesgResource.getLabel("Reload"));
		addTrigger(tb, "home", JDesgResource.getLabel("Home"));
		addTrigger(tb, "search", JDesgResource.getLabel("Find"));
		addBar(tb);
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
	 * Puts a button showing label on the tool bar; it calls the method of the same name as the
	 * trigger, and is the trigger of that name which the browser enables.
	 */
	private void addTrigger(Toolbar tb, String name, String label) {
		Font font = new Font("Dialog", Font.PLAIN, 12);
		FontMetrics fm = getFontMetrics(font);
		// The label is drawn into an image 4 pixels wider than the text, 2 on each side, because
		// the button is given an image rather than text.
		BufferedImage img = new BufferedImage(fm.stringWidth(label) + 4, fm.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		g.setFont(font);
		g.setColor(Color.black);
		g.drawString(label, 2, fm.getAscent());
		g.dispose();
		// The first argument slot receives the action event.
		GifButton b = new GifButton(img, this, new Object[1], label, label);
		b.setName(name);
		// The name must stay equal to one of the public methods below, and putTrigger registers
		// the button under that same name.
		b.setMethod(getMethod(name, b));
		putTrigger(name, b);
		tb.add(b);
	}

	public void backward(ActionEvent e) {
		browser.backward();
	}

	public void forward(ActionEvent e) {
		browser.forward();
	}

	public void reload(ActionEvent e) {
		browser.reload();
	}

	public void home(ActionEvent e) {
		browser.home();
	}

	public void search(ActionEvent e) {
		find();
	}

	/**
	 * Asks for a text and selects its next occurrence in the page.
	 */
	public void find() {
		// The dialog is prefilled with findText. Cancel gives null and leaves findText as it was.
		String s = JOptionPane.showInputDialog(this, JDesgResource.getLabel("Find"), findText);
		if (s != null && s.length() > 0) {
			findText = s;
			browser.findNext(s, false, false, false);
		}
	}

	/**
	 * Loads the page of url and brings the window to the front.
	 */
	public void setLocation(URL url) throws IOException {
		browser.setLocation(url);
		// setVisible runs only when the window is hidden, while toFront always runs, so a window
		// already open is raised too.
		if (!isVisible())
			setVisible(true);
		toFront();
	}
}
