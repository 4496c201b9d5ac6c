/*
 * Shows an information message or a yes/no-style question in a modal JOptionPane. Both methods
 * first check GraphicsEnvironment.isHeadless. Without a display they log the title and message
 * through JRLog at level 3 and do not open a dialog.
 */
package guitools.swing.dialog;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import com.mirevo.util.JRLog;

/**
 * Shows messages and questions to the user in modal dialogs over a parent component. Without a
 * display (headless) the message is logged instead, and a question is answered as closed.
 */
public class ShowMessageDialog {

	public static void showMessageDialog(Component parent, Object message) {
		showMessageDialog(parent, message, "Message");
	}

	public static void showMessageDialog(Component parent, Object message, String title) {
		if (GraphicsEnvironment.isHeadless()) {
			if (JRLog.isError(3))
				JRLog.error(3, title + ": " + message);
			return;
		}
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * @param optionType JOptionPane.YES_NO_OPTION, YES_NO_CANCEL_OPTION or OK_CANCEL_OPTION
	 * @return the option chosen (JOptionPane.YES_OPTION, ...), CLOSED_OPTION without a display
	 */
	public static int showConfirmDialog(Component parent, Object message, String title, int optionType) {
		if (GraphicsEnvironment.isHeadless()) {
			if (JRLog.isError(3))
				JRLog.error(3, title + ": " + message);
			// CLOSED_OPTION is also what JOptionPane returns when the user shuts the dialog, so a
			// headless run takes the same branch in the caller as a dismissed question.
			return JOptionPane.CLOSED_OPTION;
		}
		return JOptionPane.showConfirmDialog(parent, message, title, optionType);
	}
}
