/*
 * Gathers the shared integer and string constants of the report engine API into one interface,
 * which has no methods and holds no mutable state. The integer codes name engine actions, export
 * formats, render kinds, sort and selection modes, error results and PDF permission values. The
 * string constants serve as keys under which named parameters are passed, plus a few fixed values
 * such as sort direction words and boolean text. Every field is implicitly public, static and
 * final. Most are compile-time constants that javac copies into each class that reads them, so
 * changing a value means recompiling every user.
 */
package jet.rptservice.api;

import jet.formula.AggDesc;

/**
 * Implementing this interface only brings the constant names into scope and adds no behaviour. If
 * an implementing class declares a field of the same name, its own field hides the inherited one.
 */
public interface EngineConstant {

	/**
	 * Action codes form a dense run from UNDO at 0 up to SCHEDULE_ACTION at 163, each one step
	 * above the one before, except at 157. They are plain ints rather than an enum, so nothing
	 * here checks that a value falls in range. A new action should take the next free number, 164,
	 * so that it stays distinct from every existing code.
	 */
	int UNDO = 0;
	int REDO = 1;
	int NEW_REPORT_SHEET = 2;
	int OPEN_REPORT_SHEET = 3;
	int CLOSE_REPORT = 4;
	int CLOSE_REPORT_SHEET = 5;
	int REMOVE_REPORT_SHEET = 6;
	int ACTIVE_REPORT_SHEET = 7;
	int REFRESH_DATA_SET = 8;
	int FILTER_COMPONENT = 9;
	int SORT_DETAIL = 10;
	int CHANGE_PROPERTIES = 11;
	int SAVE = 12;
	int SAVE_AS = 13;
	int SAVE_RST = 14;
	int SAVE_RSD = 15;
	int CAN_UNDO = 16;
	int CAN_REDO = 17;
	int CHANGE_GROUP_STYLE = 18;
	int CANCEL = 19;
	int STOP = 20;
	int ZOOM = 21;

	/**
	 * The numbering continues from ZOOM at 21 with no gap, so the blank line above only groups
	 * names visually; both blocks share one range of codes.
	 */
	int ROTATE_CROSSTAB = 22;
	int PIVOT_ON_CROSSTAB = 23;
	int INSERT_CROSSTAB_MEASURE = 24;
	int INSERT_DIMENSION_ON_CROSSTAB = 25;
	int INSERT_GROUP_ON_TABLE = 26;
	int INSERT_GROUP_ON_SECTION_OBJECT = 27;
	int REMOVE_DIMENSION = 28;
	int INSERT_MEASURE = 29;
	int REMOVE_MEASURE = 30;
	int DRILL_TO_ON_CROSSTAB = 31;
	int DRILL_TO_ON_TABLE_GROUP = 32;
	int DRILL_TO_ON_SECTION_GROUP = 33;
	int DRILL_TO_BY_VALUE_ON_CROSSTAB = 34;
	int DRILL_TO_BY_VALUE_ON_TABLE_GROUP = 35;
	int DRILL_TO_BY_VALUE_ON_SECTION_GROUP = 36;
	int DRILL_DOWN_ON_CROSSTAB = 37;
	int DRILL_DOWN_ON_TABLE_GROUP = 38;
	int DRILL_DOWN_ON_SECTION_GROUP = 39;
	int DRILL_TO_DETAIL_ON_CROSSTAB = 40;
	int DRILL_TO_DETAIL_ON_TABLE_GROUP = 41;
	int DRILL_TO_DETAIL_ON_SECTION_GROUP = 42;
	int RESET_REPORT = 43;
	int SET_LINK_REPORT_SHEET = 44;
	int OPEN_LINK_REPORT_SHEET = 45;
	int OPEN_DETAIL_REPORT_SHEET = 46;
	int FILTER_DATASET = 47;
	int SORT_DATASET = 48;
	int GROUP_BY = 49;
	int PIVOT_GROUP_PANEL = 50;
	int PIVOT_TABLE_GROUP = 51;
	int CHANGE_TABLE_COLUMN = 52;
	int MERGE_TABULAR_CELL = 53;
	int SPLIT_TABULAR_CELL = 54;
	int MERGE_TABLE_CELL = 55;
	int MOVE_COMPONENT = 56;
	int RESIZE_COMPONENT = 57;
	int RESIZE_TABLE_ROW_OR_COLUMN = 58;
	int RESIZE_HEADER_ON_CROSSTAB = 59;
	int UNMERGE_TABULAR_CELL = 60;
	int REMOVE_CROSSTAB_MEASURE = 61;
	int REMOVE_DIMENSION_ON_CROSSTAB = 62;
	int REMOVE_GROUP_ON_TABLE = 63;
	int REMOVE_GROUP_ON_SECTION_OBJECT = 64;
	int SORT_GROUP = 65;
	int SORT_ON_SECTIONOBJECT = 66;
	int SORT_ON_CROSSTAB = 67;
	int NAVIGATOR = 68;
	int SORT_ON_TABLE = 69;
	int TOP_N_ON_SECTIONOBJECT = 70;
	int TOP_N_ON_TABLE = 71;
	int TOP_N_ON_GROUP = 72;
	int INSERT_DBFIELDS = 73;
	int REMOVE_DBFIELDS = 74;
	int INSERT_TABLE_COLUMN = 75;
	int REMOVE_TABLE_COLUMN = 76;
	int RENAME_REPORT_SHEET = 77;
	int GO_TO = 78;
	int GO_UP = 79;
	int GO_DOWN = 80;
	int GOTO_DETAIL = 81;
	int BROWSE_SORT = 82;
	int BROWSE_SORT_OTHER = 83;
	int BROWSE_FILTER = 84;
	int RESET_SECTION = 85;
	int RESET = 86;
	int LINK_TO_DETAIL = 87;
	int CHANGE_REPORT_STYLE = 88;
	int ROTATE_TABLE = 89;
	int CROSSTAB_TO_CHART = 90;
	int CHART_TO_CROSSTAB = 91;
	int INSERT_TABLE = 92;
	int INSERT_TABULA = 93;
	int INSERT_CROSSTAB = 94;
	int INSERT_CHART = 95;
	int INSERT_SECTIONOBJECT = 96;
	int FORMAT_CHART = 97;
	int BIND_DATA_ON_TABLE_COLUMN = 98;
	int REMOVE_COMPONENT = 99;
	int SHOW_TABLE_COLUMN = 100;
	int HIDE_TABLE_COLUMN = 101;
	int DRILL_BACK_TO = 102;
	int EDIT_PRE_FILTER = 103;
	int INSERT_FIELDS = 104;
	int INSERT_PICTURE = 105;
	int CHANGE_ZORDER = 106;
	int REPLACE_CONDITION_FORMAT = 107;
	int CHANGE_HORIZONTAL_ALIGNMENT = 108;
	int CHANGE_VERTICAL_ALIGNMENT = 109;
	int CHANGE_GROUP_HEADER_STATUS = 110;
	int CHANGE_AGG_FIELD_FORMAT = 111;
	int CONVERT_COLUMN_DETAIL_TO_GROUP = 112;
	int CONVERT_COLUMN_GROUP_TO_DETAIL = 113;
	int FORMAT_TABLE_GROUP = 114;
	int CHANGE_MULTI_COMP_PROPERTIES = 115;
	int CHANGE_TABLE_GROUP_HEADER_TO_VERTICAL = 116;
	int CHANGE_TABLE_GROUP_COLUMN_TO_HORIZONTAL = 117;
	int SORT_CROSSTAB_DIMENTION = 118;
	int FORMAT_TABLE = 119;
	int FORMAT_CROSSTAB = 120;
	int AGGRAGATE_ON_TABLE_DC = 121;//在模板增加聚合函数
	int INSERT_MULTI_MEDIA_OBJECT = 122;//添加多媒体对象
	int CHANGE_PARAM_VALUES = 123;//改变模板参数值
	int SET_CURRENT_VALUES = 124;
	int COMBINE_ACTIONS = 125;//组合的命令
	int DRILL_UP = 126;
	int SET_DRILL_FILTER = 127;
	int INSERT_PARAMETER_FORM = 128;
	int INSERT_PARAMETER_CONTROL = 129;
	int INSERT_FILTER_CONTROL = 130;
	int INSERT_NAVIGATION = 131;
	int DO_NAVIGATE = 132;

