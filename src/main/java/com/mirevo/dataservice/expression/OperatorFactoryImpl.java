/*
 * Maps requests from the data engine's operator-factory interface onto this service's concrete
 * operator classes. Integer type codes from OperatorTypes are dispatched by switch, while
 * relational, sort, top-N, join and union operators are built directly from the information object
 * the caller passes in. The factory keeps no state, so every call returns a new, independent
 * operator instance and the methods may be called in any order. A type code that a switch does not
 * handle is rejected with a ConditionException carrying a numeric code and a message. The three
 * generic calculate methods instead raise an unchecked UnsupportedOperationException.
 */
package com.mirevo.dataservice.expression;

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
import com.mirevo.dataservice.api.expression.relational.op.ITopN;
import com.mirevo.dataservice.expression.calculate.op.SpecialFuncImpl;
import com.mirevo.dataservice.expression.relational.localrelation.CartesianImpl;
import com.mirevo.dataservice.expression.relational.localrelation.FullOuterJoinImpl;
import com.mirevo.dataservice.expression.relational.localrelation.LeftOuterJoinImpl;
import com.mirevo.dataservice.expression.relational.localrelation.RightOuterJoinImpl;
import com.mirevo.dataservice.expression.relational.localrelation.ThetaJoinImpl;
import com.mirevo.dataservice.expression.relational.localrelation.UnionImpl;
import com.mirevo.dataservice.expression.relational.op.ExtendImpl;
import com.mirevo.dataservice.expression.relational.op.ProjectImpl;
import com.mirevo.dataservice.expression.relational.op.RelationSortImpl;
import com.mirevo.dataservice.expression.relational.op.SelectImpl;
import com.mirevo.dataservice.expression.relational.op.TopNImpl;
import com.mirevo.dataservice.expression.set.op.SortOperatorImpl;
import com.mirevo.dataservice.expression.set.op.TopNOperatorImpl;
import com.mirevo.dataservice.expression.tuple.op.AndImpl;
import com.mirevo.dataservice.expression.tuple.op.BetweenImpl;
import com.mirevo.dataservice.expression.tuple.op.EqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.InImpl;
import com.mirevo.dataservice.expression.tuple.op.IsNotNullImpl;
import com.mirevo.dataservice.expression.tuple.op.IsNullImpl;
import com.mirevo.dataservice.expression.tuple.op.LessThanEqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.LessThanImpl;
import com.mirevo.dataservice.expression.tuple.op.LikeImpl;
import com.mirevo.dataservice.expression.tuple.op.MoreThanEqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.MoreThanImpl;
import com.mirevo.dataservice.expression.tuple.op.NotBetweenImpl;
import com.mirevo.dataservice.expression.tuple.op.NotEqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.NotImpl;
import com.mirevo.dataservice.expression.tuple.op.NotInImpl;
import com.mirevo.dataservice.expression.tuple.op.NotLikeImpl;
import com.mirevo.dataservice.expression.tuple.op.OrImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedOperatorImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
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
 * The operator factory implementation
 * 
 */
public final class OperatorFactoryImpl implements IOperatorFactory{

