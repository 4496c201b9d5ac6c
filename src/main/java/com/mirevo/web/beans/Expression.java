/*
 * Recursive tree read from JSON: parse calls itself for each object in "expressions" and calls
 * Atom.parse for "atom". Both keys are read independently, so one node may hold both sub
 * expressions and an atom.
 */
package com.mirevo.web.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * A link condition expression: an operator over sub expressions, or a leaf that holds an Atom.
 * A group holds the comparisons, and a comparison holds its left and right operands.
 */
public class Expression {
	private String op;
	private List expressions;
	private Atom atom;

	/**
	 * Reads an expression from its JSON object: "op", the array "expressions" and the object
	 * "atom".
	 */
	public static Expression parse(org.json.JSONObject jo) {
		Expression exp = new Expression();
		exp.op = jo.optString("op", null);
		JSONArray ja = jo.optJSONArray("expressions");
		// Without the array the list stays null, which marks a leaf; an empty array gives an empty
		// list instead.
		if (ja != null) {
			exp.expressions = new ArrayList();
			for (int i = 0; i < ja.length(); i++) {
				org.json.JSONObject o = ja.optJSONObject(i);
				// Array entries that are not objects are dropped without an error.
				if (o != null)
					exp.expressions.add(parse(o));
			}
		}
		org.json.JSONObject a = jo.optJSONObject("atom");
		if (a != null)
			exp.atom = Atom.parse(a);
		return exp;
	}

	public String getOP() {
		return op;
	}

	/**
	 * @return the sub expressions, or null for a leaf
	 */
	public List getExpressions() {
		return expressions;
	}

	/**
	 * @return the operand of a leaf, or null
	 */
	public Atom getAtom() {
		return atom;
	}
}
