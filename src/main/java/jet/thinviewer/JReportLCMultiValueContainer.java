/*
 * Shows a multi-value container whose config render is a list as a scrolling Swing JList.
 * setProperty runs the inherited setup, stores the container, its config render and its
 * resolution, then calls buildList. buildList fills the list from the render's texts, applies
 * colors, font and border, restores the saved selection, and places the list in a scroll pane at
 * the render's converted bounds. The list and the render's texts remain available through getList
 * and getDefaultValue.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

import jet.datastream.DSContainable;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.util.CCUtil;
import jet.util.PropertySetable;

/**
 * This class represents DSMultiValueContainer for Low Connectivity Applications
 * 
 */
public class JReportLCMultiValueContainer extends JReportNewContainer{

	private Render configRender = null;
	private DSMultiValueContainer container = null;
	private JList list;
	private Vector defaultValue=null;

	public JReportLCMultiValueContainer(){
	}
	
	public void setProperty(PropertySetable table) {
		super.setProperty(table);
		container = (DSMultiValueContainer) table;
		configRender = container.getConfigRender();
		resolution = container.getResolution();

		if (configRender != null)
			buildList();
		
	}

	private void buildList()
	{
		//get background.
		Color background = getBackground();
		// The background comes from this component itself; when that is unset, it comes from the
		// nearest ancestor with a Background property, or from the page header.
		if (background == null)
			background = findBackground((DSContainable) container.getParent());
		boolean multiple = false;
		int x1=0,y1=0;
		Color font1;
		int defSelectIndex = 1;
		int width = 0;
		int height = 0;

//		multiple
		multiple = CCUtil.getBooleanPropertyByName(container, "Multiple");

//		font color.
		font1 = CCUtil.getColorPropertyByName(container, "Foreground");
		
//		container location.
		x1  = Unit.convertUnitToPixel(configRender.getX(), resolution);
		y1  = Unit.convertUnitToPixel(configRender.getY(), resolution);
//		container height, width.
		width = Unit.convertUnitToPixel(configRender.getWidth(), resolution);
		height	= Unit.convertUnitToPixel(configRender.getHeight(), resolution);
		
//		add components to contianer.
		if (configRender instanceof RenderList){
			// Only a RenderList config render produces a component; for any other render type
			// nothing is added to this container.
			RenderList renderList = (RenderList)configRender;
			JList sList1 = new JList(renderList.getTexts());
			setList(sList1);
			// The render's texts are kept as the default value, separate from the JList's current
			// selection.
			setDefaultValue(renderList.getTexts());
			sList1.setBackground(background);
			sList1.setForeground(font1);
			sList1.setFont(renderList.getFont());
			
			//border
			Color borderColor = JReportLCUtil.getBorderColor(this.container);	
			int borderWidth = JReportLCUtil.getBorderWidth(this.container, this.container.getResolution());
			LineBorder b1 = new LineBorder(borderColor, borderWidth); 
			sList1.setBorder(b1);

			List alists = new java.util.Vector(renderList.getTexts());
			Vector alists1 = renderList.getSelectedText();
			// The selection is restored only when both the text list and the selected texts are
			// non-empty. Each selected text maps to its index by equality, or -1 if absent. For
			// texts [A, B, C] with [C, A] selected this gives [2, 0]: with Multiple set both are
			// selected, while single selection uses only the last entry, index 0.
			if (!(alists.isEmpty() || (alists1==null || alists1.size()==0 ))){
				if (alists1!=null && alists1.size()>0){
					int[] aiInt = new int[alists1.size()];
					for (int i=0; i<alists1.size(); i++){
						aiInt[i]=alists.indexOf(alists1.get(i));	
					}
					if (multiple)
					{
						sList1.setSelectedIndices(aiInt);
					}
					else
					{
						sList1.setSelectedIndex(aiInt[aiInt.length-1]);
					}	
				}
			}
			
			// The render's bounds go on the scroll pane, not on the list.
			JScrollPane scrollPane=new JScrollPane(sList1);
			scrollPane.setBounds(x1, y1, width, height);
			add(scrollPane);
		}
	}

	private void setList(JList list)
	{
		this.list = list;
	}
	
	private void setDefaultValue(Vector list)
	{
		this.defaultValue = list;
	}
	
	public JList getList()
	{
		return this.list;
	}
	
	public Vector getDefaultValue()
	{
		return this.defaultValue;
	}
	
	/**
	 * A DSPage ends the walk with header info 0's background; otherwise a set Background color is
	 * returned, and if none is set the walk continues to the parent.
	 */
	private Color findBackground(DSContainable parent) {
        if (parent instanceof DSPage) {
        	DSPage page = (DSPage) parent;
        	return page.getDataStream().getCommunicator().getHeaderInfo(0).background;
        }
        else {
        	Color back = getColorPropertyByName((JRObjectResult)parent, "Background");
        	if (back != null)
        		return back;
        	return findBackground((DSContainable)((JRObjectResult)parent).getParent());
        }
	}
}
