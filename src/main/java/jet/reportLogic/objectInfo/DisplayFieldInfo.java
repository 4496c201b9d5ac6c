/*
 * Describes one field placed on a report template: its business-logic name, field and display
 * names, field and render type codes, summary and formula flags, SQL types, action status and
 * place in the section tree. Width, height, x and y are written as string values into the
 * inherited property map through setProperty_VF or setPropertyValue, each followed by setMark with
 * false. x and y are also kept in inherited fields, which getX and getY read. The constructor
 * fills its defaults through those same setters. getRoot climbs parent links set by containers
 * such as DetailInfo until it reaches an object with no known parent.
 */
package jet.reportLogic.objectInfo;

import java.util.Map;

import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;

public class DisplayFieldInfo extends ObjectTemplatePropInfo {

	/** 字段类型-简单数据库字段 */
	public static final int FIELD_SIMPLE_DBFIELD = 10;

	/** 字段类型-简单文本字段 */
	public static final int FIELD_SIMPLE_TEXTFIELD = FIELD_SIMPLE_DBFIELD - 1;

	/** 字段类型-系统变量 */
	public static final int FIELD_SIMPLE_SYSTEMFIELD = FIELD_SIMPLE_DBFIELD * 3 + 7;

	/** 字段类型-参数字段 */
	public static final int FIELD_SIMPLE_PARAMETERFIELD = FIELD_SIMPLE_DBFIELD * 4 + 5;

	/** 字段类型-参数字段 */
	public static final int FIELD_SIMPLE_REFPARAMETERFIELD = 344;

	/** 字段类型-地图字段 */
	public static final int FIELD_SIMPLE_MAPDBFIELD = FIELD_SIMPLE_DBFIELD * 6;

	/** 字段类型-普通文本字段 */
	public static final int FIELD_SIMPLE_MAPTEXTFIELD = FIELD_SIMPLE_DBFIELD * 6 - 1;

	/** 字段类型-附加地图字段 */
	public static final int FIELD_SIMPLE_MAPADDTEXTFIELD = 323;

	/** 字段类型-组件标题字段 */
	public static final int FIELD_SIMPLE_COMPONENTTITLE = 343;

	/*--字段显示方式--*/
	/** 字段显示方式-文本 */
	public static final int RENDER_TEXT = 0;

	/** 字段显示方式-排名 */
	public static final int RENDER_RANK = 1;

	/** 字段显示方式-条形码 */
	public static final int RENDER_BARCODE = 2;

	/** 字段显示方式-图像 */
	public static final int RENDER_IMAGE = 3;

	/** 字段显示方式-textfield */
	public static final int RENDER_TEXTFIELD = 4;

	/** 字段显示方式-textarea */
	public static final int RENDER_TEXTAREA = 5;

	/** 字段显示方式-checkbox */
	public static final int RENDER_CHECKBOX = 6;

	/** 字段显示方式-radiobutton */
	public static final int RENDER_RADIOBTN = 7;

	/** 字段显示方式-droplist */
	public static final int RENDER_LIST = 8;

	/** 字段显示方式-droplist */
	public static final int RENDER_DROPDOWNLIST = RENDER_LIST;

	/**
	 * 字段显示方式-image按钮
	 */
	public static final int RENDER_IMAGEBUTTON = 10;

	/**
	 * 字段显示方式-普通按钮
	 */
	public static final int RENDER_BUTTON = 11;

	/**
	 * 字段显示方式-submit按钮
	 */
	public static final int RENDER_SUBMITBUTTON = 12;
	
	/**
	 * 字段显示方式-reset按钮
	 */
	public static final int RENDER_RESETBUTTON = 13;
    
    /**
     * 
     * 控件类型, 数据库字段DB，文字WORD，系统字段SYS，参数PARAMETER，
     */
	private int fieldType;
	
	/**
	 * 
	 * 系统字段类型
	 */
	private int systemFieldType;
	
	/**
	 * 显示方式
	 */
	private int renderType;

	/**
	 * 字段所在的业务逻辑的名称.
	 */
	private String bLName;

