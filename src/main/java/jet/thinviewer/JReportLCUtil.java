/*
 * Helpers for the low-connectivity viewer. createViewObject maps a report result to the viewer
 * component class that shows it. The other methods read border, alignment and color properties
 * through CCUtil and turn them into Swing values, with fixed fallbacks.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderButton;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderRadioButton;
import jet.datastream.render.RenderTextField;
import jet.export.util.CCUtil;

/**
 * This class utilities useful functions when designing and viewing components of DataStreamPanel.
 * 
 */
public class JReportLCUtil extends ViewerTools {

	/**
	 * return a new object according to result type.
	 * 
	 */ 
	public static JReportObjectRender createViewObject( JRObjectResult result, boolean isForDesign ) {
		JReportObjectRender comp = null;
		int classType = result.getObjectType();
		
		// With isForDesign true, the Invisible property is ignored and a component is still made.
		if ( !isForDesign ) {//only for viewer
			if ( getBooleanPropertyByName( result, "Invisible") ) {//do not create invisible object 
				return null;
			}
		} 

		// Results whose object type has bit 0x100 set are fields, and the component is chosen by
		// the field's render type. A field with none of the listed render types gets a
		// JReportLCField.
		if ( (classType&0x100) == 256 ) {
			DSField field = (DSField)result;
			Render sys_render = field.getRender();
			if ( sys_render instanceof RenderButton) {
				comp = (JReportObjectRender)ViewerRecycler.getObject(JReportLCButton.class);
			}
			else if ( sys_render instanceof RenderCheckBox ) {
				comp = (JReportObjectRender)ViewerRecycler.getObject(JReportLCCheckbox.class);
			}
			else if ( sys_render instanceof RenderTextField ) {
				comp = (JReportObjectRender)ViewerRecycler.getObject(JReportLCTextfield.class);
			}
			else if ( sys_render instanceof RenderRadioButton ) {
				comp = (JReportObjectRender)ViewerRecycler.getObject(JReportLCRadiobox.class);
			}
			else {
				comp = (JReportObjectRender)ViewerRecycler.getObject(JReportLCField.class);
			}
		}
		else if( classType == 262183 ) {
			// Multi-value containers get a list component or a drop-down component according to
			// the config render type; any other config render leaves the result null.
			DSMultiValueContainer multi_container = (DSMultiValueContainer)result;
			Render sys_render = multi_container.getConfigRender();
			if( sys_render instanceof RenderList ) {
				comp = (JReportObjectRender)ViewerRecycler.getObject(JReportLCMultiValueContainer.class);
			}
			else if( sys_render instanceof RenderDropDownList ) {
				comp = (JReportObjectRender)ViewerRecycler.getObject(JReportLCDropdownList.class);
			}
		}
		else if( classType == 262178) {
			// The exact type 262178 maps to JReportLCParagraph; every type not matched above
			// returns null.
			comp = (JReportObjectRender)ViewerRecycler.getObject(JReportLCParagraph.class);
			}
		return comp;
	}

	/**
	 * Returns the value on a specific border of a specified component
	 */
	public static void getBorderStyle(JRObjectResult object) {
	  int[]  borderArray = new int[4];
	  borderArray[0] = getIntPropertyByName( object, "TopLine" );
	  borderArray[1] = getIntPropertyByName( object, "BottomLine");
	  borderArray[2] = getIntPropertyByName( object, "LeftLine");
	  borderArray[3] = getIntPropertyByName( object, "RightLine");
	}

	/**
	 * Returns the width of a specific border of a specified component
	 */    
	public static int getBorderWidth(JRObjectResult object, int originRes) {
		// Each side's width is converted to pixels at originRes, and the first nonzero value in
		// the order top, bottom, left, right is returned, so the line border uses one width on all
		// sides. If every side converts to 0 the width is 1. For a top of 0 and a bottom of 2
		// pixels, the result is 2.
		int[]  borderArray = new int[4];
		borderArray[0] = Unit.convertUnitToPixel(getIntPropertyByName( object, "border-top-width"), originRes);
		borderArray[1] = Unit.convertUnitToPixel(getIntPropertyByName( object, "border-bottom-width"), originRes);
		borderArray[2] = Unit.convertUnitToPixel(getIntPropertyByName( object, "border-left-width"), originRes);
		borderArray[3] = Unit.convertUnitToPixel(getIntPropertyByName( object, "border-right-width"), originRes);
		for (int i = 0; i < 4; i++){
		  if(borderArray[i] != 0) return borderArray[i];
		}
		return 1;
  }

	/**
	* Returns the color on a specific border of a specified component
	 */
	public static Color getBorderColor(JRObjectResult object) {
		// Uses the same side order as getBorderWidth: the first side with a color set wins, and
		// black is returned when no side has one.
		Color[] borderArray = new Color[4];
		borderArray[0] = getColorPropertyByName( object, "border-top-color");
		borderArray[1] = getColorPropertyByName( object, "border-bottom-color");
		borderArray[2] = getColorPropertyByName( object, "border-left-color");
		borderArray[3] = getColorPropertyByName( object, "border-right-color");

		for (int i = 0; i<4; i++) {
			if (borderArray[i] != null) return borderArray[i];
		}
		return Color.black;
	}
  
	/**
	 * Returns the horizontal alignment of a specified component
	 */
	public static int getHorizontalAlignment(JRObjectResult object) {
		int hAlignment = getIntPropertyByName( object, "HorizontalAlignment" );
		int horizontalAlignment = JTextField.LEFT;
		// Codes 0 and 3 give LEFT, 1 gives RIGHT and 2 gives CENTER; any other code keeps the LEFT
		// default.
		switch(hAlignment){
		case 0:
			horizontalAlignment = JTextField.LEFT;
			break;
		case 1:
			horizontalAlignment = JTextField.RIGHT;
			break;
		case 2:
			horizontalAlignment = JTextField.CENTER;
			break;
		case 3:
			horizontalAlignment = JTextField.LEFT;
			break;
		default:
		}
		return horizontalAlignment;
	}


	/**
	 * Returns the vertical alignment of a specified component
	 */
	public static int getVerticalAlignment(JRObjectResult object) {
		int vAlignment = getIntPropertyByName( object, "VerticalAlignment" );
		int verticalAlignment = JTextField.CENTER;
		// Code 0 gives CENTER, 1 gives TOP and 2 gives BOTTOM; any other code keeps the CENTER
		// default.
		switch(vAlignment){
		case 0:
			verticalAlignment = SwingConstants.CENTER;
			break;
		case 1:
			verticalAlignment = SwingConstants.TOP;
			break;
		case 2:
			verticalAlignment = SwingConstants.BOTTOM;
			break;
		default: 
		}
		return verticalAlignment;
	}
  
	/**
	 * These wrappers pass each lookup straight to CCUtil with the same arguments.
	 */
	protected static Color getColorPropertyByName(JRObjectResult object, String name){
		return CCUtil.getColorPropertyByName(object, name);
	}
  
	  protected static boolean getBooleanPropertyByName(JRObjectResult object, String name){
	  	return CCUtil.getBooleanPropertyByName(object, name);
	}

	protected static int getIntPropertyByName(JRObjectResult object, String name){
		return CCUtil.getIntPropertyByName(object, name);
	}
}
