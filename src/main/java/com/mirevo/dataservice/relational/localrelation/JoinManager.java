/*
 * Builds a join of two relations from a boolean expression. The constructor splits the expression
 * into one leading condition, used as the join predicate, and the remaining operands, which go to
 * the JoinEngine as filters. execute then checks that the predicate is a binary condition and runs
 * the engine with it. The filter list is filled before it is handed to the engine.
 */
package com.mirevo.dataservice.relational.localrelation;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.join.JoinEngine;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;

public class JoinManager extends LocalRelationManager
{

   private ITupleExpression tupleExpression;

   private JoinEngine joinEngine;

   private List filterExpressions = new ArrayList();

   /**
    * Stays -1 only until the constructor stores the caller's value, which is passed unchanged to
    * runEngine.
    */
   private int expressionType = -1;


   /**
    * constructor for JoinManager.
    * 
    * @param name String
    * @param left IRelationData
    * @param right IRelationData
    * @param joinType int
    * @param expression ITupleExpression
    * @param metaData JRelationMetaData
    * @param expressionType int
    * @exception DSException If error happens.
    */
   public JoinManager(String name, IRelationData left, IRelationData right, int joinType,
         ITupleExpression expression, JRelationMetaData metaData, int expressionType) throws DSException
   {
      this.expressionType = expressionType;
      // Must run before setFilterExp so that filterExpressions already holds every extracted
      // operand when it reaches the engine.
      this.tupleExpression = (ITupleExpression) extractConditions(expression);
      this.joinEngine = new JoinEngine(name, left, right, metaData, joinType);
      registerCancelListener(this.joinEngine);
      this.joinEngine.setFilterExp(filterExpressions);
   }


   /**
    * extractConditions
    * 
    * @param expression IExpression
    * @return IExpression
    * @exception DSException If error happens
    */
   private IExpression extractConditions(IExpression expression) throws DSException
   {
      if (ExpressionToolKit.isConditionExp(expression.expressionType()))
      {
         return expression;
      }
      else if (ExpressionToolKit.isBinaryLogicExp(expression.expressionType()))
      {
         // For a binary logic expression the second operand becomes a filter and the walk
         // continues into the first; (a=b AND c>1) AND d<2 yields predicate a=b and filters [d<2,
         // c>1].
         addFilter(((IBinaryLogicExpression) expression).getExpression2());
         return extractConditions(((IBinaryLogicExpression) expression).getExpression1());
      }
      else if (ExpressionToolKit.isMultiLogicExp(expression.expressionType()))
      {

         IExpression[] expressions = ((IMultiLogicExpression) expression).getExpressions();

         int length = expressions.length;

         // Starting at 1 keeps expressions[0] for the recursive walk; an empty operand array makes
         // the read of expressions[0] throw ArrayIndexOutOfBoundsException.
         for (int i = 1; i < length; i++)
         {
            addFilter(expressions[i]);
         }

         return extractConditions(expressions[0]);

      }
      else
      {
         // Any expression that is neither a condition nor a logic expression ends extraction with
         // code 12009.
         throw new DSException(12009, new String[]{"unsupport expression or expression type."});
      }
   }


   /**
    * addFilter
    * 
    * @param expression IExpression
    */
   private void addFilter(IExpression expression)
   {
      this.filterExpressions.add(expression);
   }


   /**
    * Get data against which the query is executed
    * 
    * @return IRelationData
    * @throws DSException If error happens
    */
   public IRelationData execute() throws DSException
   {
      // extractConditions accepts any condition type, so a non-binary predicate is only rejected
      // here; the cast below relies on this check.
      if (!ExpressionToolKit.isConditionExp(tupleExpression.expressionType())
            || !ExpressionToolKit.isBinaryConditionExp(tupleExpression.expressionType()))
      {
         throw new DSException(12000, new Object[]{"join boolean expression type error : "
               + tupleExpression.toString()});
      }

      return this.joinEngine.runEngine((IBinaryConditionExpression) tupleExpression, expressionType);
   }
}