	/** 表模板中的字段名称，在预览时保持一致，在新建时都是没有序号的 */
	private String fieldName;

	/** 表模板中的显示名称，在预览时保持一致，在新建时如果一个bl中存在多张同名字段的表，* 名称比如是：fieldName(数字) */
	private String displayName;

	/**
	 * 标题所附加的位置： 如果标题是附加在头尾，则放的是所爱头区的组件的信息 如果标题是附加在组，则放的是组的组件信息
	 */
	private Object titleAttachingPlace;

	/** 关联标题的信息，用于设置模板时检查顺序的,用于关联的 */
	private DisplayFieldInfo title = null;

	/** 是否是汇总字段 */
	private boolean summary = false;

	/** 公式字段标记 */
	private boolean formula = false;

	/** 汇总字段的聚合函数 */
	private String aggFunc = "";

	/** 汇总字段的分组字段名称 */
	private String breakFieldName = "";

	/** 汇总字段的汇总字段名称名称，用于判定字段是否跟着汇总 */
	private String sumOnFieldName = "";

	/** 此字段在模板中和数据区的是否匹配,在预览和新建表时要重新设置 */
	private boolean dataMatch = true;

	/** 修改后要递交进去的来自大纲树上的名称 */
	private String oldFieldName;

	/** 当前类型,目前可以改 */
	private int sqlType;

	
	/** 原来的类型,不可改，resetData后设置进去的 */
	private int oldSqlType;

	/** 字段的实例名称 **/
	private String instName;

	/**
	 * Holds one of the ACTION_STATUS_* constants below. The constructor moves it from NO_ACTION to
	 * ADD, and toString prints any other value as NoAction.
	 */
	private int actionStatus = 0;

	/**
	 * 字段无需操作
	 */
	public static final int ACTION_STATUS_NO_ACTION = 0;

	/**
	 * 字段需要新增
	 */
	public static final int ACTION_STATUS_ADD = 1;

	/** 字段需要替换 */
	public static final int ACTION_STATUS_REPLACE = 2;

	/** 对应数据区中某个字段的值,由于显示全为静态字段，所以只有再预览和新建表的时候才有作用 */
	private int refClmIndex = -1;

	/** 是否作为标题 **/
	private boolean titleFlag = false;

	/** 是否设置为特殊格式 **/
	private boolean specialLayout = false;

	/** 父亲节点 **/
	private Object parent;

	/** 在汇总栏的显示 **/
	public static final int SUMMARY_COLUMN = 0;

	/** 在明细栏的显示 **/
	public static final int DETAIL_COLUMN = 1;

	/** 用户定义的明细栏的显示 **/
	public static final int USER_DEFINED_DETAIL_COLUMN = 2;

	/**
	 * Holds one of SUMMARY_COLUMN, DETAIL_COLUMN or USER_DEFINED_DETAIL_COLUMN, and starts at
	 * DETAIL_COLUMN.
	 */
	private int showSummaryColumn = DETAIL_COLUMN;

	/**
	 * Starts at 0, the first column slot, until setDetailColumnIndex changes it.
	 */
	private int detailColumnIndex = 0;

	/**
	 * fieldName and oldFieldName start from the same argument, so a fresh field shows no rename
	 * until setFieldName runs. Width and height go through setWidth and setHeight, which store
	 * 6000 and 1037 as string properties. The status is set to ADD.
	 */
	public DisplayFieldInfo(String bLName, String fileName, String displayName,
			Object titleAttachingPlace) {
		super();
		this.oldFieldName = fileName;
		this.bLName = bLName;
		this.fieldName = fileName;
		this.displayName = displayName;
		this.titleAttachingPlace = titleAttachingPlace;

		this.fieldType = FIELD_SIMPLE_DBFIELD;

		this.renderType = RENDER_TEXT;

		/* 设置默认值 */
		this.setWidth(6000);/* 预先准备 */
		this.setHeight(1037);/* 预先准备 */
		this.setActionStatus(ACTION_STATUS_ADD);
		// This is the same default that setProperties puts back when a loaded map has no position.
		setProperty_VF("position",
				EnumerationConstant.FLOW_POSITION[2]);
	}

