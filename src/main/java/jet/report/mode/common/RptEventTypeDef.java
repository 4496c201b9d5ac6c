/*
 * Lists the browser-style events a report element can react to as int codes, with a display name
 * for each in TYPE_NAME. The codes run densely from 0 to 77 in alphabetical order of the constant
 * names, so each code doubles as its index into TYPE_NAME. RptRenderer extends this interface, so
 * renderer implementations use these constants unqualified.
 */
package jet.report.mode.common;

public interface RptEventTypeDef
{
	/**
	 * Codes start at 0 and rise by one with no gaps, which is what lets TYPE_NAME be read by code
	 * directly.
	 */
	public static final int ON_ABORT					= 0;
	public static final int ON_ACTIVATE				= 1;
	public static final int ON_AFTERPRINT				= 2;
	public static final int ON_AFTERUPDATE			= 3;
	public static final int ON_BEFOREACTIVATE			= 4;
	public static final int ON_BEFORECOPY				= 5;
	public static final int ON_BEFORECUT				= 6;
	public static final int ON_BEFOREDEACTIVATE		= 7;
	public static final int ON_BEFOREEDITFOCUS		= 8;
	public static final int ON_BEFOREPASTE			= 9;
	public static final int ON_BEFOREPRINT			= 10;
	public static final int ON_BEFOREUNLOAD			= 11;
	public static final int ON_BEFOREUPDATE			= 12;
	public static final int ON_BLUR					= 13;
	public static final int ON_BOUNCE					= 14;
	public static final int ON_CELLCHANGE				= 15;
	/**
	 * Its display name in TYPE_NAME is "Data Change", not just "Change", so the constant name and
	 * the label differ.
	 */
	public static final int ON_CHANGE					= 16;
	public static final int ON_CLICK					= 17;
	/**
	 * Its label keeps the "on" prefix ("onContextMenu"), as do onControlSelect, onError and
	 * onHelp, while most labels drop it.
	 */
	public static final int ON_CONTEXTMENU			= 18;
	public static final int ON_CONTROLSELECT			= 19;
	public static final int ON_COPY					= 20;
	public static final int ON_CUT					= 21;
	public static final int ON_DATAAVAILABLE			= 22;
	public static final int ON_DATASETCHANGED			= 23;
	public static final int ON_DATASETCOMPLETE		= 24;
	/**
	 * Labels are not uniform in style: this one is "Double_Click", with an underscore, like the
	 * other data and drag events.
	 */
	public static final int ON_DBLCLICK				= 25;
	public static final int ON_DEACTIVATE				= 26;
	public static final int ON_DRAG					= 27;
	public static final int ON_DRAGEND				= 28;
	public static final int ON_DRAGENTER				= 29;
	public static final int ON_DRAGLEAVE				= 30;
	public static final int ON_DRAGOVER				= 31;
	public static final int ON_DRAGSTART				= 32;
	public static final int ON_DROP					= 33;
	public static final int ON_ERROR					= 34;
	public static final int ON_ERRORUPDATE			= 35;
	public static final int ON_FILTERCHANGE			= 36;
	public static final int ON_FINISH					= 37;
	public static final int ON_FOCUS					= 38;
	public static final int ON_FOCUSIN				= 39;
	public static final int ON_FOCUSOUT				= 40;
	public static final int ON_HELP					= 41;
	public static final int ON_KEYDOWN				= 42;
	public static final int ON_KEYPRESS				= 43;
	public static final int ON_KEYUP					= 44;
	public static final int ON_LAYOUTCOMPLETE			= 45;
	public static final int ON_LOAD					= 46;
	public static final int ON_LOSECAPTURE			= 47;
	public static final int ON_MOUSEDOWN				= 48;
	public static final int ON_MOUSEENTER				= 49;
	public static final int ON_MOUSELEAVE				= 50;
	public static final int ON_MOUSEMOVE				= 51;
	public static final int ON_MOUSEOUT				= 52;
	public static final int ON_MOUSEOVER				= 53;
	public static final int ON_MOUSEUP				= 54;
	public static final int ON_MOUSEWHEEL				= 55;
	public static final int ON_MOVE					= 56;
	public static final int ON_MOVEEND				= 57;
	public static final int ON_MOVESTART				= 58;
	public static final int ON_PASTE					= 59;
	public static final int ON_PROPERTYCHANGE			= 60;
	public static final int ON_READYSTATECHANGE		= 61;
	public static final int ON_RESET					= 62;
	public static final int ON_RESIZE				= 63;
	public static final int ON_RESIZEEND				= 64;
	public static final int ON_RESIZESTART			= 65;
	public static final int ON_ROWENTER				= 66;
	public static final int ON_ROWEXIT				= 67;
	public static final int ON_ROWSDELETE				= 68;
	public static final int ON_ROWSINSERTED			= 69;
	public static final int ON_SCROLL					= 70;
	public static final int ON_SELECT					= 71;
	public static final int ON_SELECTION_CHANGE		= 72;
	public static final int ON_SELECTSTART			= 73;
	public static final int ON_START					= 74;
	public static final int ON_STOP					= 75;
	public static final int ON_SUBMIT					= 76;
	/**
	 * The last code is 77, so TYPE_NAME must hold exactly 78 names; adding an event in
	 * alphabetical order shifts every later code by one, and its TYPE_NAME entry must move with
	 * it.
	 */
	public static final int ON_UNLOAD					= 77;

