/*
 * Recursive walker that visits an expression tree and reports each node it recognises to one
 * observer, dispatching on the node's type code to cast it and reach its sub-expressions through
 * that class's getters. Most composite nodes are reported before their children, in operand order;
 * single calculation nodes are reported after their operand. Leaf variable nodes are only
 * reported, and list nodes report themselves and then walk each item. A type code with no case is
 * neither reported nor descended into, so its whole subtree is skipped.
 */
package jet.universe.businesslogic.filter.convert;

import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UBinaryCalculateExpression;
import jet.universe.businesslogic.filter.calculate.USingleCalculateExpression;
import jet.universe.businesslogic.filter.calculate.UTripleCalculateExpression;
import jet.universe.businesslogic.filter.set.USortExpression;
import jet.universe.businesslogic.filter.set.UTopNSortExpression;
import jet.universe.businesslogic.filter.tuple.UBinaryConditionExpression;
import jet.universe.businesslogic.filter.tuple.UBinaryLogicExpression;
import jet.universe.businesslogic.filter.tuple.USingleConditionExpression;
import jet.universe.businesslogic.filter.tuple.USingleLogicExpression;
import jet.universe.businesslogic.filter.tuple.UTripleConditionExpression;
import jet.universe.businesslogic.filter.variable.UConstantExpression;
import jet.universe.businesslogic.filter.variable.UFormulaExpression;
import jet.universe.businesslogic.filter.variable.UParameterExpression;
import jet.universe.businesslogic.filter.variable.UReferenceExpression;
import jet.universe.businesslogic.filter.variable.UVariableListExpression;

public class UFilterExpressionTraverser {
    public UFilterExpressionTraverser() {
    }

    /**
     * Recursion depth grows with tree depth, one stack frame per nested level.
     */
    public void traverseExpressionTree(UFilterExpression exp, UFilterExpressionObserver observer) {
        // Empty operand slots return null from their getters, so this check ends recursion there.
        if (exp == null)
            return;
        switch (exp.getType()) {
        case 278528:        
            UBinaryCalculateExpression tExp = (UBinaryCalculateExpression)exp;
            observer.findExpressionTreeNode(tExp);
            traverseExpressionTree( tExp.getExpression1(), observer );
            traverseExpressionTree( tExp.getExpression2(), observer );
            break;
        // Condition and logic nodes follow the same report-then-operands order as calculations, so
        // names inside filter conditions are collected and renamed too.
        case 1314818:        
            UBinaryConditionExpression tExp1 = (UBinaryConditionExpression)exp;
            observer.findExpressionTreeNode(tExp1);
            traverseExpressionTree( tExp1.getExpression1(), observer );
            traverseExpressionTree( tExp1.getExpression2(), observer );
            break;        
        case 1576962:        
            // Triple conditions walk all three operands, matching the three-slot getters of the
            // triple calculation case.
            UTripleConditionExpression tExp2 = (UTripleConditionExpression)exp;
            observer.findExpressionTreeNode(tExp2);
            traverseExpressionTree( tExp2.getExpression1(), observer );
            traverseExpressionTree( tExp2.getExpression2(), observer );
            traverseExpressionTree( tExp2.getExpression3(), observer );
            break;       
        case 1314817:        
            UBinaryLogicExpression tExp3 = (UBinaryLogicExpression)exp;
            observer.findExpressionTreeNode(tExp3);
            traverseExpressionTree( tExp3.getExpression1(), observer );
            traverseExpressionTree( tExp3.getExpression2(), observer );
            break;                
        case 540672:
            UTripleCalculateExpression tExp4 = (UTripleCalculateExpression)exp;
            observer.findExpressionTreeNode(tExp4);
            traverseExpressionTree( tExp4.getExpression1(), observer );
            traverseExpressionTree( tExp4.getExpression2(), observer );
            traverseExpressionTree( tExp4.getExpression3(), observer );
            break;
        case 147456:
            USingleCalculateExpression tExp5 = (USingleCalculateExpression)exp;
            // The operand is walked before this node is reported, so an observer sees the inner
            // expression first; for the rename observer the order has no effect since it only
            // changes names.
            traverseExpressionTree( tExp5.getExpression(), observer );
            observer.findExpressionTreeNode(tExp5);
            break;
        case 1183746:
            USingleConditionExpression tExp6 = (USingleConditionExpression)exp;
            observer.findExpressionTreeNode(tExp6);
            traverseExpressionTree( tExp6.getExpression(), observer );
            break;
        case 1183745:
            USingleLogicExpression tExp7 = (USingleLogicExpression)exp;
            observer.findExpressionTreeNode(tExp7);
            traverseExpressionTree( tExp7.getExpression(), observer );                
            break;                
        // References, constants, formulas and parameters have no children, so only the node itself
        // is reported.
        case 32769:
        {
            UReferenceExpression tExp8 = (UReferenceExpression) exp;
            observer.findExpressionTreeNode(tExp8);
            break;
        }
        case 32770:
        {
            // Constants are reported even though neither observer shown acts on them; both fall to
            // their default branch for this type.
            UConstantExpression tExp9 = (UConstantExpression) exp;
            observer.findExpressionTreeNode(tExp9);
            break;
        }
        case 32772:
            UFormulaExpression tExp10 = (UFormulaExpression) exp;
            observer.findExpressionTreeNode(tExp10);
            break;
        case 32776:
            UParameterExpression tExp11 = (UParameterExpression) exp;
            observer.findExpressionTreeNode(tExp11);
            break;
        case 32784:
            UVariableListExpression tExp12 = (UVariableListExpression) exp;
            observer.findExpressionTreeNode(tExp12);
            // Items are visited by index from 0 up to the size read once here, each as its own
            // subtree.
            int size= tExp12.variableListSize();
            for( int i= 0; i < size; i++ ) {
                traverseExpressionTree( tExp12.getVariableListItem(i), observer );
            }
            break;       
        case 139265:
            // The sorted expression is walked as a full subtree.
            USortExpression tExp13 = (USortExpression) exp;     
            observer.findExpressionTreeNode(tExp13);
            // temp is reused by the top-N case below, which shares this switch's scope.
            UFilterExpression temp= tExp13.getExpression();
            traverseExpressionTree( temp, observer );
            break;  
        case 139266:
            // Handled the same way as the plain sort case.
            UTopNSortExpression tExp14 = (UTopNSortExpression) exp;     
            observer.findExpressionTreeNode(tExp14);
            temp= tExp14.getExpression();
            traverseExpressionTree( temp, observer );
            break;    
        }
    }
}