	int ON_SCREEN_FILTER = 133;
	int CLEAR_FILTER_CONTROL_SELECTION = 134;

	int EDIT_OBJECT_LINK_TO_REPORT_PROPERTIES = 135;
	int BROWSE_FILTERS = 136;
	int DELETE_LABEL_IN_CROSSTAB = 137;

	int CHANGE_FILTER_CONTROL_COLUMN = 138;
	int FIT_SIZE = 139;
	int MOVE_TABLE_GROUP = 140;
	int SLIDER_FILTER = 141;
	
	int INSERT_GOOGLE_MAP = 142;
	int FORMAT_GOOGLE_MAP = 143;

	int DRILL_TO_ON_CHART = 144;
	int CHANGE_BOUND_DATA = 145;
	int INSERT_VCT_HEADER = 146;
	int INSERT_VCT_LEGEND = 147;
	int PIVOT_ON_VCT = 148;
	int ROTATE_COMPONET = 149;
	int CHANGE_VCT_DISPLAY_TYPE = 150;
	int INSERT_VCT_AXIS_DB = 151;
	int INSERT_VCT_LEGEND_PATTERN = 152;
	int SELECT_VCT_FILTER_VALUES = 153;
	int RESET_VCT_FILTER_VALUES = 154;
	int INSERT_VCT_FILTER = 155;
	int CLEAR_VCT_FILTER = 156;
	int CHANGE_CHART_COMPONENT_PROPERTIES = 157;//与INSERT_GEO_MAP同为157

	/**
	 * Because 157 is shared, a switch over action codes can list only one of these two names as a
	 * case label, and any branch taken for 157 serves both.
	 */
	int INSERT_GEO_MAP = 157;
	int FORMAT_GEO_MAP = 158;
	
	int CREATE_DEFAULT_RECEIVE_MESSAGE = 159;
	int REMOVE_MESSAGE = 160;

	int INSERT_PAGE_BREAKER = 161;
	int CHANGE_CROSSTAB_MEASURE_FUNCTION = 162;
	int SCHEDULE_ACTION = 163;
	
	
	
	/**
	 * Export type codes restart at 0, so 0 to 10 also equal the action codes UNDO through STOP. An
	 * int alone cannot tell which set it belongs to. EXPORT_PARAMETER, unlike its neighbours, is a
	 * string key and not a format code.
	 */
	int EXPORT_TYPE_HTML = 0;
	int EXPORT_TYPE_DHTML = 1;
	int EXPORT_TYPE_PDF = 2;
	int EXPORT_TYPE_PS = 3;
	int EXPORT_TYPE_RTF = 4;
	int EXPORT_TYPE_TEXT = 5;
	int EXPORT_TYPE_XLS = 6;
	int EXPORT_TYPE_XML = 7;
	int EXPORT_TYPE_PRINTER = 8;
	int EXPORT_TYPE_MAIL = 9;
	int EXPORT_TYPE_FAX = 10;
	String EXPORT_PARAMETER = "export_parameter";

