package chart.properties;

import chart.axis.ChartAxis;
import chart.data.ChartDataFilter;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

/**
 * ChartAxisProperties class describes the appearance of an axis and/or labels and/or tick marks. 
 */
public class ChartAxisProperties implements Cloneable,ChartPropertiesable {
    
    /*
     * Data member
     */
     protected ChartPenStyle axisPen;                   // pen style for axis line
     protected boolean showGrid;                          // whether to display grid line
     protected ChartPenStyle gridPen;                   // pen style for grid line
     /**
      * Defaults to true in the constructor; kept apart from autoScaleYAxis, which defaults to
      * false.
      */
     protected boolean isBestEffort;                      //if auto scale the axis
     protected int placement;                           // axis placement
     protected boolean showLabelTips;                  //whether the labels show the labeltip.
     protected int labelPosition;
     protected int positionAxis;
     protected boolean scrollLabelChart;
     protected int scrollLabelShowNumber;
     /**
      * Share of the display area in percent; 88 until setDisplayAreaPercent is given a value from
      * 1 to 99.
      */
     protected int displayArea = 88;            
     protected ChartMessageProperties message;

     /**
      * These package-private fields can be reached from other classes in chart.properties without
      * going through the getters.
      */
     ChartAxisTickProperties majorTickProperty; // for tick marks
     ChartAxisTickProperties minorTickProperty; //for minor tick
     ChartAxisUnitProperties unitProperty;
     ChartLinkProperty linkProp;
     ChartDataFilter minorFilter;
    
     protected boolean showChartInScroll;         //whether show chart in scroll

    /**
     * Range limits kept as raw strings; this class never parses or checks them, so null and any
     * text are accepted.
     */
    private String minStringValue;
    private String maxStringValue;
    private String dataMappingFile;
    
    boolean autoScaleYAxis = false;
    /**
     * Default constructor
     *
     */
    public ChartAxisProperties( ) {
        // The tick property objects must exist before the setter calls below, which all go through
        // them; creating them any later would throw a NullPointerException.
        majorTickProperty = ChartAxisTickProperties.getMajorProperty( );
        minorTickProperty = ChartAxisTickProperties.getMinorProperty( );
        unitProperty = new ChartAxisUnitProperties( );
        
        axisPen = new ChartPenStyle( 2 );
        showGrid = false;
        gridPen = null;
        isBestEffort = true;
        // labelAxisGap is declared further down without an initializer, so this value of 10 is the
        // one that stays.
        labelAxisGap = 10;
        placement = 0;
        showLabelTips = false;
        labelPosition = ChartAxis.LABEL_TYPE_OUTSIDE;
        message = null;
        // Axis line and major tick marks each get their own pen object, so changing one pen's
        // settings leaves the other alone.
        majorTickProperty.setTickMarkPen( new ChartPenStyle( 2 ) );
        majorTickProperty.setTickMarkType( ChartAxis.TICK_TYPE_OUTSIDE );
        majorTickProperty.setTickMarkLength( 3 );
        // A fresh text style is set here, so the label styling starts from the ChartTextStyle
        // defaults.
        majorTickProperty.setTickMarkLabel( new ChartTextStyle( ) );
        majorTickProperty.setLabelEveryTickMark( -1 ); //don't care, use NumOfLabels
        majorTickProperty.setLabelNumber( -1 );  //don't care, use LabelEveryNTickMarks
        majorTickProperty.setAutoRotate( false );
        majorTickProperty.setShowTickMarkLabels( true );
        // Only the length and type of the minor ticks are overridden; their other settings stay as
        // getMinorProperty() returned them.
        minorTickProperty.setTickMarkLength( 4 );
        minorTickProperty.setTickMarkType( ChartAxis.TICK_TYPE_NONE );
        
    }


    /**
     * @return Returns the axisPen.
     */
    public ChartPenStyle getAxisPen( ) {
        return axisPen;
    }

    /**
     * Set the axisPen.
     * 
     * @param axisPen The axisPen to set.
     */
    public void setAxisPen( ChartPenStyle axisPen ) {
        this.axisPen = axisPen;
    }



