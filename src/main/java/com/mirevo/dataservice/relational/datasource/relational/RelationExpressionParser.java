/*
 * Decides whether a relation expression tree can run on the database. isPushDown first loads the
 * operators the database supports, then analyze walks the tree bottom-up. The answer is yes only
 * if every operator is supported and the root's depth is at most 1.
 */
package com.mirevo.dataservice.relational.datasource.relational;

import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource.DBSpecificInfo;

import java.sql.Connection;
import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.OperatorToolKit;

/**
 * Description: Analyzes a relation expression to decide whether it can be
 * pushed down to the database.
 */
public class RelationExpressionParser
{

	Hashtable instructionSet;
	IRelationExpression rExp;


	public RelationExpressionParser(IRelationExpression rExp) {
		this.rExp = rExp;
	}

	/**
	 * Model leaves give depth 0; a theta join with only pure children resets depth to 1; any other
	 * node adds 1 to its deepest child. A join of two models gives 1 and passes, and a non-join
	 * operator above it gives 2 and fails.
	 */
	private MiddleResult analyze(IRelationExpression exp)
	{

		if (exp.expressionType() == ExpressionTypes.RDBRELATIONMODELEXP)
		{
			return new MiddleResult(true);
		}
		if (!isOperatorSupported(exp))
		{
			return new MiddleResult(false);
		}
		IRelationExpression[] subExpArray = RexpTool.getDependExp(exp);
		int maxDeep = 0;
		boolean pureJoin = OperatorToolKit.isThetaJoin(exp.expressionType());
		for (int i = 0; i < subExpArray.length; i++)
		{
			MiddleResult result = analyze(subExpArray[i]);
			if (!result.canPushDown)
				return new MiddleResult(false);
			if (result.deep > maxDeep)
				maxDeep = result.deep;
			if (!result.pureJoin)
				pureJoin = false;
		}

		maxDeep++;
		if (pureJoin)
		{
			return new MiddleResult(true, true, 1);
		}
		
		return new MiddleResult(true, false, maxDeep);
	}

	/**
	 * Hashtable.contains tests values, not keys; instructionSet must already be loaded, which
	 * isPushDown does first.
	 */
	private boolean isOperatorSupported(IRelationExpression exp)
	{
		Integer tempInt = new Integer(exp.getOperator().operatorType());
		return instructionSet.contains(tempInt);
	}


	private void loadInstructionSet() throws DSException
	{
		Connection con = RexpTool.getConnection(rExp);
		DBSpecificInfo dbInfo = new DBSpecificInfo(con);
		instructionSet = dbInfo.getInstructionSet();
	}

	public boolean isPushDown()
	{
		try
		{
			// Failing to load the supported operators yields false, so the tree is treated as not
			// pushable.
			loadInstructionSet();
		}
		catch (DSException ex)
		{
			ex.printStackTrace();
			return false;
		}
		int maxDeep = 1;
		MiddleResult result = analyze(rExp);

		//NOTE: bigger than maxDeep, mean it not work
		//link size and maxDeep are two different concept 
		//please check MiddleResult, and analyze method.

		return result.canPushDown && (result.deep <= maxDeep);

	}
}