	/**
	 * Change-by flags take 0 and 2, with no 1 between them, so compare against the constants
	 * rather than assuming consecutive values.
	 */
	int CHANGE_BY_NORMAL_FORMULA = 0;
	int CHANGE_BY_FLY_FORMULA = 2;

	/**
	 * Field kind codes are neither ordered nor consecutive (9, 10, 37, 45), so they cannot index
	 * an array or be checked with a range test; each must be matched exactly.
	 */
	int FIELD_SIMPLE_DBFIELD = 10;
	int FIELD_SIMPLE_TEXTFIELD = 9;
	int FIELD_SIMPLE_SYSTEMFIELD = 37;
	int FIELD_SIMPLE_PARAMETERFIELD = 45;
	
	/**
	 * Render kinds are ints spread over 0 to 13, starting with RENDER_TEXT at 0 and ending with
	 * RENDER_RESETBUTTON at 13.
	 */
	int RENDER_TEXT = 0;
	int RENDER_RANK = 1;
	int RENDER_BARCODE = 2;
	int RENDER_IMAGE = 3;
	int RENDER_TEXTFIELD = 4;
	int RENDER_TEXTAREA = 5;
	int RENDER_CHECKBOX = 6;
	int RENDER_RADIOBTN = 7;
	int RENDER_LIST = 8;
	int RENDER_DROPDOWNLIST = 8;
	int RENDER_IMAGEBUTTON = 10;
	int RENDER_BUTTON = 11;
	int RENDER_SUBMITBUTTON = 12;
	int RENDER_RESETBUTTON = 13;
	
	
	

	//聚合函数
	String AVERAGE = AggDesc.mapCodeToString(6); 
	/**
	 * The aggregate names, AVERAGE just above included, are not compile-time constants. Each is
	 * computed by AggDesc.mapCodeToString when this interface is first initialized, using codes 1
	 * to 6 and 8 to 11. They are therefore read at runtime rather than inlined, and they cannot
	 * serve as switch case labels. An exception thrown by that method would surface as an
	 * ExceptionInInitializerError on the first access to any of them.
	 */
	String COUNT = AggDesc.mapCodeToString(1); 
	String DISTINCTCOUNT = AggDesc.mapCodeToString(5); 
	String MAXIMUM = AggDesc.mapCodeToString(4); 
	String MINIMUM = AggDesc.mapCodeToString(3);
	String SUMMARY = AggDesc.mapCodeToString(2); 
	String POPSTDDEV = AggDesc.mapCodeToString(8); 
	String POPVRNCE = AggDesc.mapCodeToString(9); 
	String STDDEV = AggDesc.mapCodeToString(10);
	String VARIANCE = AggDesc.mapCodeToString(11); 
	
	String ROW = "row";
	String COLUMN = "column";
	/**
	 * Sort direction comes in two encodings: the words ASCENDING, DESCENDING and ORIGINAL, and the
	 * ints below. A conversion must map each word to its int by name, because NO_SORT_INT is 3,
	 * not 2.
	 */
	String ASC = "ASCENDING";
	String DESC = "DESCENDING";
	String NO_SORT = "ORIGINAL";
	int ASC_INT = 0;
	int DESC_INT = 1;
	int NO_SORT_INT = 3;//原始数据
	
	String TOP_N = "top_n";
	String BOTTOM_N = "bottom_n";
	
	/**
	 * Selection types pair an int with an upper-case word of the same suffix; for example, TOP_N
	 * is 1 and "TOP_N", and BOTTOM_N is 2 and "BOTTOM_N". The lower-case "top_n" and "bottom_n"
	 * above do not equal these words under String.equals, which is case-sensitive.
	 */
	int SELECTE_TYPE_All = 0;
	int SELECTE_TYPE_BOTTOM_N = 2;
	int SELECTE_TYPE_TOP_N = 1;
	int SELECTE_TYPE_SELECT = 3;
	int SELECTE_TYPE_NONE = 4;
	String SELECTE_TYPE_S_All = "ALL";
	String SELECTE_TYPE_S_BOTTOM_N = "BOTTOM_N";
	String SELECTE_TYPE_S_TOP_N = "TOP_N";
	String SELECTE_TYPE_S_SELECT = "SELECT";
	String SELECTE_TYPE_S_NONE = "NONE";
	
	/**
	 * Column types run from 0 to 3. The actions CONVERT_COLUMN_DETAIL_TO_GROUP and
	 * CONVERT_COLUMN_GROUP_TO_DETAIL use the same words, but their codes, 112 and 113, are
	 * unrelated to these values.
	 */
	int COLUMN_TYPE_GROUP = 0;
	int COLUMN_TYPE_DETAIL = 1;
	int COLUMN_TYPE_SUMMARY = 2;
	int COLUMN_TYPE_COMMON = 3;


	/**
	 * LEFT_ABOVE has its own value, 2, which is not ABOVE (0) plus LEFT (1). Test these values by
	 * equality, not as bits.
	 */
	int GROUP_NAME_LOCATION_ABOVE = 0;
	int GROUP_NAME_LOCATION_LEFT = 1;
	int GROUP_NAME_LOCATION_LEFT_ABOVE = 2;

