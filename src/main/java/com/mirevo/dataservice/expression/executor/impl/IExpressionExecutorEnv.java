/*
 * Carries the shared settings that relation operator executors read while they are built: the
 * attribute container, query options, special fields, a formula and an array of constant formula
 * values. The base executor copies the container at construction, so it must be set before
 * executors are created. getJavaFormulaTranscript gives each caller its own formula object instead
 * of the stored one.
 */
package com.mirevo.dataservice.expression.executor.impl;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;

/**
 * expression executor context
 * 
 * 
 */
public class IExpressionExecutorEnv {
	private JavaFormula javaFormula;
	private SpecialFields specialFields;

	/**
	 * container manager map between one expression node and the calculation value
	 * or value getter
	 */
	private AttributeContainer container;

	/**
	 * dataservice options
	 */
	private QueryOption options;
	
	/**
	 * The array is handed out and stored by reference; neither accessor copies it.
	 */
	private DbValue[] constantFormulaValues;
	
	public DbValue[] getConstantFormulaValues(){
	    return this.constantFormulaValues;
	}
	
	public void setConstantFormulaValues(DbValue[] values) {
	    this.constantFormulaValues = values;
	}

	/**
	 * @return AttributeContainer
	 */
	public AttributeContainer getContainer() {
		return this.container;
	}

	/**
	 * @param container
	 *            AttributeContainer
	 */
	public void setContainer(final AttributeContainer container) {
		this.container = container;
	}

	/**
	 * @return JavaFormula
	 */
	public JavaFormula getJavaFormula() {
		return javaFormula;
	}

	public JavaFormula getJavaFormulaTranscript() throws DSException {
		if (javaFormula == null) {
			// With no formula set, callers receive an empty JavaFormulaContainer rather than null.
			return new JavaFormulaContainer();
		}
		JavaFormula jc = null;
		try {
			// Reflection needs the formula's runtime class to have an accessible no-argument
			// constructor; any failure is wrapped in DSException code 8700 with the cause's
			// message.
			jc = javaFormula.getClass().newInstance();
		} catch (Exception e) {
			throw new DSException(8700, new Object[] {
					"new java formula instance error", e.getMessage() }, e);
		}
		// The new instance is filled from the stored formula through copyTo, and copyTo's result
		// is returned.
		return javaFormula.copyTo(jc);

	}

	/**
	 * @param javaFormula
	 *            JavaFormula
	 */
	public void setJavaFormula(final JavaFormula javaFormula) {
		this.javaFormula = javaFormula;
	}

	/**
	 * @return QueryOption
	 */
	public QueryOption getOptions() {
		return options;
	}

	/**
	 * @param options
	 *            QueryOption
	 */
	public void setOptions(final QueryOption options) {
		this.options = options;
	}

	public SpecialFields getSpecialFields() {
		return specialFields;
	}

	public void setSpecialFields(SpecialFields specialFields) {
		this.specialFields = specialFields;
	}

}
