/*
 * Subclasses Swing's JButton without changing its behaviour; the two constructors only forward the
 * plain and text-label forms.
 */
package jet.cs.ui;

import javax.swing.JButton;

/**
 * The push button of the client dialogs.
 */
public class JRButton extends JButton {

	public JRButton() {
		super();
	}

	public JRButton(String text) {
		super(text);
	}
}
