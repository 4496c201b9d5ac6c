/*
 * Holds one array-valued column value, storing the elements as a primitive or object array whose
 * Java type is chosen by desc.sqlType, the element SQL type. The set overloads fill it from a JDBC
 * ResultSet, a hierarchical dataset, a java.sql.Array, a Mirevo Array, another DbValue or strings
 * parsed one by one. toString, equals, clone and toSqlArray read it back through the same switch
 * on desc.sqlType. DATE, TIME and TIMESTAMP elements are kept as long milliseconds, and timestamps
 * move their fractional second into the parallel nanos array so it can be restored later. Every
 * reader casts elements by desc.sqlType, so desc must name the element type, not ARRAY, before
 * elements are interpreted.
 */
package jet.connect;

import com.mirevo.api.datatypes.Array;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jet.dataengine.api.DSException;
import jet.datasource.JRHierarchicalDataset;
import jet.formula.DataTypeDef;
import jet.formula.fArray;
import jet.universe.resultfile.JArray;

import toolkit.db.gui.MappingSQLType;

/**
 * bNull is the null flag inherited from DbValue; toString, equals and clone ignore elements while
 * it is true, and the set methods that mark a value null leave the old elements in place.
 */
public class DbArray extends DbValue {
    
    /**
     * Element storage: byte[], short[], int[], long[], float[], double[], boolean[], BigDecimal[]
     * or String[] to match desc.sqlType, with long[] milliseconds for DATE, TIME and TIMESTAMP;
     * default branches may store whatever array the source handed over.
     */
    private Object    elements = null;
    /**
     * Nanosecond part of each TIMESTAMP element, index-aligned with elements; may be null, in
     * which case readers fall back to the stored milliseconds alone.
     */
    int  [] nanos = null;

    public DbArray() {
    }
    public DbArray( DbColDesc desc ) {
        super( desc );
    }

    /**
     * Stores arr by reference as the element array; sqlType is the element type and replaces
     * desc's type through MappingSQLType only while desc is still typed ARRAY. A null arr is
     * stored but leaves bNull unchanged.
     */
    public void set( int sqlType, Object arr ) {
        if ( desc.sqlType == Types.ARRAY ) {
            desc.setSqlType( MappingSQLType.mapColType(sqlType) );
        }
        if( arr != null )
            bNull = false;
        this.elements = arr;
    }

    /**
     * Converts by the Mirevo Array's own base type rather than desc.sqlType, and does not update
     * desc, so desc should already name the same element type. A null array only sets bNull;
     * elements and nanos keep their old contents.
     */
    public void set( Array array ) throws DSException {
        if( array == null ) {
            bNull = true;
            return;
        }
        bNull = false;
        Object arr = array.getArray();
        switch( array.getBaseType() ) {
            // Date and time elements are flattened to their getTime milliseconds, one long per
            // element.
            case Types.DATE : {
                MirevoDate [] arr_ = (MirevoDate[])arr;
                long [] values = new long[arr_.length];
                for( int i = 0; i < values.length; i++ )
                    values[ i ] = arr_[ i ].getTime();
                elements = values;
                }
                break;
            case Types.TIME : {
                MirevoTime [] arr_ = (MirevoTime[])arr;
                long [] values = new long[arr_.length];
                for( int i = 0; i < values.length; i++ )
                    values[ i ] = arr_[ i ].getTime();
                elements = values;
                }
                break;
            // Each timestamp keeps getTime minus the millisecond share of its nanos, plus the raw
            // nanos. Example: getTime 5250 with getNanos 250000000 stores 5250 - 250 = 5000 and
            // nanos 250000000; toSqlArray and toString add the 250 ms back.
            case Types.TIMESTAMP : {
                MirevoTimeStamp [] arr_ = (MirevoTimeStamp[])arr;
                long [] values = new long[arr_.length];
                int [] ns = new int[arr_.length];
                for( int i = 0; i < values.length; i++ ) {
                    values[ i ] = arr_[ i ].getTime();
                    ns[ i ] = arr_[ i ].getNanos();
                    values[ i ] -= ns[ i ] / 1000000;
                    }
                setNanos( ns );
                elements = values;
                }
                break;
            // Any other base type is stored as the very array object the Mirevo Array returns,
            // uncopied and unchecked.
            default : 
                elements = arr;
                break;
        }
    }

