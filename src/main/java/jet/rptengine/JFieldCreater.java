/*
 * Builds the runtime result object for one report field template, once per record, and computes
 * its value text and its size. createJRObjectResult and createMapAreaLabel each take a recycled
 * result object for the template's type code and read the value from a record cell, a parameter or
 * a system field snapshot. Both then call createField, which applies NLS managers, position,
 * suppression, the catalog NLS prefix, value formatting, autofit and word wrap, and extra setup
 * for some types. initState copies template flags that are fixed at design time into byte fields.
 * The value 16 in these fields means the template is asked again for each result. Fonts, formats,
 * column descriptors and NLS prefixes are cached on the instance and reused across calls. The NLS
 * and encoding setters therefore only affect results created after they are called.
 */
package jet.rptengine;

import com.mirevo.awt.JFont;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSBarcode;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.datastream.DSSystemField;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.RenderUtil;
import jet.datastream.util.DSTool;
import jet.exception.NoRecordsFoundException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.naming.PropertyNames;
import jet.parameter.UserInput;
import jet.parameter.definition.BindColumn;
import jet.parameter.runtime.valuelist.item.ValueListItem;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBarcode;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartGroupRectTitle;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.layoutManager.LayoutManager;
import jet.util.Converter;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.NLSBundleInfo;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.TextBreaker;
import jet.util.UpdLFString;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSFontValue;

/**
 * Creates runtime results for the one template passed to the constructor. Most state is kept
 * between calls, so a single instance is meant to handle every record for that template.
 */
public class JFieldCreater
{
  /**
   * The template every result is created from. It is set only by the constructor.
   */
  JetRptField    field;

  /**
   * 0 or 1 when bFSuppressed is false, so the template's bNSuppressed value is fixed. Otherwise it
   * stays 16, and createField asks getSuppressed for each result and record.
   */
  byte           suppressed          = 16;

  /**
   * Fixed to 0 or 1 only for JetRptDBField and JetRptParameterField templates whose
   * bFSuppressedIfNull is false. While it is 16, createField asks the template's
   * getSuppressedIfNull for null values.
   */
  byte           suppressedifnull    = 16;

  /**
   * Fixed only when autofit or wordwrap is already fixed to 1. Otherwise resolveFont asks getBold.
   * The same rule applies to italic.
   */
  byte           bold                = 16;

  byte           italic              = 16;

  /**
   * Fixed only when wordwrap is fixed to 1. While it is 16, both inset methods ask getShadow, and
   * a shadow adds 3 pixels.
   */
  byte           shadow              = 16;

  /**
   * Tri-state like suppressed. Type codes 393513 and 393514 and createMapAreaLabel reset it to 16.
   * That reset persists for every later call on this instance.
   */
  byte           autofit             = 16;

  byte           wordwrap            = 16;

  /**
   * Supplies value-to-text mappings. It is required whenever hasFieldNls is true, because
   * formatFieldValue then calls it without a null check.
   */
  private JFieldValueNLSManager	nlsManager		= null;
  
  /**
   * When set, formatFieldValue maps values through the bundle before any other NLS source.
   * createField also formats early so the mapping reaches nlsManager.
   */
  private NLSBundleInfo			nlsBundle		= null;
  
  /**
   * True when the template has a non-empty DataMappingFile. setNlsManager(null) clears it, which
   * keeps formatFieldValue from using a missing manager.
   */
  private boolean				hasFieldNls		= false;  

  /**
   * Null means resolveFont reads FontFace from the result for the record. It is only set in
   * initState when fitting is fixed on.
   */
  String         fontface            = null;

  /**
   * Pixel size of the cached font. -1 until resolveFont first computes it.
   */
  int            fontsize            = -1;

  /**
   * Border width in pixels, fixed only under wordwrap 1. -1 makes borderWidthPixels ask the
   * template for each result.
   */
  int            borderwidth         = -1;

  /**
   * Line styles for the four edges. -1 means the inset methods ask the template. 0 adds no inset,
   * 5 adds three border widths, and any other style adds one.
   */
  int            topstyle            = -1;

  int            bottomstyle         = -1;

  int            leftstyle           = -1;

  int            rightstyle          = -1;

  /**
   * Precomputed vertical insets from initState. verticalInsets uses both as soon as either is not
   * -1.
   */
  int            topgap              = -1;

  int            bottomgap           = -1;

  /**
   * Template position and size in pixels, fixed only when fitting is fixed on. Sizing methods read
   * the template directly instead.
   */
  int            x                   = -1;

  int            y                   = -1;

  int            width               = -1;

  int            height              = -1;

  /**
   * Cached format pattern. Once it is non-null it is reused for every later value, including the
   * SQL-type default chosen for an empty pattern.
   */
  String         format              = null;

  /**
   * Cached formatter built from format. It is cleared whenever a value arrives with a different
   * SQL type from lastSqlType.
   */
  DbValueFormat	 fmat                = null;
  
  /**
   * SQL type of the last formatted value. When it differs from the current value's type, fmat is
   * dropped and rebuilt.
   */
  private int	 lastSqlType         = 1;

  /**
   * Font cached by the first resolveFont call. Later results reuse it even if bold, italic or the
   * font face would evaluate differently for them.
   */
  Font           theFont             = null;

  /**
   * Recomputed by each createJRObjectResult and createMapAreaLabel call. When true,
   * formatFieldValue stores the string in the result, and applyFitting formats even without
   * fitting.
   */
  boolean        canBeSave           = false;
  
  private String  dataMappingFile    = null;

  /**
   * Catalog NLS prefix for this template's instance name. It is filled from the environment on the
   * first successful lookup.
   */
  private String  catalogNlsPrefix   = null;

  /**
   * Set once the catalog prefix has been looked up, so the lookup runs at most once per instance.
   */
  private boolean nlsTextAdded       = false;

  /**
   * Set by resolveFont when the font size survives the PDF unit round trip better. Width, height
   * and font conversions then go through PDFUnit.
   */
  private boolean highPrecisionUnits = false;

  /**
   * Set in initState for type code 258 from isAutoFitContext. When true, createField stores a
   * clone of the cell value in the result.
   */
  private boolean saveDbValue        = false;
  
  /**
   * When true, type 258 results store their cell value, as they do for saveDbValue or fast pass.
   */
  private boolean noBuffer			 = false;
  
  /**
   * Column descriptor cached after the first lookup by column name. Later records are read through
   * it directly.
   */
  private DbColDesc lastColDesc      = null;
  
  int resolution;
  /**
   * mark if renderer has created a layout object or not
   */
  public static boolean renderCreatedInLayout = false;
  
  /**
   * Set by initRenderSupport. Fitting runs only when renderSupportAutoFitOrWordwrap is true, and
   * word wrap also needs renderSupportWordWrap.
   */
  boolean renderSupportAutoFitOrWordwrap = false;
  boolean renderSupportWordWrap = false;
  
  /**
   * Passed to text measurement and the splitter. When false, resolveFont never switches to PDF
   * units.
   */
  private boolean highPrecision = true;
  /**
   * Character encodings for converting value text. Conversion runs only when both are set, that
   * is, not -1.
   */
  private int fromEncoding = -1;
  private int toEncoding = -1;

  /**
   * Line height per Font, filled lazily and shared by wrapWithComma and wrapPlain.
   */
  private Hashtable fontHeightCache = null;
  
  // cache the result of checking if there is a black list from data engine, will
  // be checked only once since cached
  private boolean formatInitialized = false;
  // black list containing the columns whose values are hidden
  private HashSet denyList = null;

  /**
   * Captures the template and resolves its design-time flags in initState before any result is
   * created.
   */
  public JFieldCreater( JetRptField field )
  {
    this.field = field;

    initState( );
  }

  /**
   * Each bF/bN pair is read the same way: when the bF flag is false, the bN value is fixed into a
   * byte field as 0 or 1. Otherwise the default 16 stays and is resolved per result later.
   */
  private final void initState( )
  {
    resolution = Unit.getResolution();
    JRObjectTemplate template = field;

    // A non-empty DataMappingFile turns on field-level NLS mapping in formatFieldValue.
    Propertiable p = template.getPropertyByName("DataMappingFile");
   
    if (p != null) {
      dataMappingFile = (String) ( (JetString) p).getObject();
      if ( dataMappingFile != null && dataMappingFile.length( ) != 0)
        hasFieldNls = true;
    }

    if ( !template.bFSuppressed )
    {
      suppressed = template.bNSuppressed ? (byte) 1 : (byte) 0;
    }
    // Only these two template classes carry suppress-if-null flags. For other templates the field
    // stays 16.
    if(field instanceof JetRptDBField){
        if ( !( (JetRptDBField) field ).bFSuppressedIfNull )
        {
          suppressedifnull = ( (JetRptDBField) field ).bNSuppressedIfNull
              ? (byte) 1
              : (byte) 0;
        }
    }else if(field instanceof JetRptParameterField){
        if ( !( (JetRptParameterField) field ).bFSuppressedIfNull )
        {
          suppressedifnull = ( (JetRptParameterField) field ).bNSuppressedIfNull
              ? (byte) 1
              : (byte) 0;
        }
    }

    boolean toCalc = true;

    if ( !field.bFAutoFit )
    {
      autofit = field.bNAutoFit ? (byte) 1 : (byte) 0;
    }

    if ( !field.bFWordWrap )
    {
      wordwrap = field.bNWordWrap ? (byte) 1 : (byte) 0;
    }

    // Font and geometry values are fixed only when autofit or wordwrap is known to be on.
    // Otherwise they keep 16, null or -1, and the sizing code reads them from the result.
    if ( autofit == 1 || wordwrap == 1 )
    {
      toCalc = toCalc & !field.bFBold;
      if ( !field.bFBold )
      {
        bold = field.bNBold ? (byte) 1 : (byte) 0;
      }

      toCalc = toCalc & !field.bFItalic;
      if ( !field.bFItalic )
      {
        italic = field.bNItalic ? (byte) 1 : (byte) 0;
      }

      toCalc = toCalc & !field.bFFontFace;
      if ( !field.bFFontFace )
      {
        fontface = field.sNFontFace;
      }

      toCalc = toCalc & !template.bFX;
      if ( !template.bFX )
      {
        x = Unit.convertUnitToPixel(template.iNX);
      }

      toCalc = toCalc & !template.bFY;
      if ( !template.bFY )
      {
        y = Unit.convertUnitToPixel(template.iNY);
      }

      toCalc = toCalc & !template.bFWidth;
      if ( !template.bFWidth )
      {
        width = Unit.convertUnitToPixel(template.iNWidth);
      }

      toCalc = toCalc & !template.bFHeight;
      if ( !template.bFHeight )
      {
        height = Unit.convertUnitToPixel(template.iNHeight);
      }

      int fontSize = field.iNFontSize;

      if ( toCalc )
      {
        int style = 0;
        if ( bold == 1 )
          style |= Font.BOLD;
        if ( italic == 1 )
          style |= Font.ITALIC;
      }

      // The gap calculation below depends only on the shadow flag being fixed. It does not depend
      // on the font and geometry checks above.
      toCalc = true;
      if ( wordwrap == 1 )
      {
        // Border width and edge styles are copied whether or not they are runtime-dependent. The
        // inset methods therefore use these values whenever wordwrap is fixed on.
        borderwidth = Unit.convertUnitToPixel(field.iNBorderWidth);

        topstyle = field.iNTopLine;
        bottomstyle = field.iNBottomLine;
        leftstyle = field.iNLeftLine;
        rightstyle = field.iNRightLine;

        toCalc = toCalc & !field.bFShadow;
        if ( !field.bFShadow )
        {
          shadow = field.bNShadow ? (byte) 1 : (byte) 0;
        }

        if ( !field.bFFormat )
        {
          format = field.sNFormat;
        }

        if ( toCalc )
        {
          int shadowGap = 3;
          int gapTop = 0;
          int gapBottom = 0;
          int gapParent = 0;
          // Example: with borderwidth 2, a left style of 5 adds 6 pixels and any other non-zero
          // style adds 2.
          if ( leftstyle != 0 )
          {
            gapParent += ( ( leftstyle == 5 ) ? 3 : 1 )
                * borderwidth;
          }

          if ( rightstyle != 0 )
          {
            gapParent += ( ( rightstyle == 5 ) ? 3 : 1 )
                * borderwidth;
          }

          if ( topstyle != 0 )
          {
            gapTop += ( ( topstyle == 5 ) ? 3 : 1 )
                * borderwidth;
          }

          if ( bottomstyle != 0 )
          {
            gapBottom += ( ( bottomstyle == 5 ) ? 3 : 1 )
                * borderwidth;
          }

          // A fixed shadow adds the 3 pixel shadow gap to the bottom gap as well as to the
          // horizontal total.
          if ( shadow == 1 )
          {
            gapParent += shadowGap;
            gapBottom += shadowGap;
          }

          // Storing these makes verticalInsets skip its own edge and shadow calculation for every
          // later result.
          topgap = gapTop;
          bottomgap = gapBottom;
        }
      }
    }

    int objType = field.getObjectType( );
    // saveDbValue depends only on where the template sits in the container tree, so it is decided
    // once here.
    if ( objType == 258 )
    {
      saveDbValue = isAutoFitContext();
    }


    initRenderSupport( );

    return;
  }

