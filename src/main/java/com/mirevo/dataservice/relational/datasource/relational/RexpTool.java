/*
 * Static helpers over relation expression trees: getDependExp returns a node's direct children,
 * and the getConnection overloads reach the database connection held by a relation-model node's
 * schema.
 */
package com.mirevo.dataservice.relational.datasource.relational;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbSchema;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;

import java.sql.Connection;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;

/**
 * Description: RexpTool, help handle the relation expression
 */
public class RexpTool
{

	/**
	 * A unary node gives a one-element array, a binary node gives its two operands in order, and
	 * any other node, such as a relation-model leaf, gives an empty array, never null.
	 */
	public static IRelationExpression[] getDependExp(IRelationExpression exp)
	{
		if (ExpressionToolKit.isSingleExp(exp.expressionType()))
		{
			ISingleRelationExpression singleExp = (ISingleRelationExpression) exp;
			IRelationExpression[] subRexp = new IRelationExpression[1];
			subRexp[0] = singleExp.getExpression();
			return subRexp;
		}
		if (ExpressionToolKit.isBinaryExp(exp.expressionType()))
		{
			IBinaryRelationExpression binaryExp = (IBinaryRelationExpression) exp;
			IRelationExpression[] subRexp = new IRelationExpression[2];
			subRexp[0] = binaryExp.getExpression1();
			subRexp[1] = binaryExp.getExpression2();
			return subRexp;

		}
		return new IRelationExpression[0];
	}

	/**
	 * Follows the first child at each level, so under a binary node only the left operand's branch
	 * is searched; the leaf reached must be a relation model, otherwise a RuntimeException is
	 * thrown.
	 */
	public static Connection getConnection(IRelationExpression rExp)
			throws DSException
	{
		IRelationExpression[] subExp;
		IRelationExpression exp = rExp;
		while (true)
		{
			subExp = getDependExp(exp);
			if (subExp.length == 0)
			{
				if (exp.expressionType() == ExpressionTypes.RDBRELATIONMODELEXP)
				{
					IRelationModelExpression relationModelExp =(IRelationModelExpression)exp;
					// The casts assume an RDB schema and an RdbConnection; any other
					// implementation raises ClassCastException.
					JRdbSchema schema = (JRdbSchema) relationModelExp.getRelationalSchema();
					return ((RdbConnection) schema.getDSConnection())
							.getConnection();
				}
				throw new RuntimeException();
			}
			exp = subExp[0];
		}

	}

	public static Connection getConnection(IRelationModelExpression rExp)
			throws DSException
	{
		JRdbSchema schema = (JRdbSchema) rExp.getRelationalSchema();
		return ((RdbConnection) schema.getDSConnection()).getConnection();
	}
}