    /**
     * Converts a JDBC array by desc.sqlType, which must already hold the element type; with ARRAY
     * or any unlisted type the default branch keeps the previous elements while bNull still
     * becomes false. Primitive, BigDecimal and String arrays are cloned so this value owns its
     * array, and a driver array of another class than the cast expects fails with
     * ClassCastException.
     */
    public void set( java.sql.Array array ) throws SQLException {
        if( array == null ) {
            bNull = true;
            return;
        }
        bNull = false;

        switch( desc.sqlType ) {
            // java.sql.Timestamp.getTime already includes the millisecond part of the nanos, so
            // subtracting nanos / 1000000 leaves the whole-second time: a value at 10:00:00.750
            // has getTime ending in 750 and nanos 750000000, and is stored ending in 000.
            case Types.TIMESTAMP : {
                Timestamp [] arr = (Timestamp[])array.getArray();
                elements = new long[ arr.length ];
                nanos = new int[ arr.length ];
                for( int i = 0; i < arr.length; i++ ) {
                    ((long[])elements)[ i ] = arr[ i ].getTime();
                    nanos[ i ] = arr[ i ].getNanos();
                    ((long[])elements)[ i ] -= nanos[ i ] / 1000000;
                    }
                }
                break;
            case Types.TIME : {
                Time [] arr = ( Time[] ) array.getArray();
                // The assignment inside the cast both stores the new long[] in elements and gives
                // the loop a typed alias to fill.
                long values[] = ( long[] )( elements = new long[ arr.length ] );
                for( int i = 0; i < arr.length; i++ ) {
                    values[ i ] = arr[ i ].getTime(); 
                }
                }
                break;
            case Types.DATE: {
                // Date is java.util.Date, so a driver's java.sql.Date[] is accepted through array
                // covariance.
                Date [] arr = ( Date[] )array.getArray();
                long values[] = ( long[] )( elements = new long[ arr.length ] );
                for( int i = 0; i < arr.length; i++ ) 
                    values[ i ] = arr[ i ].getTime(); 
                }
                break;
            case Types.DECIMAL :
            case Types.NUMERIC :
                // clone is shallow: the array is new, but its BigDecimal objects are shared with
                // the driver's array.
                elements = ( ( BigDecimal[] ) array.getArray() ).clone();
                break;
            case Types.BIT    :
                elements = ( ( boolean[] ) array.getArray() ).clone();
                break;
            case Types.VARCHAR:
            case Types.CHAR   :
            case Types.LONGVARCHAR :
                elements = ( ( String[] ) array.getArray() ).clone();
                break;
            case Types.TINYINT :
                elements = ( ( byte[] ) array.getArray() ).clone();
                break;
            case Types.SMALLINT :
                elements = ( ( short[] ) array.getArray() ).clone();
                break;
            case Types.INTEGER :
                elements = ( ( int[] ) array.getArray() ).clone();
                break;
            case Types.BIGINT :
                elements = ( ( long[] ) array.getArray() ).clone();
                break;
            case Types.REAL :
                elements = ( ( float[] ) array.getArray() ).clone();
                break;
            case Types.DOUBLE  :
            case Types.FLOAT  :
                elements = ( ( double[] ) array.getArray() ).clone();
                break;
            // Unlisted types, ARRAY included, fall through here and leave elements as they were.
            default :
            }

    }
    /**
     * Builds "[ " plus each element followed by a space, then "]": an INTEGER array {1, 2} gives
     * "[ 1 2 ]", an empty array or an unlisted type gives "[ ]", and a null value gives the empty
     * string. Each branch casts elements by desc.sqlType, so an elements array of another class
     * throws ClassCastException.
     */
    @Override
    public String toString() {
        String value = "";
        if( bNull ) 
            return value;
        value = "[ ";
        switch( desc.sqlType ) {
            case Types.BIT    :
                boolean [] arr_ = ( boolean[] )this.elements;
                for( int i = 0; i < arr_.length; i++ )
                    value += arr_[ i ] + " ";
                break;
            case Types.TINYINT :
                byte [] arr0 = ( byte[] )this.elements;
                for( int i = 0; i < arr0.length; i++ )
                    value += arr0[ i ] + " ";
                break;
            case Types.SMALLINT :
                short [] arr1 = ( short[] )this.elements;
                for( int i = 0; i < arr1.length; i++ )
                    value += arr1[ i ] + " ";
                break;
            case Types.INTEGER :
                int [] arr2 = ( int[] )this.elements;
                for( int i = 0; i < arr2.length; i++ )
                    value += arr2[ i ] + " ";
                break;
            case Types.BIGINT :
                long [] arr3 = ( long[] )this.elements;
                for( int i = 0; i < arr3.length; i++ )
                    value += arr3[ i ] + " ";
                break;
            case Types.REAL  :
                float [] arr4 = ( float[] )this.elements;
                for( int i = 0; i < arr4.length; i++ )
                    value += arr4[ i ] + " ";
                break;
            case Types.DOUBLE :
            case Types.FLOAT :
                double [] arr5 = ( double[] )this.elements;
                for( int i = 0; i < arr5.length; i++ )
                    value += arr5[ i ] + " ";
                break;
            case Types.DECIMAL :
            case Types.NUMERIC :
                BigDecimal [] arr6 = ( BigDecimal[] )this.elements;
                for( int i = 0; i < arr6.length; i++ )
                    value += arr6[ i ] + " ";
                break;
            case Types.CHAR :
            case Types.VARCHAR :
            case Types.LONGVARCHAR :
                String [] arr7 = ( String[] )this.elements;
                for( int i = 0; i < arr7.length; i++ )
                    value += arr7[ i ] + " ";
                break;
            // DATE and TIME milliseconds are printed through java.util.Date.toString, which uses
            // the default time zone and prints both date and time.
            case Types.TIME :
            case Types.DATE :
                long [] arr8 = ( long[] )this.elements;
                for( int i = 0; i < arr8.length; i++ )
                    value += new java.util.Date( arr8[ i ] ) + " ";
                break;
            // Nanos are added back only when nanos exists and has the same length as the
            // millisecond array; stored 5000 with nanos 250000000 prints the Date for 5250 ms.
            case Types.TIMESTAMP :
                long [] arr9 = ( long[] )this.elements;
                if( nanos != null && arr9.length == nanos.length )
                    for( int i = 0; i < arr9.length; i++ )
                        value += new java.util.Date( arr9[ i ] + nanos[ i ]/1000000 ) + " ";
                else
                    for( int i = 0; i < arr9.length; i++ )
                        value += new java.util.Date( arr9[ i ] ) + " ";
                break;
            default :
                break;
        }
        value += ']';
        return value;
    }
    @Override
    public String toStringValue() {
        return toString();
    }

