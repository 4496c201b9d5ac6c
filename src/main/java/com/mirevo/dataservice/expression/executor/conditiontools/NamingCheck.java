/*
 * Verifies that every variable named in an expression tree matches, ignoring case, an alias name
 * of an attribute in the container, and throws DSException for the first one that doesn't.
 * getAllVariableExpNames walks the tree recursively, unwrapping single, binary, triple and multi
 * expressions and collecting names from formula, parameter, reference and variable-list leaves.
 * mergeNames joins the children's arrays, and null stands for no names throughout. checkNames then
 * compares each collected name with the container's alias names.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

class NamingCheck
{
    /**
     * Names are compared by a nested scan, so the cost grows with expression names times attribute
     * count; a null name array means there is nothing to check.
     */
    static void checkNames(final AttributeContainer attCon, final IExpression exp) throws DSException {
        final String[] expNames = getAllVariableExpNames(exp);
        if (expNames == null) {
            return;
        }
        final String[] containerNames = getAllAttNames(attCon);
        for (int i = 0; i < expNames.length; ++i) {
            boolean founded = false;
            for (int k = 0; k < containerNames.length; ++k) {
                if (expNames[i].equalsIgnoreCase(containerNames[k])) {
                    founded = true;
                    break;
                }
            }
            if (!founded) {
                throw new DSException(5049, new Object[] { "not found exp name '" + expNames[i] + "' in att container" });
            }
        }
    }
    
    /**
     * Returns null instead of an empty array when no names are found. Names are deduplicated only
     * within one variable list, so the same name from two branches appears twice.
     */
    static String[] getAllVariableExpNames(final IExpression exp) throws DSException {
        final List l = new ArrayList(10);
        if (ExpressionToolKit.isVariableExp(exp.expressionType())) {
            try {
                if (ExpressionToolKit.isFormula(exp.expressionType()) || ExpressionToolKit.isParameter(exp.expressionType()) || ExpressionToolKit.isReference(exp.expressionType())) {
                    return new String[] { exp.getName() };
                }
                if (ExpressionToolKit.isVariableList(exp.expressionType())) {
                    final IVariableList varL = (IVariableList)exp;
                    // The set drops repeated names within the list and loses their order; constant
                    // entries carry no name to check.
                    final Set nameSet = new HashSet();
                    for (int i = 0; i < varL.size(); ++i) {
                        if (!ExpressionToolKit.isConstant(varL.getVariableExp(i).expressionType())) {
                            nameSet.add(varL.getVariableExp(i).getName());
                        }
                    }
                    if (nameSet.size() < 1) {
                        return null;
                    }
                    return (String[])nameSet.toArray(new String[0]);
                }
                else if (ExpressionToolKit.isConstant(exp.expressionType())) {
                    return null;
                }
            }
            catch (ConditionException ex) {
                // The ConditionException is replaced by a DSException with a fixed message, so its
                // detail is not carried on.
                throw new DSException(5050, new Object[] { "Condition Exception" });
            }
        }
        else if (ExpressionToolKit.isSingleExp(exp.expressionType()) && !ExpressionToolKit.isSetExp(exp.expressionType())) {
            return getAllVariableExpNames(((ISingle)exp).getExpression());
        }
        else if (ExpressionToolKit.isBinaryExp(exp.expressionType())) {
            l.add(getAllVariableExpNames(((IBinary)exp).getExpression1()));
            l.add(getAllVariableExpNames(((IBinary)exp).getExpression2()));
        }
        else if (ExpressionToolKit.isTripleExp(exp.expressionType())) {
            l.add(getAllVariableExpNames(((ITriple)exp).getExpression1()));
            l.add(getAllVariableExpNames(((ITriple)exp).getExpression2()));
            l.add(getAllVariableExpNames(((ITriple)exp).getExpression3()));
        }
        else if (ExpressionToolKit.isMultiExp(exp.expressionType())) {
            final IExpression[] exps = ((IMulti)exp).getExpressions();
            for (int j = 0; j < exps.length; ++j) {
                l.add(getAllVariableExpNames(exps[j]));
            }
        }
        // Variable types not matched above and unmatched expression types reach here with an empty
        // list and yield null.
        return mergeNames(l);
    }
    
    // Concatenates the name arrays in the list; null entries count as empty. Returns null if no names.
    private static String[] mergeNames(final List l) {
        final String[] names = new String[0];
        int size = 0;
        int currentPosition = 0;
        for (int i = 0, len = l.size(); i < len; ++i) {
            String[] str = (String[])l.get(i);
            if (str == null) {
                // Null entries are replaced in the list by a shared empty array, so the copy loop
                // below needs no null check. For example, [A], null, [B, C] gives size 3 and the
                // result A, B, C.
                l.set(i, names);
                str = names;
            }
            size += str.length;
        }
        if (size == 0) {
            return null;
        }
        final String[] allNames = new String[size];
        for (int j = 0, len2 = l.size(); j < len2; ++j) {
            final String[] str2 = (String[])l.get(j);
            System.arraycopy(str2, 0, allNames, currentPosition, str2.length);
            currentPosition += str2.length;
        }
        return allNames;
    }
    
    /**
     * Returns the alias names in container order; a null element array is an error rather than an
     * empty result.
     */
    static String[] getAllAttNames(final AttributeContainer attCon) throws DSException {
        final JAttribute[] k = attCon.getAllElements();
        if (k == null) {
            throw new DSException(5051, new Object[] { "container have not any attribues" });
        }
        final String[] allNames = new String[k.length];
        for (int i = 0; i < k.length; ++i) {
            allNames[i] = k[i].getAliasName();
        }
        return allNames;
    }
    
    private NamingCheck() {
    }
}
