/*
 * Converts a tree of data-engine expressions (IExpression) into the matching universe
 * filter-expression tree (UFilterExpression) by recursive descent. The public convert method sorts
 * each node by its integer expression type code and passes it to one builder per family: set,
 * calculate, tuple, checked variable, and the unchecked binary, single, triple, multi and variable
 * forms. Each builder creates an editable U-node and copies the operator and scalar properties. It
 * then calls convert again for every child and attaches each converted child through the setter
 * overload that matches the child's converted class or type code. The class has no fields, so
 * calls share no state, and a ConditionException raised while converting any child propagates out
 * of convert.
 */
package jet.universe.businesslogic.filter.convert;

import com.mirevo.dataservice.expression.tuple.MultiLogicExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedBinaryExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedSingleExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedTripleExpressionImpl;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.calculate.IBinaryCalculateExpression;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.ITripleCalculateExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UBinaryCalculateExpression;
import jet.universe.businesslogic.filter.calculate.UCalculateExpression;
import jet.universe.businesslogic.filter.calculate.USingleCalculateExpression;
import jet.universe.businesslogic.filter.calculate.UTripleCalculateExpression;
import jet.universe.businesslogic.filter.set.USetExpression;
import jet.universe.businesslogic.filter.set.USortExpression;
import jet.universe.businesslogic.filter.set.USortInfo;
import jet.universe.businesslogic.filter.set.UTopNSortExpression;
import jet.universe.businesslogic.filter.tuple.UBinaryConditionExpression;
import jet.universe.businesslogic.filter.tuple.UBinaryLogicExpression;
import jet.universe.businesslogic.filter.tuple.UBooleanExpression;
import jet.universe.businesslogic.filter.tuple.ULogicExpression;
import jet.universe.businesslogic.filter.tuple.UMultiTupleExpression;
import jet.universe.businesslogic.filter.tuple.USingleConditionExpression;
import jet.universe.businesslogic.filter.tuple.USingleLogicExpression;
import jet.universe.businesslogic.filter.tuple.UTripleConditionExpression;
import jet.universe.businesslogic.filter.tuple.UTupleExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedBinaryExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedMultiExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedSingleExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedTripleExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedVariableExpression;
import jet.universe.businesslogic.filter.variable.UConstantExpression;
import jet.universe.businesslogic.filter.variable.UFormulaExpression;
import jet.universe.businesslogic.filter.variable.UParameterExpression;
import jet.universe.businesslogic.filter.variable.UReferenceExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;
import jet.universe.businesslogic.filter.variable.UVariableListExpression;

/**
 * Stateless converter: each call builds new U-objects for every node it converts, so a returned
 * tree shares no node objects with the result of an earlier call.
 */
public class IExpression2Jet {

    /**
 	 * convert iExp to uExpression;
 	 * @throws ConditionException
 	 */
    public UFilterExpression convert(
	    IExpression iExp) throws ConditionException 
	{
	    // A null input yields null. This is how an absent child comes back to the builders, which
	    // call convert on each of their children.
	    if (iExp == null)
	        return null;
	    
	    UFilterExpression resultFE = null;
		// The type code alone chooses the branch. The family tests are tried in the order set,
		// calculate, tuple, variable, so the earliest test that matches wins.
		int type = iExp.expressionType();
		if(ExpressionToolKit.isSetExp(type))
		    resultFE = SetExpression2Jet((ISetExpression)iExp);
		else if(ExpressionToolKit.isCalculateExp(type))
		    resultFE = CalculateExpression2Jet((ICalculateExpression)iExp);
		else if(ExpressionToolKit.isTupleExp(type))
		    resultFE = TupleExpression2Jet((ITupleExpression)iExp);
		else if(ExpressionToolKit.isVariableExp(type))
		{
		    // Variable-family codes cover both checked and unchecked variables, so the runtime
		    // interface, not the code, picks the builder; an object implementing neither leaves
		    // resultFE unset.
		    if (iExp instanceof IVariableExpression) 
		    {
		        resultFE = VariableExpression2Jet((IVariableExpression)iExp);
		    }
		    else if(iExp instanceof IUnCheckedVariableExpression)  
		    {
		        resultFE = 	UUnCheckedVariableExpression2Jet((IUnCheckedVariableExpression)iExp);
		    }
		}
		else if(type == 4456448)
		{
		    // The unchecked binary, single, triple and multi forms are matched by exact literal
		    // codes instead of toolkit tests. Each code is taken to imply the interface it is cast
		    // to, so an object whose code and class disagree fails here with ClassCastException.
		    resultFE = UUnCheckedBinaryExpression2Jet((IUnCheckedBinaryExpression)iExp);
		}
		else if(type == 4325376)
		{
		    resultFE = UUnCheckedSingleExpression2Jet((IUnCheckedSingleExpression)iExp);
		}
		else if(type == 4718592)
		{
		    resultFE = UUnCheckedTripleExpression2Jet((IUnCheckedTripleExpression)iExp);
		}
		else if(type == 6291456)
		{
		    resultFE = UUnCheckedMultiExpression2Jet((IUnCheckedMultiExpression)iExp);
		}
		else
		    return null;

		// The parenthesis flag is copied here, once, for whatever the builders returned. Nested
		// children also pass through convert, so each level keeps its own flag and the builders
		// never handle it.
		resultFE.parenthesize(iExp.isParenthesized());

		return resultFE;
	}
    
