/*
 * Lets a button or menu item be driven through one interface: callers attach ActionListeners, set
 * its tip and status-bar help texts, and switch it on or off.
 */
package guitools.toolkit;

import java.awt.event.ActionListener;

/**
 * A trigger that fires an action when the user uses it (a tool bar button, a menu item), with a
 * prompt shown as its tip and a micro help shown in the status bar.
 */
public interface ActionTrigger extends Trigger {

	void setPrompt(String prompt);

	String getPrompt();

	void setMicroHelp(String microHelp);

	String getMicroHelp();

	void addActionListener(ActionListener listener);

	void removeActionListener(ActionListener listener);

	void setEnabled(boolean enabled);

	boolean isEnabled();
}