    /**
     * @return Returns the gridPen.
     */
    public ChartPenStyle getGridPen( ) {
        return gridPen;
    }

    /**
     * @param gridPen The gridPen to set. The default value is
     * <b>null</b>.
     */
    public void setGridPen( ChartPenStyle gridPen ) {
        this.gridPen = gridPen;
    }



    /**
     * @return Returns the isBestEffort.
     */
    public boolean isBestEffort( ) {
        return isBestEffort;
    }



    /**
     * @param isBestEffort The isBestEffort to set.
     */
    public void setBestEffort( boolean isBestEffort ) {
        this.isBestEffort = isBestEffort;
    }

   
    protected float labelAxisGap;

    /**
     * @return Returns the labelAxisGap.
     */
    public float getLabelAxisGap( ) {
        return labelAxisGap;
    }



    /**
     * @param labelAxisGap The labelAxisGap to set.
     */
    public void setLabelAxisGap( float labelAxisGap ) {
        this.labelAxisGap = labelAxisGap;
    }

    /**
     * Gets the current number of tick marks between labels.
     * 
     * @return Returns the number of tick marks between labels.
     */
    public int getLabelEveryNTickMarks( ) {
        // The label, tick-mark and orientation accessors below all read and write
        // majorTickProperty, so they act on the same object that getMajorTickMarkProperties
        // returns.
        return majorTickProperty.getLabelEveryTickMark( );
    }

    /**
     * The number of tick marks between labels.
     * 
     * @param labelEveryNTickMarks The number of tick marks between labels.
     */
    public void setLabelEveryNTickMarks( int labelEveryNTickMarks ) {
        majorTickProperty.setLabelEveryTickMark( labelEveryNTickMarks );
    }

    /**
     * Gets the current axis label text style.
     * 
     * @return Returns the axis label text style.
     */
    public ChartTextStyle getLabelTextStyle( ) {
        return majorTickProperty.getTickMarkLabel( );
    }

    /**
     * Sets the axis label text style. 
     * The <b>labelTextStyle</b> object defines the style of the 
     * axis label. The <b>labelTextStyle</b>  object is one that has the 
     * desired formatted font properties such as font, font size, font style, text color, and orientation.
     *
     * @param labelTextStyle The <b>labelTextStyle</b> object defines the style of the 
     * axis label.
     */
    public void setLabelTextStyle( ChartTextStyle labelTextStyle ) {
        majorTickProperty.setTickMarkLabel( labelTextStyle );
    }

    /**
     * Gets the current number of labels for the axis.
     * 
     * @return Returns the number of labels for the axis.
     */
    public int getNumOfLabels( ) {
        return majorTickProperty.getLabelNumber( );
    }

    /**
     * Sets the number of labels for the axis. 
     * 
     * @param numOfLabels The number of labels for the axis. The default value
     * is -1.
     * 
     */
    public void setNumOfLabels( int numOfLabels ) {
        majorTickProperty.setLabelNumber( numOfLabels );
    }

    /**
     * Define where the axis will be placed. 
     * 
     * @return Returns the slot position of axis
     * 
     * @see #setPlacement(int)
     */
    public int getPlacement( ) {
        return placement;
    }


    /**
     * Define where the axis will be placed. 
     *
     * @param placement Define where the axis will be placed. 
     * The default value is 0.
     * @see #getPlacement()
     */
    public void setPlacement( int placement ) {
        this.placement = placement;
    }

    
    

    /**
     * @return Returns if the axis displays the grid lines.
     */
    public boolean isShowGrid( ) {
        return showGrid;
    }

    /**
     * Sets whether to display grid lines. 
     * 
     * @param showGrid
     *            Whether to display grid lines. Default is false.
     */
    public void setShowGrid( boolean showGrid ) {
        this.showGrid = showGrid;
    }
   

    /**
     * Tells if the axis shows tick mark labels.
     * 
     * @return Returns if the axis shows tick mark labels.
     */
    public boolean isShowTickMarkLabels( ) {
        return majorTickProperty.getShowMarkLabels( );
    }

