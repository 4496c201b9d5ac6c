/*
 * A Swing text field that shows a DSField with a text-field render. setProperty stores the field
 * and calls treatRender. treatRender sets the text, keeps that text as the default value, and
 * applies the font, border, alignment and colors read from the field.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import jet.datastream.DSField;
import jet.datastream.render.Render;
import jet.datastream.render.RenderTextField;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportingInfo;
import jet.util.PropertySetable;

/**
 * This class represents Textfield component on DataStreamPanel.
 * 
 */
public class JReportLCTextfield extends JTextField implements JReportLCObject{

	DSField dsField;
	private String defaultValue = "";
	
	public void setProperty(PropertySetable table) {
		dsField = (DSField) table;
		treatRender((RenderTextField)dsField.getRender());

	}
  
	/**
	 * dsField must already be set, as setProperty does, because the border, alignment and colors
	 * are read from the field rather than from the render.
	 */
	public void treatRender(Render render) {
	  
		RenderTextField textrender = (RenderTextField)render;
		String text = textrender.getText();
		this.setText(text);
		// The initial text is kept so that getDefaultValue still returns it after the user edits
		// the field.
		setDefaultValue(text);
		
		this.setFont(textrender.getFont());
		
		//border
		Color borderColor = JReportLCUtil.getBorderColor(dsField);	
		int width = JReportLCUtil.getBorderWidth(dsField, dsField.getResolution());
		LineBorder border1 = new LineBorder(borderColor, width); 
		setBorder(border1);

		Color background, foreground;
		background = JReportLCUtil.getColorPropertyByName(dsField, "Background");			
		foreground = JReportLCUtil.getColorPropertyByName(dsField, "Foreground");

		this.setHorizontalAlignment(JReportLCUtil.getHorizontalAlignment(dsField));
		this.setBackground(background);
		this.setForeground(foreground);
	}
	
	private void setDefaultValue(String text){
		this.defaultValue = text;
	}

	public String getDefaultValue(){
		return this.defaultValue;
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
