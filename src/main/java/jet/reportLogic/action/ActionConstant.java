/*
 * Holds int codes for the action package: a negative insertion marker, four direction codes, five
 * basic object operations, edit-operation codes grouped by the hundreds digit per kind of target,
 * and component-type codes from 10 to 84. The codes are plain ints rather than an enum, so a
 * parameter meant for one group accepts any int. No two constants here share a value, so a code
 * from one group never equals a code from another, which lets them be told apart by value alone.
 */
package jet.reportLogic.action;

/**
 * Only static constants are declared, so an instance of this class carries no state.
 */
public class ActionConstant
{

	/**
	 * The only negative constant in the class, so it can never be mistaken for any of the positive
	 * codes below.
	 */
	public static final int INSERT_BEHIND = -1;
	
	/**
	 * The four direction codes form two pairs counting down from 99 to 96, placed just below the
	 * first edit code, 101.
	 */
	public final static int FORESIDE  = 99;			//正方向
	public final static int BACKSIDE  = 98;			//逆方向
	public final static int UPSIDE = 97;			//正方向
	public final static int UNDERSIDE  = 96;		//逆方向
	
	/**
	 * The basic operations take the contiguous values 1 to 5, below the lowest component type, 10,
	 * so a check for 1 through 5 matches exactly these five.
	 */
	public final static int CREATEOBJECT = 1;			// 创建报表对象
	public final static int INSERTOBJECT = 2;			// 向父容器里添加表格对象
	public final static int REMOVEOBJECT = 3;			// 将表格对象从父组件中删除
	public final static int EDITOBJECT = 4;				// 表格对象编辑
	public final static int EDITPROPERTIES = 5;			// 表格对象格式化

	/**
	 * General edit codes run without gaps from 101 to 131, one step above the highest direction
	 * code, 99.
	 */
	public final static int EDIT_VIEW_CSS_FILENAME = 101;
	public final static int EDIT_ADD_FOOTER_PANEL = 102;
	public final static int EDIT_ADD_HEADER_PANEL = 103;
	public final static int EDIT_REMOVE_FOOTER_PANEL = 104;
	public final static int EDIT_REMOVE_HEADER_PANEL = 105;
	public final static int EDIT_FILTER = 106;
	public final static int EDIT_BROWSER_FILTER = 107;
	public final static int EDIT_BROWSER_SORT = 108;
	public final static int EDIT_DRILL = 109;
	public final static int EDIT_PIVOT = 110;
	public final static int EDIT_CHANGE_RENDERER = 111;
	public final static int EDIT_FORM_ADD_OBJECT = 112;
	public final static int EDIT_FORM_DEL_OBJECT = 113;
    public final static int EDIT_SUBREPORT_FORMAT = 114;
    /**
     * Chart edits take 115 to 118 in sequence: format, resize, then adding and removing a label.
     */
    public final static int EDIT_CHART_FORMAT = 115;
    public final static int EDIT_CHART_RESIZE = 116;
    public final static int EDIT_CHART_ADD_LABEL = 117;
    public final static int EDIT_CHART_DEL_LABEL = 118;
    /**
     * Column edits come in add/delete pairs, fields at 119/120 and columns at 122/123, with width
     * alteration at 121 between them.
     */
    public final static int EDIT_COLUMN_ADD_FIELD = 119;
    public final static int EDIT_COLUMN_DEL_FIELD = 120;
    public final static int EDIT_COLUMN_ALTER_WIDTH = 121;
    public final static int EDIT_COLUMN_ADD_COLUMN = 122;
    public final static int EDIT_COLUMN_DEL_COLUMN = 123;
    public final static int EDIT_DATACONTAINER_LINK_FORMAT = 124;
    public final static int EDIT_SECTIONOBJECT_FORMAT = 125;
    /**
     * The four navigation codes 126 to 129 are consecutive, followed by the link code at 130.
     */
    public final static int EDIT_GODOWN = 126;
    public final static int EDIT_GOUP = 127;
    public final static int EDIT_GOTO = 128;
    public final static int EDIT_GOTODETAIL = 129;
    public final static int EDIT_LINKTODETAIL = 130;
    public final static int EDIT_PRE_FILTER = 131;

