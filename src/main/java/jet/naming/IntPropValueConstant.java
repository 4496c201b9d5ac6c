/*
 * Groups of int codes for enumerated report and chart properties, one group per name prefix, such
 * as border joints, bar and pie chart types, key store types, map types, rounding modes, fill
 * types and cell display types. Codes are small and restart in every group, mostly from 0 but from
 * 1 in the LOGICCOLUMN, GMAP_DISPLAYAS and FLYFORMULA groups. The same number therefore means
 * different things in different groups, and a value only has meaning alongside the property it was
 * stored for. The interface has no public modifier, so it can only be named inside jet.naming; its
 * fields are implicitly public, static and final.
 */
package jet.naming;

interface IntPropValueConstant
{
	/**
	 * The value 1 here is also CHARTBARTYPE_CYLINDER, CHARTPIETYPE_DOUGHNUT and
	 * WebService_KeyStoreType_PKCS12. Comparing a value against a constant from the wrong group
	 * still compiles and silently matches.
	 */
	static final int BORDERJOINT_MITER = 0;

	static final int BORDERJOINT_ROUND = 1;

	/*
	 * bar chart
	 */
	static final int CHARTBARTYPE_NORMAL = 0;

	static final int CHARTBARTYPE_CYLINDER = 1;

	static final int CHARTPIETYPE_NORMAL = 0;

	static final int CHARTPIETYPE_DOUGHNUT = 1;

	static final int WebService_KeyStoreType_JKS = 0;

	static final int WebService_KeyStoreType_PKCS12 = 1;

	/**
	 * This group starts at 1, so a stored 0 matches neither code in the pair.
	 */
	static final int LOGICCOLUMN_DEFAULT = 1;

	static final int LOGICCOLUMN_NEXTVISIBLE = 2;

	static final int WEBRPT_VIEWTYPE_AJAX = 0; // 网站报表

	static final int WEBRPT_VIEWTYPE_FLASH = 1; // 网站报表

	/**
	 * for pane2d
	 */
	static final int POSITIONAXIS_ONTICKMARKS = 0; // 位置轴位于刻度上

	static final int POSITIONAXIS_BETWEENTICKMARKS = 1; // 位置轴位于刻度间

	static final int MARKNODE_CUSTOMISIZED = 0; // 自定义节点

	static final int MARKNODE_LINENODEASMARK = 1; // 节点与线节点相同

	static final int MARKNODE_INHERITFROMSHAPE = 2; // 节点与标志相同

	static final int AUTOREFRESH_INTERVAL = 0;

	static final int AUTOREFRESH_CERTAINTIME = 1;

	static final int DATARESOURCE_TYPE_QUERY = 0;

	static final int DATARESOURCE_TYPE_BLRC = 1;

	static final int DATARESOURCE_TYPE_BV = 2;

	static final int DATARESOURCE_TYPE_DATASOURCE = 3;

	static final int SINGLE_VALUE_SLIDER = 0; // slider control对应的字段显示形式

	static final int RANGE_VALUE_SLIDER = 1; // value range slider 对应的字段显示形式

	static final int GMAP_NORMAL = 0;

	static final int GMAP_SATELLITE = 1;

	static final int GMAP_PHYSICAL = 2;

	static final int GMAP_OPENSTREET = 3;

	static final int GMAP_CYCLEMAP = 4;

	static final int GMAP_TRANSPORTMAP = 5;

	static final int BTNRENDER_NORMAL = 0;

	static final int BTNRENDER_OKBTN = 1;

	static final int BTNRENDER_CCBTN = 2;

	static final int CHKRENDER_NORMAL = 0;

	static final int CHKRENDER_BISHOWLCFIG = 1;

	/**
	 * This is three states rather than a boolean: 0 is a default state kept apart from the
	 * explicit true (1) and false (2).
	 */
	static final int PUSHDOWN_GROUP_QUERY_DEFAULT = 0;

	static final int PUSHDOWN_GROUP_QUERY_TRUE = 1;

	static final int PUSHDOWN_GROUP_QUERY_FALSE = 2;

	/**
	 * Seven codes numbered 0 to 6 with no gaps, so a value of 7 or more lies outside this group.
	 */
	static final int DISPALAYROUNDINGMODE_UP = 0;

	static final int DISPALAYROUNDINGMODE_DOWN = 1;

	static final int DISPALAYROUNDINGMODE_CEILING = 2;

	static final int DISPALAYROUNDINGMODE_FLOOR = 3;

	static final int DISPALAYROUNDINGMODE_HALFUP = 4;