	int FILTER_CONTROL_TYPE_NORMAL = 1;// Filter column & Pre filter
	int FILTER_CONTROL_TYPE_BUILDIN = 2;// Built in filter
	/**
	 * Flow-layout positions are signed offsets from the current line: -1 before it, 0 on it and 1
	 * after it. The sign alone gives the direction.
	 */
	int FLOW_LAYOUT_CURRENT_LINE = 0;
	int FLOW_LAYOUT_BEFORE_CURRENT_LINE = -1;
	int FLOW_LAYOUT_AFTER_CURRENT_LINE =  1;
	/**
	 * ACTION_ENV_DHTML and ACTION_ENV_STUDIO separate two run environments with 0 and 1.
	 * IS_STUDIO_ENV further down is a separate string key, not one of these codes.
	 */
	int ACTION_ENV_DHTML =  0;
	int ACTION_ENV_STUDIO =  1;

	/**
	 * Edit-link targets are numbered 0 to 3, from a general linkable object up to chart shown
	 * values.
	 */
	int EDIT_LINK_LINKABLE_OBJECT =  0;
	int EDIT_LINK_CHART_LEGEND =  1;
	int EDIT_LINK_CHART_AXIS =  2;
	int EDIT_LINK_CHART_SHOW_VALUE =  3;
	// //////////////////////parameter constant define/////////////////////////
	String ENGINE_KEYWORD = "engine_keyword";
	String RPT_SET_ID = "rpt_set_id";//目标entry id用
	String RPT_NAME = "rpt_name";//entry name用
	/**
	 * Parameter keys are matched by their string value, not by the constant's name. Two constants
	 * holding the same text therefore address one entry, and editing a value's spelling changes
	 * which entry it matches, even where the text differs from the name.
	 */
	String VIEW_NAME = "view_name";
	String COMP_NAME = "comp_name";
	String COMP_TITLE = "comp_title";
	String PROPERTIES = "properties";
	String MARKS = "marks";
	String RENDER_PROPERTIES = "render_properties";
	String RENDER_MARKS = "render_marks";
	String RENDER_TYPE = "render_type";
	String RPT_SET_NAME = "rpt_set_name";//创建实体用
	String REPORT_SET = "report_set";
	String USER_ID = "user_id";
	String KEY = "key";
	String CALLER_ID = "caller_id";
	String USER_NAME = "user_name";
	String REAL_PATH = "real_path";
	String SECURITY_DATA = "security_data";
	String SECURITY_CONTEXT = "security_context";
	String PRIORITY = "priority";
	String LOG_LEVEL = "log_level";
	String SINGLE_THREAD = "single_thread";
	String STYLE_GROUP = "style_group";
	String LOCALE = "locale";
	String ENCODING = "encoding";
	String CONVERT_FROM_ENCODING = "convert_from_encoding";
	String CONVERT_TO_ENCODING = "convert_to_encoding";
	String TIMEZONE = "timezone";
	String CLIENT_NAME = "client_name";
	String TEMP_PATH = "temp_path";
	String TEMPLATE_PATH = "template_path";
	String REPORT_HOME = "report_home";
	String LOG_FILE = "log_file";
	String PARAM_VALUES = "param_values";
	String PARAM_FILE = "param_file";
	String PARAM_VALUE_DESCS = "param_value_descs";
	String EXPORT_TYPE = "export_type";
	String FILTER_EXPRESSION = "filter_expression";
	String PRE_EXPRESSION = "pre_expression";
	String DATA_CONTAINER_NAME = "data_container_name";
	String MAPPING_NAME = "mapping_name";
	String ORDER = "order";
	String SAVE_FILE_NAME = "save_file_name";
	String RST_FILE_NAME = "rst_file_name";
	String RSD_FILE_NAME = "save_file_name";
	String DIMENSION_NAMES = "dimension_names";
	String SOURCE_DIMENSION_NAME = "source_dimension_name";
	String DEST_DIMENSION_NAME = "dest_dimension_ name";
	String MEASURE_NAME = "measure_name";
	String DIRECTION = "direction";
	String INDEX = "index";
	String VALUE = "value";
	String DRILL_SOURCE = "drill_source";
	String DRILL_DESTINATION = "drill_destination";
	String IF_NEW_REPORT_SHEET = "if_new_report";
	String COMP_NAME1 = "comp_name1";
	String WHOLE_CROSSTAB = "whole_crosstab";
	String DIMENSIONS = "dimensions";
	String DIMENSION_VALUES = "dimension_values";
	String POSITION_INDEX = "position_index";
	String IF_ROW = "if_row";
	String POSITION_INDEX1 = "position_index1";
	String STEP = "setp";
	String SIZE = "size";
	String HORIZONTAL_SIZE = "horizontal_size";
	String VERTICAL_SIZE = "vertical_size";
	String ROW_INDEX = "row_index";
	String COLUMN_INDEX = "column_index";
	String DEEPS = "deeps";
	String DEST_DEEP = "dest_deep";
	String CROSSTAB_AREA = "crosstab_area";
	String FROM_INDEX = "from_index";
	String TO_INDEX = "to_index";
	String FIELD_NAME = "field_name";