	//convert IUnCheckedMultiExpression to UUnCheckedMultiExpression, a multiFilterExpression in the tuple structure.
	private UUnCheckedMultiExpression UUnCheckedMultiExpression2Jet(
	        IUnCheckedMultiExpression exp) throws ConditionException {
	    // Builds an n-ary unchecked node. The operation string is copied, then each child is
	    // converted in array order and appended, so the result keeps the child order of
	    // getExpressions(); an empty array gives a node with no children.
	    UUnCheckedMultiExpression tupExpRet = new UUnCheckedMultiExpression();
	    tupExpRet.setEditable();
	    IUnCheckedOperator op = exp.getOperator();
	    // Unchecked nodes keep the operator as its operation string, whereas the calculate and
	    // tuple builders store the numeric operatorType().
	    tupExpRet.setOp(op.getOperationString());
	    IUnCheckedExpression[] MultiExpression = exp.getExpressions();
	    for(int i=0; i<MultiExpression.length; i++)
	    {
	        // Children are appended with no type check, so whatever convert returns for a child,
	        // null included, is added as is.
	        tupExpRet.add(convert(MultiExpression[i]));
	    }
	    return tupExpRet;
    }

	//convert IUnCheckedTripleExpression (UnCheckedTripleExpressionImpl) to UUnCheckedTripleExpression, a tripleFilterExpression in the tuple structure.
    private UUnCheckedTripleExpression UUnCheckedTripleExpression2Jet(
            IUnCheckedTripleExpression exp) throws ConditionException {
        // Builds a three-operand unchecked node whose operands may themselves be any unchecked
        // form.
        UUnCheckedTripleExpression tripleE = new UUnCheckedTripleExpression();
        tripleE.setEditable();
        IUnCheckedOperator op = exp.getOperator();
        tripleE.setOp(op.getOperationString());
        // The operand getters are reached through the concrete UnCheckedTripleExpressionImpl, so
        // this builder requires that implementation behind the interface.
        UnCheckedTripleExpressionImpl trip = (UnCheckedTripleExpressionImpl)exp;
        // All three operands are converted before any is attached. An exception from the second or
        // third operand therefore leaves no partly filled node visible to the caller.
        UFilterExpression exp1 = convert(trip.getExpression1());
        UFilterExpression exp2 = convert(trip.getExpression2());
        UFilterExpression exp3 = convert(trip.getExpression3());
        // The cast picks the setter overload at compile time, because the converted child is only
        // known as UFilterExpression. The five unchecked node classes are the only ones accepted;
        // a child of any other class, or null, leaves the slot unset without error.
        if(exp1 instanceof UUnCheckedBinaryExpression)
            tripleE.setExpression1((UUnCheckedBinaryExpression)exp1);
        else if(exp1 instanceof UUnCheckedMultiExpression)
            tripleE.setExpression1((UUnCheckedMultiExpression)exp1);
        else if(exp1 instanceof UUnCheckedSingleExpression)
            tripleE.setExpression1((UUnCheckedSingleExpression)exp1);
        else if(exp1 instanceof UUnCheckedTripleExpression)
            tripleE.setExpression1((UUnCheckedTripleExpression)exp1);
        else if(exp1 instanceof UUnCheckedVariableExpression)
            tripleE.setExpression1((UUnCheckedVariableExpression)exp1);

        // The second operand goes through the same five-way dispatch. Each slot is filled
        // independently of the others, so an unset first operand does not stop the second from
        // being set.
        if(exp2 instanceof UUnCheckedBinaryExpression)
            tripleE.setExpression2((UUnCheckedBinaryExpression)exp2);
        else if(exp2 instanceof UUnCheckedMultiExpression)
            tripleE.setExpression2((UUnCheckedMultiExpression)exp2);
        else if(exp2 instanceof UUnCheckedSingleExpression)
            tripleE.setExpression2((UUnCheckedSingleExpression)exp2);
        else if(exp2 instanceof UUnCheckedTripleExpression)
            tripleE.setExpression2((UUnCheckedTripleExpression)exp2);
        else if(exp2 instanceof UUnCheckedVariableExpression)
            tripleE.setExpression2((UUnCheckedVariableExpression)exp2);

        // Third operand, same rules. For example, operands that convert to a variable, a binary
        // node and a variable fill slots one, two and three through the variable, binary and
        // variable overloads.
        if(exp3 instanceof UUnCheckedBinaryExpression)
            tripleE.setExpression3((UUnCheckedBinaryExpression)exp3);
        else if(exp3 instanceof UUnCheckedMultiExpression)
            tripleE.setExpression3((UUnCheckedMultiExpression)exp3);
        else if(exp3 instanceof UUnCheckedSingleExpression)
            tripleE.setExpression3((UUnCheckedSingleExpression)exp3);
        else if(exp3 instanceof UUnCheckedTripleExpression)
            tripleE.setExpression3((UUnCheckedTripleExpression)exp3);
        else if(exp3 instanceof UUnCheckedVariableExpression)
            tripleE.setExpression3((UUnCheckedVariableExpression)exp3);
        return tripleE;
    }