	/**
	 * The crosstab group starts at 200 but skips 201, 204 and 213, so not every value from 200 to
	 * 230 is a valid crosstab code.
	 */
	public final static int EDIT_CROSSTAB_INSERT_AGGREGATION = 200;
	public final static int EDIT_CROSSTAB_INSERT_COLUMN = 202;
	public final static int EDIT_CROSSTAB_INSERT_ROW = 203;
	public final static int EDIT_CROSSTAB_MOVE_AGGREGATION = 205;
	public final static int EDIT_CROSSTAB_MOVE_COLUMN = 206;
	public final static int EDIT_CROSSTAB_MOVE_ROW = 207;
	public final static int EDIT_CROSSTAB_PIVOT_HEADER = 208;
	/**
	 * The remove codes 209 to 211 follow the same aggregation, column and row order as the insert
	 * and move codes above.
	 */
	public final static int EDIT_CROSSTAB_REMOVE_AGGREGATION = 209;
	public final static int EDIT_CROSSTAB_REMOVE_COLUMN = 210;
	public final static int EDIT_CROSSTAB_REMOVE_ROW = 211;
	public final static int EDIT_CROSSTAB_RESET_AGGREGATION = 212;
	public final static int EDIT_CROSSTAB_RESET_COLUMN = 214;
	public final static int EDIT_CROSSTAB_RESET_ROW = 215;
	public final static int EDIT_CROSSTAB_RESET_SPECIALAGG = 216;
	public final static int EDIT_CROSSTAB_ROTATE = 217;
	public final static int EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT = 218;
	public final static int EDIT_CROSSTAB_SET_AGGFIELD_WIDTH = 219;
	public final static int EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT = 220;
	public final static int EDIT_CROSSTAB_SET_AGGTITLE_WIDTH = 221;
	public final static int EDIT_CROSSTAB_SET_REPEAT_AGGREGATION = 222;
	public final static int EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT = 223;
	public final static int EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH = 224;
	public final static int EDIT_CROSSTAB_SET_VERTICAL_LAYOUT = 225;
	/**
	 * The height and width resets sit at 226 and 227, apart from the other reset codes at 212 to
	 * 216.
	 */
	public final static int EDIT_CROSSTAB_RESET_HEIGHT = 226;
	public final static int EDIT_CROSSTAB_RESET_WIDTH = 227;
	public final static int EDIT_CROSSTAB_FORMAT = 228;
	public final static int EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL = 229;
	public final static int EDIT_CROSSTAB_SUPPRESS_SUBTOTAL = 230;
	
