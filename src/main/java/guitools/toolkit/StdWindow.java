/*
 * Declares what tool bars, status bars and other helpers need from a main window. That covers
 * indexed access to its bars, the client component and two popup menus, and control over floating
 * and hidden tool bars. It also covers one tip window, text cells and progress indicators
 * addressed by name, a busy flag, the title, a find action, and switching triggers on or off by
 * name.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.PopupMenu;

/**
 * A main window with tool bars, status bars, a client component, a tip window and named triggers
 * (StdFrame), as its layout, tool bars, status bars and HTML browser see it.
 */
public interface StdWindow {

	int getToolbarCount();

	Toolbar getToolbar(int index);

	int getStatusbarCount();

	Statusbar getStatusbar(int index);

	/** @return the component in the middle of the window, or null */
	Component getClient();

	/** @return the popup menu of the tool bars */
	PopupMenu getTbPopupmenu();

	/** @return the popup menu of the status bar */
	PopupMenu getSbPopupmenu();

	/** Tells the window that a floating tool bar was moved to (x, y). */
	void floatMoved(Toolbar tb, int x, int y);

	void setVisible(Toolbar tb, boolean value);

	/** Makes the tool bar float in its own window, or docks it again. */
	void setFloat(Toolbar tb, boolean value);

	/** Sets the text of the named status bar cell, e.g. "prompt". */
	void setText(String name, String text);

	/** Pops up the tip window at the screen point (x, y). */
	void showTipWin(int x, int y, String tip);

	void showTipWin(Toolbar tb, int x, int y, String tip, String prompt);

	void moveTipWin(Toolbar tb, int x, int y);

	boolean isVisibleTipWin();

	void hideTipWin();

	/** Starts the named progress indicator, stepping every millis milliseconds. */
	void startProgress(String name, long millis);

	/** Stops the named progress indicator. */
	void stopProgress(String name);

	boolean isBusy();

	void setBusy(boolean value);

	void setTitle(String title);

	/** Opens the search of the window's content. */
	void find();

	/** Enables or disables every trigger of the name. */
	void setEnabled(String name, boolean flag);
}