	@Override
	public ISingleCalculateOperator createSingleCalculateOp(int opType)
			throws ConditionException {
		// Callers must expect an unchecked UnsupportedOperationException here, not the declared
		// ConditionException, whatever opType is.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public ISingleCalculateOperator createSingleSpecFuncCalculateOp( SpecFormulaInfo fmlInfo)
	throws ConditionException{
		// The formula info is stored as given. The resulting operator's equals and hashCode
		// compare the spec key derived from it, so two operators built from formula infos with the
		// same key are treated as equal.
		return new SpecialFuncImpl( fmlInfo );
	}
	
	@Override
	public IBinaryCalculateOperator createBinaryCalculateOp(int calculateType)
			throws ConditionException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Like the other generic calculate methods, this one fails for every calculateType with an
	 * unchecked exception.
	 */
	public ITripleCalculateOperator createTripleCalculateOp(int calculateType)
			throws ConditionException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Both createSortOp overloads build the same SortOperatorImpl class. They differ only in
	 * whether the sort keys arrive as a single ISortInformation or as a collector of them.
	 */
	@Override
	public ISortOperator createSortOp(ISortInformation info)
			throws ConditionException {
		return new SortOperatorImpl(info);
	}
	
	@Override
	public ISortOperator createSortOp(ISortInformationCollector info)
		throws ConditionException {
		return new SortOperatorImpl(info);
	}
	
	/**
	 * Returns the relational ITopN built by TopNImpl, unlike createTopNOp, which builds a
	 * set-level TopNOperatorImpl from the same kind of information.
	 */
	public ITopN createRelationTopNOp(ITopNInformation info)
	throws ConditionException {
		return new TopNImpl(info);
	}

	@Override
	public ISingleLogicOperator createNotOp() throws ConditionException {
		// No type code is needed because NotImpl is the only one-operand logic operator this
		// factory builds.
		return new NotImpl();
	}

	@Override
	public ISingleConditionOperator createSingleConsitionOp(int opType) throws ConditionException {
		// Only the two null tests are single-operand conditions. For example, passing
		// OperatorTypes.EQUALS here falls to the default branch, because equality is built by
		// createBinaryConditionOp.
		switch (opType) {
		case OperatorTypes.NOT_ISNULL:
			return new IsNotNullImpl();
		case OperatorTypes.ISNULL:
			return new IsNullImpl();
		default:
			throw new ConditionException(8268, new Object[]{"condition operator type error"});
		}
}
	
	@Override
	public IBinaryLogicOperator createBinaryLogicOp(int opType) throws ConditionException {
		// The same AndImpl and OrImpl classes back both the binary and the multi-operand logic
		// operators, so they implement both interfaces. An unknown code raises the same error code
		// here as in createMultiLogicOp.
		switch (opType) {
		case OperatorTypes.AND:
			return new AndImpl();
		case OperatorTypes.OR:
			return new OrImpl();
		default:
			throw new ConditionException(8269, new Object[]{"logic operator type error"});
		}
	}
	
	@Override
	public IMultiLogicOperator createMultiLogicOp(int opType) throws ConditionException {
		switch (opType) {
		case OperatorTypes.AND:
			return new AndImpl();
		case OperatorTypes.OR:
			return new OrImpl();
		default:
			throw new ConditionException(8269, new Object[]{"logic operator type error"});
		}
	}
	
	@Override
	public IBinaryConditionOperator createBinaryConditionOp(int opType) throws ConditionException 
	{
		// Each case assigns op and breaks, and the default throws, so op is never null at the
		// return below.
		IBinaryConditionOperator op = null;
		switch(opType)
		{
		// IN and NOT_IN yield the same classes that createInOp and createNotInOp return, so
		// callers get equivalent operator types by either path.
		case OperatorTypes.IN:
			op = new InImpl();
			break;
		case OperatorTypes.NOT_IN:
			op = new NotInImpl();
			break;
		case OperatorTypes.LIKE:
			op = new LikeImpl();
			break;
		case OperatorTypes.NOT_LIKE:
			op = new NotLikeImpl();
			break;
		case OperatorTypes.EQUALS:
			op = new EqualsImpl();
			break;
		case OperatorTypes.NOT_EQUALS:
			op = new NotEqualsImpl();
			break;
		case OperatorTypes.MORE_THAN_EUQALS:
			op = new MoreThanEqualsImpl();
			break;
		case OperatorTypes.MORE_THAN:
			op = new MoreThanImpl();
			break;
		case OperatorTypes.LESS_THAN_EQUALS:
			op = new LessThanEqualsImpl();
			break;
		case OperatorTypes.LESS_THAN:
			op = new LessThanImpl();
			break;
		default:
			throw new ConditionException(
					8270, new Object[]{"condition operator type error"});
		}
		return op;
	}

	@Override
	public IIn createInOp() throws ConditionException {
		return new InImpl();
	}
	
	@Override
	public INotIn createNotInOp() throws ConditionException {
		return new NotInImpl();
	}

	@Override
	public ITripleConditionOperator createTripleConditionOp(int opType) throws ConditionException 
	{	
		// Only BETWEEN and NOT_BETWEEN are accepted; any other code, including a binary one such
		// as LIKE, throws.
		switch (opType) {
		case OperatorTypes.BETWEEN:
			return new BetweenImpl();
		case OperatorTypes.NOT_BETWEEN:
			return new NotBetweenImpl();
		default:
			throw new ConditionException(
					8271, new Object[]{"condition operator type error"});
		}
	}
	
	/**
	 * From here on, each relational operator receives the caller's information object unchanged;
	 * the factory checks neither null nor content before constructing.
	 */
	@Override
	public ISelect createSelectOp(ISelectInformation info)
			throws ConditionException {
		return new SelectImpl(info);
	}
	
	/**
	 * Mirrors the createSortOp pair: both overloads build RelationSortImpl, one from a collector
	 * of sort information and one from a single sort information.
	 */
	@Override
	public IRelationSort createRelationSortOp(ISortInformationCollector info) throws ConditionException {
		return new RelationSortImpl(info);
	}
	
	@Override
	public IRelationSort createRelationSortOp(ISortInformation info) throws ConditionException {
		return new RelationSortImpl(info);
	}

	@Override
	public IExtend createExtendOp(IExtendInformation info)
			throws ConditionException {
		return new ExtendImpl(info);
	}
	
	@Override
	public IProject createProjectOp(IProjectInformation info)
	throws ConditionException {
		return new ProjectImpl(info);
	}
	
	@Override
	public ITopNOperator createTopNOp(ITopNInformation info) throws ConditionException {
		return new TopNOperatorImpl(info);
	}
	

	/**
	 * All four join methods share the IJoinOperator return type, so the join kind is fixed only by
	 * which concrete class each method constructs from the same IJoinInformation.
	 */
	@Override
	public IJoinOperator createThetaJoinOp(IJoinInformation info)
			throws ConditionException {
		return new ThetaJoinImpl(info);
	}
	
	@Override
	public IJoinOperator createLeftOuterJoinOp(IJoinInformation info)
			throws ConditionException {
		return new LeftOuterJoinImpl(info);
	}

	@Override
	public IJoinOperator createRightOuterJoinOp(IJoinInformation info)
			throws ConditionException {
		return new RightOuterJoinImpl(info);
	}
	
	@Override
	public IJoinOperator createFullOuterJoinOp(IJoinInformation info)
	throws ConditionException {
		return new FullOuterJoinImpl(info);
	}
	
	@Override
	public ICartesian createCartesianOp()
	throws ConditionException {
		// Unlike the joins, the Cartesian product is built with no information object.
		return new CartesianImpl();
	}

	@Override
	public IUnion createUnionOp(IUnionInformation info)
			throws ConditionException {
		return new UnionImpl(info);
	}
	
	@Override
	public IUnCheckedOperator createUnCheckedOperator(String name)
	throws ConditionException {
		// The name is handed to UnCheckedOperatorImpl as given, with no lookup against
		// OperatorTypes.
		return new UnCheckedOperatorImpl(name);
	}
}
