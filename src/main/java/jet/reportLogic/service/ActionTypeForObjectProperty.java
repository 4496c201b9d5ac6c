/*
 * Builds a static table that maps report property names to an action level and an operation code,
 * parsed from the PROPERTY_DEFINITIONS strings, and answers lookups against it. The first
 * constructor call fills the table, and later instances reuse it. Each PropertyActionType entry
 * holds a default level plus optional overrides of level and op keyed by class tag. The
 * getPropertyActionType overloads and getPropertyActionOp look up the name and fall back to fixed
 * values for unknown names or class tags. The int-tag methods pass straight through to the
 * ActionType superclass.
 */
package jet.reportLogic.service;

import java.util.Hashtable;

import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.naming.ClassType;
import jet.util.JStringToolKit;

public class ActionTypeForObjectProperty extends ActionType
{
	/**
	 * Keyed by property name, valued by PropertyActionType; shared by all instances, null until
	 * initPropertyTypes first runs, and only read after that.
	 */
	private static Hashtable propertyTypes = null;
	/**
	 * Returns at once if the table already exists, otherwise reads every definition in array
	 * order. A name seen again reuses its first entry, so a repeated name keeps its first default
	 * level and only adds per-class settings: the later "WordWrap;layoutaction" leaves WordWrap at
	 * the level from the earlier "WordWrap;styleaction".
	 */
	private synchronized void initPropertyTypes( )
	{
		if ( propertyTypes != null )
			return;
		propertyTypes = new Hashtable();
		for ( int i = 0; i < PROPERTY_DEFINITIONS.length; i++ )
		{
			String[] pds = JStringToolKit.splitString( PROPERTY_DEFINITIONS[i],FIELD_SEPARATOR );
			int len = pds.length;
			if ( pds.length > 0 )
			{
				PropertyActionType item = (PropertyActionType)propertyTypes.get( pds[0] );
				if ( item == null )
				{
					// A definition that holds only a name passes null to getActionType for its
					// default level.
					item = new PropertyActionType( pds[0], getActionType( pds.length > 1 ? pds[1] : null ) );
					propertyTypes.put( pds[0], item );
				}
				// Index 0 is the property name and index 1 the default action, so per-class
				// overrides start at index 2.
				for ( int k = 2; k < len; k++ )
				{
					String[] levels = JStringToolKit.splitString( pds[k],VALUE_SEPARATOR );
					String ttk = levels.length > 0 ? levels[0] : null;
					String clazz = levels.length > 1 ? levels[1] : null;
					String ops = levels.length > 2 ? levels[2] : null;
					if ( ttk != null )
					{
						// A missing or blank action part sets no level override, so that class
						// keeps the default level, while the op below is still stored for it.
						if ( clazz != null && clazz.trim( ).length( ) != 0)
							item.setLevel( ttk, getActionType( clazz ) );
						// An absent or non-numeric op part leaves the op at 11, the same value
						// getOp returns for a class tag that was never set.
						int op = 11;
						if( ops != null )
						{
							try
							{
								op = Integer.parseInt( ops );
							}
							catch ( NumberFormatException e )
							{
							}
						}
						item.setOp( ttk, op );
					}
				}
			}
		}
	}
	
	/**
	 * Per-property record: a default level plus two maps from class tag to a level override and to
	 * an op.
	 */
	private class PropertyActionType
	{
		private int defaultLevel;
		private Hashtable levels = new Hashtable();
		private Hashtable ops = new Hashtable();
		private PropertyActionType( String propertyName, int defaultLevel )
		{
			this.defaultLevel = defaultLevel;
		}
		
		private void setLevel( String clazz, int level )
		{
			this.levels.put(clazz, Integer.valueOf(level));
		}
		
		/**
		 * A null class tag, or one with no override, yields the default level.
		 */
		private int getLevel( String clazz )
		{
			if ( clazz == null )
				return this.defaultLevel;
			Integer levelInteger = (Integer)this.levels.get( clazz );
			if ( levelInteger != null )
				return levelInteger.intValue( );
			else
				return defaultLevel;
		}
		
		private void setOp( String clazz, int op )
		{
			this.ops.put( clazz, Integer.valueOf(op) );
		}
		
