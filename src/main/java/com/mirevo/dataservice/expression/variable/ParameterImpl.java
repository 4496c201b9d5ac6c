/*
 * Models a named parameter that is either a reference parameter, written with a ':' prefix, or an
 * ordinary one, written with '@'. Two parameters are equal when their names match
 * case-insensitively and their reference flags agree. hashCode mixes the upper-cased name with
 * that flag and caches the result until setName clears it. getStringValue renders the parameter
 * for expression text and quotes names that contain a space.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.expression.impl.AVariableExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.variable.IParameter;

/**
 * implemenation of IParameter
 */
public final class ParameterImpl extends AVariableExpression implements IParameter {
    //
    // instance state
    //
    private boolean refParameter;

    //
    // constructor
    //

    public
    ParameterImpl (String paraName,boolean isrefpara )throws ConditionException {
        super( paraName );
        refParameter = isrefpara;
    }




    //
    // interface implemets
    //


    public final int expressionType () {
        return ExpressionTypes.PARAMETER;
    }


    public void check()throws ConditionException {

    }



    public String toExpString () throws ConditionException {
        StringBuffer buffer = new StringBuffer();
        if (refParameter)
            {
                buffer.append( ":parameter" );
            }else
            {
                buffer.append( "@parameter" );
            }
        buffer.append( " - " );
        buffer.append( name );

        return buffer.toString();
    }

    public boolean isRefParameter(){
        return refParameter;
    }

    public String toString () {
        // Gives "P:" or "P@" followed by the name, for example "P@Region" for an ordinary
        // parameter.
        return "P" + (refParameter ? ":" : "@") + name;
    }


    public boolean equals( Object exp ) {
        if( !(exp instanceof IParameter) ) return false;
        else
        try {
            return (name.equalsIgnoreCase(((IParameter)exp).getName())) && (refParameter == ((IParameter)exp).isRefParameter());
        }catch( ConditionException e ){
            assert (false) : "can't get parameter name";
            return false;
        }
    }


    public int hashCode() {
        if(hashCode == 0){
            hashCode = 17;
            hashCode = 37 * hashCode + name.toUpperCase().hashCode();
            // The flag adds 0 for a reference parameter and 1 otherwise, matching the flag test in
            // equals.
            hashCode = 37 * hashCode + ( refParameter ? 0 : 1);
        }
        return hashCode;
    }


    public String getStringValue( boolean fQualify ) {

        return getStringValue( fQualify,0);

    }

    public String getStringValue( boolean fQualify,int iMode ) {
        String parName = null;
        // A name containing a space is wrapped in double quotes before any prefix is added.
        if (name.indexOf(' ')!=-1)
        {
            parName = "\"" + name + "\"";

        }
        else parName = name;
        // Mode 1 leaves an ordinary parameter unprefixed, and every other mode uses "@"; a
        // reference parameter always gets ":". For the name my p on an ordinary parameter, mode 0
        // gives @"my p" and mode 1 gives "my p" in quotes.
        if (iMode == 1 ) return refParameter ? ":"+parName: parName;
        else
            {
                return refParameter?":"+parName:"@"+parName;
            }
    }

    /**
     * Sets name
     */
    public void setName( String name ) {
        this.name = name;
        hashCode = 0;
    }
}