    @Override
    public void set( ResultSet rs, int col ) throws SQLException {
        java.sql.Array array = rs.getArray( col ); 
        if( rs.wasNull() ) {
            bNull = true; //Array - could return null
            return;
        }
        if ( desc.sqlType == Types.ARRAY ) {
            desc.setSqlType( MappingSQLType.mapColType(array.getBaseType()) );
        }
        set( array );
        bNull = false;
    }

    @Override
    public void set( JRHierarchicalDataset rs, int col ) throws SQLException {
        java.sql.Array array = rs.getArray( col ); 
        if( rs.wasNull() ) {
            bNull = true; //Array - could return null
            return;
        }
        set( array );
        bNull = false;
    }
     
    @Override
    public void set( DbValue value ) {
        bNull = value.bNull;
        if( bNull )
            return;
        if( value instanceof DbArray ) {
            elements = (( DbArray ) value).elements;
            nanos = ((DbArray)value).nanos;
            desc.sqlType = value.desc.sqlType;
        } else if( value instanceof fArray ) {
            // For a formula array, this value's own desc.sqlType and currency flag pick the array
            // form requested, so desc must already name the element type here.
            if(desc.getSqlType() != Types.TIMESTAMP)
                elements = ( ( fArray ) value ).getArray( DataTypeDef.SqlToFml( desc.sqlType, desc.isCurrency() ) + 11, true ); //see fArray, 11 - for corresponding array
            else {
                // Timestamp formula arrays are split like JDBC timestamps into milliseconds
                // without the nanos share plus a fresh nanos array.
                Timestamp []arr = (Timestamp[])((fArray)value).getArray( DataTypeDef.SqlToFml( desc.sqlType, desc.isCurrency() ) + 11); //see fArray, 11 - for corresponding array
                elements = new long[arr.length];
                nanos = new int[arr.length];
                for( int i = 0; i < arr.length; i++ ) {
                    ((long[])elements)[ i ] = arr[ i ].getTime();
                    nanos[ i ] = arr[ i ].getNanos();
                    ((long[])elements)[ i ] -= nanos[ i ] / 1000000;
                }
            }
        }
    }