    //convert IUnCheckedSingleExpression to UUnCheckedSingleExpression, a singleFilterExpression in the tuple structure.
    private UUnCheckedSingleExpression UUnCheckedSingleExpression2Jet(
            IUnCheckedSingleExpression exp) throws ConditionException {
        // Builds a one-operand unchecked node, such as an operator applied to a single unchecked
        // sub-expression.
        UUnCheckedSingleExpression expS = new UUnCheckedSingleExpression();
        expS.setEditable();
        IUnCheckedOperator op = exp.getOperator();
        expS.setOp(op.getOperationString());
        // Like the binary and triple builders, this one reads its operand through the concrete
        // implementation class, not the interface.
        UnCheckedSingleExpressionImpl CBSExpression = (UnCheckedSingleExpressionImpl)exp;
        UFilterExpression exp1 = convert(CBSExpression.getExpression());
        // Same five-way runtime-class dispatch as the triple builder. A converted operand of any
        // other class, or null, leaves the node without an operand.
        if(exp1 instanceof UUnCheckedBinaryExpression)
            expS.setExpression((UUnCheckedBinaryExpression)exp1);
        else if(exp1 instanceof UUnCheckedMultiExpression)
            expS.setExpression((UUnCheckedMultiExpression)exp1);
        else if(exp1 instanceof UUnCheckedSingleExpression)
            expS.setExpression((UUnCheckedSingleExpression)exp1);
        else if(exp1 instanceof UUnCheckedTripleExpression)
            expS.setExpression((UUnCheckedTripleExpression)exp1);
        else if(exp1 instanceof UUnCheckedVariableExpression)
            expS.setExpression((UUnCheckedVariableExpression)exp1);

        return expS;
    }

    //convert IUnCheckedVariableExpression to UUnCheckedVariableExpression, a variableFilterExpression in the tuple structure.
    private UUnCheckedVariableExpression UUnCheckedVariableExpression2Jet(
            IUnCheckedVariableExpression exp) {
        // Leaf of the unchecked tree. It has no children, so there is no recursion and no
        // ConditionException can arise; only the raw value and the constant-value flag are carried
        // over.
        UUnCheckedVariableExpression expV = new UUnCheckedVariableExpression();
        expV.setEditable();
        expV.setValue(exp.getValue());
        expV.setIsConstantValue(exp.isConstantValue());
        return expV;
    }

    //convert IUnCheckedBinaryExpression (UnCheckedBinaryExpressionImpl) to UUnCheckedBinaryExpression,  a binaryFilterExpression in the tuple structure.
    private UUnCheckedBinaryExpression UUnCheckedBinaryExpression2Jet(
            IUnCheckedBinaryExpression exp) throws ConditionException {
        // Builds a two-operand unchecked node. Both operands are converted before either is
        // attached and are dispatched by runtime class, exactly as in the triple builder.
        UUnCheckedBinaryExpression BinaryExpression = new UUnCheckedBinaryExpression();
        BinaryExpression.setEditable();
        IUnCheckedOperator operator = exp.getOperator();
        BinaryExpression.setOp(operator.getOperationString());
        // Requires UnCheckedBinaryExpressionImpl behind the interface, because the operand getters
        // are read from the concrete class.
        UnCheckedBinaryExpressionImpl CBExpression = (UnCheckedBinaryExpressionImpl)exp;
        UFilterExpression exp1 = convert(CBExpression.getExpression1());
        UFilterExpression exp2 = convert(CBExpression.getExpression2());
        if(exp1 instanceof UUnCheckedBinaryExpression)
            BinaryExpression.setExpression1((UUnCheckedBinaryExpression)exp1);
        else if(exp1 instanceof UUnCheckedMultiExpression)
            BinaryExpression.setExpression1((UUnCheckedMultiExpression)exp1);
        else if(exp1 instanceof UUnCheckedSingleExpression)
            BinaryExpression.setExpression1((UUnCheckedSingleExpression)exp1);
        else if(exp1 instanceof UUnCheckedTripleExpression)
            BinaryExpression.setExpression1((UUnCheckedTripleExpression)exp1);
        else if(exp1 instanceof UUnCheckedVariableExpression)
            BinaryExpression.setExpression1((UUnCheckedVariableExpression)exp1);


        // The second operand is dispatched independently of the first, so either slot can stay
        // unset while the other is filled.
        if(exp2 instanceof UUnCheckedBinaryExpression)
            BinaryExpression.setExpression2((UUnCheckedBinaryExpression)exp2);
        else if(exp2 instanceof UUnCheckedMultiExpression)
            BinaryExpression.setExpression2((UUnCheckedMultiExpression)exp2);
        else if(exp2 instanceof UUnCheckedSingleExpression)
            BinaryExpression.setExpression2((UUnCheckedSingleExpression)exp2);
        else if(exp2 instanceof UUnCheckedTripleExpression)
            BinaryExpression.setExpression2((UUnCheckedTripleExpression)exp2);
        else if(exp2 instanceof UUnCheckedVariableExpression)
            BinaryExpression.setExpression2((UUnCheckedVariableExpression)exp2);

        return BinaryExpression;
    }

