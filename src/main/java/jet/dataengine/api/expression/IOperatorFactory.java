/*
 * Declares one creation method for each operator kind that condition, calculate, set and relation
 * expressions use. Operators that need settings take an information object, which
 * IOperatorInforFactory creates, so a caller builds the information first and then passes it here.
 * Operators that come in several variants take an int type code instead, and operators with a
 * single form take no argument at all. Every method declares ConditionException.
 */
package jet.dataengine.api.expression;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.api.expression.relational.IUnionInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.ICartesian;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.api.expression.relational.localrelation.IUnion;
import com.mirevo.dataservice.api.expression.relational.op.IExtend;
import com.mirevo.dataservice.api.expression.relational.op.IProject;
import com.mirevo.dataservice.api.expression.relational.op.IRelationSort;
import com.mirevo.dataservice.api.expression.relational.op.ISelect;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.INotIn;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;
import jet.formula.SpecFormulaInfo;

/**
 * Creates the operators of condition, calculate, set and relation expressions.
 */
public interface IOperatorFactory {

	/**
	 * The opType code picks which one-operand calculate operator is returned.
	 */
	ISingleCalculateOperator createSingleCalculateOp(int opType) throws ConditionException;

	/**
	 * Builds a one-operand operator from a special formula description instead of a type code;
	 * ISpecialFunc is the operator type that carries such a SpecFormulaInfo.
	 */
	ISingleCalculateOperator createSingleSpecFuncCalculateOp( SpecFormulaInfo fmlInfo) throws ConditionException;

	IBinaryCalculateOperator createBinaryCalculateOp(int calculateType) throws ConditionException;

	/**
	 * Overload for a single sort key; the collector overload below takes several keys, kept in the
	 * collector's order.
	 */
	ISortOperator createSortOp(ISortInformation info) throws ConditionException;

	ISortOperator createSortOp(ISortInformationCollector info) throws ConditionException;

	/**
	 * Not has only one form, so it takes no type code.
	 */
	ISingleLogicOperator createNotOp() throws ConditionException;

	/**
	 * opType picks the one-operand condition operator, as createBinaryConditionOp and
	 * createTripleConditionOp do for two and three operands.
	 */
	ISingleConditionOperator createSingleConsitionOp(int opType) throws ConditionException;

	IBinaryLogicOperator createBinaryLogicOp(int opType) throws ConditionException;

	/**
	 * Logic operator with any number of operands, used by IMulti expressions.
	 */
	IMultiLogicOperator createMultiLogicOp(int opType) throws ConditionException;

	IBinaryConditionOperator createBinaryConditionOp(int opType) throws ConditionException;

	/**
	 * In and NotIn have their own creators and take no type code.
	 */
	IIn createInOp() throws ConditionException;

	INotIn createNotInOp() throws ConditionException;

	ITripleConditionOperator createTripleConditionOp(int opType) throws ConditionException;

	ISelect createSelectOp(ISelectInformation info) throws ConditionException;

	/**
	 * Mirrors the two createSortOp overloads, but returns a relation sort operator.
	 */
	IRelationSort createRelationSortOp(ISortInformationCollector info) throws ConditionException;

	IRelationSort createRelationSortOp(ISortInformation info) throws ConditionException;

	IExtend createExtendOp(IExtendInformation info) throws ConditionException;

	IProject createProjectOp(IProjectInformation info) throws ConditionException;

	ITopNOperator createTopNOp(ITopNInformation info) throws ConditionException;

	/**
	 * The four join creators share one signature; pass each the information from the same-named
	 * create...JoinInfo method of IOperatorInforFactory.
	 */
	IJoinOperator createThetaJoinOp(IJoinInformation info) throws ConditionException;

	IJoinOperator createLeftOuterJoinOp(IJoinInformation info) throws ConditionException;

	IJoinOperator createRightOuterJoinOp(IJoinInformation info) throws ConditionException;

	IJoinOperator createFullOuterJoinOp(IJoinInformation info) throws ConditionException;

	/**
	 * A Cartesian product needs no information object.
	 */
	ICartesian createCartesianOp() throws ConditionException;

	IUnion createUnionOp(IUnionInformation info) throws ConditionException;

	/**
	 * Makes an operator known only by its name, as kept by IUnCheckedExpression.
	 */
	IUnCheckedOperator createUnCheckedOperator(String name) throws ConditionException;
}