	String GROUP_QUERY_ID = "group_quer_id";
	String RECORD_INDEX = "record_index";
	String CHILD_COMPONENT = "child_component";
	String SOURCE_GROUP_NAME = "source_group_name";
	String DESTINATION_GROUP_NAME = "destination_group_name";
	String FUNCTION_TYPE = "function_type";
	String GROUP_NAME = "group_name";
	String GROUP_PANEL_NAME = "group_panel_name";
	String TABLE_GROUP_NAME = "table_group_name";
	String IF_UP = "if_up";
	String IS_BEFORE = "is_before";
	String CELL_IDS = "cell_ids";
	String CELL_ID = "cell_id";
	String IS_INCREASE_CONTAINER = "is_increase_container";
	String TO_CONTAINER_NAME = "to_container_name";
	String REFERENCE_POINT = "reference_point";
	String ROW_NUM = "row_num";
	String COL_NUM = "col_num";
	String VALUE_INFO = "value_info";
	String IF_REMOVE_CHILDREN = "if_remove_children";
	String SORT_TYPE = "sort_type";
	String LINK_INFO = "link_info";
	String IS_INCREASE_TABLE = "is_increase_table";
	String HORIZONTAL_OLD_SIZE = "horizontal_old_size";
	String VERTICAL_OLD_SIZE = "vertical_old_size";
	String GROUPBY_SORT_TYPE = "groupby_sort_type";
	String COL_VALUE = "col_value";
	String DHTML_VIEW = "dhtml_view";
	String OPERATION = "operation";
	String FROM_DHTML_VIEW = "from_dhtml_view";
	String FIELD_NAMES = "field_names";
	String POSITION_X = "position_x";
	String POSITION_Y = "position_y";
	String HEADER_NAME = "header_name";
	String SELECT_TYPE = "select_type";
	String START_POSITION = "start_position";
	String ON_DEMAND_REPORT = "on_demand_report";
	String SERVER_INFO = "server_info";
	String USER_PASSWORD = "user_password";
	String SOURCE_GROUP_HEADER_NAME = "source_group_header_name";
	String DESTINATION_GROUP_HEADER_NAME = "destination_group_header_name";
	String NEW_NAME = "new_name";
	String REPORT_NAMES = "report_names";
	String SORT_CONTAINER = "sort_container";
	String IS_ASC = "is_asc";
	String STYLE_NAME = "style_name";
	String IS_URL = "is_url";
	String DB_URL = "db_url";
	String DB_USER_NAME = "db_user_name";
	String DB_USER_PASSWORD = "db_user_password";
	String DB_JDBC_DRIVER = "db_jdbc_driver";
	String WHERE_PORTION = "where_portion";
	String WHERE_NAME = "where_name";

	String LIMITED_RECORDS = "limited_records";
	String ENGINE_ERROR_LISTENER = "engine_error_listener";

	String FIELD_INFO = "field_ifno";
	String PICTURE_NAME = "picture_name";
	String PICTURE_SCALINGMODE = "picture_scalingmode";	
	String DISPLAY_NAME = "display_name";
	String AUTO_SET_PAGE = "auto_set_page";
	String CHANGE_TYPE = "change_type";
	String CHANGEBY_FLAG = "changeby_flag";
	String RENDER_CHANGEBY_FLAG = "render_changeby_flag";
	String VERTICAL_TO_DETAIL = "vertical_to_detail";
	String INDENT_GROUP_NAME = "indent_group_name";
	String INDENT_SIZE = "indent_size";
	String COLUMN_TYPE = "column_type";
	String CREATE_GROUP_COLUMN = "create_group_column";
	String GROUP_COLUMN_REFERENCE_INDEX = "group_column_reference_index";
	String GROUP_COLUMN_REFERENCE_DIRECTION_IF_BEFORE = "group_column_reference_direction_if_before";
	String GROUP_NAME_LOCATION = "group_name_location";
	String COLUMN_NAME = "column_name";

	/**
	 * 多选属性修改，对应的值为PropertiesInfo
	 */
	String MULTPLE_COMPONENT_PROPERTIES_INFO = "multiple_component_properties_info";
	String COMPONENT_TITLE_INFOMATION = "component_title_information";

	String FILE_NAME = "file_name";
	/**
	 * 插入Plug-In对象时，所选择的PlugIn page
	 */
	String PLUG_IN_PAGE = "plug_in_page";
	String MODIFY_PRE_EXPRESSION = "modify_pre_expression";
	String AUTO_RESIZE_CHILDREN = "auto_resize_children";
	String OFFSET = "offset";
	String IS_BL_COLUMN_NAME = "is_bl_column_name";
	String RESIZE_TABULAR = "resize_tabular";// EL['Width Fixed','Height Fixed','Not Fixed']
	String INSERT_AS_NEW_LINE_TYPE = "insert_as_new_line_type";
	String IS_STUDIO_ENV = "is_studio_env"; //studio设计模式吗？
	String MODIFY_COMPONENT_TITLE = "modify_component_title";
	
	String SPLIT_TABULAR_CELL_BY_PERCENTAGE = "split_tabular_cell_by_percentage";
	String X_PERCENTAGE = "x_percentage";
	String Y_PERCENTAGE = "y_percentage";
	String KEEP_OTHER_CELL_SIZE = "keep_other_cell_size";
	
	String CONNECTION = "connection";
	
	String SORT_MEMORY_SIZE = "sort_memory_size";
	String CONDITION_FORMAT_INFO = "condition_format_info";
	
	/**
	 * 可以取得对应report的rsd服务的Provider
	 */
	String BURSTING_RSD_PROVIDOR = "bursting_rsd_providor";

	/**
	 * report参数列表string数组
	 */
	String PARAMDESCS = "paramdescs";


