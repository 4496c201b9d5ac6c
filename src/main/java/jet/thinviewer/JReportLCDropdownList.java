/*
 * Builds a Swing combo box for a multi-value container whose config render is a drop-down list.
 * setProperty stores the container and resolves the background: the container's own Background
 * property, or else the nearest ancestor's, ending at the page header. It also reads the
 * foreground and the resolution, then calls treatRender. treatRender builds the combo box from the
 * render's texts, geometry, font and border and adds it to this container. It needs container,
 * background, foreground and resolution to have been set by setProperty first.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.border.LineBorder;

import jet.datastream.DSContainable;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.export.util.CCUtil;
import jet.util.PropertySetable;

/**
 * 
 * Combox
 *
 */
public class JReportLCDropdownList extends JReportNewContainer implements JReportLCObject{

	private Render configRender = null;
	private DSMultiValueContainer container = null;
	private Color background;
	private String borderWidth = "";
	private Color foreground;
	JComboBox comboBox;

	public JReportLCDropdownList(){
	}
	
	public void setProperty(PropertySetable table) {
		container = (DSMultiValueContainer) table;
		configRender = container.getConfigRender();
		background = CCUtil.getColorPropertyByName(container, "Background");
		// When the container has no Background, the parents are walked upward until one has a
		// Background or a DSPage is reached.
		if (background == null)		
			background = findBackground((DSContainable) container.getParent());
		// resolution must be set before treatRender runs, because treatRender converts the
		// render's units to pixels with it.
		this.resolution = container.getResolution();
		foreground = CCUtil.getColorPropertyByName(container, "Foreground");

		if (configRender != null) {
			treatRender(configRender);
		}
	}

	/**
	 * get index of selected.
	 * @param rcom combbox render
	 */
	private int indexOfSelected(RenderDropDownList rcom)
	{
		// Finds the selected text in the render's text list by equality; the result is -1 when the
		// list is empty or the text is absent. For texts [A, B, C] with B selected the result is
		// 1.
		List alists = new java.util.Vector(rcom.getTexts());
		String OSelected = rcom.getSelectedTexts();
		int iIndex = -1;

		if (!alists.isEmpty()) {
			iIndex = alists.indexOf(OSelected);
		}
		
		return iIndex;
	}
	
	/**
	 * Recursive walk: a DSPage ends it with the background of the communicator's header info at
	 * index 0. Any other parent is treated as a JRObjectResult; its Background color is returned
	 * if set, otherwise the search moves on to its parent.
	 */
	private Color findBackground(DSContainable parent) {
        if (parent instanceof DSPage) {
        	DSPage page = (DSPage) parent;
        	return page.getDataStream().getCommunicator().getHeaderInfo(0).background;
        }
        else {
        	Color back = CCUtil.getColorPropertyByName((JRObjectResult)parent, "Background");
        	if (back != null)
        		return back;
        	return findBackground((DSContainable)((JRObjectResult)parent).getParent());
        }
	}
	
	public void treatRender(Render render) {
		int x = Unit.convertUnitToPixel(render.getX(), resolution);
		int y = Unit.convertUnitToPixel(render.getY(), resolution);
		int width = Unit.convertUnitToPixel(render.getWidth(), resolution);
		int height = Unit.convertUnitToPixel(render.getHeight(), resolution);
		RenderDropDownList rcom = (RenderDropDownList) render;
		Vector vTexts = new java.util.Vector(rcom.getTexts());
		this.comboBox = new JComboBox(vTexts);
		this.comboBox.setBackground(background);
		this.comboBox.setForeground(foreground);
		this.comboBox.setBounds(x, y, width, height);
		int selected = indexOfSelected(rcom);
		// An index of -1 leaves the combo box with no selection.
		this.comboBox.setSelectedIndex(selected);
		Color borderColor = JReportLCUtil.getBorderColor(container);	
		int borderWidth = JReportLCUtil.getBorderWidth(container, container.getResolution());
		LineBorder border1 = new LineBorder(borderColor, borderWidth);
		comboBox.setBorder(border1);
		Color background;
		background = JReportLCUtil.getColorPropertyByName(container, "Background");
		Color foreground1 = JReportLCUtil.getColorPropertyByName(container, "Foreground");
		comboBox.setFont(rcom.getFont());
		add(comboBox);
	}
	
	public void actionPerformed(ActionEvent e) {
		
	}
	
	protected void processMouseEvent(MouseEvent mouseevent) {
	}
	
	public void setSelectedIndex(int selectedIndex){
		this.comboBox.setSelectedIndex(selectedIndex);
	}
}