	/** 
     * convert iSetExp to uSetExpress
     * @param iSetExp
     * @return Set expression in filter structure
     * @throws ConditionException
     */
    private USetExpression SetExpression2Jet(
	        ISetExpression iSetExp) throws ConditionException {
	    // Handles two set kinds, sort and top-N, with sort tested first. Any other set code
	    // returns null before the inner operand is looked at.
	    USetExpression setExpRet = null;
	    
	    int type = iSetExp.expressionType();
        if(ExpressionToolKit.isSortExp(type))
        {
            setExpRet = new USortExpression();
            setExpRet.setEditable();
            USortExpression jSortExp = (USortExpression)setExpRet;
            // The operator information is either a collector of several sort keys or a single sort
            // key. Both paths build one USortInfo per key; any other information type leaves the
            // sort expression with no keys.
            ISortOperator sortOp = (ISortOperator)iSetExp.getOperator();
            IOperatorInformation opInfo = sortOp.getOperatorInformation();
            if(OperatorInfoToolkit.isSortInformationCollector(opInfo.informationType()))
            {
                ISortInformationCollector infos		 = (ISortInformationCollector)opInfo;
                int sz = infos.size();
                // Keys are added in the collector's index order, so for a collector of size 2, key
                // 0 is added before key 1 and the order of addSortInfo calls matches the source.
                for(int i=0; i<sz; i++)
                {
                    ISortInformation iInfo = infos.getSortInformation(i);
                    USortInfo jInfo = new USortInfo();
                    jInfo.setEditable();
                    jInfo.setSortType(iInfo.getSortType());
                    // The key's reference goes through the general convert path and is attached
                    // only when the result's type code tests as a reference. Other results leave
                    // the reference unset, while the sort type and the ignore-case flag are still
                    // copied.
                    UFilterExpression exp = convert(iInfo.getReference());
                    if(ExpressionToolKit.isReference(exp.getType()))
                        jInfo.setReference((UReferenceExpression)exp);
                    jInfo.setIgnoreCase(iInfo.isIgnoreCase());
                    jSortExp.addSortInfo(jInfo);
                }
            }
            else if(OperatorInfoToolkit.isSortInformation(opInfo.informationType()))
            {
                // Single-key form: the information object is itself the one ISortInformation,
                // handled like one iteration of the loop above.
                ISortInformation iInfo = (ISortInformation)opInfo;
                USortInfo jInfo = new USortInfo();
                jInfo.setEditable();
                jInfo.setSortType(iInfo.getSortType());
                UFilterExpression exp = convert(iInfo.getReference());
                if(ExpressionToolKit.isReference(exp.getType()))
                    jInfo.setReference((UReferenceExpression)exp);
                jInfo.setIgnoreCase(iInfo.isIgnoreCase());
                jSortExp.addSortInfo(jInfo);
            }
        }
        else if(ExpressionToolKit.isTopNExp(type))
        {
            setExpRet = new UTopNSortExpression();
            setExpRet.setEditable();
            UTopNSortExpression jTopNExp = (UTopNSortExpression)setExpRet;
            ITopNOperator topNOp = (ITopNOperator)iSetExp.getOperator();
            IOperatorInformation opInfo = topNOp.getOperatorInformation();
            // Only top-N information is read. It gives the top-N kind and N; any other information
            // type leaves both unset on the new node.
            if(OperatorInfoToolkit.isTopNInformation(opInfo.informationType()))
            {
                ITopNInformation iTopNInfo = (ITopNInformation)opInfo;
                jTopNExp.setTopNInfo(iTopNInfo.getTopNType());
                jTopNExp.setValue(iTopNInfo.getN());
            }
        }
        else
            return null;
        
        // The operand that the set operation applies to is converted last, after the operator
        // data. It is attached through the set or the tuple overload according to its type code; a
        // null operand, a null conversion or any other family leaves it unset.
        if(iSetExp.getExpression() != null)
        {
            UFilterExpression exp = convert(iSetExp.getExpression());
            if(exp != null)
            {
                if(ExpressionToolKit.isSetExp(exp.getType()))
                    setExpRet.setExpression((USetExpression)exp);
                else if (ExpressionToolKit.isTupleExp(exp.getType()))
                    setExpRet.setExpression((UTupleExpression)exp);
            }
        }
        return setExpRet;
	}
	
