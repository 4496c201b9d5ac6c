/*
 * Each method builds a fresh information object from its arguments and returns it; nothing is
 * cached or shared between calls. No method checks its arguments here, so any ConditionException
 * can only come from the constructors being called.
 */
package com.mirevo.dataservice.expression;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.expression.relational.ExtendInformationImpl;
import com.mirevo.dataservice.expression.relational.LocalJoinInformation;
import com.mirevo.dataservice.expression.relational.ProjectInformationImpl;
import com.mirevo.dataservice.expression.relational.SelectInformationImpl;
import com.mirevo.dataservice.expression.set.SortInformationCollectorImpl;
import com.mirevo.dataservice.expression.set.SortInformationImpl;
import com.mirevo.dataservice.expression.set.TopNInformationImpl;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IReference;

/**
 * The implementation of IOperatorInforFactory that ExpressionFactoryCreator loads by name. The
 * four joins share one information class: the join kind is the operator's, which
 * OperatorFactoryImpl makes from the information.
 */
public final class OperatorInfoFactoryImpl implements IOperatorInforFactory {

	/**
	 * sortType and ignoreCase are passed on unchanged.
	 */
	public ISortInformation createSortInfo(IReference reference, int sortType, boolean ignoreCase) throws ConditionException {
		return new SortInformationImpl(reference, sortType, ignoreCase);
	}

	/**
	 * Returns a new, separate collector on every call.
	 */
	public ISortInformationCollector createSortInfoCollector() throws ConditionException {
		return new SortInformationCollectorImpl();
	}

	/**
	 * topNType and n go to TopNInformationImpl as given; n is not checked here.
	 */
	public ITopNInformation createTopNInfo(int topNType, int n) throws ConditionException {
		return new TopNInformationImpl(topNType, n);
	}

	/**
	 * The two-level array is handed over as it is, without copying here.
	 */
	public IProjectInformation createProjectInfo(String[][] projectNameMappings) throws ConditionException {
		return new ProjectInformationImpl(projectNameMappings);
	}

	public ISelectInformation createSelectInfo(ITupleExpression selectExpression) throws ConditionException {
		return new SelectInformationImpl(selectExpression);
	}

	/**
	 * The formula mappings are the metadata of the added columns.
	 */
	public IExtendInformation createExtendInfo(String[] names, FormulaMapping[] formulas) throws ConditionException {
		return new ExtendInformationImpl(names, formulas);
	}

	/**
	 * The four join methods have identical bodies. Given the same arguments, they build the same
	 * kind of LocalJoinInformation, so the result does not record which join was asked for.
	 */
	public IJoinInformation createThetaJoinInfo(ITupleExpression joinCondition, int nullStrategy) throws ConditionException {
		return new LocalJoinInformation(joinCondition, nullStrategy);
	}

	/**
	 * Same body as createThetaJoinInfo; the left outer kind is not recorded in the result.
	 */
	public IJoinInformation createLeftOuterJoinInfo(ITupleExpression joinCondition, int nullStrategy) throws ConditionException {
		return new LocalJoinInformation(joinCondition, nullStrategy);
	}

	/**
	 * Same body again; the right outer kind is not recorded.
	 */
	public IJoinInformation createRightOuterJoinInfo(ITupleExpression joinCondition, int nullStrategy) throws ConditionException {
		return new LocalJoinInformation(joinCondition, nullStrategy);
	}

	/**
	 * Same body again; the full outer kind is not recorded.
	 */
	public IJoinInformation createFullOuterJoinInfo(ITupleExpression joinCondition, int nullStrategy) throws ConditionException {
		return new LocalJoinInformation(joinCondition, nullStrategy);
	}
}
