/*
 * Describes how a report element is rendered: a RENDER_ type code, the events it supports, its
 * render properties and the action bound to each event and condition. Because it extends
 * RptEventTypeDef, event codes are available directly to implementations. The type codes 0 to 16
 * double as indexes into RENDER_DISPNAME.
 */
package jet.report.mode.common;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.icontrols.PropValueInfo;

public interface RptRenderer extends RptEventTypeDef
{
	public static final int RENDER_TEXT					= 0;
	public static final int RENDER_RANK					= 1;
	public static final int RENDER_BARCODE				= 2;
	public static final int RENDER_IMAGE				= 3;
	public static final int RENDER_TEXTFIELD			= 4;
	public static final int RENDER_TEXTAREA				= 5;
	public static final int RENDER_CHECKBOX				= 6;
	public static final int RENDER_RADIOBTN				= 7;
	public static final int RENDER_LIST					= 8;
	public static final int RENDER_DROPDOWNLIST			= 9;
	public static final int RENDER_IMAGEBUTTON			= 10;
	public static final int RENDER_BUTTON				= 11;
	public static final int RENDER_SUBMITBUTTON			= 12;
	public static final int RENDER_RESETBUTTON			= 13;
	public static final int RENDER_HIDDEN				= 14;
	public static final int RENDER_ADAPTIT				= 15;
	public static final int RENDER_DEFAULT				= 16;

	/**
	 * Display names indexed by render type; submit and reset buttons share "Button" with
	 * RENDER_BUTTON, so the name alone cannot tell those three apart.
	 */
	public static final String RENDER_DISPNAME[] = 
	{
		"Text",							//RENDER_TEXT
		"Rank",							//RENDER_RANK
		"Barcode",						//RENDER_BARCODE
		"Image",						//RENDER_IMAGE
		"TextField",					//RENDER_TEXTFIELD
		"TextArea",						//RENDER_TEXTAREA
		"CheckBox",						//RENDER_CHECKBOX
		"RadioButton",					//RENDER_RADIOBTN
		"List",							//RENDER_LIST
		"DropdownList",					//RENDER_DROPDOWNLIST
		"ImageButton",					//RENDER_IMAGEBUTTON
		"Button",						//RENDER_BUTTON
		"Button",						//RENDER_SUBMITBUTTON
		"Button",						//RENDER_RESETBUTTON
		"Hidden",						//RENDER_HIDDEN
		"AdaptIT",						//RENDER_ADAPTIT
		""								//RENDER_DEFAULT
	};

	public int					getRenderType();

	//To get which Event Types Renderer Supported Directly
	public int[]				getSupportEventTypes();
	public boolean				isSupportEventType(int iType);

	//To get Renderer Supported Events, By the name. And Get the Actions.
	public Vector				getSupportEvents();
	public Vector				getSupportActions();

	/**
	 * Four overloads set a render property from a JetProperty, a name and value with an
	 * auto-component flag (optionally at an index), or a name and PropValueInfo; each reports
	 * success as a boolean.
	 */
	public boolean				setRenderValueByProperty(JetProperty property);
	public boolean				setRenderValueByProperty(String propertyName, Object value, boolean autoComponent);
	public boolean				setRenderValueByProperty(String propertyName, Object value, boolean autoComponent, int idx);
	public boolean				setRenderValueByProperty(String propertyName, PropValueInfo value);
	public JetProperty			getRenderPropertyByName(String propertyName);
	public Hashtable			getRenderProperties();

	/**
	 * Both lookups key on an event code plus an int condition list, the same pair that
	 * RptEventToActionItem.isThisItem matches.
	 */
	public RptEventToActionItem			getEventToActionItemFromTable(int eventType, int[] condition, RptAction action);
	public RptAction					getTheActionOnEvent(int eventType, int[] condition);

	public boolean				equalAs(RptRenderer renderer);
}