	/**
	 * Table edits run without gaps from 300 to 333, so each new table code has so far taken the
	 * next free value.
	 */
	public final static int EDIT_TABLE_ADD_GROUP =  300;//添加分组			
	public final static int EDIT_TABLE_HIDE_COLUMN =  301;//列隐藏		
	public final static int EDIT_TABLE_INSERT_COLUMN  =  302;// 插入列			
	public final static int EDIT_TABLE_INSERT_COLUMN_WITH_DATA =  303;//插入带有数据的列		
	public final static int EDIT_TABLE_INSERT_GROUP =  304;//插入一分组				
	public final static int EDIT_TABLE_INSERT_ROW =  305;// 插入行								
	public final static int EDIT_TABLE_MERGE_CELLS =  306;//合并单元格					
	public final static int EDIT_TABLE_MOVE_COLUMN =  307;//移动列					
	public final static int EDIT_TABLE_PIVOT_COLUMN =  308;    //转置列		
	public final static int EDIT_TABLE_PIVOT_GROUP  =  309;//透视分组							
	public final static int EDIT_TABLE_REMOVE_COLUMN =  310;//删除列						
	public final static int EDIT_TABLE_REMOVE_GROUP  =  311;//移除分组					
	public final static int EDIT_TABLE_REMOVE_ROW =  312;//移除行										
	public final static int EDIT_TABLE_SET_BORDER_WIDTH =  313;//设置边框宽度			
	public final static int EDIT_TABLE_SET_COLUMN_WIDTH  =  314;//设置列宽度			
	public final static int EDIT_TABLE_SET_HORIZONTAL =  315;  //设置横向的				
	public final static int EDIT_TABLE_SET_ROW_HEIGHT  =  316;//设置行高					
	public final static int EDIT_TABLE_SHOW_COLUMN =  317;//显示列	
	public final static int EDIT_TABLE_UNMERGE   =  318;//取消合并	
	public final static int EDIT_TABLE_FORMAT    =  319;//格式化Table
	public final static int EDIT_TABLE_DRILL_GROUP   =  320;//分组表当中的分组钻取
	/**
	 * These plural hide and show codes, 321 and 322, are separate from the single-column codes 301
	 * and 317.
	 */
	public final static int EDIT_TABLE_HIDE_COLUMNS   =  321;//分组表当中隐藏列
	public final static int EDIT_TABLE_SHOW_COLUMNS   =  322;//分组表当中显示列
	public final static int EDIT_TABLE_REMOVE_PANEL   =  323;//分组表当中删除一行信息
	public final static int EDIT_TABLE_INSERT_PANEL   =  324;//分组表当中添加一行统计信息
	public final static int EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS   =  325;//分组表当中改变统计信息的位置
	public final static int EDIT_TABLE_FORMAT_GROUP   =  326;//分组表格式化分组
	/**
	 * 327 and 328 are a pair that convert in opposite directions.
	 */
	public final static int EDIT_TABLE_CONVERT_GC_TO_DC = 327;//分组转细节
	public final static int EDIT_TABLE_CONVERT_DC_TO_GC = 328;//细节转分组
	public final static int EDIT_TABLE_MOVE_COLUMNS = 329;//移动多列
	public final static int EDIT_TABLE_CHANGE_GROUP_HEADER_VERTICAL = 330; //分组头部的纵向
	public final static int EDIT_TABLE_CHANGE_GROUP_COLUMN_HORIZONTAL = 331;//分组对齐的横向
	public final static int EDIT_TABLE_AGGRAGATE_ON_DC = 332;//给数据添加汇总
	public final static int EDIT_TABLE_MOVE_GROUP = 333;//拖动分组

	/**
	 * The tabula group runs without gaps from 400 to 419, mostly as insert, delete and set
	 * operations on rows and columns.
	 */
	public final static int EDIT_TABULA_APPEND_COLUMN =  400;//在表的末尾附加列	
	public final static int EDIT_TABULA_APPEND_ROW =  401;//在表的行尾添加行		
	public final static int EDIT_TABULA_CHANGE_CELL_HEIGHT =  402;//更改单元的高度	
	public final static int EDIT_TABULA_CHANGE_CELL_WIDTH =  403;//更改单元的宽度		
	public final static int EDIT_TABULA_CHANGE_TOTAL_HEIGHT =  404;//更改表的高度	 
	public final static int EDIT_TABULA_CHANGE_TOTAL_WIDTH =  405;//更改表的宽度		
	public final static int EDIT_TABULA_DELETE_COLUMN =  406;//删除列				
	public final static int EDIT_TABULA_DELETE_COLUMN_GROUP =  407;//删除列内的分组	
	/**
	 * Row and column deletions each have a plain code and a group code: 406/407 for columns and
	 * 408/409 for rows.
	 */
	public final static int EDIT_TABULA_DELETE_ROW =  408;//删除行					
	public final static int EDIT_TABULA_DELETE_ROW_GROUP =  409;//删除表中行的分组	
	public final static int EDIT_TABULA_INSERT_COLUMN =  410;//在表中插入列									
	public final static int EDIT_TABULA_INSERT_ROW =  411;//在表中插入行		
	public final static int EDIT_TABULA_MERGE =  412;//合并表中的单元格				
	public final static int EDIT_TABULA_MOVE_COLUMN_GROUP =  413;//移动表中列的分组组					
	public final static int EDIT_TABULA_MOVE_ROW_GROUP =  414;//移动表中行的分组	
	public final static int EDIT_TABULA_SET_COLUMN_GRID_WIDTH =  415;//设置表中列网格的宽度				
	public final static int EDIT_TABULA_SET_ROW_GRID_HEIGHT =  416;	//设置表中行网格的高度			
	public final static int EDIT_TABULA_SET_TABULA_BORDER_SPACING  =  417;	// 设置表边框间距	
	public final static int EDIT_TABULA_SET_TABULA_BORDER_WIDTH =  418;	//设置表边框宽度	
	public final static int EDIT_TABULA_SPLIT  =  419;	//拆分表中的单元格