	static final int DISPALAYROUNDINGMODE_HALFDOWN = 5;

	static final int DISPALAYROUNDINGMODE_HALFEVEN = 6;

	static final int GROUND_FILLTYPE_NONE = 0;

	static final int GROUND_FILLTYPE_COLOR = 1;

	static final int GROUND_FILLTYPE_TEXTURE = 2;

	static final int GROUND_FILLTYPE_GRADIENT = 3;

	static final int GROUND_FILLTYPE_IMAGE = 4;

	static final int VA_DISPLAYTYPESCOPE_ALL = 0;

	static final int VA_DISPLAYTYPESCOPE_LEFTAXIS = 1;

	static final int VA_DISPLAYTYPESCOPE_BOTTOMAXIS = 2;

	/**
	 * Codes climb with the size of the unit, from 0 for no scaling up to 5, in the order the
	 * comments beside them give.
	 */
	static final int TICKMARKLBL_SCALE_NONE = 0;

	static final int TICKMARKLBL_SCALE_K = 1; //千

	static final int TICKMARKLBL_SCALE_M = 2; //百万

	static final int TICKMARKLBL_SCALE_B = 3; //十亿

	static final int TICKMARKLBL_SCALE_G = 4; //千亿

	static final int TICKMARKLBL_SCALE_T = 5; //一兆

	static final int BAR_STRETCHDIR_AUTO = 0;

	static final int BAR_STRETCHDIR_VER = 1;

	static final int BAR_STRETCHDIR_HOR = 2;

	static final int FONT_DIRECTION_NORMAL = 0;

	static final int FONT_DIRECTION_UPTODOWN = 1;

	static final int FONT_DIRECTION_DOWNTOUP = 2;

	/**
	 * Eighteen contiguous codes, 0 to 17. The last two are slider forms, which SINGLE_VALUE_SLIDER
	 * and RANGE_VALUE_SLIDER encode separately as 0 and 1, so values from the two groups must not
	 * be mixed.
	 */
	static final int DISPLAYTYPE_TEXT = 0;

	static final int DISPLAYTYPE_RANK = 1;

	static final int DISPLAYTYPE_BARCODE = 2;

	static final int DISPLAYTYPE_IMAGE = 3;

	static final int DISPLAYTYPE_TEXTFIELD = 4;

	static final int DISPLAYTYPE_TEXTAREA = 5;

	static final int DISPLAYTYPE_CHECKBOX = 6;

	static final int DISPLAYTYPE_RADIOBUTTON = 7;

	static final int DISPLAYTYPE_LIST = 8;

	static final int DISPLAYTYPE_DROPDOWNLIST = 9;

	static final int DISPLAYTYPE_IMAGEBUTTON = 10;

	static final int DISPLAYTYPE_BUTTON = 11;

	static final int DISPLAYTYPE_SUBMITBUTTON = 12;

	static final int DISPLAYTYPE_RESETBUTTON = 13;

	static final int DISPLAYTYPE_HIDDEN = 14;

	static final int DISPLAYTYPE_ADAPTIT = 15;

	static final int DISPLAYTYPE_NORMALSLIDER = 16;

	static final int DISPLAYTYPE_RANGEVALUESLIDER = 17;

	static final int USE_FIELDNAME_FUNCTION = 0;

	static final int USE_MEASURE_DIRECTLY = 1;

	static final int USE_CTF_DIRECTLY = 2;

	static final int USE_BLANK_FUNCTION = 3;

	/**
	 * Numbered 1 to 3, so 0 is not one of these display modes.
	 */
	static final int GMAP_DISPLAYAS_MARKERONLY = 1;

	static final int GMAP_DISPLAYAS_AREAONLY = 2;

	static final int GMAP_DISPLAYAS_MARKERANDAREA = 3;

	/**
	 * These codes are 0 to 2; the ORGINAL spelling is the constant's actual name and must be used
	 * as written.
	 */
	static final int ALGORITHMIC_ORGINAL = 0;

	static final int ALGORITHMIC_LogX = 1;

	static final int ALGORITHMIC_LnX = 2;

	static final int COLORMODEL_AUTO = 0;

	static final int COLORMODEL_RGB = 1;

	static final int COLORMODEL_HSL = 2;

	/**
	 * Starts at 1 like LOGICCOLUMN, so 0 names no formula mode here.
	 */
	static final int FLYFORMULA_ASDETAIL = 1;

	static final int FLYFORMULA_ASGROUP = 2;

	static final int FLYFORMULA_ASAGGREGATION = 3;
}
