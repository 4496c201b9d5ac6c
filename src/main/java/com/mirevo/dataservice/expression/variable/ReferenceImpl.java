/*
 * Models a reference to a named column. It carries the column's type metadata (data type, length,
 * precision, scale, nullability, case sensitivity and currency) and a qualify-name flag. The
 * metadata setters and setName reset the cached hash so that hashCode recomputes from current
 * values. equals compares the name and attribute name case-insensitively and every other field
 * exactly. getStringValue returns the bare name unless a business view is supplied, in which case
 * it renders an @-prefixed display name.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.expression.impl.AVariableExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.variable.IReference;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JUnifiedBusinessView;

/**
 * implemenation of IReference
 */
public class ReferenceImpl extends AVariableExpression implements IReference {


    private boolean caseSensitive;

    private boolean currency;

    private int length;

    /**
     * nullable is an int rather than a boolean; it is stored, compared and hashed as is, with no
     * range check.
     */
    private int nullable;

    private int precision;

    private int scale;

    public ReferenceImpl( String name )throws ConditionException {
        super( name );
    }

    /**
     * Set at construction or by setIsQualifyName; it takes part in equals but not in hashCode.
     */
    private boolean qualifyName = false;

    public
    ReferenceImpl( String name,boolean qualifyName )throws ConditionException {
        super( name );
        this.qualifyName = qualifyName;
    }

    public boolean isQualifyName() {
        return qualifyName;
    }

    /**
     * Sets QualifyName
     */

    public void setIsQualifyName(boolean qualify){
        // The cached hash is not reset here, because qualifyName is not part of it.
        this.qualifyName = qualify;
    }

    /**
     * Returns whether string types are case sensitive.
     */
    public boolean isCaseSensitive() {
        return caseSensitive;

    }

    /**
     * Returns whether columns are fixed point currency.
     */
    public boolean isCurrency() {
        return currency;

    }

    /**
     * Returns whether column references can store SQL NULL as a value.
     */
    public int isNullable() {
        return nullable;


    }

    /**
     * Returns the name of the wrapped type.
     */
    public String getTypeName( ) {
        // Any exception from Types.getDataTypeName reaches the caller, whereas toExpString catches
        // IllegalArgumentException.
        return Types.getDataTypeName( dataType);
    }

    /**
     * Returns the precision of the wrapped type.
     */
    public int getPrecision() {
        return precision;
    }

    /**
     * Returns the scale of the wrapped type.
     */
    public int getScale() {
        return scale;
    }

    /**
     * Returns the length of the wrapped type.
     */
    public int getLength() {
        return length;
    }

    public void check()throws ConditionException{

    }

    //
    // interface implemets
    //


    public int expressionType () {
        return ExpressionTypes.REFERENCE;
    }



    public String toExpString () throws ConditionException {
        StringBuffer buffer = new StringBuffer();
        try {
            // dataType 0 prints as "UNKNOWN DATATYPE", and a code that Types.getDataTypeName
            // rejects with IllegalArgumentException prints as "UNKNOWN_DATATYPE". For Price with
            // dataType 0 the result is "reference (UNKNOWN DATATYPE) - Price".
            if( dataType == 0 )   buffer.append( "reference (UNKNOWN DATATYPE" );
            else
            {
                buffer.append( "reference (" );
                buffer.append( Types.getDataTypeName( dataType ) );
            }
        } catch( IllegalArgumentException e ){
            buffer.append( "reference (" );
            buffer.append( "UNKNOWN_DATATYPE");
        }

        buffer.append( ") - " );
        buffer.append( name );

        return buffer.toString();
    }

    /**
     * Gets the stem of this reference.
     */
    public String getAttributeName() {
        // Returns name itself, so setName changes both values at once.
        return name;
    }

    /**
     * Sets whether string reference is case-sensitive.
     */
    public void setCaseSensitive( boolean caseSensitive ) {
        this.caseSensitive = caseSensitive;
        hashCode = 0;
    }

