/*
 * Defines the report template for a hyperlink object: it creates the editable properties, gives
 * them defaults, and files them into named groups for the designer. The constructor must call
 * initProperties first, because every property field and styleName stay null until that call. The
 * Alt property does not go through the base class. It is created only in setEditable. toPrimitive,
 * setPrimUnit and setChangeBy keep its value in staticAlt, altChangeBy and hasAltChangeBy.
 * writePrim appends it after the base primitives, and both getAlt overloads read it back. Two
 * static tables, shared by every instance, map property names to indexes and to group lists.
 */
package jet.udos;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JHyperLinkTmpl extends JRObjectTemplate implements PainterConstants {

	/** java.lang.String 超链接文本 */
	public JetString URL;
	
	/** java.lang.Boolean 为假时网页上的超链接不可点击(只有一个普通文本) */
	public JetBoolean enabled;
	
	/** java.awt.Color 超链接文本在非点击状态下的颜色 */
	public JetColor foreground;
	
	/** java.lang.Boolean 超链接文本是否显示(为假时不作任何输出) */
	public JetBoolean visible;
	
	/** java.awt.Color 如果用户没有设置图形("displayimage"),超链接的背景颜色 */
	public JetColor background;

	/** java.lang.String 如果用户没有设置图片("displayimage"),超链接字体的名字 */
	public JetFont fontFace;

	/** java.lang.Integer 如果用户没有设置图片("displayimage"),则设置字体大小 */
	public JetUnitNumber fontSize;   
	
	/** java.lang.Boolean 如果用户没有设置图片("displayimage"),则字体是否为斜体 */
	public JetBoolean fontItalic;

	/** java.lang.Boolean 如果用户没有设置图片("displayimage"),则字体是否为粗体 */
	public JetBoolean fontBold;
	
	/** java.lang.Boolean 超链接文本是否根据显示文本的长度自动调整宽度 */
	public JetBoolean autoFit;
	
	/** java.awt.image.BufferedImage 显示图形的图片框 */
	public JetImgProperty displayImage;
	
	/** java.lang.Boolean 显示图形是否为源图形(如果不是，将自动调整大小以适应UDO大小)  */
	public JetBoolean original;

	/** java.lang.String 名字，用于脚本访问UDO的唯一标识 */
	public JetString name;
	
	/** java.lang.String 鼠标悬置文本  */
	public JetString toolTipText;

	/** java.lang.String 文本 */
	public JetString displayValue;
	
	/** 执行类名 */
	public JetStringList execClassName;
	
	/** java.lang.String 超链接打开方式 */
	public JetStringList target;

	/**
	 * These fields are registered under names that differ from the field names:
	 * "ExternalAccessKey", "HrefLang" and "HtmlStyle". Code that looks a property up by name must
	 * use those registered names.
	 */
	public JetString accesskey;
	public JetString hrefLang;
	public JetString htmlStyle;

	/** 水平和垂直对齐 */
	public JetEnumeration HAlignment, VAlignment;

	/** 是否自动换行 */
	public JetBoolean wordWrap;
	
	/** pdf导出时是否追加超链接 */
	public JetBoolean enableHyperlinkOnPDF;
	
	/** excel导出时是否追加超链接 */
	public JetBoolean enableHyperlinkOnExcel;
	
	/** html导出时是否追加超链接 */
	public JetBoolean enableHyperlinkOnHTML;

	/** 对齐方式 */
	public JetEnumeration align;

	/** java.lang.String 输出图形的标题文本 */
	public JetString alt;

	/** 缺省标题 */
	public String staticAlt = "";

	/**
	 * Holds the changeBy name bound to Alt, or null. It is read by getAlt and written out by
	 * writePrim.
	 */
	public String altChangeBy;

	/**
	 * Set to true whenever altChangeBy is set. When true, getAlt resolves the text from the result
	 * instead of returning staticAlt.
	 */
	public boolean hasAltChangeBy = false;
	// 属性名到属性代码的映射
	private static Hashtable codeByName = new Hashtable();
	static {
		// "Alt" is the only entry in this map. Every other property name fails the instanceof
		// Integer test in the overrides below and goes to the base class.
		codeByName.put( "Alt" , new Integer( 145 ) );
	}

	/**
	 * Both numbers start at 0. The constructor puts them in the "Excel" group and marks them as
	 * not changeable by other properties.
	 */
	public JetNumber columnNumber;
	public JetNumber rowNumber;
	
	/**
	 * Assigned "JHyperLink" in initProperties. The constructor then uses it as the default style
	 * and makes sure it is in the style list.
	 */
	private String styleName; 

	@Override
	public void afterInit() {
		super.afterInit();
		// A false visible property is turned into the inherited invisible flag once initialisation
		// is finished.
		if (!visible.get()) {
			bNInvisible = true;
		}
	}
	
	public JHyperLinkTmpl() {
		super();
		
		initProperties();
		// Overrides the initial enumeration values given in initProperties (1, 2 and 6). The
		// vertical value ends up as 0, not 6.
		align.set(new Integer( 4 ));
		HAlignment.set( new Integer( 2 ));
		VAlignment.set( new Integer( 0 )); 
		
		
		addPropertyToGroup("URL","Others");	

		enabled.set( true );
		addPropertyToGroup("ExecClassName","Others");
		Vector lstExcuter = new Vector(2);
		lstExcuter.addElement("jet.udos.IEExecuter");
		lstExcuter.addElement("jet.udos.RPTExecuter");
		// Offers two executor class names; the property's default, set in initProperties, is the
		// first of them.
		execClassName.setList(lstExcuter);
		
		addPropertyGroup("Color");
		addPropertyToGroup("foreground","Color");
		foreground.set( new Color(0x0000ff) );
		
		visible.set( true );
		
		addPropertyGroup("Color");
		addPropertyToGroup("background","Color");
		background.set( new Color(0xffffff) );
		
		addPropertyGroup("Font");
		addPropertyToGroup("fontFace", "Font"); 		
		addPropertyToGroup("fontSize", "Font");
		addPropertyToGroup("fontItalic", "Font");
		addPropertyToGroup("fontBold", "Font");

		fontFace.set("SansSerif");
		// The font size is kept in units through setUnitValue, not in pixels.
		fontSize.setUnitValue( DEFAULT_FONTSIZE );
		fontItalic.set( false );
		fontBold.set( false );
		
		addPropertyGroup("Image");
		addPropertyToGroup("displayImage","Image");	
		original.set( false );
		addPropertyToGroup("original","Image");
		
		addPropertyToGroup("autoFit","Others");
		
		addPropertyToGroup("target","Others");
		
		autoFit.set( false );
		
		addPropertyToGroup("toolTipText","Others");
		addPropertyToGroup("displayValue","Others");
		addPropertyToGroup(PropertyNameConstant.getNameByID(PropertyNameConstant.VERTICALALIGNMENT),"Others");
		addPropertyToGroup(PropertyNameConstant.getNameByID(PropertyNameConstant.HORIZONTALALIGNMENT),"Others");
		addPropertyToGroup("wordWrap","Others");
		
		addPropertyToGroup("EnableHyperlinkOnPDF","Others");
		addPropertyToGroup("EnableHyperlinkOnExcel","Others");
		addPropertyToGroup("EnableHyperlinkOnHTML","Others");
    addPropertyToGroup("HtmlStyle", "Others");

		addPropertyGroup("Accessibility");
		addPropertyToGroup("ExternalCSSClassValue",
				"Accessibility");

		addPropertyToGroup("ExternalAccessKey",
				"Accessibility");

		addPropertyToGroup("HrefLang",
				"Accessibility");
				
		// Raises the inherited primitive count by one. writePrim appends exactly one primitive,
		// Alt, beyond those the base class writes.
		primProSize ++;

		// The default size is 80 by 25 pixels, converted to the template's unit system.
		iNWidth = Unit.convertPixelToUnit(80);
		iNHeight = Unit.convertPixelToUnit(25);
	
		Vector lstTarget = new Vector(4);
		lstTarget.addElement("blank");
		lstTarget.addElement("self");
		lstTarget.addElement("parent");
		lstTarget.addElement("top");
		target.setList(lstTarget);
		// Of the four offered targets, "self" is the starting value.
		target.set("self");
		
		addPropertyToGroup("ColumnNumber","Excel");
		addPropertyToGroup("RowNumber","Excel");

		columnNumber.setCanChangeByOthers( false );
		rowNumber.setCanChangeByOthers( false );	

		// styleName must already be set here. If no style list exists, a new one is made holding
		// only this name. Otherwise the name is inserted at position 0 when it is missing, so it
		// is never added twice.
		style.setDefault(styleName);
		if (style.getList() == null) {
			Vector lstStyle = new Vector();
			lstStyle.add(styleName);
			style.setList(lstStyle);
		} else if (!style.getList().contains(styleName)) {
			style.getList().insertElementAt(styleName, 0);
		}
	}
	
	/**
	 * Creates each property bound to this template under its registered name. Background starts as
	 * white with an extra true flag. The three export-hyperlink switches start true. The column
	 * and row numbers start at 0.
	 */
	private void initProperties()
	{
		URL = new JetString(this,"URL");
		
		enabled = new JetBoolean(this,"enabled");
		
		foreground = new JetColor(this,"foreground");
		
		visible = new JetBoolean(this,"visible");
		
		background = new JetColor(this,"background",Color.white,true);
		
		fontFace = new JetFont(this,"fontFace");
		
		fontSize = new JetUnitNumber(this,"fontSize");
		
		fontItalic = new JetBoolean(this,"fontItalic");
		
		fontBold = new JetBoolean(this,"fontBold");

		autoFit = new JetBoolean(this,"autoFit");

		displayImage = new JetImgProperty(this,"displayImage");

		original = new JetBoolean(this,"original");

		name = new JetString(this,"name");

		toolTipText = new JetString(this,"toolTipText");

		displayValue = new JetString(this,"displayValue");

		// The third argument gives "jet.udos.IEExecuter" as the starting value.
		execClassName = new JetStringList(this,"ExecClassName","jet.udos.IEExecuter");
		
		target = new JetStringList(this,"target");

		accesskey = new JetString(this,"ExternalAccessKey" );
		
		hrefLang = new JetString(this,"HrefLang" );

		htmlStyle = new JetString(this,"HtmlStyle" );


		HAlignment = new JetEnumeration(this,PropertyNameConstant.getNameByID(PropertyNameConstant.HORIZONTALALIGNMENT),
									2);

		VAlignment = new JetEnumeration(this,PropertyNameConstant.getNameByID(PropertyNameConstant.VERTICALALIGNMENT),
									6);

		wordWrap = new JetBoolean(this,"wordWrap");

		enableHyperlinkOnPDF = new JetBoolean(this,"EnableHyperlinkOnPDF",true);
		enableHyperlinkOnExcel = new JetBoolean(this,"EnableHyperlinkOnExcel",true);
		enableHyperlinkOnHTML = new JetBoolean(this,"EnableHyperlinkOnHTML",true);
		
		align = new JetEnumeration(this,"alignment",
									1);

		columnNumber = new JetNumber( this , "ColumnNumber" , 0 );
		
		rowNumber = new JetNumber( this , "RowNumber" , 0 );
    
    styleName = "JHyperLink"; 
	}

  /**
   * 是否由Render了渲染器获取占位大小。
   */
  @Override
  public boolean isGetPreferredSizeFromRender()
  {
    return true;
  }

	/**
	 * 返回该类UDO的名称的前缀
	 */
	@Override
	public String getPrefix()
	{
		// Reads the "UDOName" property and returns its string form as the name prefix.
		return nameToProperty("UDOName").toString();
	}
	
	/**
	 * 获取该类UDO的实例名称前缀
	 */
	@Override
	public String getInstancePrefix()
	{
		return "JHyperLink";
	}

	@Override
	public void setEditable()
	{
		super.setEditable();

    // Alt exists only after this call. Until then toPrimitive does nothing at all, not even the
    // base-class conversion.
    alt = new JetString(this,"Alt");
		width.set( 80 );
		height.set( 25 );

		addPropertyToGroup("Alt","Image");
	}
	
	@Override
	public void toPrimitive( String propertyName )
	{
		if ( alt != null )
		{
			short primIndex = 0;
			String primValue = null;
			int code = 0;
			// Names with no code in codeByName go to the base class, and the method returns at
			// once.
			if (codeByName.get(propertyName) instanceof Integer)
			{
				code = ((Integer)codeByName.get(propertyName)).intValue();
			} else
			{
				super.toPrimitive(propertyName);
				return;
			}
			boolean set = true;
			switch (code)
			{
			case 145: //Alt
				if (set)
				{
					// Takes the current Alt text as the static fallback. If a changeBy name is
					// bound, that name is kept and registered with addPrimByF under code 145. If
					// none is bound, nothing is registered and getAlt returns staticAlt.
					staticAlt = alt.get();
					altChangeBy = (String) (alt.getChangeByObject());
					hasAltChangeBy = altChangeBy != null;
					if (hasAltChangeBy)
						primValue = altChangeBy;
					set = true;
				}
			}
			if ( primValue != null )
					addPrimByF(primValue,code);
		}
	}

	@Override
	public String getAlt(JRObjectResult result)
		{
			// With no changeBy name, the static Alt text is returned without looking at the
			// result. Otherwise the result is asked for the value named by altChangeBy, with
			// staticAlt passed along.
			if (!hasAltChangeBy)
				return staticAlt;
			return result.getString(altChangeBy, staticAlt);
		}

		@Override
		public String getAlt(JRObjectResult result, Record record)
		{
			// Works like the single-argument overload, except that the named value is looked up
			// for the given record.
			if (!hasAltChangeBy)
				return staticAlt;
			return result.getString(altChangeBy, record, staticAlt);
		}
	
	@Override
	public void setPrimUnit(String propertyName, String value)
	{
		int code = 0;
		boolean set = false;
		if (codeByName.get(propertyName) instanceof Integer)
		{
			code = ((Integer) codeByName.get(propertyName)).intValue();
		} else
		{
			super.setPrimUnit(propertyName, value);
		}
		switch (code)
		{
		// For Alt, the incoming value replaces the static text, and the base class does not get
		// it.
		case 145: //Alt
			this.staticAlt = value;
			set = true;
			break;
		default:
			break;
		}
		if (!set)
		{
			super.setPrimUnit(propertyName, value);
		}

	}

	@Override
	public void setChangeBy(String propertyName, String value)
	{
		int code = 0;
		boolean set = false;
		if (codeByName.get(propertyName) instanceof Integer)
		{
			code = ((Integer) codeByName.get(propertyName)).intValue();
		} else
		{
			super.setChangeBy(propertyName, value);
			return;
		}
		switch (code)
		{
		// For Alt, the flag and the changeBy name are stored directly. The name is also registered
		// with addPrimByF under code 145, as toPrimitive does.
		case 145: //Alt
			this.hasAltChangeBy = true;
			this.altChangeBy = value;
			set = true;
			break;
		default:
			break;
		}
		if (!set)
		{
			super.setChangeBy(propertyName, value);
		} else
		{
			addPrimByF(value, code);
		}
	}

  @Override
  public short writePrim(short index,final HashVector primIndex,final DataOutput out,final ImageProvider imageProvider)throws IOException
  {
    // The base class writes its primitives first and returns the next free index.
    index = super.writePrim(index,primIndex,out,imageProvider);
    Short descVP = (Short)primIndex.get( "Alt" );
    // Alt reuses an index that is already in primIndex. Otherwise it takes the next free one. For
    // example, if the base returns 10 and Alt has no index yet, Alt gets 10, and 11 is returned.
    if (descVP == null){
      descVP = new Short(index++);
      primIndex.put("Alt",descVP);
    }
    // Writes the Alt slot with the flag, the static text and the changeBy name, so either form can
    // be restored later.
    WriterTool.writePrimString(descVP,hasAltChangeBy,staticAlt,altChangeBy,out);

    return index;
  }

  
  /**
   * A fixed map from 71 property names to the indexes 0 to 70. Each name has its own index.
   * getIndecialMap returns this shared static map itself, so changing it affects every instance.
   */
  private static final HashMap propertyIndexes = new HashMap(64);
  static {
    propertyIndexes.put("HorizontalAlignment", new Integer(0));
    propertyIndexes.put("SuppressedIfNoRecords", new Integer(1));
    propertyIndexes.put("class", new Integer(2));
    propertyIndexes.put("foreground", new Integer(3));
    propertyIndexes.put("ObjectIndex", new Integer(4));
    propertyIndexes.put("Suppressed", new Integer(5));
    propertyIndexes.put("EnableHyperlinkOnHTML", new Integer(6));
    propertyIndexes.put("displayImage", new Integer(7));
    propertyIndexes.put("RTFID", new Integer(8));
    propertyIndexes.put("Alt", new Integer(9));
    propertyIndexes.put("Style", new Integer(10));
    propertyIndexes.put("alignment", new Integer(11));
    propertyIndexes.put("visible", new Integer(12));
    propertyIndexes.put("Width", new Integer(13));
    propertyIndexes.put("Height", new Integer(14));
    propertyIndexes.put("Name_", new Integer(15));
    propertyIndexes.put("ExportToCSV", new Integer(16));
    propertyIndexes.put("float", new Integer(17));
    propertyIndexes.put("refMode", new Integer(18));
    propertyIndexes.put("clear", new Integer(19));
    propertyIndexes.put("target", new Integer(20));
    propertyIndexes.put("displayValue", new Integer(21));
    propertyIndexes.put("ColumnIndex", new Integer(22));
    propertyIndexes.put("EnableHyperlinkOnExcel", new Integer(23));
    propertyIndexes.put("DisplayName", new Integer(24));
    propertyIndexes.put("id", new Integer(25));
    propertyIndexes.put("ColumnNumber", new Integer(26));
    propertyIndexes.put("HtmlStyle", new Integer(27));
    propertyIndexes.put("Background", new Integer(28));
    propertyIndexes.put("Invisible", new Integer(29));
    propertyIndexes.put("RowNumber", new Integer(30));
    propertyIndexes.put("fontBold", new Integer(31));
    propertyIndexes.put("WebStyleName", new Integer(32));
    propertyIndexes.put("VerticalAlignment", new Integer(33));
    propertyIndexes.put("fontSize", new Integer(34));
    propertyIndexes.put("position", new Integer(35));
    propertyIndexes.put("z-order", new Integer(36));
    propertyIndexes.put("EnableHyperlinkOnPDF", new Integer(37));
    propertyIndexes.put("background", new Integer(38));
    propertyIndexes.put("UDOResultName", new Integer(39));
    propertyIndexes.put("fontFace", new Integer(40));
    propertyIndexes.put("ExternalCSSClassValue", new Integer(41));
    propertyIndexes.put("AnchorDispValue", new Integer(42));
    propertyIndexes.put("RowIndex", new Integer(43));
    propertyIndexes.put("wordWrap", new Integer(44));
    propertyIndexes.put("ExecClassName", new Integer(45));
    propertyIndexes.put("name", new Integer(46));
    propertyIndexes.put("RecordLocation", new Integer(47));
    propertyIndexes.put("TOCAnchor", new Integer(48));
    propertyIndexes.put("UDORenderName", new Integer(49));
    propertyIndexes.put("WebStyleGroup", new Integer(50));
    propertyIndexes.put("toolTipText", new Integer(51));
    propertyIndexes.put("ExportToDHTML", new Integer(52));
    propertyIndexes.put("autoFit", new Integer(53));
    propertyIndexes.put("ExportToXLS", new Integer(54));
    propertyIndexes.put("enabled", new Integer(55));
    propertyIndexes.put("original", new Integer(56));
    propertyIndexes.put("UDOName", new Integer(57));
    propertyIndexes.put("Y", new Integer(58));
    propertyIndexes.put("display", new Integer(59));
    propertyIndexes.put("fontItalic", new Integer(60));
    propertyIndexes.put("X", new Integer(61));
    propertyIndexes.put("URL", new Integer(62));
    propertyIndexes.put("StyleName", new Integer(63));
    propertyIndexes.put("ExportToHTML", new Integer(64));
    propertyIndexes.put("ExportToPDF", new Integer(65));
    propertyIndexes.put("ExportToText", new Integer(66));
    propertyIndexes.put("ExportToRTF", new Integer(67));
    propertyIndexes.put("ExportToXML", new Integer(68));
    propertyIndexes.put("ExportToPostScript", new Integer(69));
    propertyIndexes.put("ExportToApplet", new Integer(70));
  }

  @Override
  public HashMap getIndecialMap() {
    return propertyIndexes;
  }

  /**
   * Maps eight group names, in the order they are inserted, to the property names each group
   * lists. The "Others" list holds 27 names. getPropGrpsDesc returns this shared static instance.
   */
  private static final HashVector propertyGroups = new HashVector(7);
  static {
    {
      String grpName = "Geometry";
      Vector vec = new Vector(4);
      vec.add("X");
      vec.add("Y");
      vec.add("Width");
      vec.add("Height");
      propertyGroups.put(grpName, vec);
    };
    {
      String grpName = "CSS";
      Vector vec = new Vector(3);
      vec.add("Style");
      vec.add("class");
      propertyGroups.put(grpName, vec);
    };
    {
      String grpName = "Others";
      Vector vec = new Vector(21);
      vec.add("position");
      vec.add("ExportToDHTML");
      vec.add("ExportToHTML");
      vec.add("ExportToPDF");
      vec.add("ExportToText");
      vec.add("ExportToRTF");
      vec.add("ExportToXML");
      vec.add("ExportToPostScript");
      vec.add("ExportToApplet");
      vec.add("Invisible");
      vec.add("Suppressed");
      vec.add("SuppressedIfNoRecords");
      vec.add("RecordLocation");
      vec.add("ExportToCSV");
      vec.add("ExportToXLS");
      vec.add("URL");
      vec.add("ExecClassName");
      vec.add("autoFit");
      vec.add("target");
      vec.add("toolTipText");
      vec.add("displayValue");
      vec.add("VerticalAlignment");
      vec.add("HorizontalAlignment");
      vec.add("wordWrap");
      vec.add("EnableHyperlinkOnPDF");
      vec.add("EnableHyperlinkOnExcel");
      vec.add("EnableHyperlinkOnHTML");
      vec.add("HtmlStyle");
      propertyGroups.put(grpName, vec);
    };
    {
      String grpName = "Excel";
      Vector vec = new Vector(4);
      vec.add("ColumnIndex");
      vec.add("RowIndex");
      vec.add("ColumnNumber");
      vec.add("RowNumber");
      propertyGroups.put(grpName, vec);
    };
    {
      String grpName = "Color";
      Vector vec = new Vector(2);
      vec.add("foreground");
      vec.add("background");
      propertyGroups.put(grpName, vec);
    };
    {
      String grpName = "Font";
      Vector vec = new Vector(4);
      vec.add("fontFace");
      vec.add("fontSize");
      vec.add("fontItalic");
      vec.add("fontBold");
      propertyGroups.put(grpName, vec);
    };
    {
      String grpName = "Image";
      Vector vec = new Vector(3);
      vec.add("displayImage");
      vec.add("original");
      vec.add("Alt");
      propertyGroups.put(grpName, vec);
    };
    {
      String grpName = "Accessibility";
      Vector vec = new Vector(3);
      vec.add("ExternalCSSClassValue");
      vec.add("ExternalAccessKey");
      vec.add("HrefLang");
      propertyGroups.put(grpName, vec);
    };
  }

  @Override
  public HashVector getPropGrpsDesc() {
    return propertyGroups;
  }

	
}