  /**
   * Creates one result for the record. The type code selects how the value is obtained: none, a
   * record cell, a system field snapshot or a parameter value. createField then finishes the
   * result. It returns null when suppressed or when a system field finds no records. lineHeight is
   * passed on as the width limit for autofit.
   */
  public final JRObjectResult createJRObjectResult( ExecuteEnv execEnv,
      JRecord record, int y, int lineHeight ) throws JRStopEngineException
  {
    // Only type 258 templates that are not summaries may store their formatted string. The flag is
    // recomputed here because the map area path and setBeSave also change it.
    if ( field.getObjectType() == 258 &&  (!(execEnv.checkIsSummary(field))) )
    	canBeSave = ( (JetRptDBField) field ).canSaved( );
    else
    	canBeSave = false;

    DSField fld = null;
    DbValue val = null;
    int objectType = field.getObjectType();
    
    // The deny list is requested from the environment only once per instance, even if it is null.
    if(!formatInitialized) {
    	denyList = execEnv.getDenyListByQualify();
    	formatInitialized = true;
    }

    switch ( objectType )
    {
      // These types carry no value. The result object alone is taken, and val stays null.
      case 257 :
      case 265 :
      case 393473 :
        {
          fld = (DSField) (execEnv.getRecycler( ).recycleADSObject(objectType));
          break;
        }
      case 266 :
      case 258 :
        {
          fld = (DSField) (execEnv.getRecycler( ).recycleADSObject(objectType));

          if(record != null) {
	          try{
	            // When fitting is needed and the string is not being saved, the record is
	            // refreshed before its cell is read.
	            if(this.needsRecordRefresh(fld, record)) {
	            	record.refresh( false ); 
	            }
	            // Reads through the cached descriptor. Any exception other than interruption falls
	            // back to a lookup by runtime column name, and that lookup's descriptor is cached
	            // for later records.
	            val = record.getCell( lastColDesc );
	          }
	          catch ( JRInterruptedException e )
	          {
	            // Interruption is logged and rethrown so that stopping the engine is not treated
	            // as a lookup failure.
	            if ( JRLog.isError( 2 ) )
	              JRLog.error( 2, 2300027, e );
	            throw e;
	          }
	          catch ( Exception e )
	          {
	            val = record.getCell( ( (JetRptDBField) field ).runtimeColumnName.get( ) );
	            lastColDesc = val.getColDesc( );
	          }
	
	          // Hide unselected columns according to black list
	          if(denyList != null) {
	        	  // Columns on the deny list are shown as null. A null clone replaces the value
	        	  // while the cell read from the record is left as it is.
	        	  String columnName = ((JetRptDBField) field).blColumnName.get();
		          if(denyList.contains(columnName)) {
		        	  val = (DbValue)val.clone();
		        	  val.setNull();
		          }
	          }
          }
	    // Values from CLOB and BLOB columns never store their formatted string.
	    if ( lastColDesc != null
	        && ( ( lastColDesc.getSqlType()==java.sql.Types.CLOB)
	        || ( lastColDesc.getSqlType()==java.sql.Types.BLOB) ) )
	          canBeSave = false;          
	      
          // Inside a paragraph replace element, the current value is also kept as the result's
          // previous value unless the value is stored anyway.
          if ( !saveDbValue && field.getParent( ) instanceof JetRptParaReplaceElement )
          {
            ( (DSDBField) fld ).setPreviousValue( val );
          }

          break;
        }
      case 260 :
        {
          try {
	          // The snapshot and previous value come from JSysFieldCreater. A
	          // NoRecordsFoundException from either one makes this method return null.
	          val = JSysFieldCreater.getSnapShotValue( execEnv,
	              (JetRptSystemField) field, record );
	          fld = (DSField) ( execEnv.getRecycler( ).recycleADSObject( objectType ) );
	          ( (JDSSystemField) fld ).setValue( val );
	          if(execEnv.isEnableNLS() && ( (JetRptSystemField) field).iNFieldType == 9 ){
	        	    if(val!=null&&!val.isNull()){
	        			Group grp = execEnv.getGroupBasedOnGroupNameRpt(field);
	        			// For system field type 9, the group's qualified name becomes the catalog
	        			// NLS prefix. This happens only for groups without a special function or
	        			// specified order, and only when no prefix is registered for this instance
	        			// name yet.
	        			if(grp!=null && grp.getGroupModel().getSpecFunc() == null && !grp.getGroupModel().isSpecifiedOrder() && execEnv.getCatalogNlsPrefix(field.getInstName())==null){
	   	        			String prefix = getQualifiedGroupName(execEnv, ( (JetRptSystemField) field)); 		     
	   	        			if(prefix!=null){
	   	        				execEnv.setCatalogNlsPrefixItem(field, field.getInstName(), prefix);
	   	        				catalogNlsPrefix = execEnv.getCatalogNlsPrefix(field.getInstName());
	   	        				fld.setRuntimeCatlogNLSPreFix(catalogNlsPrefix);
	   	        			}
	   	        	}
	        	}
	          }
	          
	          // A pending query ID is handed to this one result and then cleared, so the next
	          // result does not pick it up.
	          if(execEnv.getCurrentQueryID()!=-1){
		        (( JDSSystemField ) fld).setQueryID(execEnv.getCurrentQueryID());
		        execEnv.setCurrentQueryID(-1);
	          }
	          DbValue lastValue = JSysFieldCreater.getPreviousValue(execEnv, (JetRptSystemField)field, record);
	          ( (JDSSystemField) fld).setPreviousValue(lastValue);
          }catch(NoRecordsFoundException e){
              JRLog.trace( 3, 3300034, new java.lang.Object[]{field.getInstName()} );
              return null;
		  }
          
          break;
        }
      case 261 :
        {
          fld = (DSField) ( execEnv.getRecycler( ).recycleADSObject( objectType ) );
          String pm=((JetColumnName)(field.getPropertyByName("Parameter"))).get();
          // An unknown parameter yields null. Array values are attached only inside a multi-value
          // container, and they are attached as clones.
          val=(execEnv.getParameter(pm)==null)?null:execEnv.getParameter(pm).getValue();
          if(val!=null&&((!(val instanceof fArray))||(field.getParent( ) instanceof JetRptMultiValueContainer)))
        	  ( (DSParameterField) fld).setValue( (DbValue) val.clone() );	
          
          break;
        }
      case 264 :
        {
          // Barcodes fed by a parameter take its value and return straight to createField.
          // Otherwise the value is read from the record like a column cell.
          if ( ( (JetRptBarcode) field ).isParamDataSource( ) )
          {
            String paramName = (String) field.getPropertyByName(
                "Parameter" ).getObject( );
            ParamDesc pd = execEnv.getParameter( paramName );
            val = pd.getValue( );

            fld = (DSField) ( execEnv.getRecycler( ).recycleADSObject( objectType ) );
            ( (DSBarcode) fld).setValue( val );
            break;
          }
          if(record != null){
	          try {
	        	  val = record.getCell( lastColDesc );
	              
	          }
	          catch ( JRInterruptedException e )
	          {
	            if ( JRLog.isError( 2 ) )
	              JRLog.error( 2, 2300027, e );
	            throw e;
	          }
	          catch ( Exception e )
	          {
	        	  val = record.getCell( ( (JetRptDBField) field ).runtimeColumnName.get( ) );
	        	  lastColDesc = val.getColDesc( );
	          }
          }
        if ( lastColDesc != null
            && ( ( lastColDesc.getSqlType()==java.sql.Types.CLOB)
            || ( lastColDesc.getSqlType()==java.sql.Types.BLOB) ) )
              canBeSave = false;          
          
          fld = (DSField) (execEnv.getRecycler( ).recycleADSObject(objectType));

          break;
        }

      // Resetting to 16 means autofit and wordwrap are evaluated per record for this template from
      // now on.
      case 393513 :
        {
          fld = (DSField) ( execEnv.getRecycler( ).recycleADSObject( objectType ) );
          
          wordwrap = 16;
          autofit = 16;
          
          break;
        }  
      case 393514 :
          {
   
          if(record != null){
  	          try {
  	        	  val = record.getCell( lastColDesc );
  	              
  	          }
  	          catch ( JRInterruptedException e )
  	          {
  	            if ( JRLog.isError( 2 ) )
  	              JRLog.error( 2, 2300027, e );
  	            throw e;
  	          }
  	          catch ( Exception e )
  	          {
  	        	  val = record.getCell( ( (JetRptDBField) field ).runtimeColumnName.get( ) );
  	        	  lastColDesc = val.getColDesc( );
  	          }
            }
            if ( lastColDesc != null
                && ( ( lastColDesc.getSqlType()==java.sql.Types.CLOB)
                || ( lastColDesc.getSqlType()==java.sql.Types.BLOB) ) )
                  canBeSave = false;          
                
            fld = (DSField) (execEnv.getRecycler( ).recycleADSObject(objectType));
            wordwrap = 16;
            autofit = 16;
            if ( !saveDbValue && field.getParent( ) instanceof JetRptParaReplaceElement )
            {
              ( (DSDBField) fld ).setPreviousValue( val );
            }
            
            break;
          }

    }

    // Every case ends here, so suppression, NLS, formatting and fitting are shared by all types.
    return createField( execEnv, record, y, lineHeight, fld, val, objectType, null );
  }
  
  /**
   * A refresh is wanted exactly when word wrap or autofit applies and the formatted string is not
   * being saved. Tri-state flags of 16 are resolved through the template for this result and
   * record.
   */
  private boolean needsRecordRefresh( DSField fld, JRecord record){
	  boolean needsRefresh = false;
	  boolean needsWordWrap = false;
      if( wordwrap == 1 || ( wordwrap == 16 && field.getWordWrap( fld, record ) ) )
      {
          needsWordWrap = true;
      }
      
      boolean needsAutoFit = false;
      
      if(autofit == 1 || (autofit == 16 && field.getAutoFit(fld, record))){
          needsAutoFit = true;
      }
      
      if((needsWordWrap || needsAutoFit) && !canBeSave )
    	  needsRefresh = true;

	  
	  return needsRefresh;
  }
  