		/**
		 * A null class tag, or one with no stored op, yields 11.
		 */
		private int getOp( String clazz )
		{
			if ( clazz == null )
				return 11;
			Integer opInteger = (Integer)this.ops.get( clazz );
			if ( opInteger != null )
				return opInteger.intValue( );
			else
				return 11;
		}
		
	}
	/**
	 * Fills the shared table on first construction; later instances find it non-null and skip the
	 * parse.
	 */
	public ActionTypeForObjectProperty( )
	{
		this.initPropertyTypes( );
	}
	
	/**
	 * get the action type of a property for the specified class tag
	 * @param propertyName
	 * @param clazz
	 */
	public int getPropertyActionType( String propertyName, String clazz )
	{
		// An unknown property name gives 63 whatever clazz is; a known one goes through getLevel,
		// so a null or unmapped clazz gives that property's default level.
		int level = 63;
		PropertyActionType pt = (PropertyActionType)propertyTypes.get( propertyName );
		if ( pt == null )
		{
			return level;
		}
		return pt.getLevel( clazz );
	}
	
	/**
	 * For a known name, the class tag comes from the object's runtime class name via ClassType.
	 * For an unknown name, the result depends on the object's own property of that name: 63 if it
	 * is JetColumnable or JetBLColumnable, else 3. object is dereferenced on both paths, so it
	 * must not be null.
	 */
	public int getPropertyActionType( String propertyName, JetObject object )
	{
		int level = 3;
		PropertyActionType pt = (PropertyActionType)propertyTypes.get( propertyName );
		if ( pt == null )
		{
			// check columnable
			JetProperty property = object.nameToProperty( propertyName );
			if(property instanceof JetColumnable || property instanceof JetBLColumnable)
			{
				return 63;
			}
			return level;
		}
		return pt.getLevel( ClassType.getClassTagByClassName( object.getClass( ).getName( ) ) );
	}
	
	/**
	 * Mirrors the level lookup: an unknown property, a null clazz or an unmapped clazz all give
	 * 11, otherwise the op parsed for that class tag.
	 */
	public int getPropertyActionOp( String propertyName, String clazz )
	{
		int action = 11;
		PropertyActionType pt = (PropertyActionType)propertyTypes.get( propertyName );
		if ( pt == null )
		{
			return action;
		}
		return pt.getOp( clazz );
	}
	
	/**
	 * Delegates to the superclass's mapping for an action tag.
	 */
	public int getPropertyActionLevel( int actionTag )
	{
		return super.getActionLevel( actionTag );
	}
	
	public int getPropertyActionType( int actionTag )
	{
		return super.getActionType( actionTag );
	}
		
