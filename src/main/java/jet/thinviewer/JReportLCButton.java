/*
 * Shows a field rendered as a button as a Swing JButton. setProperty keeps the DSField and hands
 * its render to treatRender. treatRender copies the render's text, font, enabled state and tool
 * tip onto the component, along with the field's colors and alignment.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

import jet.datastream.DSField;
import jet.datastream.render.Render;
import jet.datastream.render.RenderButton;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportingInfo;
import jet.util.PropertySetable;

/**
 * Push button of a field rendered as a button, for Low Connectivity Applications. JReportLCTextbox
 * puts it on top of the other children.
 */
public class JReportLCButton extends JButton implements JReportLCObject {
	private static final long serialVersionUID = 1L;

	DSField dsField;

	public JReportLCButton() {
	}

	/**
	 * The field's render must be a RenderButton.
	 */
	public void setProperty(PropertySetable table) {
		dsField = (DSField) table;
		treatRender((RenderButton) dsField.getRender());
	}

	/**
	 * Takes the render's text and font, the field's Background and Foreground colors (kept when
	 * not set), the disabled state, and the Alt text as tool tip.
	 */
	public void treatRender(Render render) {
		RenderButton button = (RenderButton) render;
		setText(button.getText());
		if (button.getFont() != null)
			setFont(button.getFont());
		// The colors are read from the field stored by setProperty, so that call must come before
		// treatRender. A null color leaves the Swing default in place.
		Color background = JReportLCUtil.getColorPropertyByName(dsField, "Background");
		Color foreground = JReportLCUtil.getColorPropertyByName(dsField, "Foreground");
		if (background != null)
			setBackground(background);
		if (foreground != null)
			setForeground(foreground);
		setEnabled(!button.isDisabled());
		String alt = button.getAlt();
		// An empty Alt text clears the tool tip, because null removes it in Swing.
		setToolTipText(alt != null && alt.length() > 0 ? alt : null);
		// Alignment is taken from the field, not from the render.
		setHorizontalAlignment(JReportLCUtil.getHorizontalAlignment(dsField));
		setVerticalAlignment(JReportLCUtil.getVerticalAlignment(dsField));
	}

	public void actionPerformed(ActionEvent e) {
	}

	public Dimension getPreferredSize() {
		return null;
	}

	public void getAuxinfo() {
	}

	public void setauxinfo(ExportAuxInfo exportauxinfo) {
	}

	public void setLcView(boolean flag) {
	}

	public void setExportInfo(ExportingInfo ei) {
	}
}