  /**
   * Completes a result in a fixed order: NLS managers, locale and template first, then position
   * and size, suppression, catalog prefix, formatting, fitting and type-specific setup. name is
   * the text to fit in place of the formatted value, or null. A null return means the field is
   * suppressed.
   */
  private DSField createField(ExecuteEnv execEnv ,JRecord record, int y, int lineHeight, DSField fld, DbValue val, int objectType, String name){
      if ( nlsBundle != null )
      {
        fld.setNlsBundle( nlsBundle );
        
        if (nlsManager != null)
        	fld.setNLSManager( nlsManager );
      }
      else if(nlsManager != null)
      {
    	  fld.setNLSManager(nlsManager);
      }
      // The catalog manager is attached whether or not a bundle or field manager exists.
      fld.setCatlogNLSManager( execEnv.getCatalogFieldNlsManager() );  

      fld.setLocale( execEnv.getLocale( ) );
      fld.setTimeZone( execEnv.getTimeZone( ) );
      fld.setTemplate( field );    
      fld.setTemplateIndex((short)field.getTemplateIndex());
      // A positive y argument is applied as the X position. Otherwise X comes from the template.
      if ( y > 0 )
        fld.setX( y );
      else
      {
          fld.setX( field.getX( fld, record ) );
      }

      // Y, width and height always come from the template for this result and record. Fitting may
      // later change width and height.
      fld.setY( field.getY( fld, record ) );
      fld.setWidth( field.getWidth( fld, record ) );
      fld.setHeight( field.getHeight( fld, record ) );
      
      // Suppression replaces the result with null. Every later step checks for null or ignores it,
      // and null is what the caller receives.
      if ( suppressed == 1
          || ( suppressed == 16 && field.getSuppressed( fld, record ) ) )
      {
          fld = null;
      }
      else if ( ( val == null || val.isNull( ) )
              && ( suppressedifnull == 1 || suppressedifnull == 16 ) )
      {
          if ( suppressedifnull == 1 )
          {
              fld = null;
          }
          else
              if ( fld.getTemplate( ).getSuppressedIfNull( fld, record ) )
              {
                  fld = null;
              }
      }
      
      if ( fld != null )
      {
    	  prepareNlsPrefix( execEnv, fld );    	  
      }
      
      // With a bundle, the value is formatted here when the string is not saved, so the bundle
      // mapping is recorded in nlsManager before any fitting.
      if(this.nlsBundle != null  && canBeSave == false){
    	  if (fld != null && nlsManager != null )
    	  {
    		  formatFieldValue(fld, record, val, execEnv);
    	  }
      }
      
      // Parameter results are skipped here and fitted below with their display text once
      // createParameterField has filled them.
      if(!(fld instanceof DSParameterField)){
    	applyFitting(  execEnv,  record,  lineHeight,  fld,  val,  name);
      }
      
      if ( fld != null )
      {
    	    if ( objectType == 258 )
    	    {
    	    	// The cell value is stored as a clone when saveDbValue, fast pass or noBuffer
    	    	// applies.
    	    	if ( saveDbValue || execEnv.isFastPass() || noBuffer)
    	    	{
    	    		((DSDBField) fld).setCanBeSaveDbValue(true);
    	    		( (DSDBField) fld ).setValue( (DbValue) val.clone() );
    	    	}
    	    }
    	    else if(objectType == 261)
    	    {
    	    	// Parameter results inside a nested tabular cell get no parameter data or fitting
    	    	// here.
    	    	if(!isNestedInTabularCell())
    	    	{ 
    		    	createParameterField(execEnv, field, record, fld, null);
    		    	ParamDesc pp=execEnv.getParameter(((JetColumnName)(field.getPropertyByName("Parameter"))).get());
    		    	if(pp!=null){
    		    		isValueColumnOnly(pp);
					    String text = null;
					    // When the parameter allows All and everything is selected, the literal
					    // text All is fitted instead of the value list.
					    if (pp.isAllowAll() && pp.isAllSelected()) {
					      text = "All";
					    } else {
					      text = ((DSParameterField) fld).getText(val, record);
					    }
					    
					    applyFitting(  execEnv,  record,  lineHeight,  fld,  val,  text);
    		    	}    		    	
    	    	} 					    		    	
    	    }
      	  // Results without a renderType property are only traced. Template types matching one of
      	  // the masks below register Src as a formula name. Other types look Src up as a record
      	  // column and register the cell's text as a picture name.
      	  Propertiable p = fld.getPropertyByName( "renderType" );
      	  if ( p != null )
      	  {
      		  Integer renderType = (Integer)p.getObject();
              // This applies only to render types 3 and 10 that load from a URL and whose Src is
              // changed by another object.
              if (  (renderType.intValue() == 3 
               		||
              	    renderType.intValue() == 10 ) &&
      				  ((Boolean)fld.getPropertyByName( "FromURL" ).getObject()).booleanValue() && 
      				  fld.getTemplate().getPropertyByName("Src").isChangeByOther()) 
              {             	  
                  String src = fld.getTemplate().getPropertyByName("Src").getObject().toString().toUpperCase();
                  int type = fld.getTemplate().getObjectType();
                  if(((type & 0x00000207) == 519) || ((type & 0x00000203) == 515) || 
                	 ((type & 0x00000206) == 518 )|| ((type & 0x00000A01) == 2561) || 
                	 ((type & 0x00000A02) == 2562) || ((type & 0x00000A04) == 2564))
                  {
                      execEnv.addFormulaName(src);
                  }
                  else
                  {
                      execEnv.addPicName(record.getCell(src).toString());
                  }

              }   	     
      	  }
      	  else
		  {
			  // Chart group rectangle titles have no renderType property, so they are not traced.
			  if (fld.getTemplate() != null && !(fld.getTemplate() instanceof JetRptChartGroupRectTitle))
			  {
			  	JRLog.trace( 2, 2300013, fld.getTemplate( ).getInstName() );
			  }
		  }
      }
      
      // Encodings are applied to every surviving result, so the result can convert its text at run
      // time.
      if(fld != null){
          fld.setRuntimeComvert(true);
          fld.setFromEncoding(fromEncoding);
          fld.setToEncoding(toEncoding);
      }
      
      return fld;
  }  
  
  /**
   * Decides whether the result is sized. Sizing runs only for plain results, meaning no renderType
   * or renderType 0, and only when autofit or word wrap applies and the render type supports it.
   * paramText selects fitAndWrapText, which fits that text instead of the formatted value.
   */
  private void applyFitting(ExecuteEnv execEnv ,JRecord record, int lineHeight, DSField fld, DbValue val, String paramText){
	  boolean bFitting = false;
	  boolean needsWordWrapping = false;
	  boolean needsAutoFit = false;
	  if ( fld != null && 
			 ( fld.getPropertyByName("renderType") == null ||
			 ((Integer)fld.getPropertyByName("renderType").getObject()).intValue() == 0 ))
	  {
		  if ( ( wordwrap == 1 || ( wordwrap == 16 && field.getWordWrap( fld, record ) ) )
		      )
	      {
	          needsWordWrapping = true;
	      }
	         
	      if(autofit == 1 || (autofit == 16 && field.getAutoFit(fld, record))){
	          needsAutoFit = true;
	      }	    	  	      
	      // Example: with no fitting but canBeSave true, the value is still formatted so its
	      // string is stored. With fitting, the fit methods format it themselves.
	      if ( !( (bFitting = (needsWordWrapping || needsAutoFit)) ) &&
	    		  canBeSave )
	      {
	    	  formatFieldValue( fld, record, val, execEnv );  
	      }
	      else if(bFitting){
	          if(renderSupportAutoFitOrWordwrap)
	          {
	        	if(paramText==null) 	        		
	        		fitText( fld, record, val, needsAutoFit, needsWordWrapping, lineHeight, execEnv );	        		
	        	else
	        		fitAndWrapText(fld, record, val, needsAutoFit, needsWordWrapping, lineHeight, paramText, execEnv);	        		
	          }
	      }    		  
	  }
  }
  
  /**
   * Compares the type codes of the parent and grandparent containers with two fixed codes. The
   * parent must be a JRObjectTemplate, otherwise the cast fails.
   */
  private  boolean isNestedInTabularCell(){
	  boolean isNested = false;
	  
	  if((((JRObjectTemplate)(field.getParent())).getObjectType() == 262178 ) && (((JRObjectTemplate)(((JRObjectTemplate)(field.getParent())).getParent())).getObjectType() == 262184 ))
		  isNested = true;
	  
	  return isNested;
  }

  /**
   * 
   * @param title
   *          Reference of DSField
   * @param record
   *          Reference of JRecord
   * @param val
   *          Reference of DbValue
   * @param needsAutoFit
   *          whether need autofit
   * @param needsWordWrapping
   *          whether need wordwrap
   * @param lineHeight
   *          lineHeight
   * @param execEnv
   *          Reference of ExecuteEnv
   */
  private void fitText( DSField title, JRecord record, DbValue val,
      boolean needsAutoFit, boolean needsWordWrapping,
      int lineHeight, ExecuteEnv execEnv )
  {
	  // Formatting also stores the string when canBeSave is set. An empty or null text leaves the
	  // result's size unchanged.
	  String value = formatFieldValue( title, record, val, execEnv );
	  if ( value == null || value.length() <= 0)
	      return;
	  
      int autofitWidth = -1;
    
      Font f = resolveFont( title, record, execEnv );

      int borderWidth = borderWidthPixels( title );

      int[] insets = horizontalInsets(title, borderWidth, record);
      int leftInset = insets[0];
      int rightInset = insets[1];

      if ( needsAutoFit )
      {
    	  // The autofit width, in pixels, becomes the wrap width. When autofit is off it stays -1,
    	  // and wordWrap then uses the template or runtime width.
    	  autofitWidth = autoFit(title, f, value, leftInset + rightInset, lineHeight , autofitWidth );        
      }

      if ( needsWordWrapping )
      {
    	  if(renderSupportWordWrap)
    		  wordWrap( title, borderWidth, autofitWidth, value, leftInset + rightInset, f, record );
      }
  }

