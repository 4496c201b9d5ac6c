/*
 * Renders a paragraph container in the viewer. setProperty takes the paragraph's bounds and reads
 * a style, width and color for each border side from the data object. createChildren builds one
 * child component for each exported data object. paint lets the superclass draw the children and
 * then draws the border over the actualSize rectangle. paint reads actualSize, so setActualSize
 * has to be called before the first paint.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.DSContainer;
import jet.datastream.DSParagraph;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

public class JReportParagraph extends JReportContainer {
	/**
	 * Gives the area used for the border and, when convertUnitToPixel is set, for the clip. Only
	 * setActualSize assigns it.
	 */
	private Rectangle actualSize;
	/**
	 * All three border arrays use the index order top, bottom, left, right. setProperty fills them
	 * in that order, and drawBorder receives them unchanged.
	 */
	int[] borderStyle = new int[4];
	int[] borderWidth = new int[4];
	Color[] borderColor = new Color[4];
	/**
	 * Cleared when reading the border properties throws, which switches off border drawing in
	 * paint for this paragraph.
	 */
	private boolean bordersValid = true;
	/**
	 * When true, setProperty keeps the current bounds and paint clips to actualSize.
	 */
	private boolean convertUnitToPixel = false;

	public void setProperty(PropertySetable dsObj) {
		super.setProperty(dsObj);
		DSParagraph paragraph = (DSParagraph) dsObj;
		// Bounds come from the data object only when units are not being converted.
		if(!convertUnitToPixel)
			setBounds(paragraph.getBounds());
		try {
			DSContainer container = (DSContainer) dsObj;
			
			borderStyle[0] = getIntPropertyByName(container, "TopLine");
			borderStyle[1] = getIntPropertyByName(container, "BottomLine");
			borderStyle[2] = getIntPropertyByName(container, "LeftLine");
			borderStyle[3] = getIntPropertyByName(container, "RightLine");

			// Widths are read in report units and converted to pixels at the inherited resolution.
			borderWidth[0] = Unit.convertUnitToPixel(getIntPropertyByName(container, "border-top-width"), resolution);
			borderWidth[1] = Unit.convertUnitToPixel(getIntPropertyByName(container, "border-bottom-width"), resolution);
			borderWidth[2] = Unit.convertUnitToPixel(getIntPropertyByName(container, "border-left-width"), resolution);
			borderWidth[3] = Unit.convertUnitToPixel(getIntPropertyByName(container, "border-right-width"), resolution);

			borderColor[0] = getColorPropertyByName(container, "border-top-color");
			borderColor[1] = getColorPropertyByName(container, "border-bottom-color");
			borderColor[2] = getColorPropertyByName(container, "border-left-color");
			borderColor[3] = getColorPropertyByName(container, "border-right-color");
		
		} catch (NullPointerException ex) {
			// A NullPointerException while reading borders is logged at level 2 and turns borders
			// off instead of propagating. Entries filled before the failure keep their values.
			if (JRLog.isError(2))
                JRLog.error(2, 2401520, dsObj, ex);
			bordersValid = false;
		}
	}
	protected void setActualSize(Rectangle actSize){
		actualSize = actSize;
	}
	public void createChildren(DSContainer dsObj) {
		// Clears the earlier components first, so calling this again does not duplicate children.
		removeAll();

		// Children are added in the order of the z-ordered list.
		List children = ViewerTools.zOrder(dsObj.getChildren());

		for (int i = 0, count = children.size(); i < count; i++) {
			JRObjectResult dsChild = (JRObjectResult) children.get(i);

			JRObjectRender render = null;
			// Only objects the export info accepts get a component.
			if (info.isExport(dsChild)) {
				try {
					render = createComponent(dsChild);
				} catch (JRInterruptedException ex) {
					if (JRLog.isError(2))
                		JRLog.error(2, "JRInterruptedException", ex);
					// An interruption is rethrown so building stops. Any other failure is logged
					// with message 2401507, and that child is skipped.
					throw ex;
				} catch (Exception ex) {
					ViewerTools.writeErrorMessage(2401507, ex);
				}
				if (render != null)
					add((Component) render);
			}
		}
	}

	private void eraseBackground(Graphics g) {
		Color color = getBackground();

		if ((color != null) && hasEraser()) {
			g.setColor(color);
			g.fillRect(0, 0, actualSize.width, actualSize.height);
		}
	}

	public void paint(Graphics g) {
		if(convertUnitToPixel)
			g.setClip(actualSize.x, actualSize.y, actualSize.width, actualSize.height);
		super.paint(g);
		if (bordersValid) {
			// The border is drawn after the children so it lies on top of them. The background
			// goes to drawBorder only when the eraser is on.
			ViewerTools.drawBorder(g, new Dimension(actualSize.width, actualSize.height),
			    hasEraser() ? getBackground() : null, borderStyle, borderWidth,
			    borderColor, false, false, false, false, null, 0);
		}
	}
	
	public void resetXY(boolean adjust)
	{
	}
}