	/**
	 * Each string holds the name, then optionally the default action name, then class overrides
	 * written as class,action,op. Fields are split on FIELD_SEPARATOR and parts on
	 * VALUE_SEPARATOR. Order matters for repeated names, because the first occurrence fixes the
	 * default level.
	 */
	private static String[] PROPERTY_DEFINITIONS = {
		"Name;" + ActionTypeForObjectProperty.STR_LAYOUT_ACTION + ";"+"TableComp,layoutaction;TableCell,layoutaction",
		"X;layoutaction",
		"Y;layoutaction",
		"Width;layoutaction",
		"Height;layoutaction",
		"Background;styleaction",
		"position;layoutaction",
		"inline;" + ActionTypeForObjectProperty.STR_LAYOUT_ACTION + ";TableGroupHeader,," + 110,
		"BorderColor;styleaction",
		"BorderWidth;layoutaction",
		"TopLine;layoutaction",
		"BottomLine;layoutaction",
		"LeftLine;layoutaction",
		"RightLine;layoutaction",
		"TOCAnchor;layoutaction",
		"SuppressedIfNoRecords;layoutaction",
		"ExportToXLS;styleaction",
		"ExportToCSV;styleaction",
		"Horizontal;layoutaction",
		"HasBorder;layoutaction",
		"HorizontalGap;layoutaction",
		"VerticalGap;layoutaction",
		"VerticalLayout;layoutaction",
		"BoundaryValue;layoutaction",
		"RowTotalOnTop;layoutaction",
		"ColumnTotalOnLeft;layoutaction",
		"RepeatRowHeader;layoutaction",
		"AvoidOrphanHeader;layoutaction",
		"BolockGap;layoutaction",
		"SuppressRowHeader;layoutaction",
		"SuppressColumnHeader;layoutaction",
		"IsTableStyle;layoutaction",
			"RepeatAgg;layoutaction",
			"CanExpandData;layoutaction",
			"IsoutSideAggTitle;layoutaction",
			"BLOrderBy;" + ActionTypeForObjectProperty.STR_WHOLE_DATA_ACTION,
			"Orderby;" + ActionTypeForObjectProperty.STR_WHOLE_DATA_ACTION,
			"SuppressedIfNull;layoutaction",
			"CurrentRowBlockIndex;layoutaction",
			"CurrentColBlockIndex;layoutaction",
			"ItemsPerRowBlock;layoutaction",
			"ItemsPerColBlock;layoutaction",
			"AutoSizeBand;layoutaction",
			"SuppressedBlankSection;layoutaction",
			"ShowBottomLine;layoutaction",
			"IsExpandData;layoutaction",
			"ShrinkFooter;layoutaction",
			"Sort;layoutaction",
			"Special Funtion;layoutaction",
			"KeepGroupTogether;layoutaction",
			"RepeatWhileGF;layoutaction",
			"VerticalAutoSize;layoutaction",
			"HorizontalAutoSize;layoutaction",
		"RepeatContent;layoutaction",
		"HorizontalAlignment;" + ActionTypeForObjectProperty.STR_LAYOUT_ACTION + ";TableCell,," + 108,
		"VerticalAlignment;" + ActionTypeForObjectProperty.STR_LAYOUT_ACTION + ";TableCell,," + 109,
		"FontFace;styleaction",
		"FontSize;styleaction",
		"Bold;styleaction",
		"Italic;styleaction",
		"Foreground;styleaction",
		"CanCrossPage;styleaction",
		"FillType;styleaction",
		"PlatformBackgroundFillPatternColor;styleaction",
		"PlatformBackgroundFillPatternTransparency;styleaction",
		"SortCategory;styleaction",
		"SortSeries;styleaction",
		"ReverseCategory;styleaction",
		"ReverseSeries;styleaction",
		"CategoryStartOffset;styleaction",
		"CategoryEndOffset;styleaction",
		"SeriesStartOffset;styleaction",
		"SeriesEndOffset;styleaction",
		"GroupValueFormat;styleaction",
		"SeriesValueEncoding;styleaction",
		"SwapGroup;styleaction",
		"BorderType;styleaction",
		"BorderStyle;styleaction",
		"BorderColor;styleaction",
		"BorderTransparency;styleaction",
		"BorderThickness;layoutaction",
		"FillTransparency;styleaction",
		"ScaleX;styleaction",
		"ScaleY;styleaction",
		"ScaleZ;styleaction",
		"AngleX;styleaction",
		"AngleY;styleaction",
		"AngleZ;styleaction",
		"Perspective;styleaction",
		"Interactive;styleaction",
		"BarWidth;styleaction",
		"LineThickness;styleaction",
		"ShowWall;styleaction",
		"ShowFloor;styleaction",
		"UseDepth;styleaction",
		"BarDepth;styleaction",
		"BarDepthDirection;styleaction",
		"ValueLabelPositionList;styleaction",
		"ValueLabelType;styleaction",
		"ShowPieName;styleaction",
		"ShowThresholdLine1;styleaction",
		"ThresholdValue1;styleaction",
		"ThresholdLineColor1;styleaction",
		"ShowThresholdLine2;styleaction",
		"ThresholdValue2;styleaction",
		"ThresholdLineColor2;styleaction",
		"FillTRansparent;styleaction",
		"ShowAxis;styleaction",
		"Placement;styleaction",
		"MaxValue;styleaction",
		"MinValue;styleaction",
		"Increment;styleaction",
		"UseStartValue;styleaction",
		"StartValue;styleaction",
		"ShowAxis;styleaction",
		"Placement;styleaction",
		"MaxValue;styleaction",
		"MinValue;styleaction",
		"Increment;styleaction",
		"UseStartValue;styleaction",
		"StartValue;styleaction",
		"ShowAxis;styleaction",
		"Placement;styleaction",
		"SubPlacement;styleaction",
		"LabelVSpacing;styleaction",
		"LabelHSpacing;styleaction",
		"ReverseLabels;styleaction",
		"FontStyle;styleaction",
		"FontRotation;styleaction",
		"FontUnderline;styleaction",
		"FontStrikeout;styleaction",
		"FontEffect;styleaction",
		"WordWrap;styleaction",
		"FillType;styleaction",
		"FontColor;styleaction",
		"LabelTextShearing;styleaction",
		"FontTransparency;styleaction",
		"Text;styleaction",
		"TextAlignment;styleaction",
		"LabelBackgroundFillPatternType;styleaction",
		"LabelBackgroundFillPatternColor;styleaction",
		"LabelBackgroundFillPatternTransparency;styleaction",
		"Underline;layoutaction",
		"Strikeout;layoutaction",
		"WordWrap;layoutaction",
		"Alignment;layoutaction",
		"AutoFit;layoutaction",
		"TransWhileToHtml;styleaction",
		"Shadow;layoutaction",
		"ShadowColor;styleaction",
		"FieldType",
		"Padding-top;layoutaction",
		"Padding-left;layoutaction",
		"Padding-bottom;layoutaction",
		"Padding-right;layoutaction",
		"PictureName;layoutaction",
		"ScalingMode;layoutaction",
		"Rotation;layoutaction",
		"Alt;layoutaction",
		"Title;layoutaction",
		"RecordsPerPage",
		"PageBackground",
		"MaxPageNumber",
		"MaxRecords",
		"ResultBufferSize",
		"ParaListAuto",
		"CompressIfNoRecord",
		"EmbeddedFonts",
		"nationalLanguageSuppor",
		"ZipResult",
		"ExcelBufferSize",
		"FastPass",
		"RowsPerSheet",
		"AppletWidth",
		"AppletHeight",
		"PageType;layoutaction",
		"Orientation;layoutaction",
		"TopMargin;layoutaction",
		"LeftMargin;layoutaction",
		"BottomMargin;layoutaction",
		"RightMargin;layoutaction",
		"DefaultImagePath",
		"DefaultName",
		"Symbology",
		"ScaleMode",
		"QuietZone",
		"NarrowWidth",
		"Supplement",
		"BarHeight;layoutaction",
		"Message",
		"Ratio",
		"UseDefaultMessage",
		"CheckEnable",
		"Orientation",
		"HRDisplay",
		"Src",
		"Name",
		"ScalingMode;layoutaction",
		"Rotation",
		"Alt",
		"MaxScalingRatio",
		"Image_Display_Height;layoutaction",
		"Image_Display_Height;layoutaction",
		"Original_Size",
		"WebValue",
		"TextFieldType",
		"WebValue;layoutaction",
		"rTitle",
		"CharactorWidth",
		"Maxlength",
		"ReadOnly",
		"Disabled",
		"Autowarp",
		"Check_Condition",
		"ValueFromDB",
		"SelectType;"+STR_BROWSE_DATA_ACTION,
		"SelectN;"+STR_BROWSE_DATA_ACTION,
		"SelectStartPosition;"+STR_BROWSE_DATA_ACTION,
		"GroupType;" + STR_BROWSE_DATA_ACTION,
		"DisplayName;"+STR_STYLE_ACTION,
		"ColumnName;"+STR_BROWSE_DATA_ACTION,
		"BLColumnName;"+STR_BROWSE_DATA_ACTION,
		"CurrentDisplay;" + ActionTypeForObjectProperty.STR_LAYOUT_ACTION + ";VCTFilter,"+STR_BROWSE_DATA_ACTION,
		"AggFunction;"+STR_WHOLE_DATA_ACTION
	};
	/**
	 * These are instance fields, yet initialized before the constructor body calls
	 * initPropertyTypes, which splits on them.
	 */
	private String FIELD_SEPARATOR = ";";
	private String VALUE_SEPARATOR = ",";
}