	/**
	 * Applies the given geometry on top of the defaults. A width of 600 or less, or a height of
	 * 120 or less, still ends up as 6000 or 1037, because setWidth and setHeight replace small
	 * values with those defaults.
	 */
	public DisplayFieldInfo(String bLName, String fileName, String displayName,
			Object titleAttachingPlace, int width, int height, int x, int y) {
		this(bLName, fileName, displayName, titleAttachingPlace);
		this.setWidth(width);
		this.setHeight(height);
		this.setX(x);
		this.setY(y);
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFieldName() {
		return this.fieldName;
	}

	/**
	 * Saves the previous name in oldFieldName before overwriting it. After names A, then B, then
	 * C, oldFieldName is B, so only the name just before the current one survives.
	 */
	public void setFieldName(String fieldName) {
		this.oldFieldName = this.fieldName;
		this.fieldName = fieldName;
	}

	public String getBLName() {
		return this.bLName;
	}

	public void setBLName(String blName) {
		this.bLName = blName;
	}

	/**
	 * Values of 120 or below are replaced by 1037 rather than clamped. For example, 100 becomes
	 * 1037 here, while setHeightValue would store 120.
	 */
	public void setHeight(int height) {
		if (height <= 120) {
			height = 1037;// 设置最小值
		}
		this.setProperty_VF(PropertyNames.getDefinitionName(PropertyNames.Height), String.valueOf(height));
		this.setMark(PropertyNames.getDefinitionName(PropertyNames.Height), false);
	}

	public Object getTitleAttachingPlace() {
		return titleAttachingPlace;
	}

	public void setTitleAttachingPlace(Object titleAttachingPlace) {
		this.titleAttachingPlace = titleAttachingPlace;
	}

	/**
	 * Follows the same pattern as setHeight: 600 or less becomes 6000. So 500 stores 6000 here,
	 * while setWidthValue would store 600.
	 */
	public void setWidth(int width) {
		if (width <= 600) {
			width = 6000;// 设置最小值
		}
		this.setProperty_VF(PropertyNames.getDefinitionName(PropertyNames.Width), String.valueOf(width));
		this.setMark(PropertyNames.getDefinitionName(PropertyNames.Width), false);
	}

	public int getX() {
		return x;
	}

	/**
	 * Updates both the inherited x field read by getX and the string property X, so the two agree
	 * after this call.
	 */
	public void setX(int x) {
		this.x = x;
		this.setProperty_VF("X", String.valueOf(x));
		this.setMark("X", false);
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
		this.setProperty_VF("Y", String.valueOf(y));
		this.setMark("Y", false);
	}

	public int getFieldType() {
		return fieldType;
	}

	public void setFieldType(int fieldType) {
		this.fieldType = fieldType;
	}

	public int getRenderType() {
		return renderType;
	}

	public void setRenderType(int renderType) {
		this.renderType = renderType;
	}

	public void setProperty_VF(String propertyName, Object value) {
		// The name DisplayWidth is mapped onto the Width definition name, so that name and
		// setWidth write the same property key. A null propertyName throws NullPointerException
		// here.
		if (propertyName.equals("DisplayWidth")) {
			// 向前兼容,
			propertyName = PropertyNames
					.getDefinitionName(PropertyNames.Width);
		}
		// Passes true as the third argument, unlike the direct setPropertyValue calls in
		// setWidthValue and setHeightValue, which pass false.
		this.setPropertyValue(propertyName, value, true);
	}

	public void setSummaryInfo(boolean summary, String aggFunc,
			String breakFieldName) {
		// Sets the three summary values together. sumOnFieldName has its own setter and is left
		// untouched.
		this.summary = summary;
		this.aggFunc = aggFunc;
		this.breakFieldName = breakFieldName;
	}

	public boolean isSummary() {
		return summary;
	}

	public String getAggFunc() {
		return aggFunc;
	}

	public String getBreakFieldName() {
		return breakFieldName;
	}

	public boolean isDataMatch() {
		return dataMatch;
	}

	public void setDataMatch(boolean dataMatch) {
		this.dataMatch = dataMatch;
	}

	public String getOldFieldName() {
		return oldFieldName;
	}

	public void setOldFieldName(String oldFieldName) {
		this.oldFieldName = oldFieldName;
	}

	public String getInstName() {
		return this.instName;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}

	public Object getParent() {
		return this.parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	/**
	 * 获取根节点，所有节点最终都必须返回到根节点
	 */
	public Object getRoot() {
		// A field with no parent is its own root.
		Object p = this.getParent();
		if (p == null) {
			return this;
		} else {
			return this.resolveRoot(p);
		}
	}

	/**
	 * Follows getParent only through DetailInfo, HeaderInfo, FooterInfo and GroupInfo. Any other
	 * type, or one of these with a null parent, ends the walk and is returned. For example, a
	 * chain from field to DetailInfo to a GroupInfo with no parent yields that GroupInfo, while a
	 * parent of any other type is returned at once.
	 */
	private Object resolveRoot(Object parent) {
		Object temp = parent;
		Object p = null;
		if (temp instanceof DetailInfo) {
			p = ((DetailInfo) temp).getParent();
		} else if (temp instanceof HeaderInfo) {
			p = ((HeaderInfo) temp).getParent();
		} else if (temp instanceof FooterInfo) {
			p = ((FooterInfo) temp).getParent();
		} else if (temp instanceof GroupInfo) {
			p = ((GroupInfo) temp).getParent();
		}
		if (p == null) {
			return temp;
		} else {
			return this.resolveRoot(p);
		}
	}

	public DisplayFieldInfo getTitle() {
		return title;
	}

	public void setTitle(DisplayFieldInfo title) {
		this.title = title;
	}

	public String getSumOnFieldName() {
		return sumOnFieldName;
	}

	public void setSumOnFieldName(String sumOnFieldName) {
		this.sumOnFieldName = sumOnFieldName;
	}

	public int getSystemFieldType() {
		return systemFieldType;
	}

	public void setSystemFieldType(int systemFieldType) {
		this.systemFieldType = systemFieldType;
	}

	public int getSqlType() {
		return sqlType;
	}

	public int getOldSqlType() {
		return oldSqlType;
	}

	/**
	 * 设置sqlType，同时把原来的类型保存为oldSqlType
	 */
	public void setSqlType(int lSqlType) {
		// The current type moves into oldSqlType first. After setSqlType(a) and then
		// setSqlType(b), getOldSqlType returns a and getSqlType returns b.
		this.oldSqlType = this.sqlType;
		this.sqlType = lSqlType;
	}

	public int getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(int actionStatus) {
		this.actionStatus = actionStatus;
	}

	public int getRefClmIndex() {
		return refClmIndex;
	}

	public void setRefClmIndex(int refClmIndex) {
		this.refClmIndex = refClmIndex;
	}

	public boolean isTitle() {
		return titleFlag;
	}

	/**
	 * This boolean overload of setTitle sets the titleFlag read by isTitle. It does not touch the
	 * linked title field set by setTitle(DisplayFieldInfo).
	 */
	public void setTitle(boolean title) {
		this.titleFlag = title;
	}

	public boolean isSpecialLayout() {
		return specialLayout;
	}

	public void setSpecialLayout(boolean specialLayout) {
		this.specialLayout = specialLayout;
	}

	public boolean isFormula() {
		return formula;
	}

	public void setFormula(boolean formula) {
		this.formula = formula;
	}

	// 增加一个属性，用来判定是否是绑定参数的
	private boolean bindColumnParameter = false;

	public void setIsBindColumnParameter(boolean bindColumnParameter) {
		this.bindColumnParameter = bindColumnParameter;
	}

	public boolean isBindColumnParameter() {
		return this.bindColumnParameter;
	}

	/**
	 * @return 获取 showSummaryColumn.
	 */
	public int getShowSummaryColumn() {
		return showSummaryColumn;
	}

	/**
	 * @param showSummaryColumn
	 *            设置 showSummaryColumn.
	 */
	public void setShowSummaryColumn(int showSummaryColumn) {
		this.showSummaryColumn = showSummaryColumn;
	}

	public String toString() {
		return "Field :  status: " + actionStatusName() + ". "
				+ "[ displayName = " + displayName + ", fieldName = "
				+ fieldName + ", BLName = " + bLName + " , x = " + x
				+ " , y = " + y + " , column = " + this.getRefClmIndex()
				+ " ,as title  = " + this.titleFlag + ", is summary  = "
				+ this.summary + ", show summary info = "
				+ this.getShowSummaryColumn() + " ]";
	}

	/**
	 * Only ACTION_STATUS_ADD and ACTION_STATUS_REPLACE get their own text. Every other value,
	 * including unknown codes, prints as NoAction.
	 */
	private String actionStatusName() {
		String name = "NoAction";
		if (actionStatus == ACTION_STATUS_ADD) {
			name = "Add";
		} else if (actionStatus == ACTION_STATUS_REPLACE) {
			name = "Replace";
		}
		return name;
	}

	public String getDataSourceName() {
		// The cast throws ClassCastException if the dsName property holds a value that is not a
		// String.
		return (String) this.getProperty("dsName");
	}

	public void setDataSourceName(String dsName) {
		// Null or empty names are replaced by the default Data Source 1, so this method never
		// stores an empty name.
		if (dsName == null || dsName.length() == 0) {
			dsName = "Data Source 1";
		}
		this.setProperty_VF("dsName", dsName);
	}

	/**
	 * 获取明细栏位置多栏显示属性
	 */
	public int getDetailColumnIndex() {
		return this.detailColumnIndex;
	}

	/**
	 * 设置明细栏位置多栏属性
	 */
	public void setDetailColumnIndex(int colIndex) {
		this.detailColumnIndex = colIndex;
	}

	/**
	 * 设置宽度值
	 */
	public void setWidthValue(int value) {
		// Unlike setWidth, this clamps: 600 or less stores exactly 600. It calls setPropertyValue
		// directly with false, so it bypasses the DisplayWidth mapping in setProperty_VF.
		if (value <= 600) {
			value = 600;
		}
		this.setPropertyValue(
				PropertyNames.getDefinitionName(PropertyNames.Width), String
						.valueOf(value), false);
		this.setMark(PropertyNames.getDefinitionName(PropertyNames.Width),
				false);
	}

	/**
	 * 设置高度值
	 */
	public void setHeightValue(int value) {
		// Clamps to a floor of 120 instead of resetting to 1037, and writes with false, as
		// setWidthValue does.
		if (value <= 120) {
			value = 120;// 设置最小值
		}
		this.setPropertyValue(PropertyNames
				.getDefinitionName(PropertyNames.Height), String
				.valueOf(value), false);
		this.setMark(PropertyNames.getDefinitionName(PropertyNames.Height),
				false);
	}

	public void setProperties(Map pMap) {
		// The superclass load runs first. The position check after it restores the constructor's
		// default when the loaded map left that key absent or null.
		super.setProperties(pMap);
		// 如果position属性为空则设置为默认值
		if (this.properties.get("position") == null) {
			this.setProperty_VF("position",
					EnumerationConstant.FLOW_POSITION[2]);
		}
	}

	protected boolean isSkipProperty(String name) {
		// Returns true only for exact, case-sensitive matches against four definition names looked
		// up from PropertyNames. A null name throws NullPointerException.
		String colNM = PropertyNames.getDefinitionName(PropertyNames.ColumnName);
		String display = PropertyNames.getDefinitionName(PropertyNames.DisplayName);
		String blNM = PropertyNames.getDefinitionName(PropertyNames.blName);
		String refMode = PropertyNames.getDefinitionName(PropertyNames.refMode);
		if (name.equals(colNM) || name.equals(display) || name.equals(blNM) || name.equals(refMode)) {
			return true;
		}
		return false;
	}
}