	String RUNTIME_QUERY_INFO_PROVIDER = "runtime_query_info_provider";
	/**
	 * 在Group Setting时打开对话框，给对话框传的参数为GroupInfoNode
	 */
	String GROUP_TREE = "group_tree";
	/**
	 * 在Report Template Auditing时返回当前报表已建立GROUP QUERY的组名列表，string数组
	 */
	String GROUP_NAMES = "group_names";
	/**
	 * 在Report Template Auditing时返回当前报表已建立GROUP QUERY的组索引列表,int数组
	 */
	String GROUP_INDEXES = "group_indexes";
	/**
	 * 在Report Template Auditing时返回当前组ID
	 */
	String GROUP_TREE_INDEX = "group_tree_index";
	/**
	 * 在Report Template Auditing时返回当前组所有孩子的个数
	 */
	String GROUP_NO = "group_no";
	/**
	 * 在Report Template Auditing时返回第几个孩子，(0-GROUP_NO)
	 */
	String GROUP_INDEX = "group_index";
	/**
	 * 在导入Excel时图表的信息
	 */
	String CHART_INFORMATION = "chart_infomation";
	/**
	 * 在导入Excel时添加的与分类轴相关的信息
	 */
	String CHART_CATEGORY_GROUP_INFO = "chart_category_group_info";
	/**
	 * 在导入Excel时添加的与数据系列相关的信息
	 */
	String CHART_SERIES_GROUP_INFO = "chart_series_group_info";
	/**
	 * 在导入Excel时添加的与动态组相关的信息
	 */
	String CHART_MOTION_GROUP_INFO = "chart_motion_group_info";
	/**
	 * 在导入Excel时crosstab的信息
	 */
	String CROSSTAB_INFOMATION = "crosstab_infomation";
	/**
	 * 在导入Excel时table的信息
	 */
	String TABLE_INFOMATION = "table_infomation";
	/**
	 * 在导入Excel时sectionObject的信息
	 */
	String SECTIONOBJECT_INFOMATION = "sectionobject_infomation";
	/**
	 * 在导入Excel时从线图到图表时，图表依赖的容器信息
	 */
	String PARENT_CONTAINER = "parent_container";
	/**
	 * 在导入Excel时传入对象放置X坐标 pixel
	 */
	String X = "x";
	/**
	 * 在导入Excel时传入对象放置Y坐标 pixel
	 */
	String Y = "y";
	/**
	 * 在findComobject时传入的名字bsiness logic名称
	 */
	String BL_NAME = "bl_name";
	String IS_INHERIT = "is_inherit";
	String CONNECTION_INFO_PROVIDER = "connection_info_provider";
	
	/**
	 * Cell Name
	 */
	String CELL_NAME = "cell_name";
	String WIDTH = "width";
	String HEIGHT = "height";
	String SECURITY_NAME = "security_name";
	String CHANGE_WHOLE_ROW_OR_COLUMN = "change_whole_row_or_column";
	// ////////////////////////////parameter constant end//////////////////////
	
	String REPORT_ID = "rpt_set_id";
	/**
	 * REPORT_ID, RPT_SHEET_NAME and REPORT_NAME hold the same text as RPT_SET_ID, RPT_NAME and
	 * RPT_SET_NAME. Either name of each pair reads and writes the same map entry.
	 */
	String RPT_SHEET_NAME = "rpt_name";
	
	String REPORT_NAME = "rpt_set_name";
	String DATA_SERVICE = "data_service";
	String CATALOG = "catalog";
	String CATALOG_KEY = "catalog_key";
	String RUNTIME_INFO ="runtime_info";
	String STYLE_INHERIT = "style_inherit";
	String REPLACE_CURRENT_STYLE = "replace_current_style";	
	String RSD_RUNTIME_INFO = "rsd_runtime_info";	
	String JDBC_DRIVERS_CONFIG = "jdbc_drivers_config";
	String IS_DHTML_PIPELINE = "is_dhtml_pipeline";//当执行在dhtml的变量更改操作时是否只要求执行在普通组件上
	
	int NLS_ENABLE = 1;
	int NLS_DISABLE = 2;
	int NLS_AUTO = 1;
	
	String SCHEDULE_LISTENER = "schedule_listener";
	String B_CACHE_ZIP = "b_cache_zip";
	String NLS_APPLY_PARAM = "nls_apply_param";
	String SUB_ACTION_PARAMS = "sub_action_params";
	String FILTER = "filter";	
	String OBJECT_INFO = "object_info";	
	
	String NAVIGATION_BUTTON_ORDER = "navigation_button_order";
	String NAVIGATE_TYPE = "navigate_type";
	
	String RPT_SET_PROVIDER = "rpt_set_provider";
	
	String TO_REPORT_SET = "to_report_set";
	String TO_REPORT = "to_report";
	String SUB_LINK_CONTAINER = "sub_link_container";
	
	String PARAMETER_LINK = "parameter_link";
	
	String TARGET_COMPONENT = "target_component";	
	
	String IS_TRANSFER_STYLE_GROUP = "is_transfer_style_group";
	
	String LINK_TARGET_FRAME = "link_target_frame";	
	String CUSTOMIZED_TARGET_FRAME = "customized_target_frame";
	String CONDITION_LINK_EXPRESSION = "condition_link_expression";
	String CONDITION_LINK_INFO = "condition_link_info";
	
	String FILTER_CONTROL_TYPE = "filter_control_type";
	
	String SHARE_ENGINE = "share_engine";
	
	String DATASOURCE_INFO = "datasource_info";
	String DRILL_DESTINATION1 = "drill_destination1";
	String DRILL_DESTINATION2 = "drill_destination2";
	
	String CLEAR_CHART_SHOWVALUE_CONDITION = "clear_chart_showvalue_condition";	
	String DISPLAY_TYPE = "display_type";
	
	String CHART_DEF_REFRESH_INTERVAL = "refresh_interval";
	String CHART_DEF_DISPLAY_VALUE_NUMBER = "display_value_number";
	String CHART_DEF_UNIQUE_KEY = "unique_key";
	String CHART_DEFINITION = "chart_definition";
	
	String RPT_SET_SERVER_PATH = "rpt_set_server_path";
	String RSD_DISK_PATH  = "rsd_disk_path";
	String RSD_SERVER_PATH = "rsd_server_path";
	
	String SECURITY_PROVIDER  = "security_provider";
	
	String EXTERNAL_ENV = "external_env";	
	String RESOURCE_STORE  = "resource_store";
	