    @Override
    public boolean equals( DbValue value ) {
        if( !( value instanceof DbArray ) )
            return false;

        DbArray dba = ( DbArray ) value;

        if( bNull != value.bNull ) //< compare bNulls
            return false;
        if( this == value )
            return true;

        if ( bNull )
            return true; // since we know both are null
 
        // Of the descriptors, only sqlType is compared; other desc fields do not affect equality.
        if( desc == null || value.desc == null || desc.sqlType != value.desc.sqlType )
            return false;
        
        if( elements == dba.elements )
            return true;
        if( elements == null || dba.elements == null )
            return false;
        try {
            switch( desc.sqlType ) {
                case Types.TINYINT : {
                    int len = ((byte[])elements).length;
                    if( len != ((byte[])dba.elements).length )
                        return false;
                    while( len-- > 0 )
                        if( ((byte[])elements)[ len ] != ((byte[])dba.elements)[ len ] )
                            return false;
                    }
                    break;
                case Types.SMALLINT : {
                    int len = ((short[])elements).length;
                    if( len != ((short[])dba.elements).length )
                        return false;
                    while( len-- > 0 )
                        if( ((short[])elements)[ len ] != ((short[])dba.elements)[ len ] )
                            return false;
                    }
                    break;
                case Types.INTEGER : {
                    int len = ((int[])elements).length;
                    if( len != ((int[])dba.elements).length )
                        return false;
                    while( len-- > 0 )
                        if( ((int[])elements)[ len ] != ((int[])dba.elements)[ len ] )
                            return false;
                    }
                    break;
                case Types.BIGINT : {
                    int len = ((long[])elements).length;
                    if( len != ((long[])dba.elements).length )
                        return false;
                    while( len-- > 0 )
                        if( ((long[])elements)[ len ] != ((long[])dba.elements)[ len ] )
                            return false;
                    }
                    break;
                // float and double elements use ==, so a NaN element never matches and 0.0 matches
                // -0.0.
                case Types.REAL : {
                    int len = ((float[])elements).length;
                    if( len != ((float[])dba.elements).length )
                        return false;
                    while( len-- > 0 )
                        if( ((float[])elements)[ len ] != ((float[])dba.elements)[ len ] )
                            return false;
                    }
                    break;
                case Types.DOUBLE :
                case Types.FLOAT :
                    {
                    int len = ((double[])elements).length;
                    if( len != ((double[])dba.elements).length )
                        return false;
                    while( len-- > 0 )
                        if( ((double[])elements)[ len ] != ((double[])dba.elements)[ len ] )
                            return false;
                    }
                    break;
                // Null elements are allowed: two nulls match and one null does not; otherwise
                // BigDecimal.equals decides, which also compares scale, so 2.0 and 2.00 differ.
                case Types.DECIMAL :
                case Types.NUMERIC :
                    {
                    int len = ((BigDecimal[])elements).length;
                    if( len != ((BigDecimal[])dba.elements).length )
                        return false;
                    while( len-- > 0 ) {
                        if( ((BigDecimal[])elements)[ len ] == ((BigDecimal[])dba.elements)[ len ] )
                            continue;
                        if( ((BigDecimal[])elements)[ len ] == null || ((BigDecimal[])dba.elements)[ len ] == null )
                            return false;
                        if( !((BigDecimal[])elements)[ len ].equals( ((BigDecimal[])dba.elements)[ len ] ) )
                            return false;
                        }   
                    }
                    break;
                case Types.CHAR :
                case Types.VARCHAR :
                case Types.LONGVARCHAR : {
                    int len = ((String[])elements).length;
                    if( len != ((String[])dba.elements).length )
                        return false;
                    while( len-- > 0 ) {
                        if( ((String[])elements)[ len ] == ((String[])dba.elements)[ len ] )
                            continue;
                        if( ((String[])elements)[ len ] == null || ((String[])dba.elements)[ len ] == null )
                            return false;
                        if( !((String[])elements)[ len ].equals( ((String[])dba.elements)[ len ] ) )
                            return false;
                        }   
                    }
                    break;
                case Types.BIT    : {
                    int len = ((boolean[])elements).length;
                    if( len != ((boolean[])dba.elements).length )
                        return false;
                    while( len-- > 0 )
                        if( ((boolean[])elements)[ len ] != ((boolean[])dba.elements)[ len ])
                            return false;
                    }
                    break;
                case Types.DATE : {
                    int len = ((long[])elements).length;
                    if( len != ((long[])dba.elements).length )
                        return false;
                    while( len-- > 0 )
                        if( ((long[])elements)[ len ] != ((long[])dba.elements)[ len ])
                            return false;
                    }
                    break;
                case Types.TIME : {
                    int len = ((long[])elements).length;
                    if( len != ((long[])dba.elements).length )
                        return false;
                    while( len-- > 0 )
                        if( ((long[])elements)[ len ] != ((long[])dba.elements)[ len ])
                            return false;
                    }
                    break;
                // A missing nanos array, or one shorter than elements, counts as zero at that
                // index; nanos null on one side and {0} on the other still match when the
                // milliseconds match.
                case Types.TIMESTAMP : {
                    int len = ((long[])elements).length;
                    if( len != ((long[])dba.elements).length )
                        return false;
                    while( len-- > 0 ) {
                        if( ( (nanos != null && len < nanos.length ) ? nanos[ len ] : 0) != 
                            (( dba.nanos != null && len < dba.nanos.length ) ? dba.nanos[ len ] : 0) )
                            return false;
                        if( ((long[])elements)[ len ] != ((long[])dba.elements)[ len ])
                            return false;
                        }
                    }
                    break;
                default : 
                    return false;
            }
        } catch( Throwable t ) {
            return false;
        }
        return true;
    }
    @Override
    public int compareTo( DbValue value ) {
        //no comparison for arrays
        return 0;
    }
    /**
     * The text is ignored; setValues takes one string per element instead.
     */
    @Override
    public void setValue( String value ) {
    }