	/**
	 * Paragraph edits take 500 to 508 with no gaps.
	 */
	public final static int EDIT_PARAGRAPH_APPLY_TEXT_STYLE = 500;			// 修改段落文本的样式
	public final static int EDIT_PARAGRAPH_CLEAR_TEXT_STYLE = 501;			// 清除文本格式
	public final static int EDIT_PARAGRAPH_COPY_SELECTION = 502;			// 复制选定型文本
	public final static int EDIT_PARAGRAPH_INSERT_TEXT = 503;				// 插入文本
	public final static int EDIT_PARAGRAPH_INSERT_REPLACE_ELEMENT = 504;	// 插入Parameter\Formula等
	public final static int EDIT_PARAGRAPH_DELETE_REPLACE_ELEMENT = 505;	// 删除Parameter\Formula等
	public final static int EDIT_PARAGRAPH_DELETE_ELEMENTS = 506;			// 删除段落中的若干字元素
	/**
	 * Merge and split occupy the last two paragraph codes, 507 and 508.
	 */
	public final static int EDIT_PARAGRAPH_MERGE_PARAGRAPH = 507;			// 合并段落
	public final static int EDIT_PARAGRAPH_SPLIT_PARAGRAPH = 508;			// 拆分段落
	
	/**
	 * The only code in the 600 range.
	 */
	public final static int EDIT_FIELD_FORMAT_COMPONENT_TITLE = 600;
	