	/** 
     * convert iCalExp to uCalculateExpress
     * @param iCalExp
     * @return Calculate expression in filter structure
     * @throws ConditionException
     */
	private UCalculateExpression CalculateExpression2Jet(
	        ICalculateExpression iCalExp) throws ConditionException {
	    // Builds binary, single or triple calculate nodes. Each operand may be a nested
	    // calculation or a variable; any other calculate code returns null.
	    UCalculateExpression calExpRet = null;
	    
	    int type = iCalExp.expressionType();
        if(ExpressionToolKit.isBinaryCalculateExp(type))
        {
            calExpRet = new UBinaryCalculateExpression();
            calExpRet.setEditable();
            // The numeric operator type, not its string form, is stored on the calculate node.
            calExpRet.setOperator(iCalExp.getOperator().operatorType());
            UBinaryCalculateExpression jBinCalExp = (UBinaryCalculateExpression)calExpRet;
            IBinaryCalculateExpression iBinCalExp = (IBinaryCalculateExpression)iCalExp;
            // Both operands are converted before either is attached.
            UFilterExpression exp1 = convert(iBinCalExp.getExpression1());
            UFilterExpression exp2 = convert(iBinCalExp.getExpression2());
            // Operands are attached by type code, giving four accepted combinations (calculate or
            // variable on each side). The second operand is attached only inside a branch where
            // the first matched, so if the first is neither family, neither slot is set.
            if(ExpressionToolKit.isCalculateExp(exp1.getType()))
            {
                jBinCalExp.setExpression1((UCalculateExpression)exp1);
                if(ExpressionToolKit.isCalculateExp(exp2.getType()))
                    jBinCalExp.setExpression2((UCalculateExpression)exp2);
                else if(ExpressionToolKit.isVariableExp(exp2.getType()))
                    jBinCalExp.setExpression2((UVariableExpression)exp2);
            }
            else if(ExpressionToolKit.isVariableExp(exp1.getType()))
            {
                jBinCalExp.setExpression1((UVariableExpression)exp1);
                if(ExpressionToolKit.isCalculateExp(exp2.getType()))
                    jBinCalExp.setExpression2((UCalculateExpression)exp2);
                else if(ExpressionToolKit.isVariableExp(exp2.getType()))
                    jBinCalExp.setExpression2((UVariableExpression)exp2);
            }
        }
        else if(ExpressionToolKit.isSingleCalculateExp(type))
        {
            calExpRet = new USingleCalculateExpression();
            calExpRet.setEditable();
            USingleCalculateExpression jSinCalExp = (USingleCalculateExpression)calExpRet;
            ISingleCalculateExpression iSinCalExp = (ISingleCalculateExpression)iCalExp;
            // The operand is converted, then the operator copied; the operand is attached only if
            // its code is calculate or variable.
            UFilterExpression exp = convert(iSinCalExp.getExpression());
            jSinCalExp.setOperator(iSinCalExp.getOperator().operatorType());
            if(ExpressionToolKit.isCalculateExp(exp.getType()))
                jSinCalExp.setExpression((UCalculateExpression)exp);
            else if(ExpressionToolKit.isVariableExp(exp.getType()))
                jSinCalExp.setExpression((UVariableExpression)exp);
        }
        else if(ExpressionToolKit.isTripleCalculateExp(type))
        {
            calExpRet = new UTripleCalculateExpression();
            calExpRet.setEditable();
            UTripleCalculateExpression jTriCalExp = (UTripleCalculateExpression)calExpRet;
            ITripleCalculateExpression iTriCalExp = (ITripleCalculateExpression)iCalExp;
            // All three operands are converted first, then attached through nested tests that
            // allow eight calculate/variable combinations.
            UFilterExpression exp1 = convert(iTriCalExp.getExpression1());
            UFilterExpression exp2 = convert(iTriCalExp.getExpression2());
            UFilterExpression exp3 = convert(iTriCalExp.getExpression3());
            jTriCalExp.setOperator(iTriCalExp.getOperator().operatorType());
            // A later operand is attached only when every earlier one matched a family. For
            // example, a constant, a nested sum and a reference follow isVariableExp(exp1), then
            // isCalculateExp(exp2), then isVariableExp(exp3), and all three slots are set.
            if(ExpressionToolKit.isCalculateExp(exp1.getType()))
            {
                jTriCalExp.setExpression1((UCalculateExpression)exp1);
                
                if(ExpressionToolKit.isCalculateExp(exp2.getType()))
                {
                    jTriCalExp.setExpression2((UCalculateExpression)exp2);
                    if(ExpressionToolKit.isCalculateExp(exp3.getType()))
                        jTriCalExp.setExpression3((UCalculateExpression)exp3);
                    else if(ExpressionToolKit.isVariableExp(exp3.getType()))
                        jTriCalExp.setExpression3((UVariableExpression)exp3);
                }
                else if(ExpressionToolKit.isVariableExp(exp2.getType()))
                { 
                    jTriCalExp.setExpression2((UVariableExpression)exp2);
                    if(ExpressionToolKit.isCalculateExp(exp3.getType()))
                        jTriCalExp.setExpression3((UCalculateExpression)exp3);
                    else if(ExpressionToolKit.isVariableExp(exp3.getType()))
                        jTriCalExp.setExpression3((UVariableExpression)exp3);
                }
            }
            else if(ExpressionToolKit.isVariableExp(exp1.getType()))
            {
                jTriCalExp.setExpression1((UVariableExpression)exp1);
                
                if(ExpressionToolKit.isCalculateExp(exp2.getType()))
                {
                    jTriCalExp.setExpression2((UCalculateExpression)exp2);
                    if(ExpressionToolKit.isCalculateExp(exp3.getType()))
                        jTriCalExp.setExpression3((UCalculateExpression)exp3);
                    else if(ExpressionToolKit.isVariableExp(exp3.getType()))
                        jTriCalExp.setExpression3((UVariableExpression)exp3);
                }
                else if(ExpressionToolKit.isVariableExp(exp2.getType()))
                {
                    jTriCalExp.setExpression2((UVariableExpression)exp2);
                    if(ExpressionToolKit.isCalculateExp(exp3.getType()))
                        jTriCalExp.setExpression3((UCalculateExpression)exp3);
                    else if(ExpressionToolKit.isVariableExp(exp3.getType()))
                        jTriCalExp.setExpression3((UVariableExpression)exp3);
                }
            }
        }
        // Null when the calculate code is none of binary, single or triple.
        return calExpRet;
    }
	