	/**
	 * Display names indexed by event code, e.g. TYPE_NAME[ON_CLICK] is TYPE_NAME[17], "Click". The
	 * array order must match the constant values exactly, since nothing here checks the pairing.
	 */
	public static final String TYPE_NAME[] = 
	{
		"Abort",												//ON_ABORT
		"Activate",												//ON_ACTIVATE
		"After Print",										//ON_AFTERPRINT
		"After Update",											//ON_AFTERUPDATE
		"Before Activate",										//ON_BEFOREACTIVATE
		"Before Copy",											//ON_BEFORECOPY
		"Before Cut",											//ON_BEFORECUT
		"Before Deactivate",									//ON_BEFOREDEACTIVATE
		"Before Editfocus",										//ON_BEFOREEDITFOCUS
		"Before Paste",											//ON_BEFOREPASTE
		"Before Print",											//ON_BEFOREPRINT
		"Before Unload",										//ON_BEFOREUNLOAD
		"Before Update",										//ON_BEFOREUPDATE
		"Blur",													//ON_BLUR
		"Bounce",												//ON_BOUNCE
		"Cell Change",											//ON_CELLCHANGE
		"Data Change",											//ON_CHANGE
		"Click",												//ON_CLICK
		"onContextMenu",										//ON_CONTEXTMENU
		"onControlSelect",										//ON_CONTROLSELECT
		"Copy",													//ON_COPY
		"Cut",													//ON_CUT
		"Data_Available",										//ON_DATAAVAILABLE
		"Dataset_Changed",										//ON_DATASETCHANGED
		"Dataset_Complete",										//ON_DATASETCOMPLETE
		"Double_Click",											//ON_DBLCLICK
		"Deactivate",											//ON_DEACTIVATE
		"Drag",													//ON_DRAG
		"Drag_End",												//ON_DRAGEND
		"Drag_Enter",											//ON_DRAGENTER
		"Drag_Leave",											//ON_DRAGLEAVE
		"Drag_Over",											//ON_DRAGOVER
		"Drag_Start",											//ON_DRAGSTART
		"Drop",													//ON_DROP
		"onError",												//ON_ERROR
		"Error Update",											//ON_ERRORUPDATE
		"Filter Change",										//ON_FILTERCHANGE
		"Finish",												//ON_FINISH
		"Focus",												//ON_FOCUS
		"Focus_in",												//ON_FOCUSIN
		"Focus_Out",											//ON_FOCUSOUT
		"onHelp",												//ON_HELP
		"Key Down",												//ON_KEYDOWN
		"Key Press",											//ON_KEYPRESS
		"Key Up",												//ON_KEYUP
		"Layout Complete",										//ON_LAYOUTCOMPLETE
		"Load",													//ON_LOAD
		"Lose Capture",											//ON_LOSECAPTURE
		"Mouse Down",											//ON_MOUSEDOWN
		"Mouse Enter",											//ON_MOUSEENTER
		"Mouse Leave",											//ON_MOUSELEAVE
		"Mouse Move",											//ON_MOUSEMOVE
		"Mouse Out",											//ON_MOUSEOUT
		"Mouse Over",											//ON_MOUSEOVER
		"Mouse Up",												//ON_MOUSEUP
		"Mouse Wheel",											//ON_MOUSEWHEEL
		"Move",													//ON_MOVE
		"MoveEnd",													//ON_MOVEEND
		"MoveStart",													//ON_MOVESTART
		"Paste",												//ON_PASTE
		"Property Change",										//ON_PROPERTYCHANGE
		"Ready State Change",									//ON_READYSTATECHANGE
		"Reset",												//ON_RESET
		"Resize",												//ON_RESIZE
		"Resize End",											//ON_RESIZEEND
		"Resize Start",											//ON_RESIZESTART
		"Row Enter",											//ON_ROWENTER
		"Row Exit" ,											//ON_ROWEXIT
		"Rows Delete",											//ON_ROWSDELETE
		"RowsI nserted",										//ON_ROWSINSERTED
		"Scroll",												//ON_SCROLL
		"Select",												//ON_SELECT
		"Selection Change",										//ON_SELECTION_CHANGE
		"Select Start",											//ON_SELECTSTART
		"Start",												//ON_START
		"Stop",													//ON_STOP
		"Submit",												//ON_SUBMIT
		"Unload"												//ON_UNLOAD
	};
}