	//----------------Component Type----------------//
	public final static int OBJECT_TYPE_REPORTSET = 10;
	/**
	 * Component types run from 10 to 84 and skip only 12, so they stay clear of both the operation
	 * codes 1 to 5 and the direction codes 96 to 99.
	 */
	public final static int OBJECT_TYPE_DATASET = 11;
	public final static int OBJECT_TYPE_REPORT = 13;
	public final static int OBJECT_TYPE_VIEW = 14;
	public final static int OBJECT_TYPE_PAGE_PANEL = 15;
	public final static int OBJECT_TYPE_PAGE_START = 16;
	public final static int OBJECT_TYPE_PAGE_END = 17;
	public final static int OBJECT_TYPE_PAGE_BREAKER = 18;
	public final static int OBJECT_TYPE_SECTION_OBJECT = 19;
	public final static int OBJECT_TYPE_GROUP_PANEL = 20;
	public final static int OBJECT_TYPE_DETAIL_PANEL = 21;
	public final static int OBJECT_TYPE_CROSSTABLE = 22;
	public final static int OBJECT_TYPE_TABLE = 23;
	public final static int OBJECT_TYPE_CHART = 24;
	public final static int OBJECT_TYPE_TABULA = 25;
	public final static int OBJECT_TYPE_DBFIELD = 26;
	public final static int OBJECT_TYPE_FORMULA = 27;
	public final static int OBJECT_TYPE_MAPDBFIELD = 28;
	public final static int OBJECT_TYPE_MAPTEXTFIELD = 29;
	public final static int OBJECT_TYPE_SYSFIELD = 30;
	public final static int OBJECT_TYPE_PARAMFIELD = 31;
	/**
	 * A separate type from OBJECT_TYPE_PARAMFIELD (31) and OBJECT_TYPE_REFPARAMETERFLD (73); these
	 * are three distinct codes.
	 */
	public final static int OBJECT_TYPE_PAPAMETER = 32;
	public final static int OBJECT_TYPE_SORT = 33;
	public final static int OBJECT_TYPE_FILTER = 34;
	public final static int OBJECT_TYPE_PARAGRAGH = 35;
	public final static int OBJECT_TYPE_NAVIGATOR = 36;
	public final static int OBJECT_TYPE_LABEL = 37;
	public final static int OBJECT_TYPE_CHART_LABEL = 38;
	/**
	 * The shape types take 39 to 43, while the polyline shape was given 70, outside that run.
	 */
	public final static int OBJECT_TYPE_ARCSHAPE = 39;
	public final static int OBJECT_TYPE_GTBOXSHAPE = 40;
	public final static int OBJECT_TYPE_LINESHAPE = 41;
	public final static int OBJECT_TYPE_OVALSHAPE = 42;
	public final static int OBJECT_TYPE_ROUNDBOXSHAPE = 43;
	public final static int OBJECT_TYPE_GEOMETRY = 44;
	public final static int OBJECT_TYPE_PICTURE = 45;
	public final static int OBJECT_TYPE_MAP = 46;
	public final static int OBJECT_TYPE_UDO = 47;
	public final static int OBJECT_TYPE_BARCODE = 48;
	public final static int OBJECT_TYPE_GUIDELINE = 49;
	public final static int OBJECT_TYPE_TEXTBOX = 50;
	public final static int OBJECT_TYPE_FORM = 51;
	public final static int OBJECT_TYPE_MUTIVALUECONTAINER = 52;
	public final static int OBJECT_TYPE_GROUPCONTROLIMG = 53;
	public final static int OBJECT_TYPE_DHTMLVIEW = 54;
	public final static int OBJECT_TYPE_CATEGORY_NODE = 55;
	public final static int OBJECT_TYPE_BLNAME_NODE = 56;
	/**
	 * From 57 to 66 the codes come in header/footer pairs where each footer is its header's code
	 * plus one; for example OBJECT_TYPE_REPORT_HEADER is 57 and OBJECT_TYPE_REPORT_FOOTER is 58.
	 */
	public final static int OBJECT_TYPE_REPORT_HEADER = 57;
	public final static int OBJECT_TYPE_REPORT_FOOTER = 58;
	public final static int OBJECT_TYPE_PAGE_HEADER = 59;
	public final static int OBJECT_TYPE_PAGE_FOOTER = 60;
	public final static int OBJECT_TYPE_SECTION_PAGE_HEADER = 61;
	public final static int OBJECT_TYPE_SECTION_PAGE_FOOTER = 62;
	public final static int OBJECT_TYPE_SECTION_HEADER = 63;
	public final static int OBJECT_TYPE_SECTION_FOOTER = 64;
	public final static int OBJECT_TYPE_GEOUP_HEADER = 65;
	public final static int OBJECT_TYPE_GEOUP_FOOTER = 66;
	public final static int OBJECT_TYPE_JROBJECTTEMPLATE = 67;
	public final static int OBJECT_TYPE_OLE_OBJECT = 68;
	public final static int OBJECT_TYPE_EXPORT_OPTION = 69;
	public final static int OBJECT_TYPE_POLYLINESHAPE = 70;
	public final static int OBJECT_TYPE_MAPADDTEXTFIELD = 71;
	public final static int OBJECT_TYPE_COMPONENTTITLE = 72;
	public final static int OBJECT_TYPE_REFPARAMETERFLD = 73;
	public final static int OBJECT_TYPE_PARAMETERFORM = 74;
	public final static int OBJECT_TYPE_FILTERCONTROL = 75;
	public final static int OBJECT_TYPE_NAVIGATIONCTRL = 76;
	public final static int OBJECT_TYPE_CHARTORGNODE = 77;
	/**
	 * The VCT types take the contiguous values 78 to 83.
	 */
	public final static int OBJECT_TYPE_VCT_DBHEADER = 78;
	public final static int OBJECT_TYPE_VCT_AXISHEADER = 79;
	public final static int OBJECT_TYPE_VCT_LEGEND = 80;
	public final static int OBJECT_TYPE_VCT_AXISDB = 81;
	public final static int OBJECT_TYPE_VCT_LEGENDPATTERN = 82;
	public final static int OBJECT_TYPE_VCT_ONSCREEN_FILTER	= 83;
	/**
	 * The highest component type; by the pattern so far, a new type would take 85.
	 */
	public final static int OBJECT_TYPE_GEOMAP = 84;

}
