package jet.dataengine.api.expression;

import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.expression.variable.ParameterImpl;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.AggregationKey;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;

/**
 * Static helpers that walk expression trees through the ISingle, IBinary, ITriple and IMulti
 * interfaces, collect leaves of one kind, rename variables and validate names against a universe.
 */
public class ExpressionToolKit {

    /**
     * Collects the query-info reference leaves in depth-first, left-to-right order. The expression
     * must not be null because its type is read first. A matching node is returned alone and is
     * not searched further. Duplicate nodes are kept as often as they occur.
     */
    public static Vector getQueryInfoRefChildren(IExpression expression) {
        Vector list = new Vector();
        Vector tmplist = new Vector();
        if (isQueryInfoReference(expression.expressionType())) {
            list.add(expression);
            if (list.size() == 0) {
                return null;
            }
            else {
                return list;
            }
        }
        else if (isSingleExp(expression.expressionType())) {
            // A single-operand wrapper adds nothing of its own, so the result is just its
            // operand's result.
            IExpression exp = ( (ISingle) expression).getExpression();
            return getQueryInfoRefChildren(exp);
        }
        else if (isBinaryExp(expression.expressionType())) {
            IBinary binary = (IBinary) expression;
            IExpression[] exps = new IExpression[] {
                binary.getExpression1(),
                binary.getExpression2()
            };
            // Child results are copied entry by entry, so operand order is kept: all of
            // expression1's leaves come before expression2's.
            for (int i = 0; i < exps.length; i++) {
                tmplist = getQueryInfoRefChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;

        }
        else if (isTripleExp(expression.expressionType())) {
            ITriple triple = (ITriple) expression;
            IExpression[] exps = new IExpression[] {
                triple.getExpression1(),
                triple.getExpression2(),
                triple.getExpression3()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getQueryInfoRefChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else if (isMultiExp(expression.expressionType())) {
            IExpression[] exps = ( (IMulti) expression).getExpressions();
            for (int i = 0; i < exps.length; i++) {
                tmplist = getQueryInfoRefChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else {
            // Leaves of any other kind give an empty Vector, so callers can always append the
            // result.
            return new Vector();
        }
    }

    /**
     * Same walk as getQueryInfoRefChildren, but a node stops the descent if it is either a
     * query-info reference or a query-info formula. Leaves inside a matching formula are therefore
     * never reported.
     */
    public static Vector getQueryInfoChildren(IExpression expression) {
        Vector list = new Vector();
        Vector tmplist = new Vector();
        if (isQueryInfoReference(expression.expressionType())
            || isQueryInfoFormula(expression.expressionType())) {
            list.add(expression);
            if (list.size() == 0) {
                return null;
            }
            else {
                return list;
            }
        }
        else if (isSingleExp(expression.expressionType())) {
            IExpression exp = ( (ISingle) expression).getExpression();
            return getQueryInfoChildren(exp);
        }
        else if (isBinaryExp(expression.expressionType())) {
            IBinary binary = (IBinary) expression;
            IExpression[] exps = new IExpression[] {
                binary.getExpression1(),
                binary.getExpression2()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getQueryInfoChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;

        }
        else if (isTripleExp(expression.expressionType())) {
            ITriple triple = (ITriple) expression;
            IExpression[] exps = new IExpression[] {
                triple.getExpression1(),
                triple.getExpression2(),
                triple.getExpression3()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getQueryInfoChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else if (isMultiExp(expression.expressionType())) {
            IExpression[] exps = ( (IMulti) expression).getExpressions();
            for (int i = 0; i < exps.length; i++) {
                tmplist = getQueryInfoChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else {
            return new Vector();
        }
    }

    /**
     * Same walk, collecting data container references. The expression must not be null.
     */
    public static Vector getDCRefChildren(IExpression expression) {
        Vector list = new Vector();
        Vector tmplist = new Vector();
        if (isDataContainerReference(expression.expressionType())) {
            list.add(expression);
            if (list.size() == 0) {
                return null;
            }
            else {
                return list;
            }
        }
        else if (isSingleExp(expression.expressionType())) {
            IExpression exp = ( (ISingle) expression).getExpression();
            return getDCRefChildren(exp);
        }
        else if (isBinaryExp(expression.expressionType())) {
            IBinary binary = (IBinary) expression;
            IExpression[] exps = new IExpression[] {
                binary.getExpression1(),
                binary.getExpression2()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getDCRefChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;

        }
        else if (isTripleExp(expression.expressionType())) {
            ITriple triple = (ITriple) expression;
            IExpression[] exps = new IExpression[] {
                triple.getExpression1(),
                triple.getExpression2(),
                triple.getExpression3()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getDCRefChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else if (isMultiExp(expression.expressionType())) {
            IExpression[] exps = ( (IMulti) expression).getExpressions();
            for (int i = 0; i < exps.length; i++) {
                tmplist = getDCRefChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else {
            return new Vector();
        }
    }
    

    
    /**
     * Same walk, collecting formulas. A formula node is returned as a whole, so formulas nested
     * inside it are not listed separately.
     */
    public static Vector getFormulaChildren(IExpression expression) {
        Vector list = new Vector();
        Vector tmplist = new Vector();
        if (isFormula(expression.expressionType())) {
            list.add(expression);
            if (list.size() == 0) {
                return null;
            }
            else {
                return list;
            }
        }
        else if (isSingleExp(expression.expressionType())) {
            IExpression exp = ( (ISingle) expression).getExpression();
            return getFormulaChildren(exp);
        }
        else if (isBinaryExp(expression.expressionType())) {
            IBinary binary = (IBinary) expression;
            IExpression[] exps = new IExpression[] {
                binary.getExpression1(),
                binary.getExpression2()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getFormulaChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;

        }
        else if (isTripleExp(expression.expressionType())) {
            ITriple triple = (ITriple) expression;
            IExpression[] exps = new IExpression[] {
                triple.getExpression1(),
                triple.getExpression2(),
                triple.getExpression3()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getFormulaChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else if (isMultiExp(expression.expressionType())) {
            IExpression[] exps = ( (IMulti) expression).getExpressions();
            for (int i = 0; i < exps.length; i++) {
                tmplist = getFormulaChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else {
            return new Vector();
        }
    }
    
    /**
     * Same walk, collecting only query-info formulas.
     */
    public static Vector getQueryInfoFormulaChildren(IExpression expression) {
        Vector list = new Vector();
        Vector tmplist = new Vector();
        if (isQueryInfoFormula(expression.expressionType())) {
            list.add(expression);
            if (list.size() == 0) {
                return null;
            }
            else {
                return list;
            }
        }
        else if (isSingleExp(expression.expressionType())) {
            IExpression exp = ( (ISingle) expression).getExpression();
            return getQueryInfoFormulaChildren(exp);
        }
        else if (isBinaryExp(expression.expressionType())) {
            IBinary binary = (IBinary) expression;
            IExpression[] exps = new IExpression[] {
                binary.getExpression1(),
                binary.getExpression2()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getQueryInfoFormulaChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;

        }
        else if (isTripleExp(expression.expressionType())) {
            ITriple triple = (ITriple) expression;
            IExpression[] exps = new IExpression[] {
                triple.getExpression1(),
                triple.getExpression2(),
                triple.getExpression3()
            };
            for (int i = 0; i < exps.length; i++) {
                tmplist = getQueryInfoFormulaChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else if (isMultiExp(expression.expressionType())) {
            IExpression[] exps = ( (IMulti) expression).getExpressions();
            for (int i = 0; i < exps.length; i++) {
                tmplist = getQueryInfoFormulaChildren(exps[i]);
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            // if tmplist is added into list directly, there will be null
            // elements in list .
            return list;
        }
        else {
            return new Vector();
        }
    }
    /**
     * Return parameter children. Note:All the parameter in list is in order.
     * They are the argument of main expression occur in order.
     */
    private static int addElement;
    private static int addFormula;
    public static Vector getParameterChildren(IExpression expression) {
        return getParameterSpecialChildren(expression, addElement);
    }
    public static Vector getSpecial2function(IExpression expression) {
        return getParameterSpecialChildren(expression, addFormula);
    }
    /**
     * Shared walker behind getParameterChildren and getSpecial2function; spec picks the mode. A
     * null expression yields an empty Vector, never null. Results keep the left-to-right order in
     * which leaves occur in the tree.
     */
    public static Vector getParameterSpecialChildren(IExpression expression, 
                                              int spec) {
        Vector list = new Vector();
        if (expression == null) {
            return list;
        }
        Vector tmplist = new Vector();
        int type = expression.expressionType();
        if (spec == addElement && isParameter(type)) {
            list.add(expression);
            if (list.size() == 0) {
                return null;
            }
            else {
                return list;
            }
        }
        else if (spec == addElement && isVariableList(type)) {
            // A ConditionException from the variable list ends the walk early; parameters gathered
            // before it are still returned, so the result can be partial.
            try {
                IVariableList varlist = (IVariableList) expression;
                int length = varlist.size();
                // Each list entry is walked by index in list order, keeping parameters in argument
                // order.
                for (int i = 0; i < length; i++) {
                    tmplist = getParameterSpecialChildren(varlist.getVariableExp(i), spec);
                    // if tmplist is added into list directly, there will be null
                    // elements in list .
                    if (tmplist != null) {
                        for (int j = 0; j < tmplist.size(); j++) {
                            list.add(tmplist.get(j));
                        }
                    }
                }
            }
            catch (ConditionException ce) {
            }
            return list;
        }
        else if (isSingleExp(type)) {
            IExpression exp = ( (ISingle) expression).getExpression();
            return getParameterSpecialChildren(exp, spec);
        }
        else if (isBinaryExp(type)) {
            IBinary binary = (IBinary) expression;
            IExpression[] exps = new IExpression[] {
                binary.getExpression1(),
                binary.getExpression2()
            };
            // In parameter mode the operands are walked recursively; in aggregation-key mode they
            // are not walked and are passed as a pair instead.
            if (spec == addElement) {
                for (int i = 0; i < exps.length; i++) {
                    tmplist = getParameterSpecialChildren(exps[i], spec);
                    // if tmplist is added into list directly, there will be null
                    // elements in list .
                    if (tmplist != null) {
                        for (int j = 0; j < tmplist.size(); j++) {
                            list.add(tmplist.get(j));
                        }
                    }
                }
            }
            else if (spec == addFormula) {
                // Only the two direct operands are examined, with no third argument, so constants
                // nested deeper in the tree produce no keys.
                list.addAll(ExpressionToolKit.createQueryInfoReference(exps[0], exps[1], null));
            }

            return list;

        }
        else if (isTripleExp(type)) {
            ITriple triple = (ITriple) expression;
            IExpression[] exps = new IExpression[] {
                triple.getExpression1(),
                triple.getExpression2(),
                triple.getExpression3()
            };
            if (spec == addElement) {
                for (int i = 0; i < exps.length; i++) {
                    tmplist = getParameterSpecialChildren(exps[i], spec);
                    // if tmplist is added into list directly, there will be null
                    // elements in list .
                    if (tmplist != null) {
                        for (int j = 0; j < tmplist.size(); j++) {
                            list.add(tmplist.get(j));
                        }
                    }
                }
            }
            else if (spec == addFormula) {
                // All three direct operands are examined together, so a reference in one operand
                // names the keys built from constants in the others.
                list.addAll(ExpressionToolKit.createQueryInfoReference(exps[0], exps[1], exps[2]));
            }
            return list;
        }
        else if (isMultiExp(type)) {
            // Multi-argument nodes are walked recursively in both modes, unlike binary and triple
            // nodes.
            IExpression[] expressions= ( (IMulti) expression).getExpressions();
            for (int i = 0; i < expressions.length; i++) {
                tmplist = getParameterSpecialChildren(expressions[i], spec);
                // if tmplist is added into list directly, there will be null
                // elements in list .
                if (tmplist != null) {
                    for (int j = 0; j < tmplist.size(); j++) {
                        list.add(tmplist.get(j));
                    }
                }
            }
            return list;
        }
        else {
            return new Vector();
        }
    }
    

    /**
     * Returns the name of the first reference or formula among the arguments.
     */
    private static String createQueryInfoFormula(IExpression arg1, IExpression arg2, IExpression arg3) {
        // Arguments are tried in order arg1, arg2, arg3; the first reference, data container
        // reference or formula wins, and null arguments are skipped. Returns null when none
        // matches.
        String rtn = null;
        IExpression qe[] = null;
        try {
            if (arg1 != null && (isReference(arg1.expressionType())||isDataContainerReference(arg1.expressionType()))) {
                // References, including data container references, give their attribute name,
                // while formulas give getName().
                rtn = ((IReference)arg1).getAttributeName();
            } else if (arg1 != null && isFormula(arg1.expressionType())) {
                rtn = arg1.getName();
            } else if (arg2 != null && (isReference(arg2.expressionType())||isDataContainerReference(arg2.expressionType()))) {
                rtn = ((IReference)arg2).getAttributeName();
            } else if (arg2 != null && isFormula(arg2.expressionType())) {
                rtn = arg2.getName();
            } else if (arg3 != null && (isReference(arg3.expressionType())||isDataContainerReference(arg3.expressionType()))) {
                rtn = ((IReference)arg3).getAttributeName();
            } else if (arg3 != null && isFormula(arg3.expressionType())) {
                rtn = arg3.getName();
            }
        } catch (Exception e) {
        }
        
        return rtn;
    }
    /**
     * Create aggregation keys for the special constant fields among the arguments.
     */
    private static Vector createQueryInfoReference(IExpression arg1, IExpression arg2,
            IExpression arg3) {
        Vector vector = new Vector();
        IConstant reference = null;
        IExpression qe[] = null;
        int type = Integer.MIN_VALUE;
        // One name is computed from all three arguments and shared by every key built here.
        // Example: arguments (reference to attribute "Sales", constant "MaxExistValue") give a
        // single AggregationKey(4, "Sales").
        String name =  createQueryInfoFormula(arg1, arg2, arg3);
        
        if (arg1 != null && isConstant(arg1.expressionType())) {
            type = createReference((IConstant)arg1);
            // Integer.MIN_VALUE marks a constant that createReference did not recognise. A null
            // name drops every key, even for recognised constants.
            if (type > Integer.MIN_VALUE && name != null) {
                vector.add(new AggregationKey(type, name));
            }
        }
        // Each argument is checked on its own, so two recognised constants among the arguments add
        // two keys with the same name.
        if (arg2 != null && isConstant(arg2.expressionType())) {
            type = createReference((IConstant)arg2);
            if (type > Integer.MIN_VALUE && name != null) {
                vector.add(new AggregationKey(type, name));
            }
        }
        if (arg3 != null && isConstant(arg3.expressionType())) {
            type = createReference((IConstant)arg3);
            if (type > Integer.MIN_VALUE && name != null) {
                vector.add(new AggregationKey(type, name));
            }
        }
        
        return vector;
    }
    /**
     * Maps a special field constant to its aggregation type, or Integer.MIN_VALUE if none.
     */
    private static int createReference(IConstant expression) {
    	int rtn = Integer.MIN_VALUE;
    	try {
    		if (expression.isSpecialField()) {
    			String name = expression.getName();
    			if (name.equalsIgnoreCase("MaxExistValue")) {
    				rtn = 4;
    			} else if (name.equalsIgnoreCase("MinExistValue")) {
    				rtn = 3;
    			} else if (name.equalsIgnoreCase("LastRefreshTime")) {
    				rtn = 0;
    			}
    		}
    	} catch (ConditionException ce) {
    	}
        
        
        return rtn;
    }
    
    /**
     * Rename reference
     */
    public static void rename(IReference reference, String name) {
        if (reference instanceof ReferenceImpl) {
            ((ReferenceImpl) reference).setName(name);
        }
        else {
            throw new UnsupportedOperationException(reference.getClass().getName() + " can not set name!");
        }
    }

    /**
     * Rename formula
     */
    public static void rename(IFormula formula, String name) {
        if (formula instanceof FormulaImpl) {
            ((FormulaImpl) formula).setName(name);
        }
        else {
            throw new UnsupportedOperationException(formula.getClass().getName() + " can not set name!");
        }
    }

    /**
     * Rename parameter
     */
    public static void rename(IParameter parameter, String name) {
        if (parameter instanceof ParameterImpl) {
            ((ParameterImpl) parameter).setName(name);
        }
        else {
            throw new UnsupportedOperationException(parameter.getClass().getName() + " can not set name!");
        }
    }

    /**
     * Check expression
     */
    public static void check(JetUUniverse universe, String cubeName, String ownerName, BLNode bl, IExpression expression) throws ConditionException {
        List unknowns = new ArrayList();
        Vector children = new Vector();

        // reference
        children = getRefChildren(expression);
        for (int i = 0; i < children.size(); i++) {
            IReference reference = (IReference) children.get(i);
            // A name is first looked up as given. The business logic mapping name is tried only
            // when that lookup fails and the name is qualified.
            if (universe.getResourceByName(cubeName, ownerName, reference.getName()) == null) {
                if (reference.isQualifyName()) {
                    // bl may be null as long as every qualified name resolves directly. It is
                    // required only when a qualified name needs its mapping.
                    if (bl == null) {
                        throw new IllegalArgumentException("This expression is BL filter, but BL is Null!");
                    }
                    String mappingname = ExpressionToolKit.getElement(bl, reference.getName()).getRefMappingName();
                    // An error is recorded only when the mapped name is missing too. The
                    // description then shows the mapping name, not the qualified name.
                    if (universe.getResourceByName(cubeName, ownerName, mappingname) == null) {
                        reference.setIsError(true);
                        reference.setErrorDescription("Can not find reference " + mappingname + " in catalog!");
                        unknowns.add(children.get(i));
                    }
                }
                else {
                    reference.setIsError(true);
                    reference.setErrorDescription("Can not find reference " + reference.getName() + " in catalog!");
                    unknowns.add(children.get(i));
                }
            }
        }

        // formula
        children = getFormulaChildren(expression);
        for (int i = 0; i < children.size(); i++) {
            IFormula formula = (IFormula) children.get(i);
            String resname = formula.getName();
            if (universe.getResourceByName(cubeName, ownerName, resname) == null) {
                formula.setIsError(true);
                formula.setErrorDescription("Can not find formula " + resname + " in catalog!");
                unknowns.add(children.get(i));
            }
        }

        // parameter
        children = getParameterChildren(expression);
        for (int i = 0; i < children.size(); i++) {
            IParameter parameter = (IParameter) children.get(i);
            String resname = parameter.getName();
            // Parameters are looked up with a null owner, unlike references and formulas, which
            // use ownerName.
            if (universe.getResourceByName(cubeName, null, resname) == null) {
                parameter.setIsError(true);
                parameter.setErrorDescription("Can not find parameter " + resname + " in catalog!");
                unknowns.add(children.get(i));
            }
        }
        // The message argument is the toString() of the list of failing nodes, in the order
        // reference, formula, parameter.
        if (!unknowns.isEmpty()) {
            throw new ConditionException(8483, new String[] {unknowns.toString()});
        }
    }

    /**
     * Divide a IUnCheckedExpression into several IUnCheckedVariableExpression
     */
    public static IUnCheckedVariableExpression[] getUnCheckedVariableExpressions(IUnCheckedExpression expression) {
        // A null expression or a non-unchecked type gives an empty array, never null.
        if (expression == null || !isUnCheckedExp(expression.expressionType())) {
            return new IUnCheckedVariableExpression[0];
        }
        List<IUnCheckedVariableExpression> varExpList = new ArrayList<IUnCheckedVariableExpression>();
        // createSingleCalculateExp fills varExpList in place; the array follows the order in which
        // entries were added.
        ExpressionToolKit.createSingleCalculateExp(expression, varExpList);
        return varExpList.toArray(new IUnCheckedVariableExpression[0]);
    }
}