    /**
     * Sets if the axis shows tick mark labels.
     * 
     * @param showTickMarkLabels If the axis shows tick mark labels.
     */
    public void setShowTickMarkLabels( boolean showTickMarkLabels ) {
        majorTickProperty.setShowTickMarkLabels( showTickMarkLabels );
    }

    /**
     * Gets the length of the axis tick mark.
     * 
     * @return Returns the length of the axis tick mark.
     */
    public float getTickMarkLength( ) {
        return majorTickProperty.getTickMarkLength( );
    }

    /**
     * Sets the length of the axis tick mark.
     * 
     * @param tickMarkLength The length of the tick mark.
     */
    public void setTickMarkLength( float tickMarkLength ) {
        majorTickProperty.setTickMarkLength( tickMarkLength );
    }

    /**
     * Gets the ChartPenStyle of axis tick mark. 
     * 
     * @return Returns the ChartPenStyle of axis tick mark.
     */
    public ChartPenStyle getTickMarkPen( ) {
        return majorTickProperty.getTickMarkPen( );
    }


    
    /**
     * Sets the pen style of axis tick mark. 
     * 
     * @param tickMarkPen   The ChartPenStyle of the tick mark.
     */
    public void setTickMarkPen( ChartPenStyle tickMarkPen ) {
        majorTickProperty.setTickMarkPen( tickMarkPen );
    }

    /**
     * Gets the axis tick-mark type. 
     * 
     * @return Returns the tick mark type.
     * 
     */
    public int getTickMarkType( ) {
        return majorTickProperty.getTickMarkType( );
    }


    /**
     * Sets the style of axis tick marks.
     * 
     * @param tickMarkType The style of the axis tick marks. The default value
     * is 1.
     * 
     */
    public void setTickMarkType( int tickMarkType ) {
        majorTickProperty.setTickMarkType( tickMarkType );
    }
    
    /**
     * Gets the length of the minor tick marks.
     * 
     * @return Returns the length of the minor tick marks.
     */
    public float getMinorTickMarkLength( ) {
        return minorTickProperty.getTickMarkLength( );
    }
     
    /**
     * Sets the length of the minor tick marks.
     * 
     * @param tickMarkLength minor tick mark length
     */
    public void setMinorTickMarkLength( float tickMarkLength ) {
        minorTickProperty.setTickMarkLength( tickMarkLength );
    }
    
    /**
     * Gets the axis minor tick-mark type. 
     * 
     * @return Returns the minor tick mark type.
     * 
     */
    public int getMinorTickMarkType( ) {
        return minorTickProperty.getTickMarkType( );
    }
     
    /**
     * Sets the style of the minor tick marks.
     * 
     * @param tickMarkType The style of the minor tick marks. 
     * The default value is 0.
     * 
     */
    public void setMinorTickMarkType( int tickMarkType ) {
        minorTickProperty.setTickMarkType( tickMarkType );
    }
    
    /**
     * Gives the axis text an automatic orientation.
     * 
     * @param automaticOrientation If the axis text uses an automatic orientation
     */
    public void setLabelFontAutomaticOrientation( boolean automaticOrientation ) {
        majorTickProperty.setAutoRotate( automaticOrientation );
    }

    
    /**
     * Sets whether to show tool tips for the axis labels.
     * 
     * @param showLabelTips Whether to show tool tips for axis labels.
     */
    public void setShowLabelTips( boolean showLabelTips ){  this.showLabelTips = showLabelTips; }
    
     
    /**
     * Tells whether the axis text uses an automatic orientation.
     * 
     * @return Tells whether the axis text uses an automatic orientation.
     */
    public boolean IsLabelFontAutomaticOrientation( ) {
        return majorTickProperty.getAutoRotate( );
    }

   

    /**
     * Tells whether to show tool tips for the axis labels.
     * 
     * @return Tells whether to enable tool tips for axis labels.
     */
    public boolean IsShowLabelTips(){ return showLabelTips; }
    
    
    
    
    /*
     * Position of labels of X axis
     */
    public int getLabelPosition( ) { return labelPosition; }
    
