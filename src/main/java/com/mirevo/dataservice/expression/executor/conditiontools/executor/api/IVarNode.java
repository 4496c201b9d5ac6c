/*
 * Mutable holder for one operand value. The putValue overloads store a number, text, boolean,
 * date, time, timestamp or IVarList, putNull stores null, clear resets the holder, and the typed
 * getters read the value back. It redeclares getDataType, setDataType and isNull from IVar and
 * adds contentNull beside isNull, so callers can ask about nullness in two ways.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.math.BigDecimal;
import java.math.BigInteger;

public interface IVarNode extends IVar {

    void clear( );

    boolean contentNull( );

    BigDecimal getBigDecimal( );

    Boolean getBoolean( );

    int getDataType( );

    Date getDate( );

    double getDouble( );

    long getLong( );

    String getString( );

    Time getTime( );

    Timestamp getTimestamp( );

    IVarList getArrayList();

    boolean isNull( );

    void putNull( );

    void putValue( BigDecimal value );

    void putValue( BigInteger value );

    void putValue( boolean value );

    void putValue( byte value );

    void putValue( Date value );

    void putValue( double value );

    void putValue( float value );

    void putValue( int value );

    void putValue( long value );

    void putValue( short value );

    void putValue( String value );

    void putValue( Time value );

    void putValue( Timestamp value );

    void putValue( IVarList value );

    void setDataType( int dataType );
}