	String FUNCTION  = "function";
	String USE_TYPE  = "use_type";
	String EDIT_TYPE  = "edit_type";
	String CHART_TYPE  = "chart_type";
	String AXIS_TYPE  = "axis_type";
	String VALUE_TYPE  = "value_type";
	String AXIS_X  = "axis_x";
	
	String ACTION_RESULT_INFOS = "action_result_infos";
	
	/**
	 * Apart from 0 for success and -1 as the starting value, the error codes are the positive ints
	 * 1 to 11, each naming one distinct failure. A result still at -1 was never set to a real
	 * outcome.
	 */
	int ERR_CODE_OK =  0;//没有出错。
	int ERR_CODE_UNKNOW_REASON =  -1;//初始化返回值。
	int ERR_CODE_PREPARE_MAPPINGNAME =  1;//在使用prepare_data_process方法时，prepare_mapping_name的返回值
	int ERR_CODE_PREPARE_RAW_QUERY_INFO = 2;//在使用prepare_data_process方法时，prepare_raw_query_info的返回值
	int ERR_CODE_INVALID_PARAMETER =  3;//对于在组件更改属性及动作上的错误，当错误与某一参数相关时，返回此参数名。
	
	int ERR_CODE_NEED_JOINPATH =  4;
	int ERR_CODE_NEED_PARAMETER =  5;
	int ERR_CODE_NO_REPORT_SET =  6;
	int ERR_CODE_NO_REPORT =  7;
	int ERR_CODE_FAILED_BEFORE_RUN =  8;
	int ERR_CODE_AFTER_INIT_PARAM =  9;
	int ERR_CODE_FAILED_AFTER_RUN =  10;
	int ERR_CODE_ON_PARAMETER_VALUE_CHANGE =  11;
	
	String EXPORT_FILE_NAME = "export_file_name";
	String EXPORT_STREAM = "export_stream";
	String PAGE_NUM = "page_num";
	String B_CHART_APPLET="b_chart_applet";
	
	/**
	 * common 
	 */
	String B_MULTI_FILE = "b_multi_file";	
	String B_USING_TABLE = "b_using_table";
	String B_HYPERLINK = "b_hyperlink";
	String B_PAGENO = "b_pageno";
	String B_ABSOLUTE = "b_absolute";
	String BROWSER = "browser";	
	String B_INC_DRILL_DOWN_FILE="b_inc_drill_down_file";
	String B_NO_MARGIN = "b_no_margin";
	String TITLE = "title";//HTML,PDF含有
	
	String RESOLUTION = "resolution";
	String OVER_FLOW_TYPE = "over_flow_type";
	String IMAGE_TYPE =  "image_type";
	String USE_HTML_TABLE =  "use_html_table";
	String USE_SCOPE =  "use_scope";
	String PAGE_NUMBER_RANGE = "page_number_range";
	String PAGE_NUMBER_LIST = "page_number_list";
	String WITH_LINK_REPORT = "with_link_report";
	
	String EMBEDED_CSS = "embeded_css";
	String NLS_PROPERTIES = "nls_properties";
	String B_PRINT_MODE = "b_print_mode";
	
	String COMPRESS_IMAGE="compress_image";
	String B_TRANSPARENT="b_transparent";
	/**
	 * 以下PDF只
	 */
	String B_TOC = "b_toc";
	String B_DRILL = "b_drill";
	String PASSWORD = "parssword";
	String B_SIGN = "b_sign";
	String SIGNATURE_METHOD = "signature_method";
	String DIGITAL_ID_STREAM = "diginal_id_stream";
	String DIGITAL_PASSWORD = "diginal_password";
	String SIGNATURE_REASON = "signature_reason";
	String SIGNATURE_LOCATION = "location";
	String CONTACT_INFORMATION = "contact_information";
	/**
	 * The signing kinds take 0, 1 and 2 but are declared in the order 2, 0, 1, so go by each
	 * value, not by its position in the list.
	 */
	int  WINCER_SIGNED = 2;
	int  SELF_SIGNED = 0;
	int  VERISIGN_SIGNED = 1;
	
	String B_ENCRYPT = "b_encrypt";
	String B_STRENGTH128BITS = "b_strength128bits";
	String ENCRYPT_USER_PASSWORD = "encrypt_user_password";
	String ENCRYPT_OWNER_PASSWORD = "encrypt_owner_password";
	String ENCRYPT_PRINT_ALLOW = "encrypt_print_allow";
	String ENCRYPT_CHANGE_ALLOW = "encrypt_change_allow";
	String ENCRYPT_ALLOW_COPY = "encrypt_allow_copy";
	String ENCRYPT_ALLOW_SCREEN_READER = "encrypt_allow_screen_reader";
	/**
	 * The permission values break down into powers of two. Most are single bits (4, 8, 32, 256,
	 * 1024), but AllowHighResPrint, 2052, is 2048 plus 4, and AllowAnyExceptExtract, 40, is 32
	 * plus 8. Those two therefore already contain the bits of AllowLowResPrint and of
	 * AllowCommentFillIn with AllowLayoutFillInSign. AllowNone, 0, sets no bit. For example,
	 * AllowHighResPrint | AllowFillInSign gives 2052 + 256 = 2308.
	 */
	int AllowNone = 0;
	int AllowLowResPrint = 4;
	int AllowHighResPrint = 2052;
	int AllowInsertDeleteRotate = 1024;
	int AllowFillInSign = 256;
	int AllowCommentFillIn = 32;
	int AllowAnyExceptExtract = 40;
	int AllowLayoutFillInSign = 8;
	
	/**
	 * 导出TEXT和RTF时:
	 */
	String B_RTF_FLOW = "b_rtf_flow";
	String B_NORMAL_TEXT = "b_normal_text";
	String B_REPORT = "b_report";	
	