	/** 
     * convert iTupExp to uTupExpress
     * @param iTupExp
     * @return Tuple expression in filter structure
     * @throws ConditionException
     */
	private UTupleExpression TupleExpression2Jet(
	        ITupleExpression iTupExp) throws ConditionException 
	{
	    // Builds the six tuple kinds: binary, single and triple conditions, multi logic, and
	    // binary and single logic. Conditions take calculate or variable operands; logic nodes
	    // take boolean or variable operands.
	    UTupleExpression tupExpRet = null;
	    
	    int type = iTupExp.expressionType();
		if(ExpressionToolKit.isBinaryConditionExp(type))
        {
            tupExpRet = new UBinaryConditionExpression();
            tupExpRet.setEditable();
            UBinaryConditionExpression jBinConExp = (UBinaryConditionExpression)tupExpRet;
            IBinaryConditionExpression iBinConExp = (IBinaryConditionExpression)iTupExp;
            UFilterExpression exp1 = convert(iBinConExp.getExpression1());
            UFilterExpression exp2 = convert(iBinConExp.getExpression2());
            // The operator is copied after both operands are converted; operand attachment follows
            // the same four-combination rule as binary calculate.
            jBinConExp.setOperator(iBinConExp.getOperator().operatorType());
            // If exp1 is neither calculate nor variable, the whole operand block is skipped and
            // the condition keeps only its operator.
            if(ExpressionToolKit.isCalculateExp(exp1.getType()))
            {
                jBinConExp.setExpression1((UCalculateExpression)exp1);
                if(ExpressionToolKit.isCalculateExp(exp2.getType()))
                    jBinConExp.setExpression2((UCalculateExpression)exp2);
                else if(ExpressionToolKit.isVariableExp(exp2.getType()))
                    jBinConExp.setExpression2((UVariableExpression)exp2);
            }
            else if(ExpressionToolKit.isVariableExp(exp1.getType()))
            {
                jBinConExp.setExpression1((UVariableExpression)exp1);
                if(ExpressionToolKit.isCalculateExp(exp2.getType()))
                    jBinConExp.setExpression2((UCalculateExpression)exp2);
                else if(ExpressionToolKit.isVariableExp(exp2.getType()))
                    jBinConExp.setExpression2((UVariableExpression)exp2);
            }
        }
        else if(ExpressionToolKit.isMultiLogicExp(type))
        {
            tupExpRet = new UMultiTupleExpression();
            tupExpRet.setEditable();
            // The operator is set through the UTupleExpression base type, as no subtype variable
            // is needed for the multi node.
            tupExpRet.setOperator(iTupExp.getOperator().operatorType());
            
            // Children are read through the concrete MultiLogicExpressionImpl, then each converted
            // child is appended in order with no family check, so a null conversion is appended
            // too.
            IExpression[] iE = ((MultiLogicExpressionImpl)iTupExp).getExpressions();
            for(int i=0; i<iE.length; i++)
            {
                tupExpRet.add(convert(iE[i]));
            }
        }
        else if(ExpressionToolKit.isSingleConditionExp(type))
        {
            tupExpRet = new USingleConditionExpression();
            tupExpRet.setEditable();
            USingleConditionExpression jSinConExp = (USingleConditionExpression)tupExpRet;
            ISingleConditionExpression iSinConExp = (ISingleConditionExpression)iTupExp;
            jSinConExp.setOperator(iSinConExp.getOperator().operatorType());
            // The single condition's operand is accepted only as calculate or variable, tested by
            // type code.
            UFilterExpression exp = convert(iSinConExp.getExpression());
            if(ExpressionToolKit.isCalculateExp(exp.getType()))
                jSinConExp.setExpression((UCalculateExpression)exp);
            else if(ExpressionToolKit.isVariableExp(exp.getType()))
                jSinConExp.setExpression((UVariableExpression)exp);
        }
        else if(ExpressionToolKit.isTripleConditonExp(type))
        {
            tupExpRet = new UTripleConditionExpression();
            tupExpRet.setEditable();
            UTripleConditionExpression jTriConExp = (UTripleConditionExpression)tupExpRet;
            ITripleConditionExpression iTriConExp = (ITripleConditionExpression)iTupExp;
            // A triple condition converts all three operands before attaching any, then uses the
            // same nested eight-combination dispatch as triple calculate.
            UFilterExpression exp1 = convert(iTriConExp.getExpression1());
            UFilterExpression exp2 = convert(iTriConExp.getExpression2());
            UFilterExpression exp3 = convert(iTriConExp.getExpression3());
            jTriConExp.setOperator(iTriConExp.getOperator().operatorType());
            if(ExpressionToolKit.isCalculateExp(exp1.getType()))
            {
                jTriConExp.setExpression1((UCalculateExpression)exp1);
                
                if(ExpressionToolKit.isCalculateExp(exp2.getType()))
                {
                    jTriConExp.setExpression2((UCalculateExpression)exp2);
                    if(ExpressionToolKit.isCalculateExp(exp3.getType()))
                        jTriConExp.setExpression3((UCalculateExpression)exp3);
                    else if(ExpressionToolKit.isVariableExp(exp3.getType()))
                        jTriConExp.setExpression3((UVariableExpression)exp3);
                }
                else if(ExpressionToolKit.isVariableExp(exp2.getType()))
                {
                    jTriConExp.setExpression2((UVariableExpression)exp2);
                    if(ExpressionToolKit.isCalculateExp(exp3.getType()))
                        jTriConExp.setExpression3((UCalculateExpression)exp3);
                    else if(ExpressionToolKit.isVariableExp(exp3.getType()))
                        jTriConExp.setExpression3((UVariableExpression)exp3);
                }
            }
            else if(ExpressionToolKit.isVariableExp(exp1.getType()))
            {
                jTriConExp.setExpression1((UVariableExpression)exp1);
                
                if(ExpressionToolKit.isCalculateExp(exp2.getType()))
                {
                    jTriConExp.setExpression2((UCalculateExpression)exp2);
                    if(ExpressionToolKit.isCalculateExp(exp3.getType()))
                        jTriConExp.setExpression3((UCalculateExpression)exp3);
                    else if(ExpressionToolKit.isVariableExp(exp3.getType()))
                        jTriConExp.setExpression3((UVariableExpression)exp3);
                }
                else if(ExpressionToolKit.isVariableExp(exp2.getType()))
                {
                    jTriConExp.setExpression2((UVariableExpression)exp2);
                    if(ExpressionToolKit.isCalculateExp(exp3.getType()))
                        jTriConExp.setExpression3((UCalculateExpression)exp3);
                    else if(ExpressionToolKit.isVariableExp(exp3.getType()))
                        jTriConExp.setExpression3((UVariableExpression)exp3);
                }
            }
        }
        else if(ExpressionToolKit.isBinaryLogicExp(type))
        {
            tupExpRet = new UBinaryLogicExpression();
            tupExpRet.setEditable();
            UBinaryLogicExpression jBinLogExp = (UBinaryLogicExpression)tupExpRet;
            IBinaryLogicExpression iBinLogExp = (IBinaryLogicExpression)iTupExp;
            UFilterExpression exp1 = convert(iBinLogExp.getExpression1());
            UFilterExpression exp2 = convert(iBinLogExp.getExpression2());
            jBinLogExp.setOperator(iBinLogExp.getOperator().operatorType());
            // Logic operands are tested with isBooleanExp instead of isCalculateExp, so each side
            // may be a boolean-valued node or a variable. As elsewhere, the second side is
            // attached only after the first matched.
            if(ExpressionToolKit.isBooleanExp(exp1.getType()))
            {
                jBinLogExp.setExpression1((UBooleanExpression)exp1);
                if(ExpressionToolKit.isBooleanExp(exp2.getType()))
                    jBinLogExp.setExpression2((UBooleanExpression)exp2);
                else if(ExpressionToolKit.isVariableExp(exp2.getType()))
                    jBinLogExp.setExpression2((UVariableExpression)exp2);
            }
            else if(ExpressionToolKit.isVariableExp(exp1.getType()))
            {
                jBinLogExp.setExpression1((UVariableExpression)exp1);
                if(ExpressionToolKit.isBooleanExp(exp2.getType()))
                    jBinLogExp.setExpression2((UBooleanExpression)exp2);
                else if(ExpressionToolKit.isVariableExp(exp2.getType()))
                    jBinLogExp.setExpression2((UVariableExpression)exp2);
            }
        }
        else if(ExpressionToolKit.isSingleLogicExp(type))
        {
            tupExpRet = new USingleLogicExpression();
            tupExpRet.setEditable();
            USingleLogicExpression jSinLogExp = (USingleLogicExpression)tupExpRet;
            ISingleLogicExpression iSinLogExp = (ISingleLogicExpression)iTupExp;
            jSinLogExp.setOperator(iSinLogExp.getOperator().operatorType());
            UFilterExpression exp = convert(iSinLogExp.getExpression());
            // A boolean-coded operand is cast to ULogicExpression here, not UBooleanExpression as
            // in the binary logic branch, so it must be a ULogicExpression instance for the cast
            // to pass.
            if(ExpressionToolKit.isBooleanExp(exp.getType()))
                jSinLogExp.setExpression((ULogicExpression)exp);
            else if(ExpressionToolKit.isVariableExp(exp.getType()))
                jSinLogExp.setExpression((UVariableExpression)exp);
        }
	    // Null when the code matches none of the six tuple kinds.
	    return tupExpRet;
	}
	
