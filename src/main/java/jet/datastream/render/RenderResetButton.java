/*
 * Reset button render; all behaviour and state come from RenderButton.
 */
package jet.datastream.render;

import jet.datastream.DSField;

public class RenderResetButton extends RenderButton {
	
	public RenderResetButton(DSField ds) {
		super(ds);
	}
}
