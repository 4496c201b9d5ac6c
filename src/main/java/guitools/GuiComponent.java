/*
 * A plain AWT Component that only holds a tool tip string; it starts as null and is stored and
 * returned as given.
 */
package guitools;

import java.awt.Component;

/**
 * A lightweight component of the GUI toolkit, with a tool tip text.
 */
public class GuiComponent extends Component {
	private String toolTipText = null;

	public GuiComponent() {
	}

	public void setToolTipText(String text) {
		toolTipText = text;
	}

	/**
	 * @return the tool tip text, or null for none
	 */
	public String getToolTipText() {
		return toolTipText;
	}
}