	/**
	 * CSV 特有属性：
	 */
	String DELIMITER="delimiter";
	/*
	 * 导出成文本文件时，左右脚如果有图片可以取得图片的高和宽
	 */
	String UDCH_WIDTH="udch_width";
	String UDCH_HEIGHT="udch_height";
	
	String B_COMPRESS="b_compress";
	/*
	 * String B_REPORT 已经定义过 
	 */
	String B_QUOTE_MARK = "quote_mark";
	
	String B_HAS_HEAD_FOOT="b_has_head_foot";
	String B_FOR_WIN = "b_for_win";
	String WORD_WRAP = "b_word_wrap";
	
	/**
	 * for Excel Object
	 */
	String B_BIFF8 = "b_biff8";
	String PARAM = "param";
	
	String B_SHARE_LABEL = "b_share_label";
	String B_NEW_EXCEL_LAYOUT = "b_new_excel_layout";
	String PAGE_HEADER = "page_header";
	String PAGE_FOOTER = "page_footer";	
	String B_PRINT_GRID_LINES = "b_print_grid_lines";
	
	/**
	 * value == 0: EXCEL2003            value == 1:EXCEL2007
	 */
	String EXCEL_FILE_FORMAT = "excel_file_format";
	int EXCEL_FILE_FORMAT_XLS = 0;
	int EXCEL_FILE_FORMAT_XLSX = 1;

	
	/**
	 * XML
	 */
	String B_ONLY_DATA = "b_only_data";
	String EXIST_SCHEMA_FILE = "exist_schema_file";
	String PRINT_JOB = "print_job";
	String PAGE_FORMAT = "page_format";	
	String B_INTERACTIVE = "b_interactive";//导出PS是否要保留超链接信息
	String B_IN_BACKGROUND = "b_in_background";//是否后台打印
	String B_USE_JDK11 = "b_use_jdk11";//是否使用JDK1.1打印服务，只在使用jdk1.2的情况下有效。
	String B_SEPARATE_LARGE_PAGE="b_separate_large_page";//是否要分页打印超过一纸的页面
	String B_JOB_NAME="b_job_name";//作业名称
	String PRINTER = "printer";
	String REPORT_PRINT_LISTENER = "report_print_listener";
	String USE_JDK ="use_jdk";	
	String ATTRIBUTE_INFO ="attribute_info";
	// /////////////////////////Action constants////////////////////////////
	
	int CLOSE_DATA_LEVEL_COMPONENT = 1;// clear all data which close data is true,and data container is nor row/column field 
	int CLOSE_DATA_LEVEL_GROUP = 2;// clear all data which close data is true,and data container is row/column field 
	int CLOSE_DATA_LEVEL_GOTO = 3;// clear all data which data container field isn't exists in goto
	int CLOSE_DATA_LEVEL_SORT = 4;// clear all data which data container field isn't exists in sort
	
	/**
	 * These strings equal what Boolean.toString and String.valueOf return for true and false, and
	 * Boolean.parseBoolean reads both back, ignoring case.
	 */
	String STR_BOOL_TRUE = "true";
	String STR_BOOL_FALSE = "false";
	/**
	 * The status filters are 0 for all reports, 1 for open ones and 2 for closed ones. They are
	 * matched by exact value.
	 */
	int RPT_STATUS_ALL = 0;
	int RPT_STATUS_OPEN = 1;
	int RPT_STATUS_CLOSE = 2;

	/**
	 * Value selectors come as the strings "0" and "1" and as the ints 0 and 1. For example,
	 * Integer.parseInt(NEW_VALUES) gives 0, the value of CURRENT_VALUES, and OLD_VALUES parses to
	 * 1, the value of ORIGINAL_VALUES.
	 */
	String NEW_VALUES = "0";
	String OLD_VALUES = "1";
	int CURRENT_VALUES = 0;
	int ORIGINAL_VALUES = 1;

	/**
	 * Each export style name joins four words with the character of code 7, written as the octal
	 * escape \007, which is a non-printing control character, not a space. A name typed with
	 * visible separators will not equal these constants, so compare against the constants
	 * themselves. Each name holds three separators; for example, DEFINED_PDF_EXPORT_STYLE is 7 + 3
	 * + 6 + 5 letters plus 3 separators, or 24 characters.
	 */
	String DEFINED_DHTML_EXPORT_STYLE = "defined\007dhtml\007export\007style";
	String DEFINED_RST_EXPORT_STYLE = "defined\007rst\007export\007style";
	String DEFINED_HTML_EXPORT_STYLE = "defined\007html\007export\007style";
	String DEFINED_EXCEL_EXPORT_STYLE = "defined\007excel\007export\007style";
	String DEFINED_PDF_EXPORT_STYLE = "defined\007pdf\007export\007style";
	String DEFINED_TEXT_EXPORT_STYLE = "defined\007text\007export\007style";
	String DEFINED_RTF_EXPORT_STYLE = "defined\007rtf\007export\007style";
	String DEFINED_XML_EXPORT_STYLE = "defined\007xml\007export\007style";
	String DEFINED_PS_EXPORT_STYLE = "defined\007ps\007export\007style";
	String DEFINED_FAX_EXPORT_STYLE = "defined\007fax\007export\007style";

	/**
	 * Navigation types use 3, 2 and 5, with no 1 or 4, so each must be matched exactly rather than
	 * treated as a range or an index.
	 */
	int NAVIGATE_TYPE_BACK = 3;
	int NAVIGATE_TYPE_FORWARD = 2;
	int NAVIGATE_TYPE_CLEAR = 5;

}
