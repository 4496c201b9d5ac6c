package jet.thinviewer;

import java.awt.event.MouseEvent;

/**
 * This class represents Field component on DataStreamPanel.
 */
public class JReportLCField extends JReportField {


	/**
	 * This override is empty, so mouse events on this field never reach registered mouse
	 * listeners.
	 */
	protected void processMouseEvent(MouseEvent mouseevent) {
	}
}