	/** 
     * convert iVarExp to uVarExpress
     * @param iVarExp
     * @return Variable expression in filter structure
     * @throws ConditionException
     */
	private UVariableExpression VariableExpression2Jet(
	        IVariableExpression iVarExp) throws ConditionException 
	{
	    // Builds the five checked variable kinds: constant, formula, parameter, reference and
	    // variable list. Only the list recurses, and it does so into this method.
	    UVariableExpression varExpRet = null;
	    
	    int type = iVarExp.expressionType();
        if(ExpressionToolKit.isConstant(type))
        {
            varExpRet = new UConstantExpression();
            varExpRet.setEditable();
            UConstantExpression jCstExp = (UConstantExpression)varExpRet;
            IConstant iCstExp = (IConstant)iVarExp;
            jCstExp.setName(iCstExp.getName());
            // The constant's value is stored through setValueString, alongside its data type and
            // special-field flag.
            jCstExp.setValueString(iCstExp.getValue());
            jCstExp.setDataType(iCstExp.getDataType());
            jCstExp.setIsSpecialField(iCstExp.isSpecialField());
        }
        else if(ExpressionToolKit.isFormula(type))
        {
            varExpRet = new UFormulaExpression();
            varExpRet.setEditable();
            UFormulaExpression jFmaExp = (UFormulaExpression)varExpRet;
            IFormula iFmaExp = (IFormula)iVarExp;
            jFmaExp.setName(iFmaExp.getName());
            jFmaExp.setDataType(iFmaExp.getDataType());
        }
        else if(ExpressionToolKit.isParameter(type))
        {
            varExpRet = new UParameterExpression();
            varExpRet.setEditable();
            UParameterExpression jParExp = (UParameterExpression)varExpRet;
            IParameter iParExp = (IParameter)iVarExp;
            // The parameter's value list is seeded with one element, the parameter's own name. A
            // parameter named P therefore converts with name P and values [P].
            Vector vals = new Vector();
            vals.add(iParExp.getName());
            jParExp.setName(iParExp.getName());
            jParExp.setParaValue(vals);
            // Whether the source is a reference parameter becomes the direct-reference flag.
            jParExp.setDirectRef(iParExp.isRefParameter());
            jParExp.setDataType(iParExp.getDataType());
        }
        else if(ExpressionToolKit.isReference(type))
        {
            varExpRet = new UReferenceExpression();
            varExpRet.setEditable();
            UReferenceExpression jRefExp = (UReferenceExpression)varExpRet;
            IReference iRefExp = (IReference)iVarExp;
            // A reference carries its column metadata across one property at a time: attribute
            // name, case sensitivity, currency, length, nullability, precision, scale and the
            // qualified-name flag.
            jRefExp.setName(iRefExp.getName());
            jRefExp.setAttributeName(iRefExp.getAttributeName());
            jRefExp.setCaseSensitive(iRefExp.isCaseSensitive());
            jRefExp.setCurrency(iRefExp.isCurrency());
            jRefExp.setLength(iRefExp.getLength());
            jRefExp.setNullable(iRefExp.isNullable());
            jRefExp.setPrecision(iRefExp.getPrecision());
            jRefExp.setScale(iRefExp.getScale());
            jRefExp.setIsQualifyName(iRefExp.isQualifyName());
        } 
        else if(ExpressionToolKit.isVariableList(type))
        {
            // A variable list keeps its name and converts its items one by one.
            varExpRet = new UVariableListExpression();
            varExpRet.setEditable();
            UVariableListExpression jVlExp = (UVariableListExpression)varExpRet;
            IVariableList iVlExp = (IVariableList)iVarExp;
            jVlExp.setName(iVlExp.getName());
            int size = iVlExp.size();
            // Items are processed in index order; an exception on item i ends the loop, so later
            // items are never converted.
            for(int i=0; i<size; i++)
            {
                try
                {
                    // Items go straight to this method rather than to convert. They skip the
                    // family dispatch and the parenthesis copy, and the cast to
                    // UVariableExpression holds because this method only returns variable nodes or
                    // null.
                    UFilterExpression exp = VariableExpression2Jet(iVlExp.getVariableExp(i));
                    jVlExp.addVariableListItem((UVariableExpression)exp);
                }
                catch(ConditionException e)
                {
                    // drop the partly built list before passing the error on
                    jVlExp.getChildren().clear();
                    jVlExp = null;
                    throw e;
                }
            }
        }
        // Null when the code is none of constant, formula, parameter, reference or variable list.
        return varExpRet;
	}
}
