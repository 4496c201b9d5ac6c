/*
 * Holds the scale settings for an axis: whether the start, end, major unit and minor unit are
 * automatic or custom, plus the custom values, which are kept as strings. The strings are turned
 * into numbers or times only when a typed getter is called, and every such call parses again. None
 * of the typed getters throws on a null or unparsable string; each returns a fixed fallback
 * instead. The fallbacks differ: the unit getters give 1 (the int minor getter gives 0 for null),
 * start and end give 0 for null and -1 for bad text, and the time getters give 0. dup builds a new
 * instance and copies all thirteen fields into it.
 */
package chart.properties;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ChartAxisUnitProperties {
    boolean useContantInterval;
    int dataType;
    int dateUnitType;
    
    protected boolean autoStart, autoEnd; // start, end value
    protected String cusStart, cusEnd;  // the custom start, end values
    protected boolean autoMajorUnit; // auto major unit / manual major unit
    protected String majorUnit; // auto major unit / manual major unit
    protected int majorUnitDateType;       // second, day, ...
    protected boolean autoMinorUnit;
    protected int minorUnitDateType; // second, day
    protected String minorUnit;  // auto or custom minor unit
    
    /**
     * dataType stays -1 until setDataType is called. The major and minor date-unit types start at
     * 0 and 2, and the two-argument unit setters leave these values as they are.
     */
    public ChartAxisUnitProperties() {
        dataType = -1;
        majorUnitDateType = 0;
        minorUnitDateType = 2;
    }
    
    public void setMajorUnit( boolean auto, String major ) {
        autoMajorUnit = auto;
        majorUnit = major;
    }

    public void setMajorUnit( boolean auto, String major, int dateType ) {
        autoMajorUnit = auto;
        majorUnit = major;
        majorUnitDateType = dateType;
    }
    
    public boolean getAutoMajorUnit( ) {
        return autoMajorUnit;
    }
    
    public int getMajorUnitDateType( ) {
        return majorUnitDateType;
    }
    
    public void setMajorUnitDateType( int type ) {
        majorUnitDateType = type;
    }
    
    public String getMajorUnit( ) {
        return majorUnit;
    }
    
    /**
     * Parses majorUnit on every call. Null, unparsable or negative text gives 1.0, while zero is
     * kept, so "2.5" gives 2.5, "-3" gives 1.0, "abc" gives 1.0 and "0" gives 0.0.
     */
    public float getMajorUnitFloat( ) {
        float ret = (float) 1.0;
        if ( majorUnit == null )
            return ret;
        
        try {
            ret = Float.parseFloat( majorUnit );
            if ( ret < 0 )
                ret = (float) 1.0;
        }
        catch ( NumberFormatException e ) {
            // keep the default
        }
        
        return ret;
    }
    
    /**
     * Parses the text as a float and truncates it toward zero, so "2.9" gives 2. "-0.5" casts to
     * 0, which is not negative, so it returns 0 and not 1. "-3" gives 1.
     */
    public int getMajorUnitInt( ) {
        int ret = 1;
        if ( majorUnit == null )
            return ret;
        
        try {
            ret = (int) Float.parseFloat( majorUnit );
            if ( ret < 0 )
                ret = 1;
        }
        catch ( NumberFormatException ne ) {
            // keep the default
        }
        
        return ret;
    }
    
    public void setMinorUnit( boolean auto, String minor ) {
        autoMinorUnit = auto;
        minorUnit = minor;
    }

    public void setMinorUnit( boolean auto, String minor, int dateType ) {
        autoMinorUnit = auto;
        minorUnit = minor;
        minorUnitDateType = dateType;
    }
    
    public boolean getAutoMinorUnit( ) {
        return autoMinorUnit;
    }
    
    public int getMinorUnitDateType( ) {
        return minorUnitDateType;
    }

    public void setMinorUnitDateType( int type ) {
        minorUnitDateType = type;
    }
    
    public String getMinorUnit( ) {
        return minorUnit;
    }
    
    /**
     * Same rules as getMajorUnitFloat, applied to minorUnit.
     */
    public float getMinorUnitFloat( ) {
        float ret = (float) 1.0;
        
        if ( minorUnit == null )
            return ret;
        
        try {
            ret = Float.parseFloat( minorUnit );
            if ( ret < 0 )
                ret = (float) 1.0;
        }
        catch ( NumberFormatException e ) {
            // keep the default
        }
        
        return ret;
    }
    
    /**
     * Unlike the major version, a null minorUnit gives 0. Any other text gives 1 unless it parses.
     */
    public int getMinorUnitInt( ) {
        int ret = 0;
        if ( minorUnit == null )
            return ret;
        
        // The fallback is set to 1 before parsing. A NumberFormatException skips the assignment
        // inside try, so unparsable text returns this 1.
        ret = 1;
        try {
            ret = (int) Float.parseFloat( minorUnit );
            if ( ret < 0 )
                ret = 1;
        }
        catch ( NumberFormatException ne ) {
            // keep the default
        }
        
        return ret;
    }
    
    public void setStart( boolean auto, String custom ) {
        autoStart = auto;
        cusStart = custom;
    }
    
    public String getStart( ) {
        return cusStart;
    }
    
    public boolean getAutoStart( ) {
        return autoStart;
    }
    
    /**
     * Null gives 0.0, but unparsable text gives -1.0, which is the same result as a custom value
     * of "-1".
     */
    public float getStartFloat( ) {
        if ( cusStart == null )
            return (float) 0.0;
        
        float ret = (float) 0.0;
        try {
            ret = Float.parseFloat( cusStart );
        }
        catch ( NumberFormatException e ) {
            ret = (float) -1.0;
        }
        
        return ret;
    }
    
    /**
     * Double-precision form of getStartFloat, with the same 0 and -1 fallbacks.
     */
    public double getStartValue( ) {
        if ( cusStart == null )
            return (double) 0;
        
        double ret = 0;
        try {
            ret = Double.parseDouble( cusStart );
        }
        catch ( NumberFormatException e ) {
            ret = -1.0;
        }
        
        return ret;
    }
    
    /**
     * Converts cusStart to epoch milliseconds in the default time zone. The text is tested against
     * a date-only shape, a time-only shape and a date-plus-time shape. String.matches must match
     * the whole string, so at most one shape fits and their order has no effect. A time-only value
     * is measured from the start of the epoch day. Text of any other shape, or a parse failure,
     * gives 0, the same as null.
     */
    public long getStartTime( ) {
        if ( cusStart == null )
            return 0;
        
        // Matching only checks for digit groups. SimpleDateFormat is lenient by default, so an
        // out-of-range field such as month 13 rolls over into the next year rather than failing.
        if ( cusStart.matches( "\\d+?-\\d+?-\\d+?" ) ) {
            SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd", Locale.getDefault( ) );
            try {
                return format.parse( cusStart ).getTime( );
            }
            catch ( java.text.ParseException e ) {
                return 0;
            }
        }
        
        if ( cusStart.matches( "\\d+?:\\d+?:\\d+?" ) ) {
            SimpleDateFormat format = new SimpleDateFormat( "HH:mm:ss", Locale.getDefault( ) );
            try {
                return format.parse( cusStart ).getTime( );
            }
            catch ( java.text.ParseException e ) {
                return 0;
            }
        }
        
        if ( cusStart.matches( "\\d+?-\\d+?-\\d+?\\s+?\\d+?:\\d+?:\\d+?" ) ) {
            SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.getDefault( ) );
            try {
                return format.parse( cusStart ).getTime( );
            }
            catch ( java.text.ParseException e ) {
                return 0;
            }
        }
        
        return 0;
    }
    
    /**
     * Stores the automatic flag together with the custom end text. The end getters below parse
     * cusEnd with the same rules as the matching start getters.
     */
    public void setEnd( boolean auto, String custom ) {
        autoEnd = auto;
        cusEnd = custom;
    }
    
    public String getEnd( ) {
        return cusEnd;
    }
    
    public boolean getAutoEnd( ) {
        return autoEnd;
    }
    
    public float getEndFloat( ) {
        if ( cusEnd == null )
            return (float) 0.0;
        
        float ret = (float) 0.0;
        try {
            ret = Float.parseFloat( cusEnd );
        }
        catch ( NumberFormatException e ) {
            ret = (float) -1.0;
        }
        
        return ret;
    }
    
    public double getEndValue( ) {
        if ( cusEnd == null ) 
            return 0;
        
        double ret = 0;
        try {
            ret = Double.parseDouble( cusEnd );
        }
        catch ( NumberFormatException e ) {
            ret = -1.0;
        }
        
        return ret;
    }
    
    /**
     * Same three shapes, order and 0 fallback as getStartTime, applied to cusEnd.
     */
    public long getEndTime( ) {
        if ( cusEnd == null )
            return 0;
        
        if ( cusEnd.matches( "\\d+?-\\d+?-\\d+?" ) ) {
            SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd", Locale.getDefault( ) );
            try {
                return format.parse( cusEnd ).getTime( );
            }
            catch ( java.text.ParseException e ) {
                return 0;
            }
        }
        
        if ( cusEnd.matches( "\\d+?:\\d+?:\\d+?" ) ) {
            SimpleDateFormat format = new SimpleDateFormat( "HH:mm:ss", Locale.getDefault( ) );
            try {
                return format.parse( cusEnd ).getTime( );
            }
            catch ( java.text.ParseException e ) {
                return 0;
            }
        }
        
        if ( cusEnd.matches( "\\d+?-\\d+?-\\d+?\\s+?\\d+?:\\d+?:\\d+?" ) ) {
            SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.getDefault( ) );
            try {
                return format.parse( cusEnd ).getTime( );
            }
            catch ( java.text.ParseException e ) {
                return 0;
            }
        }
        
        return 0;
    }

    public void setDataType( int type ) {
        dataType = type;
    }
    
    public int getDataType( ) {
        return dataType;
    }
    
    public void setUseConstantInterval( boolean use ) {
        useContantInterval = use;
    }
    
    public boolean getUseConstantInterva( ) {
        return useContantInterval;
    }
    
    /**
     * The new instance's constructor defaults are overwritten field by field, so the copy's values
     * come only from this object. Null strings stay null.
     */
    public ChartAxisUnitProperties dup( ) {
        ChartAxisUnitProperties nProp = new ChartAxisUnitProperties( );
        nProp.autoEnd = autoEnd;
        nProp.autoMajorUnit = autoMajorUnit;
        nProp.autoMinorUnit = autoMinorUnit;
        nProp.autoStart = autoStart;
        nProp.cusEnd = cusEnd == null ? null : new String( cusEnd );
        nProp.cusStart = cusStart == null ? null : new String( cusStart );
        nProp.dataType = dataType;
        nProp.dateUnitType = dateUnitType;
        nProp.majorUnit = majorUnit == null ? null : new String( majorUnit );
        nProp.majorUnitDateType = majorUnitDateType;
        nProp.minorUnit = minorUnit == null ? null : new String( minorUnit );
        nProp.minorUnitDateType = minorUnitDateType;
        nProp.useContantInterval = useContantInterval;
        return nProp;
    }
}