   /**
   * autofit the width and height of the field to the text
   * 
   * @param line
   *          Reference of DSField
   * @param font
   *          Reference of Font, maybe JFont
   * @param want
   *          the text to fit
   * @param hGap
   *          the sum of left and right insets
   * @param lineHeight
   *          the width limit in units, -1 if none
   * @param autofitWidth
   *          the initial autofit width
   * @return autofit width in pixels
   */
  private int autoFit( DSField line, Font font, String want, int hGap,int lineHeight,
		  int autofitWidth )
  {
      // Widens the result to its one-line text width plus insets. The width never falls below the
      // template width and is capped by MaxWidth (0 means no cap), then by the container or
      // lineHeight. The height grows to the font's line height.
      int maxWidth = Unit.convertUnitToPixel(field.getMaxWidth( line ), resolution);

      FontMetrics metrics = font instanceof JFont
          ? ((JFont)font).getFontMetrics()
          : TextBreaker.getDefaultToolkit( ).getFontMetrics( font );
      int convertFontSize = 0;
      int wantWidth = 0;

      // Line breaks count as spaces, because autofit measures the text as a single line.
      String newWant = want.replace('\r', ' ').replace('\n', ' ');

      if ( highPrecisionUnits )
      {
    	  wantWidth = Unit.convertInchToPixel( PDFUnit.convertPixelToInch( TextBreaker.charsWidth(newWant, font, highPrecision)) );
      }
      else
      {
    	  wantWidth = TextBreaker.charsWidth(newWant, font, highPrecision);
      }

      int textWidth = wantWidth;
      
      int baseWidth=Unit.convertUnitToPixel(this.field.iNWidth);
      
      // Example: a template width of 100 pixels, text of 150 and insets of 6 give 156. A MaxWidth
      // of 120 pixels reduces this to 120.
      autofitWidth = Math.max( baseWidth, textWidth + hGap );
      
      if ( maxWidth != 0 )
      {
        autofitWidth = Math.min( maxWidth, autofitWidth );
      }
      
      // Without a limit, the code climbs from a JetRptTextBox parent while AutoFit stays true.
      // Each JetRptTabular on the way updates the decision from HorizonalAutoSize. The first
      // container where the decision is false, or the section, bounds the width.
      if ( lineHeight == -1 )
      {
    	  JetContainable parent=field.getParent();
    	  boolean mustFit=false;
    	  if(parent instanceof JetRptTextBox)
    		  mustFit=((JetBoolean)((JetRptTextBox)parent).getPropertyByName("AutoFit")).booleanValue();
    	  while(!(parent instanceof JetRptSection))
    	  {
    		  if(!mustFit)
    			  break;
    		  parent=((JetObject)parent).getParent();
    		  if(parent instanceof JetRptTabular)
    			  mustFit=((JetBoolean)((JetRptTabular)parent).getPropertyByName("HorizonalAutoSize")).booleanValue();
    		
    	  }
    	     	  
    	  // For a replace element inside a paragraph, the paragraph's container width is used.
    	  // Either way the field's X offset is subtracted. Example: container 400 and X 300 cap
    	  // the width at 100.
    	  if (parent instanceof JetRptParaReplaceElement)
    	  {
    		  if (((JetRptParaReplaceElement)parent).getParent() instanceof JetRptParagraph)
    			  autofitWidth = Math.min( autofitWidth, Unit.convertUnitToPixel(
    		    	  ((JRObjectTemplate)(((JRObjectTemplate)((JRObjectTemplate)parent).getParent()).getParent())).iNWidth)
    		        - Unit.convertUnitToPixel(this.field.iNX) );	
    	  }
    	  else    		 
    		  autofitWidth = Math.min( autofitWidth, Unit.convertUnitToPixel(((JRObjectTemplate)parent).iNWidth)
        		      - Unit.convertUnitToPixel(this.field.iNX) );
      }
      else
          autofitWidth=Math.min( autofitWidth, Unit.convertUnitToPixel(lineHeight) );
      
      // The width is written only when it differs from the template width. With a limit it is also
      // capped at lineHeight units.
      if(autofitWidth != baseWidth)
      {
	      if ( lineHeight != -1 )
	      {
	    	  line.setWidth( Math.min( Unit.convertPixelToUnit(autofitWidth),
	    			  lineHeight ));
	      }
	      else
	      {
	    	  line.setWidth( Unit.convertPixelToUnit(autofitWidth) );
	      }
      }
      int textHeight = (metrics.getHeight());
      
      if ( highPrecisionUnits )
      {
    	  textHeight = Unit.convertInchToPixel( PDFUnit.convertPixelToInch( textHeight ) );
      }
      
      int height=Unit.convertUnitToPixel( this.field.iNHeight );
      // Height only grows: a template taller than one text line keeps its height.
      if ( height < textHeight )
        line.setHeight( Unit.convertPixelToUnit(textHeight) );
      
      return autofitWidth;
  }

  /**
   * wrap the text into lines and prepare the line break positions and splitter of the field
   */
  private void wordWrap( DSField fld, int borderWidth, int textWidth, String want, int hGap, Font font, JRecord record )
  {
      // Breaks the text into lines at the available width. It records each line's start and length
      // on the result, grows the height to fit, and installs a splitter on splittable results.
      Vector lines = new Vector( );

      if ( textWidth == -1 )
      {
          // Without an autofit width, a runtime-changed Width property wins over the template
          // width. With one, the result takes that width.
          if ( fld.getTemplate( ).getPropertyByName( "Width" ).isSetRuntimeChgBy( ) )
              textWidth = ( (JetUnitNumber) fld.getPropertyByName( "Width", record ) ).get( );
          else
              textWidth = Unit.convertUnitToPixel( this.field.iNWidth );
      }
      else
      {
          fld.setWidth( Unit.convertPixelToUnit( textWidth ) );
      }

      String text = Painter.adjustString( want );
      int fontUnitSize;
      if ( highPrecisionUnits )
          fontUnitSize = PDFUnit.convertPixelToUnit( font.getSize( ) );
      else
          fontUnitSize = Unit.convertPixelToUnit( font.getSize( ) );

      int templateFontSize = this.field.iNFontSize;
      int wrapWidth = textWidth;
      // scale the wrap width when the actual font is smaller than the template font
      if ( fontUnitSize < templateFontSize )
          wrapWidth = textWidth * fontUnitSize / templateFontSize;

      if ( highPrecisionUnits )
      {
          wrapWidth = PDFUnit.convertInchToPixel( Unit.convertPixelToInch( wrapWidth ) );
          hGap = PDFUnit.convertInchToPixel( Unit.convertPixelToInch( hGap ) );
      }

      int textHeight;
      // For system field type 14, text from the first ( after IN to the last ) is kept in one
      // piece. If no such range exists, the text is split at commas with one extra pixel of line
      // spacing.
      if ( this.field.getObjectType( ) == 260 && ( (JetRptSystemField) this.field ).iNFieldType == 14 )
      {
          // the bracketed list after "IN" is wrapped as one piece
          int inPos = text.indexOf( "IN" );
          int start = -1;
          int end = -1;
          if ( inPos != -1 )
          {
              start = text.indexOf( '(', inPos );
              end = text.lastIndexOf( ')', text.length( ) - 1 );
          }
          if ( start >= 0 && start <= end )
              textHeight = wrapWithComma( lines, text, 1, wrapWidth - hGap, font, ',', highPrecision, start, end );
          else
              textHeight = wrapPlain( lines, text, 1, wrapWidth - hGap, font, ',', highPrecision );
      }
      else
      {
          textHeight = wrapPlain( lines, text, 0, wrapWidth - hGap, font, Painter.WRAPCHAR, highPrecision );
      }

      if ( highPrecisionUnits )
          textHeight = Unit.convertInchToPixel( PDFUnit.convertPixelToInch( textHeight ) );

      int[] vInsets = verticalInsets( fld, borderWidth, record );
      int totalHeight = textHeight + vInsets[0] + vInsets[1];

      // Example: lines "hello " and "world" in "hello world" give {0,6} and {6,5}. Each search
      // starts after the previous line, and a missing final line starts just before that point.
      int[][] breakPos = new int[lines.size( )][2];
      int searchFrom = 0;
      for ( int i = 0; i < lines.size( ); i++ )
      {
          String line = (String) lines.elementAt( i );
          int pos = text.indexOf( line, searchFrom );
          if ( pos == -1 && i == lines.size( ) - 1 )
              pos = searchFrom - 1;
          breakPos[i][0] = pos;
          breakPos[i][1] = line.length( );
          searchFrom = breakPos[i][0] + breakPos[i][1];
      }
      fld.setLineBreakPos( breakPos );
      fld.setStartLine( 0 );
      fld.setEndLine( lines.size( ) - 1 );

      // Height grows only. The stretch height records the new value for later layout.
      if ( totalHeight > Unit.convertUnitToPixel( ( (Integer) fld.getPropertyByName( "Height", record ).getObject( ) ).intValue( ) ) )
      {
          fld.setHeight( Unit.convertPixelToUnit( totalHeight ) );
          fld.setStretchHeight( fld.getHeight( ) );
      }

      // In PDF units the splitter gets a font derived from the cached pixel size.
      if ( highPrecisionUnits )
          font = font.deriveFont( (float) Unit.convertInchToPixel( PDFUnit.convertPixelToInch( fontsize ) ) );

      int alignment = RenderUtil.parseAlignment(
          ( (JetEnumeration) fld.getPropertyByName( "HorizontalAlignment", record ) ).intValue( ),
          ( (JetEnumeration) fld.getPropertyByName( "VerticalAlignment", record ) ).intValue( ) );

      if ( fld instanceof SplittableDSField )
      {
          JDSFieldSplitter splitter = new JDSFieldSplitter( fld, lines, font, alignment, vInsets[0], vInsets[1] );
          splitter.setHighPrecision( highPrecision );
          ( (SplittableDSField) fld ).setSplitter( splitter );
      }
  }
  
  /* fits the given text instead of the formatted field value
   * 
   */
  private void fitAndWrapText( DSField fld, JRecord record, DbValue val,
	      boolean needsAutoFit, boolean needsWordWrapping,
	      int lineHeight, String text, ExecuteEnv execEnv )
	  {
	      // Same steps as fitText, but the given text is measured directly. It is never formatted
	      // or stored as the result's string.
	      if ( text != null && text.length() > 0)
	      {  
	      	  int autofitWidth = -1;
	
	          Font font = resolveFont(fld, record, execEnv);    
	      
	          int borderWidth = borderWidthPixels(fld);
	          
	          int[] insets = horizontalInsets(fld, borderWidth, record);
	          
	          int leftInset = insets[0];
	          int rightInset = insets[1];
	          
	          if ( needsAutoFit )
	          {          
	             autofitWidth= autoFit( fld, font, text, leftInset + rightInset, lineHeight, autofitWidth );	             
	          }
	
	          if ( needsWordWrapping )
	          {
	        	  if(renderSupportWordWrap)
	        		  wordWrap( fld, borderWidth, autofitWidth, text, leftInset + rightInset, font, record );
	          }	                     
	      }            
	  }
  
