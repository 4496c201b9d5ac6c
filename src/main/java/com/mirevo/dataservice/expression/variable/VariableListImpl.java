/*
 * Holds an ordered list of variable expressions (constants, formulas and parameters) that is
 * itself a variable expression. Elements are appended by the add methods, replaced in place by the
 * set methods (which accept only an existing index) and removed by index. Insertion order is kept
 * and duplicates are allowed. setDataType pushes the type down to each element, toExpString and
 * toString wrap each element's text in angle brackets, and getStringValue joins the elements'
 * string values with commas. Equality goes element by element in order.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.expression.impl.AVariableExpression;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

/**
 * implemenation of IVariableList
 */
public final class VariableListImpl extends AVariableExpression implements IVariableList {

    //
    // instance state
    //
    private List expressions = new LinkedList();

    //
    // constructor
    //

    public
    VariableListImpl( String name )throws ConditionException {
        super( name );
        // A new list starts with data type 0, which toExpString prints as unknown until
        // setDataType is called.
        dataType = 0;
    }




    //
    // interface implemets
    //

    public int size()throws ConditionException{
        return expressions.size();
    }

    public IVariableExpression getVariableExp(int index)
            throws ConditionException
    {
        // An index outside 0 to size-1 raises IndexOutOfBoundsException from the list, not
        // ConditionException.
        return ((IVariableExpression)expressions.get(index));
    }


    public void check()throws ConditionException {

    }


    public int expressionType () {
        return ExpressionTypes.VARIABLELIST;
    }



    public String toExpString () throws ConditionException {
        StringBuffer buffer = new StringBuffer();
        buffer.append( "var list " );

        // With dataType 0 and elements rendering as A and B, the result is "var list (UNKNOWN
        // DATATYPE) - <A> <B>"; an empty list stops after the dash.
        if( dataType == 0 )
        {
            buffer.append( "(UNKNOWN DATATYPE) -" );
        }
        else
        {
            try {
                buffer.append( "(" + Types.getDataTypeName( dataType ) + ") -" );
            } catch( IllegalArgumentException e ){
                buffer.append( "(UNKNOWN DATATYPE) -" );
            }
        }

        Iterator i = expressions.iterator();
        while( i.hasNext() ){
            buffer.append( " <" );
            buffer.append( ((IVariableExpression)i.next()).toExpString() + ">" );
        }
        return buffer.toString();
    }

    public void addConstant(IConstant constant)throws ConditionException{
        // Appends at the end with no null or duplicate check; addFormula and addParameter do the
        // same.
        expressions.add(constant);
    }

    public void addFormula(IFormula formula)throws ConditionException{
        expressions.add(formula);
    }

    public void addParameter(IParameter para)throws ConditionException{
        expressions.add(para);
    }

    public String toString () {
        StringBuffer buffer = new StringBuffer();
        buffer.append( "VL@" );

        Iterator i = expressions.iterator();
        while( i.hasNext() ){
            buffer.append( " <" );
            buffer.append( ((IVariableExpression)i.next()).toString() + ">" );
        }
        return buffer.toString();
    }

    public void setConstant(IConstant cstt,int index)
            throws ConditionException{
        // Only an existing slot can be replaced. For a list of 3, indexes 0 to 2 pass while 3 or
        // -1 throw ConditionException, and an empty list rejects every index.
        if(index < 0 || index > (expressions.size()-1))
            throw new ConditionException( 8265,
                    new Object[]{"index out of bounds : " + index});
        expressions.set(index, cstt);
    }

    public void setFormula(IFormula formula,int index)
            throws ConditionException{
        if(index < 0 || index > (expressions.size()-1))
            throw new ConditionException( 8266,
                    new Object[]{"index out of bounds : " + index});
        expressions.set(index, formula);
    }


    public int indexOf(IVariableExpression exp)
            throws ConditionException {
        // List.indexOf decides each match through exp's equals; a parameter, for example, matches
        // on its case-insensitive name and reference flag. -1 means not found.
        assert ( exp != null ) : "sub expression was null";
        try {
            return(expressions.indexOf(exp));
        } catch( ClassCastException e ){
            throw new ConditionException( 8267,
                    new Object[]{"indexing " + exp.toString() + " error"}, e);
        }

    }
    /**
     * Sets dataType of the expresssion(reference column type)
     */
    public void setDataType( int type )throws ConditionException {
        super.setDataType(type);
        // Each element also receives the type. An element that is not a reference, constant,
        // formula or parameter fails an assertion when assertions are on and is otherwise left
        // unchanged.
        if(expressions.size() > 0 ){
            Iterator itr = expressions.iterator();
            while(itr.hasNext())
            {
                IVariableExpression subNode = (IVariableExpression)itr.next();
                if ( ExpressionToolKit.isReference (subNode.expressionType()) || ExpressionToolKit.isConstant(subNode.expressionType()) ||
                        ExpressionToolKit.isFormula(subNode.expressionType()) || ExpressionToolKit.isParameter(subNode.expressionType())
                        )
                {
                    subNode.setDataType(type);
                }
                else {
                    assert false:
                            "sub exp in list type error : " +
                            ExpressionTypes.getExpressionName( subNode.expressionType() );
                }
            }

        }
    }
    /**
     * Gets dataType of the expresssion(datatype from data store)
     */
    public int getDataType() {
        return dataType;
    }


    public boolean equals( Object exp ) {
        if( !(exp instanceof IVariableList) ) return false;
        else try {
            IVariableList str=(IVariableList)exp;

            // Sizes are compared first, so the loop can read this list through its iterator and
            // the other list by index.
            if(this.size() != str.size()) return false;
            Iterator itr = expressions.iterator();
            for(int i = 0; i<str.size(); i++){
                if(!itr.next().equals(str.getVariableExp(i)))       return false;
            }
            return true;
        } catch( ConditionException e ){
            assert (false) : "get sub-exp size error";
            return false;
        }
    }


    public int hashCode() {
        // The hash is not cached but rebuilt from the element hashes on every call, so it follows
        // additions and replacements; an empty list hashes to 17.
        hashCode = 17;
        Iterator itr = expressions.iterator();
        while(itr.hasNext())
            {
                hashCode = 37 * hashCode + itr.next().hashCode();
            }
        return hashCode;
    }

    public void setParameter(IParameter cstt,int index)
            throws ConditionException{
        if(index < 0 || index > (expressions.size()-1))
            throw new ConditionException( 8477,
                    new Object[]{"index out of bounds : " + index});
        expressions.set(index, cstt);
    }


    public String getStringValue( boolean fQualify ) throws ConditionException{
        StringBuffer outbuf = new StringBuffer();
        IExpression subExp = null;
        // Elements are joined with a bare comma: elements rendering as 1, 2 and 3 give "1,2,3",
        // and an empty list gives an empty string.
        for(int i=0; i<expressions.size(); i++){
            subExp = (IExpression)(expressions.get(i));
            if( i != expressions.size()-1) //append "," if not the end
                    outbuf.append( subExp.getStringValue(fQualify) ).append(",");
            else
                    outbuf.append(subExp.getStringValue(fQualify) );
        }
        return outbuf.toString();
    }
    
    /**
     * remove expression at the specified index
     */
    public IVariableExpression remove(int index){
        
        // Later elements shift down by one, and a bad index raises IndexOutOfBoundsException from
        // the list.
        return (IVariableExpression)expressions.remove(index);
        
    }


    public String getStringValue ( boolean fQualify,int inAliasMode )throws ConditionException{
        // inAliasMode is ignored.
        return getStringValue( fQualify );
    }
}