    /**
     * Stores value by reference; length only sets the null flag, so 0 or less marks the value null
     * even when value holds elements, and length is never checked against the array's real size.
     */
    public void setValue( Object value, int length ) {
        elements = value;
        if( length > 0 )
            bNull = false;
        else
            bNull = true;
    }

    /**
     * Stored without copying; nanos[i] pairs with elements[i] for TIMESTAMP values.
     */
    public void setNanos( int [] nanos ) {
        this.nanos = nanos;
    }
    /**
     * Returns the internal array itself, not a copy, so changes by the caller reach this value.
     */
    public Object getValue( ) {
        return elements;
    }
    public int [] getNanos( ) {
        return nanos;
    }
    /**
     * Rebuilds JDBC time objects from the stored milliseconds and wraps the result in a JArray,
     * with desc.sqlType as the element type; other types pass elements through uncopied. For
     * TIMESTAMP, setNanos replaces the fractional second, so stored 5000 with nanos 250000000
     * yields a Timestamp at 5250 ms, and without a nanos entry the Timestamp keeps the stored
     * milliseconds.
     */
    public java.sql.Array toSqlArray( ) {
        Object value_ = null;
        switch( desc.sqlType ) {
            case Types.TIME : {
                long [] arr = ( long[] )(this.elements );
                Time values[] = new Time[ arr.length ];
                for( int i = 0; i < arr.length; i++ )
                    values[ i ] = new Time( arr[ i ] ); 
                value_ = values;
                
                }
                break;
            // Date here is java.util.Date from the imports, not java.sql.Date.
            case Types.DATE : { 
                long [] arr = ( long[] )(this.elements );
                Date values[] = new Date[ arr.length ];
                for( int i = 0; i < arr.length; i++ ) 
                    values[ i ] = new Date( arr[ i ] ); 
                value_ = values;
                }
                break;
            case Types.TIMESTAMP : {
                long [] arr = ( long[] )(this.elements );
                Timestamp values[] = new Timestamp[ arr.length ];
                for( int i = 0; i < arr.length; i++ ) {
                    values[ i ] = new Timestamp( arr[ i ] );
                    if( nanos != null && nanos.length > i )
                        values[ i ].setNanos( nanos[ i ] );
                    }
                value_ = values;
                }
                break;
            default:
                value_ = elements;
                break;
        }
        return new JArray( value_, desc.sqlType );
    }
   