    /**
     * Stored without a range check, as are the other int position settings here.
     */
    public void setLabelPosition( int labelPos ) { labelPosition = labelPos; }
    

    /*
     * Position of the X axis in reference to the Y axis
     */
    public void setPositionAxis( int pos ) { positionAxis = pos; }
    
    public int getPositionAxis( ) { return positionAxis; }
    
    /**
     * True only while positionAxis is 0, which is also its value when setPositionAxis has never
     * been called, since the constructor does not set it.
     */
    public boolean labelOnTickmark( ) { return positionAxis == ChartAxis.POSITION_AXIS_ON_TICKMARKS; }
    
    
    //Whether the chart is scrollable
    public void setScrollableChart( boolean scrollLabelChart ) { this.scrollLabelChart = scrollLabelChart; }
    
    //Whether the chart is scrollable
    public boolean getScrollableChart( ) { return scrollLabelChart; }
    
    //Maximum of visible values for X axis
    public void setScrollableVisibleValue( int num ) {
        // Counts below 1 are ignored and the old value stays; before any valid call the value is
        // 0.
        if( num >= 1 ) scrollLabelShowNumber = num;
    }
    
    //Maximum of visible values for X axis
    public int getScrollableVisibleValue( ) { return scrollLabelShowNumber; }
    
    //display area in percentage
    public int getDisplayAreaPercent( ) { return displayArea; }

    /**
     * Values outside 1..99 are ignored without notice and the previous value stays; for example, 0
     * or 100 leaves 88 in place.
     */
    public void setDisplayAreaPercent( int value ) { if ( value >= 1 && value <= 99 )  displayArea = value; }
    
    // default is null
    
    public ChartMessageProperties getAxisMessage( ) { return message; }
    
    public void setAxisMessage( ChartMessageProperties message ) { this.message = message; }

    public void setLinkProperty( ChartLinkProperty linkProp ) { this.linkProp = linkProp; }
    
    public ChartLinkProperty getLinkProperty( ) { return linkProp; }
    
    public void setIsShowChartInScroll( boolean show ) { showChartInScroll = show; }
    public boolean getIsShowChartInScroll( ) { return showChartInScroll; }
    
    public String getMinStringValue( ) {
        return minStringValue;
    }


    public void setMinStringValue( String minStringValue ) {
        this.minStringValue = minStringValue;
    }


    public String getMaxStringValue( ) {
        return maxStringValue;
    }


    public void setMaxStringValue( String maxStringValue ) {
        this.maxStringValue = maxStringValue;
    }
    
    public boolean getIsTextAxis( ) {
        return false;
    }
    
    public void setIsTextAxis( boolean istextaxis ) {
        
    }
    
    /**
     * Returns the live object, not a copy; changes made through it show up in this axis's wrapper
     * getters.
     */
    public ChartAxisTickProperties getMajorTickMarkProperties( ) {
        return majorTickProperty;
    }
    
    public ChartAxisTickProperties getMinorTickMarkProperties( ) {
        return minorTickProperty;
    }
    
    public ChartAxisUnitProperties getUnitProperties( ) {
        return unitProperty;
    }
    
    /**
     * Stores the given object itself; a later change to that object also changes this axis's range
     * and unit settings.
     */
    public void setUnitProperties( ChartAxisUnitProperties prop ) {
        this.unitProperty = prop;
    }
    
    public ChartDataFilter getMinorDataFilter( ) {
        return minorFilter;
    }

    public void setMinorDataFilter( ChartDataFilter filter ) {
        this.minorFilter = filter;
    }

    /**
     * Stored as given; this class neither opens nor checks the file name.
     */
    public void setDataMappingFile( String filename ) { dataMappingFile = filename; }
    
    public String getDataMappingFile( ) { return dataMappingFile; }

    public boolean isAutoScaleYAxis() {
		return autoScaleYAxis;	
	}

	public void setAutoScaleYAxis(boolean autoScaleYAxis) {
		this.autoScaleYAxis = autoScaleYAxis;
	}

}
