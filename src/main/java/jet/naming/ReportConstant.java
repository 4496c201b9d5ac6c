/*
 * Default sizes, spacing, style file names, action names, link type codes and chart definition
 * keys used when building reports. Most sizes are plain int literals in a single integer layout
 * unit. The PF_ parameter-form values are instead computed once, at class initialisation, by
 * converting inches with ValueToUnit.convertInchToUnit, and several of them are derived from
 * others.
 */
package jet.naming;

import jet.util.ValueToUnit;

public class ReportConstant
{

	/**
	 * CROSSTAB_CELL_HEIGHT repeats the same 1037. The width default of 6000 lies between
	 * FIELD_MIN_WIDTH (600) and FIELD_MAX_WIDTH (12000): ten times the minimum and half the
	 * maximum.
	 */
	public static final int FIELD_HEIGHT = 1037;

	public static final int FIELD_WIDTH = 6000;

	public static final int FIELD_MAX_WIDTH = 12000;

	public static final int FIELD_MIN_WIDTH = 600;

	public static final int FIELD_MIN_HEIGHT = 120;

	public static final int AERADBTEXT_WIDTH = 3000;

	public static final int CROSSTAB_CELL_WIDTH = 4800;

	public static final int CROSSTAB_CELL_HEIGHT = 1037;

	public static final int CROSSTAB_BLANK_CELL_WIDTH = 5100;

	public static final int CROSSTAB_BLANK_CELL_HEIGHT = 1680;

	public static final int CROSSTAB_MAX_CELL_WIDTH = 7200;

	// Constant for UI
	public static final int FIELD_PADDING_TOP = 58;

	/**
	 * Top and bottom padding match at 58, and left and right match at 173, so a field's content
	 * stays centred inside its box.
	 */
	public static final int FIELD_PADDING_BOTTOM = 58;

	public static final int FIELD_PADDING_LEFT = 173;

	public static final int FIELD_PADDING_RIGHT = 173;

	public static final int FIELD_FONT_SIZE = 9;

	public static final String NO_STYLE = "None*.css";

	public static final String NULL_STYLE = "nullStyle*.css";

	public static final String CUSTOMIZE_STYLE = "<Customize*>.css";

	public static final String NONE_STYLE = "None";

	public static final String CUSTOM_STYLE = "<Custom>.css";

	public static final String DEFAULT_DSNAME = "Data Source 1";

	public static final String CURRENT_CATNAME = "";

	/** ChartSpace */

	public static final int DEFAULT_FLASH_WIDTH = 18000;

	public static final int DEFAULT_FLASH_HEIGHT = 10200;

	public static final int DEFAULT_APPLET_WIDTH = 2400;

	public static final int DEFAULT_APPLET_HEIGHT = 2400;

	public static final int DEFAULT_WINPLAY_WIDTH = 18000;

	public static final int DEFAULT_WINPLAY_HEIGHT = 10800;

	public static final int DEFAULT_REALONE_WIDTH = 18000;

	public static final int DEFAULT_REALONE_HEIGHT = 10800;

	public static final int DEFAULT_OLE_WIDTH = 2400;

	public static final int DEFAULT_OLE_HEIGHT = 2400;

	public static final String DEFTAULT_CUSBATCHSETPARAM_ACTNAME = "*Parameter";

	public static final String DEFTAULT_CUSDOFILTER_ACTNAME = "*Filter";

	public static final String DEFTAULT_CUSDOSORT_ACTNAME = "*Sort";

	/** Web */
	public static final int PF_TSPACE = ValueToUnit.convertInchToUnit(0.03);

	/**
	 * This aliases PF_TSPACE, so it must stay declared below it, because a forward reference to a
	 * static field in an initialiser is a compile error. Changing the 0.03 inch top space also
	 * changes this value and PF_BSPACE.
	 */
	public static final int PF_LNSPACE = PF_TSPACE; // top space before every parameter input

	public static final int PF_BSPACE = PF_TSPACE; // bottom space after every line

	public static final int PF_LSPACE = ValueToUnit.convertInchToUnit(0.03);

	public static final int PF_RSPACE = PF_LSPACE;

	public static final int PF_LBL_DEFWIDTH = ValueToUnit.convertInchToUnit(1.04); //default lbl'width 

	public static final int PF_PARAM_DEFWIDTH = ValueToUnit.convertInchToUnit(1.56); //default hyperlink or submit'width

	public static final int PF_FIELD_DEFHEIGHT = ValueToUnit.convertInchToUnit(0.2);

	/**
	 * Places parameter inputs just past a default label: the left margin plus the label width, the
	 * sum of the two separately converted ints for 0.03 and 1.04 inches.
	 */
	public static final int PF_PARAM_DEFXPOS = PF_LSPACE + PF_LBL_DEFWIDTH;

	/**
	 * Submit buttons start at the same x as parameter inputs, so the two line up in one column.
	 */
	public static final int PF_SUBMIT_DEFXPOS = PF_PARAM_DEFXPOS;

	public static final int PF_SUBMIT_DEFWIDTH = ValueToUnit.convertInchToUnit(0.8); //submit width

	public static final int PF_WIDTH_CORRECT = ValueToUnit.convertInchToUnit(0.03);
	
	public static final String ACTION_NAME_LINK = "link";

	public static final String ACTION_NAME_DRILL_DOWN = "drill_down";

	public static final String ACTION_NAME_GO_DOWN = "go_down";
	
	public static final String ACTION_NAME_GO_TO_DETAIL = "go_to_detail";

	public static final int TEXTBOX_DEFAULT_WIDTH = 18000;

	public static final int TEXTBOX_DEFAULT_HEIGHT = 9000;

	public static final int CHARTORGNODE_DEFAULT_WIDTH = 9216;

	public static final int CHARTORGNODE_DEFAULT_HEIGHT = 4608;

	/**
	 * Only -1 is negative. The codes in use are 0 to 3 and 6, so 4 and 5 have no name here.
	 */
	public static final int LINK_TYPE_ERROR = -1;

	public static final int LINK_TYPE_REPORT = 0;
	
	public static final int LINK_TYPE_URL = 1;

	public static final int LINK_TYPE_FILTER = 2;
	public static final int LINK_TYPE_MAIL = 3;
	public static final int LINK_TYPE_CONTENT = 6;

	/**
	 * These three strings act as keys, so changing their text breaks any lookup that uses the old
	 * spelling.
	 */
	public static final String CHART_DEF_REFRESH_INTERVAL = "refresh_interval";
	public static final String CHART_DEF_DISPLAY_VALUE_NUMBER = "display_value_number";
	
	public static final String CHART_DEF_UNIQUE_KEY = "unique_key";
}