  /**
   * Returns the cached font or builds it once. Bold and italic come from the fixed flags or the
   * template. The size comes from the template and is converted through PDF or screen units. The
   * face comes from the fixed value or the result's FontFace, and an NLS font map may replace both
   * face and size.
   */
  private Font resolveFont(DSField fld, JRecord record, ExecuteEnv execEnv )
  {
	  Font f = theFont;
      if ( f == null )
      {
        int style = 0;
        int fsize = -1;
        if ( bold == 1 || ( bold == 16 && field.getBold( fld,
            record ) ) )
        {
          style |= Font.BOLD;
        }
        if ( italic == 1 || ( italic == 16 && field.getItalic( fld,
            record ) ) )
        {
          style |= Font.ITALIC;
        }

        if ( fontsize == -1 )
        {
          fsize = field.getFontSize( fld );
        }

        if ( fsize > 0 )
        {
          int size1 = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(fsize));
          int size2 = Unit.convertPixelToUnit(Unit.convertUnitToPixel(fsize));
          // When converting through screen units loses more of the size than converting through
          // PDFUnit, PDF units are used. They stay switched on for every later measurement on this
          // instance.
          if ( size2 < size1 && this.highPrecision == true )
          {
            highPrecisionUnits = true;
            fontsize = PDFUnit.convertUnitToPixel(fsize);
          }
          else
          {
        	fontsize = Unit.convertUnitToPixel(fsize);
        	
          }
        }  

        int pixelSize = fontsize;

        String fname = fontface;

        if ( fname == null )
        {
          fname = (String) ( ( fld.getPropertyByName("FontFace", record) ).getObject( ) );
          
        }
        
        // NLS font lookup works at 72 dpi. A mapped size is converted back to units at 72 dpi and
        // then to pixels at the environment's resolution.
        if(RenderGraphicsToolkit.checkConditionNLS( fld )){
       	 INLSMap mgr = execEnv.getINLSMap();
            if(mgr!=null){
         	   if(fsize<0){
         		   fsize=((Integer)(fld.getPropertyByName("FontSize", record) ).getObject( )).intValue();      		   
         	   }
         	   NLSFontValue val=mgr.getFontValue(fname, Unit.convertUnitToPixel( fsize,72));
         	   if(val!=null&&!val.isEmptyValue()){
         		   fname=val.getFontName();
         		   pixelSize=Unit.convertUnitToPixel( (int) Unit.convertPixelToUnit(val.getFontSize(),72),execEnv.getResolution());
         	   }
            }
       }
        f = FontSets.getFont( fname, style, pixelSize );

        theFont = f;
      }
      return f;
  }

  /**
   * Returns {left, right} in pixels. Example: border 1, left style 5, right style 1, shadow on and
   * 2 pixels of padding on each side give {5, 6}.
   */
  private int[] horizontalInsets( DSField fld, int borderWidth, JRecord record )
  {
      //leftInset and rightInset are the values substract from textWidth 
      int leftInset = 0;
      int rightInset = 0;

      int shadowGap = 3;

      int left = (leftstyle != -1)? leftstyle : fld.getTemplate().getLeftLine(fld);
      int right = (rightstyle != -1) ? rightstyle : fld.getTemplate().getRightLine(fld);
      if ( left != 0 )
      {
          leftInset += ( ( left == 5 )? 3 : 1 ) * borderWidth;
      }

      if ( right != 0 )
      {
          rightInset += ( ( right == 5 )? 3 : 1 ) * borderWidth;
      }

      if (shadow == 1 || (shadow == 16 && field.getShadow(fld) ) )
      {
        rightInset += shadowGap;
      }

      // Padding properties are read without a null check, so every result passed here must define
      // them.
      int leftPadding = ((Number) fld.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.padding_left)).getObject()).intValue();
      int rightPadding = ((Number) fld.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.padding_right)).getObject()).intValue();
     
      leftInset+= Unit.convertUnitToPixel(leftPadding);
      rightInset+=Unit.convertUnitToPixel(rightPadding);
 
      
      return new int[]{leftInset,rightInset};
  }
  

  /**
   * Returns {top, bottom} in pixels. The gaps precomputed in initState replace the edge and shadow
   * calculation whenever either is set.
   */
  private int[] verticalInsets(DSField fld, int borderWidth, JRecord record)
  {
      int topInset = 0;
      int bottomInset = 0;

      int shadowGap = 3;

      if ( topgap != -1 || bottomgap != -1 )
      {
        topInset = topgap;
        bottomInset = bottomgap;        
      }
      else
      {
        int top = (topstyle != -1)? topstyle : fld.getTemplate().getTopLine(fld);
        int bottom = (bottomstyle != -1)? bottomstyle : fld.getTemplate().getBottomLine(fld);
        if ( top != 0 )
        {
            topInset += ( ( top == 5 )? 3 : 1 ) * borderWidth;
        }

        if ( bottom != 0 )
        {
            bottomInset += ( ( bottom == 5 )? 3 : 1 ) * borderWidth;
        }

        if (shadow == 1 || (shadow == 16 && field.getShadow(fld) ) )
        {
          bottomInset += shadowGap;
        }
      }
      
      int topPadding = 0, bottomPadding = 0;
      // If the padding properties cannot be read, the failure is traced and both paddings count as
      // 0.
      try
      {
    	  topPadding = ((Number) fld.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.padding_top)).getObject()).intValue();
        
    	  bottomPadding = ((Number) fld.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.padding_bottom)).getObject()).intValue();   	         
      }
      catch( JRInterruptedException e )
      {
        if ( JRLog.isError( 2 ) )
          JRLog.error( 2, 2300027, e );
        throw e;
      }
      catch ( Exception e )
      {
      	if ( JRLog.isTrace( 6 ) )
        	JRLog.trace( 6, 6300093 );
      }
        
      topInset+= Unit.convertUnitToPixel(topPadding);
      bottomInset+=Unit.convertUnitToPixel(bottomPadding);
      
      return new int[]{topInset,bottomInset};
   }

  /**
   * The fixed pixel width from initState when available. Otherwise the template's width for this
   * result, converted from units.
   */
  private int borderWidthPixels( DSField fld )
  {
	return borderwidth != -1 ? borderwidth : Unit.convertUnitToPixel(fld.getTemplate().getBorderWidth(fld));
  }

  /**
   * Produces the display text for the value. It uses the template text for text-only types, the
   * display-null text for null values, or the cached formatter otherwise. It then applies NLS
   * mapping and encoding conversion and stores the string when canBeSave is true.
   */
  private final String formatFieldValue( DSField fld, JRecord record, DbValue val, ExecuteEnv execEnv )
  {
    String value = null;
    Propertiable p = null;
    int objectType = fld.getObjectType( );
    // Text-only types return DispTextInfo, or the template text when that is empty. They skip NLS
    // mapping, encoding conversion and storage.
    if (objectType == 257
		|| objectType == 393473)
    {
		p = fld.getPropertyByName("DispTextInfo");
		if ( (p != null) && !(p.getObject( ).equals("")) )
		{
			value = (String) p.getObject( );
		}
		else{
			value = fld.getTemplate().getText( fld, record );
		}
		return value;
    }
		if ( val == null || val.isNull() )
		{
		    // Some system field types format their previous value instead of showing the
		    // display-null text.
		    if ( objectType==260 && isFormatSystemField(fld))
		    {
		    	value = formatSystemValue((DSSystemField)fld, record, ((DSSystemField)fld).getPreviousValue(), execEnv);
		    }else{
			    try
			    {
			      value = fld.getTemplate( ).getDisplayNull( fld, record );
			    }
			    catch ( JRInterruptedException e )
			    {
			      if ( JRLog.isError( 2 ) )
			        JRLog.error( 2, 2300027, e );
			      throw e;
			    }
			    catch ( Exception e )
			    {
			      // Any other failure to get the display-null text shows the literal NULL.
			      value = "NULL";
			    }
		    }
		}
		else
		{
		  if ( format == null )
		  {
		    format = fld.getTemplate( ).getFormat( fld, record );
		  }
		
		  // An empty pattern becomes the default for the value's SQL type. A pattern equal to
		  // null, ignoring case, disables formatting.
		  if ( format.equals( "" ) )
		  {
		    format = DataTypeUtils.getDefaultFormat( val.getSqlType( ) );
		  }
		  if ( format != null && !format.equals( "" )  && !format.equalsIgnoreCase("null")) 
		  { 
			if(val.getSqlType( )!=lastSqlType)
			{
			    	lastSqlType=val.getSqlType( );
		    	fmat=null;
			}
		  	if (fmat == null )
		  	{
		  		try{
		  	        fmat = ReportFormat.getOneFormat(val.getSqlType(),format,fld.getLocale(),fld.getTimeZone());
		  	    }
			  	catch ( JRInterruptedException e )
			    {
			      if ( JRLog.isError( 2 ) )
			        JRLog.error( 2, 2300027, e );
			      throw e;
			    }
		  		catch ( Exception e )
		  		{
		  			// If building the formatter fails, the error is logged and fmat stays null, so
		  			// the value's toString is used.
		  			if ( JRLog.isError( 3 ) )
		  				JRLog.error( 3, 3300023, new Object[]{fld.getTemplate(), format}, e );
		  		}	    	
		    }		

		  	// numeric values are formatted with the current rounding mode of the environment
		  	if(fmat != null) {
		  		if(DSTool.isNumericSqlData(val.getSqlType())) {
		  			if ((fmat instanceof DecimalFormat)) {
		  				((DecimalFormat)fmat).setRoundingMode(DSTool.convertConstantToRoundingMode(execEnv.getCurRoundingMode()));
		  			}
		  		}
		  	}
		    if ( val instanceof fArray )
		    {
		        value = formatArrayValue( (fArray)val, fld, record, execEnv );
		    }else if(val instanceof DbArray){
		    	// Database arrays are joined with the ValueDelimiter property, after UpdLFString
		    	// has processed it.
		    	String  delimiter = (String) fld.getPropertyByName("ValueDelimiter", record).getObject();
				delimiter = UpdLFString.getUpdString(delimiter);
		    	value = (fmat!=null)?fmat.format(val, delimiter):val.toString();
		    }
		    else
		    {
		      value = ( fmat != null ) ? fmat.format( val ) : val.toString();
		    }
		  }
		  else
		  {
		    value = val.toString();
		  }
		}
		
		String nlsValue = null;
    	// if nlsBundle is assigned then NLS Information should be read from bundle file
    	if(this.nlsBundle != null)
    	{
    		String rawValue = value;
    		nlsValue = this.nlsBundle.getDataMapped(value);
    		
    		if(nlsValue != null && this.nlsBundle != null && this.nlsManager != null)
    		{
    			// Bundle hits are recorded in nlsManager, keyed by the unmapped text.
    			this.nlsManager.putSelfDefinedMapping(rawValue, nlsValue);
    		}
    	}
	    else if ( hasFieldNls )
	    {
	    	nlsValue = nlsManager.getFieldBindNLSValue(dataMappingFile, value);
	    }
	    else if(execEnv.isEnableNLS()){
			    //use the field's data entity as the catalog NLS prefix
	    	if(this.catalogNlsPrefix==null && !nlsTextAdded){
	    		nlsTextAdded = true;
			    String dataEntity=fld.getDataEntity();
			    if(dataEntity!=null){		   		    	
			    	execEnv.setCatalogNlsPrefixItem(field, field.getInstName( ), dataEntity );	
			    	this.catalogNlsPrefix = execEnv.getCatalogNlsPrefix(field.getInstName( ));
			    	fld.setRuntimeCatlogNLSPreFix(this.catalogNlsPrefix);	
			    }	
	    	}else{
	    		fld.setRuntimeCatlogNLSPreFix(this.catalogNlsPrefix);	
	    	}
	    	if(this.catalogNlsPrefix != null)
	    	{
	    		JFieldValueNLSManager catalogFieldNlsManager = execEnv.getCatalogFieldNlsManager();
	    		if(catalogFieldNlsManager != null)
	    		{
	    			nlsValue = catalogFieldNlsManager.getFieldBindNLSValue(this.catalogNlsPrefix, value);
	    		}
	    	}
		}
	    
	    if(nlsValue != null)
	    {
	    	value = nlsValue;
	    }
	    
	    // if the char code conversion runs then do the convertion
        if(this.fromEncoding != -1 && this.toEncoding != -1){
            value = Converter.convertString(value, this.fromEncoding, this.toEncoding);
        }

        // Only strings shorter than 65535 characters are stored on the result.
        if(canBeSave){
        	if(value.length()<65535)
        		fld.setStringValue( value );
        }
		return value;
	  }
	  
	  /**
	   * Joins formatted array items with the ValueDelimiter property, or a comma when there is
	   * none. All selected gives All. An empty array gives the display-null text or an empty
	   * string. Without a formatter the whole array's toString is used.
	   */
	  private String formatArrayValue( fArray farray, DSField fld, JRecord record, ExecuteEnv execEnv )
	  { 
	     String value = null;
	     String delim=",";
	     
	     if(fld.getPropertyByName("ValueDelimiter")!=null){
	    	 delim=(String) fld.getPropertyByName("ValueDelimiter").getObject();
	    	 delim=UpdLFString.getUpdString(delim);
	     }
		  
		  if(farray.isAll()){
			  value="All";
		  }		  
		  else if (farray.value.length == 0)
		  {
			 value = null;
			 try{		 
			     value = fld.getTemplate( ).getDisplayNull( fld );
			  } catch ( JRInterruptedException e ) {
			    if ( JRLog.isError( 2 ) )
			      JRLog.error( 2, 2300027, e );
			    throw e;
			  } catch ( Exception e ) {	
			     if(JRLog.isError( 2 ))
			         JRLog.error( 2, 3300024, e );			 
			  }
			  if(value==null)
				  value="";
		  }		  
		  else{
			 DbValue values[] = farray.value;
			 String itemValue=null;		
			 if(DSTool.isNumericSqlData(farray.getSqlType())) {
				 if ((fmat instanceof DecimalFormat)) {
					 ((DecimalFormat)fmat).setRoundingMode(DSTool.convertConstantToRoundingMode(execEnv.getCurRoundingMode()));
				 }
			 }
			 // Example: values 1, null, 3 with delimiter ";" and display-null text "-" give
			 // "1;-;3". Null items use the display-null text, or an empty string if it fails.
			 for ( int index = 0, count = values.length; index < count; index++ )
		     {				
				 if (fmat == null)
				 {
			    	 value=farray.toString();
			    	 break;
				 }				 
			     if (values[index] == null|| values[index].isNull())
			     {
				     try{
					     itemValue = fld.getTemplate( ).getDisplayNull( fld, record );
					 } catch ( JRInterruptedException e ) {
					    if ( JRLog.isError( 2 ) )
					      JRLog.error( 2, 2300027, e );
					    throw e;
					  } catch ( Exception e ) {
					     itemValue = "";
					  }
					 if(value==null) value=itemValue;
				     else value=value+delim+itemValue;
			     }
			     else{
			    	 itemValue = fmat.format( values[ index ]);
			    	 if(index==0) value=itemValue;
			    	 else value=value+delim+itemValue;
			     }
		     }
		  }
		  
	     return value;
	  }

	  /**
	   * Walks from the parent up to the section. Paragraphs, text boxes, tabulars and tabular
	   * cells return true when they do not inherit data. Multi-value containers and the report
	   * body return true. Table cells, and parents inside a chart group rectangle, return false.
	   * Reaching the section returns false.
	   */
	  private boolean isAutoFitContext()
	  {
	    // walk up the containers until the section is reached
	    JetRptDataContainer parent = (JetRptDataContainer)field.getParent();
	    boolean isDbFieldContext = false;
	    while(!(parent instanceof JetRptSection)){
	        if ( parent instanceof JetRptParagraph || parent instanceof JetRptTextBox ||
	        		parent instanceof JetRptTabular || parent instanceof JetRptTabularCell ||
	        		 parent instanceof JetRptMultiValueContainer ) //dataBind==true: child inherit parent's binding
	        {
	    	  if(!(parent.dataInherit.get())||parent instanceof JetRptMultiValueContainer) return true;	          
	        }else if ( parent instanceof JetRptReportBody)
	        	return true;
	          else if(parent instanceof JetRptTableCell){
	              return false;
	          }          
	        
	        if(parent.getParent() instanceof JetRptChartGroupRect){
	            return false;
	        }
	        parent = (JetRptDataContainer)parent.getParent( );	        
	    }
	    return isDbFieldContext;
	  }
	  
	  /**
	   * Type 264 leaves both flags false. With no RenderType property, or render type 0, both are
	   * true. Types 4, 5 and 11 allow fitting but not word wrap.
	   */
	  private void initRenderSupport( )
	  {

	    Propertiable p = field.getPropertyByName( "RenderType" );
	    if (field.getObjectType( ) == 264)
	    	return ;
	    
		if ( p == null )
	    {
	    	// by default auto sizing of report objects is allowed.
	    	renderSupportAutoFitOrWordwrap = true;
	    	renderSupportWordWrap = true;
	    	return;
	    }    
	    int renderType = ( (Integer) p.getObject( ) ).intValue( );
	    switch ( renderType )
	    {
	      case 0 :
	        renderSupportWordWrap = true;
	        renderSupportAutoFitOrWordwrap = true;
	        break;
	      case 4 :
	      case 5 :
	      case 11 :
	        renderSupportAutoFitOrWordwrap = true;
	        break;
	      default :
	        break;
	    }
	  }
	  
	  /**
	   * Ignores the val argument and formats the result's previous value. A null previous value
	   * shows the literal NULL.
	   */
	  private String formatSystemValue( DSSystemField fld, JRecord record, DbValue val, ExecuteEnv execEnv )
	  { 
	    String value = null;    
	    val = fld.getPreviousValue();
	    
		if ( val == null || val.isNull() )
	    {
			value = "NULL"; 
	    }
	    else
	    {
	    	value= formatPlainValue(fld, record, val, execEnv);
	    }
		return value;
	  }
	  
	  /**
	   * Formats like formatFieldValue without its fArray branch. A failure from ReportFormat
	   * propagates to the caller instead of being logged.
	   */
	  private String formatPlainValue( DSField fld, JRecord record, DbValue val, ExecuteEnv execEnv ){
		  String value = null;		  
		  if ( format == null )
		  {
		    format = fld.getTemplate( ).getFormat( fld, record );
		  }		
		  if ( format.equals( "" ) )
		  {
		    format = DataTypeUtils.getDefaultFormat( val.getSqlType( ) );
		  }
		  if ( format != null && !format.equals( "" )  && !format.equalsIgnoreCase("null")) 
		  {  
			if(val.getSqlType( )!=lastSqlType)
			{
		    	lastSqlType=val.getSqlType( );
		    	fmat=null;
			}
		  	if (fmat == null )
		  	{
				fmat = ReportFormat.getOneFormat(val.getSqlType(),format,fld.getLocale(),fld.getTimeZone());		    	
		    }		
		  	
		  	// numeric values are formatted with the current rounding mode of the environment
		  	if(DSTool.isNumericSqlData(val.getSqlType())) {
		  		if((fmat instanceof DecimalFormat))
	  				((DecimalFormat)fmat).setRoundingMode(DSTool.convertConstantToRoundingMode(execEnv.getCurRoundingMode()));
		  	}

			  if(val instanceof DbArray){
					String  delimiter = (String) fld.getPropertyByName("ValueDelimiter").getObject();
					delimiter = UpdLFString.getUpdString(delimiter);		
				    value = (fmat!=null)?fmat.format(val, delimiter):val.toString();			  
			  }else{
				    value = ( fmat != null ) ? fmat.format( val ) : val.toString();  
			  }

		  }
		  else
		  {
		    value = val.toString();
		  }
		  return value;
	  }
	  
	  /**
	   * True only for system field results whose template field type is one of the listed codes.
	   * For these, a null value shows the formatted previous value.
	   */
	  private boolean isFormatSystemField(DSField fld){
		  boolean isFormatField = false;
		  if(!(fld instanceof DSSystemField))
			  return isFormatField;
		  int fieldType = ((DSSystemField)fld).getTemplate().getFieldType(fld);
	      if ( fieldType == 8 ||
	    		  fieldType==2 ||
	    		  fieldType==3 ||
	    		  fieldType==12 || 
	    		  fieldType==16 || 
	    		  fieldType==13 )
	    	  isFormatField=true;
	         
		  return isFormatField;
	  }
	  
	  public void setNoBuffer(boolean noBuffer)
	  {
		  this.noBuffer = noBuffer;
	  }
	  
	  public boolean getNoBuffer()
	  {
		  return this.noBuffer;
	  }
	  
	  public void setNlsManager(JFieldValueNLSManager manager)
	  {
		  this.nlsManager = manager;
		  if (manager == null)
			  this.hasFieldNls = false;
	  }
	  
	  /**
	   * Overrides the save flag, but the next create call recomputes it.
	   */
	  public void setBeSave(boolean isSave){
		  this.canBeSave=isSave;
	  }
	  
	  public boolean canBeSaved()
	  {
		  return canBeSave;
	  }
	  public TOCNode getTOCNode( ExecuteEnv execEnv, LayoutManager lm )
	  {		  
		  return execEnv.creatorNode( lm, field);
	  }
	  
	  public boolean canBeSavedDbValue(){
			return saveDbValue;		 
	  }

	/**
	 * Fills a parameter result with the parameter's values, texts and selected values. paramMap,
	 * when given, is searched by upper-case name, marks the result valid or invalid, and has the
	 * value attached at the end. Render types 15, 9 and 8 build a value list. Other render types
	 * show the current value.
	 */
	public static JRObjectResult createParameterField( ExecuteEnv execEnv,
													   JetRptField jrField, JRecord record, JRObjectResult jrResult, Hashtable paramMap )
	{
		DbValue dsValue = null;
		ParamDesc param = null;
		String strParamName = (( JetColumnName )( jrField.getPropertyByName( "Parameter" ) )).get( );
		
		String strSelectedValue = "";
		String sqlFormat = "";
		Vector vctSelectedValues = new Vector();
		String allDisplay = "";

		if(paramMap==null)
		  param = execEnv.getParameter( strParamName );
		else
		{
	      param = (ParamDesc) paramMap.get( strParamName.toUpperCase() );
	      if(param == null)
	      {
	          ((DSParameterField) jrResult).setValid( false );
	      }else{
	          ((DSParameterField) jrResult).setValid( true );
	      }
		}
	    ((DSField) jrResult).setLocale(execEnv.getLocale());
	    ((DSField)jrResult).setTimeZone(execEnv.getTimeZone());
	    ((DSField)jrResult).setRuntimeComvert(true);
	    ((DSField)jrResult).setFromEncoding(execEnv.getFromEncoding());
	    ((DSField)jrResult).setToEncoding(execEnv.getToEncoding());

		boolean hasDataMappingFile = true;
		// The data mapping flag decides whether value-list NLS translations may replace texts.
		Propertiable p = jrResult.getPropertyByName("DataMappingFile");
		if (p == null)
			hasDataMappingFile = false;
		else
		{
			Object o = p.getObject();
			hasDataMappingFile = o != null && !o.toString().equals("");
		}
		
		JetRptMode jrm = jrField.getJetRptMode( );
		int renderType = -1;
		if ( jrm != null )
		{
		  RptRenderer curRender = jrm.getCurrentRender( );
		  if ( curRender != null )
			  renderType = curRender.getRenderType( );			
		}
		
		if(param!=null)	{		    
			if( renderType == 15 || renderType == 9 || renderType == 8 ){
				String paramName = "";
				String paramText = "";
				Vector showValues = null;
				Vector values = null;
				boolean isDoubleColumn = false;
				dsValue = param.getValue( );
				// Array values are attached as clones, with a show-all flag when the parameter
				// allows All and all values are selected.
				if(dsValue instanceof fArray){
					( ( DSParameterField ) jrResult ).setValue( ( DbValue ) dsValue.clone() );
					if( param.isAllowAll() && param.isAllSelected() ){
						( ( DSParameterField ) jrResult ).setShowAll( true );
					}
					else{
						( ( DSParameterField ) jrResult ).setShowAll( false );
					}
				}

				// When getBeColumn returns 4, show texts are added unless only the value column is
				// shown. Each display value is added as a value. In value-only mode the matching
				// value-list item supplies the text: its translation when no mapping file is set,
				// otherwise its formatted raw value.
				if ( param.getBeColumn( )  == 4 )
				{
					// show text
					if ( showValues == null )
					{
						showValues = param.getShowValues( );
					}
					boolean isVlOnly = isValueColumnOnly( param );
					if(!isVlOnly){
						if ( showValues != null && showValues.size( ) > 0 )
						{
							for ( int i = 0, count = showValues.size( ); i < count; i++ )
							{
								String text = (String) showValues.get( i );
								( ( DSParameterField ) jrResult ).addText( text );
							}
						}
					}
					// show display value & raw value
					if ( values == null )
					{
						values = param.getDisplayValues( execEnv.getLocale() );
					}
					if ( values != null && values.size( ) > 0 )
					{
						Vector vlValues=param.getValueList(execEnv.getLocale(), execEnv.isNeedNLS());
						int vlSize=(vlValues==null)?0:vlValues.size();
						int size=values.size( );
						for ( int i = 0; i < size; i++ )
						{
							String value = (String) values.get( i );
							( ( DSParameterField ) jrResult ).addValue( value );
							if(vlSize>i&&isVlOnly){
								ValueListItem item=(ValueListItem)vlValues.get(i);
								if(!hasDataMappingFile&&item.getNLSTranslation()!=null)
									( ( DSParameterField ) jrResult ).addText(item.getNLSTranslation());
								else//raw Value
								  ((DSParameterField ) jrResult ).addText((((DSParameterField ) jrResult ).formatValueToString(item.getValue())));									
							}
						}
					}
					isDoubleColumn = true;
				}else//use displayValue
				{
					//show text
					if ( values == null )
					{
						values = param.getDisplayValues( execEnv.getLocale() );
					}
					if ( values != null && values.size( ) > 0 )
					{
						Vector vlValues=param.getValueList(execEnv.getLocale(), execEnv.isNeedNLS());
						int vlSize=(vlValues==null)?0:vlValues.size();
						// Values typed in as expressions replace their display value at the same
						// index. Example: if the second input is an expression, its user input is
						// shown instead.
						Hashtable editPoints = new Hashtable( );
						Vector typeInStrings = param.getValues(execEnv.getLocale() );
						if(typeInStrings!=null){
							int n = typeInStrings.size( );
							for ( int i = 0; i < n; i++ )
							{
								UserInput tip = (UserInput) typeInStrings.elementAt( i );
								if ( tip.isExpression() )
									editPoints.put( new Integer( i ), tip.getUserInput() );
							}
						}
						int size = values.size( );
						for ( int i = 0; i < size; i++ )
						{
							String value = (String) values.get( i );
							if ( editPoints.containsKey( i ) )
							{
								value = (String) editPoints.get( i );
							}
							( ( DSParameterField ) jrResult ).addValue( value );
							if(vlSize>i){
								ValueListItem item=(ValueListItem)vlValues.get(i);
								if(item.getNLSTranslation()!=null)
								  ( ( DSParameterField ) jrResult ).addText(item.getNLSTranslation());
								else //raw Value
								  ( ( DSParameterField ) jrResult ).addText((((DSParameterField ) jrResult ).formatValueToString(item.getValue())));
							}
						}
					}
				}

				// Without runtime selection, render types other than 9 and 15 take the template's
				// SelectedValues. Types 9 and 15 take the single SelectedValue, read from the
				// record when another object changes it.
				if ( !( (JetBoolean) jrField.getPropertyByName( "UseRuntimeSelected" ) ).get( ) )
				{
					int curRenderType = jrField.getJetRptMode( ).getCurrentRender( ).getRenderType( );
					if ( curRenderType != 9 && curRenderType != 15 )
					{
						( (JetBoolean) jrField.getJetRptMode( ).getCurrentRender( ).getRenderPropertyByName( "Multiple" ) ).get( );
						Vector selectedValues = ( (JetVector) jrField.getPropertyByName( "SelectedValues" ) ).get( );
						vctSelectedValues = ( (DSParameterField) jrResult ).prepareSelectedValues( dsValue, selectedValues );
					}
					else
					{
						String selectedValue;
						if ( jrField.getPropertyByName( "SelectedValue" ).isChangeByOther( ) && record != null )
							selectedValue = ( (JetString) jrResult.getPropertyByName( "SelectedValue", record ) ).get( );
						else
							selectedValue = ( (JetString) jrField.getPropertyByName( "SelectedValue" ) ).get( );
						vctSelectedValues.add( 0, selectedValue );
						vctSelectedValues = ( (DSParameterField) jrResult ).prepareSelectedValues( dsValue, vctSelectedValues );
					}
				}
				else
				{
					( (JetString) jrField.getPropertyByName( "Format" ) ).get( );
					// With runtime selection, the selection comes from the parameter's current
					// value. Array elements are matched against the field values by text.
					Vector fieldValues = ( (DSParameterField) jrResult ).getValues( );
					Vector texts = new Vector( );
					int textCount;
					if ( dsValue instanceof fArray )
					{
						texts = ( (DSParameterField) jrResult ).getMutiTexts( );
						textCount = texts == null ? 0 : texts.size( );
						if ( vctSelectedValues.size( ) == 0 && !( (DSParameterField) jrResult ).isShowAll( ) )
						{
							DbValue[] arrValues = ( (fArray) dsValue ).value;
							if ( arrValues != null )
							{
								for ( int i = 0; i < textCount; i++ )
								{
									int sqlType = arrValues[i].getSqlType( );
									String strValue = arrValues[i].toString( );
									if ( fieldValues.contains( strValue ) )
									{
										vctSelectedValues.add( strValue );
										continue;
									}
									// date, time and timestamp values are matched by their display text
									if ( sqlType == 91 || sqlType == 92 || sqlType == 93 )
									{
										boolean isExpress = false;
										if ( arrValues[i] instanceof UserInput )
											isExpress = ( (UserInput) arrValues[i] ).isExpression( );
										String display;
										if ( isExpress )
											display = ( (UserInput) arrValues[i] ).getUserInput( );
										else
											display = param.getDisplayValue( arrValues[i], execEnv.getLocale( ) );
										for ( int j = 0, n = fieldValues.size( ); j < n; j++ )
										{
											if ( ( (String) fieldValues.get( j ) ).equals( display ) )
											{
												vctSelectedValues.add( fieldValues.get( j ) );
												break;
											}
										}
										continue;
									}
									vctSelectedValues.add( strValue );
								}
							}
						}
					}
					else
					{
						textCount = 1;
						boolean isExpress = false;
						if ( dsValue instanceof UserInput )
							isExpress = ( (UserInput) dsValue ).isExpression( );
						if ( isExpress )
							texts.add( ( (UserInput) dsValue ).getUserInput( ) );
						else
							texts.add( dsValue.toString( ) );
					}
					// With values present and nothing selected, the parameter's display value or
					// typed expression is selected. With no values, a non-empty display-null text
					// is added as a text, with the value null, and selected first.
					for ( int i = 0; i < textCount; i++ )
					{
						String text = (String) texts.get( i );
						if ( fieldValues.size( ) > 0 )
						{
							if ( vctSelectedValues.size( ) == 0 && !( (DSParameterField) jrResult ).isShowAll( ) )
							{
								boolean isExpress = false;
								if ( dsValue instanceof UserInput )
									isExpress = ( (UserInput) dsValue ).isExpression( );
								if ( isExpress )
									vctSelectedValues.add( ( (UserInput) dsValue ).getUserInput( ) );
								else
									vctSelectedValues.add( param.getDisplayValue( dsValue, execEnv.getLocale( ) ) );
							}
						}
						else
						{
							Propertiable displayNull = ( (DSParameterField) jrResult ).getPropertyByName( "DisplayNull" );
							if ( displayNull != null )
							{
								String nullText = ( (JetString) displayNull ).get( );
								if ( nullText.length( ) > 0 )
								{
									( (DSParameterField) jrResult ).addText( nullText );
									( (DSParameterField) jrResult ).addValue( "null" );
									vctSelectedValues.add( 0, nullText );
								}
							}
						}
					}
				}

				// Type 15 also receives the parameter's type-in, multiple-value, cascading and
				// format settings. Default values force the bind column flag on.
				if ( renderType == 15 )
				{
					( (DSParameterField) jrResult ).setAllowMultipleValues( param.isMultipleValue( ) );
					( (DSParameterField) jrResult ).setAllowTypeIn( param.isAllowTypeIn( ) );
					( (DSParameterField) jrResult ).setReferedBy( param.isReferedBy( ) );
					( (DSParameterField) jrResult ).setBindColumn( isDoubleColumn );
					( (DSParameterField) jrResult ).setNextLevel( param.getNextLevel( ) );
					( (DSParameterField) jrResult ).setPType( param.type );
					( (DSParameterField) jrResult ).setUserFormat( param.stringFormat );
					Vector defaultValues = param.getDefaultValues( );
					if ( defaultValues != null && defaultValues.size( ) > 0 )
						( (DSParameterField) jrResult ).setBindColumn( true );
				}
				
			}else{
				dsValue = param.getValue( );
				int defaultIndex = param.getDefaultIndex( );
				// A negative default index is treated as 0.
				if ( defaultIndex < 0 )
					defaultIndex = 0;

				/** Show value nls */
				if ( !hasDataMappingFile && execEnv.isEnableNLS() )
				{
					if ( dsValue instanceof fArray )
					{
						if(!param.isAllSelected( )){
							DbValue values[] = ((fArray) dsValue).value;
							Vector vlValues = param.getValueList(execEnv.getLocale(), execEnv.isEnableNLS());
							for(int i=0;i<values.length;i++)
								for(ValueListItem item:(Vector<ValueListItem>)vlValues)
									if(item.getValue().equals(values[i])){
										if(item.getNLSTranslation()!=null)
											( ( DSParameterField ) jrResult ).addNlsText(item.getNLSTranslation());
										break;
									}
						}
					}
					else
					{
						Vector vlValues = param.getValueList(execEnv.getLocale(), execEnv.isEnableNLS());
						if(vlValues.size()>defaultIndex){
							ValueListItem item=(ValueListItem)vlValues.get(defaultIndex);
							if(item.getNLSTranslation()!=null)
								( ( DSParameterField ) jrResult ).setStrValue(item.getNLSTranslation());						
						}
					}
				}

				boolean isExpress = false;
				if (dsValue instanceof UserInput)
					isExpress = ((UserInput) dsValue).isExpression();

  			    if( param.isAllowAll() && param.isAllSelected()  )
  			    	((DSParameterField) jrResult).setShowAll(true);
  			    else
  			    	((DSParameterField) jrResult).setShowAll(false);
				
				/** ShowColumnOnly: Show only value binding column */
				boolean isVlOnly=isValueColumnOnly(param);
				
				/**
				 * Show value */
				if(!isVlOnly){
					Vector showValues=param.getShowValues( );
					if(dsValue instanceof fArray){
						Vector displayValues=param.getDisplayValues(execEnv.getLocale());	
						Vector selflInPutValues = param.getShowValues();
						for(int i=0;i<displayValues.size();i++)
							( ( DSParameterField ) jrResult ).addValue( (String)displayValues.elementAt(i) );					
						for(int i=0;i<selflInPutValues.size();i++)
							( ( DSParameterField ) jrResult ).addText( (String)selflInPutValues.elementAt(i));
					}
					else if (showValues != null && showValues.size( ) > defaultIndex)
					{
						((DSParameterField) jrResult).setStrValue((String)showValues.get(defaultIndex));					
					}
				}
				
				/**
				 * Show user selection value*/
				String szVal = isExpress ? ((UserInput) dsValue).getUserInput() : 
				   ((DSParameterField) jrResult).getText( dsValue, record );
				if ( szVal != null )
					vctSelectedValues.add(0,szVal);
			}
		}
		
		((DSParameterField) jrResult).setSelectedValues(vctSelectedValues);
		 if (paramMap !=null&&dsValue != null)
		 {
			 ((DSParameterField) jrResult).setValue( (DbValue) dsValue.clone() );
		 }
		
		return jrResult;
	}
	
	/**
	 * True when there is no bind column, when the display column list is empty, or when its single
	 * display column equals the value column. A null display list or any other layout gives false.
	 */
	private static boolean isValueColumnOnly(ParamDesc paramDesc)
	{
		boolean ShowColumnOnly = true;
		BindColumn bind =paramDesc.getDefinition().getBindColumn();
		if(bind==null)
			return ShowColumnOnly;
		String valueColName=bind.getValueColumn();
		Vector dispNames=bind.getDisplayColumns();
		if(dispNames!=null){
		  if(dispNames.size()==0)
			 return ShowColumnOnly;
		  if((dispNames.size()==1)&&dispNames.elementAt(0).equals(valueColName))
			  return ShowColumnOnly;
		}
		ShowColumnOnly=false;

		return ShowColumnOnly;
	}
	
	public void setHighPrecision( boolean highPrecision )
	{
    	this.highPrecision = highPrecision;
	}
	
	public void setNlsBundle( NLSBundleInfo nlsBundle )
	{
		this.nlsBundle = nlsBundle;
	}
	
	public boolean isHighPrecision( )
	{
		return this.highPrecision;
	}
	
	public void setFromEncoding( int fromEncoding )
	{
		this.fromEncoding = fromEncoding;
	}
	
	public void setToEncoding( int toEncoding )
	{
		this.toEncoding = toEncoding;
	}
	
  /**
   * Splits want into pieces at wrapDelim, then breaks each piece into lines of at most width. It
   * returns the total text height. Between start and end the text is kept whole: a delimiter found
   * inside that range ends the piece at end instead.
   */
  private int wrapWithComma( Vector lines, String want, int lineSpace,
      int width, Font font, char wrapDelim, boolean highPrecision, int start, int end)
  {
    int lineHeight = 0;
    if (want == null)
      return lineHeight;
        
    // A printable delimiter stays at the end of its piece. An ISO control character is dropped.
    boolean containsDelim = !Character.isISOControl(wrapDelim);
	want = Painter.adjustString(want);
    Vector vStrWants = new Vector();
    
    if ( lines == null )
    {
      lines = new Vector( );
    }

    int nextScan = -1;
    boolean hasRange = false;
    if ( start >= 0 && start <= end )
        hasRange = true;
    boolean split = true;
    do
    {
      int lastScan = nextScan + 1;
      nextScan = want.indexOf( wrapDelim, lastScan );
      // a delimiter inside the range stops splitting at the range end
      if ( hasRange && nextScan >= start && nextScan <= end )
      {
    	  split = false;
    	  nextScan = end;
      }
      
      if ( !split )
      {
          vStrWants.addElement( want.substring( lastScan, nextScan + 1 ) );
          split = true;
      }
      else if ( nextScan >= 0 && split )
      {
    	  if( containsDelim ){
    		  vStrWants.addElement( want.substring( lastScan, nextScan +  1) );
    	  }    		  
    	  else
    	  {
        	  vStrWants.addElement( want.substring( lastScan, nextScan ) );    		  
    	  }
      }
      else if(lastScan != want.length()){
          vStrWants.addElement( want.substring( lastScan ) );
      }      
    } while ( nextScan >= 0 );
    FontMetrics metrics = null;
    float frontHeight = 0;
    boolean hasHitCache = false;
    // The line height is cached per Font, so repeated wraps with the same font skip measurement.
    if(fontHeightCache != null)
    {
        Object obj = fontHeightCache.get(font );
        if(obj != null)
        {
            hasHitCache = true;
            frontHeight = ((Float)obj).floatValue();
        }else hasHitCache = false;
    }
    
    if(hasHitCache == false)
    {
        if(highPrecision)
        {
	      frontHeight = TextBreaker.charsHeight( "j", font, highPrecision);
        }
        else
        {
            if (font instanceof JFont)
              metrics = ((JFont)font).getFontMetrics( );
            else metrics = TextBreaker.getDefaultToolkit().getFontMetrics(font);
          
	      frontHeight = (float)(metrics.getHeight() + (lineSpace>0?lineSpace:0));
        }
        if(fontHeightCache == null)
        {
            fontHeightCache = new java.util.Hashtable();
            fontHeightCache.put(font, new Float(frontHeight));
        }else fontHeightCache.put(font, new Float(frontHeight));
    }  
    int count = vStrWants.size();
    for(int j = 0; j < count; j++ )
    {
    	Vector vStrs = Painter.lineBreaker( (String) vStrWants.elementAt( j ),
        																width, font, highPrecision);

        for (int i=0;i<vStrs.size();i++)
        {
     	   lines.addElement((String)vStrs.elementAt(i));
        }
    }
    
    // Example: in high precision a line height of 13.2 rounds to 14, so 3 lines give 42. Otherwise
    // a line height of 15 with leading 2 and lineSpace 1 gives 45 - 1 - 2 + 4 = 46 for 3 lines.
    int lineCount = lines.size();
    if(highPrecision)
    {
        lineHeight = Math.round( frontHeight + 0.5f ) * lineCount;
    }
    else
    {
        // On a cache hit no metrics were fetched, so they are fetched here for the leading.
        if(metrics == null)  
        	metrics = TextBreaker.getDefaultToolkit().getFontMetrics(font);
      int defaultLeading = metrics.getLeading();
      lineHeight = (int)frontHeight * lineCount - lineSpace - defaultLeading 
      + (lineCount>1?((defaultLeading<1)?4:2*defaultLeading):0);        
    }
    return lineHeight;
  }
  
  /**
   * Same as wrapWithComma without the protected range. Each delimiter ends a piece, and any text
   * after the last delimiter forms the final piece.
   */
  private int wrapPlain( Vector lines, String want, int lineSpace,
      int width, Font font, char wrapDelim, boolean highPrecision)
  {
    int lineHeight = 0;
    if (want == null)
      return lineHeight;
        
    boolean containsDelim = !Character.isISOControl(wrapDelim);
	want = Painter.adjustString(want);
    Vector vStrWants = new Vector();
    
    if ( lines == null )
    {
      lines = new Vector( );
    }        

    int nextScan = -1;
    do
    {
      int lastScan = nextScan + 1;
      nextScan = want.indexOf( wrapDelim, lastScan );
      if ( nextScan >= 0 )
      {
    	  if( containsDelim ){
    		  vStrWants.addElement( want.substring( lastScan, nextScan +  1) );
    	  }    		  
    	  else
    	  {
        	  vStrWants.addElement( want.substring( lastScan, nextScan ) );    		  
    	  }
      }
      else if(lastScan != want.length()){
          vStrWants.addElement( want.substring( lastScan ) );
      }      
    } while ( nextScan >= 0 );
    FontMetrics metrics = null;
    float frontHeight = 0;
    boolean hasHitCache = false;
    if(fontHeightCache != null)
    {
        Object obj = fontHeightCache.get(font );
        if(obj != null)
        {
            hasHitCache = true;
            frontHeight = ((Float)obj).floatValue();
        }else hasHitCache = false;
    }
    
    if(hasHitCache == false)
    {
        if(highPrecision)
        {
	      frontHeight = TextBreaker.charsHeight( "j", font, highPrecision);
        }
        else
        {
            if (font instanceof JFont)
              metrics = ((JFont)font).getFontMetrics( );
            else metrics = TextBreaker.getDefaultToolkit().getFontMetrics(font);
          
	      frontHeight = (float)(metrics.getHeight() + (lineSpace>0?lineSpace:0));
        }
        if(fontHeightCache == null)
        {
            fontHeightCache = new java.util.Hashtable();
            fontHeightCache.put(font, new Float(frontHeight));
        }else fontHeightCache.put(font, new Float(frontHeight));
    }  
    int count = vStrWants.size();
    for(int j = 0; j < count; j++ )
    {
    	Vector vStrs = Painter.lineBreaker( (String) vStrWants.elementAt( j ),
        																width, font, highPrecision);

        for (int i=0;i<vStrs.size();i++)
        {
     	   lines.addElement((String)vStrs.elementAt(i));
        }
    }
    
    int lineCount = lines.size();
    if(highPrecision)
    {
        lineHeight = Math.round( frontHeight + 0.5f ) * lineCount;
    }
    else
    {
        if(metrics == null)  
        	metrics = TextBreaker.getDefaultToolkit().getFontMetrics(font);
      int defaultLeading = metrics.getLeading();
      lineHeight = (int)frontHeight * lineCount - lineSpace - defaultLeading 
      + (lineCount>1?((defaultLeading<1)?4:2*defaultLeading):0);        
    }
    return lineHeight;
  }
  
  
  
  /**
   * Creates a result without reading a value, so val is null and suppress-if-null can drop it.
   * nlsText becomes the text to fit. Fitting is reset to be evaluated per record.
   */
  public JRObjectResult createMapAreaLabel( ExecuteEnv execEnv, JRecord record, int y, int lineHeight, String nlsText)
  {
	    if ( field.getObjectType() == 258 && (!(execEnv.checkIsSummary(field))) )
	    	canBeSave = ( (JetRptDBField) field ).canSaved( );	    	
	    else
	    	canBeSave = false;
	
	    DSField fld = null; 
	    DbValue val = null;
	    int objectType = field.getObjectType(); 
	    fld = (DSField) (execEnv.getRecycler( ).recycleADSObject(objectType));
	    wordwrap = 16;
	    autofit = 16;
	    
	     return createField( execEnv, record, y, lineHeight, fld, val, objectType, nlsText );   
  }
  
  /**
   * The group model's qualified name, or its group-by name when that is null. The result is null
   * when no group matches the template.
   */
  private String getQualifiedGroupName(ExecuteEnv execEnv, JRObjectTemplate field){
	  
      Group theGroup = execEnv.getGroupBasedOnGroupNameRpt( field);    
	  String alias = null;
	  if(theGroup!=null){
	      alias = theGroup.getGroupModel().getQualifiedName();
	      if(alias == null){
	    	  alias = theGroup.getGroupModel().getGroupByName();
	      }
       }	 
	  
      return alias;
  }
  /**
   * With NLS enabled, this registers a catalog prefix once per instance, and only when the
   * environment has none for the instance name. Text-only types always qualify, other types only
   * without a bundle or field mapping. System field type 9 uses the group name, and other types
   * use the data entity. The prefix, possibly null, is always set on the result.
   */
  private void prepareNlsPrefix(ExecuteEnv execEnv, DSField fld){
	  if(execEnv.isEnableNLS()){
      	int objectType = field.getObjectType( );		  
      	if(objectType == 257 || objectType == 393473
		  || (this.nlsBundle == null && !(this.hasFieldNls))){
		    if(!nlsTextAdded && execEnv.getCatalogNlsPrefix(field.getInstName( ))==null){
		      nlsTextAdded = true;
		      String prefix=null;
		      if(objectType==260){
		    	  if(((JetRptSystemField)field).iNFieldType==9){
		    		  Group grp = execEnv.getGroupBasedOnGroupNameRpt(field);
		    		  if(grp!=null && grp.getGroupModel().getSpecFunc() == null && !grp.getGroupModel().isSpecifiedOrder())
		    			  prefix=getQualifiedGroupName(execEnv,( (JetRptSystemField) field) );
		    	  }else{
		    		  prefix=fld.getDataEntity();
		    	  }
		      }else{
		    	  prefix=fld.getDataEntity();	  
		      }
		      if(prefix!=null){
		    	  // Results whose text was changed by business logic register the prefix with the
		    	  // extra true flag.
		    	  if(!(fld.isTextChangeByBL())) 
		    		  execEnv.setCatalogNlsPrefixItem(field, field.getInstName( ), prefix );
				  else 
					  execEnv.setCatalogNlsPrefixItem(field, field.getInstName( ), prefix,true );
		    	 
		    	  this.catalogNlsPrefix = execEnv.getCatalogNlsPrefix(field.getInstName( ));
		      }
		      
		    }
		  fld.setRuntimeCatlogNLSPreFix(this.catalogNlsPrefix);	
		}		  
      }  
  }
}
