/*
 * Declares the creators of the information objects that IOperatorFactory's operators take: sort
 * keys, top N settings, project name mappings, select and join conditions, and extend formulas. A
 * sort with several keys is built by creating a collector, adding one createSortInfo result per
 * key, and passing the collector to the operator factory.
 */
package jet.dataengine.api.expression;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;

import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IReference;

/**
 * Creates the information objects that operators carry.
 */
public interface IOperatorInforFactory {

	/**
	 * sortType follows ISortInformation.getSortType: 1 ascending, 2 descending.
	 */
	public ISortInformation createSortInfo(IReference reference, int sortType, boolean ignoreCase) throws ConditionException;

	public ISortInformationCollector createSortInfoCollector() throws ConditionException;

	/**
	 * topNType follows ITopNInformation.getTopNType, from 0 to 3; for the percent types 2 and 3,
	 * getPercent gives N as a fraction from 0 to 1.
	 */
	public ITopNInformation createTopNInfo(int topNType, int n) throws ConditionException;

	/**
	 * @param projectNameMappings - [0][i] the source names and [1][i] the names given to them.
	 */
	public IProjectInformation createProjectInfo(String[][] projectNameMappings) throws ConditionException;

	public ISelectInformation createSelectInfo(ITupleExpression selectExpression) throws ConditionException;

	public IExtendInformation createExtendInfo(String[] names, FormulaMapping[] formulas) throws ConditionException;

	/**
	 * joinCondition is the tuple expression the rows are matched on, and nullStrategy is an int
	 * code for handling nulls.
	 */
	public IJoinInformation createThetaJoinInfo(ITupleExpression joinCondition, int nullStrategy) throws ConditionException;

	public IJoinInformation createLeftOuterJoinInfo(ITupleExpression joinCondition, int nullStrategy) throws ConditionException;

	public IJoinInformation createRightOuterJoinInfo(ITupleExpression joinCondition, int nullStrategy) throws ConditionException;

	public IJoinInformation createFullOuterJoinInfo(ITupleExpression joinCondition, int nullStrategy) throws ConditionException;
}