    /**
     * Sets whether this reference is fixed point currency.
     */
    public void setCurrency( boolean currency ) {
        this.currency = currency;
        hashCode = 0;
    }

    /**
     * Sets whether this reference can be assigned SQL NULL as a value.
     */
    public void setNullable( int nullable )throws ConditionException {
        this.nullable = nullable;
        hashCode = 0;
    }

    /**
     * Sets the precision of this reference.
     */
    public void setPrecision( int precision )throws ConditionException {
        this.precision = precision;
        hashCode = 0;
    }

    /**
     * Sets scale of this reference.
     */
    public void setScale( int scale )throws ConditionException {
        this.scale = scale;
        hashCode = 0;
    }

    /**
     * Sets length of this reference.
     */
    public void setLength( int length )throws ConditionException{
        this.length = length;
        hashCode = 0;
    }


    public String toString () {
        return "R@" + name;
    }


    public boolean equals( Object exp ) {
        if( !(exp instanceof IReference) ) return false;
        else
            try {
                IReference str = (IReference)exp;
                // Names compare case-insensitively and every other attribute must match exactly;
                // the first difference returns false.
                if(!name.equalsIgnoreCase(str.getName())) return false;
                if(!getAttributeName().equalsIgnoreCase(str.getAttributeName()))return false;
                if(dataType != str.getDataType()) return false;
                if(length != str.getLength()) return false;
                if(scale != str.getScale())return false;
                if(precision != str.getPrecision()) return false;
                if(nullable != str.isNullable()) return false;
                if(caseSensitive != str.isCaseSensitive()) return false;
                if(currency != str.isCurrency()) return false;
                if(qualifyName !=  str.isQualifyName()) return false;
                if(isParenthesized != str.isParenthesized()) return false;
                return true;
            }catch( ConditionException e ){
                // If the other object's getters throw ConditionException, an assertion fails when
                // assertions are enabled; otherwise the references are reported unequal.
                assert (false) : "can't get refence name";
                return false;
            }
    }


    public int hashCode() {
        // Zero means not yet computed, so each setter resets it to force a rebuild. Names enter
        // upper-cased to agree with the case-insensitive equals. qualifyName and isParenthesized
        // are left out, and since equals requires them to match, equal references still hash
        // alike.
        if(hashCode == 0){
            hashCode = 17;
            hashCode =  37 * hashCode + name.toUpperCase().hashCode();
            hashCode =  37 * hashCode + getAttributeName().toUpperCase().hashCode();
            hashCode =  37 * hashCode + dataType;
            hashCode =  37 * hashCode + length;
            hashCode =  37 * hashCode + scale;
            hashCode =  37 * hashCode + precision;
            hashCode =  37 * hashCode + nullable;
            // Booleans add 0 when true and 1 when false.
            hashCode =  37 * hashCode + (caseSensitive ? 0 : 1);
            hashCode =  37 * hashCode + (currency ? 0 : 1);
        }
        return hashCode;
    }


    public String getStringValue( boolean fQualify ) {
        // fQualify is ignored, and the raw name is returned with no quotes or prefix; the overload
        // below also ignores inAliasMode.
        return name;
    }


    public String getStringValue ( boolean fQualify,int inAliasMode ){
        return name;
    }
    /**
     * Sets name(jsing as attributeName)
     */
    public void setName( String name ) {
        this.name = name;
        hashCode = 0;
    }

	public String getStringValue(JUnifiedBusinessView model,boolean fQualify)throws ConditionException{
	    
	    // Looks the name up as a display name in the business view and uses the node's display
	    // name if one is found, otherwise the stored name. The result gets an "@" prefix and is
	    // quoted when it contains a space: an unmatched Order Date gives @"Order Date", and Amount
	    // gives @Amount. fQualify is ignored.
	    BLNode node = model.getByDisplayName(name);
		String strName = node == null ? name : node.getDisplayName();
        if(strName.indexOf(' ')!=-1) return "@\""+ strName +"\"";
        else return "@"+strName;
	}

}
