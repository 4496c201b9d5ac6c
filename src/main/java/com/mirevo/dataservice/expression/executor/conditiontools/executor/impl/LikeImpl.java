/*
 * Evaluates SQL LIKE by turning the pattern into a java.util.regex expression and matching the
 * whole text of the left operand against it. toNode first turns both operands into value nodes,
 * evaluating calculate expressions and taking variables as they are.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.util.regex.Pattern;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * SQL LIKE: the right operand is a pattern in which % stands for any run of
 * characters and _ for one character. Case sensitivity is taken from the left
 * operand. A null operand gives false.
 */
public class LikeImpl extends ABinaryConditionExpression {

	public LikeImpl(IVar value, IVar pattern) throws FilterException {
		super(value, pattern);
	}

	public LikeImpl(IFilterExpression value, IFilterExpression pattern) throws FilterException {
		super(value, pattern);
	}

	public int FilterType() {
		return ExpTypes.LIKE;
	}

	public String toExpString() throws ConditionException {
		return "(" + this.leftValue.toExpString() + " LIKE " + this.rightValue.toExpString() + ")";
	}

	public boolean interpret() throws FilterException {
		// Both operands are converted before the null test, so an operand of the wrong kind throws
		// 5839 even when the other one is null.
		IVarNode value = toNode(this.leftValue);
		IVarNode pattern = toNode(this.rightValue);
		if (value.isNull() || pattern.isNull()) {
			return false;
		}
		return matches(value.getString(), pattern.getString(), value.getCaseSensitive());
	}

	static IVarNode toNode(IFilterExpression expression) throws FilterException {
		if (ExpTypes.isCalculateEXP(expression.FilterType())) {
			return ((ICalculateExpression) expression).interpret();
		}
		if (ExpTypes.isVariable(expression.FilterType())) {
			return (IVarNode) expression;
		}
		throw new FilterException(5839, new String[] { " Misinput filter expression! " });
	}

	/**
	 * Matches the whole text against a LIKE pattern.
	 */
	static boolean matches(String text, String likePattern, boolean caseSensitive) {
		// There is no escape character, so every % and _ is a wildcard and a literal percent sign
		// cannot be matched.
		StringBuffer regex = new StringBuffer(likePattern.length() + 8);
		StringBuffer literal = new StringBuffer();
		for (int i = 0; i < likePattern.length(); i++) {
			char c = likePattern.charAt(i);
			if (c == '%' || c == '_') {
				if (literal.length() > 0) {
					// Literal runs are quoted, so regex characters such as . or ( in the pattern
					// match only themselves. For example, a_c% becomes a quoted a, a dot, a quoted
					// c and .*, which matches abcde but not ac.
					regex.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				regex.append(c == '%' ? ".*" : ".");
			} else {
				literal.append(c);
			}
		}
		if (literal.length() > 0) {
			regex.append(Pattern.quote(literal.toString()));
		}
		// DOTALL lets % and _ match line breaks too.
		int flags = Pattern.DOTALL;
		if (!caseSensitive) {
			// UNICODE_CASE extends case folding beyond ASCII letters.
			flags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
		}
		// matches needs the whole text to fit, so an empty pattern matches only empty text; the
		// pattern is compiled anew on each call.
		return Pattern.compile(regex.toString(), flags).matcher(text).matches();
	}
}