    @Override
    public Object clone() {
        DbArray db = new DbArray( desc );
        db.bNull = bNull;
        if( !bNull ) {
            Object elms_ = null;
            switch( desc.sqlType ) {
                case Types.TINYINT : 
                    elms_ = (( byte [] )elements).clone();
                    break;
                case Types.SMALLINT : 
                    elms_ = (( short [] )elements).clone();
                    break;
                case Types.INTEGER : 
                    elms_ = (( int [] )elements).clone();
                    break;
                case Types.BIGINT : 
                    elms_ = (( long [] )elements).clone();
                    break;
                case Types.REAL : 
                    elms_ = (( float [] )elements).clone();
                    break;
                case Types.DOUBLE :
                case Types.FLOAT :
                    elms_ = (( double [] )elements).clone();
                    break;
                case Types.DECIMAL :
                case Types.NUMERIC :
                    elms_ = (( BigDecimal [] )elements).clone();
                    break;
                case Types.CHAR :
                case Types.VARCHAR :
                case Types.LONGVARCHAR :
                    elms_ = (( String [] )elements).clone();
                    break;
                case Types.BIT : 
                    elms_ = (( boolean [] )elements).clone();
                    break;
                case Types.DATE :
                case Types.TIME : 
                    elms_ = (( long [] )elements).clone();
                    break;
                case Types.TIMESTAMP : 
                    elms_ = (( long [] )elements).clone();
                    db.nanos = nanos == null ? null : nanos.clone();
                    break;
                default:
                    break;
            }
            db.elements = elms_;
        } else
            db.elements = null;
        return db;
    }
    /**
     * Parses one string per element through a scalar DbValue of the element type made by
     * DbValue.makeDbValue. desc's array flag is cleared while that scalar is made and used, and
     * set again in the finally block, so it ends true on every path, a ParseException included. A
     * null or empty input marks the value null without touching elements.
     */
    public void setValues( String valuesStr[], String format ) throws ParseException {
        if( valuesStr == null || valuesStr.length == 0 ) {
            bNull = true;
            desc.setArray( true );
            return;
        }
        bNull = false;
        desc.setArray( false );
        try {
        DbValue dbValue = DbValue.makeDbValue( desc );
        switch( desc.sqlType ) {
            case Types.BIT    : {
                boolean [] values = new boolean[ valuesStr.length ];
                // Here elements is assigned only when the scalar is a DbBit; the numeric branches
                // below assign their zero-filled array even when the scalar has another class.
                if( dbValue instanceof DbBit ) {
                    DbBit value_ = ( DbBit )dbValue;
                    for( int i = 0; i < valuesStr.length; i++ ) {
                        // The same scalar is reused for every element; each value is read back
                        // right after its setValue, before the next string overwrites it.
                        value_.setValue( valuesStr[ i ] );
                        values[ i ] = value_.get();
                    }
                    elements = values;
                    }
                }
                break;
            case Types.TINYINT : {
                byte [] values = new byte[ valuesStr.length ];
                if( dbValue instanceof DbTinyInt ) {
                    DbTinyInt value_ = ( DbTinyInt )dbValue;
                    for( int i = 0; i < valuesStr.length; i++ ) {
                        value_.setValue( valuesStr[ i ] );
                        values[ i ] = value_.byteValue();
                    }
                    }
                    elements = values;
                }
                break;
            case Types.SMALLINT : {
                short [] values = new short[ valuesStr.length ];
                if( dbValue instanceof DbSmallInt ) {
                    DbSmallInt value_ = ( DbSmallInt )dbValue;
                    for( int i = 0; i < valuesStr.length; i++ ) {
                        value_.setValue( valuesStr[ i ] );
                        values[ i ] = value_.shortValue();
                    }
                    }
                    elements = values;
                }
                break;
            case Types.INTEGER : {
                int [] values = new int[ valuesStr.length ];
                if( dbValue instanceof DbInteger ) {
                    DbInteger value_ = ( DbInteger )dbValue;
                    for( int i = 0; i < valuesStr.length; i++ ) {
                        value_.setValue( valuesStr[ i ] );
                        values[ i ] = value_.intValue();
                    }
                    }
                    elements = values;
                }
                break;
            case Types.BIGINT : {
                long [] values = new long[ valuesStr.length ];
                if( dbValue instanceof DbBigInt ) {
                    DbBigInt value_ = ( DbBigInt )dbValue;
                    for( int i = 0; i < valuesStr.length; i++ ) {
                        value_.setValue( valuesStr[ i ] );
                        values[ i ] = value_.get();
                    }
                    }
                    elements = values;
                }
                break;
            case Types.REAL  : {
                float [] values = new float[ valuesStr.length ];
                if( dbValue instanceof DbReal ) {
                    DbReal value_ = ( DbReal )dbValue;
                    for( int i = 0; i < valuesStr.length; i++ ) {
                        value_.setValue( valuesStr[ i ] );
                        values[ i ] = value_.floatValue();
                    }
                    }
                    elements = values;
                }
                break;
            case Types.DOUBLE :
            case Types.FLOAT :
                {
                double [] values = new double[ valuesStr.length ];
                if( dbValue instanceof DbDouble ) {
                    DbDouble value_ = ( DbDouble )dbValue;
                    for( int i = 0; i < valuesStr.length; i++ ) {
                        value_.setValue( valuesStr[ i ] );
                        values[ i ] = value_.doubleValue();
                    }
                    }
                    elements = values;
                }
                break;
            case Types.DECIMAL :
            case Types.NUMERIC :
                {
                BigDecimal [] values = new BigDecimal[ valuesStr.length ];
                if( dbValue instanceof DbDecimal ) {
                    DbDecimal value_ = ( DbDecimal )dbValue;
                    for( int i = 0; i < valuesStr.length; i++ ) {
                        value_.setValue( valuesStr[ i ] );
                        values[ i ] = value_.get();
                    }
                    }
                    elements = values;
                }
                break;
            case Types.CHAR :
            case Types.VARCHAR :
            case Types.LONGVARCHAR :
                // Strings are kept as the caller's array, not copied; format is used only by the
                // time branch below.
                elements = valuesStr;
                break;
            case Types.TIME :
            case Types.DATE :
            case Types.TIMESTAMP :
                {
                long [] values = new long[ valuesStr.length ];
                int [] ns = new int[ valuesStr.length ];
                // format is a SimpleDateFormat pattern applied to every element of all three time
                // types. Which class makeDbValue returned decides the path: only DbTimestamp
                // records nanos, DbDateTime leaves nanos as it was, and any other class leaves a
                // zero-filled long array.
                DateFormat df = new SimpleDateFormat( format );
                if( dbValue instanceof DbTimestamp ) {
                    DbTimestamp value_ = ( DbTimestamp )dbValue;
                    for( int i = 0; i < valuesStr.length; i++ ) {
                        value_.set( df.parse( valuesStr[ i ] ).getTime() );
                        values[ i ] = value_.get();
                        ns[ i ] = value_.getNanos();
                    }
                    setNanos( ns );
                    } 
                else
                    if( dbValue instanceof DbDateTime ) {
                    DbDateTime value_ = ( DbDateTime )dbValue;
                    for( int i = 0; i < valuesStr.length; i++ ) {
                        value_.set( df.parse( valuesStr[ i ] ).getTime() );
                        values[ i ] = value_.get();
                    }
                    }
                    elements = values;
                }
                break;
            default : 
                break;
        }
        } finally {
            desc.setArray( true );
        }
    }
}
