/*
 * Shows a field rendered as a check box as a Swing JCheckBox. setProperty keeps the DSField and
 * passes its render to treatRender. treatRender copies the text, font, checked and enabled state,
 * the field's colors and the tool tip onto the component.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

import jet.datastream.DSField;
import jet.datastream.render.Render;
import jet.datastream.render.RenderCheckBox;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportingInfo;
import jet.util.PropertySetable;

/**
 * Check box of a field rendered as a check box, for Low Connectivity Applications.
 */
public class JReportLCCheckbox extends JCheckBox implements JReportLCObject {
	private static final long serialVersionUID = 1L;

	DSField dsField;

	public JReportLCCheckbox() {
	}

	/**
	 * The field's render must be a RenderCheckBox.
	 */
	public void setProperty(PropertySetable table) {
		dsField = (DSField) table;
		treatRender((RenderCheckBox) dsField.getRender());
	}

	/**
	 * Takes the render's text, font, checked and disabled state, the field's Background and
	 * Foreground colors (kept when not set) and the Alt text as tool tip.
	 */
	public void treatRender(Render render) {
		// Unlike the button, the check box takes no alignment from the field.
		RenderCheckBox box = (RenderCheckBox) render;
		setText(box.getText());
		if (box.getFont() != null)
			setFont(box.getFont());
		setSelected(box.isChecked());
		setEnabled(!box.isDisabled());
		// The colors come from the field stored by setProperty, so that call must come first. A
		// null color keeps the Swing default.
		Color background = JReportLCUtil.getColorPropertyByName(dsField, "Background");
		Color foreground = JReportLCUtil.getColorPropertyByName(dsField, "Foreground");
		if (background != null)
			setBackground(background);
		if (foreground != null)
			setForeground(foreground);
		String alt = box.getAlt();
		// An empty Alt text gives no tool tip, because null clears it.
		setToolTipText(alt != null && alt.length() > 0 ? alt : null);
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
