/*
 * Models a named formula variable inside an expression tree. Its identity is the name alone,
 * compared case-insensitively. hashCode caches the hash of the upper-cased name so that equal
 * formulas hash alike, and setName clears that cache so it is rebuilt on next use. The qualifyName
 * flag is fixed at construction and plays no part in equality or output.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.expression.impl.AVariableExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.variable.IFormula;

/**
 * implemnation of IFormula
 */
 public class FormulaImpl extends AVariableExpression implements IFormula {
    //
    // instance state
    //
    private boolean qualifyName = false;

    //
    // constructor
    //

    public
    FormulaImpl ( String name )throws ConditionException {
        super( name );
    }

    public
    FormulaImpl ( String name,boolean qualifyName )throws ConditionException {
        super( name );
        this.qualifyName = qualifyName;
    }

    public boolean isQualifyName() {
       return qualifyName;
    }

    //
    // interface implemets
    //


    public int expressionType () {
        return ExpressionTypes.FORMULA;
    }


    public void check()throws ConditionException {

    }


    public String toExpString () throws ConditionException {
        StringBuffer buffer = new StringBuffer();
        // For a formula named Total the result is "formula (FORMULA) - @Total".
        buffer.append( "formula (" );
        buffer.append( "FORMULA" );

        buffer.append( ") - " );
        buffer.append("@");
        buffer.append( name );

        return buffer.toString();
    }


    public String toString () {
        return "F@" + name;
    }


    public boolean equals( Object exp ) {
        if( !(exp instanceof IFormula) ) return false;
        else
        {
             try {
                 return name.equalsIgnoreCase( ((IFormula)exp).getName() );
             }catch( ConditionException e ){
                 assert (false) : "can't get formula name";
                 return false;
             }
        }
    }


    public int hashCode() {
        // Zero marks the hash as not yet computed. Upper-casing matches the case-insensitive
        // comparison in equals.
        if(hashCode == 0){
            hashCode = name.toUpperCase().hashCode();
        }
        return hashCode;
    }


    public String getStringValue( boolean fQualify ) {
        return getStringValue(fQualify,0);
    }

    
    public String getStringValue ( boolean fQualify,int inAliasMode ){
        switch(inAliasMode){
            case 0:
            case 1:
                return name;
            case 2:
            case 3:
                return "@" + name;
            default:
                return null;
        }
    }
    /**
     * Sets name
     */
    public void setName( String name ) {
        this.name = name;
        // Clearing the cached hash keeps hashCode in step with the new name.
        hashCode = 0;
    }
}
