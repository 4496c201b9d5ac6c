/*
 * A Swing radio button that shows a DSField whose render is a radio button. setProperty stores the
 * field, and treatRender copies the render's text into the button label; the remaining interface
 * methods have empty bodies.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JRadioButton;

import jet.datastream.DSField;
import jet.datastream.render.Render;
import jet.datastream.render.RenderRadioButton;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportingInfo;
import jet.util.PropertySetable;

/**
 * Radio box for Low Connectivity Applications
 *
 */
public class JReportLCRadiobox extends JRadioButton implements JReportLCObject
{
	
	DSField dsField;
	
	public void setProperty(PropertySetable table) {
		dsField = (DSField) table;
		// The field's render must be a RenderRadioButton, or this cast fails.
		treatRender((RenderRadioButton)dsField.getRender());
	}
  
	public void treatRender(Render render) {
		RenderRadioButton checkrender = (RenderRadioButton) render;
		setText(checkrender.getText());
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
